/*
 * Binds the activity_download_content layout, whose root is a LinearLayout; no child views are
 * looked up, so binding only checks the root for null and casts it.
 */
package com.gardanex.ingenium.yourcoaching.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gardanex.ingenium.yourcoaching.R;

public final class ActivityDownloadContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityDownloadContentBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false and then added by hand, so the returned root
    // is the inflated view itself and not the parent.
    View root = inflater.inflate(R.layout.activity_download_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadContentBinding bind(@NonNull View rootView) {
    // A non-null root that isn't a LinearLayout fails at the cast below with a ClassCastException
    // instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityDownloadContentBinding((LinearLayout) rootView);
  }
}
