package com.quarolin.v1.btsalarm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quarolin.v1.btsalarm.activity.BaseActivity;
import com.quarolin.v1.btsalarm.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The start command (README): starts the stand-in server, launches the app as the launcher does,
 * lets the splash fetch the videos and open the home screen, and prints what the home screen shows.
 * Kept out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is left running; the start command runs this class on its own.
        StubServer.startForApp();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent home;
        // the splash's clock runs with the real one, as on a phone
        while ((home = shadowOf(splash).getNextStartedActivity()) == null) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Built from the splash's own intent, so home gets whatever extras the splash passed.
        final BaseActivity base = Robolectric.buildActivity(BaseActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        final TabLayout tabs = base.findViewById(R.id.tabs);
        final StringBuilder screen = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            screen.append(" [").append(tabs.getTabAt(i).getText()).append("]");
        }
        final View noAlarm = base.findViewById(R.id.no_alarm_list_layout);
        // Shows either the empty-list message or the alarm rows, whichever is visible.
        screen.append("\nAlarms: ").append(noAlarm.getVisibility() == View.VISIBLE ? texts(noAlarm) : texts(base.findViewById(R.id.alarm_recyclerview)));
        // the MV tab, as a tap on it opens it
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final RecyclerView videos = base.findViewById(R.id.video_recyclerview);
        screen.append("\nMV (").append(videos.getAdapter().getItemCount()).append(" videos, newest first):");
        // getChildCount covers only laid-out rows, so fewer rows may print than the item count.
        for (int i = 0; i < videos.getChildCount(); i++) {
            final View row = videos.getChildAt(i);
            screen.append("\n  ").append(((TextView) row.findViewById(R.id.youtube_title_txt)).getText())
                    .append("  ").append(((TextView) row.findViewById(R.id.youtube_update_date_txt)).getText());
        }
        System.out.println("\n=== Home screen ===\n" + screen + "\n===================\n");
    }

    /**
     * Joins the text of every TextView under the view depth first, separated by spaces.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        final StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i))).append(' ');
            }
        }
        return text.toString().trim();
    }
}
