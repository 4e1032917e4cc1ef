/*
 * Lists fixed tempo values, each labelled with its Italian and Chinese tempo names, and plays a
 * spoken pronunciation of the Italian name when a row is tapped. A tap goes through onWordClicked
 * to playUrl, which keeps at most one MediaPlayer in the player field. onStop releases that player
 * when the dialog stops.
 */
package com.draromex.education.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.metronome.TempoNames;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chenwei.jiepaiqi.R;
import com.draromex.education.databinding.BpmDialogBinding;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BPMDialog extends AppCompatDialog {

    private BaseQuickAdapter<Integer, BaseViewHolder> adapter;
    /**
     * Current pronunciation player; replaced on every tap, and null after onStop.
     */
    private MediaPlayer player;

    private void onWordClicked(@NonNull BaseQuickAdapter adapter,
                               @NonNull View view, int position) {
        // The item is the tempo value at that position (position 1 gives 40); its Italian name is
        // appended as the audio query of a dictionary speech URL.
        String url = "http://dict.youdao.com/speech?audio=" + TempoNames.getItalianTempoName(this.adapter.getItem(position));
        playUrl(url);
    }

    private static void startPlayback(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }

    private void playUrl(String url) {
        // Releases the previous player first, so rapid taps never leave several players holding
        // audio and network resources.
        if (player != null) player.release();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> startPlayback(mp));
        try {
            player.setDataSource(url);
            // Prepares asynchronously so the network fetch does not block the UI thread; playback
            // starts in the prepared listener.
            player.prepareAsync();
        } catch (IOException e) {
            // On a bad data source the error is only printed and nothing plays; the unprepared
            // player stays in player until the next tap or onStop.
            e.printStackTrace();
        }
    }

    private BpmDialogBinding binding;

    public BPMDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BpmDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getWindow().setBackgroundDrawable(null);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // Values in ascending order; a row's position equals its list index, which onWordClicked
        // relies on to find the tapped value.
        List<Integer> rawData = new ArrayList<>();
        rawData.add(19);
        rawData.add(40);
        rawData.add(45);
        rawData.add(50);
        rawData.add(55);
        rawData.add(65);
        rawData.add(69);
        rawData.add(72);
        rawData.add(77);
        rawData.add(83);
        rawData.add(85);
        rawData.add(97);
        rawData.add(109);
        rawData.add(132);
        rawData.add(140);
        rawData.add(150);
        rawData.add(167);
        rawData.add(177);
        rawData.add(178);
        adapter = new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.bpm_dialog_item, rawData) {

            @Override
            protected void convert(@NonNull BaseViewHolder helper, Integer item) {
                helper.setText(R.id.tv_title, TempoNames.getItalianTempoName(item) + " " + TempoNames.getChineseTempoName(item));
            }
        };
        adapter.setOnItemClickListener(this::onWordClicked);
        binding.rvBpm.setAdapter(adapter);
        binding.rvBpm.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void onStop() {
        // Stops any pronunciation still playing when the dialog leaves the screen; resetting to
        // null lets playUrl skip a second release.
        if (player != null) player.release();
        player = null;
        super.onStop();
    }
}
