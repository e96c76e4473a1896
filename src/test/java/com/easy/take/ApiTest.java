/*
 * Gives subclasses the per-test lifecycle and the helpers they share. Screens opened through open
 * are recorded in a static list and torn down after the test, and every wait goes through waitFor,
 * which advances the main looper. The easytake.api property is set before the app's HTTP client is
 * re-initialised, and any leftover login is cleared so that each test starts logged out. logIn and
 * publishVersion go through the app's own HTTP layer, so they work only between startServer and
 * stopServer.
 */
package com.easy.take;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.easy.take.entity.CommentBean;
import com.easy.take.user.UserGlobal;
import com.easy.take.user.UserServerImp;
import com.easy.take.utils.HexUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Runs the app's screens against the API stand-in, started on a free loopback port for each test;
 * the setting easytake.api points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTest {
    /**
     * The credentials logIn sends. Subclasses read the same account back with
     * server.account(DEMO_EMAIL).
     */
    protected static final String DEMO_EMAIL = "demo@example.com", DEMO_PASSWORD = "123456";
    protected ApiServer server;
    /** The screens this test opened, destroyed after it so that they leave the event bus. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for any free port, and server.port() then reports the one chosen.
        server = ApiServer.start(0);
        HostKeyStore.install();
        System.setProperty("easytake.api", "http://127.0.0.1:" + server.port());
        ((App) RuntimeEnvironment.getApplication()).initHttpClient();
        // A login left over from an earlier test is cleared, so each test starts logged out.
        if (UserGlobal.getUserImp().isLogin()) UserGlobal.getUserImp().logout();
        // FileProvider keeps the folders of the first app it served; each test's app has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        // Each screen is taken through pause, stop and destroy in lifecycle order before the
        // server stops.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        opened.clear();
        server.stop();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        // Up to 250 rounds, each of 20 ms looper time plus 20 ms of real sleep, which is about 5 s
        // of wall time at most. The real sleep gives network threads time to deliver their
        // answers.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A final idle runs anything posted during the last check, and the assert then reports a
        // timeout if the condition still fails.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // The component is set on the intent here, so callers can pass a bare intent carrying only
        // extras.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls));
        // Recorded before setup runs.
        opened.add(controller);
        return controller.setup().visible().get();
    }

    protected static void logIn() {
        Map<String, String> map = new HashMap<>();
        map.put("email", DEMO_EMAIL);
        map.put("password", DEMO_PASSWORD);
        // The request carries a sign that HexUtils.encrypt computes over the same email and
        // password map. The callback is empty because success is detected through isLogin instead.
        UserServerImp.getInstance().login(DEMO_EMAIL, DEMO_PASSWORD, HexUtils.encrypt(map, RuntimeEnvironment.getApplication()), (data, code) -> { });
        waitFor(() -> UserGlobal.getUserImp().isLogin());
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Publishes a newer version (17) on the stand-in, as the app's own versionUpdate call does. */
    protected static void publishVersion(String isChecked) {
        // isChecked is passed through from the caller. HomeTest passes 1 for an offer whose
        // dismissal closes the main screen, and 0 for one whose dismissal does not.
        Map<String, String> map = new HashMap<>();
        map.put("name", "EasyTake");
        map.put("platform", "android");
        map.put("website", "1");
        map.put("version_name", "1.2.0");
        map.put("url", "https://example.com/app.apk");
        map.put("content", "新版本");
        map.put("version", "17");
        map.put("isChecked", isChecked);
        // A one-element array carries the answer out of the callback. A failed request leaves it
        // null, so waitFor times out.
        final CommentBean[] answer = new CommentBean[1];
        ViseHttp.POST("/api/V3/versionUpdate").addParams(map).addParam("sign", HexUtils.encrypt(map, RuntimeEnvironment.getApplication()))
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean data) {
                        answer[0] = data;
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                    }
                });
        waitFor(() -> answer[0] != null);
    }

    /** The screens drop a second click within a second. */
    protected static void clickAfterThrottle(View view) {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    /** The message of the newest dialog shown, once one other than the loading dialog is showing. */
    protected static String dialogMessage() {
        // The loading dialog is a ProgressDialog and may be the newest while a request runs, so it
        // is skipped in favour of the message dialog that follows.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Presses the newest dialog's confirm button. */
    protected static void confirmDialog() {
        // The click handlers run during the looper idle that follows the click.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void dismissDialogs() {
        // Clearing the shadows' records makes the latest-dialog lookups return null until a new
        // dialog shows. The dialogs themselves are not dismissed by this.
        ShadowDialog.reset();
        ShadowAlertDialog.reset();
    }
}
