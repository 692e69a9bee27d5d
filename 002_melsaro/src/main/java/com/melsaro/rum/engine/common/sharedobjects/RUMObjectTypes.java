/*
 * Integer codes 100 to 105 name the six object kinds that RUMObjectFactory can create.
 */
package com.melsaro.rum.engine.common.sharedobjects;

public class RUMObjectTypes
{
	public final static int SERVER = 100;
	public final static int LOCATION = 101;
	public final static int ENDUSER = 102;
	public final static int PAGE = 103;
	public final static int IP = 104;
	public final static int RANGE = 105;
}
