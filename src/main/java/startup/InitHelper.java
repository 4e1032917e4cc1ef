/*
 * Fetches the startup config from the backend on each init call and stores its mode in a static
 * field for other code to read. The request runs on the IO scheduler and its result is delivered
 * on the main thread. The callback first receives the Disposable so the caller can cancel, then
 * gets onComplete on success or failure, so the caller can go on either way.
 */
package startup;

import com.google.gson.JsonObject;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import network.ApiClient;
import network.ApiService;

/**
 * 读取后台的启动配置
 */
public class InitHelper {
    /**
     * 启动模式：1 申请权限并展示广告，其他直接进入主界面
     */
    public static int mode;

    public interface InitCallback {
        void onSubscribe(Disposable disposable);

        void onComplete();
    }

    /**
     * onComplete runs after an error too; mode then keeps its value.
     */
    public static void init(InitCallback callback) {
        ApiClient.getInstance().retrofit()
                .create(ApiService.class)
                .config()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(JsonObject response) {
                        // mode changes only when code is 200 and data is not JSON null; any other
                        // reply leaves the previous value in place.
                        if (response.get("code").getAsInt() == 200 && !response.get("data").isJsonNull()) {
                            mode = response.getAsJsonObject("data").get("mode").getAsInt();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onComplete();
                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }
                });
    }
}
