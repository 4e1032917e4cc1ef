/*
 * Lists saved feedback entries from FeedbackStore and offers a button that opens FeedbackActivity
 * for another entry. The list is rebuilt from the store each time the screen resumes.
 */
package com.draromex.utillib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import feedback.FeedbackStore;

/**
 * 我的反馈，以及继续反馈的入口
 */
public class FeedbackListActivity extends BaseActivity {
    private ArrayAdapter<String> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackListActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = titledPage("我的反馈");

        Button write = new Button(this);
        write.setText("继续反馈");
        write.setOnClickListener(v -> FeedbackActivity.start(this));
        root.addView(write);

        // Created empty; onResume fills it, and onResume follows onCreate, so the first display is
        // filled too.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        root.addView(listView);

        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从反馈表单返回时显示新提交的内容
        adapter.clear();
        // The clear before this line keeps entries from being listed twice after each return.
        adapter.addAll(FeedbackStore.list());
    }
}
