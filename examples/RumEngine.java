/*
 * The RUM engine's part (the engine that loads part 002's engine code is not here): with rum.home set to an install
 * folder made by README's RUM install wizard (conf/rum_db.ini), it dumps two pages and a session, then an update of
 * the session, through the DAL cache writers, reads a probe's properties through Environment/ProbeProperties and
 * sends one GET through HttpSender with TopazHttpSettings.
 *
 * java -cp target/classes:$(cat target/classpath.txt) examples/RumEngine.java <rum.home> <url> [<probe IP>]
 */
import com.melsaro.rum.engine.common.configuration.Environment;
import com.melsaro.rum.engine.common.configuration.ProbeProperties;
import com.melsaro.rum.engine.common.http.HttpConnectionParams;
import com.melsaro.rum.engine.common.http.HttpSender;
import com.melsaro.rum.engine.common.http.TopazHttpSettings;
import com.melsaro.rum.engine.common.sharedobjects.EndUser;
import com.melsaro.rum.engine.common.sharedobjects.Server;
import com.melsaro.rum.engine.common.sharedobjects.basic.IP;
import com.melsaro.rum.engine.common.sharedobjects.messages.Page;
import com.melsaro.rum.engine.common.sharedobjects.messages.Session;
import com.melsaro.rum.repository.dataaccesslayer.writers.DALInsertPageWriter;
import com.melsaro.rum.repository.dataaccesslayer.writers.DALInsertSessionCacheWriter;
import com.melsaro.rum.repository.dataaccesslayer.writers.DALUpdateSessionCacheWriter;

import java.util.Arrays;
import java.util.Collections;

public class RumEngine
{
    public static void main(String[] args) throws Exception
    {
        System.setProperty("rum.home", args[0]);
        String guid = "example-" + System.currentTimeMillis();

        System.out.println("pages dumped: " + new DALInsertPageWriter().dump(Arrays.asList(page(guid, 1), page(guid, 2))));
        System.out.println("session dumped: " + new DALInsertSessionCacheWriter().dump(Collections.singletonList(session(guid, 0))));
        System.out.println("session update dumped: "
                + new DALUpdateSessionCacheWriter().dump(Collections.singletonList(session(guid, System.currentTimeMillis()))));

        System.out.println("conf folder: " + Environment.getInstance().getConfPath());
        String probe = args.length > 2 ? args[2] : "127.0.0.1";
        System.out.println("probe " + probe + ": " + ProbeProperties.getInstance().getProbePropertiesByIP(probe));

        HttpConnectionParams params = new HttpConnectionParams();
        params.setUrl(args[1]);
        HttpSender sender = new HttpSender(new TopazHttpSettings(params));
        sender.setMethodGet();
        System.out.println("GET " + args[1] + ": " + sender.execute());
    }

    private static Page page(String guid, int id)
    {
        Page page = new Page();
        page.setSessionBBGUID(guid);
        page.setTimestamp(System.currentTimeMillis());
        page.setPageId(id);
        page.setUrl("/example/page" + id);
        page.setPageDownloadTime(100 * id);
        page.setServerResponseCode(200);
        page.setServer(new Server());
        page.setEndUser(new EndUser());
        return page;
    }

    private static Session session(String guid, long endTime)
    {
        EndUser user = new EndUser();
        user.setUserIp(new IP(0x7F000001));
        Session session = new Session();
        session.setSessionApplicationGUID(guid);
        session.setSessionStartTime(System.currentTimeMillis());
        session.setSessionEndTime(endTime);
        session.setSessionPages(2);
        session.setServer(new Server());
        session.setEndUser(user);
        session.setBacRUMProbe(new IP(0x7F000001));
        return session;
    }
}
