/*
 * Collects one piece of feedback from a multi-line text box and saves it locally through
 * FeedbackStore, stamped with the submit time. The screen closes after a successful save, and
 * FeedbackListActivity shows the stored entries.
 */
package com.draromex.utillib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import feedback.FeedbackStore;
import util.AppUtils;

/**
 * 意见反馈表单
 */
public class FeedbackActivity extends BaseActivity {
    private EditText editText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = titledPage("意见反馈");

        editText = new EditText(this);
        editText.setHint("请输入您的意见或建议");
        editText.setGravity(Gravity.TOP);
        editText.setMinLines(5);
        root.addView(editText);

        Button submit = new Button(this);
        submit.setText("提交");
        submit.setOnClickListener(this::submit);
        root.addView(submit);

        setContentView(root);
    }

    private void submit(View v) {
        String text = editText.getText().toString().trim();
        // The text is trimmed first, so input of only spaces or newlines counts as empty and
        // nothing is saved.
        if (TextUtils.isEmpty(text)) {
            showToast("请输入反馈内容！");
            return;
        }
        // Each entry is one string: the time formatted to the minute, a newline, then the text, so
        // a list row shows the time on its first line and the feedback below it.
        FeedbackStore.add(AppUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm") + "\n" + text);
        showToast("提交成功，感谢您的反馈！");
        finish();
    }
}
