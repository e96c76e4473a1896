/*
 * Drives the address, choice, pick-up station, warehouse and freight estimate screens against the
 * local API server that ApiTest starts fresh for each test. It checks both what the screens show
 * and what the server's demo account holds afterwards. The tests expect the account to start with
 * three addresses, ids 1 to 3. The private helpers here find list rows, read their text and tap
 * picker options, and every wait goes through the inherited waitFor, which runs the main looper
 * where network answers arrive.
 */
package com.easy.take;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easy.take.activity.AddressActivity;
import com.easy.take.activity.ChangeAddressActivity;
import com.easy.take.activity.FreightTrialActivity;
import com.easy.take.activity.NewAddressActivity;
import com.easy.take.activity.PickUpStationActivity;
import com.easy.take.activity.TransferStationAddressActivity;
import com.easy.take.entity.AddressBean;
import com.easy.take.utils.PreferencesUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Data;

public class AddressTest extends ApiTest {

    /**
     * Looks an address up in the server's demo account by id, returning null once it has been
     * deleted. The tests read these records, and also write them directly to change what the next
     * reload returns.
     */
    private Data.Address address(int id) {
        for (Data.Address a : server.account(DEMO_EMAIL).addresses) if (a.id == id) return a;
        return null;
    }

    /**
     * The address list, the choice list and the station list all use this same RecyclerView id, so
     * one helper serves them all.
     */
    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rv_contentFastLib);
    }

    /** Waits until the list holds this many rows. */
    private static void rows(Activity activity, int count) {
        // Fails through waitFor's timeout unless the count reaches exactly this value, so it also
        // checks where the list settles.
        waitFor(() -> list(activity).getAdapter().getItemCount() == count);
    }

    /** The row at this position, scrolled into view. */
    private static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        // Scrolling first makes the RecyclerView bind the row, because a view holder exists only
        // for positions that are laid out.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the option with this label in the picker that is showing. */
    private static void pick(String label) {
        // A one-element array lets the lambda hand the found view out, since a lambda can only
        // capture effectively final locals.
        View[] option = new View[1];
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the newest dialog is searched, and only while it is showing, so a picker that
            // closed after the previous pick is not matched again.
            option[0] = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), label) : null;
            return option[0] != null;
        });
        option[0].performClick();
    }

    /**
     * Searches the view tree depth first for the first TextView whose text equals the label
     * exactly, and returns null when none matches. Buttons extend TextView, so they match too.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        return null;
    }

    private static void pause() {
        try {
            Thread.sleep(1100); // the screens drop a second click within a second
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the jobs

    @Test
    public void anAddedAddressAppearsWhenTheListResumes() {
        logIn();
        // Built directly, rather than through open, so the test keeps the controller for the pause
        // and resume at the end.
        ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class).setup().visible();
        AddressActivity list = controller.get();
        rows(list, 3);
        click(list, R.id.ll_add_address);
        // The add button starts the form instead of changing this screen, so its intent is read
        // from the shadow and replayed through open. Type 1 is used here, while editForm passes 0
        // for editing.
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals("1", add.getStringExtra("type"));

        NewAddressActivity form = open(NewAddressActivity.class, add);
        type(form, R.id.et_name, "何美玲");
        type(form, R.id.et_phone, "93334444");
        type(form, R.id.et_detailed_address, "彌敦道1號");
        click(form, R.id.tv_category);
        pick("工商業區");
        click(form, R.id.tv_zone);
        pick("九龍");
        click(form, R.id.tv_area);
        pick("油尖旺區");
        click(form, R.id.tv_btn);
        assertEquals("已成功添加新地址", dialogMessage());
        confirmDialog();
        // Confirming the success dialog closes the form.
        assertTrue(form.isFinishing());
        // The new address takes the next id, 4. Region 105 and category 2 are the values the
        // server stored for the options picked above.
        Data.Address added = address(4);
        assertEquals(105, added.region);
        assertEquals(2, added.category);

        // The list reloads on resume, so the fourth row appears only after this step.
        controller.pause().resume();
        rows(list, 4);
        // The row's address line joins zone, area and detail, separated by single spaces.
        assertEquals("九龍 油尖旺區 彌敦道1號", text(row(list, 3), R.id.tv_address));
    }

    @Test
    public void setDefaultMovesTheOnlyDefault() {
        logIn();
        AddressActivity list = open(AddressActivity.class);
        rows(list, 3);
        // Row 2 hides its default toggle and shows the review label in its place.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.img).getVisibility());
        assertEquals("審核中", text(row(list, 2), R.id.tv_txt));
        row(list, 1).findViewById(R.id.img).performClick();
        // Tapping row 1's toggle makes address 2 the default on the server and clears address 1,
        // which leaves a single default.
        waitFor(() -> address(2).default_address == 1);
        assertEquals(0, address(1).default_address);
        // The row repaints only after the server answers, so the colour is waited for rather than
        // read at once. The new default row and the former one must then show 0xFFE83014 and
        // 0xFF999999 respectively.
        waitFor(() -> ((TextView) row(list, 1).findViewById(R.id.tv_txt)).getCurrentTextColor() == 0xFFE83014);
        assertEquals(0xFF999999, ((TextView) row(list, 0).findViewById(R.id.tv_txt)).getCurrentTextColor());
    }

    @Test
    public void aReloadedRowDropsTheReviewLabelAndRemarks() {
        logIn();
        ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class).setup().visible();
        AddressActivity list = controller.get();
        rows(list, 3);
        // Row 2 starts with a non-empty nested remarks list.
        RecyclerView remarks = row(list, 2).findViewById(R.id.rv_child);
        assertTrue(remarks.getAdapter().getItemCount() > 0);
        // The server's record is changed in place, so only the reload triggered by the resume can
        // bring the new status and region to the row.
        address(3).status = 2;
        address(3).region = 108;
        controller.pause().resume();
        // A change in the address line shows that the reload has reached this row, so the label
        // and the nested list are checked only after it.
        waitFor(() -> text(row(list, 2), R.id.tv_address).startsWith("九龍"));
        assertEquals("默認地址", text(row(list, 2), R.id.tv_txt));
        RecyclerView child = row(list, 2).findViewById(R.id.rv_child);
        // The check accepts a nested list that has no adapter as well as one that is empty.
        assertTrue(child.getAdapter() == null || child.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aConfirmedDeleteRemovesTheRow() {
        logIn();
        AddressActivity list = open(AddressActivity.class);
        rows(list, 3);
        // Deleting row 1 removes address 2. The former row 2 then moves up, so row 1 shows the
        // third address's name.
        row(list, 1).findViewById(R.id.tv_del).performClick();
        assertEquals("刪除該地址？", dialogMessage());
        confirmDialog();
        rows(list, 2);
        assertNull(address(2));
        assertEquals("陳小明", text(row(list, 1), R.id.tv_name));
    }

    /** The form in edit mode for address 1. */
    private static NewAddressActivity editForm() {
        // The extras describe address 1, with type 0 for edit mode. Every value is passed as a
        // string, including the area code and the id.
        Intent intent = new Intent().putExtra("type", "0").putExtra("name", "陳大文").putExtra("zone", "九龍")
                .putExtra("address", "觀塘道123號10樓A室").putExtra("phone", "91234567").putExtra("area_code", "108")
                .putExtra("address_id", "1");
        return open(NewAddressActivity.class, intent);
    }

    @Test
    public void editModeDeletesThroughTheLegacyForm() {
        logIn();
        NewAddressActivity form = editForm();
        assertEquals("觀塘道123號10樓A室", text(form.getWindow().getDecorView(), R.id.et_detailed_address));
        // The edit form's delete asks for its own confirmation and, on success, finishes the
        // screen and shows a toast.
        click(form, R.id.ll_del);
        assertEquals("確定刪除該地址？", dialogMessage());
        confirmDialog();
        // The form finishes only after the server answers, hence a wait rather than a direct
        // check.
        waitFor(form::isFinishing);
        assertEquals("成功刪除地址", ShadowToast.getTextOfLatestToast());
        assertNull(address(1));
    }

    @Test
    public void editModeSavesTheEditedAddress() {
        logIn();
        NewAddressActivity form = editForm();
        type(form, R.id.et_detailed_address, "觀塘道125號");
        click(form, R.id.tv_category);
        pick("住宅");
        click(form, R.id.tv_zone);
        pick("九龍");
        click(form, R.id.tv_area);
        pick("觀塘區");
        click(form, R.id.tv_btn);
        assertEquals("已成功修改地址", dialogMessage());
        // The saved detail is read back from the server's record for address 1.
        assertEquals("觀塘道125號", address(1).address);
    }

    @Test
    public void aDeliveryAddressIsChosenAndMarked() {
        logIn();
        ChangeAddressActivity choose = open(ChangeAddressActivity.class);
        rows(choose, 2); // approved addresses only
        // Tapping a row chooses it: the screen finishes, stores the chosen id under the address
        // preference, and returns the row's bean as its result. Row 1 here is address 2.
        row(choose, 1).performClick();
        assertTrue(choose.isFinishing());
        assertEquals(2, PreferencesUtil.getInt(choose, "address"));
        AddressBean.DataBean bean = (AddressBean.DataBean) shadowOf(choose).getResultIntent().getSerializableExtra("bean");
        assertEquals("軒尼詩道200號5樓", bean.getAddress());

        // A second instance checks the link to the full address list, which is found by its label.
        ChangeAddressActivity again = open(ChangeAddressActivity.class);
        rows(again, 2);
        find(again.getWindow().getDecorView(), "我的地址").performClick();
        assertEquals(AddressActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefreshedChoiceListShowsTheAddButtonOnlyWhenEmpty() {
        logIn();
        ChangeAddressActivity choose = open(ChangeAddressActivity.class);
        rows(choose, 2);
        // The account's list is copied and then emptied on the server, so the same records can be
        // put back afterwards.
        List<Data.Address> kept = new ArrayList<>(server.account(DEMO_EMAIL).addresses);
        server.account(DEMO_EMAIL).addresses.clear();
        ((SmartRefreshLayout) choose.findViewById(R.id.smartLayout_rootFastLib)).autoRefresh();
        rows(choose, 0);
        // With no rows the add button shows. After the refill, the no-data view is hidden again.
        assertEquals(View.VISIBLE, choose.findViewById(R.id.tv_add_address).getVisibility());
        server.account(DEMO_EMAIL).addresses.addAll(kept);
        ((SmartRefreshLayout) choose.findViewById(R.id.smartLayout_rootFastLib)).autoRefresh();
        rows(choose, 2);
        assertEquals(View.GONE, choose.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void stationsFollowAreaAndSearchAndOneIsMadeDefault() {
        logIn();
        // Opened with type 1, unlike the guest case below, which passes 0.
        PickUpStationActivity stations = open(PickUpStationActivity.class, new Intent().putExtra("type", "1"));
        click(stations, R.id.tv_zone);
        pick("九龍");
        click(stations, R.id.tv_zone_2);
        pick("觀塘區");
        // Zone and district narrow the stations to two, and the search text alone narrows them to
        // one, with no button pressed.
        rows(stations, 2);
        type(stations, R.id.et_search, "藍田");
        rows(stations, 1);
        assertEquals("觀塘 · 藍田自提點", text(row(stations, 0), R.id.tv_region));
        // Tapping a station asks whether to make it the default, and confirming stores station 2
        // on the account.
        row(stations, 0).performClick();
        assertEquals("將當前選擇地址設置為默認地址", dialogMessage());
        confirmDialog();
        waitFor(() -> server.account(DEMO_EMAIL).station == 2);
    }

    @Test
    public void aGuestSeesTheStationsReadOnly() {
        PickUpStationActivity stations = open(PickUpStationActivity.class, new Intent().putExtra("type", "0")); // as the home tile
        click(stations, R.id.tv_zone);
        pick("新界");
        click(stations, R.id.tv_zone_2);
        pick("沙田區");
        rows(stations, 1);
        // For a guest the row's toggle is hidden and a tap opens no confirm dialog, so the newest
        // alert is still the loading dialog.
        assertEquals(View.GONE, row(stations, 0).findViewById(R.id.img).getVisibility());
        row(stations, 0).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); // the loading one only
        // Changing the zone afterwards still reloads and filters, so the read-only mode only
        // prevents choosing a station.
        click(stations, R.id.tv_zone);
        pick("九龍");
        click(stations, R.id.tv_zone_2);
        pick("觀塘區");
        rows(stations, 2);
        type(stations, R.id.et_search, "藍田");
        rows(stations, 1);
    }

    @Test
    public void aWarehouseFieldIsCopied() {
        logIn();
        TransferStationAddressActivity station = open(TransferStationAddressActivity.class);
        TextView address = station.findViewById(R.id.tv_address);
        // The warehouse address arrives from the server, so it is waited for before the fields are
        // checked.
        waitFor(() -> "福永街道福海工業區A棟1樓易取倉".equals(address.getText().toString()));
        assertEquals("易取集運(寶安倉) 1001", text(station.getWindow().getDecorView(), R.id.tv_name));
        // Copy puts the exact address text on the clipboard and confirms with a dialog.
        click(station, R.id.tv_copy_address);
        assertEquals("複製成功", dialogMessage());
        ClipboardManager clipboard = (ClipboardManager) station.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("福永街道福海工業區A棟1樓易取倉", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anEstimateIsShownAndCleared() {
        logIn();
        FreightTrialActivity trial = open(FreightTrialActivity.class);
        click(trial, R.id.tv_ck);
        pick("深圳寶安倉");
        click(trial, R.id.tv_zone1);
        pick("新界");
        click(trial, R.id.tv_zone2);
        pick("離島區");
        click(trial, R.id.img_ps);
        click(trial, R.id.img_zz);
        type(trial, R.id.et_weight, "2.3");
        click(trial, R.id.tv_btn);
        // The total fills in after the button returns, so it is waited for below.
        TextView total = trial.findViewById(R.id.tv_num);
        waitFor(() -> "HK$ 89.00".equals(total.getText().toString())); // 3 kg delivered: 35 + 2 x 12, 30 for the area
        // Clearing resets the total and also empties the warehouse choice.
        click(trial, R.id.tv_clean);
        assertEquals("HK$ 0.00", total.getText().toString());
        assertEquals("", text(trial.getWindow().getDecorView(), R.id.tv_ck));
    }

    // ---- the rules behind them

    @Test
    public void missingFieldsAreAskedForInTheFormsOrder() {
        logIn();
        // A new-address form with only the phone filled. Each submit names the first missing field
        // in form order, so the name is asked for first.
        NewAddressActivity form = open(NewAddressActivity.class, new Intent().putExtra("type", "1"));
        type(form, R.id.et_phone, "93334444");
        click(form, R.id.tv_btn);
        assertEquals("填寫中文全名", dialogMessage());
        // Resetting the shadows drops the old dialog, so the next dialogMessage cannot return the
        // same message again.
        dismissDialogs();
        type(form, R.id.et_name, "何美玲");
        click(form, R.id.tv_category);
        pick("住宅");
        // Submit clicks less than a second apart are dropped, so each retry waits first.
        pause();
        click(form, R.id.tv_btn);
        // With the name and category set, the zone is the next missing field.
        assertEquals("請選擇區域", dialogMessage());
        dismissDialogs();
        click(form, R.id.tv_zone);
        pick("香港島");
        click(form, R.id.tv_area);
        pick("灣仔區");
        pause();
        click(form, R.id.tv_btn);
        assertEquals("填寫中文詳細地址", dialogMessage());
        // None of the failed submits reached the server, since the account still holds its three
        // addresses.
        assertEquals(3, server.account(DEMO_EMAIL).addresses.size());
    }
}
