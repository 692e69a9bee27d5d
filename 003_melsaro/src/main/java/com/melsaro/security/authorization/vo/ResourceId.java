package com.melsaro.security.authorization.vo;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Identifies one resource by its id and its resource type, without its
 * place in the resource tree (see FullyQualifiedResourceId).
 */
public class ResourceId implements Serializable
{
  private static final long serialVersionUID = 7193482650113958206L;

  private final String id;
  private final String resourceType;

  public ResourceId(String id, String resourceType)
  {
    this.id = id;
    this.resourceType = resourceType;
  }

  public String getId()
  {
    return id;
  }

  public String getResourceType()
  {
    return resourceType;
  }

  /**
   * Returns this resource as the root of a fully qualified resource id.
   */
  public FullyQualifiedResourceId getFullyQualifiedResourceId()
  {
    return new FullyQualifiedResourceId(this);
  }

  public int hashCode()
  {
    return new HashCodeBuilder(17, 37).append(id).append(resourceType).toHashCode();
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof ResourceId)) return false;
    ResourceId other = (ResourceId) obj;
    return (id == null ? other.getId() == null : id.equals(other.getId())) &&
      (resourceType == null ? other.getResourceType() == null : resourceType.equals(other.getResourceType()));
  }
}
