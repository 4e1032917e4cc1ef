/*
 * Retrofit interface for three backend calls, each returning the whole JSON reply as a JsonObject
 * inside an RxJava Observable: a form-encoded device registration post, and gets for the startup
 * config and the latest version.
 */
package network;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 后台接口，每个回答形如 {"code":200,"data":...}
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("device/register")
    Observable<JsonObject> register(@Field("device_id") String deviceId,
                                    @Field("brand") String brand,
                                    @Field("model") String model,
                                    @Field("sdk_int") int sdkInt,
                                    @Field("version") String version);

    // 启动配置，data.mode
    @GET("app/config")
    Observable<JsonObject> config();

    // 最新版本，没有时 data 为 null
    @GET("app/version")
    Observable<JsonObject> checkVersion();
}
