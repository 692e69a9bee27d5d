/*
 * Condition that reads one feature bean's activation flag from /product.xml through the product
 * service. wizardMode picks the property: "active" for INSTALL and "activeForUninstall" for
 * UNINSTALL. The condition is true only when that property equals Boolean.TRUE, and a
 * ServiceException is logged and yields false. build declares the product service and the logging
 * helper so both are present in the built installer.
 */
package com.melsaro.install;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.melsaro.install.util.InstallUtils;

import java.io.IOException;

/**
**
** FeatureSelectedCondition - check whether the given feature bean is active
** for install or uninstall.
**/
public class FeatureSelectedCondition extends WizardBeanCondition{

	private String featureBeanId = "";	
	/**
	 * Defaults to INSTALL. Only INSTALL and UNINSTALL select a property, and describe reports any
	 * other value as an unrecognized mode.
	 */
	private int wizardMode = INSTALL;
	public static final int INSTALL = 1001;
	public static final int UNINSTALL = 1002;

    public String defaultName() {
		return "FeatureSelectedCondition";
	}

    public String describe() {
		String result = "Verify that feature bean " + featureBeanId + " is";
		// An evaluate value of 2 is treated as the negated form, so the text reads "not active
		// for".
		if(getEvaluate() == 2)
			result += " not active for";
		else
			result += " active for";
		if(wizardMode == FeatureSelectedCondition.INSTALL)
			result += " install";
		else
			if(wizardMode == FeatureSelectedCondition.UNINSTALL)
				result += " uninstall";
			else
				result = "unrecognized wizard mode";
		return result;
	}

    protected boolean evaluateTrueCondition() {
		boolean state = false;
		
		try{
			Object attr = null;
			ProductService service = (ProductService)getWizardBean().getWizard().getServices().getService("productService");
			if (wizardMode  == FeatureSelectedCondition.INSTALL){
				// The id is trimmed for the lookup but appears untrimmed in the debug message.
				attr = service.getProductBeanProperty("/product.xml", featureBeanId.trim(), "active");
				InstallUtils.logEvent(this, "DBG", "evaluateTrueCondition", 
					featureBeanId + ".active = " + attr.equals(Boolean.TRUE), null);
			}	
			else if(wizardMode  == FeatureSelectedCondition.UNINSTALL){
				attr = service.getProductBeanProperty("/product.xml", featureBeanId.trim(), "activeForUninstall");
				InstallUtils.logEvent(this, "DBG", "evaluateTrueCondition", 
					featureBeanId + ".activeForUninstall = " + attr.equals(Boolean.TRUE), null);				
			}

			// Boolean.TRUE is the only value that passes, so a property holding the String "true"
			// gives false.
			state = attr.equals(Boolean.TRUE);
		}
		catch(ServiceException e){
			InstallUtils.logEvent(this, "ERR", "evaluateTrueCondition", e.getMessage(),e);
		}
		return state;
	}

    public void build(WizardBuilderSupport support) {
		super.build(support);
		support.putRequiredService("productService");
		try{ support.putClass(InstallUtils.class.getName()); } catch(IOException e) { support.logEvent(this,"err",e); }
	}
	public String getFeatureBeanId()
	{
		return featureBeanId;
	}
	public void setFeatureBeanId(String val)
	{
		featureBeanId = val;
	}
	public int getWizardMode()
	{
		return wizardMode;
	}
	public void setWizardMode(int value)
	{
		this.wizardMode = value;
	}
}
