/*
 * Models a resource path as a chain of ResourceId nodes, each linked to its parent, with a null
 * parent marking the root. Chains are built by the constructors and factories, or by splitting a
 * dotted string such as ".a.b." into segments. Equality, hashing, ancestry tests and ordering all
 * walk this chain. consolidate uses isParentOf and compareTo to cut a set of ids down to those
 * that fall under a constraint.
 */
package com.melsaro.security.authorization.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Represents a full content path of a resource within context
 */
public class FullyQualifiedResourceId implements ResourceAuthorizationItem, Serializable ,Comparable
{
  /**
   * Never reassigned after construction. isRoot, getPath, equals and isParentOf all recurse or
   * stop on it.
   */
  private final FullyQualifiedResourceId parentPath; // pointer to next up the chain
  private final ResourceId resourceId;
  //by default it is an instance
  private ResourceType type = ResourceType.INSTANCE;
  
  private static final long serialVersionUID = 4025726839012596163L;

  /**
   * The node's ResourceId is built from type.getType() and the given name. Reachable only through
   * the three factories below.
   */
  private FullyQualifiedResourceId(FullyQualifiedResourceId parent, String resourceType, ResourceType type)
  {
    this.parentPath = parent;
    this.resourceId = new ResourceId(type.getType() ,resourceType);
    this.type=type;
  }
  
  public static FullyQualifiedResourceId resourceType(FullyQualifiedResourceId parent, String resourceType)
  {
    return new FullyQualifiedResourceId(parent, resourceType, ResourceType.TYPE);
  }
  public static FullyQualifiedResourceId resourceAttribute(FullyQualifiedResourceId parent, String resourceType)
  {
    return new FullyQualifiedResourceId(parent, resourceType, ResourceType.ATTRIBUTE);
  }
  public static FullyQualifiedResourceId resourceAll(FullyQualifiedResourceId parent, String resourceType)
  {
  	return new FullyQualifiedResourceId(parent, resourceType, ResourceType.ALL);
  }
  
  /**
   * Create a fully qualified resource id from the string path
   * @param path
   * @param resource
   */
  public final static FullyQualifiedResourceId createFullyQualifiedResourceId(String path[], String resource[])
  {
    if (path.length != resource.length)
      throw new IllegalArgumentException("path and resource must have the same size");

    // Base case of the recursion. Pair 0 becomes the root.
    if (path.length==1)
      return new FullyQualifiedResourceId(new ResourceId(path[0],resource[0]));

    // The first n-1 pairs are copied and built recursively into the parent chain, and the last
    // pair becomes the leaf. For example, path {"a","b"} with resource {"x","y"} gives root
    // ResourceId("a","x") and child ResourceId("b","y"). Empty arrays reach new String[-1] here
    // and throw NegativeArraySizeException.
    String[] pathX=new String[path.length-1];
    String[] resourcesX=new String[resource.length-1];
    for(int i=0;i<resourcesX.length;i++)
    {
    	pathX[i]=path[i];
    	resourcesX[i]=resource[i];
    }
    return new FullyQualifiedResourceId(createFullyQualifiedResourceId(pathX,resourcesX),new ResourceId(path[path.length-1],resource[resource.length-1]));
  }
  
  
  public final static FullyQualifiedResourceId createFullyQualifiedResourceId(String path,String[] resources)
  {
    // The outer dots are stripped and the rest is split on dots, so ".a.b." gives {"a","b"}.
    // Because StringTokenizer skips empty tokens, "..a..b.." gives the same two segments.
    // resources must have one entry per segment, or the array overload throws.
    if (path.startsWith(".")&&path.endsWith("."))
    {
    	path=path.substring(1,path.length()-1);
      StringTokenizer stringTokenizer=new StringTokenizer(path,".");
      int x=stringTokenizer.countTokens();
      
      	String pathX[]=new String[x];
      int i=0;
      while(stringTokenizer.hasMoreTokens())
      {
        pathX[i++]=stringTokenizer.nextToken();
      }
      return createFullyQualifiedResourceId(
    		  pathX,resources
    		  );
    }

    throw new IllegalArgumentException("Path must start end end with a dot");
  }
  
  public FullyQualifiedResourceId(FullyQualifiedResourceId parentPath, ResourceId resourceId)
  {
    this.parentPath = parentPath;
    this.resourceId = resourceId;
  }

  public FullyQualifiedResourceId(FullyQualifiedResourceId parentPath, ResourceId resourceId,
                                  ResourceType type) {
  this.parentPath = parentPath;
  this.resourceId = resourceId;
  this.type = type;
}

public FullyQualifiedResourceId(ResourceId resourceId) {
	parentPath = null;
	this.resourceId = resourceId;
}

public FullyQualifiedResourceId(ResourceId resourceId, ResourceType type) {
	parentPath = null;
	this.resourceId = resourceId;
	this.type = type;
}

/**
 * The parent chain is whatever parentId.getFullyQualifiedResourceId() returns.
 */
public FullyQualifiedResourceId(ResourceId parentId, ResourceId resourceId) {
	parentPath = parentId.getFullyQualifiedResourceId();
	this.resourceId = resourceId;
}

public FullyQualifiedResourceId(ResourceId parentId, ResourceId resourceId,
                                ResourceType type) {
  parentPath = parentId.getFullyQualifiedResourceId();
  this.resourceId = resourceId;
  this.type = type;
}
  
  public FullyQualifiedResourceId getParentPath()
  {
    return this.parentPath;
  }

	public boolean isRoot() {
		return parentPath==null;
	}


public ResourceId getResourceId() {
    return resourceId;
  }

  /**
   * Wraps this id as a one-element array.
   */
  public FullyQualifiedResourceId[] getFullyQualifiedResourceId() {
    return new FullyQualifiedResourceId[]{this};
  }

  /**
   * Recursion reaches the root first, so ".root.child." is built left to right and always starts
   * and ends with a dot.
   */
  public String getPath() {
    StringBuffer buff=new StringBuffer();
    if (parentPath!=null)
    {
      buff.append(parentPath.getPath());
    } else
    {
      buff.append(".");
    }
    buff.append(resourceId.getId().toString()).append(".");
    return buff.toString();
  }

	public int hashCode()
	{
	    // Uses the same fields as equals, resourceId and the parent chain, so equal ids hash
	    // alike.
	    return new HashCodeBuilder(17, 37).append(resourceId).append(parentPath).toHashCode();
	}

	public boolean equals(Object obj)
	{
	  if (!(obj instanceof FullyQualifiedResourceId)) return false;
	  FullyQualifiedResourceId other=(FullyQualifiedResourceId)obj;
	  
	  // These two checks make a root never equal a non-root. After them, either both are roots or
	  // both parent paths are non-null and can be compared recursively.
	  if (other.isRoot() && !isRoot()) return false;
	  if (isRoot() && !other.isRoot()) return false;
	  if (other.isRoot()) return resourceId.equals(other.getResourceId());
	  return this.getParentPath().equals(other.getParentPath()) &&
	  	  resourceId.equals(other.getResourceId());
	}

	/**
	 * Walks up the child's chain one parent at a time until it finds this id or runs out at null.
	 * An id counts as its own parent here.
	 */
	public boolean isParentOf(FullyQualifiedResourceId child) {
		if (child==null)
			return false;
		if (this.equals(child))
			return true;
		else
			return this.isParentOf(child.getParentPath());
	}

	public boolean isType() {
		return type.equals(ResourceType.TYPE);
	}
	public boolean isAll() {
		return type.equals(ResourceType.ALL);
	}
	public boolean isAttribute() {
		return type.equals(ResourceType.ATTRIBUTE);
	}
	public boolean isInstance() {
		return type.equals(ResourceType.INSTANCE);
	}
	public boolean isTypeOrAttribute() {
	return isType()||isAttribute();
}
	/**
	 * Like getPath, but each segment also carries its resource type, for example ".<t,a>.<u,b>.".
	 */
	public final String getUniqueStringId()  
	{
	    StringBuffer buff=new StringBuffer();
	    if (parentPath!=null)
	    {
	      buff.append(parentPath.getUniqueStringId());
	    } else
	    {
	      buff.append(".");
	    }
	    buff.append("<").append(resourceId.getResourceType()).append(",")
	    .append(resourceId.getId().toString()).append(">.");
	    return buff.toString();
	  }
	
	/**
	 * Reduces the given resource ids with respect to the constraint.
	 * 
	 * If any of the ids equals the constraint or is a parent of it, only the
	 * constraint is returned. Otherwise the ids lying below the constraint are
	 * collected, and those that are covered by another collected id (one of
	 * their parents) are removed.
	 * 
	 * @param ids
	 * @param constraint If any of the resourcesIds match this, that one (and only that one) will be used
	 */
	public final static FullyQualifiedResourceId[] 
		consolidate(FullyQualifiedResourceId[] ids, FullyQualifiedResourceId constraint)
	{
		// Early termination: if there is one direct match, return it
		if (Arrays.asList(ids).contains(constraint))
			return new FullyQualifiedResourceId[]{constraint};
			
		// Any id at or above the constraint ends the loop at once with just the constraint.
		// Otherwise only ids at or below the constraint are kept. For example, constraint .a.b.
		// with ids {.a.b.c., .a.b.c.d., .x.} keeps the first two.
		ArrayList matched=new ArrayList();
		for(int i=0;i<ids.length;i++)
		{
			// another up in the list covers this
			if (ids[i].isParentOf(constraint))
				return new FullyQualifiedResourceId[]{constraint};
			
			// It matched
			if (constraint.isParentOf(ids[i]))
				matched.add(ids[i]);
		}

		if (matched.size()==0)
			return new FullyQualifiedResourceId[0];

		// compareTo puts an ancestor before its descendants. So in one pass, every id that could
		// cover a member is already in corrected when that member is checked. In the example,
		// .a.b.c. is added and .a.b.c.d. is dropped as covered.
		Collections.sort(matched);
		ArrayList corrected=new ArrayList();
		for (Iterator iter = matched.iterator(); iter.hasNext();)
		{
			FullyQualifiedResourceId member=(FullyQualifiedResourceId) iter.next();
			boolean covered=false;
			for (Iterator iterator = corrected.iterator(); iterator.hasNext();)
			{
				FullyQualifiedResourceId parent= (FullyQualifiedResourceId) iterator.next();
				if (parent.isParentOf(member))
				{
					covered=true;
					break;
				}
			}
			if (!covered)
				corrected.add(member);
		}
		
		return (FullyQualifiedResourceId[]) corrected.toArray(new FullyQualifiedResourceId[corrected.size()]);
	}

	/**
	 * Ids that are neither ancestor nor descendant of each other fall back to comparing path
	 * lengths. For example, ".a." against ".bc." gives 3 - 4 = -1. Equal lengths return 0 even for
	 * different ids.
	 */
	public int compareTo(Object o)
	{
		FullyQualifiedResourceId other = (FullyQualifiedResourceId) o;
		if (isParentOf(other))
			return -1;
		if (other.isParentOf(this))
			return 1;
		return getPath().length() - other.getPath().length();
	}
}
