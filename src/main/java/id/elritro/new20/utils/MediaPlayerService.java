/*
 * Plays a playlist of streamed tracks in the background, loading the playlist and current index
 * from AudioPlaylistStore on each start command. A MediaSession is set up once; its callback is
 * the single place that pauses, resumes, skips or stops. Notification buttons restart this service
 * with an action string, which onStartCommand passes to the session's transport controls. Audio
 * focus changes, phone calls, the audio-becoming-noisy broadcast and a "PlayNewAudio" broadcast
 * also change the shared state: mediaPlayer, playlist, currentIndex and currentMusic. The playlist
 * and index must be loaded before the player, metadata or notification are built, because all
 * three read currentMusic.
 */
package id.elritro.new20.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import id.elritro.new20.R;
import id.elritro.new20.activities.MyApplication;
import id.elritro.new20.models.Music;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Every MediaPlayer listener is set to this service in initPlayer, and the focus listener is
 * passed in requestAudioFocus.
 */
public class MediaPlayerService extends Service

        implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Shown as the notification's content text; an "ost_title" extra in a start intent replaces
     * it.
     */
    private String ostTitle = "Unknow Album";

    /**
     * Chooses which button and action showNotification puts in the middle slot.
     */
    public enum PlaybackState { PLAYING, PAUSED }

    // Binder given to clients
    private final IBinder binder = new LocalBinder();

    /**
     * Null before the first initPlayer and after a full focus loss. pauseMedia, resumeMedia and
     * stopMedia check for null before using it.
     */
    private MediaPlayer mediaPlayer;
    // used to pause/resume MediaPlayer
    private int pausedPosition;

    private AudioManager audioManager;

    // Handle incoming phone calls
    private boolean pausedByCall = false;

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    //List of available Audio files
    private ArrayList<Music> playlist;

    /**
     * -1 means no track; any other value indexes playlist. It is also saved through
     * AudioPlaylistStore so that a restart or the new-audio receiver reads the same position.
     */
    private int currentIndex = -1;

    private Music currentMusic;

    /**
     * It is set only inside initMediaSession, so being non-null marks that the session already
     * exists; onStartCommand uses it to build the session and player only once.
     */
    private MediaSessionManager sessionManager;
    private MediaSessionCompat mediaSession;
    /**
     * Actions from notification intents go through these controls, so they end up in the session
     * callback set in initMediaSession.
     */
    private MediaControllerCompat.TransportControls transportControls;

    /**
     * notify and cancel use the same id, so each new notification replaces the previous one.
     */
    private static final int NOTIFICATION_ID = 10192;
    /**
     * Set on the intents from buildActionIntent and compared case-insensitively in
     * handleIntentAction.
     */
    public static final String ACTION_PLAY = "id.elritro.new20.audio.ACTION_PLAY";
    public static final String ACTION_PAUSE = "id.elritro.new20.audio.ACTION_PAUSE";
    public static final String ACTION_PREVIOUS = "id.elritro.new20.audio.ACTION_PREVIOUS";
    public static final String ACTION_NEXT = "id.elritro.new20.audio.ACTION_NEXT";
    public static final String ACTION_STOP = "id.elritro.new20.audio.ACTION_STOP";

    @Override
    public void onAudioFocusChange(int focusChange) {

        // Detect Audio Focus Change
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Regain focus gain
                if (mediaPlayer == null) initPlayer();
                else if (!mediaPlayer.isPlaying()) mediaPlayer.start();
                // Restores full volume after a duck set it to 0.1; on a rebuilt player it is
                // applied before preparation completes.
                mediaPlayer.setVolume(1.0f, 1.0f);
                break;
            // The field becomes null here, until the GAIN branch or a play rebuilds it.
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lose focus completely
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                break;
            // Unlike pauseMedia, this pause does not record pausedPosition; a later GAIN restarts
            // the same player where it stopped.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Temporarily lose focus
                if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lower Volume
                if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.setVolume(0.1f, 0.1f);
                break;
        }
    }

    /**
     * Hands out a LocalBinder, so only clients in the same process can reach the service object.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Runs when a track ends, and also after an error, because onError returns false. It moves to
     * the next track, wrapping from the last to the first.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // next
        playNextTrack();
        updateMetadata();

        showNotification(PlaybackState.PLAYING);

    }

    /**
     * Each receiver and listener registered here is removed again in onDestroy.
     */
    @Override
    public void onCreate() {
        // Perform one-time setup procedures

        super.onCreate();

        // Manage incoming phone calls during playback.
        // Pause MediaPlayer on incoming call,
        // Resume on hang up.
        registerPhoneStateListener();

        // get noisy
        registerNoisyReceiver();

        // change music
        registerPlayNewAudioReceiver();

    }

    /**
     * Releases the player, gives up audio focus, releases the session, stops call monitoring,
     * removes the notification, unregisters both receivers and clears the playlist kept by
     * AudioPlaylistStore.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            stopMedia();
            mediaPlayer.release();
        }
        // A start without a track to play returned before focus was asked for.
        if (audioManager != null) abandonAudioFocus();
        if (mediaSession != null) mediaSession.release();

        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        cancelNotification();
        unregisterReceiver(noisyReceiver);
        unregisterReceiver(playNewAudioReceiver);

        new AudioPlaylistStore(getApplicationContext()).clearCachedAudioPlaylist();
    }

    /**
     * Only logs the error type. Returning false marks it unhandled, so MediaPlayer then calls
     * onCompletion, which skips to the next track.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Log.d("MediaPlayer Error", "MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK " + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.d("MediaPlayer Error", "MEDIA ERROR SERVER DIED " + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.d("MediaPlayer Error", "MEDIA ERROR UNKNOWN " + extra);
                break;
        }
        return false;
    }

    /**
     * Returning false marks info events as unhandled; nothing in playback depends on them.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Wraps at the end of the list: with 5 tracks, index 4 goes to 0 and index 2 goes to 3. The
     * new index is saved before the track loads.
     */
    private void playNextTrack() {
        if (currentIndex == playlist.size() - 1) {
            currentIndex = 0;
            currentMusic = playlist.get(currentIndex);
        } else {
            currentMusic = playlist.get(++currentIndex);
        }
        new AudioPlaylistStore(getApplicationContext()).storeAudioIndex(currentIndex);
        stopMedia();
        // The player is released before initPlayer makes a new one; a full focus loss left none.
        if (mediaPlayer != null) mediaPlayer.release();
        initPlayer();
    }

    /**
     * With 5 tracks, index 0 goes to 4 and index 3 goes to 2.
     */
    private void playPreviousTrack() {
        if (currentIndex == 0) {
            // kalau 0 loop ke belakang
            currentIndex = playlist.size() - 1;
            currentMusic = playlist.get(currentIndex);
        } else {
            currentMusic = playlist.get(--currentIndex);
        }
        new AudioPlaylistStore(getApplicationContext()).storeAudioIndex(currentIndex);
        stopMedia();
        // The player is released before initPlayer makes a new one; a full focus loss left none.
        if (mediaPlayer != null) mediaPlayer.release();
        initPlayer();
    }

    /**
     * prepareAsync in initPlayer finishes here, so playback starts only once the stream is ready.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        startPlayback();
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    /**
     * Runs on the first start and again for each notification button press. Every time, it reloads
     * the playlist and index, then asks for audio focus. Only on the first run does it build the
     * session, the player and the notification. Last, it passes any action on.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart after the system killed the service hands in no intent.
        if(intent != null && intent.hasExtra("ost_title")) {
            ostTitle = intent.getStringExtra("ost_title");
        }

        //Load playlist and current index
        try {
            AudioPlaylistStore store = new AudioPlaylistStore(getApplicationContext());
            playlist = store.loadAudio();
            this.currentIndex = store.loadAudioIndex();
            // With 3 tracks, stored index 2 is used, while stored index 3 or -1 stops the service.
            if (currentIndex != -1 && currentIndex < playlist.size()) {
                //index is in a valid range
                this.currentMusic = playlist.get(currentIndex);
            } else {
                // START_NOT_STICKY keeps the system from recreating a service that has no track to
                // play.
                stopSelf();
                return START_NOT_STICKY;
            }

        } catch (NullPointerException e) {
            // Reached when the store gives back no playlist and playlist.size() throws.
            stopSelf();
            return START_NOT_STICKY;
        }

        // Request audio focus
        if (!requestAudioFocus()) {
            // Could not gain focus
            stopSelf();
        }

        // Later commands from notification buttons skip this block, so they do not rebuild the
        // player or restart the track.
        if (sessionManager == null) {
            try {
                initMediaSession();
                initPlayer();
            } catch (RemoteException e) {
                e.printStackTrace();
                stopSelf();
            }
            showNotification(PlaybackState.PLAYING);
        }

        // Handle Intent action from MediaSession.TransportControls

        handleIntentAction(intent);

        // Service's default result asks for a sticky restart; the null-intent checks above and in
        // handleIntentAction handle the empty intent it brings.
        return super.onStartCommand(intent, flags, startId);
    }


    //Binder
    public class LocalBinder extends Binder {
        /**
         * Lets a bound client call public methods such as pauseMedia or is_playing directly.
         */
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    /**
     * Saves the position so that resumeMedia can seek back to it.
     */
    public void pauseMedia() {
        // A full focus loss released the player: there is nothing to pause.
        if (mediaPlayer == null) return;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pausedPosition = mediaPlayer.getCurrentPosition();
        }
    }

    /**
     * Seeks to the position pauseMedia saved before restarting, so playback continues from where
     * it was paused.
     */
    public void resumeMedia() {
        // A full focus loss released the player: it is made again, as on regaining focus.
        if (mediaPlayer == null) initPlayer();
        else if (!mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(pausedPosition);
            mediaPlayer.start();
        }
    }

    /**
     * Does nothing when there is no player or it is not playing. Callers release the player
     * themselves.
     */
    public void stopMedia() {
        if (mediaPlayer == null) return;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Initialize MediaPlayer
     */
    private void initPlayer() {
        // Always creates a new player, so callers release the old one first. Playback continues
        // asynchronously: prepareAsync leads to onPrepared, which calls startPlayback. If the
        // source cannot be set, the service stops itself and the new player stays unprepared.
        mediaPlayer = new MediaPlayer();

        // Set up Listener
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnInfoListener(this);

        // Reset so that the mediaPlayer is not pointing to another data source
        mediaPlayer.reset();

        // Uses the same stream type that requestAudioFocus asks focus for.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            // Set the data source to the media's HTTP address
            mediaPlayer.setDataSource(currentMusic.get_music_url());

        } catch (IOException e) {
            e.printStackTrace();
            stopSelf();
            return;
        }
        // Prepare the mediaPlayer
        mediaPlayer.prepareAsync();
    }

    /**
     * MediaSession and Notification Actions
     */
    private void initMediaSession() throws RemoteException {
        // Makes the method run once; later calls keep the existing session and controls.
        if (sessionManager != null) return;

        // updateMetadata below reads currentMusic, so onStartCommand must have set it before this
        // runs.
        sessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
        // Create a new MediaSession
        mediaSession = new MediaSessionCompat(getApplicationContext(), "AudioPlayer");
        //Get MediaSessions transport controls
        transportControls = mediaSession.getController().getTransportControls();
        //set MediaSession -> ready to receive media commands
        mediaSession.setActive(true);
        //indicate that the MediaSession handles transport control commands
        // through its MediaSessionCompat.Callback.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        //Set mediaSession's MetaData
        updateMetadata();

        // Attach Callback to receive MediaSession updates
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            // Implement callbacks
            @Override
            public void onSeekTo(long position) {
                // Only passes to the default handler; the player's position does not change here.
                super.onSeekTo(position);
            }

            @Override
            public void onPause() {
                super.onPause();

                // Pauses, then redraws the notification with a play button whose intent sends
                // ACTION_PLAY.
                pauseMedia();
                showNotification(PlaybackState.PAUSED);
            }

            @Override
            public void onPlay() {
                super.onPlay();
                // Also rebuilds the player if a full focus loss released it.
                resumeMedia();
                showNotification(PlaybackState.PLAYING);
            }

            @Override
            public void onSkipToNext() {
                // Skipping changes currentMusic, so the metadata and notification are rebuilt
                // afterwards to show the new track.
                super.onSkipToNext();
                // next
                playNextTrack();
                updateMetadata();
                showNotification(PlaybackState.PLAYING);
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                // previous
                playPreviousTrack();
                updateMetadata();
                showNotification(PlaybackState.PLAYING);
            }

            @Override
            public void onStop() {
                // Only removes the notification and stops the service; the actual release happens
                // in onDestroy.
                super.onStop();
                // stop
                // Stop the service
                cancelNotification();
                stopSelf();
            }
        });
    }

    private void startPlayback() {
        // Called only from onPrepared, after the player has been created.
        if (!mediaPlayer.isPlaying()) mediaPlayer.start();
    }

    /**
     * Album art is loaded asynchronously in showNotification, so albumArt may still be null or may
     * hold the previous track's image. The music id goes into both the artist and album fields.
     */
    private void updateMetadata() {
        mediaSession.setMetadata( // <-- attach media metadata
                new MediaMetadataCompat.Builder()
                        // album art bitmap
                        .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt)
                        // The name of the artist or source
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentMusic.get_music_id())
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, currentMusic.get_music_id())
                        // The title of the current track
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentMusic.get_music_title())
                        .build()
        );
    }

    /**
     * Handle headphones disconnected while audio is playing
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        // Fires on ACTION_AUDIO_BECOMING_NOISY, for example when headphones are unplugged, so
        // playback pauses instead of coming out of the speaker.
        @Override
        public void onReceive(Context context, Intent intent) {
            pauseMedia();
            showNotification(PlaybackState.PAUSED);
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private void registerNoisyReceiver() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, intentFilter);
    }

    /**
     * Receiver
     */
    private BroadcastReceiver playNewAudioReceiver = new BroadcastReceiver() {
        // The sender saves the new index before broadcasting. Only the index is reloaded here; the
        // playlist stays as the last onStartCommand loaded it. With 4 tracks and a stored index of
        // 2, the third track replaces the current one.
        @Override
        public void onReceive(Context context, Intent intent) {

            // Get current index from storage
            currentIndex = new AudioPlaylistStore(getApplicationContext()).loadAudioIndex();
            if (currentIndex != -1 && currentIndex < playlist.size()) {
                // index is in a valid range
                currentMusic = playlist.get(currentIndex);

            } else {
                stopSelf();
            }

            // A PLAY_NEW_AUDIO action received
            // reset mediaPlayer to play the new Audio music
            stopMedia();
            // initPlayer always makes a new player, so the old one is released first.
            if (mediaPlayer != null) mediaPlayer.release();
            initPlayer();
            updateMetadata();
            showNotification(PlaybackState.PLAYING);
        }
    };

    private void registerPlayNewAudioReceiver() {
        // This action string must match the one the sending code broadcasts, or the receiver never
        // fires.
        IntentFilter filter = new IntentFilter("id.elritro.new20.PlayNewAudio");
        registerReceiver(playNewAudioReceiver, filter);
    }

    /**
     * Handle PhoneState changes
     */
    private void registerPhoneStateListener() {
        // Register listener for LISTEN_CALL_STATE
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // pausedByCall makes a hang-up resume only playback that a call paused. If the track was
        // already paused when the phone rang, it stays paused after the call.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    // Phone is at rest
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (mediaPlayer != null && pausedByCall) {
                            // Phone idle, start playing
                            pausedByCall = false;
                            resumeMedia();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // Phone ringing, pause MediaPlayer
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            pauseMedia();
                            pausedByCall = true;
                        }
                        break;

                }
            }
        };
        // Register PhoneState listener with system service
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Handle media actions
     */
    private void handleIntentAction(Intent playbackAction) {
        // Returns without action for the empty intent of a sticky restart and for the first start
        // intent, which carries no action.
        if (playbackAction == null || playbackAction.getAction() == null) return;

        String actionString = playbackAction.getAction();
        // Each match calls a transport control, and the session then runs the matching callback
        // method (onPlay, onPause, and so on).
        if (actionString.equalsIgnoreCase(ACTION_PLAY)) {
            transportControls.play();
        } else if (actionString.equalsIgnoreCase(ACTION_PAUSE)) {
            transportControls.pause();
        } else if (actionString.equalsIgnoreCase(ACTION_NEXT)) {
            transportControls.skipToNext();
        } else if (actionString.equalsIgnoreCase(ACTION_PREVIOUS)) {
            transportControls.skipToPrevious();
        } else if (actionString.equalsIgnoreCase(ACTION_STOP)) {
            transportControls.stop();
        }
    }

    /**
     * Setup notification
     */
    Bitmap albumArt = null;

    /**
     * PLAYING shows a pause button that sends ACTION_PAUSE, and PAUSED shows a play button that
     * sends ACTION_PLAY. The notification is built from the current albumArt, which the Glide
     * request started here may not have replaced yet. As a result, a new track's first
     * notification can show the previous image or none.
     */
    private void showNotification(PlaybackState state) {
        MyApplication.ignoreMessage("Try create notification!!");
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int playPauseIcon = android.R.drawable.ic_media_pause;
        PendingIntent playPauseIntent = null;
        if(state == PlaybackState.PLAYING) {
            playPauseIcon  = android.R.drawable.ic_media_pause;
            playPauseIntent = buildActionIntent(1);
        } else if(state == PlaybackState.PAUSED) {
            playPauseIcon  = android.R.drawable.ic_media_play;
            playPauseIntent = buildActionIntent(0);
        }
        BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        // load album art asynchronously; it is used by later notifications
        com.bumptech.glide.BitmapTypeRequest<String> bitmapRequest = com.bumptech.glide.Glide.with(this).load(currentMusic.get_music_image()).asBitmap();
        bitmapRequest.dontAnimate();
        bitmapRequest.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                // Arrives after this notification has been built, so the image appears from the
                // next showNotification or updateMetadata.
                albumArt = resource;
            }
        });


        androidx.core.app.NotificationCompat.Builder notificationBuilder = new androidx.core.app.NotificationCompat.Builder(this.getApplicationContext());
        notificationBuilder.setShowWhen(false);

        // mediatyle
        androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
        style.setMediaSession(mediaSession.getSessionToken());
        // The indexes refer to the actions in the order they are added below: previous,
        // play/pause, next.
        style.setShowActionsInCompactView(0,1,2);
        notificationBuilder.setStyle(style);

        // button
        notificationBuilder.setColor(this.getResources().getColor(R.color.colorPrimaryDark));
        notificationBuilder.setLargeIcon(albumArt);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_headset);
        notificationBuilder.setContentTitle(currentMusic.get_music_title());
        notificationBuilder.setContentText(this.ostTitle);

        notificationBuilder.addAction(android.R.drawable.ic_media_previous,
                "previous", buildActionIntent(3));
        notificationBuilder.addAction(playPauseIcon, "pause", playPauseIntent);
        notificationBuilder.addAction(android.R.drawable.ic_media_next, "next", buildActionIntent(2));


        // On Android O and later, a notification is only shown if it has a channel, so the channel
        // is created and its id set on the builder each time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("drakorid_notif_default", "Music Notifications", importance);
            notificationBuilder.setPriority(androidx.core.app.NotificationCompat.PRIORITY_DEFAULT);
            channel.setDescription("Music Default dramaplayer.example");
            channel.enableLights(false);
            channel.setLightColor(Color.RED);
            channel.enableVibration(false);
            channel.setSound(null, null);
            mNotifyMgr.createNotificationChannel(channel);
            notificationBuilder.setChannelId(channel.getId());
        }

        // The same id replaces any notification already shown, so only one is ever visible.
        mNotifyMgr.notify(NOTIFICATION_ID,  notificationBuilder.build());

    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Codes 0 to 3 mean play, pause, next and previous; any other code returns null. Each intent
     * targets this service, so a tap goes through onStartCommand to handleIntentAction. The code
     * also serves as the request code.
     */
    private PendingIntent buildActionIntent(int actionCode){
        String actionString = ACTION_PAUSE;
        Intent actionIntent = new Intent(this, MediaPlayerService.class);

        switch (actionCode){
            case 0:
                actionString = MediaPlayerService.ACTION_PLAY;
                actionIntent.setAction(actionString);
                return PendingIntent.getService(this, actionCode, actionIntent, 0);
            case 1:
                actionString = MediaPlayerService.ACTION_PAUSE;
                actionIntent.setAction(actionString);
                return PendingIntent.getService(this, actionCode, actionIntent, 0);
            case 2:
                actionString = MediaPlayerService.ACTION_NEXT;
                actionIntent.setAction(actionString);
                return PendingIntent.getService(this, actionCode, actionIntent, 0);
            case 3:
                actionString = MediaPlayerService.ACTION_PREVIOUS;
                actionIntent.setAction(actionString);
                return PendingIntent.getService(this, actionCode, actionIntent, 0);
        }
        return null;
    }

    /**
     * Request or abandon audio focus
     */
    private boolean requestAudioFocus() {
        // Also sets audioManager as a side effect. abandonAudioFocus depends on it, which is why
        // onDestroy checks it for null first.
        return ((audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE))
                .requestAudioFocus(
                        this,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    private boolean abandonAudioFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }


    /**
     * For bound clients; it reads the current player directly.
     */
    public Boolean is_playing() {
        return mediaPlayer.isPlaying();
    }

    /**
     * Opens a network connection and decodes the response on the calling thread, so Android's
     * main-thread network rule means it must run on a background thread. Any failure is printed
     * and returns null.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            MyApplication.ignoreMessage("get icon music : "+imageUrl);
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
