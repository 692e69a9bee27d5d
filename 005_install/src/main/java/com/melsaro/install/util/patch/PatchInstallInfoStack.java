/*
 * Keeps an ordered record of installed patches in a map from 1-based position keys to
 * PatchInstallInfo entries, and uses it as a stack whose top is the entry keyed by the map size.
 * Pushing adds a patch at size+1 unless an entry with the same UID, compared ignoring case, is
 * already present; popping and peeking use the size as the key. getPatchesRequiredForUninstall
 * scans the keys in order to find a patch and returns a new stack of every patch pushed after it.
 * writeStack serializes the whole object to a file, and readStack replaces the map with the one
 * read from such a file.
 */
package com.melsaro.install.util.patch;

import com.melsaro.install.util.InstallUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PatchInstallInfoStack implements Serializable {

	/**
	 * Keys are Integer positions 1..size with no gaps, because pushes only add key size+1 and pops
	 * only remove key size; every lookup by position here relies on that.
	 */
	private Map patchInfoMap = new HashMap(0);

	

	public PatchInstallInfo getPatchByKey(int key) throws Exception {
		Integer patchKey = new Integer(key);
    
		Object element = patchInfoMap.get(patchKey);
		
		// A missing key gives null, which fails the instanceof test, so an absent position throws
		// instead of returning null.
		if( !(element instanceof PatchInstallInfo) ){
    		throw new Exception("unexpected element in the stack.");
		}else {   		
			return (PatchInstallInfo)element;
		}  	
	}

	public PatchInstallInfo popLastPatch() throws Exception {

		// The top entry is keyed by the size; on an empty map key 0 is absent, so the pop throws.
		Integer key = new Integer(patchInfoMap.size());		    
		Object element = patchInfoMap.remove(key);
		if( !(element instanceof PatchInstallInfo) ){
    		throw new Exception("unexpected element in stack....");
		}else {   		
			return (PatchInstallInfo)element;
		}
	}

	public PatchInstallInfo peekLastPatch() throws Exception {
		
		return getPatchByKey(patchInfoMap.size());
	}

	public void pushLastPatch(PatchInstallInfo currentPatch){
		
		if (currentPatch == null){
			throw new IllegalArgumentException("failed to pushLastPatch: null currentPatch");
		}	
		
		try{
			// For example, with three entries the new patch goes under key 4.
			Integer key = new Integer(patchInfoMap.size() + 1);
			//  making sure that no such element exists.
			if( getPatchKey(currentPatch) == 0){	
				patchInfoMap.put(key, currentPatch);
			}else {
				InstallUtils.logEvent(this, "ERR", "pushLastPatch", 
					"Current patch is already registered");					
			}			
		}
		catch (Exception e){
			// Exceptions are only logged, so a caller can tell a failed push apart only through
			// getLength.
			InstallUtils.logEvent(this, "ERR", "pushLastPatch", e.getMessage(), e);
		}
	}

	public boolean isLastPatch(PatchInstallInfo currentPatch) throws Exception {
		if (currentPatch == null) {
			throw new IllegalArgumentException("failed to isLastPatch: null currentPatch");
		}	
		
		// On an empty stack getPatchByKey throws, since key 0 is absent.
		PatchInstallInfo patchInstallInfo = getPatchByKey(patchInfoMap.size());
		if (patchInstallInfo.getPatchUID().compareToIgnoreCase(currentPatch.getPatchUID()) == 0) {
			return true;
		}
		else {
			return false;
		}
	}

	public int getLength(){
		return patchInfoMap.size();
	}

	/**
	* Getting all the dependant patches of the current patch.
	*/
	public PatchInstallInfoStack getPatchesRequiredForUninstall(PatchInstallInfo currentPatch){

	    if (currentPatch == null){
	      throw new IllegalArgumentException("failed to getAllLastPatches: null currentPatch");
	    }
	    try{
	      String currentPatchUID = new String("");
	      PatchInstallInfo patchInstallInfo = null;
	      PatchInstallInfoStack patchInstallInfoStack = new PatchInstallInfoStack();
	      int currentPatchKey = 0;
	      int i = 1;
	      
	      // The first pass stops at the first position whose UID matches ignoring case.
	      while( (i <= patchInfoMap.size()) && (currentPatchKey == 0) ){
	        patchInstallInfo = getPatchByKey(i);
	        if(patchInstallInfo.getPatchUID().compareToIgnoreCase((currentPatch.getPatchUID())) == 0 ){
	          currentPatchKey = i;
	        }
	        ++i;
	      }

	      // If the patch is absent, the start lies past the end and the result is empty; with five
	      // entries and a match at key 2, keys 3, 4 and 5 are copied in their push order.
	      i = (currentPatchKey == 0) ? patchInfoMap.size() + 1 : currentPatchKey +1;
	      while( i <= patchInfoMap.size() ){
	        patchInstallInfo = getPatchByKey(i);
	        patchInstallInfoStack.pushLastPatch(patchInstallInfo);
	        ++i;
	      }
	      return patchInstallInfoStack;
	    }
	    catch (Exception e){
	      InstallUtils.logEvent(this, "ERR", "getPatchesRequiredForUninstall", e.getMessage(), e);
	      // Failure gives null, not an empty stack.
	      return null;
	    }
	}

	public void writeStack(String fileName) {
		
		if (fileName == null || fileName.length() == 0)
			throw new IllegalArgumentException("failed to write: null fileName");
		
		FileOutputStream out = null;
		try {			
			// The object is serialized into memory first, so a serialization failure happens
			// before the file is opened or truncated.
			ByteArrayOutputStream buf = new ByteArrayOutputStream();			
			ObjectOutputStream objectOut = new ObjectOutputStream(buf);
			
			objectOut.writeObject(this);
			
			File file = new File(fileName);

			// Parent directories are created only when the file itself does not exist yet.
			if (!file.exists()){
				File fileDir = file.getAbsoluteFile().getParentFile();
				fileDir.mkdirs();
			}
			out = new FileOutputStream(fileName);
			out.write(buf.toByteArray());
		}
		catch (Exception e){
			// Write failures are logged and not thrown to the caller.
			InstallUtils.logEvent(this, "ERR", "writeStack", e.getMessage(), e);
		}
		finally{
			try{
				if (out != null){
					out.close();
				}
			}
			catch (IOException e){
				InstallUtils.logEvent(this, "ERR", "writeStack", e.getMessage(), e);
			}
		}
	}

	public void readStack(String fileName) throws Exception {
		
		if (fileName == null || fileName.length() == 0)
			throw new IllegalArgumentException("failed to read: null fileName");
		
		
		ObjectInputStream in = null;
        try {
        	File file = new File(fileName);
        	// A missing file leaves the current map unchanged and is not treated as an error.
        	if (file.exists()) {	          
        		in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));						
        		Object object = in.readObject();  			   			
					
        		if(!(object instanceof PatchInstallInfoStack)) {
        			throw new Exception("unexpected file.");
        		}
				// Only the map is taken from the loaded object, replacing all of this instance's
				// entries.
				this.patchInfoMap = ((PatchInstallInfoStack)object).patchInfoMap;
				
				InstallUtils.logEvent(this, "DBG", "readStack", "Read install information successfully");				
			}
			else{
				InstallUtils.logEvent(this, "DBG", "readStack", "file " + fileName + " does not exist");				
			}
        	
        }
        catch (Exception e){
        	StringBuffer err = new StringBuffer();
        	err.append("readStack failed: ").append(e.toString());        	
        	InstallUtils.logEvent(this, "ERR", "readStack", err.toString());
        	// After logging, the failure is rethrown with the original exception's text.
        	throw new Exception(err.toString());
        }
        finally {
        	try{
        		if (in != null) in.close(); 
        	}
        	catch (IOException e){
        		InstallUtils.logEvent(this, "ERR", "readStack", e.getMessage(), e);
		    }
       }
	}

	public String toString() {		
		String s = new String("");
		
		try{
			// Entries are listed in key order, each in square brackets.
			for (int i = 1; i <= patchInfoMap.size(); i++){
				s = s + "[" + getPatchByKey(i).toString() + "]";				
			}			
		}
		catch (Exception e) {
			InstallUtils.logEvent(this, "ERR", "toString", e.getMessage());	
		}
		return s;
	}


  public int getPatchKey(PatchInstallInfo currentPatch) throws Exception{

    if (currentPatch == null){
      throw new IllegalArgumentException("failed to getPatchKey: null currentPatch");
    }
    try {
		  PatchInstallInfo patchInstallInfo = null;
    	for (int i = 1; i <= patchInfoMap.size(); i++){    		
    		patchInstallInfo = getPatchByKey(i);
    		if (patchInstallInfo.getPatchUID().compareToIgnoreCase(currentPatch.getPatchUID()) == 0){
    			return i;
    		}
		  }
      // 0 means not found, since valid positions start at 1; errors also give 0.
      return 0;
    }
    catch (Exception e) {
		  InstallUtils.logEvent(this, "ERR", "getPatchKey", e.getMessage(), e);
      return 0;
    }
  }  
  
	public static void main(String[] args) {		
		try{										
			// Arguments 0 to 3 build the patch and argument 4 is the stack file path; a missing
			// file leaves the stack empty before the push.
			PatchInstallInfo currentPatch = new PatchInstallInfo(args[0], args[1], args[2],args[3]);
			PatchInstallInfoStack patchInstallInfoStack = new PatchInstallInfoStack();
			patchInstallInfoStack.readStack(args[4]);
			
			patchInstallInfoStack.pushLastPatch(currentPatch);
			System.out.println("Before:\n" + patchInstallInfoStack);
			patchInstallInfoStack.writeStack(args[4]);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
}
