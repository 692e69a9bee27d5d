package com.melsaro.infra.utils.lang;

/**
 * String helpers of the infra utilities; hands on to commons-lang.
 */
public class StringUtils
{
    private StringUtils()
    {
    }

    /**
     * @return true when the string is null or has no characters
     */
    public static boolean isEmpty(String str)
    {
        return org.apache.commons.lang.StringUtils.isEmpty(str);
    }
}
