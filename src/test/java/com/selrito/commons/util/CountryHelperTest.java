/*
 * Checks the order in which CountryHelper.isConsentRequired weighs its sources: the SIM country
 * first, then the network country, then the default locale. Each source is cleared in turn through
 * the shadow telephony manager.
 */
package com.selrito.commons.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CountryHelperTest {

    @Test
    public void theSimCountryDecidesThenTheNetworkThenTheLocale() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // The default locale is shared by the whole JVM, so it is saved here and restored in the
        // finally block to keep other tests unaffected.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRANCE);
            telephony.setSimCountryIso("de");
            telephony.setNetworkCountryIso("us");
            assertTrue(CountryHelper.isConsentRequired(app));

            // With the SIM country empty, the network country "us" decides and gives false.
            telephony.setSimCountryIso("");
            assertFalse(CountryHelper.isConsentRequired(app));

            // With both telephony values empty, the French default locale decides.
            telephony.setNetworkCountryIso("");
            assertTrue(CountryHelper.isConsentRequired(app));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
