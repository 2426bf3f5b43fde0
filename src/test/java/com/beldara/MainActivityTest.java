package com.beldara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    @Test
    public void startsInVoiceChangerModeWithTipsAndAsksForPermissions()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Recording Tips:", shadowOf(tips).getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnMic).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnTimer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lnList).getVisibility());
        for (int id : new int[] {R.id.button3, R.id.btnBpm, R.id.btnPitch, R.id.btnEffect1, R.id.btnEffect2,
                R.id.btnEffect3, R.id.btnEffect4, R.id.btnEffect5, R.id.btnEffect6, R.id.btnEffect7,
                R.id.btnEffect8, R.id.btnEffect9})
        {
            assertFalse(activity.findViewById(id).isEnabled());
        }
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tips.isShowing());
    }
}
