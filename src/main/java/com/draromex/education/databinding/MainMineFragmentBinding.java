/*
 * Gives typed access to the seven child views of the main_mine_fragment layout. inflate creates
 * the layout and passes its root to bind. bind finds each view by ID in order and throws on the
 * first one missing. After that, callers read the frame and text views from the binding's final
 * fields.
 */
package com.draromex.education.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chenwei.jiepaiqi.R;
import com.google.android.material.textview.MaterialTextView;

/**
 * Built only through bind, because the constructor is private; getRoot returns the root that bind
 * received.
 */
public final class MainMineFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A plain FrameLayout, unlike the text fields, so the element with ID layout_ad must be a
   * FrameLayout or a subclass, or the assignment in bind fails.
   */
  @NonNull
  public final FrameLayout layoutAd;

  @NonNull
  public final MaterialTextView tvAbout;

  @NonNull
  public final MaterialTextView tvClear;

  @NonNull
  public final MaterialTextView tvContact;

  @NonNull
  public final MaterialTextView tvTop;

  @NonNull
  public final MaterialTextView tvXieyi;

  @NonNull
  public final MaterialTextView tvYinsi;

  /**
   * Six of the parameters are MaterialTextView, so the call in bind must keep this order for each
   * text view to land in the matching field.
   */
  private MainMineFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout layoutAd, @NonNull MaterialTextView tvAbout,
      @NonNull MaterialTextView tvClear, @NonNull MaterialTextView tvContact,
      @NonNull MaterialTextView tvTop, @NonNull MaterialTextView tvXieyi,
      @NonNull MaterialTextView tvYinsi) {
    this.rootView = rootView;
    this.layoutAd = layoutAd;
    this.tvAbout = tvAbout;
    this.tvClear = tvClear;
    this.tvContact = tvContact;
    this.tvTop = tvTop;
    this.tvXieyi = tvXieyi;
    this.tvYinsi = tvYinsi;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainMineFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainMineFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root is returned and bound; parent only supplies
    // layout params, and addView attaches the root when asked.
    View root = inflater.inflate(R.layout.main_mine_fragment, parent, false);
    // A null parent with attachToParent true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainMineFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      // layout_ad is checked first, so if it and a text view are both absent, only layout_ad is
      // reported.
      id = R.id.layout_ad;
      FrameLayout layoutAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutAd == null) {
        break missingId;
      }

      id = R.id.tv_about;
      MaterialTextView tvAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_clear;
      MaterialTextView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tv_contact;
      MaterialTextView tvContact = ViewBindings.findChildViewById(rootView, id);
      if (tvContact == null) {
        break missingId;
      }

      id = R.id.tv_top;
      MaterialTextView tvTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTop == null) {
        break missingId;
      }

      id = R.id.tv_xieyi;
      MaterialTextView tvXieyi = ViewBindings.findChildViewById(rootView, id);
      if (tvXieyi == null) {
        break missingId;
      }

      id = R.id.tv_yinsi;
      MaterialTextView tvYinsi = ViewBindings.findChildViewById(rootView, id);
      if (tvYinsi == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all seven lookups succeed, so a root of
      // another type fails here rather than earlier.
      return new MainMineFragmentBinding((ConstraintLayout) rootView, layoutAd, tvAbout, tvClear,
          tvContact, tvTop, tvXieyi, tvYinsi);
    }
    // getResourceName gives the failing ID in package:type/entry form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
