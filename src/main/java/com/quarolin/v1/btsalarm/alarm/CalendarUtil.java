/*
 * Turns a Calendar's year, month and day of month into decimal strings without zero padding.
 */
package com.quarolin.v1.btsalarm.alarm;

import java.util.Calendar;

/**
 * Calendar 의 년, 월(1부터), 일을 문자열로 변환
 */
public class CalendarUtil {

    public static String convertYear(Calendar calendar) {
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    public static String convertMonth(Calendar calendar) {
        // Calendar.MONTH counts from 0, so January (0) becomes "1".
        return String.valueOf(calendar.get(Calendar.MONTH) + 1);
    }

    public static String convertDate(Calendar calendar) {
        return String.valueOf(calendar.get(Calendar.DATE));
    }
}
