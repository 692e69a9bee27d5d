/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: Wizard, and the runner that plays the host.
 *
 * Usage:  java ... com.installshield.wizard.Wizard <wizard-file> [-<option> <value>...]   (e.g. -remote <ini-file>)
 * run(args) does the work and returns the exit code; main = System.exit(run(args)). System.in/out are taken when
 * run is called. A wizard file holds one entry a line (blank lines and lines starting with # are skipped):
 *
 *   ui=silent|console|swing|awt          the UI (default silent: a UI that is none of AWT/Swing/Console)
 *   mode=install|uninstall|build         (default install)
 *   P.<name>=<value>                     product property for $P(name): set on the root product bean when it has that
 *                                        property (e.g. P.installLocation=/tmp/inst), else kept for $P() only
 *   V.<name>=<value>                     wizard variable for $V(name)
 *   product=<id> <class> [<parentId>]    a bean of the product tree (the first is the root; parent defaults to the
 *                                        root). Without product= lines the tree is a lone Product "product".
 *   bean=<id> <class>                    a wizard bean, run in file order: WizardAction -> execute(event);
 *                                        WizardPanel -> shown (below); CommandLineBean -> its option;
 *                                        WizardBeanCondition -> evaluated, printed as <id>.evaluate=<true|false>
 *   <id>.<prop>=<value>                  property of a bean (wizard, product or condition) through its setter:
 *                                        String, boolean, int, long, String[] (comma-separated, commas inside
 *                                        (...) kept), SoftwareObjectKey ("<uid> [<major.minor.maint.update>]"),
 *                                        an array of PropertyAccessible value beans: one (name=value, ...) group
 *                                        an item, e.g. links=(target=/opt/x, linkname=bin/x), (target=a, linkname=b)
 *                                        (pairs split at ',' or ';', each set through the item's setter; printed
 *                                        back in the same form); values are set unresolved
 *   <id>.condition=<class>               a WizardBeanCondition (wizard bean) or ProductBeanCondition (product bean)
 *                                        on that bean; <id>.condition.<prop>=<value> sets its properties (on a wizard
 *                                        bean's, evaluate=2 negates). A wizard bean whose condition is false is
 *                                        skipped; a product bean whose condition is false is not active. Printed as
 *                                        <id>.condition=<bool>.
 *   <id>.field.<name>=<value>            a field of a user-input panel (console asks with it as default)
 *   <id>.field.<name>.caption=<text>     its caption
 *   <id>.field.<name>.validator=<class>  its UserInputFieldValidator(s), comma-separated
 *   registry=<hive>\<key>|<name>|<value> a value of the in-memory Windows registry (hive HKLM, HKCU, HKCR, HKCC, HKU);
 *                                        registry=<hive>\<key> alone an empty key; HKLM\Software and HKCU\Software
 *                                        are always there
 *   os.name=<value>                      the JVM's os.name from this line on (put it first, e.g. os.name=Windows 2003):
 *                                        the JDK's process launcher (and AWT, when ui= says swing or awt) is set up
 *                                        on the real one first, so beans can still start processes (and show
 *                                        panels); the real os.name is back when run() returns
 *   install                              where, among the beans, the product tree is installed (mode install) or
 *                                        uninstalled (mode uninstall): each active ProductAction under an active
 *                                        component gets install(support) / uninstall(support) (uninstall: in
 *                                        reverse order, activeForUninstall deciding); a ProductException is logged
 *                                        and kept for productService.getProductSummary
 *
 * Panels: silent UI -> execute, then the field validators (a refusal exits -1). Console/Swing/AWT UI -> queryEnter
 * (false skips), execute, the panel shown (console: <PanelClass>ConsoleImpl over stdin, Swing/AWT: <PanelClass>
 * SwingImpl/AWTImpl in a frame with Next/Cancel, the first impl found walking up the superclasses; user-input panels
 * ask their fields; destination panels ask the destination; uninstall-feature panels each offered feature),
 * field validators and queryExit (false: shown again; in the console at the end of stdin the run exits -1), then
 * exited. Cancel in the frame exits 1.
 * Modes install/uninstall first run every bean's build() quietly, to collect the resources getResource() returns
 * and the startup beans (addStartupBean); the command line then goes to the command-line beans. Mode build runs
 * every bean's build(support) and prints what it put; a canceled build returns 1.
 * Conditions: "bean=<id> <WizardBeanCondition class>" evaluates one on its own in file order (printed as
 * <id>.evaluate=, its getWizardBean() a plain action named <id>); "<id>.condition=<class>" hangs one on the bean <id>
 * (getWizardBean()/getProductBean() = that bean), checked when the bean's turn comes (wizard bean) or at the install
 * line (product bean). E.g.  bean=next com.x.MyPanel / next.condition=com.x.MyCondition / next.condition.evaluate=2
 * String resolution: $P(name) a property of the root product bean (else a P. line), $P(<productBeanId>.<prop>[.<sub>...])
 * one of that product bean, walking the dots (e.g. $P(product.key.version.major)); $W(<beanId>.<prop>[.<sub>...]) of a
 * wizard bean, on a user-input panel without that getter the value of its field <prop>; $V(name); $L(bundle, key,
 * args...); $D(temp|home|lib|install); $A(PLAT); $PATH(path).
 * Wizard.exit(code[, message]) ends the run with that code. At the end every bean's readable properties are printed
 * as <id>.<prop>=<value> (arrays comma-joined; of product beans also active, displayName, installLocation, name),
 * then the state of systemUtilService and win32RegistryService, then exit=<code>. Log events are printed as
 * "[log <type>] <bean id>: <data>", messages as "[error|warning|info|question] <title>: <text>" (in every UI but
 * Swing/AWT, which show them). An Error or RuntimeException thrown out of a wizard bean (its queryEnter, execute, impl,
 * queryExit) is logged, printed as "<bean id>: <throwable>" and ends the run with exit code 1 (the beans after it do
 * not run); one thrown by a condition is logged and the bean skipped; one thrown by a product action's install is
 * logged and kept for the product summary. A wizard-file error prints "wizard file error: ..." and returns 2.
 */
package com.installshield.wizard;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.Product;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductBeanCondition;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.qjml.PropertyAccessible;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.RunnerServices;
import com.installshield.wizard.service.WizardLog;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.swing.SwingWizardUI;
import com.installshield.wizardx.panels.GenericInputField;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputFieldValidator;
import com.installshield.wizardx.panels.UserInputPanel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeMap;
import javax.swing.JLabel;

public class Wizard {
    private static Wizard current;

    private final PrintStream out;
    private final RunnerServices services;
    private final WizardTree wizardTree = new WizardTree();
    private final RunnerLog log = new RunnerLog();
    private WizardUI ui;
    private String mode = "install";
    private String[] commandLine = new String[0];
    private ProductTree productTree;
    private final Map<String, ProductBean> productBeans = new LinkedHashMap<String, ProductBean>();
    private final Map<String, WizardBeanCondition> standaloneConditions = new LinkedHashMap<String, WizardBeanCondition>();
    private final Map<String, WizardBeanCondition> beanConditions = new HashMap<String, WizardBeanCondition>();
    private final Map<String, ProductBeanCondition> productConditions = new HashMap<String, ProductBeanCondition>();
    private final Map<String, Map<String, GenericInputField>> fields = new LinkedHashMap<String, Map<String, GenericInputField>>();
    private final Map<String, String> productProperties = new LinkedHashMap<String, String>();
    private final Map<String, String> variables = new LinkedHashMap<String, String>();
    private final Map<String, String> resources = new HashMap<String, String>();
    private final List<Object> steps = new ArrayList<Object>();
    private final List<WizardBean> startupBeans = new ArrayList<WizardBean>();
    private final List<String> productFailures = new ArrayList<String>();
    private boolean productsInstalled;
    private volatile Integer exitCode;

    /** Thrown by exit() to end the run (an Error, so that beans' catch (Exception) blocks let it pass). */
    static class ExitRequest extends Error {
        ExitRequest(int code) {
            super("exit " + code, null, false, false);
        }
    }

    private Wizard(PrintStream out) {
        this.out = out;
        current = this;
        this.services = new RunnerServices(this);
    }

    /** The wizard that runs now (or ran last). */
    public static Wizard getCurrent() {
        return current;
    }

    public static void main(String[] args) {
        System.exit(run(args));
    }

    /** Runs the wizard file named by args[0]; returns the exit code. */
    public static int run(String[] args) {
        PrintStream out = System.out;
        if (args.length < 1) {
            out.println("usage: Wizard <wizard-file> [-<option> <value>...]");
            return 2;
        }
        TTYDisplay.attach(System.in, out);
        Wizard wizard = new Wizard(out);
        wizard.commandLine = Arrays.copyOfRange(args, 1, args.length);
        String osName = System.getProperty("os.name");
        try {
            try {
                wizard.load(new File(args[0]));
            }
            catch (Exception e) {
                out.println("wizard file error: " + e.getMessage());
                return 2;
            }
            return wizard.runSteps();
        }
        finally {
            if (osName != null)
                System.setProperty("os.name", osName);
        }
    }

    /**
     * Makes the JVM say it runs on os (an os.name= line). The JDK's process launcher reads os.name once, when its
     * class is initialized: that is done first, on the real os.name, so that beans can still start processes. So is
     * AWT (its toolkit and fonts) when the UI is Swing or AWT, so that panels can still be shown.
     */
    private static void setOsName(String os, boolean awt) {
        try {
            Class.forName("java.lang.ProcessImpl", true, null);
        }
        catch (ClassNotFoundException e) {
            // no such launcher class on this JDK
        }
        if (awt)
            new JLabel(os).getPreferredSize();
        System.setProperty("os.name", os);
    }

    // ------------------------------------------------------------------ the host's API used by the beans

    public void exit(int code, String message) {
        if (message != null && message.length() > 0)
            out.println("[exit " + code + "] " + message);
        exit(code);
    }

    public void exit(int code) {
        exitCode = Integer.valueOf(code);
        if (java.awt.EventQueue.isDispatchThread())
            return; // a button of the frame: the runner stops when the panel returns
        throw new ExitRequest(code);
    }

    /** True once exit() was called (also from another thread, e.g. a button of the frame). */
    public boolean isExiting() {
        return exitCode != null;
    }

    public WizardUI getUI() {
        return ui;
    }

    public WizardServices getServices() {
        return services;
    }

    public WizardLog getWizardLog() {
        return log;
    }

    /** Adds a bean run before the others (a command-line bean gets its option). */
    public void addStartupBean(WizardBean bean) {
        bean.setWizard(this);
        startupBeans.add(bean);
        if (mode.equals("build"))
            out.println("build: startup bean " + bean.getClass().getName());
    }

    public WizardTree getWizardTree() {
        return wizardTree;
    }

    /** The product tree of this run. */
    public ProductTree getProductTree() {
        return productTree;
    }

    /** The run's standard output. */
    public PrintStream out() {
        return out;
    }

    /** Logs an event in the wizard log (printed, and written to the log output file when one is set). */
    public void logEvent(Object source, String type, Object data) {
        String text = data instanceof Throwable ? data.toString() : String.valueOf(data);
        String line = "[log " + type + "] " + sourceName(source) + ": " + text;
        out.println(line);
        log.write(line);
    }

    private static String sourceName(Object source) {
        if (source instanceof WizardBean && ((WizardBean)source).getBeanId() != null)
            return ((WizardBean)source).getBeanId();
        if (source instanceof ProductBean && ((ProductBean)source).getBeanId() != null)
            return ((ProductBean)source).getBeanId();
        if (source instanceof String || source == null)
            return String.valueOf(source);
        return source.getClass().getSimpleName();
    }

    /** The printed form of a user message. */
    public static String formatMessage(String title, String message, int type) {
        String kind = type == 4 ? "error" : type == 3 ? "warning" : type == 2 ? "question" : "info";
        return "[" + kind + "] " + (title != null && title.length() > 0 ? title + ": " : "") + message;
    }

    public static boolean isOnClassPath(String className) {
        try {
            Class.forName(className, false, Wizard.class.getClassLoader());
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }

    /** Records a resource packed by putResource for the bean owner. */
    public void recordResource(String owner, String name, String path) {
        resources.put(owner + "/" + name, path);
        resources.put("/" + name, path);
    }

    /** A packed resource of the bean owner (any bean when owner is null), else one on the class path. */
    public URL findResource(String owner, String name) {
        String path = resources.get(owner + "/" + name);
        if (path == null)
            path = resources.get("/" + name);
        if (path != null) {
            try {
                return new File(path).toURI().toURL();
            }
            catch (MalformedURLException e) {
                return null;
            }
        }
        return Wizard.class.getClassLoader().getResource(name);
    }

    // ------------------------------------------------------------------ string resolution

    /** Resolves $P() $W() $V() $L() $D() $A() $PATH() in s; text without them comes back unchanged. */
    public String resolveString(String s) {
        return resolve(s, 0);
    }

    private String resolve(String s, int depth) {
        if (s == null || s.indexOf('$') < 0 || depth > 10)
            return s;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            int d = s.indexOf('$', i);
            if (d < 0) {
                sb.append(s, i, s.length());
                break;
            }
            sb.append(s, i, d);
            int j = d + 1;
            while (j < s.length() && Character.isUpperCase(s.charAt(j)))
                j++;
            String name = s.substring(d + 1, j);
            int close = j < s.length() && s.charAt(j) == '(' ? matchingParen(s, j) : -1;
            if (close > 0 && Arrays.asList("P", "W", "V", "L", "D", "A", "PATH").contains(name)) {
                sb.append(expand(name, s.substring(j + 1, close), depth));
                i = close + 1;
            }
            else {
                sb.append('$');
                i = d + 1;
            }
        }
        return sb.toString();
    }

    private static int matchingParen(String s, int open) {
        int level = 0;
        for (int k = open; k < s.length(); k++) {
            if (s.charAt(k) == '(')
                level++;
            else if (s.charAt(k) == ')' && --level == 0)
                return k;
        }
        return -1;
    }

    private String expand(String macro, String arg, int depth) {
        if (macro.equals("L")) {
            List<String> parts = splitTopLevel(arg);
            for (int k = 0; k < parts.size(); k++)
                parts.set(k, resolve(parts.get(k).trim(), depth + 1));
            return resolve(localized(parts), depth + 1);
        }
        String a = resolve(arg, depth + 1).trim();
        String value;
        if (macro.equals("P"))
            value = productProperty(a);
        else if (macro.equals("W"))
            value = wizardBeanProperty(a);
        else if (macro.equals("V"))
            value = variables.containsKey(a) ? variables.get(a) : "";
        else if (macro.equals("D"))
            value = directory(a);
        else if (macro.equals("A"))
            value = platform();
        else
            value = normalizePath(a);
        return resolve(value, depth + 1);
    }

    private static List<String> splitTopLevel(String s) {
        List<String> parts = new ArrayList<String>();
        int level = 0;
        int start = 0;
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '(')
                level++;
            else if (c == ')')
                level--;
            else if (c == ',' && level == 0) {
                parts.add(s.substring(start, k));
                start = k + 1;
            }
        }
        parts.add(s.substring(start));
        return parts;
    }

    private static String localized(List<String> parts) {
        if (parts.size() < 2)
            return parts.isEmpty() ? "" : parts.get(0);
        String text;
        try {
            text = ResourceBundle.getBundle(parts.get(0)).getString(parts.get(1));
        }
        catch (MissingResourceException e) {
            return parts.get(1);
        }
        if (parts.size() == 2)
            return text;
        return MessageFormat.format(text, parts.subList(2, parts.size()).toArray());
    }

    private String productProperty(String name) {
        Object value = productTree != null ? productTree.getRoot() : null;
        String path = name;
        int dot = name.indexOf('.');
        if (dot > 0 && productBeans.containsKey(name.substring(0, dot))) {
            value = productBeans.get(name.substring(0, dot));
            path = name.substring(dot + 1);
        }
        for (String prop : path.split("\\.")) {
            if (value == null)
                break;
            value = readProperty(value, prop);
        }
        if (value != null)
            return format(value);
        return productProperties.containsKey(name) ? productProperties.get(name) : "";
    }

    private String wizardBeanProperty(String ref) {
        int dot = ref.indexOf('.');
        if (dot < 0)
            return "";
        Object value = wizardTree.getBean(ref.substring(0, dot));
        boolean first = true;
        for (String prop : ref.substring(dot + 1).split("\\.")) {
            if (value == null)
                return "";
            Object bean = value;
            value = readProperty(bean, prop);
            if (value == null && first && bean instanceof UserInputPanel && !hasGetter(bean, prop))
                value = fieldValue((UserInputPanel)bean, prop);
            first = false;
        }
        return value == null ? "" : format(value);
    }

    /** The value of the user-input panel's field of that name (ISMP's $W(panel.field)), or null. */
    private static String fieldValue(UserInputPanel panel, String name) {
        for (UserInputField f : panel.getFields())
            if (name.equals(f.getName()))
                return f.getValue();
        return null;
    }

    private static boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    private static String directory(String name) {
        String dir;
        if (name.equals("temp"))
            dir = System.getProperty("java.io.tmpdir");
        else if (name.equals("home"))
            dir = System.getProperty("user.home");
        else if (name.equals("lib"))
            dir = isWindows() ? System.getenv().getOrDefault("SystemRoot", "C:\\WINDOWS") + "\\system32" : "/usr/lib";
        else if (name.equals("install"))
            dir = isWindows() ? System.getenv().getOrDefault("ProgramFiles", "C:\\Program Files") : "/opt";
        else
            return "";
        return dir.length() > 1 && (dir.endsWith("/") || dir.endsWith("\\")) ? dir.substring(0, dir.length() - 1) : dir;
    }

    private static String platform() {
        String os = System.getProperty("os.name", "");
        if (os.startsWith("Windows"))
            return "Win32";
        if (os.startsWith("Linux"))
            return "Linux";
        if (os.startsWith("SunOS") || os.startsWith("Solaris"))
            return "Solaris";
        return os;
    }

    private static String normalizePath(String path) {
        char sep = File.separatorChar;
        String p = path.replace('/', sep).replace('\\', sep);
        String twice = "" + sep + sep;
        while (p.indexOf(twice, 1) > 0)
            p = p.substring(0, 1) + p.substring(1).replace(twice, "" + sep);
        if (p.length() > 1 && p.charAt(p.length() - 1) == sep && !(p.length() == 3 && p.charAt(1) == ':'))
            p = p.substring(0, p.length() - 1);
        return p;
    }

    // ------------------------------------------------------------------ bean properties by reflection

    private static String capital(String prop) {
        return Character.toUpperCase(prop.charAt(0)) + prop.substring(1);
    }

    /** The value of a readable property, or null. */
    public static Object readProperty(Object bean, String prop) {
        if (prop.length() == 0)
            return null;
        for (String prefix : new String[] { "get", "is" }) {
            try {
                Method m = bean.getClass().getMethod(prefix + capital(prop));
                if (m.getParameterCount() == 0 && !Modifier.isStatic(m.getModifiers()))
                    return m.invoke(bean);
            }
            catch (NoSuchMethodException e) {
                // try the next prefix
            }
            catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private static boolean hasGetter(Object bean, String prop) {
        for (String prefix : new String[] { "get", "is" }) {
            try {
                bean.getClass().getMethod(prefix + capital(prop));
                return true;
            }
            catch (NoSuchMethodException e) {
                // try the next prefix
            }
        }
        return false;
    }

    /** Sets a property through its setter, converting text to the setter's type. */
    public static void writeProperty(Object bean, String prop, Object value) throws Exception {
        String setter = "set" + capital(prop);
        Method best = null;
        for (Method m : bean.getClass().getMethods()) {
            if (!m.getName().equals(setter) || m.getParameterCount() != 1)
                continue;
            Class<?> t = m.getParameterTypes()[0];
            if (value != null && !(value instanceof String) && box(t).isInstance(value))
                best = m;
            else if (best == null && (value == null || value instanceof String) && convertible(t))
                best = m;
            else if (t == String.class && (value == null || value instanceof String))
                best = m;
        }
        if (best == null)
            throw new IllegalArgumentException("no property " + prop + " on " + bean.getClass().getName());
        Class<?> t = best.getParameterTypes()[0];
        Object arg = value instanceof String ? convert((String)value, t) : value;
        try {
            best.invoke(bean, arg);
        }
        catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception)e.getCause() : e;
        }
    }

    private static Class<?> box(Class<?> t) {
        if (!t.isPrimitive())
            return t;
        if (t == boolean.class)
            return Boolean.class;
        if (t == int.class)
            return Integer.class;
        if (t == long.class)
            return Long.class;
        if (t == double.class)
            return Double.class;
        return Object.class;
    }

    private static boolean convertible(Class<?> t) {
        return t == String.class || t == boolean.class || t == Boolean.class || t == int.class || t == Integer.class
            || t == long.class || t == Long.class || t == double.class || t == Double.class || t == String[].class
            || t == SoftwareObjectKey.class || t == Object.class || isValueBeanArray(t);
    }

    /** An array of PropertyAccessible value beans, given as (k=v, k=v), (k=v, ...). */
    private static boolean isValueBeanArray(Class<?> t) {
        return t.isArray() && PropertyAccessible.class.isAssignableFrom(t.getComponentType());
    }

    private static Object convert(String v, Class<?> t) throws Exception {
        if (t == String.class || t == Object.class)
            return v;
        if (t == boolean.class || t == Boolean.class)
            return Boolean.valueOf(v.trim());
        if (t == int.class || t == Integer.class)
            return Integer.valueOf(v.trim());
        if (t == long.class || t == Long.class)
            return Long.valueOf(v.trim());
        if (t == double.class || t == Double.class)
            return Double.valueOf(v.trim());
        if (t == String[].class) {
            if (v.trim().length() == 0)
                return new String[0];
            List<String> parts = splitTopLevel(v);
            String[] array = new String[parts.size()];
            for (int k = 0; k < array.length; k++)
                array[k] = parts.get(k).trim();
            return array;
        }
        if (isValueBeanArray(t)) {
            List<String> groups = v.trim().length() == 0 ? new ArrayList<String>() : splitTopLevel(v);
            Object array = Array.newInstance(t.getComponentType(), groups.size());
            for (int k = 0; k < groups.size(); k++) {
                String g = groups.get(k).trim();
                if (!g.startsWith("(") || !g.endsWith(")"))
                    throw new IllegalArgumentException("not (name=value, ...): " + g);
                Object item = newInstance(t.getComponentType().getName());
                for (String pair : g.substring(1, g.length() - 1).split("[,;]")) {
                    int eq = pair.indexOf('=');
                    if (pair.trim().length() == 0)
                        continue;
                    if (eq <= 0)
                        throw new IllegalArgumentException("not name=value: " + pair.trim());
                    writeProperty(item, pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
                Array.set(array, k, item);
            }
            return array;
        }
        String[] words = v.trim().split("\\s+");
        SoftwareObjectKey key = new SoftwareObjectKey();
        key.setUID(words[0]);
        if (words.length > 1) {
            String[] n = (words[1] + ".0.0.0").split("\\.");
            SoftwareVersion version = new SoftwareVersion();
            version.setMajor(n[0]);
            version.setMinor(n[1]);
            version.setMaintenance(n[2]);
            version.setUpdate(n[3]);
            version.setFormatted(words[1]);
            key.setVersion(version);
        }
        return key;
    }

    /**
     * The printed form of a property value (arrays comma-joined, keys as UID=...:version=..., PropertyAccessible value
     * beans as (name=value, ...) with their readable properties by name).
     */
    public static String format(Object value) {
        if (value == null)
            return "";
        if (value.getClass().isArray()) {
            StringBuilder sb = new StringBuilder();
            for (int k = 0; k < Array.getLength(value); k++)
                sb.append(k > 0 ? "," : "").append(format(Array.get(value, k)));
            return sb.toString();
        }
        if (value instanceof PropertyAccessible) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : readableProperties(value, false).entrySet())
                sb.append(sb.length() > 0 ? ", " : "(").append(e.getKey()).append('=').append(e.getValue());
            return sb.length() > 0 ? sb.append(')').toString() : "()";
        }
        if (value instanceof SoftwareObjectKey) {
            SoftwareObjectKey key = (SoftwareObjectKey)value;
            SoftwareVersion v = key.getVersion();
            String version = v == null ? "" : v.getFormatted() != null ? v.getFormatted()
                : v.getMajor() + "." + v.getMinor() + "." + v.getMaintenance() + "." + v.getUpdate();
            return "UID=" + key.getUID() + ":version=" + version + ":instance=" + key.getInstance();
        }
        return String.valueOf(value);
    }

    // ------------------------------------------------------------------ the wizard file

    private static Object newInstance(String className) throws Exception {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        }
        catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("class not found: " + className);
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot make a " + className + ": " + e);
        }
    }

    private void load(File file) throws Exception {
        List<String[]> properties = new ArrayList<String[]>();
        List<String> registry = new ArrayList<String>();
        int no = 0;
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        for (String raw : lines) {
            no++;
            String line = raw.trim();
            if (line.length() == 0 || line.startsWith("#"))
                continue;
            if (line.equals("install")) {
                steps.add("install");
                continue;
            }
            int eq = line.indexOf('=');
            if (eq <= 0)
                throw new IllegalArgumentException("line " + no + ": not key=value: " + line);
            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            try {
                if (key.equals("ui"))
                    ui = createUI(value);
                else if (key.equals("mode")) {
                    if (!Arrays.asList("install", "uninstall", "build").contains(value))
                        throw new IllegalArgumentException("unknown mode " + value);
                    mode = value;
                }
                else if (key.equals("bean"))
                    declareBean(value.split("\\s+"));
                else if (key.equals("product"))
                    declareProduct(value.split("\\s+"));
                else if (key.equals("registry"))
                    registry.add(value);
                else if (key.equals("os.name"))
                    setOsName(value, lines.stream().anyMatch(l -> l.trim().matches("ui\\s*=\\s*(swing|awt)")));
                else if (key.startsWith("V."))
                    variables.put(key.substring(2), value);
                else
                    properties.add(new String[] { String.valueOf(no), key, value });
            }
            catch (Exception e) {
                throw new IllegalArgumentException("line " + no + ": " + e.getMessage(), e);
            }
        }
        if (ui == null)
            ui = createUI("silent");
        if (productTree == null) {
            productTree = new ProductTree();
            Product product = new Product();
            product.setBeanId("product");
            productTree.setRoot(product);
        }
        for (String[] p : properties) {
            try {
                setProperty(p[1], p[2]);
            }
            catch (Exception e) {
                throw new IllegalArgumentException("line " + p[0] + ": " + p[1] + ": " + e, e);
            }
        }
        for (String r : registry)
            fillRegistry(r);
    }

    private WizardUI createUI(String name) {
        if (name.equals("silent"))
            return new SilentWizardUI(this);
        if (name.equals("console"))
            return new ConsoleWizardUI(this);
        if (name.equals("swing"))
            return new SwingWizardUI(this);
        if (name.equals("awt"))
            return new AWTWizardUI(this);
        throw new IllegalArgumentException("unknown ui " + name);
    }

    private void declareBean(String[] words) throws Exception {
        if (words.length != 2)
            throw new IllegalArgumentException("bean=<id> <class>");
        Object o = newInstance(words[1]);
        if (o instanceof WizardBean) {
            WizardBean bean = (WizardBean)o;
            bean.setBeanId(words[0]);
            bean.setWizard(this);
            wizardTree.add(bean);
            steps.add(bean);
        }
        else if (o instanceof WizardBeanCondition) {
            WizardBeanCondition c = (WizardBeanCondition)o;
            WizardAction owner = new WizardAction();
            owner.setBeanId(words[0]);
            owner.setWizard(this);
            c.setWizardBean(owner);
            standaloneConditions.put(words[0], c);
            steps.add(c);
        }
        else
            throw new IllegalArgumentException(words[1] + " is no wizard bean or condition");
    }

    private void declareProduct(String[] words) throws Exception {
        if (words.length < 2 || words.length > 3)
            throw new IllegalArgumentException("product=<id> <class> [<parentId>]");
        Object o = newInstance(words[1]);
        if (!(o instanceof ProductBean))
            throw new IllegalArgumentException(words[1] + " is no product bean");
        ProductBean bean = (ProductBean)o;
        bean.setBeanId(words[0]);
        if (productTree == null) {
            productTree = new ProductTree();
            productTree.setRoot(bean);
        }
        else {
            ProductBean parent = words.length == 3 ? productBeans.get(words[2]) : productTree.getRoot();
            if (parent == null)
                throw new IllegalArgumentException("unknown parent " + words[2]);
            try {
                productTree.add(parent, bean);
            }
            catch (Exception e) {
                throw new IllegalArgumentException("a " + words[1] + " cannot be put under " + parent.getBeanId());
            }
        }
        productBeans.put(words[0], bean);
    }

    private Object target(String id) {
        if (wizardTree.getBean(id) != null)
            return wizardTree.getBean(id);
        if (productBeans.containsKey(id))
            return productBeans.get(id);
        return standaloneConditions.get(id);
    }

    private void setProperty(String key, String value) throws Exception {
        if (key.startsWith("P.")) {
            String name = key.substring(2);
            productProperties.put(name, value);
            try {
                writeProperty(productTree.getRoot(), name, value);
            }
            catch (IllegalArgumentException e) {
                // not a property of the root bean: kept for $P() only
            }
            return;
        }
        int dot = key.indexOf('.');
        Object bean = dot > 0 ? target(key.substring(0, dot)) : null;
        if (bean == null)
            throw new IllegalArgumentException("unknown key or bean");
        String id = key.substring(0, dot);
        String prop = key.substring(dot + 1);
        if (prop.equals("condition"))
            attachCondition(id, bean, value);
        else if (prop.startsWith("condition.")) {
            Object c = bean instanceof ProductBean ? productConditions.get(id) : beanConditions.get(id);
            if (c == null)
                throw new IllegalArgumentException("no condition on " + id);
            writeProperty(c, prop.substring("condition.".length()), value);
        }
        else if (prop.startsWith("field."))
            setField(id, bean, prop.substring("field.".length()), value);
        else
            writeProperty(bean, prop, value);
    }

    private void attachCondition(String id, Object bean, String className) throws Exception {
        Object c = newInstance(className);
        if (bean instanceof WizardBean && c instanceof WizardBeanCondition) {
            ((WizardBeanCondition)c).setWizardBean((WizardBean)bean);
            beanConditions.put(id, (WizardBeanCondition)c);
        }
        else if (bean instanceof ProductBean && c instanceof ProductBeanCondition) {
            ((ProductBeanCondition)c).setProductBean((ProductBean)bean);
            productConditions.put(id, (ProductBeanCondition)c);
        }
        else
            throw new IllegalArgumentException(className + " is no condition for " + id);
    }

    private void setField(String id, Object bean, String spec, String value) throws Exception {
        if (!(bean instanceof UserInputPanel))
            throw new IllegalArgumentException(id + " is no user-input panel");
        UserInputPanel panel = (UserInputPanel)bean;
        Map<String, GenericInputField> map = fields.get(id);
        if (map == null)
            fields.put(id, map = new LinkedHashMap<String, GenericInputField>());
        String name = spec;
        String part = "value";
        for (String suffix : new String[] { ".validator", ".caption" }) {
            if (spec.endsWith(suffix)) {
                name = spec.substring(0, spec.length() - suffix.length());
                part = suffix.substring(1);
            }
        }
        GenericInputField field = map.get(name);
        if (field == null) {
            map.put(name, field = new GenericInputField());
            field.setName(name);
            field.setCaption(name);
        }
        if (part.equals("value"))
            field.setValue(value);
        else if (part.equals("caption"))
            field.setCaption(value);
        else {
            for (String className : value.split(",")) {
                Object v = newInstance(className.trim());
                if (!(v instanceof UserInputFieldValidator))
                    throw new IllegalArgumentException(className + " is no field validator");
                field.addValidator((UserInputFieldValidator)v);
            }
        }
        panel.setFields(map.values().toArray(new UserInputField[0]));
    }

    private void fillRegistry(String spec) throws Exception {
        String[] parts = spec.split("\\|", 3);
        int slash = parts[0].indexOf('\\');
        if ((parts.length != 3 && !(parts.length == 1 && spec.indexOf('|') < 0)) || slash <= 0)
            throw new IllegalArgumentException("registry=<hive>\\<key>[|<name>|<value>]: " + spec);
        int hive = hive(parts[0].substring(0, slash));
        String key = parts[0].substring(slash + 1);
        Win32RegistryService reg = (Win32RegistryService)services.getService("win32RegistryService");
        String parent = "";
        for (String sub : key.split("\\\\")) {
            if (sub.length() == 0)
                continue;
            reg.createKey(hive, parent, sub);
            parent = parent.length() == 0 ? sub : parent + "\\" + sub;
        }
        if (parts.length == 3)
            reg.setStringValue(hive, key, parts[1], false, parts[2]);
    }

    private static int hive(String name) {
        String n = name.toUpperCase();
        if (n.equals("HKEY_CLASSES_ROOT") || n.equals("HKCR"))
            return 1;
        if (n.equals("HKEY_CURRENT_CONFIG") || n.equals("HKCC"))
            return 2;
        if (n.equals("HKEY_CURRENT_USER") || n.equals("HKCU"))
            return 3;
        if (n.equals("HKEY_LOCAL_MACHINE") || n.equals("HKLM"))
            return 4;
        if (n.equals("HKEY_USERS") || n.equals("HKU") || n.equals("HKUS"))
            return 5;
        throw new IllegalArgumentException("unknown hive " + name);
    }

    // ------------------------------------------------------------------ running

    private int runSteps() {
        try {
            if (mode.equals("build"))
                buildAll(false);
            else {
                buildAll(true);
                runCommandLine();
                for (Object step : steps)
                    runStep(step);
            }
        }
        catch (ExitRequest e) {
            // exit(code) ended the run
        }
        finally {
            if (ui instanceof AWTWizardUI)
                ((AWTWizardUI)ui).dispose();
        }
        printResult();
        int code = exitCode != null ? exitCode.intValue() : 0;
        out.println("exit=" + code);
        out.flush();
        return code;
    }

    private WizardBeanEvent event() {
        return new WizardBeanEvent(this);
    }

    void checkExit() {
        if (exitCode != null)
            throw new ExitRequest(exitCode.intValue());
    }

    private void runStep(Object step) {
        try {
            if (step instanceof WizardBeanCondition) {
                String id = ((WizardBeanCondition)step).getWizardBean().getBeanId();
                out.println(id + ".evaluate=" + ((WizardBeanCondition)step).evaluate());
            }
            else if (step.equals("install"))
                installProducts();
            else {
                WizardBean bean = (WizardBean)step;
                WizardBeanCondition c = beanConditions.get(bean.getBeanId());
                if (c != null) {
                    boolean ok = c.evaluate();
                    out.println(bean.getBeanId() + ".condition=" + ok);
                    if (!ok)
                        return;
                }
                try {
                    if (bean instanceof CommandLineBean)
                        runCommandLineBean((CommandLineBean)bean, false);
                    else if (bean instanceof WizardPanel)
                        new PanelHost(this, (WizardPanel)bean).show();
                    else if (bean instanceof WizardAction)
                        ((WizardAction)bean).execute(event());
                }
                catch (ExitRequest e) {
                    throw e;
                }
                catch (Throwable t) {
                    // thrown out of the bean (queryEnter, execute, its impl, queryExit): the run ends here
                    logThrown(step, t);
                    out.println(bean.getBeanId() + ": " + t);
                    exit(1);
                }
            }
        }
        catch (ExitRequest e) {
            throw e;
        }
        catch (Throwable t) {
            logThrown(step, t);
        }
        checkExit();
    }

    private void logThrown(Object source, Throwable t) {
        StackTraceElement[] at = t.getStackTrace();
        logEvent(source, "err", at.length > 0 ? t + " at " + at[0] : t.toString());
    }

    /** The early command-line beans (startup beans first) get their options. */
    private void runCommandLine() {
        for (WizardBean bean : startupBeans)
            if (bean instanceof CommandLineBean && ((CommandLineBean)bean).getEarlyExecution())
                runCommandLineBean((CommandLineBean)bean, true);
        for (Object step : steps)
            if (step instanceof CommandLineBean && ((CommandLineBean)step).getEarlyExecution())
                runCommandLineBean((CommandLineBean)step, true);
    }

    private void runCommandLineBean(CommandLineBean bean, boolean early) {
        if (bean.getEarlyExecution() != early)
            return;
        CommandLineOption option = bean.getOption();
        String flag = option == null ? null : "-" + option.getName();
        int at = flag == null ? -1 : Arrays.asList(commandLine).indexOf(flag);
        if (at < 0) {
            if (!bean.isOptional()) {
                out.println("missing command-line option " + flag);
                exit(-1);
            }
            return;
        }
        int end = at + 1;
        while (end < commandLine.length && !commandLine[end].startsWith("-"))
            end++;
        if (!bean.execute(this, Arrays.copyOfRange(commandLine, at + 1, end))) {
            out.println("command-line option " + flag + " refused");
            exit(-1);
        }
    }

    // ------------------------------------------------------------------ build mode

    private void buildAll(boolean quiet) {
        boolean canceled = false;
        List<Object> all = new ArrayList<Object>(wizardTree.getBeans());
        all.addAll(standaloneConditions.values());
        all.addAll(beanConditions.values());
        for (Map<String, GenericInputField> map : fields.values())
            for (GenericInputField f : map.values())
                all.addAll(Arrays.asList(f.getValidators()));
        for (Object o : all) {
            String id = o instanceof WizardBean ? ((WizardBean)o).getBeanId()
                : o instanceof WizardBeanCondition ? ((WizardBeanCondition)o).getWizardBean().getBeanId()
                : o.getClass().getSimpleName();
            WizardBuilderSupport support = new WizardBuilderSupport(this, id, quiet);
            try {
                if (o instanceof WizardBean)
                    ((WizardBean)o).build(support);
                else if (o instanceof WizardBeanCondition)
                    ((WizardBeanCondition)o).build(support);
                else
                    ((UserInputFieldValidator)o).build(support);
            }
            catch (Throwable t) {
                if (!quiet)
                    out.println("build " + id + ": failed: " + t);
            }
            canceled |= support.isBuildCanceled();
        }
        for (ProductBean bean : productBeans.values()) {
            if (!(bean instanceof ProductAction))
                continue;
            ProductBuilderSupport support = new ProductBuilderSupport(bean.getBeanId(), quiet);
            try {
                ((ProductAction)bean).build(support);
            }
            catch (Throwable t) {
                if (!quiet)
                    out.println("build " + bean.getBeanId() + ": failed: " + t);
            }
            canceled |= support.isBuildCanceled();
        }
        if (quiet) {
            exitCode = null;
            return;
        }
        out.println("build " + (canceled ? "canceled" : "done"));
        if (canceled)
            exitCode = Integer.valueOf(1);
    }

    // ------------------------------------------------------------------ the product tree

    /** True when the bean, its condition and all its parents are active. */
    public boolean isProductBeanActive(ProductBean bean) {
        boolean uninstall = mode.equals("uninstall");
        for (ProductBean b = bean; b != null; b = productTree.getParent(b)) {
            if (!(uninstall ? b.isActiveForUninstall() : b.isActive()))
                return false;
            ProductBeanCondition c = productConditions.get(b.getBeanId());
            if (c != null && !c.evaluate())
                return false;
        }
        return true;
    }

    private void installProducts() {
        boolean install = !mode.equals("uninstall");
        out.println((install ? "install" : "uninstall") + " of the product tree");
        for (Map.Entry<String, ProductBeanCondition> e : productConditions.entrySet())
            out.println(e.getKey() + ".condition=" + e.getValue().evaluate());
        List<ProductAction> actions = new ArrayList<ProductAction>();
        collectActions(productTree.getRoot(), actions);
        if (!install)
            java.util.Collections.reverse(actions);
        for (ProductAction action : actions) {
            out.println((install ? "install " : "uninstall ") + action.getBeanId());
            try {
                ProductActionSupport support = new ProductActionSupport();
                if (install)
                    action.install(support);
                else
                    action.uninstall(support);
            }
            catch (ProductException e) {
                productFailures.add(action.getBeanId() + ": " + e.getMessage());
                logEvent(action, "err", e);
            }
            catch (ExitRequest e) {
                throw e;
            }
            catch (RuntimeException e) {
                productFailures.add(action.getBeanId() + ": " + e);
                logEvent(action, "err", e);
            }
        }
        productsInstalled = true;
    }

    private void collectActions(ProductBean bean, List<ProductAction> actions) {
        if (bean == null || !isProductBeanActive(bean))
            return;
        if (bean instanceof ProductAction && productTree.getParent(bean) instanceof ProductComponent)
            actions.add((ProductAction)bean);
        for (ProductBean child = productTree.getFirstChild(bean); child != null; child = productTree.getNextSibling(child))
            collectActions(child, actions);
    }

    /** Failures of product actions in this run's install/uninstall (null when the tree was not installed). */
    public List<String> getProductFailures() {
        return productsInstalled ? productFailures : null;
    }

    /** The product beans in file order. */
    public Map<String, ProductBean> getProductBeans() {
        return productBeans;
    }

    /** The fields of a user-input panel. */
    Map<String, GenericInputField> getFields(String panelId) {
        Map<String, GenericInputField> map = fields.get(panelId);
        return map != null ? map : new LinkedHashMap<String, GenericInputField>();
    }

    // ------------------------------------------------------------------ the result

    private static final List<String> PRODUCT_PROPERTIES = Arrays.asList("active", "displayName", "installLocation", "name");

    private void printResult() {
        out.println("== result ==");
        for (WizardBean bean : wizardTree.getBeans()) {
            printProperties(bean.getBeanId(), bean, false);
            for (GenericInputField f : getFields(bean.getBeanId()).values())
                out.println(bean.getBeanId() + ".field." + f.getName() + "=" + format(f.getValue()));
        }
        for (ProductBean bean : productBeans.values())
            printProperties(bean.getBeanId(), bean, true);
        for (String name : new String[] { "systemUtilService", "win32RegistryService" }) {
            Object service = services.findService(name);
            String state = service == null ? "" : service.toString().trim();
            if (state.length() > 0)
                out.println(state);
        }
    }

    private void printProperties(String id, Object bean, boolean product) {
        for (Map.Entry<String, String> e : readableProperties(bean, product).entrySet())
            out.println(id + "." + e.getKey() + "=" + e.getValue());
    }

    /** The bean's readable properties by name, formatted (of host classes only those a product bean prints). */
    private static Map<String, String> readableProperties(Object bean, boolean product) {
        Map<String, String> props = new TreeMap<String, String>();
        for (Method m : bean.getClass().getMethods()) {
            String n = m.getName();
            if (m.getParameterCount() != 0 || Modifier.isStatic(m.getModifiers()) || n.equals("getClass"))
                continue;
            String prop = n.startsWith("get") && n.length() > 3 ? n.substring(3) : n.startsWith("is") && n.length() > 2
                && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class) ? n.substring(2) : null;
            if (prop == null)
                continue;
            prop = Character.toLowerCase(prop.charAt(0)) + prop.substring(1);
            if (hostDeclared(bean.getClass(), n) && !(product && PRODUCT_PROPERTIES.contains(prop)))
                continue;
            try {
                props.put(prop, format(m.invoke(bean)));
            }
            catch (Throwable t) {
                // a getter that fails is left out
            }
        }
        return props;
    }

    /** True when a stand-in (host) class among the bean's superclasses declares the getter. */
    private static boolean hostDeclared(Class<?> c, String getter) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            if (!k.getName().startsWith("com.installshield.") && k != Object.class)
                continue;
            try {
                k.getDeclaredMethod(getter);
                return true;
            }
            catch (NoSuchMethodException e) {
                // look further up
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ the wizard log

    private class RunnerLog implements WizardLog {
        private String logOutput = "";

        public boolean isEventLogged(String eventId) {
            return true;
        }

        public String getLogOutput() {
            return logOutput;
        }

        public void setLogOutput(String s) {
            logOutput = s == null ? "" : s;
        }

        void write(String line) {
            String file = resolveString(logOutput);
            if (file == null || file.length() == 0)
                return;
            try {
                File f = new File(file);
                if (f.getParentFile() != null)
                    f.getParentFile().mkdirs();
                try (FileWriter w = new FileWriter(f, true)) {
                    w.write(line + System.lineSeparator());
                }
            }
            catch (IOException e) {
                // the log file cannot be written: the line was printed
            }
        }
    }
}
