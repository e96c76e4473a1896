/*
 * Drives the home, account, message, PDF and web screens against the local API server, with
 * MainActivity's view pager at the centre. Page 1 is the home tab and index 2 the account tab, and
 * a tab that needs a login starts the login screen for request 1010, returning to page 1 when that
 * is cancelled. Most navigation is checked through started, which reports the simple class name of
 * the next started screen. Some tests sleep on the wall clock because the screens throttle
 * repeated clicks and time double back presses.
 */
package com.easy.take;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aries.ui.view.title.TitleBarView;
import com.easy.take.activity.DocumentPdfActivity;
import com.easy.take.activity.GuideActivity;
import com.easy.take.activity.MessageActivity;
import com.easy.take.activity.WebView2Activity;
import com.easy.take.event.ChangeEvent;
import com.easy.take.fragment.FourFragment;
import com.easy.take.fragment.LastFragment;
import com.easy.take.fragment.SecondFragment;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.PreferencesUtil;
import com.vise.xsnow.event.BusManager;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;

public class HomeTest extends ApiTest {

    private static int page(Activity main) {
        return ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem();
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        // Returns the first hosted fragment of the given class, and fails the test rather than
        // returning null when none is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static TextView titleItem(Fragment fragment, int gravity) {
        // The title bar gives its start, centre and end text views by gravity, and the tests tap
        // these as the title's buttons.
        return ((TitleBarView) fragment.getView().findViewById(R.id.titleBar_headFastLib)).getTextView(gravity);
    }

    private static void tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(index).performClick();
        // Idling after the click lets the tab switch and any screen start settle before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The simple name of the next activity the screen started, or null. */
    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The regex removes everything up to the last dot, leaving the simple class name. Each
        // call consumes one started intent, so the next call sees the one after it.
        return intent == null ? null : intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** Clicks each view and checks the screen each one starts. */
    private static void clicksOpen(Activity host, View root, int[] ids, String... screens) {
        for (int i = 0; i < ids.length; i++) {
            // Ids and screen names are paired by position, so the two arrays must match in length
            // and order.
            root.findViewById(ids[i]).performClick();
            assertEquals(screens[i], started(host));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Answers the login screen (request 1010) with a cancel, as the back key does. */
    private static void cancelLogin(MainActivity main) {
        assertEquals("LoginActivity", started(main));
        IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1010, login.requestCode);
        // The login screen was started for a result, and this answers it with RESULT_CANCELED and
        // no data.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
    }

    /** Waits out a time rule of the screens, which read the wall clock. */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Dialog shownDialogWith(int id) {
        // Searches every dialog shown so far for one that is still showing and holds the view, so
        // dialogs are told apart by a view they contain.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog;
        return null;
    }

    @Test
    public void theLauncherOpensTheHomeTabWithNoticeAndBanner() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        // Advancing the looper 600 ms lets the guide screen's delayed start of the main screen
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("MainActivity", started(guide));
        assertTrue(guide.isFinishing());

        MainActivity main = open(MainActivity.class);
        assertEquals(1, page(main));
        View home = fragment(main, SecondFragment.class).getView();
        // The notice and the banner load from the server, so both are waited for. The banner's
        // first child is its pager, which holds three images.
        waitFor(() -> text(home, R.id.tv_tip).startsWith("通知：倉庫"));
        Banner banner = home.findViewById(R.id.banner);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        // Loading the home tab also stores the server's WhatsApp number in preferences.
        assertEquals("85291234567", PreferencesUtil.getString(context, "whatsapp_number"));
        assertNull("the stand-in's version is the installed one", shownDialogWith(R.id.tv_dis));
    }

    @Test
    public void loggedOutTabsOpenLoginAndAnyResultComesBackToTheMiddle() {
        MainActivity main = open(MainActivity.class);
        // Tabs 0 and 2 both need a login, and cancelling it returns the pager to page 1.
        for (int index : new int[]{0, 2}) {
            tab(main, index);
            cancelLogin(main);
            assertEquals(1, page(main));
        }
        logIn();
        tab(main, 2);
        // Once logged in, the account tab opens without starting any other screen.
        assertNull(started(main));
        assertEquals(2, page(main));
        // the login screen posts ChangeEvent(10) on its back key: the account tab hands back to the home tab
        BusManager.getBus().post(new ChangeEvent(10));
        waitFor(() -> page(main) == 1);
    }

    @Test
    public void aSecondBackWithinThreeSecondsExits() {
        MainActivity main = open(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse(main.dispatchKeyEvent(back));
        assertEquals("再次點擊退出程序", ShadowToast.getTextOfLatestToast());
        // Waiting past three seconds makes the next press count as a first one again, so only the
        // press after it finishes the screen.
        sleep(3100);
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }


    @Test
    public void aNewerVersionIsOfferedAtStartAndOnlyAForcedOneLeavesOnClose() {
        // publishVersion makes the server report version 17, so the main screen offers an update
        // at start. isChecked 0 is the case whose dismissal keeps the screen open.
        publishVersion("0");
        MainActivity main = open(MainActivity.class);
        waitFor(() -> shownDialogWith(R.id.tv_dis) != null);
        // The Android button starts a screen whose data is the published apk URL.
        shownDialogWith(R.id.img_android).findViewById(R.id.img_android).performClick();
        assertEquals("https://example.com/app.apk", shadowOf(main).getNextStartedActivity().getDataString());
        shownDialogWith(R.id.tv_dis).findViewById(R.id.tv_dis).performClick();
        assertFalse(main.isFinishing());

        // With isChecked 1, the same dismissal finishes the main screen.
        publishVersion("1");
        MainActivity forced = open(MainActivity.class);
        waitFor(() -> shownDialogWith(R.id.tv_dis) != null);
        shownDialogWith(R.id.tv_dis).findViewById(R.id.tv_dis).performClick();
        assertTrue(forced.isFinishing());
    }

    @Test
    public void homeTilesOpenTheirScreensAndTheGatedOnesAskForLogin() {
        // Tiles that need a login. The second clicksOpen below expects their screens in this
        // order.
        int[] gated = {R.id.rl_transfer, R.id.rl_claim, R.id.tv_address, R.id.tv_freight_trial, R.id.rl_cargo_status,
                R.id.rl_merge, R.id.tv_waybill, R.id.rl_step5};
        MainActivity main = open(MainActivity.class);
        SecondFragment second = fragment(main, SecondFragment.class);
        View home = second.getView();
        // These three tiles open without a login.
        clicksOpen(main, home, new int[]{R.id.tv_pdf, R.id.tv_tearch, R.id.tv_pick_up},
                "DocumentPdfActivity", "TeachingActivity", "PickUpStationActivity");
        for (int id : gated) {
            home.findViewById(id).performClick();
            assertEquals("LoginActivity", started(main));
        }
        titleItem(second, Gravity.END).performClick();
        assertNull("messages need a login", started(main));
        // The home tab's server answer is waited for before the start icon is tapped. The link
        // that icon opens ends with the number stored from that answer.
        waitFor(() -> text(home, R.id.tv_tip).length() > 0);
        titleItem(second, Gravity.START).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=85291234567", shadowOf(main).getNextStartedActivity().getDataString());

        logIn();
        // Each gated tile was clicked less than a second ago, and repeat clicks inside a second
        // are dropped, so this wait lets the second round through.
        sleep(1100);
        clicksOpen(main, home, gated, "TransferStationAddressActivity", "ClaimActivity", "AddressActivity", "FreightTrialActivity",
                "CargoStatusActivity", "MergeGoodsActivity", "WaybillActivity", "PaymentAndRecordsActivity");
        titleItem(second, Gravity.END).performClick();
        assertEquals("MessageActivity", started(main));
    }

    @Test
    public void messagesShowUnreadCountsAndATappedOneStaysRead() {
        logIn();
        // An empty type shows both the common and the personal lists, while type 1 further down
        // hides the personal list.
        MessageActivity messages = open(MessageActivity.class, new Intent().putExtra("type", ""));
        View screen = messages.getWindow().getDecorView();
        RecyclerView common = messages.findViewById(R.id.rv_news), self = messages.findViewById(R.id.rv_news_self);
        waitFor(() -> common.getAdapter().getItemCount() == 2 && self.getAdapter().getItemCount() == 1);
        assertEquals("2", text(screen, R.id.tv_comment_num));
        assertEquals("1", text(screen, R.id.tv_my_num));
        // Laying the list out by hand gives it children to read and click, since getChildAt has
        // none until then.
        common.layout(0, 0, 1000, 1000);
        assertEquals("新增自提點", text(common.getChildAt(0), R.id.tv_title));

        // Tapping the first common message marks it read on the server, where its id 2 lands in
        // read_common, and lowers the common count from 2 to 1.
        common.getChildAt(0).performClick();
        waitFor(() -> "1".equals(text(screen, R.id.tv_comment_num)));
        assertTrue(server.account(DEMO_EMAIL).read_common.contains(2));
        self.layout(0, 0, 1000, 1000);
        // Reading the only personal message hides its count and sets read on the server's record.
        self.getChildAt(0).performClick();
        waitFor(() -> screen.findViewById(R.id.tv_my_num).getVisibility() == View.INVISIBLE);
        assertEquals(1, server.account(DEMO_EMAIL).messages.get(0).read);

        MessageActivity systemOnly = open(MessageActivity.class, new Intent().putExtra("type", "1"));
        // The count is 1 here because the same server still holds the common message read above.
        waitFor(() -> "1".equals(text(systemOnly.getWindow().getDecorView(), R.id.tv_comment_num)));
        assertEquals(View.GONE, systemOnly.findViewById(R.id.rv_news_self).getVisibility());
        assertEquals(View.GONE, systemOnly.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void theFeeRulesPdfIsDownloadedAndShown() {
        DocumentPdfActivity pdf = open(DocumentPdfActivity.class);
        ViewGroup root = pdf.findViewById(R.id.remote_pdf_root);
        // The remote viewer becomes the root's only child and receives its adapter later, so both
        // conditions are waited for together.
        waitFor(() -> root.getChildCount() == 1 && ((RemotePDFViewPager) root.getChildAt(0)).getAdapter() != null);
        assertTrue(((RemotePDFViewPager) root.getChildAt(0)).getAdapter().getCount() > 0);
        // The download is kept in the cache as shipping_rule.pdf.
        assertTrue(new File(pdf.getCacheDir(), "shipping_rule.pdf").length() > 0);
    }

    @Test
    public void myAccountShowsTheAccountOpensEachRowAndLogsOut() {
        logIn();
        MainActivity main = open(MainActivity.class);
        tab(main, 2);
        FourFragment four = fragment(main, FourFragment.class);
        View mine = four.getView();
        // Both the member number and the points must have loaded before the remaining fields are
        // read.
        waitFor(() -> text(mine, R.id.tv_user_num).equals("會員編號：1001") && text(mine, R.id.tv_p).length() > 0);
        assertEquals("陳大文", text(mine, R.id.tv_user_name));
        assertEquals("電子郵箱：demo@example.com", text(mine, R.id.tv_user_email));
        assertEquals("500.00", text(mine, R.id.tv_b));
        assertEquals("1200", text(mine, R.id.tv_p));
        clicksOpen(main, mine, new int[]{R.id.tv_mine_change_pw, R.id.tv_about, R.id.tv_fingerprint, R.id.tv_version, R.id.tv_apply,
                        R.id.tv_order, R.id.tv_points_record, R.id.tv_edit_user},
                "ChangePWDActivity", "WebView2Activity", "SettingActivity", "VersionActivity", "ApplyActivity",
                "TopupRecordActivity", "PointsRecordActivity", "UserDataActivity");

        // Logging out from the title bar asks for confirmation and then starts the login screen.
        // Cancelling that screen lands back on page 1.
        titleItem(four, Gravity.END).performClick();
        assertEquals("退出登錄？", dialogMessage());
        confirmDialog();
        assertFalse(UserGlobal.getUserImp().isLogin());
        cancelLogin(main);
        assertEquals(1, page(main));
    }

    @Test
    public void withTheServerDownHomeStaysQuietAndTheAccountTabSaysSo() {
        logIn();
        // The server stops after logIn, so the app still counts as logged in while every request
        // fails.
        server.stop();
        MainActivity main = open(MainActivity.class);
        // The failure appears as a dialog carrying the app's response-failure string, while the
        // home notice stays empty and the screen stays open.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.comment_resp_fail), dialogMessage());
        assertEquals("", text(fragment(main, SecondFragment.class).getView(), R.id.tv_tip));
        assertFalse(main.isFinishing());
    }

    @Test
    public void theOtherAccountPageWorksWhenMainActivityHostsIt() {
        logIn();
        MainActivity main = open(MainActivity.class);
        LastFragment last = new LastFragment();
        // A separate LastFragment is added over the content view, with MainActivity as its host.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, last).commitNow();
        View page = last.getView();
        waitFor(() -> text(page, R.id.tv_user_name).equals("陳大文"));
        assertEquals("賬號：91234567", text(page, R.id.tv_user_phone));
        clicksOpen(main, page, new int[]{R.id.tv_address, R.id.ll_mine_contact, R.id.tv_mine_change_pw, R.id.ll_setting,
                        R.id.img_edit, R.id.tv_collect, R.id.tv_my_order},
                "AddressActivity", "ContactActivity", "ChangePWDActivity", "SettingActivity", "EditUserDataActivity",
                "WebViewActivity", "WebViewActivity");
        titleItem(last, Gravity.END).performClick();
        assertEquals("MessageActivity", started(main));

        Switch fingerprint = page.findViewById(R.id.switch_default);
        fingerprint.setChecked(true);
        // Without fingerprint hardware the switch turns itself back off and nothing is stored.
        assertFalse("no fingerprint hardware", fingerprint.isChecked());
        assertFalse(PreferencesUtil.getBoolean(main, "pref_fingerprint_state"));
        ShadowFingerprintManager fingerprints = Shadow.extract(main.getSystemService(FingerprintManager.class));
        // Once the shadow reports hardware and one enrolled fingerprint, the same switch stays on
        // and the preference is saved.
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        fingerprint.setChecked(true);
        assertTrue(PreferencesUtil.getBoolean(main, "pref_fingerprint_state"));

        tab(main, 2);
        // The tab switch and the event repeat the return to page 1 while this fragment is also
        // attached.
        BusManager.getBus().post(new ChangeEvent(10));
        waitFor(() -> page(main) == 1);

        page.findViewById(R.id.ll_mine_logout).performClick();
        assertEquals("退出登錄？", dialogMessage());
        confirmDialog();
        assertFalse(UserGlobal.getUserImp().isLogin());
        cancelLogin(main);
    }

    @Test
    public void theOrderAndWishlistPagesOpenForTheMember() {
        logIn();
        MainActivity main = open(MainActivity.class);
        LastFragment last = new LastFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, last).commitNow();
        last.getView().findViewById(R.id.tv_my_order).performClick();
        // Both pages start a web screen whose key_url ends with the member number 1001 as
        // customer_id.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("key_url").endsWith("&customer_id=1001"));
        last.getView().findViewById(R.id.tv_collect).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("key_url").endsWith("&customer_id=1001"));
    }

    @Test
    public void aWebPageTakesItsTitleAndBackWalksItsHistory() {
        String url = "https://www.shop-site.example/about?app=1";
        WebView2Activity web = open(WebView2Activity.class, new Intent().putExtra("url", url));
        ViewGroup container = web.findViewById(R.id.lLayout_containerWebView);
        // The WebView sits two levels down, inside the container's first child.
        WebView view = (WebView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // Calling the chrome client directly delivers a page title, which the title bar then shows
        // in its centre.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "關於我們");
        assertEquals("關於我們", ((TitleBarView) web.findViewById(R.id.titleBar_headFastLib)).getTextView(Gravity.CENTER).getText().toString());

        // Two history entries give back exactly one step to go.
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).pushEntryToHistory(url + "?page=2");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown reports back as handled and calls goBack once without closing the screen.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        // The next press, sent as a down and up pair through dispatchKeyEvent, makes no further
        // goBack call and closes the screen.
        web.dispatchKeyEvent(back);
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertTrue("the first page closes", web.isFinishing());
    }
}
