/*
 * Runs a list of permission commands that sits one per line in setperm.tmp under the installer's
 * temp directory, and then deletes that file. Each line is split on spaces. A line whose first
 * word starts with "chown" is handled in-process by setting owner and group recursively through
 * the file service, and any other line goes to RuntimeLib as a command line. build registers the
 * file service and the helper classes the action needs when it runs.
 */
package com.melsaro.install;

import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

import java.io.IOException;
import java.util.StringTokenizer;

public class SetPermissionsWizardAction
extends WizardAction
{
	public void execute( WizardBeanEvent evt ) {
	    if(!SystemService.isSilentInstall(this)){
	    	getWizard().getUI().setBusy( resolveString("$L(com.melsaro.install.strings, SetPermissionsWizardAction.busy)") );
	    }
	    // The file containing all of the commands to execute
	    String fileSepChar = System.getProperty("file.separator");
		String fPermFileName = FileUtils.getTempDir();
		// remove trailing separator so we can append it
		if(fPermFileName.endsWith(fileSepChar)){
			// Drops a trailing separator so exactly one is added below, e.g. "/tmp/" becomes
			// "/tmp" and then "/tmp/setperm.tmp".
			fPermFileName = fPermFileName.substring(0, fPermFileName.length()-1);
		}
		
		fPermFileName += fileSepChar + "setperm.tmp";

		try {
			FileService fs = (FileService)getService("fileService");

			// A file that exists but fails the own-temp-file check is logged, and it is neither
			// run nor deleted.
			if( fs.fileExists( fPermFileName ) && !InstallUtils.isOwnTempFile( fs, fPermFileName ) ) {
				InstallUtils.logEvent(this, "ERR", "execute", "File " + fPermFileName + " belongs to another user; it is not run.");
			} else if( fs.fileExists( fPermFileName ) ) {
				String s[] = fs.readAsciiFile(fPermFileName);

				for(int i=0; i<s.length; i++ ) {
					// Each line has its own try, so one bad line is logged and the rest still run;
					// an empty line gives zero tokens, and tokens[0] then throws here.
					try {
						StringTokenizer st = new StringTokenizer( s[i], " ");
						String[] tokens = new String[st.countTokens()];
						int counter = 0;
						while( st.hasMoreTokens() ) {
							tokens[counter++] = st.nextToken();
						}

						if( tokens[0].startsWith("chown") ) {
							// Expects owner:group as the third word and the path as the fourth,
							// e.g. "chown -R root:sys /opt/x" passes ("/opt/x", "root:sys"); later
							// words are ignored.
							changeOwner( tokens[3], tokens[2] );
						} else {
							RuntimeLib.executeCommandLine(this, evt, tokens, true, true);
						}
					} catch( Exception e ) {
						InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(), e );
					}
				}
				// Reached after every line has been tried, even when some failed; a
				// ServiceException thrown earlier skips the deletion.
				fs.deleteFile( fPermFileName );
			} else {
				// no file to execute on
				InstallUtils.logEvent(this, "DBG", "execute", "File " + fPermFileName + " does not exist.");
			}
		} catch( ServiceException e ) {
			InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(), e );
		}
	}

	private void changeOwner( String file, String ownerGroup ) {
		try {
			FileService fs = (FileService)getService("fileService");
			StringTokenizer st = new StringTokenizer( ownerGroup, ":", false );
			String szUser = st.nextToken();
			// With no colon in ownerGroup this second nextToken throws, and the catch below logs
			// it.
			String szGroup = st.nextToken();

			chow( file, szUser, szGroup, fs );
		} catch( Exception e ) {
			InstallUtils.logEvent(this, "ERR", "changeOwner", e.getMessage(), e );
		}
	}

	// sets owner and group recursively
	private void chow(String sFile, String user, String grp, FileService fs) throws ServiceException {
		// Depth-first: every entry below a directory is changed before the directory itself.
		if( fs.isDirectory(sFile) ) {
			String sDirectoryFiles[] = fs.getDirectoryList(sFile, 2);
			int c = 0;
			while( c < sDirectoryFiles.length ) {
				chow( sFile + System.getProperty("file.separator") + sDirectoryFiles[c],
					  user, grp, fs );
				c++;
			}
		}
		fs.setFileOwner( sFile, user );
		fs.setFileOwnerGroup( sFile, grp );
	}

	public void build( WizardBuilderSupport wbs ) {
		wbs.putRequiredService( "fileService" );
		try {
			wbs.putClass( Profiler.class.getName() );
			wbs.putClass( RuntimeLib.class.getName() );
			wbs.putClass( InstallUtils.class.getName() );
			wbs.putClass( SystemService.class.getName() );
		} catch (IOException ioe) {
			wbs.logEvent(this, "err", ioe);
		}
	}
}
