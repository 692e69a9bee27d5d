/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: VPDRegistryService, the "registryService" implementation.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.util.FileUtils;
import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.service.ServiceException;
import com.melsaro.install.util.VPDUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The VPD in {@code $HOME/vpd.properties} (user.home when first used), the file and format 001's VPDUtils reads:
 * one line per software object, {@code <key>=<object>}, fields separated by '|' (an empty field is a blank), key =
 * {@code uid|major|minor|update|maintenance|formatted|instance}. The software objects come from VPDUtils' reader;
 * removeSoftwareObject drops their lines and finalizeRegistry writes the file back (other lines unchanged).
 */
public class VPDRegistryService implements RegistryService {
    private File file;
    /** the file's lines: String (comments, unreadable lines) or Entry */
    private List lines;
    private boolean changed;

    private static class Entry {
        final String line;
        final SoftwareObjectKey key;
        SoftwareObject object;

        Entry(String line, SoftwareObjectKey key) {
            this.line = line;
            this.key = key;
        }
    }

    private File getFile() {
        return file != null ? file : new File(System.getProperty("user.home"), "vpd.properties");
    }

    private synchronized List load() throws ServiceException {
        if (lines != null)
            return lines;
        file = getFile();
        lines = new ArrayList();
        if (!file.canRead())
            return lines;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF8"));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    SoftwareObjectKey key = keyOf(line);
                    lines.add(key == null ? (Object) line : new Entry(line, key));
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new ServiceException(316, "cannot read " + file + ": " + e);
        }
        // the objects themselves as VPDUtils reads them
        VPDUtils.init();
        String[] uids = VPDUtils.getAllSoftwareObjectUIDs();
        for (int u = 0; u < uids.length; u++) {
            SoftwareObject[] objects = VPDUtils.getSoftwareObjects(uids[u]);
            for (int o = 0; o < objects.length; o++) {
                Entry e = entry(objects[o].getKey());
                if (e != null)
                    e.object = objects[o];
            }
        }
        return lines;
    }

    /** The key of an entry line (as VPDUtils splits it), or null for comments and unreadable lines. */
    private static SoftwareObjectKey keyOf(String line) {
        if (line.trim().length() == 0 || line.charAt(0) == '#' || line.charAt(0) == '!' || line.indexOf('=') < 0)
            return null;
        try {
            StringTokenizer t = new StringTokenizer(line.substring(0, line.indexOf('=')), "|", false);
            SoftwareObjectKey key = new SoftwareObjectKey();
            key.setUID(field(t));
            SoftwareVersion v = new SoftwareVersion();
            v.setMajor(field(t));
            v.setMinor(field(t));
            v.setUpdate(field(t));
            v.setMaintenance(field(t));
            v.setFormatted(field(t));
            key.setVersion(v);
            key.setInstance(Integer.parseInt(field(t)));
            return key;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String field(StringTokenizer t) {
        String s = t.nextToken();
        return s.trim().length() == 0 ? "" : s;
    }

    private Entry entry(SoftwareObjectKey key) {
        for (Iterator it = lines.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof Entry && ((Entry) o).key.equalsWithInstance(key))
                return (Entry) o;
        }
        return null;
    }

    /** The software objects with this UID, oldest first (by version, then instance). */
    public SoftwareObject[] getSoftwareObjects(String uid) throws ServiceException {
        List res = new ArrayList();
        for (Iterator it = load().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof Entry && ((Entry) o).object != null && ((Entry) o).key.getUID().equals(uid))
                res.add(((Entry) o).object);
        }
        Collections.sort(res, new Comparator() {
            public int compare(Object a, Object b) {
                try {
                    return ((SoftwareObject) a).getKey().compareTo(((SoftwareObject) b).getKey());
                } catch (OperationRejectedException e) {
                    return 0;
                }
            }
        });
        return (SoftwareObject[]) res.toArray(new SoftwareObject[res.size()]);
    }

    /** The software object of this UID with the highest version and instance, or null. */
    public SoftwareObject getNewestSoftwareObject(String uid) throws ServiceException {
        SoftwareObject[] all = getSoftwareObjects(uid);
        return all.length == 0 ? null : all[all.length - 1];
    }

    /** The software object of this UID installed in installLocation, or null. */
    public SoftwareObject getSoftwareObject(String uid, String installLocation) throws ServiceException {
        SoftwareObject[] all = getSoftwareObjects(uid);
        for (int i = 0; i < all.length; i++)
            if (FileUtils.comparePaths(all[i].getInstallLocation(), installLocation))
                return all[i];
        return null;
    }

    /** Drops the entry with this key (all instances of its UID and version when the instance is 0). */
    public void removeSoftwareObject(SoftwareObjectKey key) throws ServiceException {
        if (key == null)
            throw new ServiceException(315, "no key given");
        boolean found = false;
        for (Iterator it = load().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof Entry && (key.getInstance() == 0 ? ((Entry) o).key.equals(key) : ((Entry) o).key.equalsWithInstance(key))) {
                it.remove();
                found = true;
            }
        }
        if (!found)
            throw new ServiceException(314, "not in the VPD: " + key);
        changed = true;
    }

    /** Writes the VPD file back when something was removed. */
    public synchronized void finalizeRegistry() throws ServiceException {
        if (lines == null || !changed)
            return;
        try {
            Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF8");
            try {
                for (Iterator it = lines.iterator(); it.hasNext();) {
                    Object o = it.next();
                    out.write(o instanceof Entry ? ((Entry) o).line : (String) o);
                    out.write('\n');
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new ServiceException(316, "cannot write " + file + ": " + e);
        }
        changed = false;
        VPDUtils.init();
    }
}
