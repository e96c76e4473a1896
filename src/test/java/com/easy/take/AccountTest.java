/*
 * Robolectric tests that drive the account screens as a user would. Helpers from ApiTest open
 * activities, type into fields and click views, then waitFor polls until the asynchronous server
 * call shows its effect. Each test checks the outcome in activity state, toasts, dialogs, stored
 * preferences or the account record kept by the server object, so screens, the user session and
 * requests are exercised together. The last test checks the request signing helper on its own.
 */
package com.easy.take;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.easy.take.activity.ChangePWDActivity;
import com.easy.take.activity.ContactActivity;
import com.easy.take.activity.EditUserDataActivity;
import com.easy.take.activity.ForgotPWActivity;
import com.easy.take.activity.LoginActivity;
import com.easy.take.activity.RegistActivity;
import com.easy.take.activity.SettingActivity;
import com.easy.take.activity.UserDataActivity;
import com.easy.take.activity.VersionActivity;
import com.easy.take.activity.WebViewActivity;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.PreferencesUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import java.util.HashMap;
import java.util.Map;

public class AccountTest extends ApiTest {

    /**
     * Fills in the login form and submits without waiting; callers wait on isFinishing or on a
     * toast themselves.
     */
    private static LoginActivity logInOnScreen(String email, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_user, email);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_login);
        return login;
    }

    @Test
    public void registerThenLogIn() {
        RegistActivity regist = open(RegistActivity.class);
        type(regist, R.id.et_name, "李小明");
        type(regist, R.id.et_phone, "98765432");
        type(regist, R.id.et_email, "ming@example.com");
        type(regist, R.id.et_pw, "secret1");
        type(regist, R.id.et_pw_again, "secret1");
        ((CheckBox) regist.findViewById(R.id.checkbox)).setChecked(true);
        // The terms checkbox is ticked just above, and the finished registration must carry the
        // email back in its result intent.
        click(regist, R.id.tv_btn);
        waitFor(regist::isFinishing);
        assertEquals("ming@example.com", shadowOf(regist).getResultIntent().getStringExtra("email"));

        LoginActivity login = logInOnScreen("ming@example.com", "secret1");
        waitFor(login::isFinishing);
        assertTrue(UserGlobal.getUserImp().isLogin());
        assertEquals("李小明", UserGlobal.getUserImp().getCurrentUser().name);
        assertEquals("ming@example.com", PreferencesUtil.getString(login, "pref_user_name"));
        assertFalse(PreferencesUtil.getString(login, "pref_password").contains("secret1")); // kept for fingerprint login, encrypted
        // getSecret must return the plain password, which getString showed only in encrypted form.
        assertEquals("secret1", PreferencesUtil.getSecret(login, "pref_password"));
    }

    @Test
    public void theTermsOpenInTheWebView() {
        RegistActivity regist = open(RegistActivity.class);
        click(regist, R.id.tv_use);
        // The started intent is captured and replayed into WebViewActivity, so the title and url
        // come from what RegistActivity sent.
        Intent intent = shadowOf(regist).getNextStartedActivity();
        WebViewActivity web = open(WebViewActivity.class, intent);
        // The id that BaseTitleActivity gives the title bar it adds.
        TitleBarView title = web.findViewById(R.id.titleBar_headFastLib);
        assertEquals("使用條款", title.getTextView(Gravity.CENTER).getText().toString());
        assertEquals(intent.getSerializableExtra("key_url"), shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    @Test
    public void aLinkInTheWebViewGetsTheAppFlagInItsQuery() {
        WebViewActivity web = open(WebViewActivity.class, new Intent().putExtra("key_title", "使用條款").putExtra("key_url", "https://example.com/terms"));
        WebView view = web.findViewById(R.id.wv_content);
        // The client is called directly; the expected loaded url has the app=1 query added to a
        // url that had none.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/privacy");
        assertEquals("https://example.com/privacy?app=1", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aTakenEmailCannotRegisterAgain() {
        RegistActivity regist = open(RegistActivity.class);
        type(regist, R.id.et_name, "陳大文");
        type(regist, R.id.et_phone, "91234567");
        // The demo account's email is already taken, so the submit must fail with a toast and keep
        // the screen open.
        type(regist, R.id.et_email, DEMO_EMAIL);
        type(regist, R.id.et_pw, "secret1");
        type(regist, R.id.et_pw_again, "secret1");
        ((CheckBox) regist.findViewById(R.id.checkbox)).setChecked(true);
        click(regist, R.id.tv_btn);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(regist.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("已"));
    }

    @Test
    public void aWrongPasswordShowsTheServersAnswer() {
        // A wrong password keeps the screen open, leaves the session logged out and shows the
        // server's text in a toast.
        LoginActivity login = logInOnScreen(DEMO_EMAIL, "nope");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(login.isFinishing());
        assertFalse(UserGlobal.getUserImp().isLogin());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("密碼"));
    }

    @Test
    public void emptyLoginFieldsAreAskedFor() {
        LoginActivity login = open(LoginActivity.class);
        // Submitting with both fields empty raises a dialog that asks for the email first.
        click(login, R.id.tv_login);
        assertEquals("請輸入郵箱賬號", dialogMessage());
    }

    @Test
    public void aCaptchaResetsThePassword() {
        ForgotPWActivity forgot = open(ForgotPWActivity.class);
        type(forgot, R.id.et_email, DEMO_EMAIL);
        click(forgot, R.id.tv_getCode);
        // Waits until the server has recorded a captcha for the email, which shows the send
        // request arrived.
        waitFor(() -> server.lastCaptcha(DEMO_EMAIL) != null);
        assertEquals("已成功發送，請查看", dialogMessage());
        // The send button must stay unclickable after a successful send.
        assertFalse(forgot.findViewById(R.id.tv_getCode).isClickable());
        dismissDialogs();

        String code = server.lastCaptcha(DEMO_EMAIL);
        // Picks a code certain to differ from the real one: if the server sent 000000 the test
        // types 111111, otherwise it types 000000.
        type(forgot, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        type(forgot, R.id.et_new_pw, "newpass");
        type(forgot, R.id.et_new_pw_again, "newpass");
        click(forgot, R.id.tv_btn);
        assertEquals("驗證碼不正確", dialogMessage());
        dismissDialogs();

        type(forgot, R.id.et_code, code);
        // The same button was pressed moments ago, so this press goes through clickAfterThrottle
        // rather than click.
        clickAfterThrottle(forgot.findViewById(R.id.tv_btn));
        assertEquals("修改成功，請重新登入", dialogMessage());
        confirmDialog();
        assertTrue(forgot.isFinishing());
        // Logging in with the new password shows that the reset reached the server.
        LoginActivity login = logInOnScreen(DEMO_EMAIL, "newpass");
        waitFor(login::isFinishing);
    }

    @Test
    public void changingThePasswordLogsOut() {
        logIn();
        ChangePWDActivity change = open(ChangePWDActivity.class);
        type(change, R.id.pwd_old, DEMO_PASSWORD);
        type(change, R.id.pwd_new, "changed1");
        type(change, R.id.pwd_again, "changed1");
        click(change, R.id.tv_btn);
        // The dialog's text is not checked; only confirming it matters to the assertions below.
        dialogMessage();
        confirmDialog();
        assertFalse(UserGlobal.getUserImp().isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        LoginActivity login = logInOnScreen(DEMO_EMAIL, "changed1");
        waitFor(login::isFinishing);
    }

    @Test
    public void theProfileLoadsAndSaves() {
        logIn();
        UserDataActivity profile = open(UserDataActivity.class);
        TextView name = profile.findViewById(R.id.et_name);
        // The name field fills from the server asynchronously, so the test waits for the demo
        // account's name before editing.
        waitFor(() -> "陳大文".equals(name.getText().toString()));
        type(profile, R.id.et_name, "陳小文");
        click(profile, R.id.tv_woman);
        click(profile, R.id.tv_btn);
        waitFor(() -> "陳小文".equals(server.account(DEMO_EMAIL).name));
        // Choosing tv_woman must store sex as 2 in the server record.
        assertEquals(2, server.account(DEMO_EMAIL).sex);
    }

    @Test
    public void aPulledProfileReloadsAndStopsRefreshing() {
        logIn();
        UserDataActivity profile = open(UserDataActivity.class);
        TextView name = profile.findViewById(R.id.et_name);
        waitFor(() -> "陳大文".equals(name.getText().toString()));
        // Changing the server record after the first load means only a reload can bring in the new
        // name.
        server.account(DEMO_EMAIL).name = "陳小文";
        SmartRefreshLayout refresh = profile.findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        waitFor(() -> "陳小文".equals(name.getText().toString()));
        assertEquals("the refresh header is hidden", View.GONE, refresh.getChildAt(0).getVisibility());
    }

    @Test
    public void theLegacyAccountEditorLoadsAndSaves() {
        logIn();
        EditUserDataActivity edit = open(EditUserDataActivity.class);
        TextView phone = edit.findViewById(R.id.et_phone);
        waitFor(() -> "91234567".equals(phone.getText().toString()));
        type(edit, R.id.et_phone, "60000000");
        click(edit, R.id.tv_btn);
        // Saving must update both the server record and, below, the cached CurrentUser in
        // UserGlobal.
        waitFor(() -> "60000000".equals(server.account(DEMO_EMAIL).telephone));
        assertEquals("編輯資料成功", dialogMessage());
        assertEquals("60000000", UserGlobal.getUserImp().getCurrentUser().telephone);
    }

    @Test
    public void contactShowsTheServicePhone() {
        logIn();
        ContactActivity contact = open(ContactActivity.class);
        TextView phone = contact.findViewById(R.id.tv_phone);
        // Passes once the phone text is non-empty; its value is not checked.
        waitFor(() -> phone.getText().length() > 0);
    }

    @Test
    public void fingerprintLogsInWithTheStoredAccount() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's shadow lets the test set the hardware and the enrolled fingerprints and
        // trigger a successful read.
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        // One enrolled fingerprint lets the settings switch turn on; compare
        // fingerprintNeedsAnEnrolledFinger.
        fingerprints.setDefaultFingerprints(1);
        SettingActivity setting = open(SettingActivity.class);
        ((Switch) setting.findViewById(R.id.switch_default)).setChecked(true);
        assertTrue(PreferencesUtil.getBoolean(context, "pref_fingerprint_state"));
        PreferencesUtil.putString(context, "pref_user_name", DEMO_EMAIL);
        // Fingerprint login relies on a stored email and password, written directly here.
        PreferencesUtil.putSecret(context, "pref_password", DEMO_PASSWORD);

        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_fingerprint);
        // Reports success to the pending authenticate call, as the sensor would for a matching
        // finger.
        fingerprints.authenticationSucceeds();
        waitFor(login::isFinishing);
        assertTrue(UserGlobal.getUserImp().isLogin());
    }

    @Test
    public void fingerprintNeedsAnEnrolledFinger() {
        Context context = RuntimeEnvironment.getApplication();
        ((ShadowFingerprintManager) Shadow.extract(context.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        SettingActivity setting = open(SettingActivity.class);
        Switch fingerprint = setting.findViewById(R.id.switch_default);
        // With hardware present but no enrolled finger, turning the switch on must be undone, the
        // preference must stay false and a toast must say why.
        fingerprint.setChecked(true);
        assertFalse(fingerprint.isChecked());
        assertFalse(PreferencesUtil.getBoolean(context, "pref_fingerprint_state"));
        assertEquals(context.getString(R.string.fingerprint_no), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewerVersionIsOffered() {
        publishVersion("0");
        open(VersionActivity.class);
        // Waits for a dialog that contains the img_android view.
        waitFor(AccountTest::versionPopupShown);
    }

    private static boolean versionPopupShown() {
        // Only the newest dialog is checked, so a dialog shown later would hide the popup from
        // this check.
        return org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.img_android) != null;
    }

    @Test
    public void theSignCoversTheSortedFieldsAndThePackage() {
        Map<String, Object> map = new HashMap<>();
        // Entries are inserted b first, yet the expected string lists a before b, so the signer
        // must sort the keys. The int 2 and the string "1" both appear as plain text, followed by
        // key= and the app's package name, before hashing.
        map.put("b", 2);
        map.put("a", "1");
        assertEquals(HexUtils.md5("a=1&b=2&key=com.easy.take"), HexUtils.encrypt(map, RuntimeEnvironment.getApplication()));
    }
}
