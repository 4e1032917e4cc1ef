/*
 * Shows the full text of either the user agreement or the privacy policy, chosen by a boolean
 * extra. Both public starters go through start, so the extra is always set when the screen is
 * opened from them.
 */
package com.draromex.utillib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chenwei.jiepaiqi.R;


/**
 * 用户协议或隐私政策的全文
 */
public class ContractActivity extends BaseActivity {
    private static final String EXTRA_PRIVACY = "privacy";

    public static void startUserAgreement(Context context) {
        start(context, false);
    }

    public static void startPrivacyPolicy(Context context) {
        start(context, true);
    }

    private static void start(Context context, boolean privacy) {
        Intent intent = new Intent(context, ContractActivity.class);
        intent.putExtra(EXTRA_PRIVACY, privacy);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false, so an intent without the extra shows the user agreement.
        boolean privacy = getIntent().getBooleanExtra(EXTRA_PRIVACY, false);

        LinearLayout root = titledPage(privacy ? "隐私政策" : "用户协议");

        TextView content = new TextView(this);
        content.setText(privacy ? R.string.privacy_policy : R.string.user_agreement);
        // Only the text sits inside the ScrollView, so the title added by titledPage stays in
        // place while long text scrolls.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        root.addView(scrollView);

        setContentView(root);
    }
}
