/*
 * Stand-in for the Site Administration server client (Site Admin API): the remote server can't be had, so params and
 * users are kept in memory, one store per Site Admin URL.
 */
package com.melsaro.td.saserver.saapi;

import com.melsaro.optane.core.IApplicationContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CLightRemoteSiteAdminAppProxy {

    private static final Map INSTANCES = new HashMap();

    private final String url;
    private final Map params = new HashMap();
    private final Map users = new HashMap();

    private CLightRemoteSiteAdminAppProxy(String url) {
        this.url = url;
    }

    /** The proxy of the Site Admin server named by [TdSiteAdmin] URL of the context's config file. */
    public static synchronized CLightRemoteSiteAdminAppProxy getInstance(IApplicationContext ctx) throws Exception {
        String url = ctx.getConfigFile().getProfileValue("TdSiteAdmin", "URL", "");
        if (url == null || url.length() == 0) {
            throw new Exception("Site Admin URL is not configured");
        }
        CLightRemoteSiteAdminAppProxy proxy = (CLightRemoteSiteAdminAppProxy) INSTANCES.get(url);
        if (proxy == null) {
            proxy = new CLightRemoteSiteAdminAppProxy(url);
            INSTANCES.put(url, proxy);
        }
        return proxy;
    }

    public synchronized void setParam(String paramID, String paramName, String paramValue) throws Exception {
        if (paramID == null || paramID.length() == 0) {
            throw new Exception("empty parameter id");
        }
        params.put(paramID, new String[] { paramName, paramValue == null ? "" : paramValue });
    }

    /** The parameter's value, "" when it is not set. */
    public synchronized String getParamValue(IApplicationContext ctx, String paramID) throws Exception {
        String[] p = (String[]) params.get(paramID);
        return p == null ? "" : p[1];
    }

    public synchronized void deleteParam(IApplicationContext ctx, String paramID) throws Exception {
        if (params.remove(paramID) == null) {
            throw new Exception("parameter '" + paramID + "' does not exist");
        }
    }

    /** The user's details (name, fullName, email, group), null when there is no such user. */
    public synchronized Properties getUser(IApplicationContext ctx, String userName) throws Exception {
        return (Properties) users.get(userName);
    }

    public synchronized void addUser(IApplicationContext ctx, String userName, String password, String fullName,
            String email, String group, String description) throws Exception {
        if (userName == null || userName.length() == 0) {
            throw new Exception("empty user name");
        }
        if (users.containsKey(userName)) {
            throw new Exception("user '" + userName + "' already exists");
        }
        Properties user = new Properties();
        user.setProperty("name", userName);
        user.setProperty("fullName", fullName == null ? "" : fullName);
        user.setProperty("email", email == null ? "" : email);
        user.setProperty("group", group == null ? "" : group);
        user.setProperty("description", description == null ? "" : description);
        users.put(userName, user);
    }
}
