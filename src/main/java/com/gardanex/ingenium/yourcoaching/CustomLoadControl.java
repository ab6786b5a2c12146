package com.gardanex.ingenium.yourcoaching;

import com.google.android.exoplayer2.DefaultLoadControl;

/**
 * The players' LoadControl. Buffering is left to ExoPlayer's DefaultLoadControl.
 */
public class CustomLoadControl extends DefaultLoadControl {
}
