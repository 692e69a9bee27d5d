/*
 * Installer product action that, on Windows only, records a product component under the HKLM
 * Software branch on install or replace and deletes those records on uninstall. Install and
 * uninstall both take the bean to record as the parent of the component that owns this action.
 * They call initServices to fill the shared pservice and regserv fields. They then compare that
 * bean with the product tree root to choose either the root branch or a nested CustComponent path
 * built by createRegistryKeyPath. Creation writes a CurrentVersion key holding four version values
 * and adds an install-location value on the root's CurrentVersion key. Removal deletes those
 * values, then any keys left empty, deepest first, and ServiceException failures are logged rather
 * than rethrown.
 */
package com.melsaro.install.product.action;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

/**
 * This template action creates and remove registry entry for product under
 * "HKEY_LOCAL_MACHINE/Software/Mercury Interactive/<registry root name>/CurrentVersion"
 * Also, save current product's version under product's registry entry
 * Major / Minor / SP / Update  
 */
public class Win32MIRegistryTemplateProductAction 
              extends ProductAction
{
	/**
	 * Vendor key name under Software; the root paths further down repeat the same text as a
	 * literal, so changing this constant alone does not move them.
	 */
	static final String MERQ = "Mercury Interactive";
	static final String SOFT = "Software";
	/**
	 * Hive argument passed as the first parameter of every Win32RegistryService call in this
	 * class.
	 */
	static final int    HKLM = 4;
	/**
	 * Both are filled by initServices at the start of install and uninstall, and every helper
	 * below reads them, so the helpers only work after that call.
	 */
	ProductService pservice      = null;
	Win32RegistryService regserv = null;
    /** Root registry name under MI  */
    private  String  registryRootName;
	
    /**
     * Writes the needed keys into system registry
     * - Current version
     * - Root registry entry for major component
     * - InstallLocation 
     */
    public void install (ProductActionSupport ps)
    {
    	// if not windows don't do anything 
    	if( !SystemService.isWindows() ){ return; }

    	// The recorded bean is the owning component's parent, not the owning component itself.
    	String beanId = null;
    	String pName  = null;
		beanId = getParentComponent()
				.getParent().getBeanId();
		
		
    	// Must run before getProductTreeRootBeanId, which reads pservice; if the root lookup fails
    	// it returns null, equals is false, and the nested branch is taken.
    	initServices();
    	if (beanId.equals(getProductTreeRootBeanId()))
    		createRegistryEntry(MERQ, true, beanId, registryRootName);
    	else
            createRegistryEntry(
                createRegistryKeyPath(beanId), false, beanId, 
                getParentComponent().getParent().getDisplayName());
    }

    /**
     * In case of replace, do the same steps as install
     */
    public void replace(ProductAction ps, ProductActionSupport pas)
    {
        // Re-running install overwrites the version and location values with the current ones; the
        // keys are created again.
        install(pas);
    }

    /**
     * Removes the previous action made by install method.
     */
    public void uninstall (ProductActionSupport ps)
    {
    	// if not windows don't do anything 
    	if( !SystemService.isWindows() ){ return; }
    	
    	String beanId = null;
    	String pName  = null;
		beanId = getParentComponent()
				.getParent().getBeanId();
    				
    	initServices();
        if (beanId.equals(getProductTreeRootBeanId()))
        	removeRegistryEntries(MERQ, true, beanId, registryRootName);
        else
        	removeRegistryEntries( createRegistryKeyPath(beanId), false, 
        	  beanId, getParentComponent().getParent().getDisplayName());
    }
    
    /**
     * Example: for the root, softName is MERQ and registryKey is registryRootName R, giving
     * Software\MERQ\R; for a bean D directly under the root, softName is MERQ\R\CustComponent and
     * registryKey is D's display name.
     */
    private void createRegistryEntry(String softName, boolean bRoot, 
    	String currentComponent, String registryKey)
    {
    	try{
	    	// Full path of this component's version key, for example
	    	// Software\MERQ\R\CustComponent\D\CurrentVersion.
	    	String keyPathAnsi = new StringBuffer().append(
	    		SOFT).append("\\").append(softName).append("\\").append(registryKey).append(
	    		"\\").append("CurrentVersion").toString();
	    	// create a key for version and custom components
	    	regserv.createKey(HKLM, SOFT, new StringBuffer().append(softName).append(
	    		"\\").append(registryKey).append("\\").append("CurrentVersion").toString());
	    	// Creates the CustComponent key that nested components are placed under by
	    	// createRegistryKeyPath.
	    	regserv.createKey(HKLM, SOFT, new StringBuffer().append(softName).append(
	    		"\\").append(registryKey).append("\\").append("CustComponent" ).toString());
	    	// make sure the root product's version key exists
	    	if(!regserv.keyExists( HKLM, new StringBuffer().append("Software\\Mercury Interactive\\").append(
	    			registryRootName).append("\\").append("CurrentVersion").toString()))
	    	regserv.createKey(HKLM, SOFT, new StringBuffer().append("Mercury Interactive\\" ).append(
	    			registryRootName).append("\\").append("CurrentVersion").toString());
	    	// Stores the install location as a value named after registryKey on the root's
	    	// CurrentVersion key; for the root this writes the same value that the root branch
	    	// writes again below.
	    	regserv.setStringValue( 
    			HKLM,
    			new StringBuffer().append("Software\\Mercury Interactive\\" ).append(
    			registryRootName).append("\\").append("CurrentVersion").toString(), 
    			registryKey, 
    			false, 
    			getParentComponent().getAbsoluteInstallLocation()) ;
    		// Version-value errors are caught inside that method, so the root values below are
    		// still written.
    		createVersionRegEntry( currentComponent, keyPathAnsi );
    		// Only the root product gets its own location, display name and LOCAL_MLROOT values on
    		// its version key.
    		if (bRoot) {
    	        regserv.setStringValue(HKLM, keyPathAnsi, registryRootName, false, getParentComponent().getAbsoluteInstallLocation());
    	        regserv.setStringValue(HKLM, keyPathAnsi, "DisplayName", false, resolveString("$P(displayName)"));
    	        regserv.setStringValue( 
    	        	HKLM, keyPathAnsi, "LOCAL_MLROOT", false, getParentComponent().getAbsoluteInstallLocation());
    	    }
    	}
    	catch( ServiceException e ){
    		// A failure at any earlier step skips every later step in this method.
    		InstallUtils.logEvent(
                this,
                "ERR",
                "createRegistryEntry", e.getMessage(), e);
    	}
	}
    	/**
    	 * Add 4 values to product key: Major, Minor, Service Pack, Hot Update
    	 * take the current Version from the component's version properties 
    	 */
    private void createVersionRegEntry( String beanId, String keyPath )
    {
    	// Each value resolves a product property named after the bean; for example, bean B gives
    	// $P(B.key.version.major). ServicePack comes from maintenance and HotUpdate from update. A
    	// failure skips the writes after it.
    	try{
    	    regserv.setStringValue(
    	        HKLM, keyPath, "Major", false, 
    	        resolveString(new StringBuffer().append("$P(").append(beanId).append(
    	                      ".key.version.major)").toString()));
    	    regserv.setStringValue( 
    	        HKLM, keyPath, "Minor", false, 
    	        resolveString(new StringBuffer().append("$P(").append(beanId).append(
                     ".key.version.minor)").toString()));
    	    regserv.setStringValue(
    	        HKLM, keyPath, "ServicePack", false, 
    	        resolveString(new StringBuffer().append("$P(").append(beanId).append(
                     ".key.version.maintenance)").toString()));
    	    regserv.setStringValue(
    	        HKLM, keyPath, "HotUpdate", false, 
    	        resolveString(new StringBuffer().append("$P(").append(beanId).append(
                     ".key.version.update)").toString()));
        }
        catch( ServiceException e ){
        	InstallUtils.logEvent(
                this,
                "ERR", 
                "createVersionRegEntry", e.getMessage(), e);
        }
    }
    /**
     * Reverses createRegistryEntry for the same arguments, except that keyPathAnsi here stops at
     * the component key and CurrentVersion is appended where needed.
     */
    public void removeRegistryEntries(String softName, boolean bRoot, 
    	String currentComponent, String registryKey)
    {
    	try{
	    	
	    	// Example: the root gives Software\MERQ\R, and bean D under the root gives
	    	// Software\MERQ\R\CustComponent\D.
	    	String 
	    	keyPathAnsi = new StringBuffer().append(SOFT).append("\\").append(
	    		softName).append("\\").append(registryKey).toString();
	    	// extra root key details
	    	if( bRoot && regserv.keyExists(HKLM,new StringBuffer().append(
	    			keyPathAnsi).append("\\CurrentVersion" ).toString())) {
	    		// Each delete is attempted only when valueExists reports the value, and these
	    		// three values exist only in the root branch.
	    		if(regserv.valueExists(HKLM, 
	    				     new StringBuffer().append(keyPathAnsi).append(
	    				    	 "\\CurrentVersion" ).toString(), registryRootName)){
	    			regserv.deleteValue(
	    				 HKLM, new StringBuffer().append(keyPathAnsi).append(
	    				 "\\CurrentVersion" ).toString(), registryRootName, false);
	    		}
	    		if(regserv.valueExists(HKLM, 
	    				       new StringBuffer().append(keyPathAnsi).append(
	    				    		 "\\CurrentVersion").toString(), "DisplayName")) {
	    			regserv.deleteValue(HKLM, new StringBuffer().append(
	    					keyPathAnsi).append("\\CurrentVersion").toString(), 
	    					"DisplayName", false );
	    		}
	    		if(regserv.valueExists( HKLM,
	    				      new StringBuffer().append(keyPathAnsi).append(
	    				    		"\\CurrentVersion" ).toString(), "LOCAL_MLROOT")){
	    			regserv.deleteValue(HKLM, 
	    					    new StringBuffer().append(keyPathAnsi).append(
	    					    		 "\\CurrentVersion" ).toString(), "LOCAL_MLROOT", false);
	    		}
	    	}
    		// Removes this component's install-location value, named after registryKey, from the
    		// root's CurrentVersion key.
    		if(regserv.valueExists(HKLM, 
		    				       new StringBuffer().append("Software\\Mercury Interactive\\").append(
		    				    		 this.registryRootName).append("\\CurrentVersion" ).toString(), registryKey)){
		    		regserv.deleteValue( 
		    				 HKLM, 
		    				 new StringBuffer().append("Software\\Mercury Interactive\\").append(
		    				    		 this.registryRootName).append("\\CurrentVersion" ).toString(), 
		    				 registryKey, 
		    				 false);}
	    	removeVersionRegEntry(new StringBuffer().append(keyPathAnsi ).append("\\CurrentVersion").toString());
	    	// Keys are deleted only when reported empty, children before parents, so a key that
	    	// still holds entries of another component stays in place.
	    	if(regserv.keyExists(HKLM, new StringBuffer().append(keyPathAnsi).append("\\CurrentVersion").toString()) &&
	    			            regserv.isKeyEmpty(HKLM, new StringBuffer().append(keyPathAnsi).append("\\CurrentVersion").toString()))
	    		regserv.deleteKey(HKLM, keyPathAnsi, "CurrentVersion", false);
	    	
	    	if(regserv.keyExists(HKLM, new StringBuffer().append(keyPathAnsi).append("\\CustComponent").toString()) &&
	    			            regserv.isKeyEmpty(HKLM, new StringBuffer().append(keyPathAnsi).append("\\CustComponent").toString()))
	    		regserv.deleteKey(HKLM, keyPathAnsi, "CustComponent", false);
	    
	    	// Deletes the component key itself by naming its parent path and its own name, once
	    	// both subkeys are gone.
	    	if(regserv.keyExists(HKLM, keyPathAnsi) &&
	    			            regserv.isKeyEmpty(HKLM, keyPathAnsi))
	    		regserv.deleteKey(HKLM, new StringBuffer().append(SOFT).append("\\").append(softName).toString(), registryKey, false);
	    
	    	
	    	
	    	// Root-level keys become empty only after the last recorded component is removed;
	    	// until then these checks leave them in place.
	    	if(regserv.keyExists(HKLM, new StringBuffer().append("Software\\Mercury Interactive\\").append(this.registryRootName).append("\\CurrentVersion").toString()) &&
		                         regserv.isKeyEmpty(HKLM, new StringBuffer().append("Software\\Mercury Interactive\\").append(this.registryRootName).append("\\CurrentVersion").toString()))
	    			regserv.deleteKey(HKLM, new StringBuffer().append("Software\\Mercury Interactive\\").append(this.registryRootName).toString(), "CurrentVersion", false);
	    	if(regserv.keyExists(HKLM, new StringBuffer().append("Software\\Mercury Interactive\\").append(this.registryRootName).append("\\CustComponent").toString()) &&
		                         regserv.isKeyEmpty(HKLM, new StringBuffer().append("Software\\Mercury Interactive\\").append(this.registryRootName).append("\\CustComponent").toString()))
	    			regserv.deleteKey(HKLM, new StringBuffer().append("Software\\Mercury Interactive\\").append(this.registryRootName).toString(), "CustComponent", false);
	    	if(regserv.keyExists(HKLM, new StringBuffer().append("Software\\Mercury Interactive\\").append(this.registryRootName).toString()) &&
		            regserv.isKeyEmpty(HKLM, new StringBuffer().append("Software\\Mercury Interactive\\").append(this.registryRootName).toString()))
	    			regserv.deleteKey(HKLM, SOFT , new StringBuffer().append("Mercury Interactive\\").append(this.registryRootName).toString(), false);
    	}
    	catch( ServiceException e ){
    		// Any failure skips the remaining deletions.
    		InstallUtils.logEvent(
                this,
                "ERR", 
                "removeRegistryEntries", e.getMessage(), e);
    	}
    }
    
    /**
     * Remove 4 values at product's version registry entry
     */
    private void removeVersionRegEntry( String keyPath )
    {
    	try{
	    	// Each value is checked before deletion, so the four names can be absent without
	    	// reaching deleteValue.
	    	if(regserv.valueExists( HKLM, keyPath, "Major" ))
	    		regserv.deleteValue( HKLM, keyPath, "Major", false );
	    	if(regserv.valueExists( HKLM, keyPath, "Minor" ))
	    		regserv.deleteValue( HKLM, keyPath, "Minor", false );
	    	if(regserv.valueExists( HKLM, keyPath, "ServicePack" ))
	    		regserv.deleteValue( HKLM, keyPath, "ServicePack", false );
	    	if(regserv.valueExists( HKLM, keyPath, "HotUpdate" ))
	    		regserv.deleteValue( HKLM, keyPath, "HotUpdate", false );
    	}
    	catch( ServiceException e ){
    		InstallUtils.logEvent(
                this,
                "ERR", 
                "removeVersionRegEntry", e.getMessage(), e);
    	}
    }
  
    /**
     * Set the product's registration information
     * @param rootName
     */
    public void setRegistryRootName(String rootName)
    {
        // Used as the root product's key name and as the location value name for the root.
        registryRootName = rootName;
    }

    /**
     * return root registration information
     * @return root registry name
     */
    public String getRegistryRootName()
    {
        return (registryRootName);
    }
    
    /**
     * The method calculates key path from a given current component. 
     */
	private String createRegistryKeyPath(String currentComponent)
	{
		// Builds the path from the parent of currentComponent. Example: for B whose parent P sits
		// under root R, it gives MERQ\R\CustComponent\P-display\CustComponent.
		String parentComponent = getProductTree().getParent(
				getProductTree().getBean(currentComponent)).getBeanId();
		// Recursion stops at the product tree root; each level looks the root up again through
		// pservice.
		if (parentComponent.equals( getProductTreeRootBeanId()))
			return new StringBuffer().append("Mercury Interactive\\").append(
					registryRootName).append("\\").append("CustComponent").toString();
		else
			return new StringBuffer().append(createRegistryKeyPath(parentComponent)).append(
					"\\").append(getProductTree().getParent(
							getProductTree().getBean(currentComponent)).getDisplayName()).append(
					"\\").append("CustComponent").toString();
	}
	/**
	 * Return product tree root bean id
	 * @return bean id of product tree root , null if failure.
	 * @see java.lang.String
	 */
	private String getProductTreeRootBeanId()
	{
		String productTreeRootBeanId = null;
		try{
			// Null is returned and logged when the service fails, so callers compare against null.
			productTreeRootBeanId = pservice.getProductTreeRoot("/product.xml");
		}
		catch(ServiceException e){
			InstallUtils.logEvent(
	                this,
	                "ERR", 
	                "getProductTreeRootBeanId", e.getMessage(), e);
		}
		return productTreeRootBeanId;
	}
	/**
	 * Inits the products services: productService, registryService
	 */
	private void initServices()
	{
		try{
			// On failure the fields keep their previous values; if the first lookup succeeds,
			// pservice is updated even when the second lookup fails.
			pservice = (ProductService) getService("productService");
			regserv = (Win32RegistryService) getService("win32RegistryService");
			
		}
		catch(ServiceException e){
			InstallUtils.logEvent(
	                this,
	                "ERR", 
	                "initServices", e.getMessage(), e);
		}
				
	}

	public void build( ProductBuilderSupport support )
    {
			
			// Declares the two services that initServices looks up and the two helper classes
			// called at run time; any exception is logged.
			super.build( support );
			try{
    			support.putRequiredService( "win32RegistryService" );
    			support.putRequiredService( "productService" );
    			support.putClass( InstallUtils.class.getName() );
    			support.putClass( SystemService.class.getName() );
    			}
    		catch( Exception e ){ logEvent(this, "err", e); }
    }
}
