// Stand-in for the HR base layer's date helpers; days are calendar days.
package kd.hr.hbp.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HRDateTimeUtils {

    private static String day(Date date) {
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }

    /**
     * Two dates on the same day; two empty dates too.
     */
    public static boolean dayEquals(Date one, Date other) {
        return one == null || other == null ? one == other : day(one).equals(day(other));
    }

    public static boolean dayBefore(Date one, Date other) {
        return day(one).compareTo(day(other)) < 0;
    }

    public static boolean dayAfter(Date one, Date other) {
        return day(one).compareTo(day(other)) > 0;
    }

    public static Date addDay(Date date, long days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, (int) days);
        return calendar.getTime();
    }

    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }
}
