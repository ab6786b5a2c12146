/*
 * Binds one row of the adapter_offline_content layout. bind finds six views by ID under a
 * LinearLayout root and reuses the root itself as objectLayout. It throws a NullPointerException
 * naming the first missing ID.
 */
package com.gardanex.ingenium.yourcoaching.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardanex.ingenium.yourcoaching.R;

/**
 * Fields are final and set once by bind through the private constructor; objectLayout and getRoot
 * return the same view.
 */
public final class AdapterOfflineContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvImg;

  @NonNull
  public final AppCompatImageView ivFile;

  @NonNull
  public final LinearLayout objectLayout;

  @NonNull
  public final AppCompatTextView tvDate;

  @NonNull
  public final AppCompatTextView tvDescription;

  @NonNull
  public final AppCompatTextView tvFileName;

  @NonNull
  public final AppCompatTextView tvStatus;

  private AdapterOfflineContentBinding(@NonNull LinearLayout rootView, @NonNull CardView cvImg,
      @NonNull AppCompatImageView ivFile, @NonNull LinearLayout objectLayout,
      @NonNull AppCompatTextView tvDate, @NonNull AppCompatTextView tvDescription,
      @NonNull AppCompatTextView tvFileName, @NonNull AppCompatTextView tvStatus) {
    this.rootView = rootView;
    this.cvImg = cvImg;
    this.ivFile = ivFile;
    this.objectLayout = objectLayout;
    this.tvDate = tvDate;
    this.tvDescription = tvDescription;
    this.tvFileName = tvFileName;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterOfflineContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterOfflineContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root LayoutParams from its XML, and with attach set to false the
    // parent is used only for that, so the row is returned unattached unless attachToParent asks
    // otherwise.
    View root = inflater.inflate(R.layout.adapter_offline_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterOfflineContentBinding bind(@NonNull View rootView) {
    // id keeps the ID of the last attempted lookup, which the error after the block reports.
    int id;
    missingId: {
      id = R.id.cvImg;
      CardView cvImg = ViewBindings.findChildViewById(rootView, id);
      if (cvImg == null) {
        break missingId;
      }

      id = R.id.iv_file;
      AppCompatImageView ivFile = ViewBindings.findChildViewById(rootView, id);
      if (ivFile == null) {
        break missingId;
      }

      // The root view itself serves as the object layout
      LinearLayout objectLayout = (LinearLayout) rootView;

      // objectLayout needs no lookup and cannot fail, so only the six ID lookups can reach the
      // error path.
      id = R.id.tvDate;
      AppCompatTextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      AppCompatTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      AppCompatTextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      AppCompatTextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // rootView is cast twice, once for objectLayout and once for the root field, which gives two
      // references to the same object.
      return new AdapterOfflineContentBinding((LinearLayout) rootView, cvImg, ivFile, objectLayout,
          tvDate, tvDescription, tvFileName, tvStatus);
    }
    // This is reached only through a break, and the message names the missing view; for example,
    // it names tvStatus when that view alone is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
