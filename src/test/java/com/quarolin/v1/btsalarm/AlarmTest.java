/*
 * Robolectric tests that drive the real alarm editor and home screen. They check the alarm and
 * play-type tables, the wake-ups recorded by the AlarmManager shadow, and the toasts. save fills a
 * fresh editor and presses save, so most tests begin from a stored alarm. Since the newest alarm
 * comes first in findAlarmList, get(0) is the one just saved. The tests cover adding, editing in
 * place, one-time dates, keeping alarms with the same time apart, switching off, deleting through
 * the popup, and cancelling the editor.
 */
package com.quarolin.v1.btsalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quarolin.v1.btsalarm.activity.AlarmAddActivity;
import com.quarolin.v1.btsalarm.activity.BaseActivity;
import com.quarolin.v1.btsalarm.activity.SeletSongActivity;
import com.quarolin.v1.btsalarm.object.Alarm;
import com.quarolin.v1.btsalarm.object.PlayType;
import com.quarolin.v1.btsalarm.sqlite.AlarmAddnDbHelper;
import com.quarolin.v1.btsalarm.sqlite.AlarmDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AlarmDbHelper alarmDbHelper;
    private ShadowAlarmManager alarmManager;

    @Before
    public void setUp() throws Exception {
        StubServer.startForApp();
        alarmDbHelper = new AlarmDbHelper(context);
        // The shadow exposes the wake-ups scheduled through AlarmManager, so tests can read
        // trigger times and count them.
        alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** Types an alarm into the editor and saves it. */
    static AlarmAddActivity save(Intent intent, int hourOfDay, int minute, int radioId, int... days) {
        final AlarmAddActivity editor = Robolectric.buildActivity(AlarmAddActivity.class, intent).setup().get();
        final TimePicker timePicker = editor.findViewById(R.id.time_picker);
        timePicker.setHour(hourOfDay);
        timePicker.setMinute(minute);
        final LinearLayout dayOfWeeks = editor.findViewById(R.id.day_of_weeks_layout);
        // This assumes the day layout has exactly seven check boxes, one per day from Sunday.
        for (int i = 0; i < 7; i++) {
            ((CheckBox) dayOfWeeks.getChildAt(i)).setChecked(false);
        }
        for (int day : days) {
            ((CheckBox) dayOfWeeks.getChildAt(day)).setChecked(true);
        }
        editor.findViewById(radioId).performClick();
        editor.findViewById(R.id.alarm_save_btn).performClick();
        return editor;
    }

    static AlarmAddActivity save(int hourOfDay, int minute, int radioId, int... days) {
        return save(new Intent(RuntimeEnvironment.getApplication(), AlarmAddActivity.class), hourOfDay, minute, radioId, days);
    }

    private RecyclerView alarmList(BaseActivity home) {
        Support.idle();
        return home.findViewById(R.id.alarm_recyclerview);
    }

    @Test
    public void addFromHomeIsSavedScheduledAndListed() {
        final ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        final BaseActivity home = controller.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_alarm_list_layout).getVisibility());
        home.findViewById(R.id.plus_btn).performClick();
        // The plus button's started intent carries no alarm, so this is an insert. 19:05 with days
        // 1 and 3 is stored as shown next.
        final AlarmAddActivity editor = save(shadowOf(home).getNextStartedActivity(), 19, 5, R.id.play_type_all, 1, 3);
        assertTrue(editor.isFinishing());

        final List<Alarm> alarms = alarmDbHelper.findAlarmList();
        assertEquals(1, alarms.size());
        final Alarm alarm = alarms.get(0);
        // Worked example: hour 19 is stored as 19 % 12 = 7 with PM, and minute 5 stays "5" without
        // padding.
        assertEquals("7 5 PM 1,3 true", alarm.getHour() + " " + alarm.getMin() + " " + alarm.getAmpm() + " " + alarm.getDayOfWeeks() + " " + alarm.isOn());
        assertEquals(PlayType.ALL_VIDEO, new AlarmAddnDbHelper(context).findAlarmAddn(alarm.getId()).getPlayType());
        // The only scheduled wake-up must fire exactly at the time the alarm itself computes.
        assertEquals(alarm.findAlarmMilis(), alarmManager.peekNextScheduledAlarm().triggerAtTime);
        // This matches the start of the alarm_set string in the test's default resources.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The alarm rings at"));

        // Pausing and resuming makes the home screen reload its list from the database.
        controller.pause().resume();
        final RecyclerView list = alarmList(home);
        assertEquals(View.GONE, home.findViewById(R.id.no_alarm_list_layout).getVisibility());
        // The list shows padded text, "07 : 05", although the database holds "7" and "5".
        assertEquals("07 : 05", Support.rowTexts(list, R.id.time_txt).get(0));
        // Stored days 1 and 3 are shown as Monday and Wednesday names; trim removes the padding
        // around them.
        assertEquals("Mon Wed", Support.rowTexts(list, R.id.day_of_weeks_txt).get(0).trim());

        // Paging to the goods tab drops the alarm tab's view; coming back builds a new list.
        final ViewPager pager = home.findViewById(R.id.viewpager);
        // Position 2 is the goods tab here; moving away and back rebuilds the alarm tab's list.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        assertEquals("07 : 05", Support.rowTexts(alarmList(home), R.id.time_txt).get(0));
    }

    @Test
    public void alarmsAtTheSameTimeStayApart() {
        // Two alarms with the same time but different days must get different request codes;
        // otherwise the second schedule would replace the first.
        final Alarm firstTwoDays = new Alarm("0,1", "7", "30", "AM");
        final Alarm thirdDay = new Alarm("2", "7", "30", "AM");
        assertNotEquals(firstTwoDays.getRequestCode(), thirdDay.getRequestCode());
        assertNotEquals(firstTwoDays, thirdDay);
        // Concatenating hour and minute would give "111" for both 1:11 and 11:1, so equality must
        // keep the fields apart.
        assertNotEquals(new Alarm("1", "1", "11", "AM"), new Alarm("1", "11", "1", "AM"));
        // The same time on dates one day apart must also stay unequal.
        assertNotEquals(new Alarm("2026", "12", "13", "", "7", "30", "AM"), new Alarm("2026", "12", "14", "", "7", "30", "AM"));
    }

    @Test
    public void editFromTheListChangesTheAlarmInPlace() {
        save(19, 5, R.id.play_type_all, 1, 3);
        // The id is kept to prove that editing does not create a second row.
        final String id = alarmDbHelper.findAlarmList().get(0).getId();
        final BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Support.row(alarmList(home), 0, R.id.time_layout).performClick();
        final Intent intent = shadowOf(home).getNextStartedActivity();

        final AlarmAddActivity shown = Robolectric.buildActivity(AlarmAddActivity.class, intent).setup().get();
        // The stored "7" PM is shown as hour of day 19 through initAlarm.
        assertEquals(19, ((TimePicker) shown.findViewById(R.id.time_picker)).getHour());
        // Box 3 is checked because the stored days are "1,3".
        assertTrue(((CheckBox) ((LinearLayout) shown.findViewById(R.id.day_of_weeks_layout)).getChildAt(3)).isChecked());

        // Reusing the edit intent makes save take the update path. The boxes are cleared first, so
        // days 0 and 6 replace 1 and 3 instead of adding to them.
        save(intent, 21, 40, R.id.play_type_mv, 0, 6);
        final List<Alarm> alarms = alarmDbHelper.findAlarmList();
        assertEquals(1, alarms.size());
        final Alarm alarm = alarms.get(0);
        assertEquals(id, alarm.getId());
        assertEquals("9 40 PM 0,6", alarm.getHour() + " " + alarm.getMin() + " " + alarm.getAmpm() + " " + alarm.getDayOfWeeks());
        assertEquals(PlayType.MV_VIDEO, new AlarmAddnDbHelper(context).findAlarmAddn(id).getPlayType());
        // Exactly one wake-up remains, because the edit cancels and reschedules under the same
        // request code.
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        assertEquals(alarm.findAlarmMilis(), alarmManager.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void oneTimeAlarmIsDatedTheDayItComesNext() {
        final Calendar now = Calendar.getInstance();
        // Worked example: one minute ago is already past, so the expected date moves to tomorrow,
        // while two minutes ahead stays today unless midnight falls in between. Each pass saves a
        // new alarm and reads the newest.
        for (int offset : new int[] {-1, 2}) {
            final Calendar time = (Calendar) now.clone();
            time.add(Calendar.MINUTE, offset);
            save(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), R.id.play_type_mv);

            final Alarm alarm = alarmDbHelper.findAlarmList().get(0);
            assertEquals("", alarm.getDayOfWeeks());
            final Calendar expected = (Calendar) now.clone();
            expected.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
            expected.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
            expected.set(Calendar.SECOND, 0);
            expected.set(Calendar.MILLISECOND, 0);
            // A time equal to now also moves to the next day, since only a later time counts.
            if (!expected.after(now)) {
                expected.add(Calendar.DATE, 1);
            }
            // Calendar.MONTH counts from 0, so 1 is added to compare with the stored month.
            assertEquals(expected.get(Calendar.YEAR) + "." + (expected.get(Calendar.MONTH) + 1) + "." + expected.get(Calendar.DATE),
                    alarm.getYear() + "." + alarm.getMonth() + "." + alarm.getDay());
        }
    }

    @Test
    public void switchingOffSavesAndCancels() {
        save(6, 30, R.id.play_type_mv, 2);
        final BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The on/off button in the first row of the list switches the alarm off.
        Support.row(alarmList(home), 0, R.id.on_off_btn).performClick();

        assertFalse(alarmDbHelper.findAlarmList().get(0).isOn());
        // Switching off must also remove its wake-up, not just change the flag.
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
    }

    @Test
    public void longPressDeletesThroughThePopup() {
        save(6, 30, R.id.play_type_mv, 2);
        final BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // A long press on the row opens the delete popup, which ShadowDialog then returns as the
        // latest dialog.
        Support.row(alarmList(home), 0, R.id.time_layout).performLongClick();
        final Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.alarm_delete_yes_btn).performClick();
        Support.idle();

        // Deleting removes the row and its wake-up, closes the popup and shows the empty-list
        // layout again.
        assertTrue(alarmDbHelper.findAlarmList().isEmpty());
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
        assertFalse(popup.isShowing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_alarm_list_layout).getVisibility());

        // An alarm saved after a delete still gets its own play-type row under its new id.
        save(9, 0, R.id.play_type_all, 4);
        final Alarm next = alarmDbHelper.findAlarmList().get(0);
        assertEquals(PlayType.ALL_VIDEO, new AlarmAddnDbHelper(context).findAlarmAddn(next.getId()).getPlayType());
    }

    @Test
    public void editorCancelsAndOffersMyPlaylist() {
        // No alarm extra is given, so the editor starts on a new alarm with the music-video type
        // checked.
        final AlarmAddActivity editor = Robolectric.buildActivity(AlarmAddActivity.class).setup().get();
        final View myPlayList = editor.findViewById(R.id.my_playlist_btn);
        // The my-playlist button stays hidden until that play type is chosen.
        assertEquals(View.GONE, myPlayList.getVisibility());
        editor.findViewById(R.id.play_type_my_playlist).performClick();
        myPlayList.performClick();
        // The button opens the song selection screen.
        assertEquals(SeletSongActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        editor.findViewById(R.id.alarm_no_save_btn).performClick();
        assertTrue(editor.isFinishing());
        // Cancelling writes nothing to the alarm table.
        assertTrue(alarmDbHelper.findAlarmList().isEmpty());
    }
}
