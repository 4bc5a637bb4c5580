package com.quarolin.v1.btsalarm.youtube;

import android.content.Intent;

import com.quarolin.v1.btsalarm.activity.SplashActivity;

/**
 * 알림에서 연 영상 재생: 태스크가 비워진 채 열리므로 뒤로 가기는 앱을 처음부터 시작
 */
public class NotiVideoPlayActivity extends VideoPlayActivity {

    @Override
    public void onBackPressed() {
        // finish keeps this player out of the back stack after the splash screen opens.
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }
}
