/*
 * Lists the three ways an alarm can play, each with a string code and a selection index from 0 to
 * 2.
 */
package com.quarolin.v1.btsalarm.object;

public enum PlayType {
    /**
     * "MV" Play Type
     */
    MV_VIDEO("mv_video", 0),
    /**
     * "All" Play Type
     */
    ALL_VIDEO("all_video", 1),
    /**
     * "MyPlayList" Play Type
     */
    MY_PLAY_LIST("my_playlist", 2);

    private String code;
    private int selection;

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("PlayType.").append(name()).append("(");
        sb.append("code=").append(getCode());
        sb.append(", selection=").append(getSelection());
        sb.append(")");
        return sb.toString();
    }

    PlayType(String code, int selection) {
        this.code = code;
        this.selection = selection;
    }

    public String getCode() {
        return code;
    }

    public int getSelection() {
        return selection;
    }

    PlayType(String code) {
        this.code = code;
    }

    /**
     * Returns the constant whose code equals the given text exactly, e.g. "all_video" gives
     * ALL_VIDEO; an unknown code or null gives null.
     */
    public static PlayType valueOfCode(String code) {
        PlayType[] types = PlayType.values();
        for (PlayType type : types) {
            if (type.getCode().equals(code)) {
                return type;
            }
        }

        return null;
    }
}
