/*
 * Stand-in for setmngdb.jar's ErrorMessageFactory (the installed product's management-DB tool): the text of each exit
 * code of the SetManagementDB stand-in.
 */
package com.melsaro.topaz.setmanagementdb.errors;

public class ErrorMessageFactory {

    public static final int OK = 0;
    public static final int BAD_ARGUMENTS = 1;
    public static final int BAD_PORT = 2;
    public static final int UNKNOWN_HOST = 3;
    public static final int CANNOT_CONNECT = 4;
    public static final int TIMEOUT = 5;

    private static final String[] MESSAGES = {
        "The management database server answered.",
        "Wrong arguments. Usage: setmngdb create|connect MS-SQL|Oracle <comma-separated connection parameters>",
        "The database port is not a number from 1 to 65535.",
        "The database host is not known.",
        "Cannot connect to the database server: nothing answers on that host and port.",
        "The database server did not answer in time."
    };

    public static String getErrorMessage(int code) {
        if (code >= 0 && code < MESSAGES.length)
            return MESSAGES[code];
        return "Unknown error (" + code + ").";
    }
}
