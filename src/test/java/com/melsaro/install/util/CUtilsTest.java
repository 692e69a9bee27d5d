/*
 * Checks CUtils.PortUsed against a real loopback listener: the port counts as used while the
 * socket is open and free once it is closed.
 */
package com.melsaro.install.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

/**
 * CUtils.PortUsed, the check CheckFreePortWizardAction rests on.
 */
public class CUtilsTest {

    @Test
    public void portIsUsedWhileSomeoneListensOnIt() throws Exception {
        // Port 0 lets the system pick a free port, with a backlog of 1, bound to loopback only.
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = s.getLocalPort();
        assertTrue(CUtils.GetInstance().PortUsed(port));
        s.close();
        assertFalse(CUtils.GetInstance().PortUsed(port));
    }
}
