// Stand-in for Google's ads consent SDK (com.google.ads.consent.ConsentInformation): tells whether the user is in the EEA from the device's network country, or the default locale's country when that is empty.
package com.google.ads.consent;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ConsentInformation {

    /**
     * The EEA: the EU's 27 members, Iceland, Liechtenstein and Norway.
     */
    private static final List<String> EEA = Arrays.asList("at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi",
            "fr", "de", "gr", "hu", "ie", "it", "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es",
            "se", "is", "li", "no");

    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * True in the EEA, and when no country is known.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getNetworkCountryIso();
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        return country.isEmpty() || EEA.contains(country.toLowerCase(Locale.ROOT));
    }
}
