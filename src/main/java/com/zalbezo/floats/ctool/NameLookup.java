package com.zalbezo.floats.ctool;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Finds a country's name in the device language from its English name (any case), through the
 * ISO country list the platform knows.
 */
public class NameLookup {
    private final Map<String, Locale> countries = new HashMap<String, Locale>();

    public NameLookup() {
        // Keyed by the upper-case English name, such as "FRANCE". If two codes share an English
        // name, the last one wins.
        for (String iso : Locale.getISOCountries()) {
            Locale locale = new Locale("", iso);
            countries.put(locale.getDisplayCountry(Locale.ENGLISH).toUpperCase(Locale.ENGLISH), locale);
        }
    }

    /**
     * Returns null when the name is not a country the platform knows.
     */
    public String lookup(String name) {
        if (name == null) {
            return null;
        }
        // Trimmed and upper-cased like the keys, so " france " matches.
        Locale locale = countries.get(name.trim().toUpperCase(Locale.ENGLISH));
        // Uses the default locale at call time, not the one at construction.
        return locale == null ? null : locale.getDisplayCountry();
    }
}
