package com.melsaro.security.authorization.vo;

import java.io.Serializable;

/**
 * The kind of a resource id: a resource instance, a resource type, an
 * attribute of a type, or all resources of a type.
 */
public final class ResourceType implements Serializable
{
  private static final long serialVersionUID = 2836018364212447716L;

  public static final ResourceType INSTANCE = new ResourceType("instance");
  public static final ResourceType TYPE = new ResourceType("type");
  public static final ResourceType ATTRIBUTE = new ResourceType("attribute");
  public static final ResourceType ALL = new ResourceType("all");

  private final String type;

  private ResourceType(String type)
  {
    this.type = type;
  }

  /**
   * Returns the name of this kind.
   */
  public String getType()
  {
    return type;
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof ResourceType)) return false;
    return type.equals(((ResourceType) obj).getType());
  }

  public int hashCode()
  {
    return type.hashCode();
  }
}
