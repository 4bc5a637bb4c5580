package com.quarolin.v1.btsalarm;

import org.apache.commons.lang3.ArrayUtils;

import java.util.Random;

/**
 * 고정 데이터 (스플래시 이미지, 재생목록 아이디)
 */
public class CopyTemplate {
    // 뮤직비디오 재생목록
    public static final String[] mvPlayList = {"PLbtsMusicVideo", "PLbtsDanceVideo"};
    // 그 외 영상 재생목록
    public static final String[] videoAddnPlayList = {"PLbtsExtraVideo"};
    // 전체 재생목록
    public static final String[] allPlayList = ArrayUtils.addAll(mvPlayList, videoAddnPlayList);

    private static final int[] splashList = {R.drawable.splash1, R.drawable.splash2, R.drawable.splash3};

    /**
     * Each splash image is equally likely; splashList must not be empty, or nextInt throws.
     */
    public static int findRandomSplash() {
        return splashList[new Random().nextInt(splashList.length)];
    }
}
