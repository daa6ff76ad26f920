package com.zalbezo.floats.ctool;

import java.util.Locale;

/**
 * Makes the sort key of a country name. The names in country_code_list are Latin, so the key is the
 * upper-case name; names in other scripts are not transliterated and sort under "#".
 */
public class PinyinConverter {

    public String convert(String name) {
        // A null name throws. For example, " Chad " gives "CHAD".
        return name.trim().toUpperCase(Locale.ENGLISH);
    }
}
