/*
 * Wraps the inflated R.layout.luyin_view tree so callers reach its seven child views through typed
 * fields instead of repeated lookups. Either inflate method builds the tree and hands its root to
 * bind. bind looks up each child by ID in a fixed order and calls the private constructor only
 * after all seven are found. A missing child ends the lookup with a NullPointerException naming
 * that ID, so a built binding never holds a partial set of views. The fields are final and set
 * once, so a binding stays tied to the one tree it was built from.
 */
package com.draromex.education.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chenwei.jiepaiqi.R;

/**
 * Holds the views of R.layout.luyin_view. bind fills all seven fields or throws, so none is
 * ever null.
 */
public final class LuyinViewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView currentTimeText;

  @NonNull
  public final AppCompatTextView dateText;

  @NonNull
  public final AppCompatTextView durationText;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final AppCompatImageView playButton;

  /**
   * Typed only as View, so bind accepts whatever widget carries R.id.playing_view without a cast.
   */
  @NonNull
  public final View playingView;

  @NonNull
  public final AppCompatSeekBar seekBar;

  private LuyinViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView currentTimeText, @NonNull AppCompatTextView dateText,
      @NonNull AppCompatTextView durationText, @NonNull AppCompatTextView nameText,
      @NonNull AppCompatImageView playButton, @NonNull View playingView,
      @NonNull AppCompatSeekBar seekBar) {
    this.rootView = rootView;
    this.currentTimeText = currentTimeText;
    this.dateText = dateText;
    this.durationText = durationText;
    this.nameText = nameText;
    this.playButton = playButton;
    this.playingView = playingView;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LuyinViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout_ attributes on the XML root are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LuyinViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so bind receives the layout's own root rather than parent. Parent only
    // supplies LayoutParams.
    View root = inflater.inflate(R.layout.luyin_view, parent, false);
    // A non-null parent is required when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LuyinViewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing and reports its ID.
    int id;
    // Example: if play_button is absent, id still holds R.id.play_button when the break runs, so
    // the message names that ID even though the four text views before it were found.
    missingId: {
      id = R.id.current_time_text;
      AppCompatTextView currentTimeText = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeText == null) {
        break missingId;
      }

      id = R.id.date_text;
      AppCompatTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.duration_text;
      AppCompatTextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.name_text;
      AppCompatTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.play_button;
      AppCompatImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playing_view;
      View playingView = ViewBindings.findChildViewById(rootView, id);
      if (playingView == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new LuyinViewBinding((ConstraintLayout) rootView, currentTimeText, dateText,
          durationText, nameText, playButton, playingView, seekBar);
    }
    // getResourceName turns the int ID back into its package:type/name string for the message, and
    // it runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
