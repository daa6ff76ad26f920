package com.zalbezo.floats.ctool;

import java.util.Comparator;

/**
 * Orders countries by their index letter and sort key; rows under "#" come last.
 */
public class PinyinComparator implements Comparator<Country> {

    @Override
    public int compare(Country o1, Country o2) {
        String letter1 = o1.getSortLetter();
        String letter2 = o2.getSortLetter();
        if (letter1.equals("#") && !letter2.equals("#")) {
            return 1;
        } else if (!letter1.equals("#") && letter2.equals("#")) {
            return -1;
        }
        // Within the A-Z group or within "#", the full key decides the order; a null key throws.
        return o1.pinyin.compareTo(o2.pinyin);
    }
}
