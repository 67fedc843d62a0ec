package kd.hr.htm.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers of the quit bills.
 */
public final class QuitDateUtils {

    private QuitDateUtils() {
    }

    /**
     * Cuts a date to a pattern by formatting and parsing it again, e.g. "yyyy-MM-dd" drops the
     * time of day.
     *
     * @return the cut date, or null for null
     */
    public static Date formateDate(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            return format.parse(format.format(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
