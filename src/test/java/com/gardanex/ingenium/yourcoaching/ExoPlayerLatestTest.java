/*
 * Drives ActivityExoPlayerLatest under Robolectric with a bundled clip copied into app storage,
 * checking player state after each control is pressed. Helpers copy the clip, run the activity
 * through setup, poll the main looper until playback is ready, read the current media item's URI,
 * and count open TrackSelectionDialog fragments. Tests cover speed, play and pause, seeking,
 * fullscreen and state kept across stop and start; which URIs are played; the quality picker; and
 * the track dialog opening once and applying its choice.
 */
package com.gardanex.ingenium.yourcoaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.ui.TrackSelectionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerLatestTest {

    /**
     * Copies /clip.mp4 under the given name, replacing any earlier copy, so different names give
     * distinct paths with identical content.
     */
    private String clip(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File f = new File(app.getFilesDir(), name);
        try (InputStream in = getClass().getResourceAsStream("/clip.mp4")) {
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return f.getAbsolutePath();
    }

    /**
     * Up to 500 rounds of 10 ms looper time plus 5 ms real sleep, so the player's own threads can
     * prepare the clip.
     */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private ActivityController<ActivityExoPlayerLatest> play(Intent intent) {
        // setup runs create, start and resume, so the player holds the intent's media when this
        // returns.
        return Robolectric.buildActivity(ActivityExoPlayerLatest.class, intent).setup();
    }

    private static String uri(ActivityExoPlayerLatest a) {
        return a.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void playsAFileAndEachControlWorks() throws Exception {
        String path = clip("a.mp4");
        ActivityController<ActivityExoPlayerLatest> c = play(ActivityExoPlayerLatest.getStartIntent(
                RuntimeEnvironment.getApplication(), path, "studybin"));
        ActivityExoPlayerLatest a = c.get();
        await(() -> a.exoPlayer.getPlaybackState() == Player.STATE_READY);
        assertEquals(path, uri(a));

        a.findViewById(R.id.exo_playback_speed).performClick();
        AlertDialog speed = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the speed list sets 0.5x and shows the badge; item 2 sets 1x and hides it.
        speed.getListView().performItemClick(null, 1, 1);
        TextView badge = a.findViewById(R.id.speed);
        assertEquals(0.5f, a.exoPlayer.getPlaybackParameters().speed, 0f);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("0.5X", badge.getText().toString());
        a.findViewById(R.id.exo_playback_speed).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals(1f, a.exoPlayer.getPlaybackParameters().speed, 0f);
        assertEquals(View.GONE, badge.getVisibility());

        a.findViewById(R.id.exo_pause).performClick();
        assertFalse(a.exoPlayer.getPlayWhenReady());
        a.findViewById(R.id.exo_play).performClick();
        assertTrue(a.exoPlayer.getPlayWhenReady());
        a.findViewById(R.id.exo_pause).performClick();

        // Each fwd or rew moves 10 s: two fwd reach start+20000, one rew start+10000, and two more
        // would reach start-10000 but the position stops at 0.
        long start = a.exoPlayer.getCurrentPosition();
        a.findViewById(R.id.fwd).performClick();
        a.findViewById(R.id.fwd).performClick();
        assertEquals(start + 20000, a.exoPlayer.getCurrentPosition());
        a.findViewById(R.id.rew).performClick();
        assertEquals(start + 10000, a.exoPlayer.getCurrentPosition());
        a.findViewById(R.id.rew).performClick();
        a.findViewById(R.id.rew).performClick();
        assertEquals(0, a.exoPlayer.getCurrentPosition());
        a.findViewById(R.id.fwd).performClick();

        a.findViewById(R.id.fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertTrue((a.playerView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        // While stopped, the test moves to 0 and sets play; after start and resume the activity
        // restores position 10000 and the paused state it had on stop.
        c.pause().stop();
        a.exoPlayer.seekTo(0);
        a.exoPlayer.setPlayWhenReady(true);
        c.start().resume();
        assertEquals(10000, a.exoPlayer.getCurrentPosition());
        assertFalse(a.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void youtubeLinksAreNotPlayedAndEmptyUriFallsBack() {
        Application app = RuntimeEnvironment.getApplication();
        // A YouTube link adds no media item.
        ActivityExoPlayerLatest yt = play(ActivityExoPlayerLatest.getStartIntent(app, "https://youtu.be/x1")).get();
        assertEquals(0, yt.exoPlayer.getMediaItemCount());
        // An empty URI and an intent with no URI extra both play DEMO_URL.
        ActivityExoPlayerLatest empty = play(ActivityExoPlayerLatest.getStartIntent(app, "")).get();
        assertEquals(ActivityExoPlayerLatest.DEMO_URL, uri(empty));
        ActivityExoPlayerLatest none = play(new Intent(app, ActivityExoPlayerLatest.class)).get();
        assertEquals(ActivityExoPlayerLatest.DEMO_URL, uri(none));
    }

    @Test
    public void qualityPickerSwitchesLinkAtSamePosition() throws Exception {
        ArrayList<String> links = new ArrayList<>(Arrays.asList(clip("high.mp4"), clip("medium.mp4"), clip("low.mp4")));
        ActivityExoPlayerLatest a = play(ActivityExoPlayerLatest.getStartIntent(
                RuntimeEnvironment.getApplication(), links.get(0), "studybin", links)).get();
        await(() -> a.exoPlayer.getPlaybackState() == Player.STATE_READY);
        a.findViewById(R.id.exo_pause).performClick();
        a.findViewById(R.id.fwd).performClick();
        long position = a.exoPlayer.getCurrentPosition();

        a.findViewById(R.id.exo_track_selection_view).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The rows are the grandparent's children of the first name label: three, in link order,
        // with the tick only on the playing link.
        ViewGroup rows = (ViewGroup) ((View) dialog.findViewById(R.id.tv_language_name).getParent()).getParent();
        assertEquals(3, rows.getChildCount());
        String[] labels = {"High", "Medium", "Low"};
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], ((TextView) rows.getChildAt(i).findViewById(R.id.tv_language_name)).getText());
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, rows.getChildAt(i).findViewById(R.id.iv_tick).getVisibility());
        }
        // Tapping a row moves the tick at once; the player changes only on OK.
        rows.getChildAt(1).performClick();
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.iv_tick).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle lets the media switch run before the URI and position, which must be unchanged, are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(links.get(1), uri(a));
        assertEquals(position, a.exoPlayer.getCurrentPosition());
    }

    private long trackDialogs(ActivityExoPlayerLatest a) {
        // Idles first because DialogFragment.show and dismissal commit fragment transactions
        // asynchronously, so counting before that would miss them.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TrackSelectionDialog).count();
    }

    /**
     * Depth-first, returning the first TrackSelectionView found, which is the one for the lowest
     * shown renderer index.
     */
    private static TrackSelectionView trackSelectionView(View v) {
        if (v instanceof TrackSelectionView) return (TrackSelectionView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TrackSelectionView found = trackSelectionView(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void trackDialogChangesTheSelectorOnce() throws Exception {
        ActivityExoPlayerLatest a = play(ActivityExoPlayerLatest.getStartIntent(
                RuntimeEnvironment.getApplication(), clip("t.mp4"))).get();
        await(() -> a.exoPlayer.getPlaybackState() == Player.STATE_READY);
        View button = a.findViewById(R.id.exo_track_selection_view);
        button.performClick();
        // A second tap while the dialog is open must not add a second fragment.
        button.performClick();
        assertEquals(1, trackDialogs(a));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        MappedTrackInfo info = ((DefaultTrackSelector)
                a.exoPlayer.getTrackSelector()).getCurrentMappedTrackInfo();
        // The last video renderer's index, whose disabled flag OK should set.
        int video = -1;
        for (int i = 0; i < info.getRendererCount(); i++) {
            if (info.getRendererType(i) == C.TRACK_TYPE_VIDEO) video = i;
        }
        // the first row of the video renderer's view is "None"
        trackSelectionView(dialog.getWindow().getDecorView()).getChildAt(0).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((DefaultTrackSelector)
                a.exoPlayer.getTrackSelector()).getParameters().getRendererDisabled(video));
        // OK removes the fragment, so the button can open a new dialog.
        assertEquals(0, trackDialogs(a));
        button.performClick();
        assertEquals(1, trackDialogs(a));
    }
}
