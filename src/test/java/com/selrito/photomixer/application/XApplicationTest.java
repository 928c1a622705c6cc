/*
 * Checks that the application Robolectric creates is XApplication and that its start-up has set
 * the store to GOOGLE and put a rater state in place, while the decrypt helper and the key
 * provider both give null in this environment.
 */
package com.selrito.photomixer.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selrito.googletools.entity.RaterState;
import com.selrito.googletools.util.Market;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XApplicationTest {

    @Test
    public void applicationStartsWithItsHiddenValuesAbsent() {
        // onCreate has run through LeakCanary, analytics, the ads set-up, the store and the rater.
        assertTrue(RuntimeEnvironment.getApplication() instanceof XApplication);
        // The store singleton is read after onCreate, so its value shows what start-up configured.
        assertEquals(Market.AppStore.GOOGLE, Market.getInstance().getStore());
        assertNotNull(RaterState.requireInstance());
        assertNull(XApplication.decryptString(RuntimeEnvironment.getApplication(), ""));
        assertNull(KeyProvider.getFirstKey(RuntimeEnvironment.getApplication()));
    }
}
