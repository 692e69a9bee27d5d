package com.melsaro.install.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * 
 * All Mercury Interactive Products Utilities functionality
 * implementations based on native calls.
 *  
 *
 */
public final class MercuryProducts implements ApiError {

    /**
     * Used only by the non-Windows branch of GetPatchesList, and so also by IsPatchInstalled
     * there. Null or empty means the patches are looked up relative to this class's jar.
     */
    private static String productDir = null;

    /**
     * Has no effect on Windows, where the native code supplies the patch list.
     */
    public static void setProductDir(String pdir) {
        MercuryProducts.productDir = pdir;
    }

    /** Flag indicates if application has permission to load shared library. */
    private static boolean security = true;

    /** Flag indicates successfulness of loading of shared library. */
    private static boolean loaded = true;

    /** Exception thrown while loading the shared library, if any. */
    private static Exception loadException = null;

    /** Flag indicates if the operating system is Windows. */
    private static boolean isWindows = false;

    /**
     * Flag indicates that install time should be retrieved.
     */
    public static final int    INSTALL_TIME = 1;

    /**
     * Flag indicates that uninstall time should be retrieved.
     */
    public static final int    UNINSTALL_TIME = 0;

    static {
        // Loading native shared library.
        try {
        	// The name of the specific operation system with.
        	String os = System.getProperty("os.name");
        	// Check if the current operating system is Windows.
        	if( os.indexOf("Wind") > -1 ) {
    	    	// Only Windows loads the native library. On other systems loaded stays true, so
    	    	// ValidateInit passes and each call either goes to VPDUtils or throws
    	    	// NOT_SUPPORTED_OS_STR.
    	    	isWindows = true;
    	    	System.loadLibrary("MercuryProductsJ");
        	}
        } catch (SecurityException e) {
            // ValidateInit checks this flag first, so a denied load reports SECURITY_ERROR_STR
            // even though loaded is still true.
            security = false;
        } catch (UnsatisfiedLinkError e) {
            // loadException stays null on this path, which is how ValidateInit tells it apart and
            // reports NO_LIBRARY_STR.
            loaded = false;
        } catch (Exception e) {
            // Any other exception is kept here and reported as NO_ORG_LIBRARY_STR. A missing
            // os.name property also lands here, because indexOf on null throws
            // NullPointerException, and then every call fails.
            loadException = e;
            loaded = false;
        }
    }


    // Private only Native functions 
    
    // Windows native methods.
    private static native String GetProductListW() throws MPException;
    private static native String GetDisplayNameW( String productName ) throws MPException;
    private static native String GetFeaturesListW( String productName ) throws MPException;
    private static native String GetFirstW( String productName, String featureName ) throws MPException;    
    private static native String GetInstallDateW( int type, String productName ) throws MPException;
    private static native int[] GetInstallTimeW( int type, String productName) throws MPException;
    private static native String GetNextW( String productName, String featureName ) throws MPException;
    private static native String GetPatchesListW( String productName ) throws MPException;
    private static native String GetProductNameW( String productName ) throws MPException;
    private static native String GetProductPathW( String productName ) throws MPException;
    private static native String GetProductVersionW( String productName, String featureName ) throws MPException;
    private static native int[] GetProductVersionExW( String productName, String featureName ) throws MPException;
    /**
     * These two natives declare no MPException, so their callers catch only Error and Exception
     * and wrap both.
     */
    private static native boolean IsInstalledW( String productName  );
    private static native boolean IsPatchInstalledW( String productName, String patchName );

    /**
     * Retrieves names of Mercury Interactive Products installed on the
     * system
     * 
     * @return comma-separated products list
     * @see MercuryProducts
     */
    public static String GetProductList() throws MPException {
        String result = "";
        try {
            ValidateInit();
        } catch( MPException mpe ) {
            throw mpe;
        }
        
        // MPException is caught first so it passes through unchanged. Any other Error or Exception
        // from the native call, including a link error for a missing symbol, is rethrown as
        // MPException carrying its toString text.
        if( isWindows ) {
            try {
                result = GetProductListW();
            } catch( MPException mpe ) {
                throw mpe;
            } catch( Error e ) {
                throw new MPException( e.toString() );
            } catch (Exception e) {
                throw new MPException( e.toString() );
            }
        } else {
        // For none windows platform.
            result = VPDUtils.getProductList();
        }
        
        return result;
    }

    /**
     * Retrieves the error description.
     * <P>
     * This function is performed locally, according to the error code.
     * 
     * @return error description for the appropriate error code.
     * @see MercuryProducts
     */
    public static String GetApiError( int error_code ) {
        // Needs no ValidateInit, so it answers even when the native library could not be loaded.
        return MPException.MapErrorToDescription( error_code );
    }

    /**
     * Retrieves the display name of the specified product.
     * 
     * @param product_name
     *            name of the Mercury Interactive Product
     * @return display name of the product
     * @exception MPException -
     *                thrown in the case of error occurred.
     * @see MercuryProducts
     */
    public static String GetDisplayName( String product_name ) throws MPException {
        String result = "";

        // Null becomes "", so the native and VPDUtils calls never receive a null name.
        if( product_name == null )
            product_name = "";

        try {
            ValidateInit();
        } catch( MPException mpe ) {
            throw mpe;
        }
        
        if( isWindows ) {
            try {
                result = GetDisplayNameW( product_name );
            } catch (MPException mpe) {
                throw mpe;
            } catch (Error e) {
                throw new MPException( e.toString() );
            } catch (Exception e) {
                throw new MPException( e.toString() );
            }
        } else {
        // For none windows platform.
            result = VPDUtils.getDisplayName( product_name );
        }
        
        return result;
    }

    /**
     * Retrieves a list of features installed on the system for the specified product.
     * Supported on Windows only.
     * 
     * @param product_name
     *            The name of Mercury Interactive Product
     * @return comma-separated features installed on the system for the specified
     *         product
     * @exception MPException -
     *                thrown in the case of error occurred.
     * @see MercuryProducts
     */
    public static String GetFeaturesList( String product_name ) throws MPException {
        String result = "";

        if( product_name == null )
            product_name = "";

        try {
            ValidateInit();
        } catch( MPException mpe ) {
            throw mpe;
        }
        
        if( isWindows ) {
            try {
                result = GetFeaturesListW( product_name );
            } catch (MPException mpe) {
                throw mpe;
            } catch (Error e) {
                throw new MPException( e.toString() );
            } catch (Exception e) {
                throw new MPException( e.toString() );
            }
        } else {
        // For none windows platform.
        	throw new MPException( NOT_SUPPORTED_OS_STR );
        }
        
        return result;
    }

   /**
     * Retrieves the first available feature for the specified product.
     * Supported on Windows only.
     *
     * @param product_name The name of Mercury Interactive Product
     * @param feature_name The name of the feature
     * 
     * @return first available feature for the specified product
     * @exception MPException - thrown in the case of error occurred.
     * 
     * @see MercuryProducts
     */
    public static String GetFirst( String product_name, String feature_name ) throws MPException
	{
		String result = "";

		if( product_name == null )
			product_name = "";

		if( feature_name == null )
			feature_name = "";

		try
		{
			ValidateInit();
		}
		catch( MPException mpe )
		{
			throw mpe;
		}

		if( isWindows )
		{
			try
			{
				result = GetFirstW( product_name, feature_name );
			}
			catch ( MPException mpe )
			{
				throw mpe;
			}
			catch ( Error e )
			{
				throw new MPException( e.toString() );
			}

			catch( Exception e )
			{
				throw new MPException( e.toString() );
			}
		}
        else
		{
			// For none windows platform.
			throw new MPException( NOT_SUPPORTED_OS_STR );
		}

		return result;
    } // GetFirst()

	
    /**
     * Retrieves next installed feature for the specified product. 
     * Supported on Windows only.
     * 
     * @param product_name The name of Mercury Interactive Product
     * @param feature_name The name of the feature
     * 
     * @return next available feature following  the specified feature for the specified product
     * @exception MPException - thrown in the case of error occurred.   
	 *
     * @see MercuryProducts
     */
    public static String GetNext(String product_name, String feature_name) throws MPException
	{
		String result = "";

		if( product_name == null )
			product_name = "";

		if( feature_name == null )
			feature_name = "";

		try
		{
			ValidateInit();
		}
		catch( MPException mpe )
		{
			throw mpe;
		}

		if( isWindows )
		{
			try
			{
				result = GetNextW( product_name, feature_name );
			}
			catch ( MPException mpe )
			{
				throw mpe;
			}
			catch ( Error e )
			{
				throw new MPException( e.toString() );
			}

			catch( Exception e )
			{
				throw new MPException( e.toString() );
			}
		}
        else
		{
			// For none windows platform.
			throw new MPException( NOT_SUPPORTED_OS_STR );
		}

		return result;
    } // GetNext()


    /**
     * Retrieves the install or uninstall date (according to the time param)
     * for the specified product. Supported on Windows only.
     * 
     * @param time INSTALL_TIME or UNINSTALL_TIME
     * @param product_name
     *            The name of Mercury Interactive Product
     * @return install or uninstall date of the specified product.
     * @exception MPException -
     *                thrown in the case of error occurred.
     * @see MercuryProducts
     */
    public static String GetInstallDate( int time, String product_name ) throws MPException {
        String result = "";
        
        if( product_name == null )
            product_name = "";

        try {
            ValidateInit();
        } catch( MPException mpe ) {
            throw mpe;
        }
        
        if( isWindows ) {
            try {
                result = GetInstallDateW( time, product_name );
            } catch (MPException mpe) {
                throw mpe;
            } catch (Error e) {
                throw new MPException( e.toString() );
            } catch (Exception e) {
                throw new MPException( e.toString() );
            }
        } else {
        // For none windows platform.
        	throw new MPException( NOT_SUPPORTED_OS_STR );
        }
        
        return result;
    }

    /**
     * Retrieves a structure containing the install time for the specified product.
     * Supported on Windows only.
     * 
     * @param time time flag for which we want to retrieve the time.
     * @param product_name The name of Mercury Interactive Product
     * @return install time.
     * @exception MPException -
     *                thrown in the case of error occurred.
     * @see MercuryProducts
     */
    public static int[] GetInstallTime( int time, String product_name ) throws MPException {

        int result[] = new int[8];

        if( product_name == null ) {
            product_name = "";
        }

        try {
            ValidateInit();
        } catch( MPException mpe ) {
            result = null;
            throw mpe;
        }
        
        if( isWindows ) {
            try {
                result = GetInstallTimeW( time, product_name );
            } catch (MPException mpe) {
                result = null;
                throw mpe;
            } catch (Error e) {
                result = null;
                throw new MPException( e.toString() );
            } catch (Exception e) {
                result = null;
                throw new MPException( e.toString() );
            }
        } else {
            // For none windows platform.
        	throw new MPException( NOT_SUPPORTED_OS_STR );
        }
        return result;
    }

    /**
     * Retrieves the product name for the specified product.
     * Supported on Windows only.
     * 
     * @param product_name
     *            The name of Mercury Interactive Product
     * @return product name of the specified product.
     * @exception MPException -
     *                thrown in the case of error occurred.
     * @see MercuryProducts
     */
    public static String GetProductName( String product_name ) throws MPException {
        String result = "";

        try {
            ValidateInit();
        } catch( MPException mpe ) {
            throw mpe;
        }
        
        if( isWindows ) {
            try {
                result = GetProductNameW( product_name );
            } catch (MPException mpe) {
                throw mpe;
            } catch (Error e) {
                throw new MPException( e.toString() );
            } catch (Exception e) {
                throw new MPException( e.toString() );
            }
        } else {
        // For none windows platform.
        	throw new MPException( NOT_SUPPORTED_OS_STR );
        }
        return result;
    }

    /**
     * Retrieves a list of patches applied to the specific product.
     * 
     * @param product_name
     *            The name of Mercury Interactive Product
     * @return a comma-separated list of patches which patched specific product
     * @exception MPException -
     *                thrown in the case of error occurred.
     * @see MercuryProducts
     */
    public static String GetPatchesList( String product_name ) throws MPException {

        String result = "";

        if( product_name == null )
            product_name = "";

        // This ValidateInit call also wraps Error and Exception, though ValidateInit itself only
        // throws MPException.
        try {
            ValidateInit();
        } catch (MPException mpe) {
            throw mpe;
        } catch (Error e) {
            throw new MPException( e.toString() );
        } catch (Exception e) {
            throw new MPException( e.toString() );
        }
        
        // Only MPException is caught here. An Error or other exception from this native call
        // propagates as is, unlike in the other methods.
        if( isWindows ) {
            try {
                result = GetPatchesListW( product_name );
            } catch( MPException mpe ) {
                throw mpe;
            }
        } else {
        // For none windows platform: use the configured product directory, or the parent of this jar's directory.
            String productPath = "";
            // A non-empty value set through setProductDir takes precedence over the jar location.
            // Null and "" both fall back to the jar-relative lookup.
            if(productDir != null && productDir.length() > 0)
            {
            	productPath = productDir;
            }
            else
            {
            	productPath = getCurrentJarLocation();
            	if (productPath.endsWith("/") || productPath.endsWith(System.getProperty("file.separator")))
            	{
            		// Drops one trailing separator, so the next step cuts off the last directory
            		// rather than an empty segment.
            		productPath = productPath.substring(0, productPath.length() - 1);
            	}
            	// Takes the parent of the jar directory, splitting on "/" only, because URL paths
            	// use forward slashes on every OS. For example "/opt/app/lib/" becomes
            	// "/opt/app/lib" and then "/opt/app".
            	productPath = productPath.substring(0,productPath.lastIndexOf("/"));
            }
            result = getPatchesListUnix(productPath);
        }
        return result;
    }

    /**
     * Retrieves the root of the product.
     * 
     * @param product_name
     *            The name of Mercury Interactive Product
     * @return the root of the product.
     * @exception MPException -
     *                thrown in the case of error occurred.
     * @see MercuryProducts
     */
    public static String GetProductPath( String product_name ) throws MPException {
        String result = "";

        if( product_name == null )
            product_name = "";

        try {
            ValidateInit();
        } catch( MPException mpe ) {
            throw mpe;
        }
        
        if( isWindows ) {
            try {
                result = GetProductPathW( product_name );
            } catch( MPException mpe ) {
                throw mpe;
            } catch( Error e ) {
                throw new MPException( e.toString() );
            } catch( Exception e ) {
                throw new MPException( e.toString() );
            }
        } else {
        // For none windows platform.
            result = VPDUtils.getProductPath( product_name ) ;
        }
        
        return result;
    }

    /**
     * Retrieves the version of the specified feature of the specified product.
     * 
     * @param product_name
     *            The name of Mercury Interactive Product
     * @param feature_name
     *            The name of feature
     * @return version string of the specified feature and product.
     * @exception MPException -
     *                thrown in the case of error occurred.
     * @see MercuryProducts
     */
    public static String GetProductVersion( String product_name, String feature_name ) throws MPException {
        String result = "";

        if( product_name == null )
            product_name = "";

        if( feature_name == null )
            feature_name = "";

        try {
            ValidateInit();
        } catch( MPException mpe ) {
            throw mpe;
        }

        if( isWindows ) {
            try {
                result = GetProductVersionW( product_name, feature_name );
            } catch( MPException mpe ) {
                throw mpe;
            } catch( Error e ) {
                throw new MPException( e.toString() );
            } catch( Exception e ) {
                throw new MPException( e.toString() );
            }
        } else {
        // For none windows platform.
            result = VPDUtils.getProductVersion( product_name, feature_name );
        }
        
        return result;
    }

    /**
     * Retrieves a structure containing the version info: major, minor, revision, build
     * for the specified feature and the specified product.
     * 
     * @param product_name
     *            The name of Mercury Interactive Product
     * @param feature_name
     *            The name of feature
     * @return a structure containing the version info: major, minor, revision,
     *         build for the specified feature and the specified product.
     * @exception MPException -
     *                thrown in the case of error occurred.
     * @see MercuryProducts
     */
    public static int[] GetProductVersionEx( String product_name, String feature_name ) throws MPException {
        // Non-Windows results start as four zeros, and parts missing from the version string stay
        // 0. For example "9.2" gives {9, 2, 0, 0}, and in "1.2.3.4.5" the fifth part is ignored.
        int result[] = new int[4];
        
        if( product_name == null )
            product_name = "";

        if( feature_name == null )
            feature_name = "";

        try {
            ValidateInit();
        } catch( MPException mpe ) {
            result = null;
            throw mpe;
        }

        if( isWindows ) {
            try {
                result = GetProductVersionExW( product_name, feature_name );
            } catch( MPException mpe ) {
                result = null;
                throw mpe;
            } catch( Error e ) {
                result = null;
                throw new MPException( e.toString() );
            } catch( Exception e ) {
                result = null;
                throw new MPException( e.toString() );
            }
        } else {
        // For none windows platform.
            String version = GetProductVersion(product_name, feature_name);
            if (version != null)
            {
	            StringTokenizer token = new StringTokenizer(version, ".");
	            int x = 0;
	            while ((x < 4) && token.hasMoreTokens())
	            {
	            	// A part that is not a decimal integer makes Integer.parseInt throw
	            	// NumberFormatException, which is not caught or wrapped here.
	            	result[x++] = Integer.parseInt(token.nextToken());
	            }
            }
        }
        
        return result;
    }

    /**
     * Checks if the specified product is installed on the client machine.
     * @param product_name The name of Mercury Interactive Product
     * @return <code>true</code> if the specified product is installed.
     * @exception MPException -
     *                thrown in the case of error occurred.
     * @see MercuryProducts
     */
    public static boolean IsInstalled( String product_name ) throws MPException {
        boolean result = false;

        if( product_name == null )
            product_name = "";

        try {
            ValidateInit();
        } catch( MPException mpe ) {
            throw mpe;
        }

        if( isWindows ) {
            try {
                result = IsInstalledW( product_name );
            } catch (Error e) {
                throw new MPException( e.toString() );
            } catch (Exception e) {
                throw new MPException( e.toString() );
            }
        } else {
        // For none windows platform.
            result = VPDUtils.isProductInstalled( product_name );
        }
        
        return result;
    }
    
    /**
     * Checks if the specified patch is installed for the specified product.
     * 
     * @param product_name
     *            The name of Mercury Interactive Product
     * @param patch_name
     *            The name or short name of the patch
     * @return <code>true</code> if the specified patch is installed.
     * @exception MPException -
     *                thrown in the case of error occurred.
     * @see MercuryProducts
     */
    public static boolean IsPatchInstalled( String product_name, String patch_name ) throws MPException {
        boolean result = false;

        if( product_name == null )
            product_name = "";
        
        if( patch_name == null )
            patch_name = "";

        try {
            ValidateInit();
        } catch( MPException mpe ) {
            throw mpe;
        }

        if( isWindows ) {
            try {
                result = IsPatchInstalledW( product_name, patch_name );
            } catch( Error e ) {
                throw new MPException( e.toString() );
            } catch( Exception e ) {
                throw new MPException( e.toString() );
            }
        }else {
            // For none windows platform.
            String patchesList = GetPatchesList(product_name);
            if (patchesList != null)
            {
            	// This is a substring test over the whole comma-joined list, not a comparison per
            	// entry. An empty patch_name, including one that was null, therefore matches any
            	// non-null list, even an empty one.
            	result = (patchesList.indexOf(patch_name) > -1);
            }
        }
        
        return result;
    }

    /**
     * Veryfy that the security manager gives us permit to load shared library
     * and that shared library eventually loaded.
     * <p>
     * Private methods
     * @exception MPException -
     *                thrown in the case of error occurred.
     * @see MercuryProducts
     */
    private static void ValidateInit() throws MPException {
        // The order of checks decides the message. The security flag wins over the load flags, and
        // a recorded exception selects NO_ORG_LIBRARY_STR over NO_LIBRARY_STR.
        if( ! security )
            throw new MPException( SECURITY_ERROR_STR );
        else if( ! loaded ) {
            if( loadException == null ) {
                throw new MPException( NO_LIBRARY_STR );
            } else {
                throw new MPException( NO_ORG_LIBRARY_STR );
            }
        }
    }

    /**
     * Utility function to get the directory from which this class was loaded
     * (the jar's directory when loaded from a jar).
     * 
     * @return The location of the class, or null if it cannot be determined.
     */

    private static String getCurrentJarLocation() {

        String s_myClassName = "com.melsaro.install.util.MercuryProducts";
        Object o_myClassName = (Object)s_myClassName;

        URL myClassURL = null;
        try {
            Class thisClass = Class.forName(o_myClassName.toString());
            // For a class on the bootstrap loader getClassLoader returns null. The
            // NullPointerException from getResource is then caught below and the method returns
            // null.
            ClassLoader cldr = thisClass.getClassLoader();
            String classAsPathName = "com/melsaro/install/util/MercuryProducts.class";
            String myClassLocation = null;
            // The resource path must match this class's package and name. If the class moves, both
            // strings here must change with it.
            myClassURL = cldr.getResource(classAsPathName);
            if (myClassURL != null) {
                    // URL.getPath keeps percent-escapes such as %20 for a space. Only %20 is
                    // decoded later, so other escaped characters stay encoded.
                    myClassLocation = myClassURL.getPath();
                    myClassLocation = fixURLPath(myClassLocation, classAsPathName);
            }

            // Null when the class file cannot be found as a resource.
            return myClassLocation;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } // end of catch

    } // end of getCurrentJarLocation()


    /**
     * Utility function to fix a string retrieved from a URL object - fixing the string should
     * contain the location of the JAR file of the class whose URL we are trying to strip.
     * The method knows how to fix the string if it is running under Windows or Unix.
     *
     * @param irregularURLPath The path to fix
     * @param className The class name whose jar we want to retrieve the load path
     * @return String representation of the fixed irregularURLPath variable
     */

    private static String fixURLPath(String irregularURLPath, String className) {

        String correctedPath = irregularURLPath;
        String fileSep = System.getProperty("file.separator");


        String s_jar = "jar";
        Object o_jar = (Object)s_jar;

        int len;
        // The path usually begins with "file:", need to trim that to the right (location of jar)
        if (correctedPath.startsWith("file:")) {
                len = correctedPath.length();
                correctedPath = correctedPath.substring(5,len);
        }

        // Sometimes we got something like "/file:", so also check that we don't have that
        if (correctedPath.startsWith("/file:")) {
                len = correctedPath.length();
                correctedPath = correctedPath.substring(6,len);
        }

        // If the path points to a jar, strip the jar name in order to get the current "jar directory"
        if (correctedPath.indexOf(o_jar.toString() + "!") > -1) {
                // strip the name of the jar from end of string
                correctedPath = correctedPath.substring(0,correctedPath.indexOf(o_jar.toString() + "!"));
                // Now strip the remaining string from the last
                // directory sign before the jar name
                correctedPath = correctedPath.substring(0,correctedPath.lastIndexOf("/")+1);
        }

        // Under windows, strip a leading separator before the drive letter
        if(isWindows) {
                // Strip a leading file separator
                if (correctedPath.startsWith(fileSep)) {
                        correctedPath = correctedPath.substring(1,correctedPath.length());
                }
                // Strip a leading forward slash
                if (correctedPath.startsWith("/")) {
                        correctedPath = correctedPath.substring(1,correctedPath.length());
                }

        }
        else {
                // Under unix, double starting double forward slash
                if (correctedPath.startsWith("//")) {
                        correctedPath = correctedPath.substring(1,correctedPath.length());
                }
        }



        // When we know the class name, we can strip the redundant classname from the string
        if ((className != null) && (correctedPath.indexOf(className) > -1)) {

                // strip the name of the class from end of string
                correctedPath = correctedPath.substring(0,correctedPath.indexOf(className));

        }

        // Decode URL-encoded spaces.
        if ((correctedPath != null) && (correctedPath.indexOf("%20") > -1)) {
                correctedPath = correctedPath.replaceAll("%20"," ");

        }


        return correctedPath;
    } // end of fixURLPath(String ,String)
	

	// Unix POBC   		

	/**
	 * Scans the "Patches" subdirectory of the given directory and collects the
	 * display names of the patches found there.
	 *
	 * @param dir the product directory.
	 * @return comma-separated list of patch display names.
	 * @throws MPException In case of IOException reading a patch.ini file.
	 */

	private static String getPatchesListUnix(String dir) throws MPException {
		// Returned as "" when no patch directory qualifies.
		String ret = new String();
		String fileSep = System.getProperty("file.separator");


		String patchesDir;
		// Appends a separator only when the directory lacks one, so that no doubled separator
		// appears.
		if (dir.endsWith(fileSep) || dir.endsWith("/")) {
			patchesDir = dir + "Patches";
		}
		else {
			patchesDir = dir + fileSep + "Patches";
		}
		File dirFile = new File(patchesDir);

		// listFiles returns null when the Patches directory is missing, is not a directory, or
		// cannot be read. The result is then an empty string, not an error. When there are
		// entries, their order is not guaranteed.
		File patchDirs[] = dirFile.listFiles(new DirectoryFilter());
		if (patchDirs == null) {
			return ret;
		}

		for (int dirNo=0;dirNo<patchDirs.length;dirNo++) {
			String currentPatchName;

			// Make sure we are dealing with directories...
			if (patchDirs[dirNo].isDirectory()) {
				currentPatchName = patchDirs[dirNo].getName();
			} else {
				continue;
			}

			// Builds the entry path with "/" regardless of file.separator.
			String currentPatchPath = patchesDir + "/" + currentPatchName;
			String currentPatchIni = currentPatchPath + "/patch.ini";


			File patchIniFile = new File (currentPatchIni);
			// A patch directory without a patch.ini file is left out of the list silently.
			if (patchIniFile.exists()) {
				String displayName;
				String patch_key1 = "DisplayName";
				String patch_section = "PatchInfo";

				try {
					displayName =Profiler.getProfileString(currentPatchIni,patch_section,patch_key1);


					// Comma-joins the names with no leading comma. A display name that itself
					// contains a comma cannot be told apart from two entries.
					if (ret.length() == 0) {
						ret = displayName;
					}
					else {
						ret = ret + "," + displayName;
					}
				} catch (IOException ex) {
					// One unreadable patch.ini aborts the whole list, and only the exception
					// message is kept.
					throw new MPException(ex.getMessage());
				}

			}

		}
		return ret;
	}

}
