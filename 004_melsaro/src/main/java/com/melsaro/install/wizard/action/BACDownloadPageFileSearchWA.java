package com.melsaro.install.wizard.action;

import com.installshield.product.ProductFeature;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.melsaro.install.util.InstallUtils;

import java.io.File;
import java.util.Properties;

/**
 * This bean searches 'Downloads' location for installation files. if exists it set the corresponding feature to active and visible.
 * In such way the correspond installation sets appear on the install sets list.
 * <br><br>
 *  Parameters to be set:<br>
 *  <ul><li>SearchPath - the path to download location
 *  </ul>
 *  <p>
 *  Values being tested from installers:
 *  <li><b>filesFound</b> - Set to <b>true</b> if at least one of the files has been found; otherwise set to <b>false</b>.
 */
public class BACDownloadPageFileSearchWA extends WizardAction {

    /* ----- Private members ----- */

    private String searchPath = "";              // Path to downloaded installation files

    private ProductService productService = null;        // Declared here since the initiat sets the members

    private Properties[] features = null;                       // used within the different functions

    private String[] filesNameList = null;

    private boolean filesFound = false;

    private String errorMessage = "";

      public void execute(WizardBeanEvent wbe) {
       try
       {
            initiat();

            /** this bean search for specific executable files within SearchPath, then it mark the feature associate to
             * these flies as "active" and "visible" so the install sets corespond to this features will appear on
             * install set list.
             */
            File path  = new File(searchPath);

            if ( ! path.isDirectory())
            {
                errorMessage = "The path to executables files " + searchPath + " is not a directory. Stop executing this bean";
                InstallUtils.logEvent(this,"ERR","execute",errorMessage);
                return; // do nothing, stop the bean
            }

            filesNameList = path.list();

            // get the list of all features
            String[] propertiesList = {"name","beanId"};
            features = getProductFeatures(propertiesList);

            // go over all features matching any found file to feature name
            for (int i=0; i<features.length; i++)
            {
                int matchingFileIndex = matchFileToFeature(features[i]);
                if(matchingFileIndex >=0)
                {
                    filesFound = true;
                    setFeatureProperties(features[i], true+"");
                    InstallUtils.logEvent(this, "DBG", "execute", "File " + filesNameList[matchingFileIndex] + " was found, setting feature: " + features[i].getProperty("beanId") + " properties to true");
                }
                else
                {
                     setFeatureProperties(features[i], false+"");

                }
            }

        } catch(ServiceException se)
        {
            filesFound=false;
            errorMessage = "Exception with message: " + se.getMessage();
            InstallUtils.logEvent(this, "ERR", "execute", "Exception was thrown: " + se , se); // log exception
        }
    }


    /**
     * "Reads" all features from product tree
     */
    private Properties[] getProductFeatures(String[] featurePropertiesList)
            throws ServiceException
    {
        Properties[] features = null;
        Properties productFeatureFilter = new Properties();
        productFeatureFilter.put("filter.class", ProductFeature.class.getName());

        try {
            features = productService.getProductBeanChildren("/product.xml", null, featurePropertiesList, productFeatureFilter);
        }
        catch (ServiceException se) {
            throw new ServiceException(se.getErrorCode(), "Error while creating feature list: " + se);
        }
        return features;
    }

    /**
     * Initiats the members:
     * - remove whitespaces & resolve the path supported by files
     * - initiats the services supported by this bean
     */
    private void initiat()
            throws ServiceException
    {
        try{
             // remove additional whitespaces and resolve the path
            if (searchPath != null && searchPath.length() > 0)
                searchPath = resolveString(searchPath.trim()); // resolves the property name to its value, if exists in installer

            productService = (ProductService) getService("productService");
        }
        catch (ServiceException e){
            throw new ServiceException(e.getErrorCode(), "error initializing product services: " + e.getMessage());
        }

    }

    /**
     * build()
     */
    public void build(WizardBuilderSupport wbs) {
        super.build(wbs);
        try {
             wbs.putRequiredService("productService");
             wbs.putClass(InstallUtils.class.getName());
        }
        catch (Exception e) {
            logEvent(this, "err", e);
        }
    }

    /**
     * get the file search path
     *
     * @return  the search path
     */
    public String getSearchPath()
    {
        return searchPath;
    }

    /**
     * set the file search path
     *
     * @param path
     */
    public void setSearchPath(String path)
    {
        searchPath = path;
    }

    /**
     * get the result of the search operation
     *
     * @return  true if at least one file was found, false otherwise
     */
    public boolean getFilesFound()
    {
       return filesFound;
    }
    public String getErrrorMessage()
    {
       return errorMessage;
    }

    /**
     * matchFileToFeature
     * finds the file whose name matches the feature name, ignoring case
     *
     * @return  int         The index in the filesNameList array, -1 if not match
     */
    private int matchFileToFeature(Properties feature)
    {
        String execName = feature.getProperty("name");

        for(int i=0 ; i<filesNameList.length ; i++)
        {
            if( filesNameList[i].equalsIgnoreCase(execName))
                return i;
        }

        return -1;
    }

    /**
     * setFeatureProperties
     * sets the features properties to desired value
     *
     */
    private void setFeatureProperties(Properties feature, String value)
            throws ServiceException
    {
        String beanId = feature.getProperty("beanId");

        try {
            productService.setRetainedProductBeanProperty("/product.xml",beanId,"active",value);
            productService.setRetainedProductBeanProperty("/product.xml",beanId,"visible",value);
        }
        catch (ServiceException se) {
            throw new ServiceException(se.getErrorCode(), "error while setting properties to " + value + " for bean " + beanId + ": " + se);
        }
    }
 }
