package com.melsaro.install.wizard.panel;

import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.swing.SwingWizardUI;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanel;
import com.melsaro.install.util.IOUtils;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The user input panel screen for entering a user and group name, as well as
 * the option of creating a new group/user.
 */

public class CreateUserGroupPanelInputPanel extends UserInputPanel {
	
	
    
    
    /**
     * This method verifies the input and creates the user/group in the system
     * if necessary.
     */
    public boolean queryExit(WizardBeanEvent wizardBeanEvent) {
        // The base panel's own validation runs first. Its veto keeps the user on the panel.
        if (!super.queryExit(wizardBeanEvent)) {
            return false;
        }
         
        
        // On Windows the input is neither checked nor acted on, and the panel always lets the
        // wizard continue.
        if(SystemService.isWindows())
        {
            InstallUtils.logEvent(this, "ERR", "queryExit", 
                "CreateUserGroupPanelInputPanel is for unix use only. Set a platform condition on this panel. Input will be ignored.", 
                null);
            return true;    
        }
        
        
        // getFieldValue returns an empty string for a missing field, so a missing field is
        // rejected like a blank one.
        String user = getFieldValue("user").trim();
        String group = getFieldValue("group").trim();
                
        //If the fields are empty, give an error and prompt the user to
        //enter a user name and group name.
        if (user.length() == 0 || group.length() == 0) {
            showEmptyError();
            return false;
        }
                    
        boolean usr_exists = false;
        boolean grp_exists = false;
        
        // A read failure is only logged. usr_exists stays false, so the ypcat lookup still runs.
        try {
                        
            //read the passwd for that user name
            Vector passwdLines = IOUtils.loadFile("/etc/passwd");

            for (int i=0; i < passwdLines.size(); i++) {
                // StringTokenizer skips empty tokens, so a line starting with ":" yields its next
                // field as the name.
                StringTokenizer parser = new StringTokenizer((String)passwdLines.elementAt(i), ":");
                
                if (!parser.hasMoreElements()) 
                    continue;
                
                //the first entry is the user name
                String str = parser.nextToken().trim();

                
                // The match is exact after trimming, so names differing only in case count as
                // different.
                if (str.equals(user)) { //user name already exists
                    usr_exists = true;
                    break;
                }
            }

        } catch (IOException ex) {
            InstallUtils.logEvent(this, "ERR", "queryExit", 
                ex.getMessage(), ex); 
        }
        
        
        //if we didn't already find the user, try ypcat
        if (!usr_exists) {
            
            //Try to read the passwd file using ypcat since this user does not exist in /etc/passwd
            String[] cmdarray = { "ypcat", "passwd" };
            // If ypcat cannot be started, exec throws and the user is treated as not found.
            try {
    			Process proc = Runtime.getRuntime().exec(cmdarray);
    			BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
    			BufferedReader err = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
    			String line = new String();
      			String error = new String();
      			// The || short-circuits, so the error stream is read only after standard output
      			// returns null. Each pass handles one output line, or later one error line. The
      			// loop ends when both streams return null.
      			while ((in != null || err != null) && ((line = in.readLine()) != null || (error = err.readLine()) != null)) { 
  					if (line != null) {     						
	    				StringTokenizer parser = new StringTokenizer(line, ":");
	 					                
	 					if (!parser.hasMoreElements()) 
	                    	continue;
	                
		                //the first entry is the user name
		                String str = parser.nextToken().trim();
		                
		                if (str.equals(user)) { //user name already exists
		                    usr_exists = true;
		                    break;
		                }
      				}
					// While output lines are still being read, error keeps its initial zero-length
					// value, so nothing is logged until the error stream is reached.
					if(error != null && error.length() > 0) {
						InstallUtils.logEvent(this, "ERR", "queryExit",
						"ypcat ERROR: " + error, null);
					}
     			}
	    	} catch (IOException e) {
	    		InstallUtils.logEvent(this, "ERR", "queryExit", 
    					e.getMessage(), e);
          	}
    	}
    		    			
        // Group lookup follows the same order as the user lookup: the local file first, then ypcat
        // only if not found.
        try {
            
            //read the group file for the group name
            Vector groupLines = IOUtils.loadFile("/etc/group");

            for (int i=0; i < groupLines.size(); i++) {
                StringTokenizer parser = new StringTokenizer((String)groupLines.elementAt(i), ":");

                if (!parser.hasMoreElements()) 
                    continue;
                
                //the first entry is the group name
                String str = parser.nextToken().trim();
        
                if (str.equals(group)) { //group name already exists
                    grp_exists = true;
                    break;
                }
            }            

        } catch (IOException ex) {
            InstallUtils.logEvent(this, "ERR", "queryExit", 
                ex.getMessage(), ex); 
        }
        
        //If we didn't already find the group, try to read the group file using ypcat
        if(!grp_exists) {
        	String[] cmdarray = {"ypcat", "group"};
        	try {
    			Process proc = Runtime.getRuntime().exec(cmdarray);
    			BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
    			BufferedReader err = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
     			String line = new String();
      			String error = new String();
      			// The same reading order applies here: group output lines first, then error lines
      			// once output is exhausted.
      			while ((in != null || err != null) && ((line = in.readLine()) != null || (error = err.readLine()) !=null)) { 
  					if (line != null) {     						
	    				StringTokenizer parser = new StringTokenizer(line, ":");
	 					                
	 					if (!parser.hasMoreElements()) 
	                    	continue;
	                
		                //the first entry is the group name
		                String str = parser.nextToken().trim();
		                
		                if (str.equals(group)) { //group name already exists
		                    grp_exists = true;
		                    break;
		                }
    				}
					if(error != null && error.length() > 0) {
						InstallUtils.logEvent(this, "ERR", "queryExit",
						"ypcat ERROR: " + error, null);
					}
     			}
	    	} catch (IOException e) {
	    		InstallUtils.logEvent(this, "ERR", "queryExit", 
  					e.getMessage(), e);
          	}
     	}
        
        
        try {
            
            //If either the group or the user do not exist, display an 
            //error message that lets the user exit, re-select
            //or create the user/group
            if(grp_exists == false || usr_exists == false) {

            	// Only these three UIs can ask the question. Any other UI takes the silent branch,
            	// which ends the installation.
            	if((getWizard().getUI() instanceof AWTWizardUI) || (getWizard().getUI() instanceof ConsoleWizardUI) ||
                	(getWizard().getUI() instanceof SwingWizardUI)) {

                	String exit = resolveString(
                		"$L(com.melsaro.install.strings, EXIT_INSTALLATION)"
               	    );
               	    String selectNew = resolveString(
               	    	"$L(com.melsaro.install.strings, CreateUserGroupPanel.SelectNewUserGroup)"
               	    );
               	    String create = resolveString(
               	    	"$L(com.melsaro.install.strings, CreateUserGroupPanel.CreateUser)"
               	    );

               	    UserInputResponse resp = getWizard().getUI().userInputRequested(
               	            new UserInputRequest(
               	            	resolveString("$L(com.melsaro.install.strings, ERROR)"), 
               	            	resolveString("$L(com.melsaro.install.strings, CreateUserGroupPanel.UserGroupNotFound)"), 
               	            	4, 
					            new String[]{exit, selectNew, create}, 
					            exit
						)
					);

                    //exit the installer
                    if(resp.getResponse().equals(exit)) {
                    	// exit is called before returning, so the result only matters if exit
                    	// returns.
                    	getWizard().exit(0);
                    	return true;
                	//return to the user panel
                	} else if(resp.getResponse().equals(selectNew)) { 
                	        return false;
                	//anything but "create" stays on the panel
                	} else if (!resp.getResponse().equals(create)) {
               	    	return false;
               	   	}

            	//if it's a silent install, there is no way for the user
            	//to create the user/group via the UserInputResponse
            	} else  {
                    InstallUtils.logEvent(this, "ERR", "queryExit", 
                            "user or group does not exist on system.", 
                            null);
                	System.out.println("User or group specified in the silent response file do not exist. Installation cannot continue.");
					getWizard().exit(0);
					return false;
                }
            }
                
            //if the group does not exist, create the group
            if(grp_exists == false) {

            	InstallUtils.logEvent(this, "DBG", "queryExit", 
            	    "Creating new group " + group, null);            
            
                //This is a unix specific command; the group name is passed as a single argument
                String[] unixCommand = { "/usr/sbin/groupadd", group };
                
                Process process = Runtime.getRuntime().exec(unixCommand);
            	// waitFor blocks until groupadd finishes. A nonzero exit code keeps the user on
            	// the panel. On the next attempt the group is found and is not added again.
            	if(process.waitFor() != 0) {
                    InstallUtils.logEvent(this, "ERR", "queryExit", 
                	"Error adding group " + group, null);
                    showGeneralError("Error adding group " + group);
                    return false;
                } else {
                	InstallUtils.logEvent(this, "DBG", "queryExit", 
                	    "New group " + group + " created.", null);    	
                }                        	
            }
                
            //if the user does not exist, create the user
            if(usr_exists == false) {

            	InstallUtils.logEvent(this, "DBG", "queryExit", 
            	    "Creating new user " + user, null);            
 
                //This is a unix specific command; names are passed as single arguments
               	String[] unixCommand = { "/usr/sbin/useradd", "-g", group, user };
               	Process process = Runtime.getRuntime().exec(unixCommand);
               	// If useradd fails after groupadd succeeded, the group stays. A retry then creates
               	// only the user.
               	if(process.waitFor() != 0) {
                	InstallUtils.logEvent(this, "ERR", "queryExit", 
                	    "Error adding user " + user, null);
                	showGeneralError("Error adding user " + user);
                	return false;
                } else {
                	InstallUtils.logEvent(this, "DBG", "queryExit", 
                	    "New user " + user + " created.", null);
                }
            }
        } catch(Exception e) {
        	InstallUtils.logEvent(this, "ERR", "queryExit",e.getMessage(), e);
        	showGeneralError(e.getMessage());
        }
        return true;
    }

    /**
     * Show an empty string error.
     */
    private void showEmptyError() {
        getWizard().getUI().displayUserMessage(
            resolveString("$L(com.melsaro.install.strings, ERROR)"), 
            resolveString("$L(com.melsaro.install.strings, UserInputFieldStringValidator.error)"), 
            3
        );
    } 
    
    /**
     * Show a generic error with message.
     * 
     * @param message The error message.
     */
    private void showGeneralError(String message) {
        getWizard().getUI().displayUserMessage(
            resolveString("$L(com.melsaro.install.strings, ERROR)"), 
            resolveString("$L(com.melsaro.install.strings, GENERAL_ERROR, " + message + ")"), 
            3
        );
    } 
      
    /**
     * Retrieves the value of a specified field.
     * 
     * @param fieldName The name of the field to retrieve the value of.
     * @return String The value contained in this field.
     */
    private String getFieldValue(String fieldName) {
        UserInputField[] fields = getFields();
        // The first field with a matching name wins.
        for (int i = 0; i < fields.length; i++) 
            if (fields[i].getName().equals(fieldName)) 
                return fields[i].getValue();
        return "";
    }


    /**
     * The helper classes used by queryExit are registered with the builder here.
     */
    public void build(WizardBuilderSupport builder) {
        super.build(builder);

        try {

            // The Class object is looked up once and cached in a static field. Later builds reuse
            // it.
            builder.putClass(
                (systemServiceClass == null ?
                    (systemServiceClass = classForName("com.melsaro.install.util.SystemService"))
                : systemServiceClass).getName()
            );

            builder.putClass(
                (ioUtilsClass == null ?
                    (ioUtilsClass = classForName("com.melsaro.install.util.IOUtils"))
                : ioUtilsClass).getName()
            );

            builder.putClass(
                (installUtilsClass == null ?
                    (installUtilsClass = classForName("com.melsaro.install.util.InstallUtils"))
                : installUtilsClass).getName()
            );

        } catch (IOException ex) {
            builder.logEvent(this, "err", ex); 
        }
    }

    /**
     * The checked ClassNotFoundException becomes an Error, so the lookup can sit inside the
     * expressions in build.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class systemServiceClass;
    static Class ioUtilsClass;
    static Class installUtilsClass;

 
}
