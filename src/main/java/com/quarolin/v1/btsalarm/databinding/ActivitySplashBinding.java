package com.quarolin.v1.btsalarm.databinding;

import android.view.View;

import com.quarolin.v1.btsalarm.R;

/**
 * The views of the layout that this binding is named after, looked up once on its root view.
 */
public class ActivitySplashBinding {
    public final View spLayout;
    public final View spMoveLayout;

    /**
     * Both views are looked up under root, and a missing id gives null.
     */
    public ActivitySplashBinding(View root) {
        spLayout = root.findViewById(R.id.sp_layout);
        spMoveLayout = root.findViewById(R.id.sp_move_layout);
    }
}
