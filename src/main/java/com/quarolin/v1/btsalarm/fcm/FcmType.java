/*
 * Maps each push-message type to the string code carried in a message's title, and looks a type up
 * from that string.
 */
package com.quarolin.v1.btsalarm.fcm;

public enum FcmType {
    UPDATE_APP("update_app"),
    RANK_UP("rank_up"),
    INIT_RANK("init_rank"),
    TEST("test");

    private String code;

    FcmType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Scans every constant in order and returns null when no code equals the argument, so callers
     * must handle null.
     */
    public static FcmType findByType(String code) {
        for (FcmType f : FcmType.values()) {
            if (f.getCode().equals(code)) return f;
        }
        return null;
    }
}
