/*
 * Checks the home screen's tabs, its add button, the exit popup and the overlay-permission popup
 * under Robolectric, with StubServer started before each test. askPermission is shared by the two
 * permission tests. It forces the overlay permission off so the popup shows, taps through to the
 * settings request, sets the permission to the answer wanted and feeds a result back. Each test
 * then only checks the toast and whether the popup stayed open.
 */
package com.quarolin.v1.btsalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.quarolin.v1.btsalarm.activity.AlarmAddActivity;
import com.quarolin.v1.btsalarm.activity.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        StubServer.startForApp();
    }

    @Test
    public void tabsPlusButtonAndExitPopup() {
        final BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Alarm MV Goods", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());

        // The plus button starts AlarmAddActivity while the first tab is shown; after switching to
        // tab 1 and idling, the button is hidden.
        home.findViewById(R.id.plus_btn).performClick();
        assertEquals(AlarmAddActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tabs.getTabAt(1).select();
        Support.idle();
        assertEquals(View.GONE, home.findViewById(R.id.plus_btn).getVisibility());

        // Back on the home screen opens an exit dialog instead of leaving; its no button only
        // closes the dialog.
        home.onBackPressed();
        final Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.app_out_no_btn).performClick();
        assertFalse(exit.isShowing());
    }

    /** Opens the home screen, taps the permission popup's button, and answers the settings screen. */
    private Dialog askPermission(boolean granted) {
        // Set before the activity is built, so the home screen finds the permission missing and
        // shows its popup during setup.
        ShadowSettings.setCanDrawOverlays(false);
        final BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.app_permission_btn).performClick();

        // The settings screen must be started for a result, with the app's package URI and the
        // activity's own request code, so that the result is routed back to it.
        final ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals("package:com.quarolin.v1.btsalarm", request.intent.getDataString());
        assertEquals(BaseActivity.ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE, request.requestCode);
        // The permission is changed before the result is delivered, as a user would grant or
        // refuse it on the settings screen. RESULT_OK is sent in both tests, so the toast and
        // popup depend on the permission state, not on the result code.
        ShadowSettings.setCanDrawOverlays(granted);
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        return popup;
    }

    @Test
    public void grantedOverlayPermissionIsConfirmedAndClosesThePopup() {
        final Dialog popup = askPermission(true);
        assertEquals("The permission to draw over other apps was given", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
    }

    @Test
    public void refusedOverlayPermissionIsToldAndThePopupStays() {
        final Dialog popup = askPermission(false);
        assertEquals("The permission to draw over other apps was not given", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
    }
}
