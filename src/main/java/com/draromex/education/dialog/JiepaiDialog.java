/*
 * Bottom-anchored dialog listing saved beat presets that the caller passes to showJiepais. A tap
 * dismisses the dialog and hands the preset to OnDataSelectListener. A long press opens a
 * rename/delete chooser that writes through the DAO and then updates the matching adapter row in
 * place, without reloading the list. The DAO is fetched once in the constructor from
 * DatabaseManager, while the adapter exists only after the first show triggers onCreate.
 */
package com.draromex.education.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chenwei.jiepaiqi.R;
import com.draromex.education.databinding.JiepaiDialogBinding;
import com.draromex.education.db.entity.JiepaiData;

import database.DatabaseManager;
import database.JiepaiDao;

import java.util.List;

import util.AppUtils;

public class JiepaiDialog extends AppCompatDialog {

    private OnDataSelectListener listener;
    private JiepaiDao dao;

    private BaseQuickAdapter<JiepaiData, BaseViewHolder> adapter;

    private void onItemSelected(@NonNull BaseQuickAdapter adapter,
                                @NonNull View view, int position) {
        // Dismisses before calling back, so the listener runs with the dialog already closed.
        dismiss();
        listener.onSelected(this.adapter.getItem(position));
    }

    private void onRenameOrDeleteChoice(JiepaiData data, int position, DialogInterface dialogInterface, int i) {
        // i indexes the chooser's items array: 0 is rename, 1 is delete, and any other value does
        // nothing.
        switch (i) {
            case 0:
                // 重命名
                showRenameDialog(data, position);
                break;
            case 1:
                // 删除
                dao.delete(data);
                adapter.removeAt(position);
                break;
        }
    }

    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Captured here so the chooser and rename callbacks act on this exact entity and row
        // position.
        JiepaiData jiepaiData = this.adapter.getItem(position);

        String[] items = new String[]{"重命名", "删除"};
        new AlertDialog.Builder(getContext())
                .setTitle("选择")
                .setItems(items, (dialogInterface, i) -> onRenameOrDeleteChoice(jiepaiData, position, dialogInterface, i))
                .create()
                .show();
        // Reports the long press as handled.
        return true;
    }

    private void onRenameConfirmed(EditText editText, JiepaiData data, int position, DialogInterface dialogInterface, int i) {
        String title = editText.getText().toString();
        // Blank input only shows a toast and leaves the entity unchanged; the rename dialog still
        // closes, as an AlertDialog button does by default.
        if (TextUtils.isEmpty(title)) {
            AppUtils.showToast(getContext(), "请输入名称！");
        } else {
            data.title = title;
            // Passes the edited entity, with its existing id, to insert, then redraws only the
            // renamed row.
            dao.insert(data);
            adapter.notifyItemChanged(position);
        }
    }

    private void showRenameDialog(JiepaiData jiepaiData, int position) {
        final EditText editText = new EditText(getContext());
        // Prefilled with the current title so the user edits it rather than retyping it.
        editText.setText(jiepaiData.title);
        new AlertDialog.Builder(getContext())
                .setTitle("重命名")
                .setView(editText)
                .setPositiveButton("确定", (dialogInterface, i) -> onRenameConfirmed(editText, jiepaiData, position, dialogInterface, i))
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    public interface OnDataSelectListener {
        void onSelected(JiepaiData data);
    }

    private JiepaiDialogBinding binding;

    /**
     * selectListener is required, because onItemSelected calls it with no null check.
     */
    public JiepaiDialog(Context context, @NonNull OnDataSelectListener selectListener) {
        super(context);
        this.listener = selectListener;
        dao = DatabaseManager.getInstance(getContext()).getDatabase().getJiepaiDao();
    }

    /**
     * show must run first because it triggers onCreate, which creates adapter. Calling
     * adapter.setList before the first show would hit a null adapter.
     */
    public void showJiepais(List<JiepaiData> dataList) {
        super.show();
        adapter.setList(dataList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = JiepaiDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getWindow().setBackgroundDrawable(null);

        getWindow().setGravity(Gravity.BOTTOM);
        // Full screen width and content height, shown at the bottom with the BottomInOut
        // animation.
        getWindow().setLayout(AppUtils.getScreenWidth(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.BottomInOut);

        // Created with no data; rows arrive through setList in showJiepais. Each row shows the
        // title, bpm and beat count.
        adapter = new BaseQuickAdapter<JiepaiData, BaseViewHolder>(R.layout.jiepai_dialog_item) {

            @Override
            protected void convert(@NonNull BaseViewHolder helper, JiepaiData item) {
                helper.setText(R.id.tv_title, item.title);
                helper.setText(R.id.tv_bpm, String.valueOf(item.bpm));
                helper.setText(R.id.tv_pai_count, String.valueOf(item.count));
            }
        };
        adapter.setOnItemClickListener(this::onItemSelected);
        adapter.setOnItemLongClickListener(this::onItemLongClick);
        binding.rvJiepai.setAdapter(adapter);
        binding.rvJiepai.setLayoutManager(new LinearLayoutManager(getContext()));
    }
}
