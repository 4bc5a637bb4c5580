/*
 * Maps a stored day number to the string resource of its name. Only 0 to 6 are valid; any other
 * number throws ArrayIndexOutOfBoundsException.
 */
package com.quarolin.v1.btsalarm.alarm;

import com.quarolin.v1.btsalarm.R;

/**
 * 요일 번호(0 = 일요일 ~ 6 = 토요일)의 문자열 리소스
 */
public class DayOfWeeksUtils {
    private static final int[] DAY_OF_WEEKS = {
            R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
            R.string.thursday, R.string.friday, R.string.saturday
    };

    public static int dayOfWeeks(int dayOfWeek) {
        return DAY_OF_WEEKS[dayOfWeek];
    }
}
