/*
 * Lets the user pick a beats-per-bar count from 1 to 16 in a vertical list. Tapping a row
 * dismisses the dialog and passes that count to the OnCountSelectListener given at construction.
 */
package com.draromex.education.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chenwei.jiepaiqi.R;
import com.draromex.education.databinding.PaiCountDialogBinding;

import java.util.ArrayList;
import java.util.List;

public class PaiCountDialog extends AppCompatDialog {

    private OnCountSelectListener listener;

    private BaseQuickAdapter<Integer, BaseViewHolder> adapter;

    private void onCountClicked(@NonNull BaseQuickAdapter adapter,
                                @NonNull View view, int position) {
        // Items equal position + 1, so tapping position 3 yields a count of 4.
        int count = this.adapter.getItem(position);

        // Dismisses before the callback, so the listener runs with the dialog already closed.
        dismiss();
        listener.onSelected(count);
    }

    public interface OnCountSelectListener {
        void onSelected(int count);
    }

    private PaiCountDialogBinding binding;

    /**
     * selectListener is required, because onCountClicked calls it with no null check.
     */
    public PaiCountDialog(Context context, @NonNull OnCountSelectListener selectListener) {
        super(context);
        this.listener = selectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PaiCountDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getWindow().setBackgroundDrawable(null);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // Rebuilt whenever onCreate runs; the values run from 1 to 16 inclusive.
        List<Integer> rawData = new ArrayList<>();
        for (int i = 1; i <= 16; i++) {
            rawData.add(i);
        }
        adapter = new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.pai_count_dialog_item, rawData) {

            @Override
            protected void convert(@NonNull BaseViewHolder helper, Integer item) {
                helper.setText(R.id.tv_title, String.valueOf(item));
            }
        };
        adapter.setOnItemClickListener(this::onCountClicked);
        binding.rvCount.setAdapter(adapter);
        binding.rvCount.setLayoutManager(new LinearLayoutManager(getContext()));
    }
}
