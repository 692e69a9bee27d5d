package com.melsaro.security.authorization.api;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.enums.Permissions;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.security.authorization.vo.SubjectGroup;
import com.melsaro.security.authorization.vo.SubjectWrapper;

/**
 * Defines the interface for managing authorization items.
 */
public interface AuthorizationManagement {

	/**
	 * Applies permission to subject for each listed operation on the resource named by qid. The
	 * overloads below differ only in taking one or many subjects, and operations or roles. The
	 * note form also passes a free-text note.
	 */
	public void applyPermissions(SubjectWrapper subject, FullyQualifiedResourceId qid, Operation operation[],Permissions permission) throws AuthorizationException;
	public void applyPermissions(SubjectWrapper subject, FullyQualifiedResourceId qid, Operation operation[],Permissions permission,String note) throws AuthorizationException;
	/**
	 * Same as the single-subject form: one operation list and one permission, applied to every
	 * subject in the array.
	 */
	public void applyPermissions(SubjectWrapper subject[], FullyQualifiedResourceId qid, Operation operation[],Permissions permission) throws AuthorizationException;
	/**
	 * The role-based forms take a role or roles in place of an operation list. Subject, qid and
	 * permission keep the same meaning as above.
	 */
	public void applyPermissions(SubjectWrapper subject, FullyQualifiedResourceId qid, Role role,Permissions permission) throws AuthorizationException;
	public void applyPermissions(SubjectWrapper subject, FullyQualifiedResourceId qid, Role[] role,Permissions permission) throws AuthorizationException;
	public void applyPermissions(SubjectWrapper subject[], FullyQualifiedResourceId qid, Role role,Permissions permission) throws AuthorizationException;
	public void applyPermissions(SubjectWrapper subject[], FullyQualifiedResourceId qid, Role[] roles,Permissions permission) throws AuthorizationException;
	
	/**
	 * Returns the operations supported by the provided type
	 * @param type
	 */
	public Operation[] getSupportedTypeOperations(String type) throws AuthorizationException;
	/**
	 * Returns the list of resource types registered to this realm
	 */
	public String[] getResourceTypes();
	/**
	 * Returns the operations supported by the provided resource instance
	 * @param resourceType
	 */
	public Operation[] getSupportedInstanceOperations(String resourceType) throws AuthorizationException;
	
	/**
	 * Returns a list of SubjectGroups that contain this subject
	 * @param subject
	 * @throws AuthorizationException
	 */
	public String[] getSubjectGroups(SubjectWrapper subject) throws AuthorizationException;
	
	/**
	 * Returns a list of existing SubjectGroups
	 * @throws AuthorizationException
	 */
	public SubjectGroup[] getSubjectGroups() throws AuthorizationException;
	
	/**
	 * Returns a list of roles
	 * @throws AuthorizationException
	 */
	public Role[] getRoles() throws AuthorizationException;
	
	/**
	 * Removes a subject
	 * @param subject
	 * @throws AuthorizationException
	 */
	public void removeSubject(SubjectWrapper subject) throws AuthorizationException;
	/**
	 * Removes a subject group
	 * @param subjectGroup
	 * @throws AuthorizationException
	 */
	public void removeSubjectGroup(SubjectGroup subjectGroup) throws AuthorizationException;
	
	
	/**
	 * Removes a resource instance
	 * @param resourceId
	 * @throws AuthorizationException
	 */
	public void removeResourceInstance(FullyQualifiedResourceId resourceId) throws AuthorizationException;

	
	/**
	 * Removes a resource type
	 * @param resourceType
	 * @throws AuthorizationException
	 */
	public void removeResourceType(String resourceType) throws AuthorizationException;		
	
	
	/**
	 * Add a new resource type to the system with the provided resourceType
	 * @param resourceType
	 */
	public void addResourceType(String resourceType,String resourceFamilyType) throws AuthorizationException;
	/**
	 * Overload of addResourceType that adds the bSetRequired flag.
	 */
	public void addResourceType(String resourceType,String resourceFamilyType,boolean bSetRequired) throws AuthorizationException;
	
	/**
	 * Add an operation with a description to an entity
	 * @param resourceType can be a resource instance or a resource type
	 * @param description
	 * @throws AuthorizationException
	 */
	public void addOperation(String resourceType,OperationApplies operationApplies,String description) throws AuthorizationException;
	
	/**
	 * Add a new role to the system
	 * @param role
	 * @param operation
	 * @param permission
	 * @throws AuthorizationException
	 */
	public void addRole(String role,String operation[],String permission[]) throws AuthorizationException;
	
	/**
	 * Add a subject group
	 * @param subjectGroup
	 * @throws AuthorizationException
	 */
	public SubjectGroup applySubjectGroup(SubjectGroup subjectGroup) throws AuthorizationException;
	
	
}
