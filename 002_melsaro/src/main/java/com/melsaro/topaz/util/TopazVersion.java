package com.melsaro.topaz.util;

import java.io.Serializable;

/**
 * Description: this class gets a TopazVersion object and can compare two versions of topaz.
 * The version is built as: 
 *      0 - 99 version, 0 -99 patches, 0 - 99 option packs, 0 - 99 service packs. 
 * In this class there will be a function that receives a version and return true if it is
 * newer, older or equal to this version.
 */
public class TopazVersion implements Comparable, Serializable {

    private static final String THIS_TOPAZ_VERSION = "6.1.0.0";

    private int versionNumber = 0;
    private int subVersionNumber = 0;
    private int optionPackNumber = 0;
    private int servicePackNumber = 0;


    /**
     * @return a string that represends this version of TOPAZ
     */
    public static String getCurrentTopazVersion() {
        return THIS_TOPAZ_VERSION;
    }

    public TopazVersion(int versionNumber,
                        int subVersionNumber,
                        int optionPackNumber,
                        int servicePackNumber) {
        this.servicePackNumber = servicePackNumber;
        this.optionPackNumber = optionPackNumber;
        this.subVersionNumber = subVersionNumber;
        this.versionNumber = versionNumber;
    }

    public TopazVersion(String version) throws IllegalTopazVersionException {
        int[] params = parseVersion(version);
        this.servicePackNumber = params[3];
        this.optionPackNumber = params[2];
        this.subVersionNumber = params[1];
        this.versionNumber = params[0];
    }


    /**
     * checks if the current object is a more recent version than obj
     *
     * @param obj - the topaz to compare with.
     * @return boolean, true if the current object is newer, false otherwize
     */
    public boolean isNewerVersion(TopazVersion obj) {
         /* check if version number is greater or smaller */
        if (this.versionNumber > obj.versionNumber)
            return true;
        if (this.versionNumber < obj.versionNumber)
            return false;
        /* if version number is equale check the subversion.*/
        if (this.subVersionNumber > obj.subVersionNumber)
            return true;
        if (this.subVersionNumber < obj.subVersionNumber)
            return false;
        /* if subversion is equale check the patches.*/
        if (this.optionPackNumber > obj.optionPackNumber)
            return true;
        if (this.optionPackNumber < obj.optionPackNumber)
            return false;
        /* if actches is equale check serivice packs.*/
        if (this.servicePackNumber > obj.servicePackNumber)
            return true;
        if (this.servicePackNumber < obj.servicePackNumber)
            return false;
        /* If we are here then the versions are equel:*/
        return false;
    }

    /**
     * checks if obj is the as the current object
     *
     * @param obj - the topaz to check if equal.
     * @return boolean, true obj is equal, false otherwize
     */
    public boolean isEqual(TopazVersion obj) {
         /* check if version number is greater or smaller */
        if (this.versionNumber != obj.versionNumber)
            return false;
        if (this.subVersionNumber != obj.subVersionNumber)
            return false;
        /* if subversion is equale check the patches.*/
        if (this.optionPackNumber != obj.optionPackNumber)
            return false;
        /* if actches is equale check serivice packs.*/
        if (this.servicePackNumber != obj.servicePackNumber)
            return false;
        /* If we are here then the versions are equel:*/
        return true;
    }

    public int getServicePackNumber() {
        return servicePackNumber;
    }

    public int getOptionPackNumber() {
        return optionPackNumber;
    }

    public int getSubVersionNumber() {
        return subVersionNumber;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    /**
     * parese initialized veriosn's string and returens as array of ints.
     * each int represends diffrent part of the string that represends the version.
     *
     * @param version the version string
     * @return an array of the four version parts
     * @throws IllegalTopazVersionException if string illegal version to represend that.
     */
    private int[] parseVersion(String version)
            throws IllegalTopazVersionException {
        /* get the parts as quated in the string given */
        int[] result = new int[4];
        int indexOne = 0;
        int indexTwo = 0;

        for (int i = 0; i < 4; i++) {
            /* get next pos */
            indexTwo = version.indexOf('.', indexOne);
            if (indexTwo == -1) {
                indexTwo = version.length();
                if (i < 3) /*string not in the rigth template*/
                    throw new IllegalTopazVersionException("Topaz Version " + version + " is illegal. It has to be in the format of AA.BB.CC.DD");
            }
            /* now we got indexOne position of substr in version:*/
            String oneStr = version.substring(indexOne, indexTwo);
            /* now update indexOne so it will move on on next iteretion*/
            indexOne = indexTwo + 1;

            try {
                result[i] = Integer.parseInt(oneStr);
                if(result[i]>99)
                    throw new IllegalTopazVersionException("Topaz Version " + version + " is illegal. It has to be in the format of AA.BB.CC.DD");                    
            } catch (NumberFormatException e) {
                throw new IllegalTopazVersionException("Topaz Version " + version + " is illegal.");
            }
        }

        return result;
    }

    public int compareTo(Object o) {
        TopazVersion tvo = (TopazVersion) o;
        return this.compareTo(tvo);
    }

    public int compareTo(TopazVersion tvo) {
        if ((this.isEqual(tvo))) return 0;
        if (this.isNewerVersion(tvo)) return 1;
        return -1;
    }

    public String toString() {
        StringBuffer retVal = new StringBuffer(11);
        retVal.append(versionNumber).append(".").
                append(subVersionNumber).append(".").
                append(optionPackNumber).append(".").
                append(servicePackNumber);

        return retVal.toString();
    }

}
