/*
 * Shows twelve sound choices in a three-column grid and highlights the one currently stored in
 * Settings. show() reads Settings.getSound into selectedIndex and refreshes the adapter, and
 * convert marks the cell whose position matches that value. A tap dismisses the dialog and passes
 * the chosen value to the OnSoundSelectListener.
 */
package com.draromex.education.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import app.metronome.Settings;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chenwei.jiepaiqi.R;
import com.google.android.material.textview.MaterialTextView;
import com.draromex.education.databinding.YinseDialogBinding;

import java.util.ArrayList;
import java.util.List;

public class YinseDialog extends AppCompatDialog {

    private OnSoundSelectListener listener;
    /**
     * Adapter position to highlight; reread from Settings on every show so it reflects changes
     * made while the dialog was hidden.
     */
    private int selectedIndex;

    private YinseDialogBinding binding;
    private BaseQuickAdapter<Integer, BaseViewHolder> adapter;

    private void onSoundClicked(@NonNull BaseQuickAdapter adapter,
                                @NonNull View view, int position) {
        // Item values equal their positions, 0 to 11, so the reported sound is the tapped
        // position.
        int sound = this.adapter.getItem(position);
        dismiss();
        listener.onSelected(sound);
    }

    public interface OnSoundSelectListener {
        void onSelected(int sound);
    }

    public YinseDialog(Context context, @NonNull OnSoundSelectListener selectListener) {
        super(context);
        this.listener = selectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = YinseDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getWindow().setBackgroundDrawable(null);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        List<Integer> rawData = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            rawData.add(i);
        }
        adapter = new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.yinse_dialog_item, rawData) {

            @Override
            protected void convert(@NonNull BaseViewHolder helper, Integer item) {
                MaterialTextView tvTitle = helper.getView(R.id.tv_title);
                // Labels are 1-based: item 0 shows 音效1 and item 11 shows 音效12.
                tvTitle.setText("音效" + (item + 1));
                // Exactly one cell is selected when selectedIndex is between 0 and 11; any other
                // value leaves none highlighted.
                tvTitle.setSelected(helper.getAdapterPosition() == selectedIndex);
            }
        };
        adapter.setOnItemClickListener(this::onSoundClicked);
        binding.rvYin.setAdapter(adapter);
        binding.rvYin.setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    @Override
    public void show() {
        // Must run first: the first show triggers onCreate, which builds adapter, so notifying
        // before it would reach a null adapter.
        super.show();

        selectedIndex = Settings.getSound();
        // A full refresh, so convert reapplies the selected state to every visible cell.
        adapter.notifyDataSetChanged();
    }
}
