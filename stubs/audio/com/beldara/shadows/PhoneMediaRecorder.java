// Stand-in for the phone's microphone (a device), completing Robolectric's ShadowMediaRecorder:
// stop() writes the take to the output file as a WAV of silence as long as the take lasted; like a
// phone, it fails with a RuntimeException when no audio was captured, a take under a tenth of a second.
package com.beldara.shadows;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

@Implements(MediaRecorder.class)
public class PhoneMediaRecorder extends ShadowMediaRecorder
{
    private static final int RATE = 8000;
    private long started;

    @Implementation
    @Override
    protected void start()
    {
        started = SystemClock.uptimeMillis();
        super.start();
    }

    @Implementation
    @Override
    protected void stop()
    {
        long millis = SystemClock.uptimeMillis() - started;
        if (millis < 100)
        {
            throw new RuntimeException("stop failed: no audio was captured");
        }
        try
        {
            writeSilence(new File(getOutputPath()), millis);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        super.stop();
    }

    /** Writes a WAV of silence lasting millis; the tests make their takes with it too. */
    public static void writeSilence(File file, long millis) throws IOException
    {
        int frames = (int) (millis * RATE / 1000);
        // The take is always 8000 Hz, 16-bit mono WAV, whatever output format and encoder the
        // caller set, where a phone writes the format it was given.
        AudioFormat format = new AudioFormat(RATE, 16, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[frames * 2]), format, frames),
                AudioFileFormat.Type.WAVE, file);
    }
}
