/*
 * Drives MainActivity under Robolectric by clicking its views and reads the shadows of dialogs,
 * toasts and started intents to check the start-up state, the permission flow, the mode menu,
 * launch extras and the store links.
 */
package com.beldara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    @Test
    public void startsInVoiceChangerModeWithTipsAndAsksForPermissions()
    {
        // setup() has already run onCreate through onResume, so the tips dialog and the permission
        // request made at start are both in place.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Recording Tips:", shadowOf(tips).getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnMic).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnTimer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lnList).getVisibility());
        // The playback, tempo, pitch and effect buttons start disabled; RecordingTest sees button3
        // and btnEffect5 enabled once a recording starts.
        for (int id : new int[] {R.id.button3, R.id.btnBpm, R.id.btnPitch, R.id.btnEffect1, R.id.btnEffect2,
                R.id.btnEffect3, R.id.btnEffect4, R.id.btnEffect5, R.id.btnEffect6, R.id.btnEffect7,
                R.id.btnEffect8, R.id.btnEffect9})
        {
            assertFalse(activity.findViewById(id).isEnabled());
        }
        // assertArrayEquals compares position by position, so the request must name RECORD_AUDIO
        // before WRITE_EXTERNAL_STORAGE.
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dismissal runs through the main looper, so it is idled before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tips.isShowing());
    }

    /**
     * Robolectric records a permission request as a started intent carrying the names; sending
     * back that intent's names with results delivers onRequestPermissionsResult. The results line
     * up with the names: the first entry answers RECORD_AUDIO, the second WRITE_EXTERNAL_STORAGE.
     * It takes the next started intent, so if no request was made it is null and the call fails.
     */
    private static void answer(MainActivity activity, int... results)
    {
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                        request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void deniedPermissionsShowTheToastAndTheButtonsAskAgain()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Denying only the audio permission is enough for the toast.
        answer(activity, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        assertEquals("Accept permissions to use Recording ", ShadowToast.getTextOfLatestToast());
        // With permissions still denied, each of these buttons makes a fresh request instead of
        // acting; answer would fail on a missing intent if one did not.
        for (int button : new int[] {R.id.btnRec, R.id.btnsnimke, R.id.btnmp3})
        {
            activity.findViewById(button).performClick();
            answer(activity, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        }

        // This tap asks again and is granted; the next tap reaches the folder check, and with no
        // Voice Changer folder it shows the empty toast.
        activity.findViewById(R.id.btnsnimke).performClick();
        answer(activity, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        activity.findViewById(R.id.btnsnimke).performClick();
        assertEquals("Folder is Empty!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modeMenuSwitchesBetweenTheSongListAndTheRecorder()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnNovaPjesma).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Mode Options", shadowOf(menu).getTitle().toString());
        // Item 0 opens the song list and item 1 goes back to the recorder.
        shadowOf(menu).clickOnItem(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnList).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lnMic).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lnTimer).getVisibility());

        activity.findViewById(R.id.btnNovaPjesma).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals(View.GONE, activity.findViewById(R.id.lnList).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnMic).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnTimer).getVisibility());
    }

    @Test
    public void anExtraOpensTheSongList()
    {
        // Any extra at all selects the song list; SongListTest uses the key pjesme to the same
        // effect.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("any", 1)).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnList).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lnMic).getVisibility());
    }

    @Test
    public void rateItNowOpensTheStorePageAndLaterNothing()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The negative answer runs first, then the positive one.
        for (int answer : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE})
        {
            // Clearing before each round leaves only what the positive press started; the final
            // null shows it started exactly one intent.
            shadowOf(activity).clearNextStartedActivities();
            activity.findViewById(R.id.btnRate).performClick();
            AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Give a feedback!", shadowOf(rate).getTitle().toString());
            rate.getButton(answer).performClick();
            // Idling lets the dialog's click handler run before the intents are read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.beldara", store.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void moreAppsOpensTheMakersStorePage()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnMoreApps).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the prefix is checked, so the developer id is not pinned.
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
    }
}
