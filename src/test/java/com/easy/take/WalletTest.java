/*
 * Tests the wallet screens under Robolectric against the server inherited from ApiTest: topping
 * up, the top-up, usage and deduction records with their year and month filters, voucher uploads
 * and points. Tests open a screen, wait for its lists through row, act on it, then check both the
 * views and the demo account on the server. The top-up records sit in pages nested inside a tab
 * fragment, so topupPages walks two fragment managers to reach them. Date filters are set through
 * pick, which turns the picker dialog's wheel and confirms it.
 */
package com.easy.take;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.easy.take.activity.ApplyActivity;
import com.easy.take.activity.EditUpImgActivity;
import com.easy.take.activity.PointsRecordActivity;
import com.easy.take.activity.TopupRecordActivity;
import com.easy.take.activity.UpImgActivity;
import com.easy.take.entity.OrderListBean;
import com.easy.take.fragment.DeductionsRecordFragment;
import com.easy.take.fragment.RecordTabFragment;
import com.easy.take.fragment.TopupRecordFragment;
import com.easy.take.fragment.UseRecordFragment;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import apiserver.Data;

public class WalletTest extends ApiTest {

    // ---------------------------------------------------------------- helpers

    /** The item view at this position, once the list shows it. */
    private static View row(RecyclerView rv, int position) {
        // Waits both for enough items and for the holder to be bound, so unlike a count-only wait
        // it needs the list to have been laid out already.
        waitFor(() -> rv.getAdapter().getItemCount() > position && rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The first view under root that is of this type and, when text is given, shows it. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // Checked before the children, so the first match in pre-order wins; when text is given
        // the view is cast to TextView, so text may only be used with TextView types.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        return null;
    }

    private static View latestDialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once when no dialog is showing, rather than waiting for one.
        assertTrue(dialog != null && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** Turns the shown date picker's wheel to value and confirms. */
    private static void pick(int value) {
        View picker = latestDialogView();
        // Sets the first NumberPicker in the dialog, so a picker with several wheels only has its
        // first one changed before 確定 is clicked.
        find(picker, NumberPicker.class, null).setValue(value);
        find(picker, TextView.class, "確定").performClick();
    }

    private static <T extends Fragment> List<T> fragments(List<Fragment> all, Class<T> type) {
        List<T> list = new ArrayList<>();
        // Keeps the fragments of the given type in the order the manager lists them.
        for (Fragment f : all) if (type.isInstance(f)) list.add(type.cast(f));
        return list;
    }

    /** The top-up list pages of a records screen: 全部, 待審批, 已充值. */
    private static List<TopupRecordFragment> topupPages(FragmentActivity records) {
        // The top-up pages are children of the first RecordTabFragment, so they are looked up in
        // its child fragment manager and not in the activity's.
        RecordTabFragment tabs = fragments(records.getSupportFragmentManager().getFragments(), RecordTabFragment.class).get(0);
        return fragments(tabs.getChildFragmentManager().getFragments(), TopupRecordFragment.class);
    }

    /** Adds a photo from the gallery through the add tile and waits until it is uploaded. */
    private static void attachPhoto(Activity screen) throws Exception {
        RecyclerView grid = screen.findViewById(R.id.rv);
        // The add tile is the last item of the photo grid, so the count is read first and its last
        // position clicked.
        int count = grid.getAdapter().getItemCount();
        row(grid, count - 1).performClick();
        find(latestDialogView(), TextView.class, "相册").performClick();
        // The gallery choice starts a pick for a result; the test answers that request itself with
        // a local file.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        File photo = File.createTempFile("voucher", ".jpg");
        // Writes a four-byte file under a temporary .jpg name, which is all the screen needs to
        // accept and upload it.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The grid gains one item once the upload is done, the photo placed before the add tile.
        waitFor(() -> grid.getAdapter().getItemCount() == count + 1);
    }

    private static RecyclerView methods(ApplyActivity apply) {
        RecyclerView rv = apply.findViewById(R.id.rv_apply_type);
        // The payment methods load asynchronously, so callers wait for at least one before reading
        // or clicking rows.
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    private Data.Topup newestTopup() {
        Data.Account a = server.account(DEMO_EMAIL);
        // New top-ups are appended to the account, so the last entry is the one filed most
        // recently.
        return a.topups.get(a.topups.size() - 1);
    }

    // ---------------------------------------------------------------- one test a job

    @Test
    public void aBankTopUpIsFiledAndTheTipLeadsToItsPendingRecord() {
        // Picks bank transfer, copies its account line, files a top-up of 300, and follows the tip
        // to the pending page of the records.
        logIn();
        ApplyActivity apply = open(ApplyActivity.class);
        waitFor(() -> "500.00".equals(text(apply, R.id.tv_amount)));
        RecyclerView rv = methods(apply);
        assertEquals(4, rv.getAdapter().getItemCount()); // 1, 2, 7, 8: the wallet (6) is not offered
        // The remark with the bank details stays hidden until the method is selected.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.ll_remark).getVisibility());
        row(rv, 0).performClick();
        // The row is fetched again after the click, as the holder may have been rebound.
        View bank = row(rv, 0);
        assertEquals("銀行轉賬", text(bank, R.id.tv_name));
        assertEquals(View.VISIBLE, bank.findViewById(R.id.ll_remark).getVisibility());
        bank.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = apply.getSystemService(ClipboardManager.class);
        assertEquals("匯豐銀行 易取集運有限公司 123-456789-001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("複製成功", dialogMessage());
        dismissDialogs();

        // The third preset amount fills in 300, and the preview adds 5 coins per full hundred: 300
        // + 3 × 5 = 315.
        row(apply.findViewById(R.id.rv_apply_price), 2).performClick();
        assertEquals("300", text(apply, R.id.et_price));
        assertEquals("實際獲得 315.00 易取幣", text(apply, R.id.tv_tip_txt));
        click(apply, R.id.tv_btn);
        // The account starts with one top-up, so two means this one has been stored.
        waitFor(() -> server.account(DEMO_EMAIL).topups.size() == 2);
        Data.Topup filed = newestTopup();
        assertEquals(300, filed.amount, 0);
        // Status 1 is the pending state shown as 待審批 on the records page below, and payment method
        // 1 is the bank transfer picked above.
        assertEquals(1, filed.status);
        assertEquals(1, filed.payment_method);
        View tip = latestDialogView();
        find(tip, TextView.class, "查看記錄").performClick();
        // Following the tip link closes the dialog and starts the records screen, which is opened
        // below with that intent.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        TopupRecordActivity records = open(TopupRecordActivity.class, shadowOf(apply).getNextStartedActivity());
        List<TopupRecordFragment> pages = topupPages(records);
        // Page 1 of the top-up records holds the pending top-ups, with the new one in the first
        // row.
        View pending = row(pages.get(1).getView().findViewById(R.id.rv), 0);
        assertEquals("#" + filed.order_id, text(pending, R.id.tv_num));
        assertEquals("待審批", text(pending, R.id.tv_status));
        assertEquals("300.00", text(pending, R.id.tv_price));
        // A pending top-up can be deleted, while a credited one cannot, as the records test shows.
        assertEquals(View.VISIBLE, pending.findViewById(R.id.tv_del).getVisibility());
    }

    @Test
    public void anAlipayTopUpStaysUnpaidAndItsPendingRecordCanBeDeleted() {
        logIn();
        ApplyActivity apply = open(ApplyActivity.class);
        RecyclerView rv = methods(apply);
        row(rv, 2).performClick();
        assertEquals("支付寶", text(row(rv, 2), R.id.tv_name));
        // Unlike bank transfer, this method shows no remark when selected.
        assertEquals(View.GONE, row(rv, 2).findViewById(R.id.ll_remark).getVisibility());
        type(apply, R.id.et_price, "150");
        click(apply, R.id.tv_btn);
        assertEquals("未完成支付，請使用其他支付方式", dialogMessage());
        // The top-up is stored even though payment did not finish, with amount 150 and the pending
        // status 1.
        assertEquals(150, newestTopup().amount, 0);
        assertEquals(1, newestTopup().status);
        confirmDialog();

        TopupRecordActivity records = open(TopupRecordActivity.class, shadowOf(apply).getNextStartedActivity());
        RecyclerView all = topupPages(records).get(0).getView().findViewById(R.id.rv);
        View pending = row(all, 0);
        assertEquals("150.00", text(pending, R.id.tv_price));
        pending.findViewById(R.id.tv_del).performClick();
        assertEquals("刪除該記錄？", dialogMessage());
        confirmDialog();
        // Deletion removes the record on the server and in the list, leaving only the one credited
        // top-up the account had before.
        waitFor(() -> server.account(DEMO_EMAIL).topups.size() == 1);
        waitFor(() -> all.getAdapter().getItemCount() == 1);
        assertEquals("#T202404150801", text(row(all, 0), R.id.tv_num));
    }

    @Test
    public void amountAndMethodAreRequiredAndTheCoinsPreviewAddsFivePerFullHundred() {
        logIn();
        ApplyActivity apply = open(ApplyActivity.class);
        methods(apply);
        click(apply, R.id.tv_btn);
        assertEquals("請輸入充值金額", dialogMessage());
        dismissDialogs();
        type(apply, R.id.et_price, "250");
        // 250 contains two full hundreds, so the preview is 250 + 2 × 5 = 260.
        assertEquals("實際獲得 260.00 易取幣", text(apply, R.id.tv_tip_txt));
        assertEquals(View.VISIBLE, apply.findViewById(R.id.ll_tip_2).getVisibility());
        // Pressed a second time soon after the first, so clickAfterThrottle is used.
        clickAfterThrottle(apply.findViewById(R.id.tv_btn));
        assertEquals("請選擇支付方式", dialogMessage());
        type(apply, R.id.et_price, "99");
        // Below 100 the first tip shows and the second hides.
        assertEquals(View.VISIBLE, apply.findViewById(R.id.tv_tip_1).getVisibility());
        assertEquals(View.GONE, apply.findViewById(R.id.ll_tip_2).getVisibility());
        // A lone dot is treated like an amount too small for the bonus, so the first tip is shown.
        type(apply, R.id.et_price, ".");
        assertEquals(View.VISIBLE, apply.findViewById(R.id.tv_tip_1).getVisibility());
        // None of these attempts filed a top-up; the account still holds only its original one.
        assertEquals(1, server.account(DEMO_EMAIL).topups.size());
    }

    @Test
    public void theRecordsFilterByYearAndMonthAndStatus() {
        logIn();
        TopupRecordActivity records = open(TopupRecordActivity.class);
        waitFor(() -> "500.00".equals(text(records, R.id.tv_amount)));
        List<TopupRecordFragment> pages = topupPages(records);
        assertEquals(3, pages.size());
        View all = pages.get(0).getView();
        View credited = row(all.findViewById(R.id.rv), 0);
        assertEquals("#T202404150801", text(credited, R.id.tv_num));
        assertEquals("已充值", text(credited, R.id.tv_status));
        assertEquals("600.00", text(credited, R.id.tv_price));
        assertEquals("上傳憑證", text(credited, R.id.tv_btn));
        assertEquals(View.GONE, credited.findViewById(R.id.tv_del).getVisibility());
        // The pending page has no record, so it shows its empty-state view, while the credited
        // page has at least one row.
        waitFor(() -> pages.get(1).getView().findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        row(pages.get(2).getView().findViewById(R.id.rv), 0);

        all.findViewById(R.id.tv_month).performClick();
        // Picking month 5 leaves no record, since the only credited top-up is from April.
        pick(5);
        assertEquals("05月", text(all, R.id.tv_month));
        waitFor(() -> all.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        // The month field was tapped just before, so this second tap goes through
        // clickAfterThrottle.
        clickAfterThrottle(all.findViewById(R.id.tv_month));
        pick(4);
        waitFor(() -> all.findViewById(R.id.tv_no_data).getVisibility() == View.GONE);
        assertEquals("#T202404150801", text(row(all.findViewById(R.id.rv), 0), R.id.tv_num));
        all.findViewById(R.id.tv_year).performClick();
        // Changing the year to 2023 empties the list too, with the adapter holding no items.
        pick(2023);
        assertEquals("2023年", text(all, R.id.tv_year));
        waitFor(() -> all.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) all.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void theUsageAndDeductionTabsListTheAccountsRecordsByYear() {
        logIn();
        TopupRecordActivity records = open(TopupRecordActivity.class);
        // The tab row is itself a list; its third item selects pager page 2.
        row(records.findViewById(R.id.rv_tab), 2).performClick();
        assertEquals(2, ((ViewPager) records.findViewById(R.id.viewPager)).getCurrentItem());
        List<Fragment> pages = records.getSupportFragmentManager().getFragments();
        // Both record fragments are read through the activity's fragment manager, not a nested
        // one.
        View used = row(fragments(pages, UseRecordFragment.class).get(0).getView().findViewById(R.id.rv), 0);
        assertEquals("#ET202405010001", text(used, R.id.tv_order_id));
        assertEquals("-95.00", text(used, R.id.tv_price));
        View deductions = fragments(pages, DeductionsRecordFragment.class).get(0).getView();
        View deducted = row(deductions.findViewById(R.id.rv), 0);
        assertEquals("超期倉租（SF9900112233）", text(deducted, R.id.tv_txt));
        assertEquals("已扣減", text(deducted, R.id.tv_status));
        assertEquals("-35.00", text(deducted, R.id.tv_price));
        deductions.findViewById(R.id.tv_year).performClick();
        pick(2023);
        assertEquals("2023年", text(deductions, R.id.tv_year));
        waitFor(() -> deductions.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aDeductionsLoadThatFailsAfterThePageIsGoneIsToldByTheScreen() {
        logIn();
        TopupRecordActivity records = open(TopupRecordActivity.class);
        waitFor(() -> "500.00".equals(text(records, R.id.tv_amount)));
        DeductionsRecordFragment deductions = fragments(records.getSupportFragmentManager().getFragments(), DeductionsRecordFragment.class).get(0);
        row(deductions.getView().findViewById(R.id.rv), 0);
        // With the server stopped, the reload started by the year pick can only fail.
        server.stop();
        deductions.getView().findViewById(R.id.tv_year).performClick();
        pick(2023);
        // commitNow removes the fragment at once, so the failed answer arrives after the page has
        // been removed.
        records.getSupportFragmentManager().beginTransaction().remove(deductions).commitNow();
        assertEquals(records.getString(R.string.comment_resp_fail), dialogMessage());
    }

    @Test
    public void aTopUpVoucherIsUploadedThenShownForEditing() throws Exception {
        logIn();
        TopupRecordActivity records = open(TopupRecordActivity.class);
        RecyclerView all = topupPages(records).get(0).getView().findViewById(R.id.rv);
        row(all, 0).findViewById(R.id.tv_btn).performClick();
        Intent upload = shadowOf(records).getNextStartedActivity();
        assertEquals(UpImgActivity.class.getName(), upload.getComponent().getClassName());
        // The upload screen gets the top-up's order number without the leading #.
        assertEquals("T202404150801", upload.getStringExtra("order_id"));
        UpImgActivity up = open(UpImgActivity.class, upload);
        attachPhoto(up);
        click(up, R.id.tv_btn);
        assertEquals("充值憑證已提交", dialogMessage());
        confirmDialog();
        assertTrue(up.isFinishing());
        // The photo is stored on the account's first top-up, the credited one.
        assertEquals(1, server.account(DEMO_EMAIL).topups.get(0).img.size());

        // After the upload the row's button reads 查看/修改 and opens the editing screen instead.
        waitFor(() -> "查看/修改".equals(text(row(all, 0), R.id.tv_btn)));
        row(all, 0).findViewById(R.id.tv_btn).performClick();
        EditUpImgActivity edit = open(EditUpImgActivity.class, shadowOf(records).getNextStartedActivity());
        // One photo of an allowed five is shown.
        assertEquals("1/5", text(edit, R.id.tv_num));
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.rv)).getAdapter().getItemCount()); // the voucher and the add tile
    }

    @Test
    public void anOrdersVoucherGoesToTheOrderOfTheBean() throws Exception {
        logIn();
        // Builds the bean from JSON holding only the id, so that is the only field set.
        OrderListBean.DataBean order = new Gson().fromJson("{\"id\":9002}", OrderListBean.DataBean.class);
        UpImgActivity up = open(UpImgActivity.class, new Intent().putExtra("order_id", "").putExtra("bean", order));
        attachPhoto(up);
        click(up, R.id.tv_btn);
        assertEquals("付款憑證已提交", dialogMessage());
        // Order 9002 is the second order of the account, so its image list now holds the uploaded
        // photo.
        assertEquals(1, server.account(DEMO_EMAIL).orders.get(1).img.size());
    }

    @Test
    public void pointsShowTheBalanceAndTheRecordsNewestFirst() {
        logIn();
        PointsRecordActivity points = open(PointsRecordActivity.class);
        waitFor(() -> "1200".equals(text(points, R.id.tv_points)));
        RecyclerView rv = points.findViewById(R.id.rv);
        View spent = row(rv, 0);
        assertEquals("ET202406020002", text(spent, R.id.tv_order_num));
        assertEquals("-50", text(spent, R.id.tv_points));
        // A spent entry is shown in red, its points with a minus sign; an earned one shows a plus
        // sign.
        assertEquals(points.getColor(R.color.red), ((TextView) spent.findViewById(R.id.tv_points)).getCurrentTextColor());
        View earned = row(rv, 1);
        assertEquals("訂單付款獲得積分", text(earned, R.id.tv_desc));
        assertEquals("+95", text(earned, R.id.tv_points));
    }
}
