/*
 * Robolectric tests of the ordering screens: pricing on the confirm screen, delivery versus
 * pick-up, points, payment methods, order details, paying an unpaid order, waybill search with its
 * history, and payment-voucher upload. Each test logs in and opens activities directly. It drives
 * them by clicking views or visible text and waits for asynchronous answers with waitFor. It then
 * checks both the screen text and the account state read from server.account(DEMO_EMAIL). The
 * helpers build on one another: post and warehouse read the API; sureOrder opens the confirm
 * screen from that list; pay, usePoints and submit step through it; unpaidOrder combines them into
 * an order that the detail-screen tests pay later.
 */
package com.easy.take;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easy.take.activity.ApplyActivity;
import com.easy.take.activity.CertUpLoadActivity;
import com.easy.take.activity.ChangeAddressActivity;
import com.easy.take.activity.EditCertUpLoadActivity;
import com.easy.take.activity.LogisticsDetailsActivity;
import com.easy.take.activity.OrderDetailsActivity;
import com.easy.take.activity.PickUpStationActivity;
import com.easy.take.activity.SureOrderActivity;
import com.easy.take.activity.UpImgActivity;
import com.easy.take.activity.WaybillActivity;
import com.easy.take.activity.WaybillSearchActivity;
import com.easy.take.entity.CargoStatusRightBean;
import com.easy.take.entity.OrderListBean;
import com.easy.take.utils.HexUtils;
import com.google.gson.Gson;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.Data;

@Config(qualifiers = "h1000dp") // a tall screen: every list row laid out
public class OrderTest extends ApiTest {

    /** Posts a signed form to the stand-in and reads the answer as the screens' bean. */
    private static <T> T post(String path, Class<T> type, String... kv) {
        Map<String, String> map = new HashMap<>();
        // kv alternates keys and values, so post(p, T, "a", "1", "b", "2") sends {a=1, b=2}. A
        // repeated key keeps its last value.
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        // The anonymous callback can only capture effectively final locals, so it writes the
        // answer into this one-element array.
        final Object[] answer = new Object[1];
        // The sign is computed from the map before it is added, so the signed fields do not
        // include sign itself.
        ViseHttp.POST(path).addParams(map).addParam("sign", HexUtils.encrypt(map, RuntimeEnvironment.getApplication()))
                .request(new ACallback<Object>() {
                    @Override public void onSuccess(Object data) { answer[0] = data; }

                    // A failure leaves answer[0] null, so it shows only as the waitFor below never
                    // being satisfied.
                    @Override public void onFail(int errCode, String errMsg) { }
                });
        waitFor(() -> answer[0] != null);
        // The callback hands back an untyped object, so it is written back to JSON and parsed into
        // the requested bean, the same shape the screens use.
        return new Gson().fromJson(new Gson().toJson(answer[0]), type);
    }

    private static List<CargoStatusRightBean.DataBean._$2Bean> warehouse() {
        return post("/api/V3/packages", CargoStatusRightBean.class, "customer_id", "1001", "status", "2").getData().get_$2();
    }

    /** The confirm screen as the merge screen opens it (these parcels selected), once the price shows. */
    private static SureOrderActivity sureOrder(String total, Integer... ids) {
        // Copied into an ArrayList because the intent extra must be Serializable, and the static
        // type List is not.
        ArrayList<CargoStatusRightBean.DataBean._$2Bean> list = new ArrayList<>(warehouse());
        // Each parcel is selected exactly when its id is among ids; every other warehouse parcel
        // goes in unselected.
        for (CargoStatusRightBean.DataBean._$2Bean p : list) p.setSel(Arrays.asList(ids).contains(p.getId()));
        SureOrderActivity sure = open(SureOrderActivity.class, new Intent().putExtra("list", list));
        // The expected total doubles as the sign that the price request has answered.
        waitForText(sure, R.id.tv_total, total);
        return sure;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForText(Activity activity, int id, String expected) {
        waitFor(() -> expected.equals(text(activity, id)));
    }

    private static View find(View v, String label) {
        // Depth-first search in child order. It returns the first TextView whose whole text equals
        // label, or null when there is none.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), label);
            if (hit != null) return hit;
        }
        return null;
    }

    /** Clicks the view showing this text, or its nearest clickable parent (a list row). */
    private static void clickText(View root, String label) {
        // Lists fill asynchronously, so the text is waited for first. The click then goes to the
        // text itself or to the first ancestor with a listener, such as the row holding it.
        waitFor(() -> find(root, label) != null);
        View v = find(root, label);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View dialog() {
        // Null until any dialog has been shown. After that it is the decor view of the most
        // recently shown dialog, searched like any view tree.
        return ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void clickInDialog(String label) {
        // Dialog contents such as the payment list may arrive after the dialog opens, so this
        // waits for the label and not just the dialog.
        waitFor(() -> dialog() != null && find(dialog(), label) != null);
        clickText(dialog(), label);
    }

    private static void pay(SureOrderActivity sure, String method) {
        click(sure, R.id.ll_payment);
        clickInDialog(method);
        // The chosen method is confirmed by the label copied back onto the confirm screen.
        assertEquals(method, text(sure, R.id.tv_payment));
    }

    /** Turns the points switch on, waits for the options, and applies this many. */
    private static void usePoints(SureOrderActivity sure, String points) {
        click(sure, R.id.switch_default);
        // The points input panel only appears after the switch is turned on, so typing waits for
        // it.
        waitFor(() -> sure.findViewById(R.id.ll_view).getVisibility() == View.VISIBLE);
        type(sure, R.id.et_input, points);
        click(sure, R.id.tv_use_btn);
    }

    /** Submits, confirms, and returns the server's answer. */
    private static String submit(SureOrderActivity sure) {
        click(sure, R.id.tv_btn);
        assertEquals("確認提交訂單？", dialogMessage());
        // The first dialog asks for confirmation. Confirming sends the order, and the text of the
        // next dialog is returned.
        confirmDialog();
        return dialogMessage();
    }

    /** An order of parcel 504 (HK$47 for delivery) to pay by bank transfer: left unpaid. */
    private int unpaidOrder() {
        SureOrderActivity sure = sureOrder("HK$ 47.00", 504);
        pay(sure, "銀行轉賬");
        submit(sure);
        // Closes the success message so the test continues from the screen that launched it.
        confirmDialog();
        return newestOrder().id;
    }

    private Data.Order newestOrder() {
        List<Data.Order> orders = server.account(DEMO_EMAIL).orders;
        // Orders are taken as appended in creation order, so the last is the newest. An empty list
        // throws here.
        return orders.get(orders.size() - 1);
    }

    /** A second on the looper's clock (delayed saves) and the wall clock (double-click guards). */
    private static void aSecondLater() throws InterruptedException {
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // Each call takes the next started intent off the queue, so checks must follow the order
        // of launches.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void anOrderForDeliveryTakesTheParcelsOutOfTheWarehouse() {
        logIn();
        // 502: 3.5 kg but 40x30x20 cm = 4.8 kg; 504: 2.0 kg (1.5 by volume): 6.8, billed 7 kg: HK$35 + 6 x 12
        SureOrderActivity sure = sureOrder("HK$ 107.00", 502, 504);
        assertEquals("6.80", text(sure, R.id.tv_true_weight));
        // The billed weight has no fixed view to read, so it is looked up anywhere in the window.
        assertNotNull(find(sure.getWindow().getDecorView(), "7.00"));
        assertEquals("陳大文 91234567", text(sure, R.id.itv_name));
        assertEquals("1200", text(sure, R.id.tv_points));

        click(sure, R.id.ll_layout);
        // Robolectric does not start the picked activity itself. The test opens
        // ChangeAddressActivity with the same intent, then feeds its result back to the confirm
        // screen.
        Intent pick = shadowOf(sure).getNextStartedActivityForResult().intent;
        Activity change = open(ChangeAddressActivity.class, pick);
        clickText(change.getWindow().getDecorView(), "工商業區 軒尼詩道200號5樓");
        shadowOf(sure).receiveResult(pick, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        waitForText(sure, R.id.tv_total, "HK$ 127.00"); // a commercial area adds HK$20
        assertEquals("HK$ 20.00", text(sure, R.id.tv_fjf_txt));

        pay(sure, "銀行轉賬");
        click(sure, R.id.tv_copy);
        assertEquals("匯豐銀行 易取集運有限公司 123-456789-001",
                sure.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        // Clears any dialog left by the copy, so the next dialogMessage reads the submit answer.
        dismissDialogs();
        assertEquals("下單成功", submit(sure));
        confirmDialog();
        // Confirming the success message finishes the confirm screen.
        assertTrue(sure.isFinishing());
        Data.Order order = newestOrder();
        assertEquals(Arrays.asList(502, 504), order.packages);
        assertEquals(127, order.total, 0.001);
        assertEquals(2, order.address_id);
        List<Integer> left = new ArrayList<>();
        for (CargoStatusRightBean.DataBean._$2Bean p : warehouse()) left.add(p.getId());
        // Only the parcels left unselected, 501 and 503, remain in the warehouse.
        assertEquals(Arrays.asList(501, 503), left);
        OrderDetailsActivity details = open(OrderDetailsActivity.class, new Intent().putExtra("order_id", "" + order.id));
        waitForText(details, R.id.tv_true_weight, "6.80"); // the order's weight as the confirm screen showed it
    }

    @Test
    public void anOrderForPickUpTakesTheChosenStationAndPoints() {
        logIn();
        SureOrderActivity sure = sureOrder("HK$ 95.00", 501, 502);
        // Switches the order to pick-up, which prices it differently and shows a station in place
        // of an address.
        click(sure, R.id.tv_tab_b);
        waitForText(sure, R.id.tv_total, "HK$ 75.00"); // the default station 1; HK$25 + 5 x 10
        assertEquals("觀塘開源道50號地下3號舖", text(sure, R.id.itv_name));

        click(sure, R.id.ll_layout);
        PickUpStationActivity stations = open(PickUpStationActivity.class, shadowOf(sure).getNextStartedActivityForResult().intent);
        click(stations, R.id.tv_zone);
        clickInDialog("九龍");
        click(stations, R.id.tv_zone_2);
        clickInDialog("油尖旺區");
        clickText(stations.getWindow().getDecorView(), "旺角彌敦道688號2樓");
        confirmDialog();
        // The test waits until the account records station 3. It then runs the confirm screen
        // through pause and resume, after which the new station name is expected.
        waitFor(() -> server.account(DEMO_EMAIL).station == 3);
        getInstrumentation().callActivityOnPause(sure);
        getInstrumentation().callActivityOnResume(sure);
        waitForText(sure, R.id.itv_name, "旺角彌敦道688號2樓");

        usePoints(sure, "100");
        // 100 points take HK$10 off HK$75, giving HK$65.
        waitForText(sure, R.id.tv_total, "HK$ 65.00");
        assertEquals("-HK$ 10.00", text(sure, R.id.tv_sub));
        pay(sure, "門市付款");
        submit(sure);
        confirmDialog();
        Data.Order order = newestOrder();
        assertEquals(2, order.delivery);
        assertEquals(3, order.address_id);
        assertEquals(65, order.total, 0.001);
        // The 1200 points shown earlier fall by the 100 spent.
        assertEquals(1100, server.account(DEMO_EMAIL).points);
    }

    @Test
    public void pointsAreLimitedByTheBalanceAndHalfTheOrder() {
        logIn();
        SureOrderActivity sure = sureOrder("HK$ 47.00", 501);
        clickText(sure.getWindow().getDecorView(), "積分規則");
        assertTrue(((TextView) dialog().findViewById(R.id.tv_text)).getText().toString().startsWith("每付款HK$1獲1積分"));
        click(sure, R.id.tv_fjf);
        assertTrue(((TextView) dialog().findViewById(R.id.tv_text)).getText().toString().startsWith("樓梯附加費"));

        usePoints(sure, "300");
        // Half of HK$47 is HK$23.50, and at 100 points per HK$10 that is the 235-point cap the
        // message names.
        assertEquals("本單最多可使用235積分", dialogMessage());
        dismissDialogs();
        // Emptying the input removes the discount and restores the full HK$47.
        type(sure, R.id.et_input, "");
        waitForText(sure, R.id.tv_total, "HK$ 47.00");

        server.account(DEMO_EMAIL).points = 50; // fewer than the smallest option
        // The switch is still on from usePoints. The first click turns it off; the second tries to
        // turn it on, which the 50-point balance rejects, leaving it unchecked.
        click(sure, R.id.switch_default);
        click(sure, R.id.switch_default);
        assertEquals("當前積分不足", dialogMessage());
        assertFalse(((Switch) sure.findViewById(R.id.switch_default)).isChecked());
    }

    @Test
    public void alipayLeavesANewOrderUnpaidAndOpensItsDetails() {
        logIn();
        SureOrderActivity sure = sureOrder("HK$ 47.00", 504);
        pay(sure, "支付寶");
        // With this method the panel of transfer details is hidden.
        assertEquals(View.GONE, sure.findViewById(R.id.ll_pay_txt).getVisibility());
        submit(sure);
        confirmDialog();
        assertEquals("未完成支付，請使用其他支付方式", dialogMessage());
        confirmDialog();
        // The order stays at status 1 and the screen opens its details with the new order's id.
        assertEquals(String.valueOf(newestOrder().id), next(sure, OrderDetailsActivity.class).getStringExtra("order_id"));
        assertEquals(1, newestOrder().status);
    }

    @Test
    public void theWalletPaysANewOrderOrAsksForATopUp() {
        logIn();
        SureOrderActivity sure = sureOrder("HK$ 47.00", 504);
        pay(sure, "易取幣");
        assertEquals("下單成功，已使用易取幣付款", submit(sure));
        assertEquals(2, newestOrder().status);
        // The wallet drops by the HK$47 charged, to 453.
        assertEquals(453, server.account(DEMO_EMAIL).balance, 0.001);

        sure = sureOrder("HK$ 47.00", 501);
        pay(sure, "易取幣");
        // Lowered after the method is chosen, so only the submit meets the shortfall.
        server.account(DEMO_EMAIL).balance = 20;
        // submit is not used here because the answer after confirming is a top-up dialog, not a
        // message.
        click(sure, R.id.tv_btn);
        confirmDialog();
        clickInDialog("去充值");
        next(sure, ApplyActivity.class);
        // The newest order is still the first one, holding parcel 504, so no order was created for
        // 501.
        assertEquals(504, (int) newestOrder().packages.get(0));
    }

    @Test
    public void orderDetailsShowTheOrderAndItsLogistics() {
        logIn();
        OrderDetailsActivity details = open(OrderDetailsActivity.class, new Intent().putExtra("order_id", "9002"));
        waitForText(details, R.id.tv_id, "訂單號：ET202406020002");
        assertEquals("運輸中", text(details, R.id.tv_status_name));
        assertEquals("自提", text(details, R.id.tv_delivery));
        assertEquals("已付款", text(details, R.id.tv_type));
        assertEquals("觀塘開源道50號地下3號舖", text(details, R.id.tv_category_address));
        assertEquals("HK$ 70.00", text(details, R.id.tv_total));
        assertEquals("-HK$ 5.00", text(details, R.id.tv_sub));
        assertEquals("1件貨", text(details, R.id.tv_txt));
        click(details, R.id.tv_query_logistics);
        Intent logistics = next(details, LogisticsDetailsActivity.class);

        LogisticsDetailsActivity bills = open(LogisticsDetailsActivity.class, logistics);
        RecyclerView rv = bills.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("運單號：ET202406020002", text(bills, R.id.tv_num));
        assertNotNull(find(rv, "1.易取單號: ET202406020002"));
        // The leading space is part of the row's text, and find matches whole text only.
        assertNotNull(find(rv, " 快遞單號: ZT1212343456"));
    }

    @Test
    public void anUnpaidOrderIsPaidFromTheWallet() {
        logIn();
        OrderDetailsActivity details = open(OrderDetailsActivity.class, new Intent().putExtra("order_id", "" + unpaidOrder()));
        waitForText(details, R.id.tv_type, "待付款");
        click(details, R.id.btnPay);
        clickInDialog("易取幣");
        // The message reports the HK$47.00 taken from the wallet.
        assertEquals("付款成功，已扣除易取幣47.00", dialogMessage());
        confirmDialog();
        waitForText(details, R.id.tv_type, "已付款");
        assertEquals(453, server.account(DEMO_EMAIL).balance, 0.001);
        assertEquals(2, newestOrder().status);
    }

    @Test
    public void aPaymentRowScrolledBackKeepsItsRemark() {
        logIn();
        OrderDetailsActivity details = open(OrderDetailsActivity.class, new Intent().putExtra("order_id", "" + unpaidOrder()));
        waitForText(details, R.id.tv_type, "待付款");
        click(details, R.id.btnPay);
        waitFor(() -> dialog() != null && find(dialog(), "銀行轉賬") != null);
        RecyclerView rv = dialog().findViewById(R.id.rv);
        // Each pass scrolls, then measures and lays out the list one pixel high, so only the row
        // at p is bound. Going from 4 down to 0 and back recycles row 4's holder through other
        // rows, so the check below sees row 4 after it has been bound again.
        for (int p : new int[]{4, 3, 2, 1, 0, 4}) { // a list one row high, scrolled up and down again
            rv.scrollToPosition(p);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1);
        }
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.ll_remark).getVisibility());
    }

    @Test
    public void payingWithTooLittleInTheWalletOrThroughAlipayLeavesTheOrderUnpaid() {
        logIn();
        OrderDetailsActivity details = open(OrderDetailsActivity.class, new Intent().putExtra("order_id", "" + unpaidOrder()));
        // Set below the HK$47 due, after the order exists, so only the payment falls short.
        server.account(DEMO_EMAIL).balance = 20;
        waitForText(details, R.id.tv_type, "待付款");
        click(details, R.id.btnPay);
        clickInDialog("易取幣");
        clickInDialog("去充值");
        next(details, ApplyActivity.class);

        click(details, R.id.tv_query_logistics); // "繼續付款" while unpaid
        clickInDialog("支付寶");
        assertEquals("未完成支付，請使用其他支付方式", dialogMessage());
        assertEquals(1, newestOrder().status);
        assertEquals("支付寶", newestOrder().payment_method);
        // The failed attempts leave the wallet untouched at 20.
        assertEquals(20, server.account(DEMO_EMAIL).balance, 0.001);
    }

    @Test
    public void searchFindsOrdersAndKeepsAHistory() throws Exception {
        logIn();
        WaybillSearchActivity search = open(WaybillSearchActivity.class, new Intent().putExtra("number", ""));
        RecyclerView rv = search.findViewById(R.id.rv);
        type(search, R.id.et_search, "ZT1212"); // a parcel of order 9002
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // Lets the delayed history save run and clears the double-click guard before the row
        // buttons are pressed.
        aSecondLater();
        // The parent of the order-number text is the row that also holds the other buttons.
        View row = (View) find(rv, "訂單號：ET202406020002").getParent();
        row.findViewById(R.id.tv_id).performClick();
        assertEquals("9002", next(search, OrderDetailsActivity.class).getStringExtra("order_id"));
        row.findViewById(R.id.tv_query_logistics).performClick();
        next(search, LogisticsDetailsActivity.class);
        row.findViewById(R.id.tv_up_img).performClick();
        next(search, UpImgActivity.class);
        type(search, R.id.et_search, "ET2024");
        // "ET2024" matches two orders, and the history now holds both searches.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        aSecondLater();

        WaybillActivity waybill = open(WaybillActivity.class);
        View history = waybill.findViewById(R.id.rv);
        clickText(history, "ZT1212");
        assertEquals("ZT1212", next(waybill, WaybillSearchActivity.class).getStringExtra("number"));
        ((View) find(history, "ZT1212").getParent()).findViewById(R.id.img_del).performClick();
        // A freshly opened screen reads the stored history, so the count reflects what was saved
        // and not only the list on screen.
        assertEquals(1, open(WaybillActivity.class).<RecyclerView>findViewById(R.id.rv).getAdapter().getItemCount());
        click(waybill, R.id.tv_del);
        assertEquals(0, open(WaybillActivity.class).<RecyclerView>findViewById(R.id.rv).getAdapter().getItemCount());
    }

    /** Taps the add tile and the choice, and answers the host's gallery or camera with a file of these bytes. */
    private static void addPhoto(Activity activity, String choice, byte[] bytes) throws Exception {
        RecyclerView rv = activity.findViewById(R.id.rv);
        // The last child of the photo list is the add tile.
        rv.getChildAt(rv.getChildCount() - 1).performClick();
        clickInDialog(choice);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(activity.getCacheDir(), "voucher.jpg");
        // For the camera, the bytes go to the file named by the last segment of the EXTRA_OUTPUT
        // uri, in the app's external pictures directory. For the gallery, they go to a file in the
        // cache directory.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(pick.getAction())) {
            Uri out = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment());
        } else {
            assertEquals(Intent.ACTION_PICK, pick.getAction());
        }
        Files.write(photo.toPath(), bytes);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void aVoucherIsUploadedAndSubmitted() throws Exception {
        logIn();
        CertUpLoadActivity cert = open(CertUpLoadActivity.class, new Intent().putExtra("order_id", "9002"));
        click(cert, R.id.tv_btn);
        assertEquals("請上載支付憑證", dialogMessage());
        dismissDialogs();
        // An empty file is rejected with the upload-failure message and adds no photo.
        addPhoto(cert, "相册", new byte[0]);
        assertEquals("上傳圖片失敗，請重新上傳", dialogMessage());
        dismissDialogs();
        // The bytes start with the JPEG start-of-image marker. The third byte differs per photo,
        // so each file is distinct.
        addPhoto(cert, "相册", new byte[]{(byte) 0xFF, (byte) 0xD8, 1});
        waitForText(cert, R.id.tv_num, "1/5");
        // Taking a photo needs the camera permission, granted before the camera choice.
        shadowOf(cert.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        addPhoto(cert, "拍照", new byte[]{(byte) 0xFF, (byte) 0xD8, 2});
        waitForText(cert, R.id.tv_num, "2/5");
        aSecondLater();
        click(cert, R.id.tv_btn);
        assertEquals("付款憑證已提交", dialogMessage());
        confirmDialog();
        assertTrue(cert.isFinishing());
        // This order object is kept and checked again after the edit screen submits.
        Data.Order order = server.account(DEMO_EMAIL).orders.get(1);
        assertEquals(2, order.img.size());

        // The first order from the API list opens the edit screen, which starts with the two saved
        // images.
        OrderListBean.DataBean bean = post("/api/V3/orders", OrderListBean.class, "customer_id", "1001").getData().get(0);
        EditCertUpLoadActivity edit = open(EditCertUpLoadActivity.class, new Intent().putExtra("bean", bean));
        assertEquals("2/5", text(edit, R.id.tv_num));
        addPhoto(edit, "相册", new byte[]{(byte) 0xFF, (byte) 0xD8, 3});
        waitForText(edit, R.id.tv_num, "3/5");
        click(edit, R.id.tv_btn);
        dialogMessage();
        confirmDialog();
        // The same order object now holds three images after the edit screen's submit.
        assertEquals(3, order.img.size());

        click(edit, R.id.img_num);
        confirmDialog();
        // Confirming the dialog starts a view intent whose data string is checked.
        assertEquals("https://api.whatsapp.com/send?phone=85291234567", shadowOf(edit).getNextStartedActivity().getDataString());

        addPhoto(edit, "拍照", new byte[]{(byte) 0xFF, (byte) 0xD8, 4}); // saved to the gallery, then picked from there
        // The camera photo is inserted into the shared external images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(edit.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals(Intent.ACTION_PICK, shadowOf(edit).getNextStartedActivityForResult().intent.getAction());
    }
}
