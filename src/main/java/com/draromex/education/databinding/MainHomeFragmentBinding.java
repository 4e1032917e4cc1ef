/*
 * Gives typed access to the views of the main_home_fragment layout. Either inflate method inflates
 * that layout and hands its root to bind. bind looks up twenty child views by ID in a fixed order
 * and builds the binding only if every one is found; otherwise it throws, naming the first missing
 * ID. The resulting object holds the root and every looked-up view in final fields, so callers
 * read views from it instead of searching the hierarchy again.
 */
package com.draromex.education.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chenwei.jiepaiqi.R;
import com.google.android.material.textview.MaterialTextView;
import com.draromex.education.widget.BlockLayout;
import com.draromex.education.widget.JiepaiView;

/**
 * The constructor is private, so instances come only from bind, directly or through inflate.
 * Implementing ViewBinding lets generic code reach the root through getRoot.
 */
public final class MainHomeFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind requires the root passed to it to be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnPaiCount;

  @NonNull
  public final AppCompatButton btnStart;

  @NonNull
  public final AppCompatImageView iv1;

  @NonNull
  public final AppCompatImageView ivBg;

  @NonNull
  public final AppCompatImageView ivBpmAdd;

  @NonNull
  public final AppCompatImageView ivBpmSub;

  @NonNull
  public final AppCompatImageView ivDeng;

  @NonNull
  public final AppCompatImageView ivYinse;

  @NonNull
  public final AppCompatImageView ivZhen;

  /**
   * Declared as the app's own view class, so the element with ID jiepai_view must be a JiepaiView
   * or a subclass; otherwise the assignment inside bind fails with a ClassCastException. The same
   * applies to layoutBlock and BlockLayout.
   */
  @NonNull
  public final JiepaiView jiepaiView;

  @NonNull
  public final BlockLayout layoutBlock;

  @NonNull
  public final MaterialTextView tv2;

  @NonNull
  public final AppCompatTextView tvBpm;

  @NonNull
  public final AppCompatTextView tvBpmInfo;

  @NonNull
  public final MaterialTextView tvCircleCount;

  @NonNull
  public final MaterialTextView tvLuyin;

  @NonNull
  public final MaterialTextView tvLuyinDuration;

  @NonNull
  public final MaterialTextView tvLuyinList;

  @NonNull
  public final MaterialTextView tvSave;

  @NonNull
  public final MaterialTextView tvSaveList;

  /**
   * Called only from bind, after every lookup has succeeded. Many parameters share a type, so the
   * argument order in bind must match this list; a swap would still compile but would put views in
   * the wrong fields.
   */
  private MainHomeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnPaiCount, @NonNull AppCompatButton btnStart,
      @NonNull AppCompatImageView iv1, @NonNull AppCompatImageView ivBg,
      @NonNull AppCompatImageView ivBpmAdd, @NonNull AppCompatImageView ivBpmSub,
      @NonNull AppCompatImageView ivDeng, @NonNull AppCompatImageView ivYinse,
      @NonNull AppCompatImageView ivZhen, @NonNull JiepaiView jiepaiView,
      @NonNull BlockLayout layoutBlock, @NonNull MaterialTextView tv2,
      @NonNull AppCompatTextView tvBpm, @NonNull AppCompatTextView tvBpmInfo,
      @NonNull MaterialTextView tvCircleCount,
      @NonNull MaterialTextView tvLuyin, @NonNull MaterialTextView tvLuyinDuration,
      @NonNull MaterialTextView tvLuyinList, @NonNull MaterialTextView tvSave,
      @NonNull MaterialTextView tvSaveList) {
    this.rootView = rootView;
    this.btnPaiCount = btnPaiCount;
    this.btnStart = btnStart;
    this.iv1 = iv1;
    this.ivBg = ivBg;
    this.ivBpmAdd = ivBpmAdd;
    this.ivBpmSub = ivBpmSub;
    this.ivDeng = ivDeng;
    this.ivYinse = ivYinse;
    this.ivZhen = ivZhen;
    this.jiepaiView = jiepaiView;
    this.layoutBlock = layoutBlock;
    this.tv2 = tv2;
    this.tvBpm = tvBpm;
    this.tvBpmInfo = tvBpmInfo;
    this.tvCircleCount = tvCircleCount;
    this.tvLuyin = tvLuyin;
    this.tvLuyinDuration = tvLuyinDuration;
    this.tvLuyinList = tvLuyinList;
    this.tvSave = tvSave;
    this.tvSaveList = tvSaveList;
  }

  /**
   * Returns the exact view that was passed to bind, already cast to ConstraintLayout there.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The form with no parent: the root gets no layout params from a parent and is not attached
   * anywhere.
   */
  @NonNull
  public static MainHomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or addView throws a
   * NullPointerException.
   */
  @NonNull
  public static MainHomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. The inflater still uses parent to
    // build the root's layout params but returns the layout's own root rather than parent. bind
    // therefore searches beneath that root, and addView attaches it afterwards.
    View root = inflater.inflate(R.layout.main_home_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required view is missing, bind throws after the root may already have been added to
    // parent.
    return bind(root);
  }

  /**
   * Accepts a root from any source, such as one inflated elsewhere. If both iv_bg and tv_save are
   * absent, the exception names iv_bg, and tv_save is never searched.
   */
  @NonNull
  public static MainHomeFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.btn_pai_count;
      // findChildViewById searches the views beneath rootView. The result is cast to the declared
      // local type at this assignment.
      AppCompatButton btnPaiCount = ViewBindings.findChildViewById(rootView, id);
      if (btnPaiCount == null) {
        break missingId;
      }

      id = R.id.btn_start;
      AppCompatButton btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.iv_1;
      AppCompatImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      AppCompatImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_bpm_add;
      AppCompatImageView ivBpmAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivBpmAdd == null) {
        break missingId;
      }

      id = R.id.iv_bpm_sub;
      AppCompatImageView ivBpmSub = ViewBindings.findChildViewById(rootView, id);
      if (ivBpmSub == null) {
        break missingId;
      }

      id = R.id.iv_deng;
      AppCompatImageView ivDeng = ViewBindings.findChildViewById(rootView, id);
      if (ivDeng == null) {
        break missingId;
      }

      id = R.id.iv_yinse;
      AppCompatImageView ivYinse = ViewBindings.findChildViewById(rootView, id);
      if (ivYinse == null) {
        break missingId;
      }

      id = R.id.iv_zhen;
      AppCompatImageView ivZhen = ViewBindings.findChildViewById(rootView, id);
      if (ivZhen == null) {
        break missingId;
      }

      id = R.id.jiepai_view;
      JiepaiView jiepaiView = ViewBindings.findChildViewById(rootView, id);
      if (jiepaiView == null) {
        break missingId;
      }

      id = R.id.layout_block;
      BlockLayout layoutBlock = ViewBindings.findChildViewById(rootView, id);
      if (layoutBlock == null) {
        break missingId;
      }

      id = R.id.tv_2;
      MaterialTextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv_bpm;
      AppCompatTextView tvBpm = ViewBindings.findChildViewById(rootView, id);
      if (tvBpm == null) {
        break missingId;
      }

      id = R.id.tv_bpm_info;
      AppCompatTextView tvBpmInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvBpmInfo == null) {
        break missingId;
      }

      id = R.id.tv_circle_count;
      MaterialTextView tvCircleCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCircleCount == null) {
        break missingId;
      }

      id = R.id.tv_luyin;
      MaterialTextView tvLuyin = ViewBindings.findChildViewById(rootView, id);
      if (tvLuyin == null) {
        break missingId;
      }

      id = R.id.tv_luyin_duration;
      MaterialTextView tvLuyinDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvLuyinDuration == null) {
        break missingId;
      }

      id = R.id.tv_luyin_list;
      MaterialTextView tvLuyinList = ViewBindings.findChildViewById(rootView, id);
      if (tvLuyinList == null) {
        break missingId;
      }

      id = R.id.tv_save;
      MaterialTextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_save_list;
      MaterialTextView tvSaveList = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveList == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned views. The root is cast after the searches,
      // so a root of another type passes every lookup and then fails here with a
      // ClassCastException.
      return new MainHomeFragmentBinding((ConstraintLayout) rootView, btnPaiCount, btnStart, iv1,
          ivBg, ivBpmAdd, ivBpmSub, ivDeng, ivYinse, ivZhen, jiepaiView, layoutBlock, tv2, tvBpm,
          tvBpmInfo, tvCircleCount, tvLuyin, tvLuyinDuration, tvLuyinList, tvSave, tvSaveList);
    }
    // id still holds the ID of the lookup that failed. getResourceName turns it into
    // package:type/entry form, for example ending in id/btn_start when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means no caller ever receives a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
