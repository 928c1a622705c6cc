package com.selrito.commons.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CountryHelper {
    // The European Economic Area, the United Kingdom and Switzerland.
    private static final List<String> CONSENT_COUNTRIES = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
            "GB", "CH");

    /**
     * Whether the user's country, from the SIM, else the network, else the device's locale, needs
     * cookie consent.
     */
    public static boolean isConsentRequired(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getSimCountryIso();
        if (TextUtils.isEmpty(country) && telephony != null) {
            country = telephony.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return CONSENT_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }
}
