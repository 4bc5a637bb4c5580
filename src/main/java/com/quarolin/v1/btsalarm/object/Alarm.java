/*
 * Holds one alarm's time as strings on a 12-hour clock with "AM"/"PM". A repeating alarm stores a
 * comma-separated list of weekday indices, and a one-shot alarm stores a year, month and day
 * instead. It also keeps on/off state, timestamps and an optional AlarmAddn. Every constructor and
 * updateAlarm recompute requestCode, an integer packed from the time and the weekday flags, which
 * equals uses to tell alarms apart. findAlarmCalendar places the stored time on today's date, and
 * findAlarmMilis, isNeedNextDay and newCreateJustOneAlarm move it to tomorrow once that moment has
 * passed.
 */
package com.quarolin.v1.btsalarm.object;

import android.util.Log;

import com.quarolin.v1.btsalarm.activity.AlarmAddActivity;
import com.quarolin.v1.btsalarm.alarm.AlarmUtils;
import com.quarolin.v1.btsalarm.alarm.CalendarUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.StringUtils;

public class Alarm {

    private String id;
    /**
     * Year, month (1-based, see getCalendar) and day as strings, filled for one-shot alarms.
     */
    private String year;
    private String month;
    private String day;
    /**
     * Comma-separated weekday indices 0 to 6, e.g. "1,3"; blank means a one-shot alarm that uses
     * year, month and day instead.
     */
    private String dayOfWeeks;
    /**
     * On a 12-hour clock with ampm; "12" is rewritten to "0" by createAlarmRequestCode and
     * findAlarmCalendar, so 12 AM maps to midnight and 12 PM to noon.
     */
    private String hour;
    private String min;
    private String ampm;
    private boolean isOn;
    private Date registDate;
    private Date modifyDate;
    private AlarmAddn alarmAddn;
    /**
     * @deprecated AlarmId 이외 아무 용도 없음.
     */
    @Deprecated
    private int requestCode;





    //for Schedule Alarm, 예약할때 해당 알람이 어떠한 시간인지
    //확인하기위함,
    public Alarm(String year, String month, String day, String dayOfWeeks, String hour, String min, String ampm) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.dayOfWeeks = dayOfWeeks;
        this.hour = hour;
        this.min = min;
        this.ampm = ampm;
        this.registDate = new Date();
        this.modifyDate = new Date();
        // Every constructor computes the request code last, after the time and weekday fields are
        // set; a null hour or ampm, or a non-numeric hour or minute, throws here.
        this.requestCode = createAlarmRequestCode();
    }

    //for Every Alarm, 예약할때 해당 알람이 어떠한 시간인지
    //확인하기위함,
    public Alarm(String dayOfWeeks, String hour, String min, String ampm) {
        this.dayOfWeeks = dayOfWeeks;
        this.hour = hour;
        this.min = min;
        this.ampm = ampm;
        this.registDate = new Date();
        this.modifyDate = new Date();
        this.requestCode = createAlarmRequestCode();
    }


    public Alarm(String dayOfWeeks, String hour, String min, String ampm, boolean isOn) {
        this.dayOfWeeks = dayOfWeeks;
        this.hour = hour;
        this.min = min;
        this.ampm = ampm;
        this.isOn = isOn;
        this.registDate = new Date();
        this.modifyDate = new Date();
        this.requestCode = createAlarmRequestCode();
    }

    public Alarm(String id, String dayOfWeeks, String hour, String min, String ampm, boolean isOn) {
        this.id = id;
        this.dayOfWeeks = dayOfWeeks;
        this.hour = hour;
        this.min = min;
        this.ampm = ampm;
        this.isOn = isOn;
        this.registDate = new Date();
        this.modifyDate = new Date();
        this.requestCode = createAlarmRequestCode();
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDayOfWeeks() {
        return dayOfWeeks;
    }

    public void setDayOfWeeks(String dayOfWeeks) {
        this.dayOfWeeks = dayOfWeeks;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getAmpm() {
        return ampm;
    }

    public void setAmpm(String ampm) {
        this.ampm = ampm;
    }

    public Date getRegistDate() {
        return registDate;
    }

    public void setRegistDate(Date registDate) {
        this.registDate = registDate;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public AlarmAddn getAlarmAddn() {
        return alarmAddn;
    }

    public void setAlarmAddn(AlarmAddn alarmAddn) {
        this.alarmAddn = alarmAddn;
    }

    public String getRegistDateToString() {
        String result = "";
        try {
            // Any formatting failure is logged and leaves the result as the empty string.
            result = AlarmUtils.simpleDateFormat.format(registDate);
        } catch (Exception e) {
            Log.e("error", e.getMessage(), e);
        }
        return result;
    }

    public String getModifyDateToString() {
        String result = "";
        try {
            result = AlarmUtils.simpleDateFormat.format(modifyDate);
        } catch (Exception e) {
            Log.e("error", e.getMessage(), e);
        }
        return result;
    }

    public void setRegistDateToString(String dateStr) {
        try {
            // Null or the literal text "null" leaves the current date unchanged, while an
            // unparseable string clears it to null.
            if (dateStr != null && !dateStr.equals("null")) {
                registDate = AlarmUtils.simpleDateFormat.parse(dateStr);
            }
        } catch (Exception e) {
            Log.e("error", e.getMessage(), e);
            registDate = null;
        }
    }

    public void setModifyDateToString(String dateStr) {
        try {
            if (dateStr != null && !dateStr.equals("null")) {
                modifyDate = AlarmUtils.simpleDateFormat.parse(dateStr);
            }
        } catch (Exception e) {
            Log.e("error", e.getMessage(), e);
            modifyDate = null;
        }
    }



    /**
     * 알람 업데이트 함수
     *
     * 수정되는 사항 : 날짜, 시간, 요일, 켜짐 여부
     */
    public void updateAlarm(Alarm alarm){
        // Copies the schedule fields but keeps id, registDate and alarmAddn, then stamps
        // modifyDate and recomputes requestCode from the new values.
        this.year = alarm.getYear();
        this.month = alarm.getMonth();
        this.day = alarm.getDay();
        this.ampm = alarm.getAmpm();
        this.hour = alarm.getHour();
        this.min = alarm.getMin();
        this.dayOfWeeks = alarm.getDayOfWeeks();
        this.isOn = alarm.isOn();
        this.modifyDate = new Date();
        this.requestCode = createAlarmRequestCode();
    }






    public long findAlarmMilis() {
        Calendar now = new GregorianCalendar();
        Calendar alarm = findAlarmCalendar();
        long nowValue = now.getTimeInMillis();
        long alarmValue = alarm.getTimeInMillis();

        // A time equal to or before now is pushed one day on, e.g. 7:00 AM checked at 8:15 AM
        // gives tomorrow at 7:00; the weekday list is not consulted.
        if (alarmValue <= nowValue) {
            alarm.add(Calendar.DATE, 1);
            alarmValue = alarm.getTimeInMillis();
        }

        return alarmValue;
    }

    public boolean isNeedNextDay() {
        Calendar now = new GregorianCalendar();
        Calendar alarm = findAlarmCalendar();
        long nowValue = now.getTimeInMillis();
        long alarmValue = alarm.getTimeInMillis();

        // Uses the same comparison as findAlarmMilis, so both agree on whether today's slot has
        // passed.
        if (alarmValue <= nowValue) {
            return true;
        }

        return false;
    }

    private Calendar findAlarmCalendar() {
        Calendar now = new GregorianCalendar();
        // Starts from the current instant and overwrites the date and time fields, giving today's
        // date with the alarm's time and zero seconds.
        Calendar alarm = new GregorianCalendar();
        alarm.set(Calendar.YEAR, now.get(Calendar.YEAR));
        alarm.set(Calendar.MONTH, now.get(Calendar.MONTH));
        alarm.set(Calendar.DATE, now.get(Calendar.DATE));
        // Any value other than exactly "AM" counts as PM.
        alarm.set(Calendar.AM_PM, this.ampm.equals("AM") ? Calendar.AM : Calendar.PM);
        // Changes the stored hour, because Calendar.HOUR runs 0 to 11 alongside AM_PM.
        if(this.hour.equals("12")) {
            this.hour = "0";
        }
        alarm.set(Calendar.HOUR, Integer.parseInt(this.hour));
        alarm.set(Calendar.MINUTE, Integer.parseInt(this.min));
        alarm.set(Calendar.SECOND, 0);
        alarm.set(Calendar.MILLISECOND, 0);
        return alarm;
    }



    public Integer[] convertDayOfWeeksToIntegerList() {
        // Seven slots indexed 0 to 6 by weekday, all off by default.
        Integer[] checkedList = {AlarmAddActivity.ALARM_OFF, AlarmAddActivity.ALARM_OFF, AlarmAddActivity.ALARM_OFF, AlarmAddActivity.ALARM_OFF, AlarmAddActivity.ALARM_OFF, AlarmAddActivity.ALARM_OFF, AlarmAddActivity.ALARM_OFF};

        // A one-shot alarm returns every day off.
        if(this.isJustOneAlarm()) {
            return checkedList;
        }

        String[] split = this.dayOfWeeks.split(",");
        for (int i = 0; i < split.length; i++) {
            // Each listed index turns its slot on; an index outside 0 to 6 throws
            // ArrayIndexOutOfBoundsException, and a duplicate index sets the same slot again.
            checkedList[Integer.parseInt(split[i])] = AlarmAddActivity.ALARM_ON;
        }
        return checkedList;
    }





    public int createAlarmRequestCode() {
        if(this.hour.equals("12")) {
            this.hour = "0";
        }
        // The first five digits are hour, minute and AM/PM: hour "7", min "30", "PM" gives
        // "07301".
        String alarmCodeStr = String.format("%02d%02d", Integer.parseInt(hour), Integer.parseInt(min)) + (this.ampm.equals("AM") ? "0" : "1");
        Integer[] checkedList = convertDayOfWeeksToIntegerList();
        int sum = 0;
        // Each day's flag value is shifted left by its index and summed, packing the weekday
        // selection into one number.
        for (int i = 0; i < checkedList.length; i++) {
            sum += checkedList[i] << i;
        }

        // The sum is padded to three digits and appended, e.g. "07301" with a sum of 10 parses to
        // 7301010, losing the leading zero.
        return Integer.parseInt(alarmCodeStr + String.format("%03d", sum));
    }


    /*for Log*/
    public String printAlarm() {
        Calendar now = new GregorianCalendar();

        // Prints today's date, not the stored year, month and day, with the month shown 1-based.
        return (now.get(Calendar.YEAR)) + "." + (now.get(Calendar.MONTH) + 1) + "." + (now.get(Calendar.DATE)) + " "
                + String.format("%02d" ,Integer.parseInt(hour)) + ":" + String.format("%02d" ,Integer.parseInt(min)) + " " + ampm;
    }


    public Calendar getCalendar() {
        // Only year, month and day are replaced, so the time fields keep the current clock time.
        Calendar calendar = new GregorianCalendar();
        try {
            calendar.set(Calendar.YEAR, Integer.parseInt(year));
            // The stored month is 1-based while Calendar.MONTH is 0-based, so "3" becomes March.
            calendar.set(Calendar.MONTH, Integer.parseInt(month) -1);
            calendar.set(Calendar.DATE, Integer.parseInt(day));
        } catch (Exception e) {
            Log.e("error", e.getMessage(), e);
        }
        return calendar;
    }

    /**
     * 1회성 알람 여부 반환
     */
    public boolean isJustOneAlarm() {
        // Null, empty or whitespace-only dayOfWeeks all count as one-shot.
        if(StringUtils.isBlank(this.dayOfWeeks)) {
            return true;
        }
        return false;
    }



    public void newCreateJustOneAlarm() {
        // Stores today's date or, once today's time has passed, tomorrow's date as this one-shot
        // alarm's year, month and day.
        Calendar alarmCalendar = findAlarmCalendar();
        if (isNeedNextDay()) {
            alarmCalendar.add(Calendar.DATE, 1);
        }
        this.year = CalendarUtil.convertYear(alarmCalendar);
        this.month = CalendarUtil.convertMonth(alarmCalendar);
        this.day = CalendarUtil.convertDate(alarmCalendar);
    }







    public void createAlarmAddn(PlayType playType) {

        // No AlarmAddn is created while id is blank, so alarmAddn stays as it was until the alarm
        // has an id.
        if(StringUtils.isNotBlank(this.id)) {
            this.alarmAddn = new AlarmAddn(this.id, playType);
        }
    }





    /* -------------------------------------------------------------------------------------------*/
    /* Overriding 메소드 */
    /* -------------------------------------------------------------------------------------------*/


    @Override
    public boolean equals(Object other) {
        if (other instanceof Alarm) {
            Alarm alarm = (Alarm) other;
            // Two one-shot alarms match only with the same date and request code, because the
            // request code alone carries no date.
            if (this.isJustOneAlarm()
                    && alarm.isJustOneAlarm()
                    && this.getYear().equals(alarm.getYear())
                    && this.getMonth().equals(alarm.getMonth())
                    && this.getDay().equals(alarm.getDay())
                    && this.getRequestCode() == alarm.getRequestCode()) {
                return true;
            } else if (!this.isJustOneAlarm() && this.getRequestCode() == alarm.getRequestCode()){
                return true;
            }
        }
        return false;
    }




    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Alarm").append("{")
                .append("id='").append(id).append('\'')
                .append(", year='").append(year).append('\'')
                .append(", month='").append(month).append('\'')
                .append(", day='").append(day).append('\'')
                .append(", dayOfWeeks='").append(dayOfWeeks).append('\'')
                .append(", hour='").append(hour).append('\'')
                .append(", min='").append(min).append('\'')
                .append(", ampm='").append(ampm).append('\'')
                .append(", isOn=").append(isOn)
                .append(", registDate=").append(registDate)
                .append(", modifyDate=").append(modifyDate)
                .append(", alarmAddn=").append(alarmAddn)
                .append(", requestCode=").append(requestCode)
                .append("}");
        return sb.toString();
    }
}
