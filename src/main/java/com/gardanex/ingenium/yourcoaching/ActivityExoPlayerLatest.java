/*
 * Plays one video from a URI in an ExoPlayer screen with custom controls: 10-second skips, a speed
 * menu, a fullscreen toggle, and either ExoPlayer's track dialog or a quality list built from
 * alternate links. The getStartIntent overloads pack the URI and optional resume state into
 * extras. onCreate reads them and may build the player, onStart picks a fallback URI and loads the
 * media item, onStop saves the position and pauses, and onDestroy releases the player. The fields
 * playBackPosition, currentWindow and playWhenReady are shared state: stopPlayer writes them, and
 * initPlayer, setSource and onResume read them back so playback restarts where it stopped.
 */
package com.gardanex.ingenium.yourcoaching;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;

public class ActivityExoPlayerLatest extends AppCompatActivity {
    PlayerView playerView;
    /**
     * Set just before the track dialog is shown and cleared by its dismiss callback, so repeated
     * taps cannot stack a second dialog.
     */
    private boolean isShowingTrackSelectionDialog;
    ExoPlayer exoPlayer;
    /**
     * Intent extra keys shared by the getStartIntent overloads and onCreate; when a key is absent,
     * onCreate uses the default given to each get*Extra call.
     */
    private static final String KEY_VIDEO_URI = "video_uri";
    private static final String KEY_PLAYBACK_POSITION = "playback_position";
    private static final String KEY_PLAY_WHEN_READY = "play_when_ready";
    private static final String KEY_CURRENT_WINDOW = "current_window";
    private static final String KEY_ORIENTATION = "orientation";
    private String videoUri;
    private static final String KEY_FROM = "from";
    private static final String KEY_FILE_LINK_ARRAY = "file_link_array";
    private final Context mContext = ActivityExoPlayerLatest.this;
    /**
     * The dialog maps positions in this array to rates (0→0.25, 1→0.5, 2→1, 3→1.5, 4→2), so
     * reordering these labels changes which rate each choice applies.
     */
    String[] speed = {"0.25x", "0.5x", "1x", "1.5x", "2x"};
    /**
     * Milliseconds within currentWindow; written by stopPlayer and the skip buttons, and
     * re-applied by initPlayer, setSource and onResume.
     */
    long playBackPosition = 0;
    boolean playWhenReady = true;
    int currentWindow = 0;
    /**
     * Starts as the launch orientation from the intent; the fullscreen button and
     * changeSystemUiOnOrientationChange later overwrite it with the real configuration.
     */
    int orientation = Configuration.ORIENTATION_PORTRAIT;
    private String from = "";
    private DefaultTrackSelector trackSelector;
    /**
     * Index into fileLinkArray of the ticked quality row; 0 at first, so the first link starts
     * ticked.
     */
    private int previousVideoQualitySelector = 0;
    /**
     * Null unless the launch intent carried a link list; null makes the track button open
     * ExoPlayer's track dialog instead of the quality list.
     */
    private ArrayList<String> fileLinkArray;
    /**
     * Row view that currently shows the tick, so a click on another row can clear it.
     */
    private View selected_video_quality;

    public static final String DEMO_URL = "https://userfiles.example/Development/3.02534.020220817_1619521.mp4";

    public static Intent getStartIntent(Context context, String videoUrl) {
        Intent intent = new Intent(context, ActivityExoPlayerLatest.class);
        intent.putExtra(KEY_VIDEO_URI, videoUrl);
        return intent;
    }

    public static Intent getStartIntent(Context context, String videoUrl, ArrayList<String> fileLinkArray) {
        Intent intent = new Intent(context, ActivityExoPlayerLatest.class);
        intent.putExtra(KEY_VIDEO_URI, videoUrl);
        intent.putExtra(KEY_FILE_LINK_ARRAY, fileLinkArray);
        return intent;
    }

    public static Intent getStartIntent(Context context, String videoUri, String from) {
        Intent intent = new Intent(context, ActivityExoPlayerLatest.class);
        intent.putExtra(KEY_VIDEO_URI, videoUri);
        intent.putExtra(KEY_FROM, from);
        return intent;
    }

    public static Intent getStartIntent(Context context, String videoUri, String from, ArrayList<String> fileLinkArray) {
        Intent intent = new Intent(context, ActivityExoPlayerLatest.class);
        intent.putExtra(KEY_VIDEO_URI, videoUri);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_FILE_LINK_ARRAY, fileLinkArray);
        return intent;
    }

    /**
     * Carries full resume state, so a new instance starts at the given window and millisecond
     * position, with landscape applied when requested.
     */
    public static Intent getStartIntent(Context context,
                                        String videoUri,
                                        long playbackPosition,
                                        boolean playWhenReady,
                                        int currentWindow,
                                        int orientation,
                                        ArrayList<String> fileLinkArray) {
        Intent intent = new Intent(context, ActivityExoPlayerLatest.class);
        intent.putExtra(KEY_VIDEO_URI, videoUri);
        intent.putExtra(KEY_PLAYBACK_POSITION, playbackPosition);
        intent.putExtra(KEY_PLAY_WHEN_READY, playWhenReady);
        intent.putExtra(KEY_CURRENT_WINDOW, currentWindow);
        intent.putExtra(KEY_ORIENTATION, orientation);
        intent.putExtra(KEY_FILE_LINK_ARRAY, fileLinkArray);
        return intent;
    }

    /**
     * Builds a player set up like initPlayer's, but the track selector stays local, so callers
     * cannot reach it to show a track dialog.
     */
    public static ExoPlayer getPlayer(Context context) {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        return new ExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .setLoadControl(new CustomLoadControl())
                .build();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while this screen exists; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        from = getIntent().getStringExtra(KEY_FROM);
        setContentView(R.layout.activity_exo_player_latest);

        playerView = findViewById(R.id.exoPlayerView);

        // Without a video URI extra nothing is read here and initPlayer is not called, so the
        // field defaults remain and onStart builds the player.
        if (getIntent().hasExtra(KEY_VIDEO_URI)) {
            videoUri = getIntent().getStringExtra(KEY_VIDEO_URI);
            from = getIntent().getStringExtra(KEY_FROM);
            playBackPosition = getIntent().getLongExtra(KEY_PLAYBACK_POSITION, 0);
            playWhenReady = getIntent().getBooleanExtra(KEY_PLAY_WHEN_READY, true);
            currentWindow = getIntent().getIntExtra(KEY_CURRENT_WINDOW, 0);
            orientation = getIntent().getIntExtra(KEY_ORIENTATION, Configuration.ORIENTATION_PORTRAIT);
            fileLinkArray = getIntent().getStringArrayListExtra(KEY_FILE_LINK_ARRAY);

            if (from != null) {
                if (from.equalsIgnoreCase("")) {
                }
            }

            // Building the player here leaves exoPlayer non-null, so onStart only sets the media
            // source and does not build a second player.
            initPlayer();
        }

        ImageView fwd = playerView.findViewById(R.id.fwd);
        ImageView rew = playerView.findViewById(R.id.rew);
        ImageView trackSelectionView = playerView.findViewById(R.id.exo_track_selection_view);
        ImageView playBackSpeedView = playerView.findViewById(R.id.exo_playback_speed);
        TextView speedTxt = playerView.findViewById(R.id.speed);

        // The tapped position selects a rate; a non-normal rate shows the speed badge over the
        // video.
        playBackSpeedView.setOnClickListener(v -> {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(mContext);
            builder.setTitle("Set Speed");
            builder.setItems(speed, (dialog, position) -> {
                if (position == 0) {
                    speedTxt.setVisibility(View.VISIBLE);
                    speedTxt.setText("0.25X");
                    PlaybackParameters param = new PlaybackParameters(0.25f);
                    exoPlayer.setPlaybackParameters(param);
                }
                if (position == 1) {
                    speedTxt.setVisibility(View.VISIBLE);
                    speedTxt.setText("0.5X");
                    PlaybackParameters param = new PlaybackParameters(0.5f);
                    exoPlayer.setPlaybackParameters(param);
                }
                if (position == 2) {
                    // At normal speed the badge is hidden rather than showing "1X".
                    speedTxt.setVisibility(View.GONE);
                    PlaybackParameters param = new PlaybackParameters(1f);
                    exoPlayer.setPlaybackParameters(param);
                }
                if (position == 3) {
                    speedTxt.setVisibility(View.VISIBLE);
                    speedTxt.setText("1.5X");
                    PlaybackParameters param = new PlaybackParameters(1.5f);
                    exoPlayer.setPlaybackParameters(param);
                }
                if (position == 4) {
                    speedTxt.setVisibility(View.VISIBLE);
                    speedTxt.setText("2X");
                    PlaybackParameters param = new PlaybackParameters(2f);
                    exoPlayer.setPlaybackParameters(param);
                }
            });
            builder.show();
        });

        fwd.setOnClickListener(v -> {
            // Jumps 10,000 ms ahead of the live position, e.g. 42,000 ms becomes 52,000 ms.
            playBackPosition = exoPlayer.getCurrentPosition() + 10000;
            exoPlayer.seekTo(playBackPosition);
        });

        rew.setOnClickListener(v -> {
            playBackPosition = exoPlayer.getCurrentPosition() - 10000;
            // Clamps at the start: from 4,000 ms a rewind gives -6,000, which becomes 0.
            if (playBackPosition < 0) {
                playBackPosition = 0;
            }
            exoPlayer.seekTo(playBackPosition);
        });
        ImageView fullscreen = playerView.findViewById(R.id.fullscreen);

        fullscreen.setOnClickListener(v -> {
            // Uses the current configuration rather than the field, since the field may still hold
            // the launch value.
            orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                hideSystemUI();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                showSystemUi();
            }
        });

        findViewById(R.id.exo_play).setOnClickListener(v -> exoPlayer.play());
        findViewById(R.id.exo_pause).setOnClickListener(v -> exoPlayer.pause());
        // The listener attaches only when onCreate already built the player, which happens only if
        // the intent had a video URI.
        if (exoPlayer != null) exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
            }
        });
        playerView.setControllerVisibilityListener((PlayerControlView.VisibilityListener) visibility -> {
        });
        // Without alternate links, the track dialog works on trackSelector; with them, the quality
        // list swaps whole files.
        trackSelectionView.setOnClickListener(v -> {
            if (fileLinkArray == null) {
                // Returns early if a dialog is already open or if willHaveContent reports nothing
                // to show for this selector.
                if (isShowingTrackSelectionDialog
                        || !TrackSelectionDialog.willHaveContent(trackSelector)) {
                    return;
                }
                isShowingTrackSelectionDialog = true;
                TrackSelectionDialog trackSelectionDialog =
                        TrackSelectionDialog.createForTrackSelector(
                                trackSelector, (dismissedDialog) -> isShowingTrackSelectionDialog = false);
                trackSelectionDialog.show(getSupportFragmentManager(), /* tag= */ null);
            } else {
                showVideoQuality();
            }
        });
    }

    /**
     * Stores the track selector in a field because the track dialog needs it; no media item is set
     * here, as setSource does that.
     */
    private void initPlayer() {
        trackSelector = new DefaultTrackSelector(mContext);

        exoPlayer = new ExoPlayer.Builder(mContext)
                .setTrackSelector(trackSelector)
                .setLoadControl(new CustomLoadControl())
                .build();

        playerView.setPlayer(exoPlayer);
        exoPlayer.setPlayWhenReady(playWhenReady);
        // Restores the saved position now; setSource seeks again after setting the media item.
        exoPlayer.seekTo(currentWindow, playBackPosition);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            hideSystemUI();
        }
    }

    /**
     * Builds the dialog in code: a title above a scrolling column with one row per alternate link.
     */
    public void showVideoQuality() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(mContext);
        LinearLayout layout = new LinearLayout(mContext);

        ScrollView scrollView = new ScrollView(mContext);

        LinearLayout main = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        main.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(mContext);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        title.setTextSize(18);
        title.setPadding(70, 50, 70, 50);
        title.setLayoutParams(layoutParams);
        title.setTextColor(getAccentColor());
        title.setText("Select Video Quality");
        // Labels pair with links by index: the first link is "High", the second "Medium", the
        // third "Low".
        String[] listArray = {"High", "Medium", "Low"};
        for (int iterator = 0; iterator < fileLinkArray.size(); iterator++) {
            // Only the row whose index equals previousVideoQualitySelector starts ticked.
            addVideoQuality(main, fileLinkArray.get(iterator), (iterator == previousVideoQualitySelector), listArray[iterator]);
        }

        scrollView.addView(main);
        layout.addView(title);
        layout.addView(scrollView);
        builder.setView(layout);
        builder.setNegativeButton("cancel", (dialog, which) -> dialog.cancel());
        // stopPlayer saves the position before setSource loads the videoUri chosen by a row click
        // and seeks to it, so the new quality resumes at the same point.
        builder.setPositiveButton("Select", (dialog, which) -> {
            stopPlayer();
            setSource(videoUri);
        });
        builder.show();
    }

    /**
     * Inflates one list row for one link; clicking it only records the choice, and the dialog's
     * Select button loads it.
     */
    private void addVideoQuality(LinearLayout main, String videoUrl, Boolean defaultVideoQuality, String
            videoQuality) {
        LayoutInflater l = LayoutInflater.from(mContext);
        View linearLayoutComponent = l.inflate(R.layout.text_view_language, main, false);
        TextView videoQualityTextView = linearLayoutComponent.findViewById(R.id.tv_language_name);
        videoQualityTextView.setText(videoQuality);

        if (defaultVideoQuality) {
            linearLayoutComponent.findViewById(R.id.iv_tick).setVisibility(View.VISIBLE);
            selected_video_quality = linearLayoutComponent;
            linearLayoutComponent.setBackgroundColor(getAccentColor());
        }

        // Moves the tick and highlight from the previous row to this one; indexOf returns the
        // first match, so a duplicated link records the earlier index.
        linearLayoutComponent.setOnClickListener(v -> {
            selected_video_quality.findViewById(R.id.iv_tick).setVisibility(View.GONE);
            selected_video_quality.setBackgroundColor(getResources().getColor(R.color.white));
            linearLayoutComponent.setBackgroundColor(getAccentColor());
            linearLayoutComponent.findViewById(R.id.iv_tick).setVisibility(View.VISIBLE);
            selected_video_quality = linearLayoutComponent;
            ActivityExoPlayerLatest.this.videoUri = videoUrl;
            previousVideoQualitySelector = fileLinkArray.indexOf(videoUrl);
        });
        main.addView(linearLayoutComponent);
    }

    /**
     * Clearing both fields lets onStart and onResume see null and build a fresh player.
     */
    private void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
            trackSelector = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With no URI from the intent (null or empty), the demo address is played instead.
        if (videoUri == null || videoUri.length() == 0) {
            videoUri = DEMO_URL;
        }

        // YouTube links are not played by this player
        if (!videoUri.contains("://youtu.be/") && !videoUri.contains("youtube.com/watch?v=")) {
            // The player is rebuilt only if it was released; the source is reset on every start,
            // so returning from onStop reloads the item at the saved position.
            if (exoPlayer == null) {
                initPlayer();
                changeSystemUiOnOrientationChange();
            }
            setSource(videoUri);
        }
    }

    public void setSource(String videoUri) {
        this.videoUri = videoUri;
        MediaItem mediaItem = MediaItem.fromUri(videoUri);
        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(playWhenReady);
        exoPlayer.seekTo(currentWindow, playBackPosition);
    }

    /**
     * With an existing player, restores the position and play flag that stopPlayer saved; a newly
     * built player here gets no media item.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (exoPlayer == null) {
            initPlayer();
            changeSystemUiOnOrientationChange();
        } else {
            exoPlayer.seekTo(currentWindow, playBackPosition);
            exoPlayer.setPlayWhenReady(playWhenReady);
        }
    }

    /**
     * Portrait shows the system bars; any other orientation hides them.
     */
    private void changeSystemUiOnOrientationChange() {
        orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            showSystemUi();
        } else {
            hideSystemUI();
        }
    }

    @SuppressLint("InlinedApi")
    private void showSystemUi() {
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUI() {
        // Sticky immersive fullscreen: the status and navigation bars stay hidden and only
        // reappear briefly after a swipe.
        playerView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses and saves state rather than releasing, so the same player can resume after the
        // next start.
        stopPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Snapshots play flag, window and position before pausing; when no player exists, only the
     * system UI update runs.
     */
    public void stopPlayer() {
        if (exoPlayer != null) {
            playWhenReady = exoPlayer.getPlayWhenReady();
            currentWindow = exoPlayer.getCurrentWindowIndex();
            playBackPosition = exoPlayer.getCurrentPosition();
            exoPlayer.pause();
        }
        changeSystemUiOnOrientationChange();
    }

    public int getAccentColor() {
        return getResources().getColor(R.color.colorAccent);
    }

}
