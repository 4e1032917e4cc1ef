/*
 * Lists audio recordings from MediaStore in a RecyclerView, drawing each with a LuyinView, and
 * passes an item's uri and MIME type to AppUtils.openRecording on long press.
 * requestStoragePermissionAndLaunch is the entry point: below Android Q it first asks for
 * READ_EXTERNAL_STORAGE, and from Q on it starts directly. onCreate builds the adapter and
 * spacing. loadRecordings then runs queryRecordings on an IO thread and fills the adapter on the
 * main thread, showing the loading view in between.
 */
package com.draromex.education.activity.other;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chenwei.jiepaiqi.R;
import com.draromex.education.databinding.LuyinActivityBinding;
import com.draromex.education.widget.LuyinView;
import com.draromex.utillib.activity.BaseActivity;

import io.reactivex.Observer;
import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import model.RecordingInfo;
import permission.PermissionItem;
import io.reactivex.schedulers.Schedulers;
import util.AppUtils;

public class LuyinActivity extends BaseActivity {
    private BaseQuickAdapter<RecordingInfo, BaseViewHolder> adapter;
    private LuyinActivityBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LuyinActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(this::goBack);

        adapter = new BaseQuickAdapter<RecordingInfo, BaseViewHolder>(R.layout.luyin_item) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, RecordingInfo item) {
                LuyinView luyinView = holder.getView(R.id.luyin_view);
                luyinView.setLuyin(item);
            }
        };
        adapter.setOnItemLongClickListener(this::onItemLongClick);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Pixel spacing: 15 dp between items and above the first, and 90 dp below the last.
        int margin = AppUtils.dp2px(this, 15);
        int bottomMargin = AppUtils.dp2px(this, 90);
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first item gets top and bottom margin, the last gets the larger bottom
                // margin, and the others a normal bottom margin. With a single item only the first
                // branch applies, so the 90 dp gap is not added. A view being removed reports -1
                // and gets the middle offset.
                int adapterPosition = parent.getChildAdapterPosition(view);
                if (adapterPosition == 0) {
                    // 第一项上下都留出间距
                    outRect.set(0, margin, 0, margin);
                } else if (adapterPosition == parent.getAdapter().getItemCount() - 1) {
                    // 最后一项底部留出更大的间距
                    outRect.set(0, 0, 0, bottomMargin);
                } else {
                    outRect.set(0, 0, 0, margin);
                }
            }
        });

        loadRecordings();
    }

    private void goBack(View v) {
        onBackPressed();
    }

    /**
     * A long press, not a tap, opens the recording. Returning true consumes the event.
     */
    private boolean onItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        RecordingInfo item = this.adapter.getItem(position);
        AppUtils.openRecording(this, item.uri, item.mimeType);
        return true;
    }

    private static void launchSelf(BaseActivity activity) {
        Intent intent = new Intent(activity, LuyinActivity.class);
        activity.startActivity(intent);
    }

    public static void requestStoragePermissionAndLaunch(BaseActivity activity) {
        // Below Q, reading media needs READ_EXTERNAL_STORAGE, so the permission check wraps the
        // launch. From Q on, the query selects only this app's own files, which an app can read
        // without that permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            PermissionItem item = new PermissionItem(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    R.mipmap.permission_storage, "读取外部存储", "我们需要读取外部存储权限，以便读取媒体文件。");
            activity.checkPermission(item, () -> {
                launchSelf(activity);
            });
        } else {
            Intent intent = new Intent(activity, LuyinActivity.class);
            activity.startActivity(intent);
        }
    }

    private void loadRecordings() {
        // just(1) only triggers the map, and queryRecordings ignores the value. subscribeOn runs
        // the whole chain, including the query, on an IO thread.
        Observable.just(1)
                .map(this::queryRecordings)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<RecordingInfo>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        compositeDisposable.add(d);

                        // Loading is shown on subscribe and hidden in both onNext and onError. An
                        // exception from the query reaches onError, and its message is shown as a
                        // toast.
                        showLoading();
                    }

                    @Override
                    public void onNext(@NonNull List<RecordingInfo> recordingInfos) {
                        hideLoading();

                        adapter.setList(recordingInfos);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideLoading();

                        showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private List<RecordingInfo> queryRecordings(Integer data) throws Exception {
        List<RecordingInfo> list = new ArrayList<>();

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection;
        String[] selectionArgs;
        // From Q the filter is the owning package, so only files this app created are returned.
        // Before Q there is no owner column, so rows are matched by a fixed title string instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selectionArgs = new String[]{getPackageName()};
            selection = MediaStore.Audio.Media.OWNER_PACKAGE_NAME + "=?";
        } else {
            selectionArgs = new String[]{"我的录音"};
            selection = MediaStore.Audio.Media.TITLE + "=?";
        }

        // A null projection returns every column. A null cursor yields an empty list.
        Cursor cursor = getContentResolver().query(uri, null, selection, selectionArgs, null);
        if (cursor != null) {
            // MediaStore.Audio.Media.DISPLAY_NAME：文件名
            // MediaStore.Audio.Media.DURATION：时长
            // MediaStore.Audio.Media.SIZE：大小
            // MediaStore.Audio.Media.DATA：文件路径
            // MediaStore.Audio.Media.DATE_MODIFIED：日期
            // MediaStore.Audio.Media._ID：ID
            // MediaStore.Audio.Media.MIME_TYPE：MIME_TYPE
            int fileNameIdx = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            // Below Q durationIdx stays 0 but is never read, because duration is filled only on Q
            // and above.
            int durationIdx;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                durationIdx = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            } else {
                // Android 10以下版本不查询时长
                durationIdx = 0;
            }
            int sizeIdx = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
            int pathIdx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int idIdx = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int dateModifiedIdx = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);
            int mimeTypeIdx = cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);
            while (cursor.moveToNext()) {
                RecordingInfo item = new RecordingInfo();
                item.name = cursor.getString(fileNameIdx);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    item.duration = cursor.getInt(durationIdx);
                }
                item.size = cursor.getInt(sizeIdx);
                item.path = cursor.getString(pathIdx);
                // The per-file content URI is built from the row _ID under EXTERNAL_CONTENT_URI.
                // This is what openRecording receives on long press.
                item.uri = ContentUris.withAppendedId(uri, cursor.getLong(idIdx));
                item.dateModified = cursor.getLong(dateModifiedIdx);
                item.mimeType = cursor.getString(mimeTypeIdx);

                list.add(item);
            }

            // With a null sortOrder, rows arrive in the provider's default order. The cursor is
            // closed once all rows are copied.
            cursor.close();
        }
        return list;
    }
}
