/*
 * Robolectric tests of app start. They check that LaunchActivity asks for two permissions and then
 * starts MainActivity whether they are granted or denied. They also cover MainActivity's first
 * layout, its popup and options menus with help and exit, and AboutActivity's version label.
 * Permission answers are fed back by hand through the intent the shadow recorded. The main looper
 * is idled explicitly wherever a click may post work.
 */
package com.renvator.game.ftd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Must name what LaunchActivity requests; the first test checks only that the counts agree,
     * two each.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE};

    /**
     * Posted work on the main looper runs only when the test idles it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the pending permission request the way the platform does. */
    private static void answerPermissions(LaunchActivity launch, int result) {
        // The permission request shows up as a started intent. Answering with that same intent
        // lets receiveResult route the answer to the waiting activity.
        Intent request = shadowOf(launch).getNextStartedActivity();
        // Both results are the same value, so the order of the names does not matter here.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result, result});
        shadowOf(launch).receiveResult(request, Activity.RESULT_OK, answer);
    }

    @Test
    public void launchAsksForPermissionsThenStartsMain() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(launch);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(PERMISSIONS.length, request.requestedPermissions.length);
        // With no answer yet, the launch activity must still be open.
        assertFalse(launch.isFinishing());

        // A denial, which the platform gives at once after "don't ask again", goes on too.
        answerPermissions(launch, PackageManager.PERMISSION_DENIED);
        // Drains every started intent and keeps only the last one, so the check is that
        // MainActivity is the final activity started.
        Intent started = null;
        for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
            started = next;
        }
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(launch.isFinishing());

        // MainActivity is built from the started intent, so it runs as LaunchActivity launched it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // A fresh start shows two command rows.
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.cmd_list_parent_lyt)).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.spinner_devices).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.spinner_baudrate).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void grantedLaunchGoesStraightToMain() {
        // With both permissions granted up front, LaunchActivity must not ask at all, so no
        // request is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertNull(shadowOf(launch).getLastRequestedPermission());
        assertEquals(MainActivity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void popupHelpShowsVersionAndExitFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_popup_menu).performClick();
        // Runs whatever the click posted before the latest popup is looked up.
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.action_help).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());

        // The popup is still at hand after the help dialog opened, so its exit entry is clicked
        // directly.
        popup.getContentView().findViewById(R.id.ll_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void optionsMenuAndExitViewFinish() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each exit path gets its own activity, since a finishing activity can't serve for the
        // second check.
        shadowOf(main).clickMenuItem(R.id.action_exit);
        assertTrue(main.isFinishing());

        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        other.findViewById(R.id.action_exit).performClick();
        // The view click is followed by an idle before the check, while the menu item is checked
        // without one.
        idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void aboutShowsVersionName() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version_cfg_txt)).getText().toString());
    }
}
