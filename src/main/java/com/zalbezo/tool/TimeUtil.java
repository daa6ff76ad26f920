package com.zalbezo.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as "yyyy-MM-dd HH:mm" strings (the pay lock time is stored this way).
 */
public class TimeUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm";

    private static TimeUtil instance;

    public static synchronized TimeUtil getInstance() {
        if (instance == null) {
            instance = new TimeUtil();
        }
        return instance;
    }

    public String getNowTime() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII so the result can be parsed again.
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date());
    }

    /**
     * @return the whole minutes from startTime to endTime, as a string; "0" when either cannot be
     * read
     */
    public String getTimeDifference(String startTime, String endTime) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
        try {
            long start = format.parse(startTime).getTime();
            long end = format.parse(endTime).getTime();
            // Partial minutes are dropped. For example, 10:00 to 11:30 on the same day gives "90",
            // and an end before the start gives a negative number.
            return String.valueOf((end - start) / (60 * 1000));
        } catch (ParseException e) {
            LogUtil.d("getTimeDifference: " + e);
            return "0";
        }
    }
}
