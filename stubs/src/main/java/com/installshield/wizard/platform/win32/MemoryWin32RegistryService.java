/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: MemoryWin32RegistryService, the "win32RegistryService"
 * implementation. Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A Windows registry in memory: hive -> key -> values (names and keys compare case-insensitively, as on Windows).
 * The runner fills it from the wizard file's {@code registry=<hive>\<key>|<name>|<value>} lines (createKey for each
 * level, then setStringValue); toString() prints it for the runner's end print. Like the real registry, createKey needs the parent key (an existing key is left as is) and
 * setStringValue an existing key.
 */
public class MemoryWin32RegistryService implements Win32RegistryService {
    private static final String[] HIVES = {null, "HKEY_CLASSES_ROOT", "HKEY_CURRENT_CONFIG", "HKEY_CURRENT_USER",
                                           "HKEY_LOCAL_MACHINE", "HKEY_USERS"};
    private static final String[] SHORT = {null, "HKCR", "HKCC", "HKCU", "HKLM", "HKUS"};
    private static final int ERR = 400;

    /** hive -> lower-case key -> Key */
    private final Map[] hives = new Map[HIVES.length];

    private static class Key {
        final String path;
        final Map values = new LinkedHashMap(); // lower-case name -> String[]{name, data}

        Key(String path) {
            this.path = path;
        }
    }

    /** The keys every Windows registry has (HKLM\Software, HKCU\Software); not printed while empty. */
    private static final int[] BUILT_IN_HIVES = {4, 3};

    /**
     * Each hive starts empty apart from HKLM\Software and HKCU\Software, unlike a real Windows
     * registry, which already holds keys written by Windows and other programs; here any other key
     * is missing until the wizard file's registry lines create it, so reading it throws a
     * not-found ServiceException.
     */
    public MemoryWin32RegistryService() {
        for (int i = 1; i < hives.length; i++)
            hives[i] = new TreeMap();
        for (int i = 0; i < BUILT_IN_HIVES.length; i++)
            hives[BUILT_IN_HIVES[i]].put("software", new Key("Software"));
    }

    private static String norm(String key) {
        StringBuffer b = new StringBuffer();
        String[] parts = (key == null ? "" : key).split("\\\\");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].trim().length() == 0)
                continue;
            if (b.length() > 0)
                b.append('\\');
            b.append(parts[i].trim());
        }
        return b.toString();
    }

    private Map hive(int hkey) throws ServiceException {
        if (hkey < 1 || hkey >= hives.length)
            throw new ServiceException(ERR, "unknown registry hive " + hkey);
        return hives[hkey];
    }

    private Key find(int hkey, String key) throws ServiceException {
        String n = norm(key);
        return n.length() == 0 ? null : (Key) hive(hkey).get(n.toLowerCase());
    }

    private Key get(int hkey, String key) throws ServiceException {
        Key k = find(hkey, key);
        if (k == null)
            throw new ServiceException(ERR, "registry key not found: " + name(hkey) + "\\" + norm(key));
        return k;
    }

    private Key makeKey(int hkey, String key) throws ServiceException {
        String n = norm(key);
        Key k = null;
        int from = 0;
        while (from <= n.length() && n.length() > 0) {
            int end = n.indexOf('\\', from);
            String prefix = end < 0 ? n : n.substring(0, end);
            k = (Key) hive(hkey).get(prefix.toLowerCase());
            if (k == null) {
                k = new Key(prefix);
                hive(hkey).put(prefix.toLowerCase(), k);
            }
            if (end < 0)
                break;
            from = end + 1;
        }
        return k;
    }

    private static String name(int hkey) {
        return hkey > 0 && hkey < HIVES.length ? HIVES[hkey] : String.valueOf(hkey);
    }

    private List children(int hkey, String key) throws ServiceException {
        String prefix = norm(key).toLowerCase() + "\\";
        List res = new ArrayList();
        for (Iterator it = hive(hkey).values().iterator(); it.hasNext();) {
            Key k = (Key) it.next();
            String lower = k.path.toLowerCase();
            if (lower.startsWith(prefix) && lower.indexOf('\\', prefix.length()) < 0)
                res.add(k.path.substring(prefix.length()));
        }
        return res;
    }

    public boolean keyExists(int hkey, String key) throws ServiceException {
        return find(hkey, key) != null;
    }

    public boolean valueExists(int hkey, String key, String valueName) throws ServiceException {
        Key k = find(hkey, key);
        return k != null && k.values.containsKey(String.valueOf(valueName).toLowerCase());
    }

    /** True when the key has neither values nor subkeys. */
    public boolean isKeyEmpty(int hkey, String key) throws ServiceException {
        return get(hkey, key).values.isEmpty() && children(hkey, key).isEmpty();
    }

    public void createKey(int hkey, String parentKey, String subKey) throws ServiceException {
        if (norm(parentKey).length() > 0)
            get(hkey, parentKey);
        makeKey(hkey, norm(parentKey) + "\\" + norm(subKey));
    }

    /** Deletes the key; one with subkeys only when flag (recursive) is set. */
    public void deleteKey(int hkey, String parentKey, String subKey, boolean flag) throws ServiceException {
        String full = norm(norm(parentKey) + "\\" + norm(subKey));
        get(hkey, full);
        if (!flag && !children(hkey, full).isEmpty())
            throw new ServiceException(ERR, "registry key has subkeys: " + name(hkey) + "\\" + full);
        String lower = full.toLowerCase();
        for (Iterator it = hive(hkey).keySet().iterator(); it.hasNext();) {
            String k = (String) it.next();
            if (k.equals(lower) || k.startsWith(lower + "\\"))
                it.remove();
        }
    }

    public int countSubKeys(int hkey, String key) throws ServiceException {
        return getSubkeyNames(hkey, key).length;
    }

    public String[] getSubkeyNames(int hkey, String key) throws ServiceException {
        get(hkey, key);
        List names = children(hkey, key);
        return (String[]) names.toArray(new String[names.size()]);
    }

    /** The value's data; with expand, %VAR% parts are replaced by the environment's values. */
    public String getStringValue(int hkey, String key, String valueName, boolean expand) throws ServiceException {
        String[] v = (String[]) get(hkey, key).values.get(String.valueOf(valueName).toLowerCase());
        if (v == null)
            throw new ServiceException(ERR, "registry value not found: " + name(hkey) + "\\" + norm(key) + "|" + valueName);
        return expand ? expand(v[1]) : v[1];
    }

    private static String expand(String s) {
        StringBuffer b = new StringBuffer();
        int i = 0;
        while (i < s.length()) {
            int start = s.indexOf('%', i);
            int end = start < 0 ? -1 : s.indexOf('%', start + 1);
            if (end < 0) {
                b.append(s.substring(i));
                break;
            }
            String env = System.getenv(s.substring(start + 1, end));
            b.append(s.substring(i, start)).append(env != null ? env : s.substring(start, end + 1));
            i = end + 1;
        }
        return b.toString();
    }

    /**
     * The expand argument is ignored here, because data is kept as plain text with no value type.
     * Windows stores an expandable string as a separate type (REG_EXPAND_SZ) from a plain string
     * (REG_SZ). In this stub, %VAR% parts are replaced only when getStringValue is called with
     * expand set.
     */
    public void setStringValue(int hkey, String key, String valueName, boolean expand, String data) throws ServiceException {
        get(hkey, key).values.put(String.valueOf(valueName).toLowerCase(), new String[] {valueName, data});
    }

    /** The value as a number (decimal, 0x… or dword:… hex). */
    public int get32BitValue(int hkey, String key, String valueName) throws ServiceException {
        // Values here are stored only as text, so the number is parsed from the stored string, and
        // text that does not parse gives a ServiceException. A real Windows registry keeps a DWORD
        // as a typed 32-bit binary value, not as text.
        String v = getStringValue(hkey, key, valueName, false).trim();
        try {
            if (v.toLowerCase().startsWith("dword:"))
                return (int) Long.parseLong(v.substring(6).trim(), 16);
            return Long.decode(v).intValue();
        } catch (NumberFormatException e) {
            throw new ServiceException(ERR, "registry value is not a number: " + valueName + "=" + v);
        }
    }

    public void deleteValue(int hkey, String key, String valueName, boolean flag) throws ServiceException {
        if (get(hkey, key).values.remove(String.valueOf(valueName).toLowerCase()) == null)
            throw new ServiceException(ERR, "registry value not found: " + name(hkey) + "\\" + norm(key) + "|" + valueName);
    }

    /** One line per value, {@code win32Registry.HKLM\<key>|<name>=<value>}, and per empty leaf key {@code win32Registry.HKLM\<key>=(key)}. */
    public String toString() {
        try {
            return print();
        } catch (ServiceException e) {
            return e.toString();
        }
    }

    private String print() throws ServiceException {
        StringBuffer b = new StringBuffer();
        for (int h = 1; h < hives.length; h++) {
            for (Iterator it = hives[h].values().iterator(); it.hasNext();) {
                Key k = (Key) it.next();
                if (k.values.isEmpty() && children(h, k.path).isEmpty() && !(k.path.equals("Software") && (h == 3 || h == 4)))
                    line(b, SHORT[h] + "\\" + k.path + "=(key)");
                for (Iterator v = k.values.values().iterator(); v.hasNext();) {
                    String[] nv = (String[]) v.next();
                    line(b, SHORT[h] + "\\" + k.path + "|" + nv[0] + "=" + nv[1]);
                }
            }
        }
        return b.toString();
    }

    private static void line(StringBuffer b, String s) {
        if (b.length() > 0)
            b.append('\n');
        b.append("win32Registry.").append(s);
    }
}
