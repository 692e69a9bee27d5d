/*
 * Sets, reads and deletes SiteAdmin site configuration parameters and creates a user, each call
 * first obtaining the CLightRemoteSiteAdminAppProxy for the given appCtx. Failures are logged
 * through InstallUtils.logEvent; set, read and user creation then throw a new Exception with a
 * fixed message, while delete logs a warning and returns normally.
 */
package com.melsaro.install.util;

import com.installshield.product.ProductAction;
import com.melsaro.td.saserver.saapi.CLightRemoteSiteAdminAppProxy;

public class SiteConfigParamHelper {
	
	
	
	static void setSiteConfigParam (
			ProductAction productAction,
			CDummyAppCtx appCtx,
			String paramID, 
			String paramName,
			String paramValue) throws Exception  {
		
		try {
			CLightRemoteSiteAdminAppProxy siteAdminObj = CLightRemoteSiteAdminAppProxy.getInstance(appCtx);;
			siteAdminObj.setParam(paramID, paramName, paramValue);
		}
		catch(Exception e){
			InstallUtils.logEvent(SiteConfigParamHelper.class.getCanonicalName(), "ERR", "setSiteConfigParam", "failed setting SiteAdmin SiteConfig parameter '" + paramID + "'. stack: " + e.getMessage(), e);
			// The thrown exception carries only a fixed message and no cause, so the original
			// error survives only in the log.
			throw new Exception("failed to get parameter value");
		}
	}
	
	public static void createQCUser(
			ProductAction productAction,
			CDummyAppCtx appCtx,
			String userName, 
			String pass,
			String fullName,
			String email,
			String group) throws Exception {
		
		try {
			CLightRemoteSiteAdminAppProxy siteAdminObj = CLightRemoteSiteAdminAppProxy.getInstance(appCtx);;
						
			// check if user exist
		
			if (null==siteAdminObj.getUser(appCtx, userName)) {				
				// The user is added only when getUser returns null, so repeating the call for an
				// existing user changes nothing; the final argument is passed empty.
				siteAdminObj.addUser(appCtx, userName, pass, fullName, email, group, "");				
			}
		}
		catch(Exception e){
			InstallUtils.logEvent(SiteConfigParamHelper.class.getCanonicalName(), "ERR", "createQCUser", "failed creating user '" + userName + "'. stack: " + e.getMessage(), e);
			
			throw new Exception("failed to get parameter value");
			
		}

	}
	
	
	
	
	
	static void deleteSiteConfigParam (
			ProductAction productAction,
			CDummyAppCtx appCtx,
			String paramID) throws Exception {
		
		try {
			
			CLightRemoteSiteAdminAppProxy siteAdminObj = CLightRemoteSiteAdminAppProxy.getInstance(appCtx);;
						
			// check if param exist
			// ignore if not exist
			if (siteAdminObj.getParamValue(appCtx, paramID).length() > 0) {
				siteAdminObj.deleteParam(appCtx, paramID);
			}
		}
		catch(Exception e){
			// Swallowed: a failed lookup or delete never reaches the caller.
			InstallUtils.logEvent(SiteConfigParamHelper.class.getCanonicalName(), "WRN", "deleteSiteConfigParam", "failed to delete SiteAdmin SiteConfig parameter '" + paramID + "'. stack: " + e.getMessage(), e);
			//ignore exception
		}

	}
	
	
	static String getSiteConfigParamValue (
			ProductAction productAction,
			CDummyAppCtx appCtx,
			String paramID) throws Exception  {
		
		try {
			return CLightRemoteSiteAdminAppProxy.getInstance(appCtx).getParamValue(appCtx, paramID);
		}
		catch(Exception e){
			InstallUtils.logEvent(SiteConfigParamHelper.class.getCanonicalName(), "ERR", "getSiteConfigParamValue", "failed to get value of SiteConfig parameter '" + paramID + "'. stack: " + e.getMessage(), e);
			
			// The caller sees a generic exception here too; the cause stays in the log.
			throw new Exception("failed to get parameter value");
			
		}
	}
	
}
