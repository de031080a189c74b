/*
 * Holds one shared instance that sends a login request through the Retrofit API and copies the
 * returned user id, device id and auth type into SharePreferUtil under the keys "userID",
 * "device_id" and "auth_type". The request is queued with enqueue, so fakeLogin returns before any
 * value is stored. Code that reads those keys right after the call may still see the old values.
 */
package app.framework.data;

import app.framework.mvp.bean.LoginResponseBean;
import app.framework.net.RetrofitUtils;
import app.framework.utils.SharePreferUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserAccountInfoManager {
    private UserAccountInfoManager(){

    }

    /**
     * The nested holder class is initialized by the JVM on first access, so the instance is
     * created once, on the first call here.
     */
    public static UserAccountInfoManager getSingleton(){
        return UserAccountInfoManager.Inner.instance;
    }

    private static class Inner{
        private static final UserAccountInfoManager instance  = new UserAccountInfoManager();
    }


    /**
     * Asynchronous. The stored values change only when a response body with data arrives. A
     * failure, an empty body or a body without data leaves previously saved values untouched.
     */
    public void fakeLogin(){
        RetrofitUtils.getInstance().getApi()
                .fakeLogin().enqueue(new Callback<LoginResponseBean>() {
            @Override
            public void onResponse(Call<LoginResponseBean> call, Response<LoginResponseBean> response) {
                LoginResponseBean responseBean = response.body();
                if(responseBean != null && responseBean.getData() != null){
                    LoginResponseBean.DataBean dataBean = responseBean.getData();
                    // Concatenating with an empty string turns the id into text, because the value
                    // is stored with putString.
                    SharePreferUtil.putString("userID", dataBean.getUser_id() + "");
                    SharePreferUtil.putString("device_id", dataBean.getDevice_id() + "");
                    SharePreferUtil.putInt("auth_type", dataBean.getAuth_type());
                }
            }

            @Override
            public void onFailure(Call<LoginResponseBean> call, Throwable t) {

            }
        });


    }



}
