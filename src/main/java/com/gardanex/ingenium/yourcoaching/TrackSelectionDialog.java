/*
 * Builds a scrolling dialog with one TrackSelectionView per video, audio or text renderer that has
 * track groups, seeded from the selector's mapped tracks and current parameters. OK writes the
 * views' disabled flags and overrides into a copy of those parameters and applies it; Cancel
 * changes nothing. The selector and listener are set only in createForTrackSelector, so the dialog
 * must be made there, and callers check willHaveContent first because onCreateDialog expects
 * mapped track info to exist.
 */
package com.gardanex.ingenium.yourcoaching;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.ui.TrackSelectionView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the video, audio and text tracks of a DefaultTrackSelector, one
 * TrackSelectionView per renderer. OK applies the choice to the selector's parameters.
 */
public class TrackSelectionDialog extends DialogFragment {

    private DefaultTrackSelector trackSelector;
    private DialogInterface.OnDismissListener onDismissListener;

    /** True when the selector's current tracks give the dialog something to show. */
    public static boolean willHaveContent(DefaultTrackSelector trackSelector) {
        // The mapped info stays null until the selector has selected tracks once.
        MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        return mappedTrackInfo != null && !shownRenderers(mappedTrackInfo).isEmpty();
    }

    public static TrackSelectionDialog createForTrackSelector(
            DefaultTrackSelector trackSelector, DialogInterface.OnDismissListener onDismissListener) {
        TrackSelectionDialog dialog = new TrackSelectionDialog();
        dialog.trackSelector = trackSelector;
        dialog.onDismissListener = onDismissListener;
        return dialog;
    }

    /**
     * Returns indices in ascending order, and OK pairs position i with views.get(i), so the order
     * must match between building and applying. Example: types video, audio, metadata with 1, 1
     * and 0 groups give [0, 1].
     */
    private static List<Integer> shownRenderers(MappedTrackInfo mappedTrackInfo) {
        List<Integer> renderers = new ArrayList<>();
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            int type = mappedTrackInfo.getRendererType(i);
            if ((type == C.TRACK_TYPE_VIDEO || type == C.TRACK_TYPE_AUDIO || type == C.TRACK_TYPE_TEXT)
                    && mappedTrackInfo.getTrackGroups(i).length > 0) {
                renderers.add(i);
            }
        }
        return renderers;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        List<Integer> renderers = shownRenderers(mappedTrackInfo);
        List<TrackSelectionView> views = new ArrayList<>();
        for (int renderer : renderers) {
            TrackGroupArray groups = mappedTrackInfo.getTrackGroups(renderer);
            List<Tracks.Group> trackGroups = new ArrayList<>();
            for (int g = 0; g < groups.length; g++) {
                TrackGroup group = groups.get(g);
                int[] support = new int[group.length];
                for (int t = 0; t < group.length; t++) {
                    support[t] = mappedTrackInfo.getTrackSupport(renderer, g, t);
                }
                // Only per-track support comes from the mapped info; adaptive and selected flags
                // are all false, so the view's marks come from the disabled flag and overrides
                // given to init.
                trackGroups.add(new Tracks.Group(group, false, support, new boolean[group.length]));
            }
            TrackSelectionView view = new TrackSelectionView(requireContext());
            // Keeps only the parameter overrides that target one of this renderer's groups; true
            // lets several remain.
            view.init(trackGroups, parameters.getRendererDisabled(renderer),
                    TrackSelectionView.filterOverrides(parameters.overrides, trackGroups, true),
                    null, null);
            views.add(view);
            layout.addView(view);
        }
        ScrollView scrollView = new ScrollView(requireContext());
        scrollView.addView(layout);
        return new AlertDialog.Builder(requireContext())
                .setTitle("Select Tracks")
                .setView(scrollView)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Starts from the parameters read when the dialog was built, so settings for
                    // other renderers carry over.
                    DefaultTrackSelector.Parameters.Builder builder = parameters.buildUpon();
                    for (int i = 0; i < renderers.size(); i++) {
                        int renderer = renderers.get(i);
                        builder.setRendererDisabled(renderer, views.get(i).getIsDisabled());
                        // Drops every override of this track type before re-adding exactly what
                        // the view holds, so rows the user deselected don't survive.
                        builder.clearOverridesOfType(mappedTrackInfo.getRendererType(renderer));
                        for (TrackSelectionOverride override : views.get(i).getOverrides().values()) {
                            builder.addOverride(override);
                        }
                    }
                    trackSelector.setParameters(builder);
                })
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener runs on every dismissal, whichever button closed the dialog, and is called
        // without a null check.
        onDismissListener.onDismiss(dialog);
    }
}
