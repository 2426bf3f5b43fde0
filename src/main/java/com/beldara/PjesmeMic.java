/*
 * Shows the files in the external storage's Voice Changer folder whose names end with nastavak(),
 * sorted, with that suffix cut from the shown names. Tapping a row plays its file in a new
 * MediaPlayer, and pausing the screen stops and releases it.
 */
package com.beldara;

import android.app.ListActivity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the recorder's takes in the Voice Changer folder, names without the suffix, and plays the
 * one tapped.
 */
public class PjesmeMic extends ListActivity
{
    MediaPlayer mediaPlayer;
    /**
     * Kept index for index with the adapter's items, which onListItemClick relies on to find the
     * tapped file.
     */
    ArrayList<File> pjesme = new ArrayList<File>();

    /**
     * Picks which files are listed and what is cut from their names; PjesmeMp3 overrides it.
     */
    protected String nastavak()
    {
        return ".wav";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        File[] files = new File(Environment.getExternalStorageDirectory() + "/Voice Changer").listFiles();
        // Sorts by path, so Voice Changer100.wav comes before Voice Changer200.wav.
        Arrays.sort(files);
        ArrayList<String> items = new ArrayList<String>();
        for (File f : files)
        {
            if (f.getName().endsWith(nastavak()))
            {
                pjesme.add(f);
                // replace cuts every occurrence of the suffix, not only the trailing one.
                items.add(f.getName().replace(nastavak(), ""));
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // The old player is released first, so only one plays at a time.
        stopMediaPlayer();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.fromFile(pjesme.get(position)));
        mediaPlayer.start();
    }

    final void stopMediaPlayer()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause()
    {
        stopMediaPlayer();
        super.onPause();
    }
}
