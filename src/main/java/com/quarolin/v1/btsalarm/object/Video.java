/*
 * Holds one video's title, ids, publish times and a playlist flag as plain mutable fields. The
 * constructors that take publishTime also fill publishKst by passing that time through
 * TimeUtils.convertPublishKst, so the two values only match when set that way. The setters each
 * write a single field and derive nothing.
 */
package com.quarolin.v1.btsalarm.object;

import com.quarolin.v1.btsalarm.util.TimeUtils;

public class Video {


    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMyPlayList(boolean myPlayList) {
        this.myPlayList = myPlayList;
    }

    public void setPlayListId(String playListId) {
        this.playListId = playListId;
    }

    public void setPublishKst(String publishKst) {
        this.publishKst = publishKst;
    }

    /**
     * Changes publishTime alone, and publishKst keeps its earlier value, so call setPublishKst too
     * whenever the two must agree.
     */
    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
    private String id;
    private String title;
    private String videoId;
    private String playListId;
    private String channelId;
    private String publishTime;
    private String publishKst;
    private boolean myPlayList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getPlayListId() {
        return playListId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getPublishKst() {
        return publishKst;
    }

    public boolean isMyPlayList() {
        return myPlayList;
    }

    /**
     * Fields not set here stay null, and myPlayList stays false as the boolean default.
     */
    public Video(String title, String videoId) {
        this.title = title;
        this.videoId = videoId;
    }

    public Video(String title, String videoId, String playListId, String channelId) {
        this.title = title;
        this.videoId = videoId;
        this.playListId = playListId;
        this.channelId = channelId;
        // Sets explicitly the same false value the field would hold by default.
        myPlayList = false;
    }

    public Video(String title, String videoId, String playListId, String channelId, String publishTime) {
        this.title = title;
        this.videoId = videoId;
        this.playListId = playListId;
        this.channelId = channelId;
        this.publishTime = publishTime;
        // Derived once from the raw publishTime at construction, so later calls to setPublishTime
        // do not refresh it.
        this.publishKst = TimeUtils.convertPublishKst(publishTime);
        myPlayList = false;
    }

    /**
     * This is the only constructor that lets the caller choose myPlayList; every other one leaves
     * it false.
     */
    public Video(String title, String videoId, String playListId, String channelId, String publishTime, boolean myPlayList) {
        this.title = title;
        this.videoId = videoId;
        this.playListId = playListId;
        this.channelId = channelId;
        this.publishTime = publishTime;
        this.publishKst = TimeUtils.convertPublishKst(publishTime);
        this.myPlayList = myPlayList;
    }
}
