package com.zalbezo.floats.ctool;

/**
 * One row of the country picker: the name and area code from the country_code_list array, the
 * sort key made from the name, and the name in the device language (null when none is known).
 */
public class Country {
    public String name;
    public String number;
    public String pinyin;
    public String localizedName;

    /**
     * localizedName stays null until a caller sets it.
     */
    public Country(String name, String number, String pinyin) {
        this.name = name;
        this.number = number;
        this.pinyin = pinyin;
    }

    /**
     * The index letter of the row: the first letter of the sort key, or "#" when it is not A-Z.
     */
    String getSortLetter() {
        if (pinyin != null && pinyin.length() > 0) {
            char first = pinyin.charAt(0);
            // Only ASCII A-Z counts. For example, the key "ÅLAND" or a leading digit gives "#".
            if (first >= 'A' && first <= 'Z') {
                return String.valueOf(first);
            }
        }
        return "#";
    }
}
