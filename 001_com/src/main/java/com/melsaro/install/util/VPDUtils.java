/*
 * Loads installed-software records from a vpd.properties file in the user's home directory into a
 * static two-level Hashtable and answers queries about them. readVPD splits each key=value line
 * into '|'-separated fields and builds the objects with the load* helpers. insertIntoVPD then
 * files each SoftwareObject under its key and an Integer instance number. The public lookups by
 * product name call init first while initialized is false, collect UIDs with
 * getAllSoftwareObjectUIDs, and pick the newest object per UID through
 * getNextNewestSoftwareObject. The lower-level lookups read vpd directly, so init must have run
 * before them.
 */
package com.melsaro.install.util;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.SoftwareVersion;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class deals with VPD
 * 
 *
 */
public class VPDUtils
{
	/**
	  * An object through which the types that recorded in the VPD database and the records
	  * themselves are obtained.
	  */
		private static Hashtable vpd;
				
	/**
    * Handles the loading/initialization of the VPDUtils state.
    */
    public static void            init() 
    {
        // Replaces the whole table before reading, so entries added earlier through insertIntoVPD
        // are dropped and the file alone defines the state afterwards.
        vpd = new Hashtable();
		// first reads the VPDfile 
		readVPD();     
    } //init()
    
	/**
      * Returns <b>true</b> only if a product was found in the VPD.
      *
      * @param productName the product we're looking for.
      * @return <b>boolean</b> - true if product installed; false otherwise.
      */
    public static boolean           isProductInstalled(String productName) throws MPException
    {
        // While initialized is false, every call reloads vpd from the file, so the answer reflects
        // the file's contents at the time of the call.
        if (!initialized)
            init();
        try
        {
            String []uids = getAllSoftwareObjectUIDs();
            for (int i = 0; i < uids.length; i++)
            {                
                // Only the newest object of each UID, by key order, is compared by name; older
                // instances of the same UID are never checked.
                SoftwareObject soft = getNewestSoftwareObject(uids[i]);
                if (productName.equals(soft.getName()))
                    return true;
            }
        }
        catch (Exception ioe)
        {
            // Any failure, checked or runtime, is rethrown as MPException built from its message
            // alone.
            throw new MPException(ioe.getMessage());
        }
        return false;
    } //isProductInstalled()
    

	/**
      * Returns the version of a product.
	  * Note: if more then one product is installed returns the version of the first product installed.
      * @param productName the product we're looking for.
	  * @param alternateName the name to look for instead of productName, if not null.
      * @return <b>String</b> - version in string format.
      */
    public static String             getProductVersion(String productName, String alternateName) throws MPException
    {
        if (!initialized)
            init();
        try
        {
            String []uids = getAllSoftwareObjectUIDs();
            for (int i = 0; i < uids.length; i++)
            {                
                SoftwareObject soft = getNewestSoftwareObject(uids[i]);
				// A non-empty alternateName replaces productName entirely. For example, ("prodA",
				// "prodB") searches only for "prodB", while ("prodA", "") or ("prodA", null)
				// searches for "prodA".
				if (alternateName == null || alternateName.length() == 0)
				{
					if (soft.getName().equals(productName)){
						// The first match in Hashtable enumeration order wins, and that is not
						// insertion order, so when several UIDs share a name, which one answers is
						// unspecified.
						return soft.getKey().getVersion().toString();
					}
				}
				else
				{ 
					if (soft.getName().equals(alternateName))
						return soft.getKey().getVersion().toString();
				}

            }
        }
        catch (Exception ioe)
        {
            throw new MPException(ioe.getMessage());
        }
        // Reached when no newest object matches; unlike isProductInstalled, absence is reported by
        // an exception rather than a false value.
        throw new MPException("The product specified in function call was not found.");
    } //getProductVersion()    
        
	
	/**
      * Returns the version of a product as its four numeric parts.
	  * Note: if more then one product is installed returns the version of the first product installed.
      * @param productName the product we're looking for.
	  * @param alternateName the name to look for instead of productName, if not null.
      * @return <b>int[]</b> - the four version parts.
      */
    public static int[]             getProductVersionEx(String productName, String alternateName) throws MPException
    {
		String version_string = getProductVersion(productName, alternateName);
		StringTokenizer st = new StringTokenizer(version_string, ".");
		if (st.countTokens() != 4)
			throw new MPException("Bad version format");
		int version[] = new int[4] ;
		// A non-numeric part such as "5.1.0.b" makes Integer.parseInt throw NumberFormatException,
		// which reaches the caller unwrapped.
		version[0] =  Integer.parseInt(st.nextToken());
		version[1] =  Integer.parseInt(st.nextToken());
		version[2] =  Integer.parseInt(st.nextToken());
		version[3] =  Integer.parseInt(st.nextToken());
		return version;		
      
    } //getProductVersionEx()    
    

    /**
      * Returns the display name of a product.
	  * Note: if more then one product is installed returns the display name of the first product installed.
      * @param productName the product we're looking for.
      * @return <b>String</b> - the display name.
      */
    public static String             getDisplayName(String productName) throws MPException
    {
        if (!initialized)
        init();
        try
        {
            String []uids = getAllSoftwareObjectUIDs();
            for (int i = 0; i < uids.length; i++)
            {                
                SoftwareObject soft = getNewestSoftwareObject(uids[i]);
                // Matches on the internal name and returns the display name, which was read from
                // the second value field of the file.
                if (soft.getName().equals(productName))
                    return soft.getDisplayName();
          
            }
        }
        catch (Exception ioe)
        {
            throw new MPException(ioe.getMessage());
        }
        throw new MPException("The product specified in function call was not found.");
    } //getDisplayName()   


	/**
      * Returns the path of a product.
	  * Note: if more then one product is installed returns the path of the first product installed.
      * @param productName the product we're looking for.
      * @return <b>String</b> - the install location.
      */
    public static String             getProductPath(String productName) throws MPException
    {
        if (!initialized)
            init();
        try
        {            
            String []uids = getAllSoftwareObjectUIDs();
            for (int i = 0; i < uids.length; i++)
            {                
                SoftwareObject soft = getNewestSoftwareObject(uids[i]);
                // Returns the install location exactly as read from the file; readVPD inserts with
                // locallyInstalled false, so it is not recomputed from a product tree.
                if (soft.getName().equals(productName))
                    return soft.getInstallLocation();
          
            }
        }
        catch (Exception ioe)
        {
            throw new MPException(ioe.getMessage());
        }
        throw new MPException("The product specified in function call was not found.");
    } //getProductPath()    
    
   /**
     * Returns the features of an installed product.
     * 
     * @param productName the product we're looking for.
     * @return <b>String</b> - string of all features, comma separated.
     */
    public static String    getFeaturesList(String productName) throws MPException
    {
        if (!initialized)
            init();
        // Stays "" when the product exists but no object names it as a parent.
        String features = "";
        try
        {            
                String []uids = getAllSoftwareObjectUIDs();
                String rootUid = "";
                // The loop condition stops the UID scan once rootUid is set, because the break
                // only leaves the inner loop. Every instance of each UID is examined here, not
                // just the newest.
                for (int i = 0; i < uids.length && rootUid.length() == 0; i++)
                {
                SoftwareObject []comps = getSoftwareObjects(uids[i]);
                for (int j = 0; j < comps.length; j++)
                {
                    SoftwareObject so = comps[j];
                    if (so.getName().equals(productName))
                    {
                        // Only the UID is kept, so objects are later matched against any parent
                        // entry carrying this UID, whatever its version or instance.
                        rootUid = so.getKey().getUID();
                        break;
                    }
                        }
                }

                if (rootUid.length() == 0)
                    throw new MPException("The product specified in function call was not found.");

                // Second pass over every object of every UID. Each parent entry whose UID equals
                // rootUid appends that object's name, so an object listing the root twice appears
                // twice, and each instance of a feature adds its name. Example: if A and B list
                // root R, the result is "A,B" in enumeration order.
                for (int i = 0; i < uids.length; i++)
                {
                    SoftwareObject []comps = getSoftwareObjects(uids[i]);
                    for (int r = 0; r < comps.length; r++)
                    {
                        // is the root one of its parents?
                        SoftwareObjectKey []parents = comps[r].getParents();
                        for (int k = 0; k < parents.length; k++)
                        {
                            if (parents[k].getUID().equals(rootUid)){
                                // A comma is added only between names, never before the first one.
                                if (features.length() > 0)
                                    features += ",";                        
                            features +=comps[r].getName();
                    }
                }
                }
                }

        }
        catch (ServiceException se)
        {
            // Only ServiceException is converted here; runtime failures and the not-found
            // MPException above leave the method as thrown.
            throw new MPException(se.getMessage());
        }
            return features;
    }

    
    /**
     * Returns a comma-separated list of products that are stored in the VPD as installed.
     * @return <b>String</b> - comma-separated products list.
     * @throws MPException
     */
    public static String    getProductList() throws MPException
    {
        if (!initialized)
            init();
        String products = "";
        try
        {            
            String []uids = getAllSoftwareObjectUIDs();
            for (int i = 0; i < uids.length; i++)
            {
                SoftwareObject []comps = getSoftwareObjects(uids[i]);
                for (int j = 0; j < comps.length; j++)
                {
                    SoftwareObject so = comps[j];
                                SoftwareObjectKey []parents = so.getParents();
                                for (int k = 0; k < parents.length; k++)
                        {
                                        // An object counts as a product when one of its parent
                                        // keys carries its own UID. For example, UID U with
                                        // parents [U] is listed, while UID F with parents [U] is
                                        // not. Each such parent entry and each instance adds the
                                        // name again.
                                        if (parents[k].getUID().equals(so.getKey().getUID())){                                                                                                
                        
                            if (products.length() > 0)
                                products += ",";                        
                        products +=so.getName();
                                        }
                                }
                }
            }
        }
        catch (ServiceException se)
        {
            throw new MPException(se.getMessage());
        }
        return products;
    } // getProductList()
    
    
	/**
	 * Returns each distinct UID once, in the order first met while enumerating vpd. Deduplication
	 * uses Vector.contains, a linear scan, so the work grows with the square of the entry count.
	 * vpd must already be set by init, or vpd.keys() throws NullPointerException.
	 */
	public static String[] getAllSoftwareObjectUIDs() throws ServiceException
    {
			Vector uids = new Vector();
                        Enumeration keys = vpd.keys();
                        while (keys.hasMoreElements())
                        {
                                SoftwareObjectKey key = (SoftwareObjectKey)keys.nextElement();
                                Hashtable comps = (Hashtable)vpd.get(key);
                                Enumeration compVals = comps.elements();
                                
								while (compVals.hasMoreElements())
								{
                                        SoftwareObject val = (SoftwareObject)compVals.nextElement();
                                        String uid = val.getKey().getUID();
                                        if (!(uids.contains(uid))){
                                        	uids.addElement(uid);
                                        }
                                }
							}
                        String []res = new String[uids.size()];
                        uids.copyInto(res);
                        return res;
    }

    /**
     * Gives the largest instance number stored under key, or -1 if key is absent or has no
     * entries. Integer.MAX_VALUE as the bound admits every smaller instance.
     */
    public static int getNewestInstance(SoftwareObjectKey key) throws ServiceException
    {
            return getNextNewestInstance(key, Integer.MAX_VALUE);
    }


	

    public static SoftwareObject getNewestSoftwareObject(String uid) throws ServiceException
    {
            // A null prev means no upper bound, so this yields the object with the greatest key
            // among all objects of the UID, or null when there are none.
            return getNextNewestSoftwareObject(uid, null);
    }

 
    /**
     * Keeps the largest instance strictly below upToInstance. Example: with instances 1, 2 and 5,
     * a bound of 5 gives 2 and a bound of 1 gives -1. Feeding each result back in as the next
     * bound walks the instances from newest to oldest.
     */
    public static int getNextNewestInstance(SoftwareObjectKey key, int upToInstance) throws ServiceException
    {
            int newestInstance = -1;
       	Hashtable comps = (Hashtable)vpd.get(key);
            if (comps != null)
            {
                    Enumeration compVals = comps.elements();
                    while (compVals.hasMoreElements())
                    {
                            // get the version/instance.
                            SoftwareObject val = (SoftwareObject)compVals.nextElement();                            
                            int newInstance = val.getKey().getInstance();
                            if (newInstance < upToInstance && newInstance > newestInstance)
                                    newestInstance = newInstance;
                    }
            }
            return newestInstance;
    }

   

    public static SoftwareObject getNextNewestSoftwareObject(SoftwareObject prev) throws ServiceException
    {
            // Callers walk older versions by passing the previous result back in; a null prev is
            // rejected with a ServiceException carrying a localized message instead of falling
            // through to the newest object.
            if (prev == null)
                    throw new ServiceException(
                            315, 
                            LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaRegistryServiceImpl.nullParameterNotAllowed"));
            return getNextNewestSoftwareObject(prev.getKey().getUID(), prev);
    }

  
/**
 * Among all objects sharing uid, this selects the one with the greatest key that is still strictly
 * below prev's key, or the greatest overall when prev is null. If prev belongs to another UID,
 * nothing is scanned and null is returned.
 */
private static SoftwareObject getNextNewestSoftwareObject(String uid, SoftwareObject prev) throws ServiceException
    {
            SoftwareObject res = null;
            SoftwareObject []comps = getSoftwareObjects(uid);
            SoftwareObjectKey prevKey = null;
            if (prev != null)
                    prevKey = prev.getKey();

            // validate against the UID parameter.
            if (prevKey == null || prevKey.getUID().equals(uid))
            {
                    for (int i = 0; i < comps.length; i++)
                    {
                try
                            {
                                    SoftwareObjectKey compKey = comps[i].getKey();
                                    // The >= test lets a later object with an equal key replace an
                                    // earlier one, so ties go to the last in the array. Objects
                                    // whose keys reject comparison with OperationRejectedException
                                    // are silently skipped.
                                    if ((prevKey == null || compKey.compareTo(prevKey) < 0) && (res == null || compKey.compareTo(res.getKey()) >= 0))
                                            res = comps[i];
                            }
                            catch (OperationRejectedException e)
                            {
                            }
                    }
            }
            return res;
    }

    /**
     * Get the software object with the given key.
     */
    public static SoftwareObject getSoftwareObject(SoftwareObjectKey key) throws ServiceException
    {
            SoftwareObject res = null;
            // instance 0 means no specific instance was given
            if (key.getInstance() == 0)
            {
          		// Instance 0 returns the first publicly shareable object in the inner table's
          		// enumeration order; if none is shareable, the result is null even though entries
          		// exist.
          		Hashtable comps = (Hashtable)vpd.get(key);
                if (comps != null)
                {
                        Enumeration compVals = comps.elements();
                        while (res == null && compVals.hasMoreElements())
                        {
                                // will probably return the first instance. that's fine.
                                SoftwareObject val = (SoftwareObject)compVals.nextElement();
                                if (val.isPubliclyShareable())
                                        res = val;
                        }
                }
            }
            else
            {
   
        // With a specific instance, the entry stored under exactly that instance number is
        // returned, or null.
        res = getFromVPD(key);
            }
            return res;
    }


    private static SoftwareObject getFromVPD(SoftwareObjectKey key)
    {
            SoftwareObject comp = null;

           	Hashtable comps = (Hashtable)vpd.get(key);
            if (comps != null)
            {
                    // Inner tables are keyed by Integer instance numbers, as written by
                    // insertIntoVPD.
                    comp = (SoftwareObject)comps.get(new Integer(key.getInstance()));                    
            }
            return comp;
    }

  /**
     * Gets the software object with the given UID that is installed in a specific root.
     */
    public static SoftwareObject getSoftwareObject(String uid, String rootDir) throws ServiceException
    {
            SoftwareObject res = null;
            // Returns the first object of uid, in getSoftwareObjects order, whose install location
            // FileUtils.comparePaths considers equal to rootDir, or null if none does.
            SoftwareObject []comps = getSoftwareObjects(uid);
            for (int i = 0; i < comps.length && res == null; i++)
            {
                    // if this software object points to the desired root directory, take it.
            	try
        		{
                	if (comparePaths(comps[i].getInstallLocation(), rootDir))        
                		res = comps[i];
        		}
        		catch (ServiceException e){
        			if (FileUtils.comparePaths(comps[i].getInstallLocation(), rootDir)) 
        				res = comps[i];
        		}

            }
            return res;
    }
    
	private static  boolean comparePaths(String s1, String s2 ) throws ServiceException{
		return FileUtils.comparePaths(s1,s2);
		
	}
    

 
  /**
     * Get software object keys whose parents contain the given key.
     */
    public static SoftwareObjectKey[] getSoftwareObjectKeysWithParent(SoftwareObjectKey key)
    {
            Vector res = new Vector();
            // don't care for software objects that don't have a valid instance.
            if (key.getInstance() != 0)
            {
                    // walk the database.
                    Enumeration keys = vpd.keys();
                    while (keys.hasMoreElements())
                    {
                            SoftwareObjectKey k = (SoftwareObjectKey)keys.nextElement();
                  			Hashtable comps = (Hashtable)vpd.get(k);
                            Enumeration compKeys = comps.elements();
                            while (compKeys.hasMoreElements())
                            {
                                    SoftwareObject comp = (SoftwareObject)compKeys.nextElement();
                                    SoftwareObjectKey []parents = comp.getParents();
                                    boolean found = false;
                                    // found stops the parent scan at the first match, so each
                                    // object contributes at most one key however many of its
                                    // parents match.
                                    for (int i = 0; !found && i < parents.length; i++)
                                    {
                                            if (parents[i].equalsWithInstance(key))
                                            {
                                                    found = true;
                                                    res.addElement((SoftwareObjectKey)comp.getKey().clone());
                                            }
                                    }
                            }
                    }
            }
            SoftwareObjectKey []keys = new SoftwareObjectKey[res.size()];
            res.copyInto(keys);
            return keys;
    }

 /**
     * Get software object keys whose required list contain the given key.
     */
    public static SoftwareObjectKey[] getSoftwareObjectKeysWithRequired(SoftwareObjectKey key) throws ServiceException
    {
            Vector res = new Vector();
            // don't care for software objects that don't have a valid instance.
            if (key.getInstance() != 0)
            {
                    // walk the database.
                    Enumeration keys = vpd.keys();
                    while (keys.hasMoreElements())
                    {
                            SoftwareObjectKey k = (SoftwareObjectKey)keys.nextElement();
                  			Hashtable comps = (Hashtable)vpd.get(k);
                            Enumeration compKeys = comps.elements();
                            while (compKeys.hasMoreElements())
                            {
                                    SoftwareObject comp = (SoftwareObject)compKeys.nextElement();
                                    SoftwareObjectReference []req = comp.getRequired();
                                    boolean found = false;
                                    for (int i = 0; !found && i < req.length; i++)
                                    {
                                            if (req[i].getKey().equalsWithInstance(key))
                                            {
                                                    found = true;
                                                    res.addElement((SoftwareObjectKey)comp.getKey().clone());
                                            }
                                    }
                            }
                    }
            }
            SoftwareObjectKey []keys = new SoftwareObjectKey[res.size()];
            res.copyInto(keys);
            return keys;
    }

    

    /**
     * Gets a list of all software objects for a product with a particular
     * UID.
     *
     * @param uid uid of the software object to retrieve.
     * @return the software objects with the given unique id.
     */
   public static SoftwareObject[] getSoftwareObjects(String uid) throws ServiceException
    {
	    	Vector vector = new Vector();
            Enumeration key_enum = vpd.keys();
            while (key_enum.hasMoreElements())
            {
                    SoftwareObjectKey key = (SoftwareObjectKey)key_enum.nextElement();
                    // Collects every instance under every key whose UID equals uid, so keys that
                    // share the UID but differ in version are merged into one array. Order follows
                    // Hashtable enumeration, and the array is empty when nothing matches.
                    if (key.getUID().equals(uid))
                    {
                        Hashtable comps = (Hashtable)vpd.get(key);
                        Enumeration compVals = comps.elements();
                        while (compVals.hasMoreElements())
                        	vector.addElement((SoftwareObject)compVals.nextElement());
                    }
            }
            SoftwareObject[] vpds = new SoftwareObject[vector.size()];
    		for (int i = 0; i < vpds.length; i++)
    			vpds[i] = (SoftwareObject)vector.elementAt(i);
                        
    		return vpds;
    }

	
	
    
	private static String getVPDFileName() throws ServiceException
    {
            String userHome = System.getProperty("user.home");
            // A home directory already ending in '/', '\\' or the platform separator gets no extra
            // separator. Example: "/home/user" becomes "/home/user/vpd.properties".
            if (!userHome.endsWith("/") && !userHome.endsWith("\\") && !userHome.endsWith(File.separator))
                    userHome += "/";
            return new String(userHome + "vpd.properties");
    }
    
	private static void readVPD()  
    {
           	BufferedReader input = null;
            vpd = new Hashtable();
			
			FileInputStream fis = null;
			InputStreamReader rdr = null;
		

			vpd.clear(); 
		try  
		{
			String fileName = getVPDFileName();
			File f = new File(fileName);
			// A missing or unreadable file leaves vpd empty and reports no error.
			if (f.canRead())
			{
               		fis = new FileInputStream(f);
				// The file is always decoded as UTF-8, whatever the platform's default encoding
				// is.
				rdr = new InputStreamReader(fis, "UTF8");
                input = new BufferedReader(rdr);
				boolean eofReached = false;
   				while (!eofReached)
				{

       				String line = input.readLine();
                    if (line == null)
                    	eofReached = true;
					else if (line.trim().length() > 0)
					{
    	                // The comment check looks at the untrimmed first character, so only lines
    	                // that begin exactly with '#' or '!' are skipped, as in properties files.
    	                char firstChar = line.charAt(0);
       	               	if (firstChar != '#' && firstChar != '!')
               	        {
                       		// The key is the text before the first '=' and the value is everything
                       		// after it, so the value may contain further '=' characters.
                       		int index = line.indexOf('=');
                        	String keyString = line.substring(0, index);
                        	String valueString = line.substring(index +1);
                        	// The key side has seven fields: UID, major, minor, update,
                        	// maintenance, formatted version and instance.
                        	SoftwareObjectKey key = loadSoftwareObjectKey(keyString);
                            SoftwareObject value = loadSoftwareObject(valueString);
							// Passing false keeps the install location read from the file; a key
							// instance of 0 gets the next free number in insertIntoVPD.
							insertIntoVPD(key,value,false);                        
	                    }
   					}
				} 
			}
		}
		catch (Throwable t)
		{
			// reading stops; entries loaded so far are kept
		}
        finally  
        {
   			if(fis != null)
  				try{fis.close();}catch(IOException ioex) {};
       		if (input != null){
            		try{
						input.close();	
                    }
                    catch (IOException e){
							
							 }                 
			}
		}  

	
    }


    /**
     * Value fields are read in a fixed order that must match the file: name, display name,
     * description, vendor, vendor website, product number and install location. Then come the
     * count-prefixed sources, required references, parent keys and compatible versions. Last are
     * the shareable flag, uninstaller, active flag, install status and the object's own
     * seven-field key. A missing field makes nextToken throw, which ends readVPD.
     */
    private static SoftwareObject loadSoftwareObject(String line)
    {
		GenericSoftwareObject res = new GenericSoftwareObject();
		StringTokenizer tokens = new StringTokenizer(line, FIELD_DELIMITER, false);
		res.setName(getFieldValue(tokens));
		res.setDisplayName(getFieldValue(tokens));
		res.setDescription(getFieldValue(tokens));
		res.setVendor(getFieldValue(tokens));
		res.setVendorWebsite(getFieldValue(tokens));
        res.setProductNumber(getFieldValue(tokens));
        res.setInstallLocation(getFieldValue(tokens));
        res.setSources(loadStringArray(tokens));
        res.setRequired(loadSoftwareObjectReferenceArray(tokens));
        res.setParents(loadSoftwareObjectKeyArray(tokens));
        res.setCompatibleVersions(loadSoftwareVersionArray(tokens));
        res.setPubliclyShareable(loadBoolean(tokens));
        res.setUninstaller(getFieldValue(tokens));
        res.setActive(loadBoolean(tokens));
		res.setInstallStatus(loadInt(tokens));
        // This trailing key is what getKey returns in later lookups; the key left of '=' only
        // decides where the object is filed in vpd.
        res.setKey(loadSoftwareObjectKey(tokens));
		return res;
	}

	private static SoftwareObjectKey loadSoftwareObjectKey(String line){		
		return loadSoftwareObjectKey(new StringTokenizer(line, FIELD_DELIMITER, false));		
	}
	
	
	private static String getFieldValue(StringTokenizer tokenizer)
	{
		// StringTokenizer skips empty fields between adjacent '|' characters, so a blank field
		// must hold whitespace to keep its position; here a whitespace-only token becomes "".
		String s = tokenizer.nextToken();
        if (s.trim().length() == 0)
            s = "";
        return s;
	}

    protected static void insertIntoVPD(SoftwareObjectKey key,SoftwareObject comp, boolean locallyInstalled) 
    {

    		// Only for locally installed generic objects that have a product tree is the install
    		// location recomputed from that tree before storing.
    		if (locallyInstalled && comp instanceof GenericSoftwareObject)
    		{
    			GenericSoftwareObject gcomp = (GenericSoftwareObject)comp;
    			if (gcomp.getProductTree() != null)
    				gcomp.setInstallLocation(gcomp.getProductTree().getInstallLocation(gcomp));
    		}
    		Hashtable comps = null;
            // The inner table for a key is created on its first insert and reused afterwards.
            if (vpd.containsKey(key))
            	comps = (Hashtable)vpd.get(key);
            else
            {
                    comps = new Hashtable();
                    vpd.put(key,comps);
            }

            int newInstance = key.getInstance();
            // Instance 0 means unassigned: the next number is one past the largest existing
            // instance, so existing {1, 3} gives 4 and an empty table gives 1. The number is also
            // set on key itself, so the caller sees the assigned instance.
            if (key.getInstance() == 0)
            {
                    // give it the next instance number.
                    newInstance = 1;
                    Enumeration instanceVals = comps.keys();
                    while (instanceVals.hasMoreElements())
                    {
                            int ins = ((Integer)instanceVals.nextElement()).intValue();
                            if (ins >= newInstance)
                                    newInstance = ins + 1;
                    }
                    key.setInstance(newInstance);
            }
            
            // record the entry.
            comps.put(new Integer(newInstance), comp);    
            
    }

	
	
	private static String[] loadStringArray(StringTokenizer tokens)
	{
		// Lists are count-prefixed: "2|a|b" gives {"a", "b"} and "0" gives an empty array; a
		// negative count throws NegativeArraySizeException.
		int length = loadInt(tokens);
		String[] res = new String[length];
		for (int i = 0; i < length; i++)
			res[i] = getFieldValue(tokens);
                return res;
        }   
	 
        private static SoftwareObjectReference[] loadSoftwareObjectReferenceArray(StringTokenizer tokens) 
    {
		// Each reference consumes a variable number of tokens (see loadSoftwareObjectReference),
		// so the count must match the entries that follow or every later field shifts.
		int length = loadInt(tokens);
		SoftwareObjectReference[] res = new SoftwareObjectReference[length];
		for (int i = 0; i < length; i++)
			res[i] = loadSoftwareObjectReference(tokens);
		return res;
	}

    private static SoftwareObjectReference[] loadSoftwareObjectReferenceArray(Vector tokens) 
    {    		
    		// Copies a Vector of already-built references into an array; an element of any other
    		// type throws ClassCastException.
    		SoftwareObjectReference[] res = new SoftwareObjectReference[tokens.size()];
    		for (int i = 0; i < tokens.size(); i++)
    			res[i] = (SoftwareObjectReference)tokens.elementAt(i);
    		return res;
    }

    
    
    
	private static SoftwareObjectKey[] loadSoftwareObjectKeyArray(StringTokenizer tokens) 
    {
		// Each parent key consumes seven tokens, so "1" followed by one seven-field key yields a
		// one-element array.
		int length = loadInt(tokens);
		SoftwareObjectKey[] res = new SoftwareObjectKey[length];
		for (int i = 0; i < length; i++)
			res[i] = loadSoftwareObjectKey(tokens);
		return res;
	}
	
	
	
    private static SoftwareObjectKey[] loadSoftwareObjectKeyArray(Vector tokens) 
    {    		
    		// Copies a Vector of already-built keys into an array; an element of any other type
    		// throws ClassCastException.
    		SoftwareObjectKey[] res = new SoftwareObjectKey[tokens.size()];
	    for (int i = 0; i < tokens.size(); i++)
	    	res[i] = (SoftwareObjectKey)tokens.elementAt(i);            	
	    return res;        				
	}

    
        
	private static SoftwareObjectKey loadSoftwareObjectKey(StringTokenizer tokens)
	{
		// Consumes seven tokens: the UID, the five version fields from loadSoftwareVersion and the
		// instance number.
		SoftwareObjectKey res = new SoftwareObjectKey();
		res.setUID(getFieldValue(tokens));
		res.setVersion(loadSoftwareVersion(tokens));
		res.setInstance(loadInt(tokens));               
		return res;
	}
        
	private static SoftwareVersion loadSoftwareVersion(StringTokenizer tokens)
	{
		// Consumes five tokens in the order major, minor, update, maintenance and formatted text,
		// each kept as a string.
		SoftwareVersion res = new SoftwareVersion();
		res.setMajor(getFieldValue(tokens));
		res.setMinor(getFieldValue(tokens));
		res.setUpdate(getFieldValue(tokens));
		res.setMaintenance(getFieldValue(tokens));
		res.setFormatted(getFieldValue(tokens));
        return res;
	}
	
    private static SoftwareVersion[] loadSoftwareVersionArray(StringTokenizer tokens)
    {
			// Each version in the list consumes five tokens after the count.
			int length = loadInt(tokens);
			SoftwareVersion[] res = new SoftwareVersion[length];
			for (int i = 0; i < length; i++)
					res[i] = loadSoftwareVersion(tokens);
			return res;
    }
		
    private static boolean loadBoolean(StringTokenizer tokens){
		// Boolean parsing gives true only for "true" in any letter case; any other text, including
		// "", gives false.
		return (new Boolean(getFieldValue(tokens))).booleanValue();
	}
	
    private static int loadInt(StringTokenizer tokens){
	    // A blank field becomes "" and makes Integer.parseInt throw NumberFormatException, which
	    // ends readVPD.
	    return Integer.parseInt(getFieldValue(tokens));
	}
	
	
    private static SoftwareObjectReference loadSoftwareObjectReference(StringTokenizer tokens)
    {
			// A reference consumes a seven-field key, a count-prefixed source list, an integer
			// resolution preference and a display name, in that order.
			SoftwareObjectReference res = new SoftwareObjectReference();
            res.setKey(loadSoftwareObjectKey(tokens));
            res.setSources(loadStringArray(tokens));
            res.setResolutionPreference(loadInt(tokens));
			res.setDisplayName(getFieldValue(tokens));
			return res;
    }
   
    /**
     * StringTokenizer treats every character of this string as a delimiter, so only '|' splits
     * fields, and '|' cannot appear inside a field.
     */
    private final static String FIELD_DELIMITER = "|";
   	/**
   	 * The public name-based lookups call init while this is false.
   	 */
   	private static boolean initialized = false;  

	
	
}
