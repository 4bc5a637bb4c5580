/*
 * Removes videos that cannot be played, judging only by their titles.
 */
package com.quarolin.v1.btsalarm.util;

import com.quarolin.v1.btsalarm.object.Video;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 재생할 수 없는 영상(삭제, 비공개) 걸러내기
 */
public class VideoFilter {
    // 유튜브가 재생목록에서 삭제, 비공개 영상에 붙이는 제목
    private static final String[] FILTER_TITLES = {"Deleted video", "Private video"};

    /**
     * True for a null, empty or whitespace-only title, or for one whose trimmed text exactly
     * matches a filter title; the match is case-sensitive.
     */
    public static boolean isFiltering(String title) {
        return StringUtils.isBlank(title) || StringUtils.equalsAny(title.trim(), FILTER_TITLES);
    }

    /**
     * Keeps the order of the input list.
     */
    public static List<Video> filterVideoList(List<Video> videoList) {
        final List<Video> result = new ArrayList<>();
        for (Video video : videoList) {
            if (!isFiltering(video.getTitle())) {
                result.add(video);
            }
        }
        return result;
    }
}
