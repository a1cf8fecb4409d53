/*
 * Tests bitmangoext.showAlert against Robolectric's shadow dialogs. What reaches the game is read
 * back from the log lines the UnityPlayer stub writes under "Unity". press takes the latest
 * dialog, clicks a button, drains the main looper so the click callbacks run, and returns those
 * messages in order. The last test clears the activity to check the refusal path.
 */
package com.selvevik.bitmangoext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class bitmangoextTest {
    @Before
    public void setUp() {
        // Each test gets its own activity, so dialogs and logs from other tests do not carry over.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Presses the given button of the alert now showing and returns what reached Unity. */
    private List<String> press(int which) {
        // Null when no dialog was shown, which noActivityShowsNoDialog relies on.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
        // Every UnitySendMessage call in order, one string per call.
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void aPressSendsItsLabelToTheGame() {
        bitmangoext.showAlert("Title", "Message", "Yes", "No");
        assertEquals(Arrays.asList("EtceteraAndroidManager.alertButtonClicked(Yes)"), press(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void theNegativeButtonAlsoSendsAlertCancelled() {
        bitmangoext.showAlert("Title", "Message", "Yes", "No");
        assertEquals(Arrays.asList("EtceteraAndroidManager.alertButtonClicked(No)", "EtceteraAndroidManager.alertCancelled()"),
                press(AlertDialog.BUTTON_NEGATIVE));
    }

    @Test
    public void threeArgumentsShowNoNegativeButton() {
        bitmangoext.showAlert("Title", "Message", "OK");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // With only three arguments, the negative button exists but is hidden.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void noActivityShowsNoDialog() {
        UnityPlayer.currentActivity = null;
        bitmangoext.showAlert("Title", "Message", "Yes", "No");
        assertNull(ShadowAlertDialog.getLatestDialog());
        // Checks the second entry logged under "SelvevikExt".
        assertEquals("showAlert : Activity is null..", ShadowLog.getLogsForTag("SelvevikExt").get(1).msg);
    }
}
