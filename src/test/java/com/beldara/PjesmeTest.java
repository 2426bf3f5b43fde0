/*
 * Checks the two file-list screens that MainActivity's recordings and mp3 buttons open. Each case
 * fills the Voice Changer folder, clicks the button, takes the intent the click started and builds
 * that screen from it, so the path from button to list to player is exercised end to end.
 */
package com.beldara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.ListView;

import com.beldara.shadows.PhoneMediaRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PjesmeTest
{
    /**
     * The same folder PjesmeMic reads.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Voice Changer");

    private Intent openedBy(int button) throws Exception
    {
        folder.mkdir();
        // Two .wav takes that sort 100 before 200, plus one .mp3, so each screen must pick only
        // its own suffix.
        PhoneMediaRecorder.writeSilence(new File(folder, "Voice Changer100.wav"), 1000);
        PhoneMediaRecorder.writeSilence(new File(folder, "Voice Changer200.wav"), 1000);
        SongListTest.writeSong(new File(folder, "song.mp3"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        // The click only starts the screen; its intent is returned so the caller can build it.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void recordingsButtonOpensTheTakesAndATapPlaysOne() throws Exception
    {
        Intent intent = openedBy(R.id.btnsnimke);
        assertEquals(PjesmeMic.class.getName(), intent.getComponent().getClassName());
        // The controller is kept so the screen can be paused at the end.
        ActivityController<PjesmeMic> controller = Robolectric.buildActivity(PjesmeMic.class, intent).setup();
        PjesmeMic screen = controller.get();
        ListView list = screen.getListView();
        assertEquals(2, list.getCount());
        assertEquals("Voice Changer100", list.getItemAtPosition(0));
        assertEquals("Voice Changer200", list.getItemAtPosition(1));

        shadowOf(list).performItemClick(0);
        MediaPlayer first = screen.mediaPlayer;
        shadowOf(list).performItemClick(1);
        // The first player has reached END before the second plays, showing the old one is
        // released on each tap.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(screen.mediaPlayer.isPlaying());
        assertTrue(shadowOf(screen.mediaPlayer).getSourceUri().getPath().endsWith("/Voice Changer200.wav"));

        controller.pause();
        // onPause clears the field, so a later stop is a no-op.
        assertNull(screen.mediaPlayer);
    }

    @Test
    public void mp3ButtonOpensTheMp3sAlone() throws Exception
    {
        Intent intent = openedBy(R.id.btnmp3);
        assertEquals(PjesmeMp3.class.getName(), intent.getComponent().getClassName());
        PjesmeMp3 screen = Robolectric.buildActivity(PjesmeMp3.class, intent).setup().get();
        ListView list = screen.getListView();
        assertEquals(1, list.getCount());
        assertEquals("song", list.getItemAtPosition(0));

        shadowOf(list).performItemClick(0);
        assertTrue(screen.mediaPlayer.isPlaying());
    }

    @Test
    public void withoutTheFolderBothButtonsSayItIsEmpty()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the start-up permission request so the null checks below see only what the
        // buttons start.
        shadowOf(main).getNextStartedActivity();
        for (int button : new int[] {R.id.btnsnimke, R.id.btnmp3})
        {
            // Cleared each round so the previous button's toast cannot satisfy the check.
            ShadowToast.reset();
            main.findViewById(button).performClick();
            assertEquals("Folder is Empty!!", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }
}
