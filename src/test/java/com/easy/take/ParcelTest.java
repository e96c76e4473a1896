/*
 * Drives the parcel and order screens under Robolectric against the server inherited from ApiTest,
 * and checks both what the screens show and what the demo account on that server holds afterwards.
 * Each test logs in, opens a screen, acts on it through click, type and tap, then reads views with
 * the text, row and tabTitle helpers or looks the parcel up on the server with parcel. Lists fill
 * asynchronously, so rows are read through item, which waits for the adapter and lays the list out
 * before asking for a holder. Screen changes are checked by taking the next started intent with
 * started and, where the next screen matters, opening it with follow.
 */
package com.easy.take;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.easy.take.activity.CargoStatusActivity;
import com.easy.take.activity.CertUpLoadActivity;
import com.easy.take.activity.ClaimActivity;
import com.easy.take.activity.EditClaimActivity;
import com.easy.take.activity.LogisticsDetailsActivity;
import com.easy.take.activity.MergeGoodsActivity;
import com.easy.take.activity.OrderDetailsActivity;
import com.easy.take.activity.PaymentAndRecordsActivity;
import com.easy.take.activity.SureOrderActivity;
import com.easy.take.activity.WaybillDetailsActivity;
import com.easy.take.entity.CargoStatusRightBean;
import com.easy.take.entity.CommentBean;
import com.easy.take.event.PaySucEvent;
import com.easy.take.utils.HexUtils;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import apiserver.Data;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

public class ParcelTest extends ApiTest {

    /**
     * Casts without checking, so the id must belong to a TextView under root; a missing id or
     * another view type throws rather than returning null.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view in this tree that shows exactly this text, or null. */
    private static View withText(View view, String text) {
        // Depth-first and pre-order: the view itself is tested before its children, so the first
        // match in layout order wins and a parent TextView would hide a matching child.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        // The instanceof check in the loop condition makes a plain View end the search at once,
        // since it has no children to walk.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The newest dialog (a picker, a popup), once it shows. */
    private static View dialog() {
        // Waits both for a dialog to exist and for it to be showing, so that a dialog created but
        // not yet shown, or one already dismissed, is not returned.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Unlike click, this works on any view reference, including rows and views inside dialogs that
     * are not found by id on an activity.
     */
    private static void tap(View view) {
        view.performClick();
        // The condition already holds, so nothing is waited on; the call is here only for the
        // processing waitFor does before it checks, which lets work queued by the click run.
        waitFor(() -> true);
    }

    /** Page {@code index} of a tabbed screen. */
    private static View page(Activity activity, int index) {
        // Reads the fragment from the pager's adapter and returns its view, so the page must
        // already have been created for the result to be usable.
        return ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter()).getItem(index).getView();
    }

    private static String tabTitle(Activity activity, int index) {
        // The tab titles carry the list counts, such as 認領中/未到倉貨物(2), which is why several tests
        // wait on a title instead of on a row count.
        return ((TabLayout) activity.findViewById(R.id.tableLayout)).getTabAt(index).getText().toString();
    }

    /** Item {@code i} of a list, once loaded. */
    private static View item(RecyclerView rv, int i) {
        // Waits only until the adapter reports more than i items; the holder itself is produced by
        // the manual layout that follows.
        waitFor(() -> rv.getAdapter().getItemCount() > i);
        // A RecyclerView binds holders only during layout, so the list is measured 1080 wide and
        // up to 9000 tall; without this findViewHolderForAdapterPosition would return null and
        // itemView would throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.AT_MOST));
        // Lays out at the measured height, so every row that fits within the 9000 limit gets a
        // bound holder.
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Every list screen in these tests uses the id rv, so this serves pages, activities and
     * dialogs alike.
     */
    private static View row(View root, int i) {
        return item(root.findViewById(R.id.rv), i);
    }

    /**
     * Reads the adapter count at once without waiting, so callers that need a loaded list wait on
     * it themselves.
     */
    private static int rows(View root) {
        return ((RecyclerView) root.findViewById(R.id.rv)).getAdapter().getItemCount();
    }

    /** The screen {@code from} started, checked for its class. */
    private static Intent started(Activity from, Class<?> cls) {
        // Robolectric removes the intent from the queue as it is read, so a second call sees the
        // next start, or null, which makes the assertion below throw.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Checks the class of the next started screen and then opens it with that same intent, so the
     * extras it was started with reach the new activity.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return open(cls, started(from, cls));
    }

    /** Posts a signed call to the stand-in the way the screens do; returns the answer's code. */
    private static int call(String path, String... keysAndValues) {
        // The same pairs go into both the map and the request so that the signature computed from
        // the map covers exactly the parameters sent.
        Map<String, String> map = new HashMap<>();
        PostRequest request = ViseHttp.POST("/api/V3/" + path);
        // Reads the arguments two at a time as key then value; an odd count makes the last key's
        // value index run past the array and throw.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
            request.addParam(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A one-element array lets the anonymous callback write the answer code, because a
        // captured local must be effectively final.
        int[] code = {0};
        // The sign parameter is added last, after all other parameters, and is computed from the
        // map only, so it is not part of what it signs.
        request.addParam("sign", HexUtils.encrypt(map, RuntimeEnvironment.getApplication())).request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean bean) {
                code[0] = bean.getCode();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                code[0] = -1;
            }
        });
        // Blocks until either callback has run: onSuccess stores the answer code and onFail stores
        // -1, so a failed request returns -1.
        waitFor(() -> code[0] != 0);
        return code[0];
    }

    /**
     * A linear search of the demo account's parcels by waybill number; null means no such parcel,
     * which tests use to check that a rejected claim was not stored and a deleted one is gone.
     */
    private Data.Parcel parcel(String expressNumber) {
        for (Data.Parcel p : server.account(DEMO_EMAIL).parcels) if (p.express_number.equals(expressNumber)) return p;
        return null;
    }

    /**
     * The type extra picks the opening page: type 2 opens the claimed page 0 and type 1 the
     * warehoused page 1, as the tests check.
     */
    private static CargoStatusActivity cargoStatus(String type) {
        return open(CargoStatusActivity.class, new Intent().putExtra("index", "2").putExtra("type", type));
    }

    /** Fills in and sends a claim of courier 韻達快遞, picked from the list the stand-in gives. */
    private static ClaimActivity claim(String number, String description) {
        ClaimActivity claim = open(ClaimActivity.class);
        // A dialog is showing while the courier list loads; tapping the courier field before it
        // closes would find no courier list to pick from.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the couriers have loaded
        // Opens the courier picker and selects the entry whose text is exactly 韻達快遞, searched
        // through the dialog's whole view tree.
        click(claim, R.id.tv_company);
        tap(withText(dialog(), "韻達快遞"));
        type(claim, R.id.et_num, number);
        type(claim, R.id.et_remark, description);
        // Sends the claim and returns the screen without waiting for an answer, so callers read
        // the resulting dialog to learn whether it was accepted or rejected.
        click(claim, R.id.tv_btn);
        return claim;
    }

    /**
     * Follows a new claim from the claim screen to the server and back into the first page of the
     * cargo status screen, where it appears first.
     */
    @Test
    public void aClaimShowsAsClaimedInCargoStatus() {
        logIn();
        ClaimActivity claim = claim("YD9900112233", "帽子");
        assertTrue(dialogMessage().startsWith("認領成功"));
        confirmDialog();
        assertTrue(claim.isFinishing());
        // Status 1 is what the server stores for a freshly claimed parcel, and the courier saved
        // is the one picked in the dialog.
        assertEquals(1, parcel("YD9900112233").status);
        assertEquals("韻達快遞", parcel("YD9900112233").express);
        tap(withText(claim.getWindow().getDecorView(), "貨物狀況"));
        // The link from the finished claim screen opens cargo status with type 2, the claimed
        // page.
        assertEquals("2", started(claim, CargoStatusActivity.class).getStringExtra("type"));

        CargoStatusActivity status = cargoStatus("2");
        View left = page(status, 0);
        // The titles carry the counts the server returns: two parcels claimed or not yet in the
        // warehouse, this one included, and four already in the warehouse.
        waitFor(() -> tabTitle(status, 0).equals("認領中/未到倉貨物(2)") && tabTitle(status, 1).equals("已上倉貨物(4)"));
        assertEquals(0, ((ViewPager) status.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("運單號：YD9900112233", text(row(left, 0), R.id.tv_express_number));
        assertEquals("快遞公司：韻達快遞", text(row(left, 0), R.id.tv_express));
        assertEquals("貨物簡介：帽子", text(row(left, 0), R.id.tv_description));
        assertEquals("認領中", text(row(left, 0), R.id.tv_status));
    }

    /**
     * Checks the length rule on the description: an empty one and an 11-character one get the same
     * rejection, while exactly 10 characters are accepted and stored unchanged.
     */
    @Test
    public void aDescriptionTakesOneToTenCharacters() {
        logIn();
        claim("YD1", "");
        assertEquals("寫貨物簡介 (最多10個字)", dialogMessage());
        dismissDialogs();
        claim("YD2", "一二三四五六七八九十一");
        assertEquals("寫貨物簡介 (最多10個字)", dialogMessage());
        // The 11-character claim is rejected before anything is stored, so the server has no
        // parcel YD2.
        assertNull(parcel("YD2"));
        dismissDialogs();
        claim("YD3", "一二三四五六七八九十");
        assertTrue(dialogMessage().startsWith("認領成功"));
        assertEquals("一二三四五六七八九十", parcel("YD3").description);
    }

    /**
     * Edits the first claimed parcel, then opens it again and deletes it, checking the server and
     * the list after each step.
     */
    @Test
    public void aClaimCanBeEditedThenDeleted() {
        logIn();
        CargoStatusActivity status = cargoStatus("2");
        View left = page(status, 0);
        tap(row(left, 0).findViewById(R.id.tv_edit));
        EditClaimActivity edit = follow(status, EditClaimActivity.class);
        assertEquals("YD3344556677", text(edit.getWindow().getDecorView(), R.id.et_num));
        // The delete link is offered when editing a claimed parcel; for a warehoused parcel it is
        // hidden, as the next test shows.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_del).getVisibility());
        type(edit, R.id.et_remark, "運動鞋");
        type(edit, R.id.et_remark2, "兩雙");
        click(edit, R.id.tv_btn);
        assertEquals("修改成功", dialogMessage());
        confirmDialog();
        assertTrue(edit.isFinishing());
        // The edit screen sends et_remark as the description and et_remark2 as the remark, so each
        // field lands in its own property on the server.
        assertEquals("運動鞋", parcel("YD3344556677").description);
        assertEquals("兩雙", parcel("YD3344556677").remark);
        // The list refreshes on its own after the edit screen finishes; the row is re-read on each
        // check because the holder can be rebound.
        waitFor(() -> text(row(left, 0), R.id.tv_description).equals("貨物簡介：運動鞋"));
        dismissDialogs();

        tap(row(left, 0).findViewById(R.id.tv_edit));
        EditClaimActivity delete = follow(status, EditClaimActivity.class);
        click(delete, R.id.tv_del);
        // Deleting asks for confirmation first; only after it is confirmed does the success
        // message follow.
        assertEquals("是否删除", dialogMessage());
        confirmDialog();
        assertEquals("刪除成功", dialogMessage());
        confirmDialog();
        assertTrue(delete.isFinishing());
        assertNull(parcel("YD3344556677"));
        // Both the list and the count in the tab title fall to zero, and the empty-state view is
        // then shown.
        waitFor(() -> rows(left) == 0 && tabTitle(status, 0).equals("認領中/未到倉貨物(0)"));
        assertEquals(View.VISIBLE, left.findViewById(R.id.tv_no_data).getVisibility());
    }

    /**
     * Opens the warehoused page, reads the third parcel, follows it to its details and edits its
     * description from there.
     */
    @Test
    public void aWarehousedParcelShowsItsDetailsAndItsDescriptionCanBeEdited() {
        logIn();
        CargoStatusActivity status = cargoStatus("1");
        // Type 1 opens the warehoused page, which is page 1.
        assertEquals(1, ((ViewPager) status.findViewById(R.id.viewPager)).getCurrentItem());
        View right = page(status, 1);
        View row = row(right, 2);
        assertEquals("運單號：YT5566778899", text(row, R.id.tv_express_number));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_no_description).getVisibility());
        // The list shows the days left, while the details show the total and the days already
        // used: 60 minus 1 stored day gives the 59 shown here.
        assertEquals("可　　存：59天", text(row, R.id.tv_express_or_store_day));
        tap(row);
        WaybillDetailsActivity details = follow(status, WaybillDetailsActivity.class);
        View shown = details.getWindow().getDecorView();
        assertEquals("運單號：YT5566778899", text(shown, R.id.tv_express_number));
        assertEquals("可　　存：60日（已存放1日）", text(shown, R.id.tv_store_day));
        // The 0.60 volume weight matches this parcel's entry in the merge totals test, where 503
        // counts 0.6 kg.
        assertEquals("體積重量：0.60", text(shown, R.id.tv_volume_weight));
        click(details, R.id.tv_btn);
        // The button on the details screen leads to merging; only the class of the started screen
        // is checked.
        started(details, MergeGoodsActivity.class);

        click(details, R.id.tv_edit);
        EditClaimActivity edit = follow(details, EditClaimActivity.class);
        // For a warehoused parcel the delete link is hidden and the waybill number cannot be
        // focused, so only the description and remark are editable.
        assertEquals(View.GONE, edit.findViewById(R.id.tv_del).getVisibility());
        assertFalse(edit.findViewById(R.id.et_num).isFocusable());
        click(edit, R.id.tv_btn);
        // Submitting with an empty description is rejected before anything is sent.
        assertEquals("請填寫貨物簡介", dialogMessage());
        dismissDialogs();
        type(edit, R.id.et_remark, "文具");
        click(edit, R.id.tv_company);
        // The courier cannot be changed here: tapping the field opens no picker, and the saved
        // courier below stays 圓通速遞.
        assertNull(ShadowDialog.getLatestDialog());
        // The button was clicked moments before, so clickAfterThrottle is used to have this second
        // click handled.
        clickAfterThrottle(edit.findViewById(R.id.tv_btn));
        assertEquals("修改成功", dialogMessage());
        confirmDialog();
        assertEquals("文具", parcel("YT5566778899").description);
        assertEquals("圓通速遞", parcel("YT5566778899").express);
        waitFor(() -> text(row(right, 2), R.id.tv_description).equals("貨物簡介：文具"));
        // Once the parcel has a description, the marker for a missing description disappears from
        // its row.
        assertEquals(View.GONE, row(right, 2).findViewById(R.id.tv_no_description).getVisibility());
    }

    /**
     * Waits until row 3 is bound, that is until the four warehoused parcels are listed, before any
     * selection is made.
     */
    private static MergeGoodsActivity mergeGoods() {
        MergeGoodsActivity merge = open(MergeGoodsActivity.class);
        row(merge.getWindow().getDecorView(), 3);
        return merge;
    }

    /**
     * Selection goes through each row's own checkbox; the select-all box under the list has the id
     * checkbox instead.
     */
    private static void select(MergeGoodsActivity merge, int i) {
        tap(row(merge.getWindow().getDecorView(), i).findViewById(R.id.check_box));
    }

    /** A figure under the list (its rows have views with the same ids). */
    private static String total(MergeGoodsActivity merge, int id) {
        // Rows reuse the ids of the figures under the list, so the count is read from the parent
        // of the select-all box and the weights from ll_tip, to avoid matching a row.
        return text(id == R.id.tv_txt ? (View) merge.findViewById(R.id.checkbox).getParent() : merge.findViewById(R.id.ll_tip), id);
    }

    @Test
    public void twoMergedParcelsGoToTheOrder() {
        logIn();
        MergeGoodsActivity merge = mergeGoods();
        select(merge, 0);
        select(merge, 1);
        assertEquals("已選2件", total(merge, R.id.tv_txt));
        click(merge, R.id.tv_btn);
        assertEquals("合併後按合計重量計費，提交後不可修改，請確認每件貨物的簡介正確。", text(dialog(), R.id.tv_txt));
        tap(dialog().findViewById(R.id.tv_btn));
        SureOrderActivity order = follow(merge, SureOrderActivity.class);
        // 501: 1.2 kg, by volume 30x20x10/5000 = 1.2; 502: 3.5 kg, by volume 40x30x20/5000 = 4.8
        assertEquals("2件貨物", text(order.getWindow().getDecorView(), R.id.tv_txt));
        // Each parcel counts its larger weight: 501 gives 1.2 and 502 gives 4.8, so 1.2 + 4.8 =
        // 6.00.
        assertEquals("6.00", text(order.getWindow().getDecorView(), R.id.tv_true_weight));
    }

    @Test
    public void mergeTotalsSumTheLargerOfWeightAndVolumeRoundedAndBilledByTheKilo() {
        logIn();
        MergeGoodsActivity merge = mergeGoods();
        select(merge, 0);
        select(merge, 2);
        // 1.2 + 0.6 (503: 0.6 kg, by volume 0.6)
        assertEquals("1.80", total(merge, R.id.tv_true_weight));
        assertEquals("2.00", total(merge, R.id.tv_weight));
        click(merge, R.id.checkbox);
        // + 4.8 (502) + 2.0 (504: 2.0 kg, by volume 1.5)
        assertEquals("已選4件", total(merge, R.id.tv_txt));
        // 1.2 + 4.8 + 0.6 + 2.0 = 8.60, which rounds up to 9.00.
        assertEquals("8.60", total(merge, R.id.tv_true_weight));
        assertEquals("9.00", total(merge, R.id.tv_weight));
        // A second press of the select-all box clears every selection, so the rounded total goes
        // back to 0.00.
        click(merge, R.id.checkbox);
        assertEquals("0.00", total(merge, R.id.tv_weight));
        click(merge, R.id.tv_btn);
        tap(dialog().findViewById(R.id.tv_btn));
        // With nothing selected, confirming the merge opens no screen.
        assertNull(shadowOf(merge).getNextStartedActivity());
    }

    @Test
    public void aParcelWithoutDescriptionAsksForOne() {
        logIn();
        MergeGoodsActivity merge = mergeGoods();
        select(merge, 2);
        click(merge, R.id.tv_btn);
        tap(dialog().findViewById(R.id.tv_btn));
        assertEquals("請填寫貨物簡介，準確的貨物簡介能加快報關及通關速度！", text(dialog(), R.id.tv_txt));
        tap(dialog().findViewById(R.id.tv_btn));
        Intent edit = started(merge, EditClaimActivity.class);
        // The edit screen gets type 2 and the parcel's bean under the key data, which here carries
        // waybill YT5566778899.
        assertEquals("2", edit.getStringExtra("type"));
        assertEquals("YT5566778899", ((CargoStatusRightBean.DataBean._$2Bean) edit.getSerializableExtra("data")).getExpress_number());

        merge = mergeGoods();
        select(merge, 0);
        select(merge, 2);
        click(merge, R.id.tv_btn);
        tap(dialog().findViewById(R.id.tv_btn));
        // When only some selected parcels lack a description the message differs, and confirming
        // it opens cargo status on page 1 rather than an edit screen.
        assertTrue(text(dialog(), R.id.tv_txt).startsWith("包含未填寫貨物簡介的包裹"));
        tap(dialog().findViewById(R.id.tv_btn));
        CargoStatusActivity status = follow(merge, CargoStatusActivity.class);
        assertEquals(1, ((ViewPager) status.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** Once the list is loaded again, the order button opens nothing: no parcel is selected. */
    private static void reloadedWithNothingSelected(MergeGoodsActivity merge) {
        // The loading dialog closes once the list has been fetched again; the checks below only
        // hold after that.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The tip with the weight figures is hidden because no selection survives the reload.
        assertEquals(View.GONE, merge.findViewById(R.id.ll_tip).getVisibility());
        // The button was pressed in the earlier step, so this click has to get past the click
        // throttle.
        clickAfterThrottle(merge.findViewById(R.id.tv_btn));
        tap(dialog().findViewById(R.id.tv_btn));
        assertNull(shadowOf(merge).getNextStartedActivity());
    }

    @Test
    public void aReloadDropsAPartialSelection() {
        logIn();
        MergeGoodsActivity merge = mergeGoods();
        select(merge, 0);
        ((SmartRefreshLayout) merge.findViewById(R.id.refreshLayout)).autoRefresh();
        reloadedWithNothingSelected(merge);
        select(merge, 1);
        // Posting this event makes the screen reload, just as the refresh did above.
        BusManager.getBus().post(new PaySucEvent(1));
        reloadedWithNothingSelected(merge);
    }

    @Test
    public void aVolumeOverAThousandKilosIsCounted() {
        logIn();
        Data.Parcel big = parcel("SF1234567890");
        big.length = big.width = big.height = 200; // 1,600.00 kg by volume
        MergeGoodsActivity merge = mergeGoods();
        click(merge, R.id.checkbox);
        // With all four selected: 1600 + 4.8 + 0.6 + 2.0 = 1607.40, so SF1234567890 is the parcel
        // that weighed 1.2 before.
        assertEquals("1607.40", total(merge, R.id.tv_true_weight));
        select(merge, 2); // 503 has no description
        // Selecting 503 again removes its 0.6: 1607.40 - 0.6 = 1606.80, and this figure reaches
        // the order screen unchanged.
        assertEquals("1606.80", total(merge, R.id.tv_true_weight));
        click(merge, R.id.tv_btn);
        tap(dialog().findViewById(R.id.tv_btn));
        SureOrderActivity order = follow(merge, SureOrderActivity.class);
        assertEquals("1606.80", text(order.getWindow().getDecorView(), R.id.tv_true_weight));
    }

    @Test
    public void anOrderedParcelLeavesTheWarehouseList() {
        logIn();
        // as SureOrderActivity orders 501 and 502
        assertEquals(100, call("addOrder", "customer_id", "1001", "weight", "6.0", "delivery", "2", "address_id", "1",
                "payment_method", "易取幣", "payment_method_id", "6", "package", "501,502", "points", "0"));
        // The answer code 100 above is what call returns when the server accepts the order.
        CargoStatusActivity status = cargoStatus("1");
        // Four warehoused parcels minus the two ordered leaves two, and 503 now comes first.
        waitFor(() -> tabTitle(status, 1).equals("已上倉貨物(2)"));
        assertEquals("運單號：YT5566778899", text(row(page(status, 1), 0), R.id.tv_express_number));
    }

    @Test
    public void orderTabsCountAndFilterTheOrders() {
        logIn();
        PaymentAndRecordsActivity records = open(PaymentAndRecordsActivity.class);
        waitFor(() -> tabTitle(records, 0).equals("全部(2)") && tabTitle(records, 2).equals("已付款(2)"));
        assertEquals("待付款", tabTitle(records, 1));
        View unpaid = page(records, 1), paid = page(records, 2);
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.tv_no_data).getVisibility());
        tap(unpaid.findViewById(R.id.tv_btn));
        // The button on the empty unpaid page leads to the claim screen.
        started(records, ClaimActivity.class);

        // sub-tabs 全部 / 待發貨 (2) / 運送中 (3-7) / 已簽收 (8) of 9002 (status 4) and 9001 (status 8)
        String[] expected = {"ET202406020002,ET202405010001", "", "ET202406020002", "ET202405010001"};
        // For each sub-tab, collects the order numbers shown and compares them with the expected
        // list; an empty expectation must show the empty-state view.
        for (int t = 0; t < 4; t++) {
            tap(item(paid.findViewById(R.id.rv_tab), t));
            StringBuilder shown = new StringBuilder();
            // substring(4) drops the first four characters of each order id label so only the
            // number itself is compared.
            for (int i = 0; i < rows(paid); i++) shown.append(i > 0 ? "," : "").append(text(row(paid, i), R.id.tv_id).substring(4));
            assertEquals(expected[t], shown.toString());
            assertEquals(expected[t].isEmpty() ? View.VISIBLE : View.GONE, paid.findViewById(R.id.tv_no_data).getVisibility());
        }
    }

    @Test
    public void aReloadOfTheOrdersShowsTheAllTabAgain() {
        logIn();
        PaymentAndRecordsActivity records = open(PaymentAndRecordsActivity.class);
        View paid = page(records, 2);
        waitFor(() -> rows(paid) == 2);
        tap(item(paid.findViewById(R.id.rv_tab), 3));
        // The last sub-tab shows only the one signed order.
        assertEquals(1, rows(paid));
        ((SmartRefreshLayout) paid.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> rows(paid) == 2);
        // The selected sub-tab has white text and the others #335184, so the colours show that the
        // first sub-tab is selected again after the refresh.
        assertEquals(Color.WHITE, ((TextView) item(paid.findViewById(R.id.rv_tab), 0).findViewById(R.id.tv_name)).getCurrentTextColor());
        assertEquals(Color.parseColor("#335184"), ((TextView) item(paid.findViewById(R.id.rv_tab), 3).findViewById(R.id.tv_name)).getCurrentTextColor());
    }

    @Test
    public void theWaybillTabOfTheMainScreenCountsOrders() {
        logIn();
        MainActivity main = open(MainActivity.class);
        waitFor(() -> tabTitle(main, 0).equals("全部(2)") && tabTitle(main, 2).equals("已付款(2)"));
        assertEquals("待付款", tabTitle(main, 1));
    }

    @Test
    public void orderRowsLinkToDetailsLogisticsAndVoucherUpload() {
        logIn();
        PaymentAndRecordsActivity records = open(PaymentAndRecordsActivity.class);
        View transit = row(page(records, 0), 0), signed = row(page(records, 0), 1);
        assertEquals("/運輸中", text(transit, R.id.tv_status_name));
        // The logistics link is hidden for the signed order, since it is no longer travelling.
        assertEquals(View.GONE, signed.findViewById(R.id.tv_query_logistics).getVisibility());
        tap(transit);
        assertEquals("9002", started(records, OrderDetailsActivity.class).getStringExtra("order_id"));
        tap(transit.findViewById(R.id.tv_query_logistics));
        assertEquals("ET202406020002", started(records, LogisticsDetailsActivity.class).getStringExtra("num"));
        assertEquals("上傳付款憑證", text(signed, R.id.tv_up_img));
        tap(signed.findViewById(R.id.tv_up_img));
        assertEquals("9001", started(records, CertUpLoadActivity.class).getStringExtra("order_id"));
    }

    @Test
    public void aVoucherPhotoOpensThePreviewOnceStorageIsAllowed() {
        logIn();
        // The image address points at the test server's own port, so the picture is served
        // locally.
        assertEquals(100, call("certImg", "customer_id", "1001", "order_id", "9001", "img", "http://127.0.0.1:" + server.port() + "/files/banner1.png"));
        PaymentAndRecordsActivity records = open(PaymentAndRecordsActivity.class);
        View signed = row(page(records, 0), 1);
        // With a voucher attached the link changes from uploading to editing.
        assertEquals("編輯付款憑證", text(signed, R.id.tv_up_img));
        tap(((ViewGroup) signed.findViewById(R.id.photoLayout)).getChildAt(0));
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(storage[0], shadowOf(records).getLastRequestedPermission().requestedPermissions[0]);
        // Drains any start queued so far, so that the check after the denial sees only what the
        // denial caused.
        shadowOf(records).getNextStartedActivity();
        // Calls the permission callback by hand with request code 1, as Robolectric does not
        // answer permission requests on its own.
        records.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("您拒絕了「圖片預覽」所需要的相關權限!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(records).getNextStartedActivity());

        // The permission is granted to the application as well, so a check made by the screen
        // after the callback also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        records.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        started(records, BGAPhotoPreviewActivity.class);
    }
}
