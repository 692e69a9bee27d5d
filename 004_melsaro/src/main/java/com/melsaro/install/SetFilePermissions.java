/*
 * Collects an ordered list of FilePermissions entries and, at install time, turns each into shell
 * command lines written to setperm.tmp in the temp directory, without running them. Each entry
 * gives a recursive chmod line with its permission string and a recursive chown line only when
 * owner and group are both non-empty. Relative file names are prefixed with the resolved install
 * location. The file is created when absent and appended to otherwise, so lines already in it are
 * kept.
 */
package com.melsaro.install;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;
import java.util.Vector;

public class SetFilePermissions
extends ProductAction
{
	/**
	 * Order of this list is the order of the command lines written by install.
	 */
	private Vector permissions = new Vector();

	/**
	 * add permissions
	 * @param prm com.melsaro.install.FilePermissions
	 */
	public void addPermission( FilePermissions prm ) {
		permissions.addElement(prm);
	}
	/**
	 * remove permissions
	 * @param i int
	 */
	public void removePermission( int i ) {
		permissions.removeElementAt(i);
	}
	/**
	 * remove permissions
	 * @param prm com.melsaro.install.FilePermissions
	 */
	public void removePermission( FilePermissions prm ) {
		permissions.removeElement(prm);
	}
	/**
	 * Remove permissions
	 * @param i int[]
	 */
	public void removePermissions( int[] i ) {
		// Indices are resolved to entries before any removal, so removals cannot shift later
		// indices; removing {0,1} from [a,b,c] leaves [c], not [b].
		if (i != null && i.length > 0) {
			FilePermissions[] perms = new FilePermissions[i.length];
			for (int j = 0; j < i.length; j++) {
				perms[j] = getPermission(i[j]);
			}
			for (int k = 0; k < perms.length; k++) {
				removePermission(perms[k]);
			}
		}
	}
	public void setPermissions( FilePermissions[] prm ) {
		// Replaces the whole list; a null array leaves it empty.
		permissions.removeAllElements();
		if (prm != null) {
			for (int i = 0; i < prm.length; i++) {
				permissions.addElement(prm[i]);
			}
		}
	}
	public FilePermissions[] getPermissions() {
		int perms = permissions.size();
		// A new array each call, sized to the current count; the entries themselves are shared
		// with the list.
		FilePermissions[] f = new FilePermissions[perms];
		permissions.copyInto(f);
		return f;
	}
	/**
	 * get permissions
	 * @param i int
	 * @return com.melsaro.install.FilePermissions
	 */
	public FilePermissions getPermission( int i ) {
		return (FilePermissions)permissions.elementAt(i);
	}
	/**
	 * get permissions count
	 * @return int
	 */
	public int getPermissionsCount() {
		return permissions.size();
	}
	/**
	 * write the chmod / chown commands for the file permissions to setperm.tmp
	 */
	public void install( ProductActionSupport pas ) {
		String fPermFileName = new java.io.File(FileUtils.getTempDir(), "setperm.tmp").getPath();
		try {
			FileService fs = (FileService)getService("fileService");

			Vector vP = new Vector();

			String cmd1 = new String("chmod -fR");
			String cmd2 = new String("chown -fR");
			// Example: permission "755", file "bin", owner "topaz", group "users" gives "chmod -fR
			// 755 <installLocation>/bin" and "chown -fR topaz:users <installLocation>/bin".
			for( int i=0; i<permissions.size(); i++ ) {
				String szP = ((FilePermissions)permissions.elementAt(i)).getPermission();
				String szF = translateFileName(((FilePermissions)permissions.elementAt(i)).getFileName());
				vP.addElement( cmd1 + " " + szP + " " + szF );
				if(((FilePermissions)permissions.elementAt(i)).getOwner().length()>0 && ((FilePermissions)permissions.elementAt(i)).getGroup().length()>0 ){
					String szOwnerGroup=((FilePermissions)permissions.elementAt(i)).getOwner() + ":" + ((FilePermissions)permissions.elementAt(i)).getGroup();
					vP.addElement( cmd2 + " " + szOwnerGroup + " " + szF );
				}
			}
			String[] szP = new String[vP.size()];
			for( int i=0; i<vP.size(); i++ ) {
				szP[i] = (String)vP.elementAt(i);
				prn("appended to array: " + szP[i]);
			}
			// Creating or appending keeps earlier lines in the file instead of overwriting them.
			if( !fs.fileExists(fPermFileName) ) {
				fs.createAsciiFile(fPermFileName, szP);
			} else {
				fs.appendToAsciiFile(fPermFileName, szP);
			}
		} catch( ServiceException se ) {
			// Service failures are only logged, so install returns normally.
			logEvent( this, "Error", se.getMessage());
		}
	}

	// relative file names are resolved against the install location
	private String translateFileName(String fileName){
		// Only names starting with "/" count as absolute and are used unchanged.
		if(fileName.indexOf("/")==0){
			return fileName;
		}
		else{
			return resolveString("$P(installLocation)") + "/" + fileName;
		}
	}

	/**
	 * register the classes needed at install time
	 */
	public void build( ProductBuilderSupport pbs ) {
		try {
			// Registers the classes that install uses, so they are available at install time.
			pbs.putClass( FilePermissions.class.getName() );
			pbs.putClass( RuntimeLib.class.getName() );
		} catch(IOException ioe ) {
			pbs.logEvent(this,"err",ioe);
		}
	}

    // debug output, disabled
    private void prn(String s) {
    }
}
