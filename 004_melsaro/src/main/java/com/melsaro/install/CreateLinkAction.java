package com.melsaro.install;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;

import java.io.IOException;
import java.util.Vector;

/**
** CreateLinkAction - product action which creates symbolic links on install
** and removes them on uninstall. Relative paths are resolved against the
** install location.
**/
public class CreateLinkAction extends ProductAction{
	private Vector links = new Vector();
	public void addLink(Link link) {
        links.addElement(link);
    }

    public void removeLink(int index) {
        links.removeElementAt(index);
    }

    public void removeLink(Link link) {
        links.removeElement(link);
    }

    public void removeLinks(int [] indices) {
        if (indices == null || indices.length <= 0) 
			return;
        Link [] list = new Link[indices.length];
        for (int i = 0; i < indices.length; i++) {
            list[i] = getLink(indices[i]);
        }
        for (int i = 0; i < list.length; i++) {
            removeLink(list[i]);
        }
    }

    public void setLinks(Link [] array) {
        links.removeAllElements();
		if(array != null) { 
       		for(int i = 0; i < array.length; i++) 
				links.addElement(array[i]);
		}
    }

    public Link [] getLinks() {
        Link [] array = new Link[links.size()];
        links.copyInto(array);
        return array;
    }

    public Link getLink(int index) {
        return (Link)links.elementAt(index);
    }

	public int getLinksCount(){ return links.size(); } 

	/**
	* install - implementation of install method
	**/
	public void install( ProductActionSupport support ){
		String[] cmd = { "ln", "-sf", "", "" };
		for (int i=0;i<links.size();i++){
			cmd[2] = translateFileName(((Link)links.elementAt(i)).getTarget());
			cmd[3] = translateFileName(((Link)links.elementAt(i)).getLinkname());
			RuntimeLib.executeCommandLine(this,support,cmd,false,false);
		}
	}

	/**
	* uninstall - implementation of uninstall method
	**/

	public void uninstall( ProductActionSupport support ){
		
		String[] cmd = { "rm", "-rf" , ""};
		for (int i=0;i<links.size();i++){
			cmd[2] = translateFileName(((Link)links.elementAt(i)).getLinkname());
			RuntimeLib.executeCommandLine(this,support,cmd,false,false);
		}
	}

	/**
	* translateFileName - checks is file name full path or not and if
	* not then this method adds pre folder as $P(installLocation)
	**/
	private String translateFileName(String filename){
		if (filename.indexOf("/")==0){
			return filename;
		}
		else{
			return resolveString( "$P(installLocation)" )+"/"+filename;
		}
	}

	/**
	* build - implementation of the "build" method.
	* This method is called when the installer is built.
	*/
	public void build( ProductBuilderSupport support ) {
		try{
			support.putClass(Link.class.getName());
			support.putClass(RuntimeLib.class.getName());
		} catch(IOException e) { support.logEvent(this,"err",e); }
	}

	/**
	* debug output hook, does nothing
	**/
	private void prn(String s){
	}
}
