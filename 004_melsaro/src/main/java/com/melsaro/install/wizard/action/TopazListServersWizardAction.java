/*
 * Records which product features are active into an INI-style file under the install location.
 * execute builds the file path from the installLocation product property, subDir and iniFileName,
 * loads the feature tree from product.xml with the active and displayName attributes, and walks it
 * with a feature iterator. Each active feature becomes a key in the INSTALLED_SERVERS section,
 * while inactive ones are only logged. build declares the product service and packages Profiler
 * and InstallUtils, which execute relies on.
 */
package com.melsaro.install.wizard.action;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.Profiler;
import com.melsaro.install.util.InstallUtils;

import java.io.IOException;

public class TopazListServersWizardAction extends WizardAction {
      private String iniFileName;
      public String subDir;
      
      public void setIniFileName(String iniFileName) {
        this.iniFileName = iniFileName;
      }

      public String getIniFileName() {
        return iniFileName;
      }

      public void setSubDir(String subDir) {
        this.subDir = subDir;
      }

      public String getSubDir() {
        return subDir;
      }

      public void execute(WizardBeanEvent event) {
        String currentDir = resolveString("$P(installLocation)");
        String filesep = System.getProperty("file.separator");
        // For example, installLocation /opt/app, subDir conf and iniFileName servers.ini give
        // /opt/app/conf/servers.ini where the separator is a slash.
        String iniFile = currentDir + filesep + subDir + filesep + iniFileName;

	InstallUtils.logEvent(this,
	                      "DBG",
	                      "execute",
	                      "Listing installed features to " + iniFile,
	                      null);

        try {
          // product tree for the current install
	  ProductService ps = (ProductService)getService("productService");
          ProductTree productTree =
                      ps.getSoftwareObjectTree("/product.xml",
		                               new String[]{"active", "displayName"} );
          ProductBean productBean;

	  ProductTreeIterator i =
	                ProductTreeIteratorFactory.createFeatureIterator
			                                (productTree.getRoot());

	  productBean = i.begin();
	  // The first getNext moves past the bean returned by begin, so the root itself is never
	  // examined.
	  productBean = i.getNext(productBean);

	  while (productBean != i.end()) {
		  if (productBean instanceof ProductFeature) {
		    ProductFeature feature = (ProductFeature)productBean;

		    if (feature.isActive()) {
		      InstallUtils.logEvent(this,
		                            "DBG",
		                            "execute",
					    feature.getDisplayName() +
					    " is installed.",
					    null);

		      Profiler.setProfileString(iniFile,
		                                "INSTALLED_SERVERS",
						feature.getDisplayName().replaceAll(" ", "_"),
						"1");

		    } else {
		      InstallUtils.logEvent(this,
		                            "DBG",
		                            "execute",
					    feature.getDisplayName() +
					    " is NOT installed.",
					    null);

		    }
		  }

		  productBean = i.getNext(productBean);
	  }

        } catch (Exception e) {
	  // Any exception ends the walk at that feature and is logged; execute does not rethrow it.
	  InstallUtils.logEvent(this,
		                "ERR",
			        "execute",
			        e.getMessage(),
			        e);
        }
      }

  public void build(WizardBuilderSupport builder) {
        // Indicate we use the product service.
        builder.putRequiredService("productService");
	try{
	  builder.putClass(Profiler.class.getName());
	  builder.putClass(InstallUtils.class.getName());
	} catch (IOException e) {
	  builder.logEvent(this, "err", e.getMessage());
	}
  }
}
