/*
 * Keeps a single Retrofit AccountApi and rebuilds it whenever the host format in API changes, so
 * account calls follow setBaseHost. It shares API.CLIENT, so the stored token and device id
 * headers apply here too, and its callback executor posts through NetworkJob's main-thread
 * handler. An AccountApi held across a host change keeps using the old host, so callers should ask
 * getApi again.
 */
package app.framework.net;

import app.framework.mvp.bean.LoginResponseBean;
import app.framework.mvp.bean.ResponseBean;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The account calls, made with Retrofit against the host {@link API} points at; callbacks run
 * on the main thread.
 */
public class RetrofitUtils {
    private static final RetrofitUtils sInstance = new RetrofitUtils();
    private String mBaseUrl;
    private AccountApi mApi;

    public static RetrofitUtils getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so that concurrent callers never see mBaseUrl and mApi out of step. Retrofit
     * rejects a base URL whose path does not end in '/', so the host format must put %s right
     * after a slash.
     */
    public synchronized AccountApi getApi() {
        String baseUrl = API.url("");
        if (mApi == null || !baseUrl.equals(mBaseUrl)) {
            mBaseUrl = baseUrl;
            mApi = new Retrofit.Builder().baseUrl(baseUrl).client(API.CLIENT)
                    .callbackExecutor(NetworkJob.MAIN_HANDLER::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(AccountApi.class);
        }
        return mApi;
    }

    public interface AccountApi {
        @POST("user/fake_login")
        Call<LoginResponseBean> fakeLogin();

        @FormUrlEncoded
        @POST("user/login")
        Call<LoginResponseBean> getLogin(@Field("phone") String phone, @Field("password") String password,
                                         @Field("country_code") String countryCode);

        @FormUrlEncoded
        @POST("user/verify")
        Call<ResponseBean> getVerify(@Field("phone") String phone, @Field("country_code") String countryCode);

        @FormUrlEncoded
        @POST("user/register")
        Call<LoginResponseBean> getRegister(@Field("phone") String phone, @Field("password") String password,
                                            @Field("code") String code, @Field("country_code") String countryCode);

        @FormUrlEncoded
        @POST("user/reset_password")
        Call<LoginResponseBean> resetPassword(@Field("phone") String phone, @Field("password") String password,
                                               @Field("code") String code, @Field("country_code") String countryCode);
    }
}
