/*
 * Keeps PjesmeMic's listing and playback and changes only the suffix it filters and cuts.
 */
package com.beldara;

/**
 * Lists the .mp3 files in the Voice Changer folder and plays the one tapped.
 */
public class PjesmeMp3 extends PjesmeMic
{
    @Override
    protected String nastavak()
    {
        return ".mp3";
    }
}
