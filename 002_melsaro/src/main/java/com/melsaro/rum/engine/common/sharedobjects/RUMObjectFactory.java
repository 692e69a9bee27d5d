/*
 * Turns a RUMObjectTypes code into a fresh instance of IP, Range, EndUser, Page, Server or
 * Location, built with that type's no-argument constructor.
 */
package com.melsaro.rum.engine.common.sharedobjects;

import com.melsaro.rum.engine.common.sharedobjects.basic.IP;
import com.melsaro.rum.engine.common.sharedobjects.basic.Range;
import com.melsaro.rum.engine.common.sharedobjects.messages.Page;

import java.io.Externalizable;

public class RUMObjectFactory
{
	public static Externalizable createRUMObject(int type)
	{
		Externalizable obj = null;

		switch(type)
		{
		  case RUMObjectTypes.IP:
			obj = new IP();
			break;

		  case RUMObjectTypes.RANGE:
			obj = new Range();
			break;

		  case RUMObjectTypes.ENDUSER:
			obj = new EndUser();
			break;

		  case RUMObjectTypes.PAGE:
			obj = new Page();
			break;

		  case RUMObjectTypes.SERVER:
			obj = new Server();
			break;

		  case RUMObjectTypes.LOCATION:
			obj = new Location();
			break;
			
		  // Any other code, including 0, returns null, so a caller must check the result.
		  default:
			break;	  
		}
		
		return obj;
	}
	
}
