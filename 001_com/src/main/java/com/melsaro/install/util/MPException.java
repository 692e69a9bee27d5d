/*
 * Exception type that carries an integer error code alongside its message, where the code is never
 * passed in but derived from the message text. Both constructors reach the description
 * constructor, which hands the text to the superclass as the message and then looks it up with
 * MapDescriptionToError. GetError returns that stored code. The two static methods translate
 * between the code and description constants inherited from ApiError in opposite directions.
 * Unrecognised input on either side falls back to the no-error-information pair.
 */
package com.melsaro.install.util;

/**
 * 
 * State dependent error class for MercuryProducts implementation.
 */
public class MPException extends java.lang.Exception implements ApiError {

    /** The error code, which represents the description. */
    private int Error = NO_ERROR_INFORMATION;

    /**
     * A constructor of the object with NO_ERROR_INFORMATION error code.
     */
    public MPException() {
        // Delegating keeps code derivation in one place, so the default instance gets its code by
        // looking up the no-information text rather than by keeping the field initializer.
        this(NO_ERROR_INFORMATION_STR);
    }

    /**
     * Constructor receives the error description.
     * 
     * @param description
     *            The error description.
     */
    public MPException(String description) {
        super(description);
        // This replaces the field's initial value on every construction. Text that matches none of
        // the known descriptions, ignoring case, yields NO_ERROR_INFORMATION. A null description
        // throws NullPointerException here, so construction fails.
        Error = MapDescriptionToError(description);
    }

    /**
     * Get the error code.
     * 
     * @return error code.
     */
    public int GetError() {
        // Returns only what the description lookup produced at construction, since the field is
        // private and nothing else assigns it.
        return Error;
    }

    /**
     * Maps the error code to the appropriate error description.
     * 
     * @param error
     *            The error code.
     * @return The error description which appropriate to given error code.
     */
    public static String MapErrorToDescription(int error) {
        // Case labels must be distinct compile-time constants for this switch to compile, so each
        // listed code maps to exactly one description. Any other int, including negative values,
        // reaches the default.
        switch (error) {
        case ERROR_SUCCESS:
            return ERROR_SUCCESS_STR;
        case NO_PRODUCTS:
            return NO_PRODUCTS_STR;
        case PRODUCT_NOT_FOUND:
            return PRODUCT_NOT_FOUND_STR;
        case FEATURE_NOT_FOUND:
            return FEATURE_NOT_FOUND_STR;
        case NO_FEATURES_INFORMATION:
            return NO_FEATURES_INFORMATION_STR;
        case END_OF_LIST:
            return END_OF_LIST_STR;
        case NO_PRODUCT_IN_PATH:
            return NO_PRODUCT_IN_PATH_STR;
        case WRONG_PATH:
            return WRONG_PATH_STR;
        case PATH_NOT_ROOT:
            return PATH_NOT_ROOT_STR;
        case ERROR_MORE_DATA:
            return ERROR_MORE_DATA_STR;
        case PRODUCTS_NOT_DEFINED:
            return PRODUCTS_NOT_DEFINED_STR;
        case NO_PATCHES:
            return NO_PATCHES_STR;
        case PATCH_NOT_EXISTS:
            return PATCH_NOT_EXISTS_STR;
        case PATCH_NOT_VALID:
            return PATCH_NOT_VALID_STR;
        case SECURITY_ERROR:
            return SECURITY_ERROR_STR;
        case NO_LIBRARY:
            return NO_LIBRARY_STR;
        case NO_ORG_LIBRARY:
            return NO_ORG_LIBRARY_STR;
        case WRONG_TIME_FORMAT:
            return WRONG_TIME_FORMAT_STR;
        case WRONG_PARAMETER:
            return WRONG_PARAMETER_STR;
        case NOT_SUPPORTED_OS:
            return NOT_SUPPORTED_OS_STR;
        default:
            // Unknown codes get the same text the no-argument constructor passes in.
            return  NO_ERROR_INFORMATION_STR;
        }
    }

    /**
     * Maps the error description to the appropriate error code.
     * 
     * @param description
     *            The error description string.
     * @return The error code which appropriate to given description.
     */
    public static int MapDescriptionToError(String description) {

        // The description is the receiver of every comparison, so it must be non-null. Matching is
        // case-insensitive and checked top to bottom, so the first equal constant wins. For
        // example, an all-uppercase copy of NO_PRODUCTS_STR still maps to NO_PRODUCTS unless an
        // earlier string matches it.
        if (description.equalsIgnoreCase(ERROR_SUCCESS_STR))
            return ERROR_SUCCESS;
        else if (description.equalsIgnoreCase(NO_PRODUCTS_STR))
            return NO_PRODUCTS;
        else if (description.equalsIgnoreCase(PRODUCT_NOT_FOUND_STR))
            return PRODUCT_NOT_FOUND;
        else if (description.equalsIgnoreCase(FEATURE_NOT_FOUND_STR))
            return FEATURE_NOT_FOUND;
        else if (description.equalsIgnoreCase(NO_FEATURES_INFORMATION_STR))
            return NO_FEATURES_INFORMATION;
        else if (description.equalsIgnoreCase(END_OF_LIST_STR))
            return END_OF_LIST;
        else if (description.equalsIgnoreCase(NO_PRODUCT_IN_PATH_STR))
            return NO_PRODUCT_IN_PATH;
        else if (description.equalsIgnoreCase(WRONG_PATH_STR))
            return WRONG_PATH;
        else if (description.equalsIgnoreCase(PATH_NOT_ROOT_STR))
            return PATH_NOT_ROOT;
        else if (description.equalsIgnoreCase(ERROR_MORE_DATA_STR))
            return ERROR_MORE_DATA;
        else if (description.equalsIgnoreCase(PRODUCTS_NOT_DEFINED_STR))
            return PRODUCTS_NOT_DEFINED;
        else if (description.equalsIgnoreCase(NO_PATCHES_STR))
            return NO_PATCHES;
        else if (description.equalsIgnoreCase(PATCH_NOT_EXISTS_STR))
            return PATCH_NOT_EXISTS;
        else if (description.equalsIgnoreCase(PATCH_NOT_VALID_STR))
           return PATCH_NOT_VALID;
        else if (description.equalsIgnoreCase(SECURITY_ERROR_STR))
            return SECURITY_ERROR;
        else if (description.equalsIgnoreCase(NO_LIBRARY_STR))
            return NO_LIBRARY;
        else if (description.equalsIgnoreCase(NO_ORG_LIBRARY_STR))
            return NO_ORG_LIBRARY;
        else if (description.equalsIgnoreCase(WRONG_TIME_FORMAT_STR))
            return WRONG_TIME_FORMAT;
        else if (description.equalsIgnoreCase(WRONG_PARAMETER_STR))
            return WRONG_PARAMETER;
        else if (description.equalsIgnoreCase(NOT_SUPPORTED_OS_STR))
            return NOT_SUPPORTED_OS;
        else
            return  NO_ERROR_INFORMATION;
    }
}
