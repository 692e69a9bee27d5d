/*
 * Defines a closed set of named constants, each holding the file name of a script ending in
 * ".txt", which callers pass around instead of raw strings. The private constructor limits
 * instances to the 22 constants declared here, and toString hands back the wrapped file name.
 */
package com.melsaro.rum.repository.managdb.mysqldb.sqlscipts;

/**
 * Summarized list of script names to be used with {@link ScriptLoader} to retrieve a script.
 *
 */
public class ScriptName {
	
	/**
	 * Table and schema creation scripts; each constant's file name matches its constant name plus
	 * ".txt".
	 */
	public final static ScriptName create_schema = new ScriptName ("create_schema.txt");
	public final static ScriptName create_table_events = new ScriptName ("create_table_events.txt");
	public final static ScriptName create_table_pages = new ScriptName ("create_table_pages.txt");
	public final static ScriptName create_table_response_snapshot =  new ScriptName ("create_table_response_snapshot.txt");
	public final static ScriptName create_table_persistence =  new ScriptName ("create_table_persistence.txt");
	public final static ScriptName create_table_dates_relations =  new ScriptName ("create_table_dates_relations.txt");
	public final static ScriptName create_table_configuration =  new ScriptName ("create_table_configuration.txt");
	public final static ScriptName create_table_rum_host_modules =  new ScriptName ("create_table_rum_host_modules.txt");
	public final static ScriptName create_table_rum_hosts =  new ScriptName ("create_table_rum_hosts.txt");
	public final static ScriptName create_table_rum_modules =  new ScriptName ("create_table_rum_modules.txt");
	public final static ScriptName create_table_rum_system =  new ScriptName ("create_table_rum_system.txt");
	public final static ScriptName create_table_sessions = new ScriptName("create_table_sessions.txt");
	public final static ScriptName create_table_open_sessions_events = new ScriptName("create_table_open_sessions_events.txt");
	public final static ScriptName create_table_enduser = new ScriptName("create_table_enduser.txt");
	public final static ScriptName create_table_request_snapshot = new ScriptName("create_table_request_snapshot.txt");

	
	/**
	 * User management scripts; the two add constants point at files whose names begin with
	 * "adding_", so the file name cannot be derived from the constant name.
	 */
	public final static ScriptName add_global_user = new ScriptName ("adding_global_user.txt");
	public final static ScriptName add_local_user =  new ScriptName ("adding_local_user.txt");
	public final static ScriptName drop_local_user = new ScriptName ("drop_local_user.txt");
	public final static ScriptName drop_global_user = new ScriptName ("drop_global_user.txt");
	public final static ScriptName update_global_user = new ScriptName ("update_global_user.txt");
	public final static ScriptName update_local_user = new ScriptName("update_local_user.txt");
	
	/**
	 * The only script here that neither creates a table nor manages a user.
	 */
	public final static ScriptName fulfill_modules_table = new ScriptName ("fulfill_modules_table.txt");
	
	/**
	 * The exact file name given at construction; it never changes afterwards.
	 */
	private final String myName;
	
	/**
	 * Private, so no code outside this class can add names beyond the constants above.
	 */
	private ScriptName (String value) {
		myName = value;
	}
	
	/**
	 * Returns the file name itself, so string concatenation with a constant yields, for example,
	 * "create_schema.txt".
	 */
	public String toString () {
		return myName;
	}
}
