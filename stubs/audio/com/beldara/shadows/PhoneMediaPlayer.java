// Stand-in for the phone's player (a device), completing Robolectric's ShadowMediaPlayer: it keeps
// the speed and pitch that setPlaybackParams sets, reports a pending seek's target as the position,
// as a phone does, and tells the shadow each file's duration from the file itself (WAV through
// javax.sound.sampled, MP3 through mp3spi). A missing or unreadable file is refused with an
// IOException, so MediaPlayer.create returns null, as on a phone.
package com.beldara.shadows;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

@Implements(MediaPlayer.class)
public class PhoneMediaPlayer extends ShadowMediaPlayer
{
    private float speed = 1;
    private float pitch = 1;

    @Override
    public void setDataSource(DataSource dataSource) throws IOException
    {
        // Robolectric clears the provider after each test; one that a test set itself stays.
        Optional<?> provider = ReflectionHelpers.getStaticField(ShadowMediaPlayer.class, "mediaInfoProvider");
        if (!provider.isPresent())
        {
            setMediaInfoProvider(PhoneMediaPlayer::mediaInfo);
        }
        try
        {
            super.setDataSource(dataSource);
        }
        catch (IllegalArgumentException unreadable)
        {
            throw new IOException(unreadable.getMessage());
        }
    }

    private static MediaInfo mediaInfo(DataSource dataSource)
    {
        String source = ReflectionHelpers.getField(dataSource, "dataSource");
        try
        {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(new File(Uri.parse(source).getPath()));
            Object micros = format.properties().get("duration");
            long millis = micros != null ? (Long) micros / 1000
                    : (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
            // The preparation delay is zero, so preparation finishes without the wait a phone's
            // player has while it loads the file.
            return new MediaInfo((int) millis, 0);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Implementation
    @Override
    protected int getCurrentPosition()
    {
        return getPendingSeek() >= 0 ? getPendingSeek() : super.getCurrentPosition();
    }

    @Implementation
    protected PlaybackParams getPlaybackParams()
    {
        return new PlaybackParams().setSpeed(speed).setPitch(pitch);
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params)
    {
        try
        {
            // No range check is made: a negative speed is kept here, where a phone's player
            // rejects it with IllegalArgumentException.
            speed = params.getSpeed();
        }
        catch (IllegalStateException unset)
        {
        }
        try
        {
            pitch = params.getPitch();
        }
        catch (IllegalStateException unset)
        {
        }
    }
}
