package model;

import android.net.Uri;

/**
 * 媒体库中的一条录音
 */
public class RecordingInfo {
    public String name; // 文件名
    public int duration; // 时长，毫秒
    public long size; // 大小，字节
    public String path; // 文件路径
    public Uri uri; // 媒体库Uri
    public long dateModified; // 修改日期，秒
    public String mimeType;
}
