package com.quarolin.v1.btsalarm.sqlite;

/**
 * Each database has its own version. Changing one makes only that database drop and recreate its
 * table the next time it is opened.
 */
public class SqliteUtils {
    // 알람 디비명, 및 버전
    public static final String ALARM_DATABASE_NAME = "alarm.db";
    // DB버저닝 변경사항이 있을경우 이 부분 버전을 변경하면 동작함
    public static final int ALARM_DATABASE_VERSION = 13;

    // 알람 부가정보 디비명, 및 버전
    public static final String ADDN_DATABASE_NAME = "alarm_addn.db";
    // DB버저닝 변경사항이 있을경우 이 부분 버전을 변경하면 동작함
    public static final int ADDN_DATABASE_VERSION = 13;

    // 상품 디비명, 및 버전
    public static final String GOODS_DATABASE_NAME = "goods.db";
    // DB버저닝 변경사항이 있을경우 이 부분 버전을 변경하면 동작함
    public static final int GOODS_DATABASE_VERSION = 13;

    // 비디오 디비명, 및 버전
    public static final String VIDEO_DATABASE_NAME = "video.db";
    // DB버저닝 변경사항이 있을경우 이 부분 버전을 변경하면 동작함
    public static final int VIDEO_DATABASE_VERSION = 13;
}
