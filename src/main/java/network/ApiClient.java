/*
 * Holds one process-wide Retrofit instance for the backend. getInstance lazily creates the
 * singleton with double-checked locking. init must run before retrofit(), which returns null until
 * then. init builds an OkHttp client whose interceptor adds the App-Key and App-Id headers to each
 * outgoing request, and sets up RxJava2 call adapting and Gson JSON conversion.
 */
package network;

import android.content.Context;

import com.chenwei.jiepaiqi.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 后台接口客户端，init 之后才能使用 retrofit()
 */
public class ApiClient {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile ApiClient instance;
    private Retrofit retrofit;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * The base URL is the api_base_url setting; the app key and id go with every request.
     */
    public void init(Context context, String appKey, String appId) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // header() replaces any value of the same name that is already on the request,
                    // rather than adding a second one.
                    Request request = chain.request().newBuilder()
                            .header("App-Key", appKey)
                            .header("App-Id", appId)
                            .build();
                    return chain.proceed(request);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public Retrofit retrofit() {
        return retrofit;
    }
}
