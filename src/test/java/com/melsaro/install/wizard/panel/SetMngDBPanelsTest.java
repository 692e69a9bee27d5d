package com.melsaro.install.wizard.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;
import com.melsaro.topaz.setmanagementdb.SetManagementDB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * the management-DB panels run &lt;installLocation&gt;/Server/JRE/bin/java -jar lib/setmngdb.jar (the setmngdb
 * stand-in, packed here from the compiled classes) against a listener on 127.0.0.1, or a port where none listens.
 */
public class SetMngDBPanelsTest {

    /**
     * A new folder for each test, deleted afterwards by the rule; this also keeps
     * createSymbolicLink from finding an existing link.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Path of the BAC folder, passed as P.installLocation so the panels find Server/JRE/bin/java
     * and Server/lib/setmngdb.jar beneath it.
     */
    private String installLocation;
    /**
     * Stays open for the whole test so connections to its port succeed; closed in tearDown.
     */
    private ServerSocket listener;
    /**
     * Port of a socket that was opened and closed again, so connecting to it fails.
     */
    private int closedPort;

    /** Makes &lt;dir&gt;/JRE/bin/java (a link to this java) and &lt;dir&gt;/lib/setmngdb.jar from the stand-in's classes. */
    static void installSetMngDb(File dir) throws Exception {
        // Links dir/JRE/bin/java to the java of the running JVM, so the panels start the jar with
        // that same Java.
        File java = new File(dir, "JRE/bin/java");
        java.getParentFile().mkdirs();
        Files.createSymbolicLink(java.toPath(), Paths.get(System.getProperty("java.home"), "bin", "java"));
        new File(dir, "lib").mkdirs();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // Main-Class makes "java -jar lib/setmngdb.jar" start SetManagementDB.
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, SetManagementDB.class.getName());
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "lib/setmngdb.jar")), manifest);
        // Copies just these two class files, read as resources from the test class path, into the
        // jar under their package paths.
        for (String c : new String[] { "SetManagementDB", "errors/ErrorMessageFactory" }) {
            String name = "com/melsaro/topaz/setmanagementdb/" + c + ".class";
            jar.putNextEntry(new JarEntry(name));
            InputStream in = SetManagementDB.class.getClassLoader().getResourceAsStream(name);
            jar.write(in.readAllBytes());
            in.close();
        }
        jar.close();
    }

    @Before
    public void setUp() throws Exception {
        File home = tmp.newFolder("BAC");
        // The jar tree goes under BAC/Server, where the panels look relative to installLocation.
        installSetMngDb(new File(home, "Server"));
        installLocation = home.getPath();
        // Port 0 picks a free port, the backlog is 5, and the socket is bound to loopback only.
        listener = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // Opened only to learn a free port number and closed at once, leaving that port without a
        // listener.
        ServerSocket s = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        closedPort = s.getLocalPort();
        s.close();
    }

    @After
    public void tearDown() throws Exception {
        listener.close();
    }

    /**
     * Builds the MS-SQL wizard text for panel class cls with the given method and port. Host,
     * database, user and password are fixed; they show up in the expected command line, with the
     * password printed as *****.
     */
    private String mssql(String cls, String method, int port) {
        return "ui=console\nP.installLocation=" + installLocation + "\nbean=db com.melsaro.install.wizard.panel." + cls
                + "\ndb.method=" + method + "\ndb.field.dbHost=127.0.0.1\ndb.field.dbName=topaz_mng\ndb.field.dbUser=sa\n"
                + "db.field.dbPass=secret\ndb.field.dbPort=" + port + "\n";
    }

    /** No listener: the mapped error and Try again; the right port then gives status OK. */
    @Test
    public void mssqlRetriesUntilTheServerAnswers() throws Exception {
        // The first five empty lines accept the five prefilled fields, "1" takes the retry choice,
        // four empty lines keep host, name, user and password, and the last line enters the
        // listener's port.
        RunnerFixture.Result r = RunnerFixture.run(mssql("SetMngDBMssqlPanel", "new", closedPort),
                "\n\n\n\n\n1\n\n\n\n\n" + listener.getLocalPort() + "\n");
        assertEquals(r.toString(), 0, r.exitCode);
        assertTrue(r.out, r.out.contains("setmngdb.jar create MS-SQL 127.0.0.1,topaz_mng,sa,*****," + closedPort));
        assertTrue(r.out, r.out.contains("Error #4: Cannot connect to the database server: nothing answers on that host and port."));
        assertTrue(r.out, r.out.contains("The management database server answered."));
        assertTrue(r.out, r.out.contains("db.status=OK\n"));
    }

    /** BAC's MS-SQL panel connects to an existing schema; Finish installation leaves with status Failed. */
    @Test
    public void bacMssqlFinishesWithoutTheDatabase() throws Exception {
        // Method "existing" makes the command "connect" instead of "create". Choosing 2 after the
        // fields finishes the run with exit 0 and status Failed.
        RunnerFixture.Result r = RunnerFixture.run(mssql("BACSetMngDbMssqlPanel", "existing", closedPort), "\n\n\n\n\n2\n");
        assertEquals(r.toString(), 0, r.exitCode);
        assertTrue(r.out, r.out.contains("setmngdb.jar connect MS-SQL "));
        assertTrue(r.out, r.out.contains("db.status=Failed\n"));
    }

    /** Oracle: the connection parameters panel, then the user schema panel reading them; confirmation must match. */
    @Test
    public void oracleSchemaNeedsMatchingPasswords() throws Exception {
        // Three beans run in order: conn holds the Oracle connection settings, the plain
        // UserInputPanel setmngdboraset takes its host from conn through $W(conn.oracleMachine),
        // and schema creates topaz_user starting from empty password fields.
        String wizard = "ui=console\nP.installLocation=" + installLocation
                + "\nbean=conn com.melsaro.install.wizard.panel.SetMngDBConnectionParameters\nconn.field.oracleMachine=127.0.0.1\n"
                + "conn.field.schema=topaz\nconn.field.password=pw\nconn.field.tns=TOPAZ\nconn.field.sid=ORCL\nconn.field.port="
                + listener.getLocalPort() + "\nbean=setmngdboraset com.installshield.wizardx.panels.UserInputPanel\n"
                + "setmngdboraset.field.dbHost=$W(conn.oracleMachine)\nsetmngdboraset.field.username=system\n"
                + "setmngdboraset.field.userpass=manager\nsetmngdboraset.field.tnsname=TOPAZ\nsetmngdboraset.field.port="
                + listener.getLocalPort() + "\nbean=schema com.melsaro.install.wizard.panel.SetMngDBUserSchema\n"
                + "schema.action=create\nschema.field.schema=topaz_user\nschema.field.pass=\nschema.field.passConfirm=\n"
                + "schema.field.sid=ORCL\nschema.field.dflt=USERS\nschema.field.temp=TEMP\n";
        // Input groups, one per screen: six lines for conn and five for setmngdboraset. Schema
        // first gets "a" and "b" as password and confirmation, which differ. In the second round
        // the password line is left empty and "a" is typed as the confirmation.
        RunnerFixture.Result r = RunnerFixture.run(wizard, "\n\n\n\n\n\n" + "\n\n\n\n\n" + "\na\nb\n\n\n\n" + "\n\na\n\n\n\n");
        assertEquals(r.toString(), 0, r.exitCode);
        assertTrue(r.out, r.out.contains("conn.status=OK\n"));
        assertTrue(r.out, r.out.contains("Error: The password and its confirmation do not match."));
        // The expected arguments mask both passwords as ***** and end with the dflt and temp field
        // values.
        assertTrue(r.out, r.out.contains("setmngdb.jar create Oracle 127.0.0.1,topaz_user,*****,TOPAZ,ORCL,"
                + listener.getLocalPort() + ",system,*****,USERS,TEMP"));
        assertTrue(r.out, r.out.contains("schema.status=OK\n"));
        assertFalse(r.out, r.out.contains("schema.status=Failed"));
    }
}
