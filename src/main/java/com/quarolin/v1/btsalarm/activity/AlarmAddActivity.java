/*
 * Adds or edits one alarm. onCreate builds the two database helpers and the views, then checks the
 * intent for an alarm as JSON. If it finds one, it parses it, fills the time picker and day boxes,
 * and checks the alarm's stored play type; otherwise it checks the music-video type. Saving turns
 * the picker and boxes into a new Alarm. It then inserts or updates that alarm and its play-type
 * row in the two tables and schedules it through AlarmUtils. The field alarm stays null for a new
 * alarm until it is saved.
 */
package com.quarolin.v1.btsalarm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.quarolin.v1.btsalarm.R;
import com.quarolin.v1.btsalarm.alarm.AlarmUtils;
import com.quarolin.v1.btsalarm.fragment.AlarmFragment;
import com.quarolin.v1.btsalarm.object.Alarm;
import com.quarolin.v1.btsalarm.object.PlayType;
import com.quarolin.v1.btsalarm.sqlite.AlarmAddnDbHelper;
import com.quarolin.v1.btsalarm.sqlite.AlarmDbHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 알람 추가, 수정 (intent 에 alarmToJson 이 있으면 수정)
 */
public class AlarmAddActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The value that convertDayOfWeeksToIntegerList gives a chosen day; AlarmReceiver compares
     * against it too when deciding whether today rings.
     */
    public static final int ALARM_ON = 1;
    public static final int ALARM_OFF = 0;

    private Context mContext;
    private TimePicker timePicker;
    private LinearLayout dayOfWeeksLayout;
    private RadioGroup playTypeGroup;
    private View myPlayListBtn;
    private AlarmDbHelper alarmDbHelper;
    private AlarmAddnDbHelper alarmAddnDbHelper;
    // 수정할 알람, 새 알람이면 null
    private Alarm alarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_add);
        mContext = this;
        alarmDbHelper = new AlarmDbHelper(mContext);
        alarmAddnDbHelper = new AlarmAddnDbHelper(mContext);

        setUi();

        final String alarmToJson = getIntent().getStringExtra("alarmToJson");
        // This is the default when there is no alarm to edit, or the edited alarm has no play-type
        // row.
        PlayType playType = PlayType.MV_VIDEO;
        if (alarmToJson != null) {
            alarm = new Gson().fromJson(alarmToJson, Alarm.class);
            initAlarm();
            if (alarm.getAlarmAddn() != null) {
                playType = alarm.getAlarmAddn().getPlayType();
            }
        }
        // getSelection is used as the position of a child of the radio group, so the order of the
        // buttons in the layout must match the PlayType selections.
        playTypeGroup.check(playTypeGroup.getChildAt(playType.getSelection()).getId());
    }

    private void setUi() {
        timePicker = findViewById(R.id.time_picker);
        dayOfWeeksLayout = findViewById(R.id.day_of_weeks_layout);
        playTypeGroup = findViewById(R.id.play_type_group);
        myPlayListBtn = findViewById(R.id.my_playlist_btn);
        myPlayListBtn.setOnClickListener(this);
        findViewById(R.id.alarm_no_save_btn).setOnClickListener(this);
        findViewById(R.id.alarm_save_btn).setOnClickListener(this);
        // The my-playlist button shows only while that play type is chosen.
        playTypeGroup.setOnCheckedChangeListener((group, checkedId) ->
                myPlayListBtn.setVisibility(checkedId == R.id.play_type_my_playlist ? View.VISIBLE : View.GONE));
    }

    /**
     * Shows the edited alarm: its 12-hour hour and AM/PM as the picker's hour of day, and its days.
     */
    private void initAlarm() {
        // The stored hour is 12-hour text, so the picker needs the hour of day back. For example,
        // "7" with PM gives 7 % 12 + 12 = 19, and "0" with AM gives 0.
        timePicker.setHour(Integer.parseInt(alarm.getHour()) % 12 + (alarm.getAmpm().equals(AlarmFragment.AM) ? 0 : 12));
        timePicker.setMinute(Integer.parseInt(alarm.getMin()));
        // The box at position i stands for day i (0 = Sunday). The layout must have at least as
        // many check boxes as this list has entries.
        final Integer[] checkedList = alarm.convertDayOfWeeksToIntegerList();
        for (int i = 0; i < checkedList.length; i++) {
            ((CheckBox) dayOfWeeksLayout.getChildAt(i)).setChecked(checkedList[i] == ALARM_ON);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_playlist_btn:
                startActivity(new Intent(mContext, SeletSongActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.alarm_save_btn:
                saveAlarm();
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.alarm_no_save_btn:
                finish();
                overridePendingTransition(0, 0);
                break;
        }
    }

    /**
     * Stores the hour as "0".."11" with AM/PM and the checked days as "1,3,5" (none: a one-time
     * alarm with ""), then schedules the alarm.
     */
    private void saveAlarm() {
        // Worked example: 19:05 with boxes 1 and 3 checked is stored as hour "7", minute "5" (not
        // zero-padded), "PM" and days "1,3", which is what AlarmTest expects.
        final int hourOfDay = timePicker.getHour();
        final List<String> dayOfWeeks = new ArrayList<>();
        for (int i = 0; i < dayOfWeeksLayout.getChildCount(); i++) {
            if (((CheckBox) dayOfWeeksLayout.getChildAt(i)).isChecked()) {
                dayOfWeeks.add(String.valueOf(i));
            }
        }
        final Alarm newAlarm = new Alarm(String.join(",", dayOfWeeks), String.valueOf(hourOfDay % 12),
                String.valueOf(timePicker.getMinute()), hourOfDay < 12 ? AlarmFragment.AM : AlarmFragment.PM, true);
        // With no box checked the day string is "". newCreateJustOneAlarm runs before the write,
        // and AlarmTest expects the saved one-time alarm to carry the date on which its time comes
        // next.
        if (newAlarm.isJustOneAlarm()) {
            newAlarm.newCreateJustOneAlarm();
        }
        final PlayType playType = findPlayType();
        final AlarmUtils alarmUtils = new AlarmUtils(mContext);

        // A null alarm means this screen was opened without JSON, so this is a new alarm.
        if (alarm == null) {
            alarmDbHelper.insertAlarm(newAlarm);
            // insertAlarm returns no id; the newest row is the one just inserted.
            alarm = alarmDbHelper.findAlarmList().get(0);
            // The play-type row is built from the reloaded alarm, so it is keyed by the id the
            // database just assigned.
            alarm.createAlarmAddn(playType);
            alarmAddnDbHelper.insertAlarmAddn(alarm.getAlarmAddn());
        } else {
            alarm.updateAlarm(newAlarm);
            alarmDbHelper.updateAlarm(alarm);
            alarm.createAlarmAddn(playType);
            alarmAddnDbHelper.updateAlarmAddn(alarm.getAlarmAddn());
            // The wake-up scheduled for the old time is removed under this alarm's id before start
            // sets the new one.
            alarmUtils.cancel(alarm);
        }
        // true shows the toast with the next ring time.
        alarmUtils.start(alarm, true);
    }

    /**
     * Maps the checked button's position among its siblings back to the PlayType with that
     * selection. With nothing checked, findViewById(-1) gives null, the position is -1, and
     * MV_VIDEO is returned.
     */
    private PlayType findPlayType() {
        final int selection = playTypeGroup.indexOfChild(findViewById(playTypeGroup.getCheckedRadioButtonId()));
        for (PlayType playType : PlayType.values()) {
            if (playType.getSelection() == selection) {
                return playType;
            }
        }
        return PlayType.MV_VIDEO;
    }
}
