package com.quarolin.v1.btsalarm.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 날짜 문자열 변환
 */
public class TimerUtils {

    /**
     * 날짜를 일 단위 문자열로 변환 (예: 2021-03-07)
     */
    public static String format(Date date) {
        // This uses the device's default time zone. Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
