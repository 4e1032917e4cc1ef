/*
 * Fills the settings tab: five text rows open the user agreement, privacy policy, feedback, about
 * screen, or clear the cache. A banner ad is loaded into layoutAd each time the view is created.
 * The ad object AdManager hands back is destroyed when the view goes.
 */
package com.draromex.education.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.draromex.education.databinding.MainMineFragmentBinding;
import com.draromex.utillib.activity.AboutActivity;
import com.draromex.utillib.activity.BaseFragment;
import com.draromex.utillib.activity.ContractActivity;
import com.draromex.utillib.activity.FeedbackActivity;
import com.draromex.utillib.activity.FeedbackListActivity;
import com.draromex.utillib.ad.AdManager;

import java.io.File;

import feedback.FeedbackStore;
import util.AppUtils;

public class MineFragment extends BaseFragment {
    private MainMineFragmentBinding binding;
    private String bannerTag;
    private GMBannerAd bannerAd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = MainMineFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // bannerAd is set only after AdManager reports the created ad. If the view dies first
        // there is nothing to destroy.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        bannerAd = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.tvXieyi.setOnClickListener(this::openUserAgreement);
        binding.tvYinsi.setOnClickListener(this::openPrivacyPolicy);
        binding.tvContact.setOnClickListener(this::openFeedback);
        binding.tvAbout.setOnClickListener(this::openAbout);
        binding.tvClear.setOnClickListener(this::clearCache);

        loadBannerAd();
    }

    private void loadBannerAd() {
        bannerTag = MineFragment.class.getSimpleName() + "-banner";

        // 根据屏幕大小设置需要的AdSize
        int widthDp = AppUtils.screenWidth(requireContext()) - 34;
        // 按比例计算一个大概的高度
        float heightDp = (widthDp / 300f) * 45;
        AdManager.getInstance().loadBanner(requireActivity(),
                binding.layoutAd, widthDp, (int) heightDp, bannerTag, new AdManager.BannerListener() {
                    @Override
                    public void onAdCreated(GMBannerAd ad) {
                        bannerAd = ad;
                    }

                    @Override
                    public void onAdLoaded() {

                    }
                });
    }

    private void clearCache(View v) {
        File cacheDir = requireContext().getCacheDir();
        // The size is read before deleting, so the toast reports what was freed. listFiles returns
        // null for an unreadable directory, which skips deletion.
        String cacheSize = AppUtils.dirSize(cacheDir);

        File[] list = cacheDir.listFiles();
        if (list != null && list.length > 0) {
            for (File file : list) {
                AppUtils.deleteFile(file);
            }
        }

        showToast("释放" + cacheSize);
    }

    private void openAbout(View v) {
        AboutActivity.start(requireContext());
    }

    private void openFeedback(View v) {
        // Opens the feedback list when FeedbackStore already holds feedback, and otherwise the
        // form for new feedback.
        if (FeedbackStore.hasFeedback()) {
            FeedbackListActivity.start(requireContext());
        } else {
            FeedbackActivity.start(requireContext());
        }
    }

    private void openPrivacyPolicy(View v) {
        ContractActivity.startPrivacyPolicy(requireContext());
    }

    private void openUserAgreement(View v) {
        ContractActivity.startUserAgreement(requireContext());
    }
}
