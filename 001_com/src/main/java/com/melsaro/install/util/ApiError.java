package com.melsaro.install.util;

/**
 * 
 * Mercury Interactive Products Utilities' Errors Interface.
 *
 */
public interface ApiError {
    
    /** Error code indicates that operation has completed successfully. */
    public static final int    ERROR_SUCCESS              = 0;
    /** Error message corresponding to ERROR_SUCCESS error code. */
    public static final String ERROR_SUCCESS_STR          = "The operation completed successfully.";
    
    /** Error code indicates that buffer is less than required. */
    public static final int    ERROR_MORE_DATA            = 234;
    /** Error message corresponding to ERROR_MORE_DATA error code. */
    public static final String ERROR_MORE_DATA_STR        = "The size of buffer is less than required.";
    
    /** Flag indicates that install time should be retrieved. */
    public static final int    INSTALL_TIME = 1;
    /** Flag indicates that uninstall time should be retrieved. */
    public static final int    UNINSTALL_TIME = 0;
    
    /** Error code indicates that objected was not initialized. */
    public static final int    PRODUCTS_NOT_DEFINED       = -100;
    /** Error message corresponding to PRODUCTS_NOT_DEFINED error code. */
    public static final String PRODUCTS_NOT_DEFINED_STR   = "The object was not initialized.";
    
    /** Error code indicates that there were no Mercury Interactive's products found.  */
    public static final int    NO_PRODUCTS                = -1;
    /** Error message corresponding to NO_PRODUCTS error code. */
    public static final String NO_PRODUCTS_STR            = "No Mercury Interactive's products found.";
    
    /** Error code indicates that product was not found. */
    public static final int    PRODUCT_NOT_FOUND          = -2;
    /** Error message corresponding to PRODUCT_NOT_FOUND error code. */
    public static final String PRODUCT_NOT_FOUND_STR      = "The product specified in function call was not found.";
    
    /** Error code indicates that feature was not found. */
    public static final int    FEATURE_NOT_FOUND          = -3;
    /** Error message corresponding to FEATURE_NOT_FOUND error code. */
    public static final String FEATURE_NOT_FOUND_STR      = "The feature specified in function call was not found.";
    
    /** Error code indicates that there is no features information for the product. */
    public static final int    NO_FEATURES_INFORMATION    = -4;
    /** Error message corresponding to NO_FEATURES_INFORMATION error code. */
    public static final String NO_FEATURES_INFORMATION_STR= "Cannot retrieve information about features.";
    
    /** Error code indicates that iterator was already iterated through all the list and there are no more entries to return. */
    public static final int    END_OF_LIST                = -5;
    /** Error message corresponding to END_OF_LIST error code. */
    public static final String END_OF_LIST_STR            = "No more entries to return.";
    
    /** Error code indicates that in specified path no Mercury Interactive's product discovered. */
    public static final int    NO_PRODUCT_IN_PATH         = -6;
    /** Error message corresponding to NO_PRODUCT_IN_PATH error code. */
    public static final String NO_PRODUCT_IN_PATH_STR     = "In the specified path Mercury Interactive's product not found.";
    
    /** Error code indicates that path specified does not exist. */
    public static final int    WRONG_PATH                 = -7;
    /** Error message corresponding to WRONG_PATH error code. */
    public static final String WRONG_PATH_STR             = "The paths specified does not exist.";
    
    /** Error code indicates that path specified is not the root path for any Mercury Interactive's product. */
    public static final int    PATH_NOT_ROOT              = -8;
    /** Error message corresponding to PATH_NOT_ROOT error code. */
    public static final String PATH_NOT_ROOT_STR          = "The path specified is not root path for any Mercury Interactive's product";

    /** Error code indicates that there is no patches were applied on the product. */
    public static final int    NO_PATCHES                 = -9;
    /** Error message corresponding to NO_PATCHES error code. */
    public static final String NO_PATCHES_STR             = "No patches were applied on the product.";

    /** Error code indicates that the patch specified does not exists. */
    public static final int    PATCH_NOT_EXISTS           = -10;
    /** Error message corresponding to PATCH_NOT_EXISTS error code. */
    public static final String PATCH_NOT_EXISTS_STR       = "The patch specified in function call was not found.";

    /** Error code indicates that the information is invalid. */
    public static final int    PATCH_NOT_VALID            = -11;
    /** Error message corresponding to PATCH_NOT_VALID error code. */
    public static final String PATCH_NOT_VALID_STR        = "The requested information for a patch is not valid for some reason.";

    /** Error code indicates that the time is represented in wrong format. */
    public static final int    WRONG_TIME_FORMAT          = -21;
    /** Error message corresponding to WRONG_TIME_FORMAT error code. */
    public static final String WRONG_TIME_FORMAT_STR      = "Representation of time is in the wrong format.";

    /** Error code indicates that wrong parameter was passed to the function. */
    public static final int    WRONG_PARAMETER            = -22;
    /** Error message corresponding to WRONG_PARAMETER error code. */
    public static final String WRONG_PARAMETER_STR        = "Wrong parameter was passed to the function.";

    /** Error code indicates that security manager prevents from loading native library. */
    public static final int    SECURITY_ERROR             = -50;
    /** Error message corresponding to SECURITY_ERROR error code. */
    public static final String SECURITY_ERROR_STR         = "Security manager prevents from loading shared library";

    /** Error code indicates that java shared library not found. */
    public static final int    NO_LIBRARY                 = -51;
    /** Error message corresponding to NO_LIBRARY error code. */
    public static final String NO_LIBRARY_STR             = "Could not load java shared library.";

    /** Error code indicates that original shared library not found. */
    public static final int    NO_ORG_LIBRARY             = -52;
    /** Error message corresponding to NO_ORG_LIBRARY error code. */
    public static final String NO_ORG_LIBRARY_STR         = "Could not find original shared library.";

    /** Error code indicates that the operating system is not supported. */
    public static final int    NOT_SUPPORTED_OS           = -53;
    /** Error message corresponding to NOT_SUPPORTED_OS error code. */
    public static final String NOT_SUPPORTED_OS_STR       = "The current Operating System is not supported yet.";

    /** Error code indicates that no extended information is available about the error. */
    public static final int    NO_ERROR_INFORMATION       = -1000;
    /** Error message indicates that no extended information is available about the error. */
    public static final String NO_ERROR_INFORMATION_STR   = "There is no extended information about this error.";

}
