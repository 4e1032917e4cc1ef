/*
 * Gives typed access to the yinse_dialog layout: a RecyclerView and a text view under a
 * ConstraintLayout root. inflate creates the layout and hands its root to bind, which checks both
 * views in order and throws naming the first ID not found.
 */
package com.draromex.education.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chenwei.jiepaiqi.R;

public final class YinseDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvYin;

  @NonNull
  public final AppCompatTextView tv1;

  private YinseDialogBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvYin,
      @NonNull AppCompatTextView tv1) {
    this.rootView = rootView;
    this.rvYin = rvYin;
    this.tv1 = tv1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YinseDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YinseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's own root; parent only supplies
    // layout params until addView attaches it.
    View root = inflater.inflate(R.layout.yinse_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YinseDialogBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      // rv_yin is checked before tv_1, so a layout missing both reports rv_yin.
      id = R.id.rv_yin;
      RecyclerView rvYin = ViewBindings.findChildViewById(rootView, id);
      if (rvYin == null) {
        break missingId;
      }

      id = R.id.tv_1;
      AppCompatTextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      // The root is cast only once both lookups succeed; a non-ConstraintLayout root throws a
      // ClassCastException here.
      return new YinseDialogBinding((ConstraintLayout) rootView, rvYin, tv1);
    }
    // The failing ID is turned into package:type/entry form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
