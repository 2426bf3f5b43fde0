/*
 * Records microphone takes into a folder on external storage and plays them back, or scans storage
 * for .mp3 and .wav files and plays a picked one, changing speed and pitch through MediaPlayer
 * playback params. All playback goes through one shared player field: each path releases the
 * current player with stopMediaPlayer2, builds a new one on the Uri in u, applies speed and pitch,
 * and most paths resume at the saved position in length. Speed and pitch come either from the
 * tempo and pitch dialogs, whose 0 to 20 sliders provjeri and provjeripitch map to factors, or
 * from the fixed pairs of the nine effect buttons. Handlers repost loops that keep the seek bar,
 * the time text and the advert reload going until they are cleared. A banner and an interstitial
 * advert load at start, and the interstitial's close callback opens the list screens that the list
 * buttons asked for.
 */
package com.beldara;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Each effect button b1 to b9 is registered with this activity as its click listener, so onClick
 * below dispatches on the view id; every other button gets its own anonymous listener in onCreate.
 */
public class MainActivity extends Activity implements View.OnClickListener
{
    /**
     * Request code passed to requestPermissions in checkAndRequestPermissions and matched again in
     * onRequestPermissionsResult, so results carrying any other code are ignored there.
     */
    private static final int MY_PERMISSIONS_REQUEST_RECORDING = 1;
    /**
     * btnSnimanje is bound to the view with id btnRec; b1 to b9, btnBpm, btnPitch and
     * buttonPlayLastRecordAudio start disabled and are enabled once a take starts or a song is
     * picked.
     */
    Button btnSnimanje,buttonPlayLastRecordAudio,b1,b2,b3,b4,b5,b6,b7,b8,b9,btnBpm,btnPitch,btnNovaPjesma,btnmp3,btnsnimke,btnRec;
    /**
     * mediaPlayermp3 is the single player shared by the take path, the song list, both dialogs and
     * the effect buttons; each of them releases the current one through stopMediaPlayer2 before
     * assigning a new one.
     */
    MediaPlayer mediaPlayerRec,mediaPlayermp3;
    /**
     * Non-null only between RecordButton building a recorder and stopRecording releasing it;
     * RecordButton builds a new one only while this is null.
     */
    MediaRecorder mediaRecorder;
    LinearLayout lnLista,lnMic,lnTimer,lnRed1,lnRed2,lnRed3;
    /**
     * Starts false and becomes true only when a permission result comes back denied; while it is
     * true, the list buttons ask for permissions again instead of acting, and RecordButton asks
     * again instead of building a recorder.
     */
    public boolean nijeukljuceno;
    SeekBar seek_bar;
    /**
     * Playback position in milliseconds that rebuilt players seek to, so a tempo, pitch or effect
     * change resumes mid-song; the song loop and user seeks update it, and each completion handler
     * reads it back after seeking to 0.
     */
    int length;
    public boolean vrijemeIsteklo =false;
    public boolean reklamaZatvorena=false;
    /**
     * Full path of the latest take, built in RecordButton and read by ponovimikrofon; being
     * static, it is shared by every instance of this activity in the process.
     */
    private static String mFileName;
    /**
     * True once a listed song has started and false after a take is stopped; the play button uses
     * it to choose ponovipjesmu over ponovimikrofon.
     */
    public boolean saliste=false;
    public boolean svira2=false;
    private TextView tx1,tx2,tvtimer;
   /**
    * Changed only by RecordButton: set after startRecording succeeds and cleared when a stop is
    * attempted, whether or not the stop succeeds.
    */
   public boolean isRecording=false;
    ListView mySongListView;
   /**
    * Set right after the interstitial is shown from a list button, so onAdClosed knows which list
    * screen to open; each is cleared again once that screen is started.
    */
   public  boolean snimkeMic,snimkeMp3=false;
    File file;
    /**
     * Source of every MediaPlayer.create call: the path of the picked song or of the latest take,
     * set when a list item is chosen or a take is stopped or replayed.
     */
    Uri u;
    /**
     * mySongs and items are filled together by display, so list position i names mySongs.get(i).
     */
    ArrayList<File> mySongs;
    String[] items;
    /**
     * Stopwatch started by pokaziVrijeme when recording begins and cancelled when it stops.
     */
    CountDownTimer t;
    public boolean svira;
  /**
   * speed and pitch start at 1 with the sliders at 10; the first call to provjeri or provjeripitch
   * turns them into 1.01, the value both mappings give for 10.
   */
  float pitch = 1;
    int pitchProgress=10;
    float speed = 1;
    int tempoProgress=10;
    /**
     * Carries only the advert reload loop, so clearing all of its callbacks touches nothing else.
     */
    Handler handler = new Handler();
    public boolean isInternetPresent;
    private InterstitialAd interstitial;
    Button btnMoreApps,btnRate;
    private InterstitialAd interstitial2;

    private View.OnClickListener mp3changer = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    /**
     * Returns its argument unchanged; getVariable2 below does the same.
     */
    public static float getVariable(float g)
    {
        return g;
    }

    public static float getVariable2(float j)
    {
        return j;
    }



    /**
     * Sets up the window, asks for permissions, loads adverts, binds every view and listener, and
     * switches straight to the song list when the launching intent carries extras; the effect,
     * tempo, pitch and play buttons stay disabled until there is something to play.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        {
            // The navigation bar is hidden before the layout is set; hideSystemUI below then
            // applies the full immersive flag set.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_main);
        hideSystemUI();

        // A VM policy built with no detections replaces any existing one, so no VM checks run for
        // this process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The boolean result is not needed here; the outcome arrives later in
        // onRequestPermissionsResult, which sets nijeukljuceno.
        checkAndRequestPermissions();

        // The tip dialog can only be closed with OK, which shows the interstitial only if it has
        // finished loading by then.
        new AlertDialog.Builder(this)
                .setMessage("Press microphone to start and stop recording!! ")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        displayInterstitial();
                    }
                })
                .setIcon(R.mipmap.mic11)
                .setTitle("Recording Tips:")
                .show();

        // Banner advert; its request object is reused for the interstitial load further down.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The ad unit id has to be set on this interstitial before any load request is made.
        interstitial = new InterstitialAd(MainActivity.this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
requestNewInterstitial();

        interstitial.loadAd(adRequest);


        // A finished load sets vrijemeIsteklo, and every close routes to a list screen if a list
        // button asked for one, then restarts the reload loop.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                vrijemeIsteklo = true;
            }

            @Override
            public void onAdClosed() {
                // A list button set snimkeMic when it showed the ad, so the take list opens only
                // after the ad is gone; clearing the flag keeps a later ad close from opening it
                // again.
                if (snimkeMic == true)
                {
                    Intent intent = new Intent(MainActivity.this, PjesmeMic.class);

                    startActivity(intent);

                    snimkeMic = false;

                    reklamaZatvorena = true;
                    run();
                }
                else
                {
                    // The same routing for the mp3 list button, guided by snimkeMp3.
                    if(snimkeMp3 ==true)
                    {

                        Intent intent = new Intent(MainActivity.this, PjesmeMp3.class);

                        startActivity(intent);



                        snimkeMp3 =false;

                        reklamaZatvorena = true;
                        run();

                    }
                    else
                    {
                        // Closes that follow the tip dialog or the mode menu only restart the
                        // reload loop.
                        reklamaZatvorena = true;
                        run();
                    }


                }
            }

            // reloads the interstitial every 90 seconds
            private void run()
            {
                // Drops any cycle still queued before scheduling a fresh one, so this handler
                // holds at most one reload cycle at a time.
                handler.removeCallbacksAndMessages(null);

                // The first reload comes 90000 ms after the ad closes, not at once.
                handler.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        // Reposting first keeps the 90-second cycle running even if the load
                        // request below throws. Each ad close calls run() again, which drops the
                        // running cycle before it starts the next one.
                        handler.postDelayed(this, 90000);

                        reklamaZatvorena = true;
                        requestNewInterstitial();

                    }
                }, 90000);
            }

        });


        // tx1 shows the current position and tx2 the total length of a playing song; tvtimer shows
        // elapsed recording time.
        tx1 = (TextView) findViewById(R.id.textView2);

        tx2 = (TextView) findViewById(R.id.textView3);

        tvtimer = (TextView) findViewById(R.id.tvtimer);

        // The seek bar counts tenths of a second: its max is set to duration / 100 and its
        // listener seeks to progress * 100 ms.
        seek_bar = (SeekBar) findViewById(R.id.seekBar1);

        lnLista = (LinearLayout) findViewById(R.id.lnList);

        lnMic = (LinearLayout) findViewById(R.id.lnMic);

        lnTimer = (LinearLayout) findViewById(R.id.lnTimer);

        lnRed1 = (LinearLayout) findViewById(R.id.lnRed1);

        lnRed2 = (LinearLayout) findViewById(R.id.lnRed2);

        lnRed3 = (LinearLayout) findViewById(R.id.lnRed3);

        mySongListView=(ListView)findViewById(R.id.mySongListView);


        // Any extras at all open the song list instead of the recorder.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            lnMic.setVisibility(View.GONE);

            lnLista.setVisibility(View.VISIBLE);

            lnTimer.setVisibility(View.GONE);

            // Builds the list immediately; if scanning storage throws, display closes this
            // activity.
            pokaziListView();


        }

        b1 = (Button) findViewById(R.id.btnEffect1);

        b2 = (Button) findViewById(R.id.btnEffect2);


        b3 = (Button) findViewById(R.id.btnEffect3);

        b4 = (Button) findViewById(R.id.btnEffect4);

        b5 = (Button) findViewById(R.id.btnEffect5);

        b6 = (Button) findViewById(R.id.btnEffect6);

        b7 = (Button) findViewById(R.id.btnEffect7);

        b8 = (Button) findViewById(R.id.btnEffect8);

        b9 = (Button) findViewById(R.id.btnEffect9);

        // All nine go to this activity's onClick, which picks the fixed speed and pitch pair by
        // view id.
        b1.setOnClickListener(this);

        b2.setOnClickListener(this);

        b3.setOnClickListener(this);

        b4.setOnClickListener(this);

        b5.setOnClickListener(this);

        b6.setOnClickListener(this);

        b7.setOnClickListener(this);

        b8.setOnClickListener(this);

        b9.setOnClickListener(this);






        btnRate = (Button)findViewById(R.id.btnRate);

        btnRate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A dialog with a store-page button; Later has no listener, so it only dismisses.
                new AlertDialog.Builder(MainActivity.this)
                        .setIcon(R.mipmap.star)
                        .setTitle("Give a feedback!")
                        .setMessage("Rate us 5-star to help make\nVoice & Mp3 changer even more awesome!\nThanks!!")
                        .setPositiveButton("Rate it now", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the app's store listing in whatever app handles
                                // ACTION_VIEW for that URL.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.beldara"));
                               startActivity(browserIntent);
                            }
                        })
                        .setNegativeButton("Later", null)

                        .show();
            }
        });

        btnMoreApps = (Button)findViewById(R.id.btnMoreApps);

        btnMoreApps.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same pattern, opening the developer page instead of the app listing.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
                startActivity(browserIntent);
            }
        });


btnmp3 =(Button)findViewById(R.id.btnmp3) ;

btnmp3.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v)
    {
        // A refused permission sends the user back through the permission request instead of
        // opening the list.
        if (nijeukljuceno==true)
        {
            checkAndRequestPermissions();
        } else
        {
            try
            {
                // The folder is the one RecordButton writes takes into; a missing folder and any
                // exception both show the same toast.
                File f = new File(Environment.getExternalStorageDirectory() + "/Voice Changer");
                boolean b = f.isDirectory();
                if(b == true)
                {
                    // With an ad ready, the list opens from onAdClosed after the ad is dismissed,
                    // guided by snimkeMp3; without one it opens straight away.
                    if (interstitial.isLoaded())
                    {
                        interstitial.show();
                        snimkeMp3 = true;
                    }
                    else
                    {
                        Intent intent = new Intent(MainActivity.this, PjesmeMp3.class);

                        startActivity(intent);
                    }
                }
                else {
                    Toast.makeText(MainActivity.this, "Folder is Empty!!", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                Toast.makeText(MainActivity.this,"Folder is Empty!!",Toast.LENGTH_SHORT).show();
            }
        }
    }

});




        btnsnimke = (Button)findViewById(R.id.btnsnimke);

        btnsnimke.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same flow as the mp3 button, but snimkeMic routes the ad close to PjesmeMic
                // instead.
                if (nijeukljuceno==true)
                {
                    checkAndRequestPermissions();
                } else
                {
                    try
                    {
                        File f = new File(Environment.getExternalStorageDirectory() + "/Voice Changer");
                        boolean b = f.isDirectory();
                        if(b == true)
                        {
                            if (interstitial.isLoaded())
                            {
                                interstitial.show();
                                snimkeMic = true;
                            }
                            else
                            {
                                Intent intent = new Intent(MainActivity.this, PjesmeMic.class);

                                startActivity(intent);
                            }
                        }
                        else {
                            Toast.makeText(MainActivity.this, "Folder is Empty!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(MainActivity.this,"Folder is Empty!!",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });







seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek, because the update loops call setProgress with fromUser false; for
        // example progress 250 seeks to 25000 ms and stores that position in length.
        if (fromUser == true && mediaPlayermp3!=null)
        {
            mediaPlayermp3.seekTo(progress*100);
            length = mediaPlayermp3.getCurrentPosition();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
});



btnBpm =(Button)findViewById(R.id.btnBpm) ;

// Tempo and pitch stay disabled until startRecording or a picked song enables them, since their
// dialogs rebuild the player from u.
btnBpm.setEnabled(false);

btnBpm.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
  openDialog();

    }
});

        btnPitch =(Button)findViewById(R.id.btnPitch) ;

        btnPitch.setEnabled(false);

        btnPitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogPitch();

            }
        });

        btnNovaPjesma =(Button)findViewById(R.id.btnNovaPjesma) ;



btnNovaPjesma.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // The button is registered for a context menu and the menu is opened from a normal click,
        // so no long press is needed; onCreateContextMenu fills it.
        registerForContextMenu(btnNovaPjesma);
        openContextMenu(v);



    }
});

        mySongListView=(ListView)findViewById(R.id.mySongListView);


        btnSnimanje=(Button)findViewById(R.id.btnRec);

        buttonPlayLastRecordAudio=(Button)findViewById(R.id.button3);

        // Disabled until a take or a song gives u something to play.
        buttonPlayLastRecordAudio.setEnabled(false);



        effectssakri();

        // Toggles playback: while svira is set it releases the player; otherwise it restarts the
        // song at length, or replays the latest take from the start, depending on saliste.
        buttonPlayLastRecordAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(svira)
                {


                    try {
                        // Releasing does not touch length, which the song loop kept current every
                        // 100 ms, so ponovipjesmu later resumes close to the stop point.
                        stopMediaPlayer2();
                        Toast.makeText(MainActivity.this, "Play finished", Toast.LENGTH_SHORT).show();
                        svira = false;
                buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.play3);
                    } catch (Exception e) {


                        e.printStackTrace();
                    }

                }
                else
                {
                    if(saliste)
                    {
                        ponovipjesmu();
                    }
                    else
                    {
                        ponovimikrofon();
                    }
                }
            }
        });

    }

    /**
     * Disables all nine effect buttons; effectspokazi below enables the same nine again.
     */
    private void effectssakri()
    {
        b1.setEnabled(false);

        b2.setEnabled(false);

        b3.setEnabled(false);

        b4.setEnabled(false);

        b5.setEnabled(false);

        b6.setEnabled(false);

        b7.setEnabled(false);

        b8.setEnabled(false);

        b9.setEnabled(false);
    }

    private void effectspokazi()
    {
        b1.setEnabled(true);

        b2.setEnabled(true);

        b3.setEnabled(true);

        b4.setEnabled(true);

        b5.setEnabled(true);

        b6.setEnabled(true);

        b7.setEnabled(true);

        b8.setEnabled(true);

        b9.setEnabled(true);
    }



    /**
     * Builds a non-cancelable dialog with a 0 to 20 tempo slider; releasing the slider applies the
     * value at once by rebuilding the player on u, and OK or Reset are the only ways out.
     */
    public void openDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
final SeekBar sk=new SeekBar(this);
sk.setMax(20);

// The slider reopens at the last chosen value, because tempoProgress lives on the activity and not
// in the dialog.
sk.setProgress(tempoProgress);

builder.setIcon(R.mipmap.bpm);
builder.setCancelable(false);

        builder.setTitle("Change tempo: 1-20");

        builder.setView(sk);
sk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // tempoProgress follows every move. The player is rebuilt only when the finger lifts, so
        // dragging does not restart playback repeatedly.
        tempoProgress=sk.getProgress();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Both mappings run, so the new player gets the chosen tempo together with the pitch
        // already picked in the pitch dialog.
        provjeri();

        provjeripitch();

        // The old player is released before create, so only one plays and the change starts from
        // length instead of overlapping the old sound.
        stopMediaPlayer2();

        mediaPlayermp3=MediaPlayer.create(getApplicationContext(),u);

        mediaPlayermp3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // Each call reads the current params and changes one field, so setting pitch
                // afterwards keeps the speed just set.
                mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(speed));
                mp.setPlaybackParams(mp.getPlaybackParams().setPitch(pitch));
                // Resumes at the saved position instead of the start.
                mp.seekTo(length);
                mp.start();
                buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.pause3);
                svira = true;
                // On completion the icon, seek bar and length all go back to the start, so the
                // next rebuild plays from 0.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.play3);
                        svira = false;
                        seek_bar.setProgress(0);
                        mp.seekTo(0);
                        length = mp.getCurrentPosition();
                    }
                });

            }
        });



    }
});

      builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

              // The tempo was already applied when the finger lifted, so OK only closes.
              dialog.cancel();
          }
      });

        builder.setNegativeButton("Reset", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // speed and tempoProgress are reset together, so 1.01 matches what provjeri gives
                // for 10 and the dialog reopens in the middle.
                speed=(float)1.01;

                tempoProgress=10;

                // Pitch is recomputed from pitchProgress so the reset only affects tempo.
                provjeripitch();

                stopMediaPlayer2();

                // The rebuild uses the reset speed of 1.01 with the current pitch and resumes at
                // length.
                mediaPlayermp3=MediaPlayer.create(getApplicationContext(),u);
                mediaPlayermp3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(speed));
                        mp.setPlaybackParams(mp.getPlaybackParams().setPitch(pitch));
                        mp.seekTo(length);
                        mp.start();
                        buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.pause3);
                        svira = true;
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.play3);
                                svira = false;
                                seek_bar.setProgress(0);
                                mp.seekTo(0);
                                length = mp.getCurrentPosition();
                            }
                        });

                    }
                });
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Writes the speed field that every onPrepared using it reads; steps are 0.05 up to 9, then
     * 0.1 from 11 to 17, and larger above that, so 19 gives 2.1.
     */
    public void provjeri()
    {
        // This maps the tempo slider 0 to 20 onto a playback speed: 0 gives 0.5, 10 gives 1.01, 18
        // gives 1.9 and 20 gives 2.5. Any value outside 0 to 20 leaves speed unchanged. The
        // dialog's setMax(20) keeps tempoProgress inside that range.
        if(tempoProgress==0)
        {
            speed=(float)0.5;
        }
        else
        if(tempoProgress==1)
        {
            speed=(float)0.55;
        }
        else
        if(tempoProgress==2)
        {
            speed=(float)0.6;
        }
        else
        if(tempoProgress==3)
        {
            speed=(float)0.65;
        }
        else
        if(tempoProgress==4)
        {
            speed=(float)0.7;
        }else
        if(tempoProgress==5)
        {
            speed=(float)0.75;
        }
        else
        if(tempoProgress==6)
        {
            speed=(float)0.8;
        }
        else
        if(tempoProgress==7)
        {
            speed=(float)0.85;
        }
        else
        if(tempoProgress==8)
        {
            speed=(float)0.9;
        }
        else
        if(tempoProgress==9)
        {
            speed=(float)0.95;
        }
        else
        if(tempoProgress==10)
        {
            speed=(float)1.01;
        }
        else
        if(tempoProgress==11)
        {
            speed=(float)1.1;
        }
        else
        if(tempoProgress==12)
        {
            speed=(float)1.2;
        }
        else
        if(tempoProgress==13)
        {
            speed=(float)1.3;
        }
        else
        if(tempoProgress==14)
        {
            speed=(float)1.4;
        }
        else
        if(tempoProgress==15)
        {
            speed=(float)1.5;
        }
        else
        if(tempoProgress==16)
        {
            speed=(float)1.6;
        }
        else
        if(tempoProgress==17)
        {
            speed=(float)1.7;
        }
        else
        if(tempoProgress==18)
        {
            speed=(float)1.9;
        }
        else
        if(tempoProgress==19)
        {
            speed=(float)2.1;
        }
        else
        if(tempoProgress==20)
        {
            speed=(float)2.5;
        }
    }
    /**
     * Same dialog shape as openDialog, for pitch; its onPrepared sets pitch before speed, and its
     * Reset keeps the tempo by recomputing only speed.
     */
    public void openDialogPitch()
    {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final SeekBar sk=new SeekBar(this);
        sk.setMax(20);
        sk.setProgress(pitchProgress);

        builder.setIcon(R.mipmap.pitch2);

        builder.setCancelable(false);

        builder.setTitle("Change pitch: 1-20");

        builder.setView(sk);

        sk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                pitchProgress=sk.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                provjeri();

                // Both mappings run here too, so the tempo chosen in the other dialog carries over
                // to the new player.
                provjeripitch();

                stopMediaPlayer2();

                mediaPlayermp3 = MediaPlayer.create(getApplicationContext(), u);
                mediaPlayermp3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setPlaybackParams(mp.getPlaybackParams().setPitch(pitch));
                        mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(speed));
                        mp.seekTo(length);

                        mp.start();
                        buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.pause3);
                        svira = true;
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.play3);
                                svira = false;
                                seek_bar.setProgress(0);
                                mp.seekTo(0);
                                length = mp.getCurrentPosition();
                            }
                        });

                    }
                });




            }

        });


        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                }).setNegativeButton("Reset", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                     // pitch is set directly and matches provjeripitch for 10. Only provjeri is
                     // called, to keep the current tempo.
                     pitch=(float)1.01;

                     pitchProgress=10;

                        provjeri();

                        stopMediaPlayer2();

                        mediaPlayermp3 = MediaPlayer.create(getApplicationContext(), u);

                mediaPlayermp3.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                {
                   @Override
                 public void onPrepared(MediaPlayer mp)
                   {
                      mediaPlayermp3.setPlaybackParams(mediaPlayermp3.getPlaybackParams().setPitch(pitch));
                              mediaPlayermp3.setPlaybackParams(mediaPlayermp3.getPlaybackParams().setSpeed(speed));
                  mediaPlayermp3.seekTo(length);

                              mediaPlayermp3.start();
                              buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.pause3);
                              svira = true;
                              mediaPlayermp3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                  @Override
                                  public void onCompletion(MediaPlayer mp) {
                                      buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.play3);
                                      svira = false;
                                      seek_bar.setProgress(0);
                                      mediaPlayermp3.seekTo(0);
                                      length = mediaPlayermp3.getCurrentPosition();
                                  }
                              });
                    }
               });
                       dialog.cancel();
                    }

        });


        builder.show();


    }

    /**
     * Feeds the pitch field; unlike provjeri it jumps from 1.01 at 10 to 1.2 at 11 and gives 1.8
     * at 17.
     */
    public void provjeripitch()
    {
        // The same 0 to 20 mapping, for pitch: 0 gives 0.5, 10 gives 1.01, 19 gives 2.2 and 20
        // gives 2.5. Values outside the range leave pitch unchanged.
        if(pitchProgress==0)
        {
            pitch=(float)0.5;
        }
        else
        if(pitchProgress==1)
        {
            pitch=(float)0.55;
        }
        else
        if(pitchProgress==2)
        {
            pitch=(float)0.6;
        }
        else
        if(pitchProgress==3)
        {
            pitch=(float)0.65;
        }
        else
        if(pitchProgress==4)
        {
            pitch=(float)0.7;
        }else
        if(pitchProgress==5)
        {
            pitch=(float)0.75;
        }
        else
        if(pitchProgress==6)
        {
            pitch=(float)0.8;
        }
        else
        if(pitchProgress==7)
        {
            pitch=(float)0.85;
        }
        else
        if(pitchProgress==8)
        {
            pitch=(float)0.9;
        }
        else
        if(pitchProgress==9)
        {
            pitch=(float)0.95;
        }
        else
        if(pitchProgress==10)
        {
            pitch=(float)1.01;
        }
        else
        if(pitchProgress==11)
        {
            pitch=(float)1.2;
        }
        else
        if(pitchProgress==12)
        {
            pitch=(float)1.3;
        }
        else
        if(pitchProgress==13)
        {
            pitch=(float)1.4;
        }
        else
        if(pitchProgress==14)
        {
            pitch=(float)1.5;
        }
        else
        if(pitchProgress==15)
        {
            pitch=(float)1.6;
        }
        else
        if(pitchProgress==16)
        {
            pitch=(float)1.7;
        }
        else
        if(pitchProgress==17)
        {
            pitch=(float)1.8;
        }
        else
        if(pitchProgress==18)
        {
            pitch=(float)1.9;
        }
        else
        if(pitchProgress==19)
        {
            pitch=(float)2.2;
        }
        else
        if(pitchProgress==20)
        {
            pitch=(float)2.5;
        }

    }

    /**
     * Both entries carry the button's id as their item id, so onContextItemSelected tells them
     * apart by title only.
     */
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo)
    {


        super.onCreateContextMenu(menu, v, menuInfo);
        // Only the mode button gets entries; any other view registered for a context menu gets
        // what the superclass adds.
        if (v.getId()==R.id.btnNovaPjesma)
        {
            menu.setHeaderTitle("Mode Options");
            menu.setHeaderIcon(R.mipmap.ikona);
            menu.add(0, v.getId(), 0, "Mp3 Changer");
            menu.add(0, v.getId(), 0, "Voice Changer");

        }
    }

    /**
     * Switches between the song list and the recorder; either choice shows the interstitial if one
     * has loaded, and any other item returns false.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        if (item.getTitle()=="Mp3 Changer")
        {
            displayInterstitial();


            // Song mode hides the microphone and timer rows and rescans storage for the list.
            lnMic.setVisibility(View.GONE);

            lnTimer.setVisibility(View.GONE);

            lnLista.setVisibility(View.VISIBLE);

            pokaziListView();

            return true;
        }
        else if (item.getTitle()=="Voice Changer")
        {
            displayInterstitial();

            // Recorder mode shows the microphone and timer and hides the list; a player that is
            // already playing is left running.
            lnMic.setVisibility(View.VISIBLE);

            lnTimer.setVisibility(View.VISIBLE);

            lnLista.setVisibility(View.GONE);

            b1.setOnClickListener(this);

            return true;
        }



        return false;
    }


    /**
     * Rebuilds the song list, then sets the item click: recompute speed and pitch, release the old
     * player, enable the controls, build a player on the picked file, start the seek-bar loop, and
     * start playback once prepared.
     */
    private void pokaziListView()
    {

        display();
        mySongListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                try
                {
                    // speed and pitch are recomputed from the saved slider values before the new
                    // player reads them in onPrepared.
                    provjeri();

                    provjeripitch();

                    stopMediaPlayer2();

                    // Controls are enabled before the player is built, so they stay enabled even
                    // if creating it throws.
                    buttonPlayLastRecordAudio.setEnabled(true);

                    btnBpm.setEnabled(true);

                    btnPitch.setEnabled(true);

                    effectspokazi();

                    // position indexes mySongs in the same order display used for the list rows.
                    u = Uri.parse(mySongs.get(position).toString());
                    mediaPlayermp3 = MediaPlayer.create(getApplicationContext(), u);

                    // The loops of the song picked before end here; onPrepared starts the time loop
                    // again.
                    songHandler.removeCallbacksAndMessages(null);
                    // runOnUiThread runs the tick at once, since the click arrives on the main
                    // thread; it then reposts every 100 ms, so a position of 12345 ms gives
                    // progress 123 and length 12345.
                    MainActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mediaPlayermp3 != null && mediaPlayermp3.isPlaying())
                            {
                                int mCurrentPosition = mediaPlayermp3.getCurrentPosition() / 100;
                                seek_bar.setProgress(mCurrentPosition);
                                length = mediaPlayermp3.getCurrentPosition();
                            }
                            songHandler.postDelayed(this, 100);
                        }
                    });



                    mediaPlayermp3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp)
                        {
                            // Speed then pitch, each on a copy of the current params, so both end
                            // up set; this path starts from 0 because it never seeks to length.
                            mediaPlayermp3.setPlaybackParams(mediaPlayermp3.getPlaybackParams().setSpeed(speed));
                            mediaPlayermp3.setPlaybackParams(mediaPlayermp3.getPlaybackParams().setPitch(pitch));
                            mediaPlayermp3.start();
                            // dajvrjeme fills both time texts once; UpdateSongTime then keeps tx1
                            // current on songHandler.
                            dajvrjeme();
                            MainActivity.this.runOnUiThread(UpdateSongTime);
                            // Set after dajvrjeme, so this tenths-of-a-second max replaces the
                            // millisecond max dajvrjeme may set on the first song.
                            seek_bar.setMax(mediaPlayermp3.getDuration()/100);
                            // Marks the song path so the play button resumes this song rather than
                            // the latest take.
                            saliste=true;
                            svira=true;
                            buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.pause3);
                            mediaPlayermp3.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                            {
                                @Override
                                public void onCompletion(MediaPlayer mp)
                                {
                                    // Unlike the take path, completion keeps the player and
                                    // rewinds it to 0, leaving length at 0.
                                    buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.play3);
                                    svira = false;
                                    seek_bar.setProgress(0);
                                    mediaPlayermp3.seekTo(0);
                                    length = mediaPlayermp3.getCurrentPosition();
                                }
                            });
                        }
                    });
                }
                catch (Exception e)

                {
                    // Any exception in the sequence above shows a toast and rescans, which closes
                    // the activity if the scan itself throws.
                    Toast.makeText(MainActivity.this, "Can't play song!!", Toast.LENGTH_SHORT).show();
                    display();
                }


            }
        });
    }

    /**
     * songHandler runs the song seek-bar and time loops, takeHandler the take seek-bar loop, so
     * each path clears its own loops without stopping the other's.
     */
    private Handler songHandler = new Handler();
    private Handler takeHandler = new Handler();

    /**
     * Positions in milliseconds, shown by dajvrjeme and UpdateSongTime.
     */
    private double startTime = 0;
    private double finalTime = 0;

    /**
     * Formats startTime as whole minutes plus leftover seconds, e.g. 125000 ms gives 2 min, 5 sec.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run()
        {

            if(mediaPlayermp3!=null)
            {
                startTime = mediaPlayermp3.getCurrentPosition();
            }
            tx1.setText(String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)))
            );

            // This loop reposts every 100 ms until the next song is picked or the screen ends.
            // After release it keeps showing the last startTime.
            songHandler.postDelayed(this, 100);
        }
    };
    /**
     * Static and never reset, so the millisecond max in dajvrjeme is applied only on the first
     * song played in the process.
     */
    public static int oneTimeOnly = 0;

    /**
     * Reads total length and current position from the prepared player and writes them to tx2 and
     * tx1 in the same min, sec format; it needs mediaPlayermp3 to be non-null.
     */
    private void dajvrjeme()
    {
        finalTime = mediaPlayermp3.getDuration();
        startTime = mediaPlayermp3.getCurrentPosition();

        if (oneTimeOnly == 0)
        {
            seek_bar.setMax((int) finalTime);
            oneTimeOnly = 1;
        }

        tx2.setText(String.format("%d min, %d sec",
                TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime)))
        );

        tx1.setText(String.format("%d min, %d sec",
                TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)))
        );

    }



    /**
     * The folder is searched recursively, and hidden and unreadable folders are skipped. Matching is by a
     * case-sensitive suffix, so ".MP3" is not listed. After each match the list is sorted in
     * reverse File (path) order.
     */
    public ArrayList<File> findSong(File root)
    {
        ArrayList<File> al = new ArrayList<File>();
        File[] files=root.listFiles();
        for (File singleFile:files)
        {
            // Only visible, readable directories are searched; everything else, including a hidden
            // or unreadable directory, goes to the name test.
            if (singleFile.isDirectory() && !singleFile.isHidden() && singleFile.canRead())
            {
                al.addAll(findSong(singleFile));
            }
            else
            {
                if (singleFile.getName().endsWith(".mp3") || singleFile.getName().endsWith(".wav"))
                {
                    // The insert position does not matter, because the sort right after reorders
                    // the whole list, including entries appended from subfolders so far.
                    al.add(0,singleFile);
                    Collections.sort(al, Collections.reverseOrder());
                }
            }
        }
        return al;
    }


    public void display()
    {

        // Any failure while scanning shows the toast and closes the activity, including unreadable
        // storage. A subfolder that can't be read is skipped.
        try {
            // The scan starts at the root of external storage, so it covers the takes folder as
            // well as any other audio there.
            mySongs = findSong(new File(Environment.getExternalStorageDirectory() + ""));
            items = new String[mySongs.size()];
            for (int i = 0; i < mySongs.size(); i++) {
                // Every occurrence of either suffix is removed, e.g. song.mp3 becomes song.
                items[i] = mySongs.get(i).getName().replace(".mp3", "").replace(".wav", "");
            }
            // The adapter shows items in order, so row i maps to mySongs.get(i) when clicked.
            ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
            mySongListView.setAdapter(adp);
        }
        catch (Exception e)
        {
            Toast.makeText(MainActivity.this,"Memory could not be read\"!!",Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    /**
     * Stops, releases and clears the shared player; the null check makes a second call a no-op,
     * and every rebuild path calls it first.
     */
    final void stopMediaPlayer2() {

        if (mediaPlayermp3 != null)
        {
            mediaPlayermp3.stop();
            mediaPlayermp3.release();
            mediaPlayermp3 = null;
        }
    }

    /**
     * Asks only for the permissions not yet granted, microphone and external storage, and returns
     * true only when both are already held; the answer comes back in onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions()
    {
        int permissionRead = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int permissionWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionRead != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }
        if (permissionWrite != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty())
        {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MY_PERMISSIONS_REQUEST_RECORDING);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == MY_PERMISSIONS_REQUEST_RECORDING)
        {
            // Every requested permission must be granted; a denial of either the microphone or
            // storage leaves nijeukljuceno true.
            boolean granted = grantResults.length > 0;
            // The length test above makes an empty result array count as not granted, as happens
            // when the request is interrupted.
            for (int result : grantResults)
            {
                granted = granted && result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted)
            {

                nijeukljuceno=false;


            } else
            {
                nijeukljuceno=true;
                Toast.makeText(this, "Accept permissions to use Recording ", Toast.LENGTH_SHORT).show();

            }
        }
    }


    /**
     * Toggles recording: a call while not recording builds and configures a recorder if none
     * exists and starts it with the stopwatch, and the next call stops it and plays the take
     * straight back.
     */
    public void RecordButton(View v)
    {
if (nijeukljuceno==true)
{
    checkAndRequestPermissions();
}
else
{
    if (mediaRecorder == null)
        {




        // mkdir creates only this one level, directly under the storage root.
        File f = new File(Environment.getExternalStorageDirectory() + "/Voice Changer");

        if(!f.exists())
        {
            f.mkdir();
        }

        // Example: a timestamp of 1234 seconds gives .../Voice Changer/Voice Changer1234.wav, so
        // names differ only from one second to the next.
        mFileName = Environment.getExternalStorageDirectory()+"/Voice Changer";

        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();


        mFileName +="/Voice Changer"+ ts +".wav";




        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then file and encoder
        // settings; prepare and start follow in startRecording.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // The data is MPEG-4 with AAC at 96 kbit/s and 44.1 kHz; findSong lists the file by its
        // .wav suffix.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(mFileName);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioEncodingBitRate(96000);
        mediaRecorder.setAudioSamplingRate(44100);

    }
}

    if(isRecording)
    {
        try
        {
            // The stopwatch is cancelled first; if stopRecording throws, the catch below still
            // resets the flag and the icon.
            t.cancel();
            stopRecording();
            stopMediaPlayer2();
            Toast.makeText(MainActivity.this, "Recording finished", Toast.LENGTH_SHORT).show();
            isRecording = false;
            v.setBackgroundResource(R.mipmap.mic11);
            // u and saliste switch playback to the new take, which ponovimikrofon starts right
            // away with the current speed and pitch.
            u = Uri.parse(mFileName);
            ponovimikrofon();
            saliste = false;
        }
        catch (Exception e)
        {
            // The recorder is gone even when its stop failed, so the next tap starts a new take.
            isRecording = false;
            v.setBackgroundResource(R.mipmap.mic11);
            e.printStackTrace();
        }
    }
    else
    {
        try {
            // If prepare or start throws, isRecording stays false and no stopwatch starts, so the
            // next tap tries again.
            checkAndRequestPermissions();
            startRecording();
            Toast.makeText(MainActivity.this, "Recording start", Toast.LENGTH_SHORT).show();
            isRecording = true;
            pokaziVrijeme();
            v.setBackgroundResource(R.mipmap.mic12);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    }


    private void pokaziVrijeme()
    {

        // A countdown from Long.MAX_VALUE ms ticking each second works as an open-ended stopwatch:
        // elapsed seconds are the start minus the time left, so 3725 s shows 1:02:05.
        t = new CountDownTimer(Long.MAX_VALUE, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                long finished = (Long.MAX_VALUE - millisUntilFinished) / 1000;
                int m = (int) finished / 60;
                int h= m/60;
                m = m % 60;

                tvtimer.setText(String.format("%d:%02d:%02d", h, m, finished % 60));

            }
            @Override
            public void onFinish()
            {

            }
        }.start();

    }

    /**
     * Plays the latest take from the start: releases the old player, builds one on mFileName,
     * starts the take loop, prepares synchronously and applies speed and pitch before starting.
     */
    private void ponovimikrofon()
    {        stopMediaPlayer2();
        mediaPlayermp3 = new MediaPlayer();

        try
        {
            mediaPlayermp3.setDataSource(mFileName);
            // Clearing first leaves a single take loop however often the take is replayed.
            takeHandler.removeCallbacksAndMessages(null);
            MainActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    if (mediaPlayermp3 != null && mediaPlayermp3.isPlaying())
                    {
                        // The recording path, like the song list path, uses tenths of a second
                        // for progress and seek-bar max, here repeated every 1000 ms.
                        int mCurrentPosition = mediaPlayermp3.getCurrentPosition() / 100;
                        seek_bar.setProgress(mCurrentPosition);
                    }

                    takeHandler.postDelayed(this, 1000);
                }
            });

            // prepare is synchronous, so the params can be applied and playback started in this
            // same call; an IOException releases the new player and returns before start.
            mediaPlayermp3.prepare();
            mediaPlayermp3.setPlaybackParams(mediaPlayermp3.getPlaybackParams().setSpeed(speed));
            mediaPlayermp3.setPlaybackParams(mediaPlayermp3.getPlaybackParams().setPitch(pitch));
        }
        catch (IOException e)
        {
            Toast.makeText(MainActivity.this,"ne ma peseme",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            stopMediaPlayer2();
            return;
        }

        mediaPlayermp3.start();

        // Tenths of a second, matching the loop above and the seek listener.
        seek_bar.setMax(mediaPlayermp3.getDuration()/100);

        // Points u at the take so the dialogs and effect buttons rebuild from it.
        u = Uri.parse(mFileName);

        buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.pause3);

        Toast.makeText(MainActivity.this, "Recording Playing", Toast.LENGTH_SHORT).show();

        svira = true;

        // Completion releases the player, and with svira false the next play tap goes back to
        // ponovimikrofon, which builds a fresh one.
        mediaPlayermp3.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {

            public void onCompletion(MediaPlayer mp)
            {
                buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.play3);

                stopMediaPlayer2();

                svira = false;

                seek_bar.setProgress(0);
            }
        });
    }

    /**
     * Resumes the picked song at length with the current speed and pitch; svira and the pause icon
     * are set before the player is even built.
     */
    private void ponovipjesmu()
    {
    buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.pause3);
    Toast.makeText(MainActivity.this, "Recording Playing", Toast.LENGTH_SHORT).show();
    svira = true;
    stopMediaPlayer2();
    mediaPlayermp3=MediaPlayer.create(getApplicationContext(),u);
    mediaPlayermp3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                 mediaPlayermp3.setPlaybackParams(mediaPlayermp3.getPlaybackParams().setSpeed(speed));

                 mediaPlayermp3.setPlaybackParams(mediaPlayermp3.getPlaybackParams().setPitch(pitch));
                 mediaPlayermp3.seekTo(length );
                 mediaPlayermp3.start();
                 svira = true;
                 buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.pause3);
                 mediaPlayermp3.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                 {
                     @Override
                     public void onCompletion(MediaPlayer mp) {
                     buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.play3);
                    svira = false;
                     seek_bar.setProgress(0);
                     mediaPlayermp3.seekTo(0);
                     length = mediaPlayermp3.getCurrentPosition();
                 }
             });
            }
         });}


    /**
     * Needs the recorder RecordButton configured, and prepare must come before start; the play,
     * tempo, pitch and effect buttons are enabled once capture begins.
     */
    public void startRecording() throws java.lang.IllegalStateException,IOException
    {
        mediaRecorder.prepare();
        mediaRecorder.start();
        buttonPlayLastRecordAudio.setEnabled(true);
        btnBpm.setEnabled(true);
        btnPitch.setEnabled(true);
        effectspokazi();
    }

    public void stopRecording() throws java.lang.IllegalStateException,IOException
    {
        // stop() throws a RuntimeException when no valid audio has been captured yet, for example
        // when it is tapped right after start. The recorder is released and dropped either way.
        try
        {
            mediaRecorder.stop();
        }
        finally
        {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Dispatches the nine effect buttons; each branch rebuilds the player on u, applies its own
     * pair and resumes at length. The pairs, speed then pitch, are 1.1 and 3.0, 1.01 and 1.8, 2.01
     * and 2.01, 0.7 and 0.7, 1.1 and 0.6, 1.8 and 1.6, 0.8 and 2.5, 2.0 and 0.5, and 0.8 and 0.7.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btnEffect1)
        {
            stopMediaPlayer2();

            mediaPlayermp3 = MediaPlayer.create(getApplicationContext(), u);

            mediaPlayermp3.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    // Each effect button uses a fixed speed and pitch pair and leaves the speed and
                    // pitch fields untouched. The next tempo or pitch change goes back to the
                    // dialog values.
                    mp.setPlaybackParams(mp.getPlaybackParams().setSpeed((float) 1.1));
                    mp.setPlaybackParams(mp.getPlaybackParams().setPitch((float) 3.0));
                    mp.seekTo(length);
                    mp.start();
                    buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.pause3);
                    svira = true;
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                        buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.play3);
                            svira = false;
                            seek_bar.setProgress(0);
                            mp.seekTo(0);
                            // Once a run ends, length is back at 0, so the next effect or dialog
                            // change starts from the beginning.
                            length = mp.getCurrentPosition();
                        }
                    });
                }
            });
        }
        else

        if (v.getId() == R.id.btnEffect2)
        {
            stopMediaPlayer2();
            mediaPlayermp3 = MediaPlayer.create(getApplicationContext(), u);
            mediaPlayermp3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    // Tempo stays at the same 1.01 the dialogs use for their middle value, while
                    // pitch goes up to 1.8.
                    mp.setPlaybackParams(mp.getPlaybackParams().setSpeed((float) 1.01));

                    mp.setPlaybackParams(mp.getPlaybackParams().setPitch((float) 1.8));
                    mp.seekTo(length);
                    mp.start();
                    buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.pause3);
                    svira = true;
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        @Override
                        public void onCompletion(MediaPlayer mp)
                        {
                            buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.play3);
                            svira = false;
                            seek_bar.setProgress(0);
                            mp.seekTo(0);
                            length = mp.getCurrentPosition();
                        }
                    });
                }
            });
        }
        else

        if (v.getId() == R.id.btnEffect3)
        {
            stopMediaPlayer2();
            mediaPlayermp3 = MediaPlayer.create(getApplicationContext(), u);
            mediaPlayermp3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Speed and pitch both set to 2.01, so tempo and pitch rise together.
                    mp.setPlaybackParams(mp.getPlaybackParams().setSpeed((float) 2.01));
                    mp.setPlaybackParams(mp.getPlaybackParams().setPitch((float) 2.01));
                    mp.seekTo(length);
                    mp.start();
                    buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.pause3);
                    svira = true;
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp)
                        {
                            buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.play3);
                            svira = false;
                            seek_bar.setProgress(0);
                            mp.seekTo(0);
                            length = mp.getCurrentPosition();
                        }
                    });
                }
            });
        }
        else

        if (v.getId() == R.id.btnEffect4)
        {

            stopMediaPlayer2();
            mediaPlayermp3 = MediaPlayer.create(getApplicationContext(), u);
            mediaPlayermp3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Speed and pitch both 0.7, slowing and lowering together.
                    mp.setPlaybackParams(mp.getPlaybackParams().setSpeed((float) 0.7));

                    mp.setPlaybackParams(mp.getPlaybackParams().setPitch((float) 0.7));
                    mp.seekTo(length);
                    mp.start();
                    buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.pause3);
                    svira = true;
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {


                            buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.play3);
                            svira = false;
                            seek_bar.setProgress(0);
                            mp.seekTo(0);
                            length = mp.getCurrentPosition();
                        }
                    });

                }
            });

        }
        else

        if (v.getId() == R.id.btnEffect5)
        {

            stopMediaPlayer2();
            mediaPlayermp3 = MediaPlayer.create(getApplicationContext(), u);
            mediaPlayermp3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setPlaybackParams(mp.getPlaybackParams().setSpeed((float) 1.1));

                    mp.setPlaybackParams(mp.getPlaybackParams().setPitch((float) 0.6));
                    mp.seekTo(length);
                    mp.start();
                    buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.pause3);
                    svira = true;
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {


                            buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.play3);
                            svira = false;
                            seek_bar.setProgress(0);
                            mp.seekTo(0);
                            length = mp.getCurrentPosition();
                        }
                    });

                }
            });

        }
        else

        if (v.getId() == R.id.btnEffect6)
        {
            stopMediaPlayer2();
            mediaPlayermp3 = MediaPlayer.create(getApplicationContext(), u);
            mediaPlayermp3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setPlaybackParams(mp.getPlaybackParams().setSpeed((float) 1.8));
                    mp.setPlaybackParams(mp.getPlaybackParams().setPitch((float) 1.6));
                    mp.seekTo(length);
                    mp.start();
                    buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.pause3);
                    svira = true;
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.play3);
                            svira = false;
                            seek_bar.setProgress(0);
                            mp.seekTo(0);
                            length = mp.getCurrentPosition();
                        }
                    });

                }
            });

        }
        else

        if (v.getId() == R.id.btnEffect7)
        {
            stopMediaPlayer2();
            mediaPlayermp3 = MediaPlayer.create(getApplicationContext(), u);
            mediaPlayermp3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setPlaybackParams(mp.getPlaybackParams().setSpeed((float) 0.8));

                    mp.setPlaybackParams(mp.getPlaybackParams().setPitch((float) 2.5));
                    mp.seekTo(length);
                    mp.start();
                    buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.pause3);
                    svira = true;
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {


                            buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.play3);
                            svira = false;
                            seek_bar.setProgress(0);
                            mp.seekTo(0);
                            length = mp.getCurrentPosition();
                        }
                    });

                }
            });

        }
        else
        if (v.getId() == R.id.btnEffect8)
        {
            stopMediaPlayer2();
            mediaPlayermp3 = MediaPlayer.create(getApplicationContext(), u);
            mediaPlayermp3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Double speed with pitch halved, so tempo and pitch move in opposite
                    // directions.
                    mp.setPlaybackParams(mp.getPlaybackParams().setSpeed((float) 2.0));

                    mp.setPlaybackParams(mp.getPlaybackParams().setPitch((float) 0.5));
                    mp.seekTo(length);
                    mp.start();
                    buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.pause3);
                    svira = true;
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.play3);
                            svira = false;
                            seek_bar.setProgress(0);
                            mp.seekTo(0);
                            length = mp.getCurrentPosition();
                        }
                    });

                }
            });

        }
        else
        if (v.getId() == R.id.btnEffect9)
        {
            stopMediaPlayer2();
            mediaPlayermp3 = MediaPlayer.create(getApplicationContext(), u);
            mediaPlayermp3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp)
                {

                    mp.setPlaybackParams(mp.getPlaybackParams().setSpeed((float) 0.8));

                    mp.setPlaybackParams(mp.getPlaybackParams().setPitch((float) 0.7));
                    mp.seekTo(length);
                    mp.start();
                    buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.pause3);
                    svira = true;
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            buttonPlayLastRecordAudio.setBackgroundResource( R.mipmap.play3);
                            svira = false;
                            seek_bar.setProgress(0);
                            mp.seekTo(0);
                            length = mp.getCurrentPosition();
                        }
                    });

                }
            });

        }

    }
    /**
     * Immersive flags are applied again whenever the window regains focus, such as after a dialog
     * or another screen.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
        {
            hideSystemUI();
        }
    }

    private void hideSystemUI()
    {
        View decorView = getWindow().getDecorView();
        // SYSTEM_UI_FLAG_IMMERSIVE exists from API 19, so older devices keep only the flags set in
        // onCreate.
        if (Build.VERSION.SDK_INT >= 19) {

            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Each shown interstitial needs a new load, so the reload loop calls this with a fresh
     * request.
     */
    private  void  requestNewInterstitial()
    {
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial.loadAd(adRequest);
    }

    /**
     * Shows the ad only if a load has finished; otherwise nothing happens and no retry is made
     * here.
     */
    protected void displayInterstitial()
    {
        if (interstitial.isLoaded())
        {
            interstitial.show();
        }
    }

    @Override
    protected void onPause()
    {

        // Playback is released whenever the activity pauses, including when an interstitial or a
        // list screen covers it.
        stopMediaPlayer2();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // The seek-bar, time and advert loops repost themselves; they end with the screen.
        songHandler.removeCallbacksAndMessages(null);
        takeHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
