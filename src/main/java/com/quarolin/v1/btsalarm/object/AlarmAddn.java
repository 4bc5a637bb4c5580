/*
 * Holds extra settings for one alarm: the id of the alarm it belongs to, how it plays as a
 * PlayType, and a sound value, plus its own id. Alarm.createAlarmAddn builds one with the
 * two-argument constructor once the alarm has an id.
 */
package com.quarolin.v1.btsalarm.object;

public class AlarmAddn {

    /**
     * Stays null unless it is given to the four-argument constructor or to setId.
     */
    private String id;

    /**
     * Id of the owning Alarm, as passed in by Alarm.createAlarmAddn.
     */
    private String alarmId;

    //재생할 타입 정보
    private PlayType playType;

    /**
     * Left at 0 by the two-argument constructor.
     */
    private int sound;

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("AlarmAddn(");
        sb.append("id=").append(getId());
        sb.append(", alarmId=").append(getAlarmId());
        sb.append(", playType=").append(getPlayType());
        sb.append(", sound=").append(getSound());
        sb.append(")");
        return sb.toString();
    }

    public AlarmAddn(String alarmId, PlayType playType) {
        this.alarmId = alarmId;
        this.playType = playType;
    }

    public AlarmAddn(String alarmId, PlayType playType, int sound) {
        this.alarmId = alarmId;
        this.playType = playType;
        this.sound = sound;
    }

    public AlarmAddn(String id, String alarmId, PlayType playType, int sound) {
        this.id = id;
        this.alarmId = alarmId;
        this.playType = playType;
        this.sound = sound;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public PlayType getPlayType() {
        return playType;
    }

    public void setPlayType(PlayType playType) {
        this.playType = playType;
    }

    public int getSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }
}
