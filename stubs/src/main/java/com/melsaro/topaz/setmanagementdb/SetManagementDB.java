/*
 * Stand-in for setmngdb.jar's main (the installed product's management-DB tool, which drives an MS-SQL/Oracle server
 * that is not here): it checks its arguments and tries a TCP connection to the given host and port.
 */
package com.melsaro.topaz.setmanagementdb;

import com.melsaro.topaz.setmanagementdb.errors.ErrorMessageFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * <code>java -jar setmngdb.jar create|connect MS-SQL|Oracle params</code>; params are comma separated:
 * MS-SQL <code>host,db,user,password,port</code>; Oracle <code>host,schema,password,tns,sid,port[,user,password,dflt,temp]</code>.
 * Exits with one of the {@link ErrorMessageFactory} codes (0 when a listener answers on host:port).
 */
public class SetManagementDB {

    private static final int CONNECT_TIMEOUT = 5000;

    public static void main(String[] args) {
        int code = run(args);
        System.out.println("setmngdb: " + ErrorMessageFactory.getErrorMessage(code));
        System.exit(code);
    }

    static int run(String[] args) {
        if (args.length != 3 || !("create".equals(args[0]) || "connect".equals(args[0])))
            return ErrorMessageFactory.BAD_ARGUMENTS;
        String[] params = args[2].split(",", -1);
        int portIndex;
        if ("MS-SQL".equals(args[1]) && params.length == 5)
            portIndex = 4;
        else if ("Oracle".equals(args[1]) && (params.length == 6 || params.length == 10))
            portIndex = 5;
        else
            return ErrorMessageFactory.BAD_ARGUMENTS;
        String host = params[0].trim();
        if (host.length() == 0)
            return ErrorMessageFactory.BAD_ARGUMENTS;
        int port;
        try {
            port = Integer.parseInt(params[portIndex].trim());
        }
        catch (NumberFormatException e) {
            return ErrorMessageFactory.BAD_PORT;
        }
        if (port < 1 || port > 65535)
            return ErrorMessageFactory.BAD_PORT;

        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            System.out.println("setmngdb: " + args[0] + " " + args[1] + ": " + host + ":" + port + " answers");
            return ErrorMessageFactory.OK;
        }
        catch (UnknownHostException e) {
            return ErrorMessageFactory.UNKNOWN_HOST;
        }
        catch (SocketTimeoutException e) {
            return ErrorMessageFactory.TIMEOUT;
        }
        catch (IOException e) {
            return ErrorMessageFactory.CANNOT_CONNECT;
        }
        finally {
            try {
                socket.close();
            }
            catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
