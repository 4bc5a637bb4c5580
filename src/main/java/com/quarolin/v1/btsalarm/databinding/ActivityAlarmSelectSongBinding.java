package com.quarolin.v1.btsalarm.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.quarolin.v1.btsalarm.R;

/**
 * The views of the layout that this binding is named after, looked up once on its root view.
 */
public class ActivityAlarmSelectSongBinding {
    public final RecyclerView videoRecyclerview;
    public final View alarmNoSaveBtn;
    public final View alarmSaveBtn;
    public final AdView adView;

    /**
     * A view id missing from the layout leaves its field null; nothing here fails.
     */
    public ActivityAlarmSelectSongBinding(View root) {
        videoRecyclerview = root.findViewById(R.id.video_recyclerview);
        alarmNoSaveBtn = root.findViewById(R.id.alarm_no_save_btn);
        alarmSaveBtn = root.findViewById(R.id.alarm_save_btn);
        adView = root.findViewById(R.id.adView);
    }
}
