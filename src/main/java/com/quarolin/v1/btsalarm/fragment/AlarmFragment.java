/*
 * Shows the stored alarms in a list and lets the user switch, edit or delete each one. Every
 * resume reloads the alarms from AlarmDbHelper and attaches each alarm's extra record from
 * AlarmAddnDbHelper. The result is stored in dataList, which the inner adapter reads on every
 * bind. Flipping a row's switch saves the on/off state, schedules or cancels the alarm through
 * AlarmUtils, and restyles the row. A tap opens AlarmAddActivity with the alarm as JSON, and a
 * long press opens a delete popup whose confirmation reloads the list.
 */
package com.quarolin.v1.btsalarm.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;
import com.quarolin.v1.btsalarm.R;
import com.quarolin.v1.btsalarm.activity.AlarmAddActivity;
import com.quarolin.v1.btsalarm.activity.BaseActivity;
import com.quarolin.v1.btsalarm.alarm.AlarmUtils;
import com.quarolin.v1.btsalarm.alarm.DayOfWeeksUtils;
import com.quarolin.v1.btsalarm.object.Alarm;
import com.quarolin.v1.btsalarm.popup.AlarmDeletePopup;
import com.quarolin.v1.btsalarm.sqlite.AlarmAddnDbHelper;
import com.quarolin.v1.btsalarm.sqlite.AlarmDbHelper;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.List;

public class AlarmFragment extends Fragment {

    private RecyclerView recycleView;
    private RecyclerViewDataAdapter recyclerViewDataAdapter;
    private AlarmDbHelper alarmDbHelper;
    private AlarmAddnDbHelper alarmAddnDbHelper;
    /**
     * Shared by the fragment and the adapter; it is null until the first onResume, which both
     * onViewCreated and getItemCount allow for.
     */
    private List<Alarm> dataList;
    private Context mContext;
    /**
     * Placeholder shown in place of the list whenever no alarms are loaded.
     */
    private LinearLayout mLayoutNoAlarmList;
    private RelativeLayout layout;

    /**
     * Compared with Alarm.getAmpm() to pick the localized label; any value other than AM is shown
     * as PM.
     */
    public static final String AM = "AM";
    public static final String PM = "PM";

    public static Fragment create() {
        return new AlarmFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        layout = (RelativeLayout) inflater.inflate(R.layout.fragment_alarm, container, false);
        // The host activity also serves as the adapter's context, and the row click casts it to
        // BaseActivity, so the host must be a BaseActivity.
        mContext = getActivity();
        alarmDbHelper = new AlarmDbHelper(mContext);
        alarmAddnDbHelper = new AlarmAddnDbHelper(mContext);

        // Must run after inflation, since it looks up views inside layout.
        initUi();

        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On first creation dataList is still null here, so the empty placeholder shows until
        // onResume loads the alarms and sets it again.
        mLayoutNoAlarmList.setVisibility(dataList == null || dataList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void initUi() {
        recycleView = layout.findViewById(R.id.alarm_recyclerview);
        recycleView.setHasFixedSize(true);

        mLayoutNoAlarmList = layout.findViewById(R.id.no_alarm_list_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        redrawAlarmListView();
    }

    private void redrawAlarmListView() {
        // The helpers are normally created in onCreateView; these checks recreate them only if
        // they are missing.
        if (alarmDbHelper == null) alarmDbHelper = new AlarmDbHelper(mContext);
        if (alarmAddnDbHelper == null) alarmAddnDbHelper = new AlarmAddnDbHelper(mContext);

        // dataList is replaced with a fresh list before the adapter is created or notified, so
        // binds always read the current data.
        dataList = findAlarmList();
        mLayoutNoAlarmList.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);

        // The adapter, decoration and layout manager are set up once per view. Adding the decoration
        // again on each resume would stack it, so later loads only refresh the data.
        if (recycleView.getAdapter() == null) {
            recyclerViewDataAdapter = new RecyclerViewDataAdapter(mContext);
            recycleView.addItemDecoration(new MaterialViewPagerHeaderDecorator());
            recycleView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            recycleView.setAdapter(recyclerViewDataAdapter);

        } else {
            // The whole list was replaced, so a full data-set refresh is used instead of per-item
            // notifications.
            recyclerViewDataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the alarms, then fills each alarm's extra record with one lookup by its id. For
     * example, three alarms lead to one list lookup plus three extra lookups.
     */
    public List<Alarm> findAlarmList() {
        List<Alarm> list = alarmDbHelper.findAlarmList();
        for (Alarm alarm : list) {
            alarm.setAlarmAddn(alarmAddnDbHelper.findAlarmAddn(alarm.getId()));
        }
        return list;
    }

    /**
     * A one-off alarm that is switched on has its date rebuilt by newCreateJustOneAlarm and saved
     * before scheduling. Repeating alarms pass through unchanged.
     */
    public void initJustOneAlarm(Alarm alarm) {
        if (alarm.isJustOneAlarm()) {
            alarm.newCreateJustOneAlarm();
            alarmDbHelper.updateAlarm(alarm);
        }
    }

    public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {
        private Context mContext;

        public RecyclerViewDataAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public ItemRowHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // Inflated with a null parent, so the layout params are set here to fill the width and
            // wrap the height.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_alarm, null, false);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);
            return new ItemRowHolder(v);
        }

        @Override
        public void onBindViewHolder(final ItemRowHolder itemRowHolder, final int position) {

            final Alarm alarm = dataList.get(position);

            String hour = alarm.getHour();
            String min = alarm.getMin();
            String ampm = alarm.getAmpm();
            boolean isOn = alarm.isOn();

            itemRowHolder.ampm.setText(ampm.equals(AM) ? getString(R.string.am) : mContext.getString(R.string.pm));
            // Hour and minute are stored as strings and padded to two digits, so "7" and "5"
            // become "07 : 05". A non-numeric value throws NumberFormatException.
            String time = String.format("%02d", Integer.parseInt(hour)) + " : " + String.format("%02d", Integer.parseInt(min));
            itemRowHolder.time.setText(time);

            changeDayOfWeeksText(itemRowHolder, alarm);

            // The old listener is removed before setChecked. Otherwise, restoring a recycled row's
            // state would fire the previous binding's handler and save the wrong alarm's state.
            itemRowHolder.onOffBtn.setOnCheckedChangeListener(null);
            itemRowHolder.onOffBtn.setChecked(isOn);

            changeTextColor(itemRowHolder, alarm);

            // Only the last row shows the bottom spacer; with three alarms, only position 2 does.
            if (position == dataList.size() - 1) {
                itemRowHolder.bottomMarginLayout.setVisibility(View.VISIBLE);
            } else {
                itemRowHolder.bottomMarginLayout.setVisibility(View.GONE);
            }

            itemRowHolder.onOffBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    Alarm alarm = dataList.get(position);
                    alarm.setOn(isChecked);

                    // The on/off state is saved first; for a one-off alarm, initJustOneAlarm then
                    // also saves the rebuilt date before AlarmUtils schedules it.
                    alarmDbHelper.updateOnOffAlarm(alarm);

                    if (isChecked) {
                        initJustOneAlarm(alarm);
                        new AlarmUtils(mContext).start(alarm, true);
                    } else {
                        new AlarmUtils(mContext).cancel(alarm);
                    }

                    // The row's text and colors are updated in place, so no adapter notification
                    // is needed.
                    changeDayOfWeeksText(itemRowHolder, alarm);
                    changeTextColor(itemRowHolder, alarm);
                }
            });

            itemRowHolder.alarmLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AlarmAddActivity.class);
                    Gson gson = new Gson();
                    // The whole alarm, including its attached extra record, is passed to the
                    // editor as a Gson JSON string under the key alarmToJson.
                    String alarmToJson = gson.toJson(alarm);
                    intent.putExtra("alarmToJson", alarmToJson);
                    startActivity(intent);
                    ((BaseActivity) mContext).overridePendingTransition(0, 0);
                }
            });

            itemRowHolder.alarmLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    initAlarmDeletePopup(alarm);
                    // Returning true consumes the long press, so no click is delivered afterwards.
                    return true;
                }
            });
        }

        public void initAlarmDeletePopup(Alarm alarm) {
            // The popup reports the user's choice back through a Handler message instead of a
            // callback interface.
            final AlarmDeletePopup dialog = new AlarmDeletePopup(mContext, alarm);
            dialog.setHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Only ALARM_DELETE_YES reloads the list; all other codes are ignored.
                    if (msg.what == AlarmDeletePopup.ALARM_DELETE_YES) {
                        redrawAlarmListView();
                    }
                }
            });
            dialog.show();
        }

        private void changeDayOfWeeksText(ItemRowHolder itemRowHolder, Alarm alarm) {
            if (alarm.isJustOneAlarm()) {
                // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives a
                // zero-based index. For example, a Wednesday alarm gives 4 - 1 = 3.
                int dayOfWeeks = DayOfWeeksUtils.dayOfWeeks(alarm.getCalendar().get(Calendar.DAY_OF_WEEK) - 1);

                // The date is joined as year.month.day without padding and is shown only while the
                // alarm is on.
                String str = alarm.getYear() + "." + alarm.getMonth() + "." + alarm.getDay() + " (" + getString(dayOfWeeks) + ")";
                itemRowHolder.dayOfWeeks.setText(str);
                itemRowHolder.dayOfWeeks.setVisibility(alarm.isOn() ? View.VISIBLE : View.GONE);

            } else {
                // Repeating alarms store their days as comma-separated indexes. For example, "1,3"
                // gives two day names, each followed by a space. An empty string splits into one
                // empty item, and parseInt throws on it.
                String[] array = alarm.getDayOfWeeks().split(",");
                String str = "";
                for (String dayOfWeek : array) {
                    str += getString(DayOfWeeksUtils.dayOfWeeks(Integer.parseInt(dayOfWeek))) + " ";
                }
                itemRowHolder.dayOfWeeks.setText(str);
                itemRowHolder.dayOfWeeks.setVisibility(View.VISIBLE);
            }
        }

        private void changeTextColor(ItemRowHolder itemRowHolder, Alarm alarm) {
            // On and off states map to two fixed colors, applied alike to the time, the AM/PM
            // label and the day text.
            int color = alarm.isOn() ? mContext.getColor(R.color.alarm_on) : mContext.getColor(R.color.alarm_off);
            int colorDayOfWeeks = alarm.isOn() ? mContext.getColor(R.color.alarm_on) : mContext.getColor(R.color.alarm_off);
            itemRowHolder.ampm.setTextColor(color);
            itemRowHolder.time.setTextColor(color);
            itemRowHolder.dayOfWeeks.setTextColor(colorDayOfWeeks);
        }

        @Override
        public int getItemCount() {
            // Returns 0 while dataList is still unset, before the first load.
            return (null != dataList ? dataList.size() : 0);
        }

        /**
         * Looks up each row's views once when the row is inflated, so binds only set their values.
         */
        public class ItemRowHolder extends RecyclerView.ViewHolder {

            protected RelativeLayout alarmLayout;
            protected TextView ampm;
            protected TextView time;
            protected TextView dayOfWeeks;
            protected SwitchCompat onOffBtn;
            protected LinearLayout bottomMarginLayout;

            public ItemRowHolder(View itemView) {
                super(itemView);
                this.alarmLayout = itemView.findViewById(R.id.time_layout);
                this.ampm = itemView.findViewById(R.id.ampm_txt);
                this.time = itemView.findViewById(R.id.time_txt);
                this.dayOfWeeks = itemView.findViewById(R.id.day_of_weeks_txt);
                this.onOffBtn = itemView.findViewById(R.id.on_off_btn);
                this.bottomMarginLayout = itemView.findViewById(R.id.bottom_margin_layout);
            }
        }
    }

}
