/*
 * Covers MainActivity's song-list mode, opened by a launch extra. It looks for .mp3 and .wav files
 * under storage, shows their names without suffix and plays the tapped one with a seek bar, time
 * labels and a repeating tick. The cases check the seek bar's 100 ms steps, resuming where play
 * stopped, that only one tick is ever queued, how findSong walks folders, and closing when storage
 * can't be read.
 */
package com.beldara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldara.shadows.PhoneMediaRecorder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SongListTest
{
    /**
     * Gives findSong its own tree, deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The root the song list scans; files written here show up in its list.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    /**
     * Copies the /song.mp3 test resource; Files.copy throws if the target exists. PjesmeTest uses
     * it too.
     */
    static void writeSong(File file) throws Exception
    {
        try (InputStream song = SongListTest.class.getResourceAsStream("/song.mp3"))
        {
            Files.copy(song, file.toPath());
        }
    }

    /**
     * The key and value don't matter, as any extra opens the list; the controller is returned so
     * callers can drive the lifecycle.
     */
    private static ActivityController<MainActivity> songList()
    {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("key", "pjesme")).setup();
    }

    private MainActivity startWithSongList()
    {
        return songList().get();
    }

    @Test
    public void tappedSongPlaysWithItsLabelsAndTheSeekBarSeeks() throws Exception
    {
        PhoneMediaRecorder.writeSilence(new File(storage, "take.wav"), 1000);
        writeSong(new File(storage, "song.mp3"));
        // A file with text bytes and an audio suffix, so it is listed but can't be played.
        Files.write(new File(storage, "bad.mp3").toPath(), "no audio".getBytes());
        MainActivity activity = startWithSongList();
        ListView list = activity.findViewById(R.id.mySongListView);
        // Reverse order by name puts take, song and bad at 0, 1 and 2.
        assertEquals(3, list.getCount());
        assertEquals("take", list.getItemAtPosition(0));
        assertEquals("song", list.getItemAtPosition(1));

        shadowOf(list).performItemClick(1);
        // 1050 ms lets one tick of about a second run and update the bar and labels.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1050));
        assertTrue(activity.mediaPlayermp3.isPlaying());
        // Songs play at 1.01, the value the tempo and pitch tables give for their middle step 10.
        assertEquals(1.01f, activity.mediaPlayermp3.getPlaybackParams().getSpeed(), 0);
        assertEquals(1.01f, activity.mediaPlayermp3.getPlaybackParams().getPitch(), 0);
        // textView3 shows the whole length and textView2 the time played so far.
        assertEquals("0 min, 2 sec", ((TextView) activity.findViewById(R.id.textView3)).getText().toString());
        assertEquals("0 min, 1 sec", ((TextView) activity.findViewById(R.id.textView2)).getText().toString());
        SeekBar seekBar = activity.findViewById(R.id.seekBar1);
        // Each bar step is 100 ms, so max is duration / 100 and progress is 10 after about a
        // second.
        assertEquals(activity.mediaPlayermp3.getDuration() / 100, seekBar.getMax());
        assertEquals(10, seekBar.getProgress());

        // Step 15 × 100 = 1500 ms, which is also stored in length.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 15, true);
        assertEquals(1500, activity.mediaPlayermp3.getCurrentPosition());
        assertEquals(1500, activity.length);

        shadowOf(list).performItemClick(2);
        // The unplayable file gives this toast.
        assertEquals("Can't play song!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playButtonStopsTheSongAndResumesItWhereItStopped() throws Exception
    {
        writeSong(new File(storage, "song.mp3"));
        MainActivity activity = startWithSongList();
        shadowOf((ListView) activity.findViewById(R.id.mySongListView)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1050));
        View play = activity.findViewById(R.id.button3);
        // length holds the position the tick saved, over 900 ms after about a second.
        int stoppedAt = activity.length;
        assertTrue(stoppedAt > 900);

        play.performClick();
        assertNull(activity.mediaPlayermp3);
        assertEquals("Play finished", ShadowToast.getTextOfLatestToast());

        play.performClick();
        // Idled so the restart the click posted can run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mediaPlayermp3.isPlaying());
        assertEquals(stoppedAt, activity.mediaPlayermp3.getCurrentPosition());
    }

    /**
     * Counts messages queued on the main looper through Robolectric's paused queue.
     */
    private static int pendingMessages()
    {
        return Shadow.<ShadowPausedMessageQueue>extract(Looper.getMainLooper().getQueue()).internalGetSize();
    }

    @Test
    public void eachTappedSongRunsOneTickAndNoneOutlivesTheScreen() throws Exception
    {
        writeSong(new File(storage, "song.mp3"));
        ActivityController<MainActivity> controller = songList();
        ListView list = controller.get().findViewById(R.id.mySongListView);
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int pending = pendingMessages();

        // Two more taps must leave the count unchanged, so each tap replaces the earlier tick
        // instead of adding one.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(pending, pendingMessages());

        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy nothing stays queued.
        assertEquals(0, pendingMessages());
    }

    @Test
    public void findSongSearchesSubFoldersSkipsHiddenAndUnreadableOnesAndSortsInReverse() throws Exception
    {
        File root = folder.getRoot();
        File sub = folder.newFolder("sub");
        File hidden = folder.newFolder(".hidden");
        File a = new File(root, "a.mp3");
        File b = new File(sub, "b.wav");
        File z = new File(root, "z.wav");
        // Expected [z, b, a]: b comes from the sub folder, .hidden is skipped, D.MP3 is missed
        // because the suffix match is case-sensitive, e.txt doesn't match, and the order is
        // reversed.
        for (File f : new File[] {a, b, z, new File(hidden, "c.mp3"), new File(root, "D.MP3"), new File(root, "e.txt")})
        {
            f.createNewFile();
        }
        MainActivity activity = startWithSongList();
        assertEquals(Arrays.asList(z, b, a), activity.findSong(root));

        // Reports unreadable and lists null, so it can only pass if findSong skips it before
        // listing it.
        File unreadable = new File(folder.newFolder("locked").getPath())
        {
            @Override
            public boolean canRead()
            {
                return false;
            }

            @Override
            public File[] listFiles()
            {
                return null;
            }
        };
        // Lists a playable file next to the unreadable folder; only a is kept.
        File listed = new File(root.getPath())
        {
            @Override
            public File[] listFiles()
            {
                return new File[] {a, unreadable};
            }
        };
        assertEquals(Arrays.asList(a), activity.findSong(listed));
    }

    @Test
    public void displayDropsEverySuffixFromTheShownNames() throws Exception
    {
        // Shown as mix, so every suffix is cut from the name, not only the last.
        new File(storage, "mix.mp3.wav").createNewFile();
        MainActivity activity = startWithSongList();
        assertArrayEquals(new String[] {"mix"}, activity.items);
    }

    @Test
    public void unreadableStorageShowsItsToastAndClosesTheScreen()
    {
        // With the storage root removed the screen shows this toast and finishes.
        storage.delete();
        MainActivity activity = startWithSongList();
        assertEquals("Memory could not be read\"!!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
