/*
 * Schedules and cancels the wake-ups that AlarmReceiver answers. Both go through
 * createPendingIntent, which targets AlarmReceiver, puts the alarm id in the extras and uses the
 * id as the request code. Calling start again for the same alarm therefore replaces its earlier
 * wake-up, and cancel finds it. The shared date format is the one that registDate and modifyDate
 * are stored in.
 */
package com.quarolin.v1.btsalarm.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.quarolin.v1.btsalarm.R;
import com.quarolin.v1.btsalarm.object.Alarm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 알람 예약, 취소
 */
public class AlarmUtils {
    // registDate, modifyDate 저장 형식
    public static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static final String ALARM_ID = "alarmId";
    private Context mContext;

    public AlarmUtils(Context context) {
        mContext = context;
    }

    /**
     * Schedules an exact wake-up at the alarm's next time, keyed by the alarm's id; the toast tells
     * when it will ring.
     */
    public void start(Alarm alarm, boolean isShowToast) {
        // findAlarmMilis gives the next ring time as epoch milliseconds. RTC_WAKEUP fires at that
        // wall-clock time and wakes the device, and the exact, allow-while-idle call also fires in
        // Doze.
        final long alarmMilis = alarm.findAlarmMilis();
        final AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmMilis, createPendingIntent(alarm));

        if (isShowToast) {
            // The toast shows the ring time in 24-hour form, year first.
            final String time = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.US).format(new Date(alarmMilis));
            Toast.makeText(mContext, mContext.getString(R.string.alarm_set, time), Toast.LENGTH_SHORT).show();
        }
    }

    public void cancel(Alarm alarm) {
        final AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createPendingIntent(alarm));
    }

    private PendingIntent createPendingIntent(Alarm alarm) {
        final Intent intent = new Intent(mContext, AlarmReceiver.class);
        intent.putExtra(ALARM_ID, alarm.getId());
        // The id must be numeric text, or parseInt throws NumberFormatException.
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching intent, and FLAG_IMMUTABLE is
        // required for pending intents on recent Android versions.
        return PendingIntent.getBroadcast(mContext, Integer.parseInt(alarm.getId()), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
