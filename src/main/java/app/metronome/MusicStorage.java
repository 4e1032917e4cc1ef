/*
 * Resolves where music files go on older Android: the shared Music folder, made on demand; callers
 * must handle the null returned on Android 10 and later.
 */
package app.metronome;

import android.os.Build;
import android.os.Environment;

import java.io.File;

public class MusicStorage {

    /**
     * Android 小于10时->返回外置存储的公共音乐目录
     * Android 大于等于10时->返回null
     */
    public static File getMusicDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10 (API 29)或更高版本
            return null;
        }
        File musicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // 如果目录不存在，则创建它
        if (!musicDirectory.exists() || !musicDirectory.isDirectory()) {
            musicDirectory.mkdirs();
        }
        return musicDirectory;
    }

}
