/*
 * Holds a page's server as an IP and a name. Equality covers both fields. Hand-written stream
 * methods send the IP through ExternalizerHelper and write the name as an object.
 */
package com.melsaro.rum.engine.common.sharedobjects;

import com.melsaro.rum.engine.common.sharedobjects.basic.IP;
import com.melsaro.rum.engine.common.utils.externalization.ExternalizerHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * This class holds the data for the server of a page
 */
public class Server implements Serializable, Externalizable
{
	private IP serverIp;
	private String serverName;
	
	/**
	 * Contructor
	 */
	public Server()
	{
	  // Defaults are IP 0 and an empty name rather than null, so equals, hashCode and toString
	  // work on a new instance.
	  serverIp = new IP(0);
	  serverName = "";
	}
  
  public Server (Server s)
  {
    serverIp = new IP(s.serverIp);
    serverName = s.serverName;
  }

	public String getServerName()
	{
		return serverName;
	}
	
	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	public IP getServerIp()
	{
		return serverIp;
	}
	
	public void setServerIp(IP serverIp)
	{
		this.serverIp = serverIp;
	}
   
   public boolean equals (Object obj)
   {
      // The cast has no type check, so a non-Server argument throws ClassCastException and a null
      // argument throws NullPointerException.
      Server s = (Server) obj;
      return (this.serverIp.equals(s.getServerIp()) && this.serverName.equals(s.getServerName()));
   }
   
   public int hashCode()
   {
      // Sums both hash codes, so servers that are equal get equal hashes, as equals requires.
      return (this.serverIp.hashCode() + this.serverName.hashCode());
   }
   
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		
		buf.append("Server{");
		buf.append("\nserverIp=" + serverIp);
		buf.append("\nserverName=" + serverName);
		buf.append("\n}");
		
		return buf.toString();
	}
	
   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException 
   {
	   // Reads in the order writeExternal writes: the IP first, then the name.
	   serverIp = (IP)ExternalizerHelper.readExternalRUMObject (in, RUMObjectTypes.IP);
	   serverName = (String)in.readObject();
   }

   public void writeExternal(ObjectOutput out) throws IOException 
   {
	   ExternalizerHelper.writeExternalRUMObject(serverIp, out);
	   out.writeObject(serverName);
   }   
}
