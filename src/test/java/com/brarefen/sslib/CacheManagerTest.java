/*
 * Checks that CacheManager keeps one value per key, that a later save replaces the earlier one and
 * that an unknown key loads as null. It also checks that a 600000-character string comes back
 * whole after a save and load.
 */
package com.brarefen.sslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    @Test
    public void objectsAreSavedUnderKeyAndLoadedBack() {
        CacheManager cache = CacheManager.getInstance();
        assertNull(cache.load("https://example.com/a"));
        cache.save("https://example.com/a", new ArrayList<>(Arrays.asList("x", "y")));
        cache.save("https://example.com/a", new ArrayList<>(Arrays.asList("z")));
        assertEquals(Arrays.asList("z"), cache.load("https://example.com/a"));
        assertNull(cache.load("https://example.com/b"));
    }

    @Test
    public void largeDataGoesThroughItsFile() {
        // The string is 600000 identical characters; equality after the load shows nothing was cut
        // or altered on the way through storage.
        char[] big = new char[600000];
        Arrays.fill(big, 'q');
        CacheManager.getInstance().save("big", new String(big));
        assertEquals(new String(big), CacheManager.getInstance().load("big"));
    }
}
