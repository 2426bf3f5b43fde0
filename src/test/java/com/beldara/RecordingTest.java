/*
 * Exercises MainActivity's recorder. One tap on btnRec starts a take and the next stops it and
 * plays it back through mediaPlayermp3. Idling the main looper for a set time advances the clock,
 * which fixes the take's length and drives the on-screen timer. Later cases build on a finished
 * take to check replay, the effects, seeking and release on pause.
 */
package com.beldara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest
{
    /**
     * JUnit makes a new instance for each test, so every test gets its own started activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    /**
     * Starts a take, lets the given seconds pass on the looper clock and stops it; the stop also
     * starts playback, so callers begin with a playing take about that long.
     */
    private void recordTake(int seconds)
    {
        View rec = activity.findViewById(R.id.btnRec);
        rec.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        rec.performClick();
    }

    /**
     * Gives the resource id the view's background was made from, so icons can be compared by id.
     */
    private int background(int id)
    {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void twoTapsRecordATakeAndPlayItBack()
    {
        View rec = activity.findViewById(R.id.btnRec);
        rec.performClick();
        assertEquals("Recording start", ShadowToast.getTextOfLatestToast());
        // mic12 is the recording icon; mic11 returns once the take stops.
        assertEquals(R.mipmap.mic12, background(R.id.btnRec));
        assertTrue(activity.findViewById(R.id.button3).isEnabled());
        assertTrue(activity.findViewById(R.id.btnEffect5).isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        rec.performClick();

        // Exactly one file appears, named Voice Changer followed by digits.
        File[] takes = new File(Environment.getExternalStorageDirectory(), "Voice Changer").listFiles();
        assertEquals(1, takes.length);
        assertTrue(takes[0].getName().matches("Voice Changer\\d+\\.wav"));
        // showedToast looks at every toast so far; the latest one is already the playback message.
        assertTrue(ShadowToast.showedToast("Recording finished"));
        assertEquals("Recording Playing", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.mic11, background(R.id.btnRec));
        assertEquals(R.mipmap.pause3, background(R.id.button3));
        assertTrue(activity.mediaPlayermp3.isPlaying());
        // Within 50 ms of the 3 seconds that passed on the looper.
        assertEquals(3000, activity.mediaPlayermp3.getDuration(), 50);
    }

    @Test
    public void playButtonStopsAndReplaysTheTakeFromItsStart()
    {
        recordTake(2);
        View play = activity.findViewById(R.id.button3);

        // A tap while playing stops and releases the player; the next one starts the take again
        // from 0, whereas the song list resumes where it stopped.
        play.performClick();
        assertNull(activity.mediaPlayermp3);
        assertEquals("Play finished", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.play3, background(R.id.button3));

        play.performClick();
        assertTrue(activity.mediaPlayermp3.isPlaying());
        assertEquals(0, activity.mediaPlayermp3.getCurrentPosition());
        assertEquals(R.mipmap.pause3, background(R.id.button3));
    }

    @Test
    public void eachEffectRestartsTheTakeAtItsOwnSpeedAndPitch()
    {
        recordTake(2);
        int[] ids = {R.id.btnEffect1, R.id.btnEffect2, R.id.btnEffect3, R.id.btnEffect4, R.id.btnEffect5,
                R.id.btnEffect6, R.id.btnEffect7, R.id.btnEffect8, R.id.btnEffect9};
        // Speed and pitch for each button in order; compared exactly, so btnEffect3 must give 2.01
        // and 2.01.
        float[][] speedAndPitch = {{1.1f, 3.0f}, {1.01f, 1.8f}, {2.01f, 2.01f}, {0.7f, 0.7f}, {1.1f, 0.6f},
                {1.8f, 1.6f}, {0.8f, 2.5f}, {2.0f, 0.5f}, {0.8f, 0.7f}};
        for (int i = 0; i < ids.length; i++)
        {
            MediaPlayer before = activity.mediaPlayermp3;
            activity.findViewById(ids[i]).performClick();
            // Runs anything the click posted before the new player is read.
            shadowOf(Looper.getMainLooper()).idle();
            MediaPlayer player = activity.mediaPlayermp3;
            // Each effect ends the previous player instead of reusing it.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
            assertTrue(player.isPlaying());
            assertEquals(speedAndPitch[i][0], player.getPlaybackParams().getSpeed(), 0);
            assertEquals(speedAndPitch[i][1], player.getPlaybackParams().getPitch(), 0);
        }
    }

    @Test
    public void playTappedWhileRecordingShowsTheFailureAndTheTakeStillFinishes()
    {
        View rec = activity.findViewById(R.id.btnRec);
        rec.performClick();
        // No finished take exists yet, so play shows this toast and creates no player.
        activity.findViewById(R.id.button3).performClick();
        assertEquals("ne ma peseme", ShadowToast.getTextOfLatestToast());
        assertNull(activity.mediaPlayermp3);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The recording was not disturbed and still finishes and plays.
        rec.performClick();
        assertEquals("Recording Playing", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.mediaPlayermp3.isPlaying());
    }

    @Test
    public void aTakeStoppedAtOnceIsDroppedAndTheNextTapRecordsAgain()
    {
        // Both permissions are granted to the application before the taps in this case.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View rec = activity.findViewById(R.id.btnRec);
        rec.performClick();
        // A stop with no time passed returns to the idle icon.
        rec.performClick();
        assertEquals(R.mipmap.mic11, background(R.id.btnRec));

        rec.performClick();
        assertEquals(R.mipmap.mic12, background(R.id.btnRec));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        rec.performClick();
        assertEquals("Recording Playing", ShadowToast.getTextOfLatestToast());
        // About 2000 ms, so the take now playing is the second one.
        assertEquals(2000, activity.mediaPlayermp3.getDuration(), 50);
    }

    @Test
    public void timerCountsTheTakeAndStopsWithIt()
    {
        View rec = activity.findViewById(R.id.btnRec);
        TextView timer = activity.findViewById(R.id.tvtimer);
        rec.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The timer shows H:MM:SS; 3 + 72 = 75 seconds reads 0:01:15.
        assertEquals("0:00:03", timer.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(72));
        assertEquals("0:01:15", timer.getText().toString());

        rec.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two more seconds after the stop leave it unchanged, so the timer stops with the take.
        assertEquals("0:01:15", timer.getText().toString());
    }

    @Test
    public void dragOnATakesSeekBarSeeksToTheDraggedSpot()
    {
        recordTake(10);
        SeekBar seekBar = activity.findViewById(R.id.seekBar1);
        // Calls the listener directly with fromUser true; half the bar on a 10 second take is
        // about 5000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, seekBar.getMax() / 2, true);
        assertEquals(5000, activity.mediaPlayermp3.getCurrentPosition(), 50);
    }

    @Test
    public void leavingTheScreenStopsAndReleasesThePlayer()
    {
        recordTake(2);
        MediaPlayer player = activity.mediaPlayermp3;
        controller.pause();
        assertNull(activity.mediaPlayermp3);
        // Pausing stops and releases the player and clears the field.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
