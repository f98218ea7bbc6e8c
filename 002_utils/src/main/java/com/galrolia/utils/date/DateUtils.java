/*
 * Formats durations given in milliseconds or seconds as text with h, min, s and ms units, and
 * stamps the current local date-time. Each duration method splits the total with integer division
 * and modulo, so hours are unbounded while the smaller units wrap at 60 or 1000. The convert*
 * methods differ only in which units they print and how they pad them.
 */
package com.galrolia.utils.date;

import java.time.LocalDateTime;

public class DateUtils {
    
    /**
     * Instance method, unlike the other helpers, delegating with an empty separator.
     */
    public String convertToSecondString(long totalSec) {
        return convertToSecondString(totalSec, "");
    }

    /**
     * Drops leading zero units but always shows seconds: 3725 with " " gives "1h 02min 05s", 65
     * gives "1min05s", 0 gives "0s".
     */
    public static String convertToSecondString(long totalSec, String separator) {
        long hours = totalSec / 3600;
        long minutes = (totalSec / 60) % 60;
        long secondes = totalSec  % 60;
        if (hours != 0) {
            return String.format("%dh%s%02dmin%s%02ds", hours, separator, minutes, separator, secondes);
        } else if (minutes != 0) {
            return String.format("%dmin%s%02ds", minutes, separator, secondes);
        } else {
            return String.format("%ds", secondes);
        }
    }

    public String convertToMillisecondString(long totalMs) {
        return convertToMillisecondString(totalMs, "");
    }

    /**
     * Same scheme down to milliseconds: 61005 gives "1min01s005ms", and under one second only the
     * ms part is printed, e.g. 5 gives "5ms".
     */
    public static String convertToMillisecondString(long totalMs, String separator) {
        long hours = totalMs / 3600000;
        long minutes = (totalMs / 60000) % 60;
        long secondes = (totalMs / 1000) % 60;
        long millisecondes = totalMs % 1000;
        if (hours != 0) {
            return String.format("%dh%s%02dmin%s%02ds%s%03dms", hours, separator, minutes, separator, secondes, separator, millisecondes);
        } else if (minutes != 0) {
            return String.format("%dmin%s%02ds%s%03dms", minutes, separator, secondes, separator, millisecondes);
        } else if (secondes != 0){
            return String.format("%ds%s%03dms", secondes, separator, millisecondes);
        }else {
            return String.format("%dms", millisecondes);
        }
    }

    /**
     * Prints only the span from the first to the last nonzero unit, keeping zero units in between,
     * each still zero-padded: 3600005 gives {1, 0, 0, 5} and "01h00min00s005ms", while 60000 gives
     * "01min". Both scans run off their ends only when every unit is zero, which is the case
     * returned as "0s".
     */
    public static String convertTimeNoPadding(long totalMs, String separator) {
        long[] values = new long[]{getHoursLong(totalMs), getMinutesLong(totalMs), getSecondsLong(totalMs), getMillisecondsLong(totalMs)};
        String[] formats = new String[]{"%02d", "%02d", "%02d", "%03d"};
        String[] units = new String[]{"h", "min", "s", "ms"};
        int min = 0;
        int max = values.length - 1;
        while (min < values.length && values[min] == 0) min++;
        while (max >= 0 && values[max] == 0) max--;
        if (max == -1 && min == values.length) {
            return "0s";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = min; i <= max; i++) {
            if (i > min && separator != null) builder.append(separator);
            builder.append(String.format(formats[i], values[i]));
            builder.append(units[i]);
        }
        return builder.toString();

    }

    public static String convertTime(long totalMs) {
        return convertTime(totalMs, "");
    }

    /**
     * Always prints all four units at fixed width, so 0 gives "00h00min00s000ms".
     */
    public static String convertTime(long totalMs, String separator) {
        long hours = getHoursLong(totalMs);
        long minutes = getMinutesLong(totalMs);
        long secondes = getSecondsLong(totalMs);
        long millisecondes = getMillisecondsLong(totalMs);
        return String.format("%02dh%s%02dmin%s%02ds%s%03dms", hours, separator, minutes, separator, secondes, separator, millisecondes);
    }

    public static String getHours(long totalMs) {
        return String.format("%02d", totalMs / 3600000);
    }

    public static String getMinutes(long totalMs) {
        return String.format("%02d", (totalMs / 60000) % 60);
    }

    public static String getSeconds(long totalMs) {
        return String.format("%02d", (totalMs / 1000) % 60 );
    }

    public static String getMilliseconds(long totalMs) {
        return String.format("%03d", totalMs % 1000);
    }

    public static long getHoursLong(long milliseconds) {
        return milliseconds / 3600000;
    }

    public static long getMinutesLong(long milliseconds) {
        return (milliseconds / 60000) % 60;
    }

    public static long getSecondsLong(long milliseconds) {
        return (milliseconds / 1000) % 60;
    }

    public static long getMillisecondsLong(long milliseconds) {
        return milliseconds % 1000;
    }

    /**
     * Builds a fixed-width timestamp from the local clock, with milliseconds taken from the
     * nanosecond field by integer division.
     */
    public static String getDate() {
        LocalDateTime now = LocalDateTime.now();
        int year = now.getYear();
        int month = now.getMonthValue();
        int day = now.getDayOfMonth();
        int hour = now.getHour();
        int minute = now.getMinute();
        int second = now.getSecond();
        int millisecond = now.getNano() / 1000000;
        return String.format("%04d-%02d-%02d_%02dh%02dm%02ds%03d",
            year, month, day, hour, minute, second, millisecond);
    }

}
