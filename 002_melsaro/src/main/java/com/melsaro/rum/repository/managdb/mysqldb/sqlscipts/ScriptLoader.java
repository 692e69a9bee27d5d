package com.melsaro.rum.repository.managdb.mysqldb.sqlscipts;

import com.melsaro.rum.engine.common.log.LogFactory;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;

import org.apache.log4j.Category;

/**
 * Reads SQL scripts bundled under PATH and optionally fills in MessageFormat placeholders.
 */
public class ScriptLoader {

	private final static String PATH = "/com/melsaro/rum/repository/managdb/mysqldb/sqlscipts/mysql/";
	
	StringBuffer buff = new StringBuffer (200);
	private static Category log = LogFactory.getEasyLog(ScriptLoader.class);
	
	/**
	 * Will load a script from file and use {@link MessageFormat} to inject external data into it. 
	 * See rules of {@link MessageFormat}
	 * @param scriptName name of the script file that exists under the {@value #PATH} folder
	 * @param parametersToInsert data that will be injected to the script. Will be used like {@link MessageFormat}
	 * You can also leave it null if you don't need to inject data.
	 * @return the script ready to be used.
	 * @throws IOException
	 */
	public String loadScript (ScriptName scriptName, Object[] parametersToInsert)	throws IOException {

		// The resource path is absolute on the classpath, so the enum name must match the file
		// name under PATH exactly.
		String scriptWithPath = new StringBuffer ().append (PATH).append (scriptName.toString()).toString(); 
		InputStream inputStream = getClass().getResourceAsStream(scriptWithPath); 	
		
		if (null == inputStream) {						
			log.error(new StringBuffer ("Script file '").append(scriptName).append("' not found.").toString());						
			throw new FileNotFoundException(new StringBuffer ("Script not found:").append(scriptWithPath).toString());
		}
		
		// The buffer is reused across calls, so it is cleared here or the previous script would be
		// prepended.
		buff.setLength(0);
		
		BufferedReader reader = new BufferedReader (new InputStreamReader (inputStream));
		String line;
		// Line breaks are normalized to "\n", and the result always ends with one when the file
		// has any line.
		while (null != (line = reader.readLine())) 				
			buff.append(line).append("\n");
		
		String sqlScript = buff.toString(); 
		
		// With parameters, the whole text follows MessageFormat rules: a literal single quote in
		// the SQL must be written as two, and a brace starts a placeholder. With null, the text is
		// returned unchanged.
		if (null != parametersToInsert) {
			MessageFormat formatter = new MessageFormat (sqlScript);				
			sqlScript = formatter.format(parametersToInsert);			
		}
		
		return sqlScript;
	}
	
	public static void main(String[] args) {
		
		// These values fill placeholders {0} and {1} in every script loaded below.
		Object[] arguments = {"rum_repository", "_2"};
		try {
			ScriptLoader scriptLoader = new ScriptLoader();
			
			System.out.println (scriptLoader.loadScript (ScriptName.create_schema, arguments));
			System.out.println (scriptLoader.loadScript (ScriptName.create_table_events, arguments));
			System.out.println (scriptLoader.loadScript (ScriptName.create_table_pages, arguments));
			System.out.println (scriptLoader.loadScript (ScriptName.create_table_response_snapshot, arguments));
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	
}
