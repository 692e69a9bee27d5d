/*
 * Checks that shared objects survive a round trip through Java serialization. Each object writes
 * itself with writeExternal, the factory creates an empty instance from the matching type
 * constant, and readExternal fills that instance from the same bytes. Results are compared through
 * toString, compareTo or equals. One test covers members left null, including a Page that embeds
 * an EndUser.
 */
package com.melsaro.rum.engine.common.sharedobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melsaro.rum.engine.common.sharedobjects.basic.IP;
import com.melsaro.rum.engine.common.sharedobjects.messages.Page;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * shared objects written with writeExternal and read back into the object RUMObjectFactory creates for their type.
 */
public class RUMObjectFactoryTest
{
    /**
     * Writes the object to an in-memory buffer, then reads the bytes into a fresh instance from
     * createRUMObject(type). If the type constant is wrong, the factory returns another class and
     * the caller's cast fails.
     */
    private static Externalizable roundTrip(Externalizable obj, int type) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before toByteArray is called, so buffered block data is flushed
        // into the array and readExternal sees every byte.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes))
        {
            obj.writeExternal(out);
        }
        Externalizable copy = RUMObjectFactory.createRUMObject(type);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())))
        {
            copy.readExternal(in);
        }
        return copy;
    }

    @Test
    public void endUserAndServerReadBackEqual() throws Exception
    {
        EndUser user = new EndUser();
        user.setUserRuleID(7);
        user.setUserIp(new IP(0x7F000005));
        user.setRange(new IP(0x7F000001), new IP(0x7F0000FF));
        Location location = new Location();
        location.setCity("Haifa");
        location.setCountry("Israel");
        user.setUserLocation(location);
        user.setUserName("bob");
        user.setLatencyThreshold(2.5);
        EndUser userCopy = (EndUser)roundTrip(user, RUMObjectTypes.ENDUSER);
        assertEquals(user.toString(), userCopy.toString());
        // compareTo returning 0 checks the copy's ordering fields as well as its printed form.
        assertEquals(0, user.compareTo(userCopy));
        assertEquals("127.0.0.5", userCopy.getUserIp().toString());

        Server server = new Server();
        server.setServerIp(new IP(0x7F000001));
        server.setServerName("web1");
        assertEquals(server, roundTrip(server, RUMObjectTypes.SERVER));
    }

    @Test
    public void nullMembersReadBackNull() throws Exception
    {
        EndUser user = new EndUser();
        // Nothing is set on this user, so its IP, location and range start must come back null
        // rather than as default instances.
        EndUser userCopy = (EndUser)roundTrip(user, RUMObjectTypes.ENDUSER);
        assertNull(userCopy.getUserIp());
        assertNull(userCopy.getUserLocation());
        assertNull(userCopy.getFromIp());
        assertEquals(user.toString(), userCopy.toString());

        Page page = new Page();
        page.setUrl("/shop");
        page.setEndUser(user);
        Page pageCopy = (Page)roundTrip(page, RUMObjectTypes.PAGE);
        assertEquals("/shop", pageCopy.getUrl());
        // The page's server was never set, so it must read back null while the embedded user is
        // restored in full.
        assertNull(pageCopy.getServer());
        assertEquals(user.toString(), pageCopy.getEndUser().toString());
    }
}
