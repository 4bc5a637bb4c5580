/*
 * Builds the app's main screen: a three-page ViewPager with a tab strip, a plus button that opens
 * alarm creation, a banner ad and an exit popup. onCreate sets the data binding first and then
 * runs the init methods, because each of them reaches its views through that binding. After that
 * it checks the draw-over-other-apps permission and shows a permission popup when the permission
 * is missing. A result that comes back with ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE makes
 * onActivityResult re-check the permission. Back presses open the exit popup, which reports the
 * user's choice through a Handler message.
 */
package com.quarolin.v1.btsalarm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quarolin.v1.btsalarm.R;
import com.quarolin.v1.btsalarm.databinding.ActivityBaseBinding;
import com.quarolin.v1.btsalarm.fragment.AlarmFragment;
import com.quarolin.v1.btsalarm.fragment.GoodsFragment;
import com.quarolin.v1.btsalarm.fragment.VideoFragment;
import com.quarolin.v1.btsalarm.popup.AppOutPopup;
import com.quarolin.v1.btsalarm.popup.AppPermissionPopup;
import com.quarolin.v1.btsalarm.recommandapp.RecommandAppActivity;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    private Context mContext;
    private ActivityBaseBinding binding;
    private AppPermissionPopup appPermissionPopup = null;
    private AppOutPopup appOutPopup;
    private Handler appOutHandler;
    /**
     * Request code that onActivityResult matches before it reads the overlay permission again.
     */
    public final static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        binding = DataBindingUtil.setContentView(this, R.layout.activity_base);
        
        initViewPager();
        initTabLayout();
        initClickEvent();
        initAdSence();
        initAppOutPopup();

        // Runs after the whole UI is built; a popup appears only when overlay permission is not
        // yet granted.
        checkPermission();
    }

    public void checkPermission(){
        // Settings.canDrawOverlays exists from API level 23 onward.
        if (!Settings.canDrawOverlays(mContext)) {
            appPermissionPopup = new AppPermissionPopup(mContext);
            appPermissionPopup.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            // The permission is read again from Settings; resultCode is never consulted.
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(mContext, getString(R.string.app_permission), Toast.LENGTH_SHORT).show();
            } else {
                // The popup is null when onCreate found the permission already granted, so the
                // confirm toast and the dismiss happen only if this activity actually showed the
                // popup.
                if (appPermissionPopup != null) {
                    Toast.makeText(mContext, getString(R.string.app_permission_confirm), Toast.LENGTH_SHORT).show();
                    appPermissionPopup.dismissPopup();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Recreates the popup if it is missing; initAppOutPopup also installs a new handler on it.
        if (appOutPopup == null) {
            initAppOutPopup();
        }
        // super.onBackPressed is never called, so Back alone does not close the activity; leaving
        // goes through the popup.
        appOutPopup.show();
    }

    public void initViewPager() {
        // Insertion order fixes the page indices: 0 alarm, 1 video, 2 goods. onPageSelected
        // depends on index 0 being the alarm page.
        SectionPageAdapter adapter = new SectionPageAdapter(getSupportFragmentManager());
        adapter.addFragment(new AlarmFragment(), getString(R.string.menu_alarm));
        adapter.addFragment(new VideoFragment(), getString(R.string.menu_mv));
        adapter.addFragment(GoodsFragment.create(), getString(R.string.menu_goods));
        binding.viewpager.setAdapter(adapter);

        binding.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                // For example, swiping to page 1 hides the plus button and returning to page 0
                // shows it. The listener is not called for the page shown at start, so the initial
                // visibility comes from the layout.
                binding.plusBtn.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void initTabLayout() {
        // Tab labels come from SectionPageAdapter.getPageTitle, so this call must come after
        // initViewPager has set the adapter.
        binding.tabs.setupWithViewPager(binding.viewpager);
    }

    public void initClickEvent() {
        binding.plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(mContext, AlarmAddActivity.class);
                startActivity(intent);
                // Zero enter and exit animations make the switch instant.
                overridePendingTransition(0, 0);

            }
        });
        binding.recommandAppBtn.setOnClickListener(v -> startActivity(new Intent(mContext, RecommandAppActivity.class)));
    }

    private void initAdSence() {
        // Devices registered here receive test ads instead of live ones.
        final AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice(getString(R.string.test_id))
            .build();
        binding.adView.loadAd(adRequest);
    }

    public void initAppOutPopup() {
        // Each call creates a new popup and a new handler; onBackPressed calls this again only
        // when the popup is null.
        appOutPopup = new AppOutPopup(this);
        // Only APP_OUT_YES from the exit popup ends the process; other codes are ignored.
        appOutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Exit requested from the app-out popup
                if (msg.what == AppOutPopup.APP_OUT_YES) {
                    System.exit(1);
                    finish();
                }
            }
        };
        appOutPopup.setHandler(appOutHandler);
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so index i in
     * each list describes the same page.
     */
    public class SectionPageAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public SectionPageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * All pages are added before the adapter is set, so getCount is final when the ViewPager
         * first reads it.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The ViewPager asks only for positions 0 to getCount() minus 1, so these lookups stay
            // in range.
            return mFragmentTitleList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}
