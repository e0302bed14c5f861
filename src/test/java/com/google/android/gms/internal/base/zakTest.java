/*
 * Checks that zak keeps ten entries ordered by use, and that adding an eleventh evicts the one
 * least recently read or written.
 */
package com.google.android.gms.internal.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class zakTest {

    /** The cache keeps the ten most recently used drawables and drops the oldest. */
    @Test
    public void keepsTenMostRecentDrawables() {
        zak cache = new zak();
        for (int i = 0; i < 10; i++) {
            cache.put(i, new ColorDrawable(i));
        }
        // Reading key 0 makes it the newest, so key 1 is the oldest when key 10 is added and is
        // the one evicted.
        cache.get(0);
        cache.put(10, new ColorDrawable(10));

        assertEquals(10, cache.size());
        assertNull(cache.get(1));
        assertNotNull(cache.get(0));
        assertNotNull(cache.get(10));
    }
}
