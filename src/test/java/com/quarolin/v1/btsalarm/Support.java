package com.quarolin.v1.btsalarm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper as a phone would: for a while, or until a network reply has come.
 */
public class Support {

    /**
     * Runs everything posted within one second of looper time.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static void waitFor(BooleanSupplier condition) {
        // Network replies come in real time on other threads, so the wait is real: up to 20
        // seconds, polling every 20 ms. Each idle runs whatever the replies have posted to the
        // main thread.
        final long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The text of the view with this id in each row that the list shows. */
    public static List<String> rowTexts(RecyclerView list, int id) {
        final List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * The position counts laid-out children, not adapter items. The two agree only while the list
     * is not scrolled.
     */
    public static View row(RecyclerView list, int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }
}
