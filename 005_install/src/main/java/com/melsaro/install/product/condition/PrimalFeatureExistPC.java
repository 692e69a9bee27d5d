/*
 * Decides whether an installer bean is active by checking the target machine's registry for a
 * primal feature, unless the install condition is "always". The install condition and primal
 * feature UID are set through the bean setters before evaluateTrueCondition runs. Each outcome is
 * logged at FLW, and any exception is logged at ERR and yields false.
 */
package com.melsaro.install.product.condition;

import com.installshield.product.ProductBeanCondition;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.melsaro.install.util.InstallUtils;

public class PrimalFeatureExistPC extends ProductBeanCondition
{
    /**
     * Passed to the registry lookup exactly as set, with no trimming or validation here.
     */
    private String primalFeatureUid 	= new String("");
    /**
     * Compared case-insensitively with "always"; any other value, including the empty default,
     * makes the result depend on the registry lookup.
     */
    private String installCondition  = new String("");

    public boolean evaluateTrueCondition()
    {
        // Starts false so that an exception anywhere in the try block, such as a missing service
        // or a null installCondition, leaves the result false.
        boolean evaluateCondition = false;

        try
        {
            RegistryService registryservice =
                (RegistryService) (getProductBean().getServices().getService("registryService"));
            ProductService productservice =
                (ProductService)getProductBean().getServices().getService("productService");

            String beanId = getProductBean().getBeanId();

            // For example "ALWAYS" or "Always" skips the registry entirely and yields true, while
            // "" goes to the lookup.
            if ( installCondition.compareToIgnoreCase("always") != 0 )
            {
                 // A null result means the registry holds no installed version of the feature,
                 // which makes the condition false.
                 SoftwareObject so = registryservice.getNewestSoftwareObject(primalFeatureUid);
                 if ( so == null )
                 {
                      InstallUtils.logEvent(
                         this,
                         "FLW",
                         "execute",
                         "Setting patch active features: feature " +
                         beanId +" not found on target machine therefore will not be installed" );
                      evaluateCondition = false;
                 }
                 else
                 {
                      InstallUtils.logEvent(
                         this,
                         "FLW",
                         "execute",
                         "Setting patch active features: feature " +
                         beanId+" was found on target machine therefore will be installed" );
                      evaluateCondition = true;
                 }
            }
            else
            {
                 InstallUtils.logEvent(
                    this,
                    "FLW",
                    "execute",
                    "Setting patch active features: feature " +
                    beanId +" will be installed" );
                 evaluateCondition = true;
            }

          }
        catch(Exception e)
        {
            // Only this fixed message is logged, not the exception itself, and the method then
            // falls through to return false.
            InstallUtils.logEvent(this, "ERR", "execute", "Setting patch active features failed.");
        }
        return evaluateCondition;
    }

    public String describe()
    {
        return "True if the primal feature UID " + primalFeatureUid + " is installed on the target machine";
    }

    public String defaultName()
    {
        return "Primal Feature Exist";
    }

    public String getInstallCondition()
    {
        return installCondition;
    }

   public String getPrimalFeatureUid()
    {
        return primalFeatureUid;
    }

    public void setInstallCondition(String installCondition)
    {
        this.installCondition = installCondition;
    }

    public void setPrimalFeatureUid(String primalFeatureUid)
    {
        this.primalFeatureUid = primalFeatureUid;
    }



}
