/*
 * Builds the about screen entirely in code, with no layout file: a centred vertical column holding
 * the launcher icon, the app name, the installed version and the about text. Other screens open it
 * through the static start method.
 */
package com.draromex.utillib.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chenwei.jiepaiqi.R;

import util.AppUtils;

/**
 * 关于：应用图标、名称、版本和简介
 */
public class AboutActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // 24dp is converted to pixels once and reused for all four sides of the column and as the
        // gap above the about text.
        int padding = AppUtils.dp2px(this, 24);
        root.setPadding(padding, padding, padding, padding);

        ImageView icon = new ImageView(this);
        icon.setImageResource(R.mipmap.launcher);
        root.addView(icon);

        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        name.setTextSize(20);
        root.addView(name);

        TextView version = new TextView(this);
        version.setText("版本：" + versionName());
        root.addView(version);

        TextView about = new TextView(this);
        about.setText(R.string.about_text);
        about.setPadding(0, padding, 0, 0);
        root.addView(about);

        setContentView(root);
    }

    /**
     * Reads the versionName of this package from PackageManager; if the lookup throws
     * NameNotFoundException it returns an empty string, so the version line then shows only its
     * label.
     */
    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
