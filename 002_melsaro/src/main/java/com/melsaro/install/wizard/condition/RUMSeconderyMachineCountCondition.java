/*
 * Tests whether at least one secondary machine is registered. It resolves the install location,
 * reads the database connection properties stored there, and asks RUMInstallationAPI for the
 * count. On any exception it logs and the count stays 0, so the condition is false.
 */
package com.melsaro.install.wizard.condition;

import com.installshield.wizard.WizardBeanCondition;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.RUMDBUtils;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.RUMInstallationAPI;

public class RUMSeconderyMachineCountCondition extends WizardBeanCondition {
	protected boolean evaluateTrueCondition() {
		DBConnectionProperties dbConn = null;
		int numOfMachines = 0;
		 try
	        {
	            String productDir = getWizardBean().getServices().resolveString("$PATH($P(installLocation))");
	            dbConn = RUMDBUtils.getUninstallDBConnectionProperties(productDir);
	            
	            numOfMachines = RUMInstallationAPI.getSecondaryMachinesCount(dbConn,1);
	            InstallUtils.logEvent(this, "FLW", "evaluateTrueCondition", "the number of secondery machine is "+numOfMachines, null);
	        }
	        catch (Exception e)
	        {
	            InstallUtils.logEvent(this, "ERR", "evaluateTrueCondition", e.getMessage(), e);
	        }
		// A count of 2 gives true and 0 gives false, as does any negative value.
		return numOfMachines>=1;
	}
	
	public String describe() {
		String msg = "must be";
		// An evaluate value of 1 describes the at-least-one case; any other value describes zero.
		if(getEvaluate() == 1){
			msg = msg + " >= 1";
		}else{
			msg = msg + " = 0";
		}
		return msg;
	}
	
	public String defaultName() {
		return "number of RUM secondery machines";
	}
}
