/*
 * Checks the app's HTTP layer against the local NewsServer. Helpers.WithServer starts that server
 * once for the class and points API at it. Each test starts a request that runs off the main
 * thread and stores the callback's value in an AtomicReference. await then runs the main looper
 * until the value arrives, so the assertions only run after the callback has fired.
 */
package app.framework.net;

import static app.framework.ui.Helpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.framework.entity.VersionResult;
import app.framework.manager.TaskManager;
import app.framework.mvp.bean.LoginResponseBean;
import app.framework.ui.Helpers;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Call;
import retrofit2.Callback;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends Helpers.WithServer {

    /**
     * Goes through waitFor, which also runs the main looper, until a callback has stored a value,
     * and fails after about five seconds. A callback that stores null never counts as done.
     */
    private static <T> T await(AtomicReference<T> ref) {
        waitFor(() -> ref.get() != null);
        return ref.get();
    }

    @Test
    public void jobParsesIntoTheRequestsTypeOnTheMainThread() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        TaskManager.getInstance().startHttpTask(new NetworkJob(API.getApkVersion(), new NetworkListener() {
            @Override
            public void onHttpOKOnUIThread(Request request, Response response, Object o) {
                // Confirms that the result is delivered on the main thread and not on the network
                // thread that ran the request.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                result.set(o);
            }
        }));
        // The cast only succeeds if NetworkJob parsed the body into the type the request declares;
        // 224 is the version code the server answers with.
        assertEquals(224, ((VersionResult) await(result)).getVersionCode());
    }

    @Test
    public void httpErrorReachesErrorCallback() throws Exception {
        AtomicReference<Response> error = new AtomicReference<>();
        AtomicReference<Object> ok = new AtomicReference<>();
        // This id makes the server answer 404, which must take the error path.
        TaskManager.getInstance().startHttpTask(new NetworkJob(API.getUserInfoByPhoneNumOrUserId("424242"),
                new NetworkListener() {
                    @Override
                    public void onHttpOKOnUIThread(Request request, Response response, Object o) {
                        ok.set(o);
                    }

                    @Override
                    public void onHttpErrorOnUIThread(Request request, Response response) {
                        error.set(response);
                    }
                }));
        assertEquals(404, await(error).code());
        // An HTTP error must reach only the error callback, so the OK value stays null.
        assertNull(ok.get());
    }

    @Test
    public void loginWithWrongPasswordGivesServersError() throws Exception {
        AtomicReference<LoginResponseBean> body = new AtomicReference<>();
        // Goes straight through Retrofit, without TaskManager. The server reports the failed login
        // inside a normal response body, so onResponse sees it and onFailure does not.
        RetrofitUtils.getInstance().getApi().getLogin("1001234567", "wrong", "+20")
                .enqueue(new Callback<LoginResponseBean>() {
                    @Override
                    public void onResponse(Call<LoginResponseBean> call, retrofit2.Response<LoginResponseBean> response) {
                        body.set(response.body());
                    }

                    @Override
                    public void onFailure(Call<LoginResponseBean> call, Throwable t) {
                    }
                });
        LoginResponseBean bean = await(body);
        assertEquals(1001, bean.getError_code());
        assertEquals("Wrong phone number or password", bean.getError_msg());
        assertNull(bean.getData());
    }
}
