package com.quarolin.v1.btsalarm.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 유튜브 게시 시간 변환
 */
public class TimeUtils {

    /**
     * 유튜브의 UTC 게시 시간(예: 2021-03-07T15:30:00Z)을 한국 시간 문자열(예: 2021.03.08 00:30)로 변환.
     * 읽을 수 없는 값은 빈 문자열.
     */
    public static String convertPublishKst(String publishedAt) {
        if (publishedAt == null) {
            return "";
        }
        // parse reads only up to the seconds, so a trailing "Z" or fraction is ignored. A null
        // input is handled above, and unreadable text is handled below.
        final SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        final SimpleDateFormat kst = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.US);
        kst.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        try {
            return kst.format(utc.parse(publishedAt));
        } catch (ParseException e) {
            Log.e("error", e.getMessage(), e);
            return "";
        }
    }
}
