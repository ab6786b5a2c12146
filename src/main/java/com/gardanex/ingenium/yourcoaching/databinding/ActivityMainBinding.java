/*
 * Binds the activity_main layout. bind looks up twenty required child views by ID under a
 * RelativeLayout root and stores them in final fields. If a view is missing, it throws a
 * NullPointerException that names the first one it can't find. inflate builds the view tree and
 * passes it to bind, so both entry points go through the same check.
 */
package com.gardanex.ingenium.yourcoaching.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardanex.ingenium.yourcoaching.R;

/**
 * Each public field is set once in the private constructor and is non-null, because bind builds
 * the object only after every lookup succeeds.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView activityMainWebview;

  @NonNull
  public final AppCompatButton buttonRetry;

  @NonNull
  public final CardView cvCourse;

  @NonNull
  public final CardView cvLibrary;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView ivCourse;

  @NonNull
  public final ImageView ivLibrary;

  @NonNull
  public final LinearLayout llFeatureCourse;

  @NonNull
  public final LinearLayout llFeatureLibrary;

  @NonNull
  public final LinearLayout llOffline;

  @NonNull
  public final RelativeLayout mainAdChildLayout;

  @NonNull
  public final RelativeLayout mainBrowserLayout;

  @NonNull
  public final Button mainCloseButton;

  @NonNull
  public final LinearLayout mainLinearLayout;

  @NonNull
  public final TextView mainTitleText;

  @NonNull
  public final TextView tvCourseName;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvFeatureDescription;

  @NonNull
  public final TextView tvLibraryDescription;

  @NonNull
  public final TextView tvLibraryName;

  /**
   * Only bind calls this constructor, and it passes the views in the same order as the fields.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull WebView activityMainWebview, @NonNull AppCompatButton buttonRetry,
      @NonNull CardView cvCourse, @NonNull CardView cvLibrary, @NonNull ImageView imageView1,
      @NonNull ImageView ivCourse, @NonNull ImageView ivLibrary,
      @NonNull LinearLayout llFeatureCourse, @NonNull LinearLayout llFeatureLibrary,
      @NonNull LinearLayout llOffline, @NonNull RelativeLayout mainAdChildLayout,
      @NonNull RelativeLayout mainBrowserLayout, @NonNull Button mainCloseButton,
      @NonNull LinearLayout mainLinearLayout, @NonNull TextView mainTitleText,
      @NonNull TextView tvCourseName, @NonNull TextView tvErrorMessage,
      @NonNull TextView tvFeatureDescription, @NonNull TextView tvLibraryDescription,
      @NonNull TextView tvLibraryName) {
    this.rootView = rootView;
    this.activityMainWebview = activityMainWebview;
    this.buttonRetry = buttonRetry;
    this.cvCourse = cvCourse;
    this.cvLibrary = cvLibrary;
    this.imageView1 = imageView1;
    this.ivCourse = ivCourse;
    this.ivLibrary = ivLibrary;
    this.llFeatureCourse = llFeatureCourse;
    this.llFeatureLibrary = llFeatureLibrary;
    this.llOffline = llOffline;
    this.mainAdChildLayout = mainAdChildLayout;
    this.mainBrowserLayout = mainBrowserLayout;
    this.mainCloseButton = mainCloseButton;
    this.mainLinearLayout = mainLinearLayout;
    this.mainTitleText = mainTitleText;
    this.tvCourseName = tvCourseName;
    this.tvErrorMessage = tvErrorMessage;
    this.tvFeatureDescription = tvFeatureDescription;
    this.tvLibraryDescription = tvLibraryDescription;
    this.tvLibraryName = tvLibraryName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are dropped, because LayoutInflater needs a
    // parent to build their LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false even when attaching and then added with
    // addView, so inflate returns the layout's root; a null parent with attachToParent true throws
    // a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id is declared outside the block so that, after a break, it still holds the ID of the lookup
    // that failed.
    int id;
    // Labeled block: each failed lookup breaks out to the error code below, and reaching the
    // return means all twenty views were found.
    missingId: {
      id = R.id.activity_main_webview;
      // findChildViewById searches under rootView; a view that has the ID but is of another type
      // would fail at the assignment with a ClassCastException.
      WebView activityMainWebview = ViewBindings.findChildViewById(rootView, id);
      if (activityMainWebview == null) {
        break missingId;
      }

      // Lookups run in a fixed order; for example, if both button_retry and cv_course are missing,
      // the error names button_retry.
      id = R.id.button_retry;
      AppCompatButton buttonRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonRetry == null) {
        break missingId;
      }

      id = R.id.cv_course;
      CardView cvCourse = ViewBindings.findChildViewById(rootView, id);
      if (cvCourse == null) {
        break missingId;
      }

      id = R.id.cv_library;
      CardView cvLibrary = ViewBindings.findChildViewById(rootView, id);
      if (cvLibrary == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.iv_course;
      ImageView ivCourse = ViewBindings.findChildViewById(rootView, id);
      if (ivCourse == null) {
        break missingId;
      }

      id = R.id.iv_library;
      ImageView ivLibrary = ViewBindings.findChildViewById(rootView, id);
      if (ivLibrary == null) {
        break missingId;
      }

      id = R.id.ll_feature_course;
      LinearLayout llFeatureCourse = ViewBindings.findChildViewById(rootView, id);
      if (llFeatureCourse == null) {
        break missingId;
      }

      id = R.id.ll_feature_library;
      LinearLayout llFeatureLibrary = ViewBindings.findChildViewById(rootView, id);
      if (llFeatureLibrary == null) {
        break missingId;
      }

      id = R.id.ll_offline;
      LinearLayout llOffline = ViewBindings.findChildViewById(rootView, id);
      if (llOffline == null) {
        break missingId;
      }

      id = R.id.mainAdChildLayout;
      RelativeLayout mainAdChildLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainAdChildLayout == null) {
        break missingId;
      }

      id = R.id.mainBrowserLayout;
      RelativeLayout mainBrowserLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainBrowserLayout == null) {
        break missingId;
      }

      id = R.id.mainCloseButton;
      Button mainCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (mainCloseButton == null) {
        break missingId;
      }

      id = R.id.mainLinearLayout;
      LinearLayout mainLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLinearLayout == null) {
        break missingId;
      }

      id = R.id.mainTitleText;
      TextView mainTitleText = ViewBindings.findChildViewById(rootView, id);
      if (mainTitleText == null) {
        break missingId;
      }

      id = R.id.tv_course_name;
      TextView tvCourseName = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseName == null) {
        break missingId;
      }

      id = R.id.tv_error_message;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tv_feature_description;
      TextView tvFeatureDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatureDescription == null) {
        break missingId;
      }

      id = R.id.tv_library_description;
      TextView tvLibraryDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvLibraryDescription == null) {
        break missingId;
      }

      id = R.id.tv_library_name;
      TextView tvLibraryName = ViewBindings.findChildViewById(rootView, id);
      if (tvLibraryName == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all lookups pass.
      return new ActivityMainBinding((RelativeLayout) rootView, activityMainWebview, buttonRetry,
          cvCourse, cvLibrary, imageView1, ivCourse, ivLibrary, llFeatureCourse, llFeatureLibrary,
          llOffline, mainAdChildLayout, mainBrowserLayout, mainCloseButton, mainLinearLayout,
          mainTitleText, tvCourseName, tvErrorMessage, tvFeatureDescription, tvLibraryDescription,
          tvLibraryName);
    }
    // getResourceName gives the ID's full package:id/name form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
