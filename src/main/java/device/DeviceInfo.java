/*
 * Keeps a random UUID in Paper storage as this install's device ID.
 */
package device;

import java.util.UUID;

import io.paperdb.Paper;

public class DeviceInfo {
    private static final String KEY = "DEVICE_ID";

    /**
     * 设备标识，第一次调用时生成并保存，以后不变
     */
    public static String getDeviceId() {
        // Paper must already be initialized, which App.onCreate does, before this read.
        String id = Paper.book().read(KEY);
        if (id == null) {
            id = UUID.randomUUID().toString();
            Paper.book().write(KEY, id);
        }
        return id;
    }
}
