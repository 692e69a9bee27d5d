/*
 * Parses Topaz version strings, sorts them and compares them with the current version. Malformed
 * strings must throw IllegalTopazVersionException with the input in its message.
 */
package com.melsaro.topaz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Topaz versions AA.BB.CC.DD parsed and ordered part by part.
 */
public class TopazVersionTest
{
    @Test
    public void versionsSortPartByPart() throws Exception
    {
        // A raw list works because Collections.sort only needs TopazVersion's compareTo.
        List versions = new ArrayList();
        String[] texts = {"6.10.0.0", "6.1.0.0", "6.1.0.12", "7.0.0.0", "6.1.2.0", "6.2.0.0"};
        for (int i = 0; i < texts.length; i++)
            versions.add(new TopazVersion(texts[i]));
        Collections.sort(versions);
        assertEquals("[6.1.0.0, 6.1.0.12, 6.1.2.0, 6.2.0.0, 6.10.0.0, 7.0.0.0]", versions.toString());

        TopazVersion current = new TopazVersion(TopazVersion.getCurrentTopazVersion());
        assertEquals(0, current.compareTo(new TopazVersion(6, 1, 0, 0)));
        assertTrue(new TopazVersion("06.01.00.01").isNewerVersion(current));
    }

    @Test
    public void badVersionStringsAreRefused()
    {
        // These fail in turn for three parts, a letter, a three-digit part and an empty part.
        for (String bad : Arrays.asList("6.1.0", "6.1.a.0", "6.100.0.0", "6..0.0"))
        {
            try
            {
                new TopazVersion(bad);
                fail(bad);
            }
            catch (IllegalTopazVersionException expected)
            {
                assertTrue(expected.getMessage().contains(bad));
            }
        }
    }
}
