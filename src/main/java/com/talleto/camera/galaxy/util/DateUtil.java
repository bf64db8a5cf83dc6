/*
 * Year and day of year are compared in the device's default time zone, so a time of 23:59
 * yesterday is not today when checked at 00:01.
 */
package com.talleto.camera.galaxy.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates.
 */
public final class DateUtil {
    private DateUtil() {
    }

    /** Whether the date falls on today's calendar day. */
    public static boolean isToday(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
