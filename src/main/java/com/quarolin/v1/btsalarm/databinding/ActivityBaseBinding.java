package com.quarolin.v1.btsalarm.databinding;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.quarolin.v1.btsalarm.R;

/**
 * The views of the layout that this binding is named after, looked up once on its root view.
 */
public class ActivityBaseBinding {
    public final ViewPager viewpager;
    public final TabLayout tabs;
    public final View plusBtn;
    public final View recommandAppBtn;
    public final AdView adView;

    /**
     * findViewById searches the whole tree under root, so these views may sit at any depth. A
     * missing id leaves its field null.
     */
    public ActivityBaseBinding(View root) {
        viewpager = root.findViewById(R.id.viewpager);
        tabs = root.findViewById(R.id.tabs);
        plusBtn = root.findViewById(R.id.plus_btn);
        recommandAppBtn = root.findViewById(R.id.recommand_app_btn);
        adView = root.findViewById(R.id.adView);
    }
}
