/*
 * Maps integer result codes to message ID strings by array position, and returns a fixed
 * unknown-error ID for out-of-range codes.
 */
package com.melsaro.install.util;

public class MessageMaps {

	private static String[] mngDBMessageID = {
		"SETMNGDB_SUCCESS", "SETMNGDB_DB_EXISTS", "SETMNGDB_NO_CONNECTION",
			"SETMNGDB_PROBLEM_CONNECTING_TO_TOFAZ_INFRA_INI",
			"SETMNGDB_PROBLEM_CONNECTING_TO_INSTALL_INI",
			"SETMNGDB_CANNOT_UPDATE_SYSTEM_KEYS",
			"SETMNGDB_NOT_ALL_PARAMETERS_SENT",
			"SETMNGDB_PROBLEM_CONNECTING_TO_SQL_SCRIPT_FILE",
			"SETMNGDB_PROBLEM_IN_CREATING_SCHEMA"
	};

	public static int getMngDBMessageIDLength() {
		return mngDBMessageID.length;
	}

	/**
	 * 0 gives SETMNGDB_SUCCESS, and with nine entries both 9 and -1 fall outside and give
	 * SETMNGDB_UNKNOWN_ERROR.
	 */
	public static String getMngDBMessageID( int ind ) {
		if( ind < 0 || ind >= mngDBMessageID.length )
			return "SETMNGDB_UNKNOWN_ERROR";
		return mngDBMessageID[ind];
	}
}
