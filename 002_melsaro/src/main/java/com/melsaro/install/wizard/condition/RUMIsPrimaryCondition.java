/*
 * Decides whether this host is the primary machine. It resolves the install location, reads the
 * database connection properties stored there, and asks RUMInstallationAPI using the local IP
 * address and host name. Any exception is logged and the answer stays false.
 */
package com.melsaro.install.wizard.condition;

import com.installshield.wizard.WizardBeanCondition;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.RUMDBUtils;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.RUMInstallationAPI;

import java.net.InetAddress;

public class RUMIsPrimaryCondition extends WizardBeanCondition {
	protected boolean evaluateTrueCondition() {
		DBConnectionProperties dbConn = null;
		boolean ans = false;
		 try
	        {
	            String productDir = getWizardBean().getServices().resolveString("$PATH($P(installLocation))");
	            dbConn = RUMDBUtils.getUninstallDBConnectionProperties(productDir);
	            
	            // Both address and name come from InetAddress.getLocalHost(), which can throw
	            // UnknownHostException; that is caught below and yields false.
	            ans = RUMInstallationAPI.isPrimaryHost(dbConn,1, InetAddress.getLocalHost().getHostAddress(),InetAddress.getLocalHost().getHostName());
	            InstallUtils.logEvent(this, "FLW", "evaluateTrueCondition", "is primary machine= "+ans, null);
	        }
	        catch (Exception e)
	        {
	            InstallUtils.logEvent(this, "ERR", "evaluateTrueCondition", e.getMessage(), e);
	        }
		return ans;
	}
	
	public String describe() {
		String msg = "must be";
		// An evaluate value of 1 describes the Primary case; any other value gives the Secondery
		// text.
		if(getEvaluate() == 1){
			msg = msg + " Primary";
		}else{
			msg = msg + " Secondery";
		}
		return msg;
	}
	
	public String defaultName() {
		return "RUM type";
	}
}
