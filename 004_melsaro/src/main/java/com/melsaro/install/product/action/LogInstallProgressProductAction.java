/*
 * Reports installation progress as a percentage to a profile file named by the ISMP_remote system
 * property, advancing one step per install, uninstall or replace call. Without that property it
 * does nothing. Progress and step size live in static fields, so every instance in the JVM
 * advances the same counter. The first call counts active product components to size the step so
 * the counter climbs from 1 toward 99. The written value is its integer part, capped at "99".
 */
package com.melsaro.install.product.action;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.melsaro.install.Profiler;
import com.melsaro.install.util.InstallUtils;

/**
 * This product action logs the current installation progress to the remote
 * profile given by the ISMP_remote system property.
 */
public class LogInstallProgressProductAction extends com.installshield.product.ProductAction {
	/**
	 * Shared by all instances; starts at 0 and is set to 1 by the first initialization.
	 */
	private static float currentProgress = 0;
	private static float delta =0;
	private static boolean initialized = false;

	public LogInstallProgressProductAction() {
		super();
	}

	public void install(ProductActionSupport actionSupport) {
		String progressFile 	= System.getProperty("ISMP_remote");
		if(progressFile == null || progressFile.length() <= 0) {
			return;
		}
		Float currentProgressObj;
		
		try {
			if(!initialized) {
				initProgressLogger();
				initialized = true;	
			}
			// Example: 32 active components give total 33 and delta 3. The first call writes 4,
			// and the thirty-third call reaches 100, which is written as 99.
			currentProgress += delta;
			currentProgressObj = new Float(currentProgress);
			InstallUtils.logEvent(this, "DBG", "install", "Component: " + getParentComponent().getName() + ", progress: " + currentProgressObj.intValue(), null);
			Profiler.setProfileString(
				progressFile, 
				"InstallProgress", 
				"Progress",
 				(currentProgress > 99) ? "99" : currentProgressObj.intValue() + "");

		} catch (Exception e) {
			InstallUtils.logEvent(this, "ERR", "install", e.getMessage(), e);
		}
		
	}

	public void uninstall(ProductActionSupport actionSupport) {
		install(actionSupport);
	}

	public void replace(ProductAction oldAction, 
		ProductActionSupport actionSupport) {
		install(actionSupport);
	}

	/**
	 * Returns false when the bean or any ancestor is inactive, and true once the walk passes the
	 * root's null parent.
	 */
	private boolean isBeanActive(GenericSoftwareObject bean) {
		if(bean == null) {
			return true;
		}
		
		if(!bean.isActive()) {
			return false;
		}
		else {
			return isBeanActive(bean.getParent());	
		}
	}

	private void initProgressLogger() {
		// Starts at 1 rather than 0, so the step computation never divides by zero, even with no
		// active components.
		int total = 1;
		
		try {
			ProductTreeIterator iter = ProductTreeIteratorFactory.createProductComponentIterator(getProductTree().getRoot());
			ProductBean pb = iter.getNext(iter.begin());
			while(pb != iter.end()) {
				if(pb instanceof ProductComponent) {
					if(pb.isActive()) {
						total++;
					}
				}
				pb = iter.getNext(pb);
			}
			
			// Positive values already set are kept; only values still at zero or below are
			// initialized.
			currentProgress = (currentProgress <= 0) ? (float) 1: currentProgress;
			delta = (delta <= 0) ? (float) 99 / total : delta;
		} catch(Exception e) {
			// If the tree walk fails, the counter falls back to starting at 1 with steps of 1.
			InstallUtils.logEvent(this, "ERR", "initProgressLogger()", e.getMessage(), e);
			currentProgress = 1;
			delta = 1;
		}
	}

	/**
	 * Perform setup at build time.
	 */
	public void build(ProductBuilderSupport builderSupport) {
		try {
			builderSupport.putClass(Profiler.class.getName());
			builderSupport.putClass(InstallUtils.class.getName());
			builderSupport.putClass(com.melsaro.install.wizard.action.CmdLineRemote.class.getName());
			builderSupport.putClass(com.melsaro.install.util.CLogManager.class.getName());					
		} catch (Exception e) {
			builderSupport.logEvent(this, "err", e);
		}
	}
}
