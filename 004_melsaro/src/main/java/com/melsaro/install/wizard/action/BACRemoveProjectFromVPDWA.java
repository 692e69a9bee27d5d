package com.melsaro.install.wizard.action;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.VPDManipulationUtil;

import java.util.Vector;

/**
 * This wizardAction bean removes the project's active software objects from VPD.
 */
public class BACRemoveProjectFromVPDWA extends WizardAction{


    /**
     * execute()
     * Gets the keys of all active software objects in the product tree and removes them from VPD.
     */
    public void execute(WizardBeanEvent wbe)
    {
        try{
            /** The SoftwareObjectKey list of objects to be removed */
            Vector keys = null;
            /** The Wizard registry service */
            RegistryService regService = (RegistryService)(getService("registryService"));
            /** The Wizard prodcut service */
            ProductService productService = (ProductService) (getService("productService"));

            keys = getUidLocally(productService);

            for (int i=0;i<keys.size();i++){
                try{
                    VPDManipulationUtil.removeSoftwareObjectKey(regService,((SoftwareObjectKey)keys.get(i)));
                    InstallUtils.logEvent(this, "DBG", "execute", "removing object:\n "+(((SoftwareObjectKey)keys.get(i)))+ " from vpd");
                }
                catch(ServiceException se)
                {
                    InstallUtils.logEvent(this, "ERR", "execute", "Error removing object:\n "+(((SoftwareObjectKey)keys.get(i)))+" from vpd:\n"+ se, se);
                }
            }
        }
        catch(Exception se)
        {
            InstallUtils.logEvent(this, "ERR", "execute", "Error: " + se.getMessage()+" "+ se , se);
        }
    }

    /**
     * getUidLocally()
     * Creates a vector of the keys of all active software objects in the product tree
     */
    private Vector getUidLocally(ProductService productService)
            throws ServiceException
    {
        /** Keys we are going to remove */
        Vector keys = new Vector();
        /** temporary generic software object */
        GenericSoftwareObject genericSoftwareObjectClass = new GenericSoftwareObject();
        try {
            ProductTree producttree = productService.getSoftwareObjectTree("/product.xml", new String[] {
                        "active", "key", "beanId"
                    });
            ProductTreeIterator productTreeIterator = ProductTreeIteratorFactory.createProductTypeIterator(producttree.getRoot(), genericSoftwareObjectClass.getClass());
            for (ProductBean productbean = productTreeIterator.getNext(productTreeIterator.begin()); productbean != productTreeIterator.end(); productbean = productTreeIterator.getNext(productbean)) {
                if (productbean.isActive()) {
                    keys.add(((GenericSoftwareObject) productbean).getKey());
                }
            }

        }
        catch(ServiceException es)
        {
            throw new ServiceException(es.getErrorCode(), "Error getting productTree " +es);
        }
        return keys;
    }


    /**
     * build() - Every bean should use this method to tell the builder who it
     * is, what it needs, and what to package up with it. The parameter to
     * be passed is an object of WizardBuilderSupport.
     *
     * @param  wbs  the builder support object
     */
    public void build(WizardBuilderSupport wbs)
    {
        super.build(wbs);
        try{
             wbs.putRequiredService("registryService");
             wbs.putRequiredService("productService");
             wbs.putClass(InstallUtils.class.getName());
             wbs.putClass(VPDManipulationUtil.class.getName());
        }
        catch(Exception e){
            logEvent(this, "err", e);
        }
    }
}
