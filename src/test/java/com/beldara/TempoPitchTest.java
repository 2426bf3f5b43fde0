/*
 * Covers MainActivity's tempo and pitch dialogs and the tables behind them. Each dialog case
 * records a 2 second take, opens the dialog, moves its slider and releases it, so playback
 * restarts at the new value. The negative button sets the middle step. Two more cases call
 * provjeri and provjeripitch directly to map slider steps 0 to 20 to speed and pitch, including
 * values out of range.
 */
package com.beldara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TempoPitchTest
{
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * A finished take is recorded first because the dialogs restart it; the title is checked
     * before the dialog is returned.
     */
    private AlertDialog openWithTake(int button, String title)
    {
        activity.findViewById(R.id.btnRec).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.btnRec).performClick();
        activity.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private void release(AlertDialog dialog, int progress)
    {
        // The dialog's only view is the slider.
        SeekBar slider = (SeekBar) shadowOf(dialog).getView();
        slider.setProgress(progress);
        // setProgress does not send the release, so the listener is called directly; releasing is
        // what applies the step.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void reset(AlertDialog dialog)
    {
        // The negative button resets to the middle step, 10.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tempoSliderRestartsTheTakeAtItsSpeedAndResetGivesTheMiddle()
    {
        AlertDialog dialog = openWithTake(R.id.btnBpm, "Change tempo: 1-20");
        // Step 18 gives 1.9, the same as the table below.
        release(dialog, 18);
        assertTrue(activity.mediaPlayermp3.isPlaying());
        assertEquals(1.9f, activity.mediaPlayermp3.getPlaybackParams().getSpeed(), 0);

        reset(dialog);
        assertEquals(1.01f, activity.mediaPlayermp3.getPlaybackParams().getSpeed(), 0);
        assertEquals(10, activity.tempoProgress);
    }

    @Test
    public void pitchSliderRestartsTheTakeAtItsPitchAndResetGivesTheMiddle()
    {
        AlertDialog dialog = openWithTake(R.id.btnPitch, "Change pitch: 1-20");
        release(dialog, 19);
        assertTrue(activity.mediaPlayermp3.isPlaying());
        assertEquals(2.2f, activity.mediaPlayermp3.getPlaybackParams().getPitch(), 0);

        reset(dialog);
        assertEquals(1.01f, activity.mediaPlayermp3.getPlaybackParams().getPitch(), 0);
        assertEquals(10, activity.pitchProgress);
    }

    @Test
    public void tempoTableAtItsEndsAndUnevenSteps()
    {
        // The steps are uneven: 9 gives 0.95, 10 gives 1.01 rather than 1.0, 19 gives 2.1 and 20
        // jumps to 2.5.
        int[] values = {0, 9, 10, 11, 17, 18, 19, 20};
        float[] speeds = {0.5f, 0.95f, 1.01f, 1.1f, 1.7f, 1.9f, 2.1f, 2.5f};
        for (int i = 0; i < values.length; i++)
        {
            activity.tempoProgress = values[i];
            activity.provjeri();
            assertEquals(speeds[i], activity.speed, 0);
        }
        // A step above the range gives 2.5, the same as 20.
        activity.tempoProgress = 21;
        activity.provjeri();
        assertEquals(2.5f, activity.speed, 0);
    }

    @Test
    public void pitchTableAtItsEndsAndUnevenSteps()
    {
        int[] values = {0, 9, 10, 11, 17, 18, 19, 20};
        // Above 10, pitch parts from tempo: 11 gives 1.2 against 1.1, and 19 gives 2.2 against
        // 2.1.
        float[] pitches = {0.5f, 0.95f, 1.01f, 1.2f, 1.8f, 1.9f, 2.2f, 2.5f};
        for (int i = 0; i < values.length; i++)
        {
            activity.pitchProgress = values[i];
            activity.provjeripitch();
            assertEquals(pitches[i], activity.pitch, 0);
        }
        // A step below the range, -1, gives 2.5, the top value rather than the bottom one.
        activity.pitchProgress = -1;
        activity.provjeripitch();
        assertEquals(2.5f, activity.pitch, 0);
    }
}
