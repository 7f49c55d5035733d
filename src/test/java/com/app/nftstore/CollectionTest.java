/*
 * Drives the Dashboard's collection screens against the local server: the Collections list, the
 * Scan setup picker, the Scan screen fed either with camera frames or with a typed serial, and
 * Statistics. Each test starts from dashboard() and switches tabs through the bottom bar. Helpers
 * lay out rows, find a dialog by a view it holds, type into the picker's search box and build
 * camera frames. Counts such as three collections, five items or a scan total of four come from
 * the server's data and from check-ins made earlier in the same test. answering and waiting check
 * that progress dialogs close when a reply lacks the expected fields.
 */
package com.app.nftstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nftstore.activities.DashboardActivity;
import com.app.nftstore.fragments.ScanFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.TimeZone;

/** Collections, scan setup, scan, statistics. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest extends AppTestBase {

    /**
     * Works like the base class's text, but searches inside a given view, such as a row or a
     * sheet, instead of a whole activity.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the drawable was created from, so the selected bottom-tab icon can be
     * compared with R.drawable values.
     */
    private static int drawableOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks a bottom-bar icon and returns the root view of the fragment the container then holds;
     * shown idles first, so the switch has been committed.
     */
    private View tab(DashboardActivity dashboard, int tab) {
        dashboard.findViewById(tab).performClick();
        return shown(dashboard).getView();
    }

    /** The Scan screen for a collection, as Scan setup and Collections open it. */
    private ScanFragment scan(DashboardActivity dashboard, String name, String slug) {
        // Grants the camera permission and registers one back-facing camera at id 0 before the
        // fragment starts, so the scanner finds a camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Bundle bundle = new Bundle();
        bundle.putString("col_name", name);
        bundle.putString("col_slug", slug);
        // Opens the fragment directly with the same name and slug arguments that the setup screen
        // and the Collections list pass.
        dashboard.replaceFragmentandAddToStackWithArg(R.id.container, new ScanFragment(), false, bundle);
        return (ScanFragment) shown(dashboard);
    }

    /** The latest dialog shown that holds the view. */
    private static View sheetWith(int id) {
        // Walks the dialogs from newest to oldest, so the most recent sheet holding the id wins;
        // returns null when no shown dialog holds it.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            View view = ShadowDialog.getShownDialogs().get(i).findViewById(id);
            if (view != null) {
                // Returns the root view, so callers can also look up the other views in the same
                // sheet.
                return view.getRootView();
            }
        }
        return null;
    }

    /** Types into the picker dialog's search box and picks the first row left. */
    private static void pick(String typed, int expectedRows) throws Exception {
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView rows = picker.findViewById(R.id.recycleView_collec);
        ((EditText) picker.findViewById(R.id.edit_dropdown_collection)).setText(typed);
        await(() -> rows.getAdapter().getItemCount() == expectedRows);
        // row lays out the list, so the first remaining row can be clicked.
        row(rows, 0).performClick();
    }

    /** A camera preview frame (NV21) that shows the code. */
    private static byte[] frameShowing(String code) throws Exception {
        // Encodes the code as a 400x400 QR matrix, which the loop places at x 120 to 519 and y 40
        // to 439 of a 640x480 frame.
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 400, 400);
        // NV21 holds a full-size luma plane followed by a half-size chroma plane: 307200 luma
        // bytes plus 153600 chroma bytes make 460800.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                boolean dark = x >= 120 && x < 520 && y >= 40 && y < 440 && qr.get(x - 120, y - 40);
                // Writes only the luma plane, 0 for a dark module and 255 elsewhere; the chroma
                // bytes stay 0, and only the luma plane carries the code.
                frame[y * 640 + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void collectionsListTheStoresCollectionsAndScanOpensScanScreen() throws Exception {
        DashboardActivity dashboard = dashboard();
        View screen = tab(dashboard, R.id.image_bottom_collection);
        assertEquals(R.drawable.albums_on, drawableOf(dashboard.findViewById(R.id.image_bottom_collection)));
        RecyclerView list = screen.findViewById(R.id.rv_collections);
        // Waits for the adapter to exist and to hold three rows, because the list fills only after
        // the collections reply has arrived.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        View rock = row(list, 1);
        assertEquals("Rock 'n' Roll Passes", text(rock, R.id.tv_name));
        // tv_contact shows a shortened value, with four dots between its head and tail.
        assertEquals("0xa943....855", text(rock, R.id.tv_contact));
        assertEquals("polygon", text(rock, R.id.tv_blockchain));
        assertEquals("Downtown Gallery", text(rock, R.id.tv_created_name));
        // Tapping the right-hand area opens an AlertDialog, whose message must equal the row's
        // description text.
        rock.findViewById(R.id.llout_right).performClick();
        AlertDialog description = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text(rock, R.id.tv_des), ((TextView) description.findViewById(android.R.id.message)).getText().toString());
        description.dismiss();
        // The row's Scan button opens ScanFragment with that collection's slug and puts the
        // collection name in the title bar.
        rock.findViewById(R.id.btn_scan).performClick();
        ScanFragment scan = (ScanFragment) shown(dashboard);
        assertEquals("rock-n-roll-passes", scan.getArguments().getString("col_slug"));
        assertEquals("Collection name: Rock 'n' Roll Passes", AppTestBase.text(dashboard, R.id.text_title));
    }

    @Test
    public void scanSetupPicksCollectionFromFilteredPickerAndOpensScan() throws Exception {
        DashboardActivity dashboard = dashboard();
        View screen = tab(dashboard, R.id.image_bottom_scan);
        screen.findViewById(R.id.btn_search).performClick();
        // Before a collection is chosen, Search only shows a toast and does not open the Scan
        // screen.
        assertEquals("Choose Collection First", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.edit_dropdown_collection).performClick();
        // The picker opens only after the collections request has returned, so the test waits
        // until the latest dialog holds the list.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recycleView_collec) != null);
        pick("rock 'N'", 1);
        assertEquals("Rock 'n' Roll Passes", ((EditText) screen.findViewById(R.id.edit_dropdown_collection)).getText().toString());
        // Picking also fetches that collection's statistics; a total item count of 5 in the
        // session shows that reply has been handled.
        await(() -> session.getTotalItem().equals("5"));
        assertEquals("Rock 'n' Roll Passes", session.getCollName());

        screen.findViewById(R.id.btn_search).performClick();
        ScanFragment scan = (ScanFragment) shown(dashboard);
        assertEquals("Rock 'n' Roll Passes", scan.getArguments().getString("col_name"));
        assertEquals("rock-n-roll-passes", scan.getArguments().getString("col_slug"));
    }

    @Test
    public void scanSetupStopsWaitingWhenAnswersLackData() throws Exception {
        DashboardActivity dashboard = dashboard();
        View screen = tab(dashboard, R.id.image_bottom_scan);
        // The Dashboard has already loaded from the real server; now the dropdown returns one
        // collection and every other path returns {}, which has no data.
        answering(Map.of("/api/collections/dropdown", "{\"data\":{\"dataList\":[{\"name\":\"City Lights\",\"slug\":\"city-lights\"}]}}"));
        screen.findViewById(R.id.edit_dropdown_collection).performClick();
        // Waits both for the picker list and for any progress dialog to close.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recycleView_collec) != null && !waiting());
        pick("city", 1);
        // Picking starts the statistics request. Its {} reply lacks data, yet the progress dialog
        // must be up right after the click and must still close.
        assertTrue(waiting());
        await(() -> !waiting());

        // Now the dropdown itself answers {}, and opening the picker must still show the progress
        // dialog and then close it.
        answering(Map.of());
        screen.findViewById(R.id.edit_dropdown_collection).performClick();
        assertTrue(waiting());
        await(() -> !waiting());
    }

    @Test
    public void scanFromCameraChecksInOnceAndShowsDetails() throws Exception {
        // UTC fixes the time zone, so the hours and dates shown in the details below come out the
        // same on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        DashboardActivity dashboard = dashboard();
        ScanFragment scan = scan(dashboard, "Rock 'n' Roll Passes", "rock-n-roll-passes");
        // Reads the Camera that the fragment's scanner opened, so preview frames can be fed in
        // through its shadow.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scan, "codeScanner"), "camera");

        // A frame showing SN-POL-0003 sets off a check-in; the session's scan total reaching 4
        // shows that the reply was handled.
        shadowOf(camera).invokePreviewCallback(frameShowing("SN-POL-0003"));
        await(() -> session.getTotalScan().equals("4"));
        assertEquals("Item checked in successfully", ShadowToast.getTextOfLatestToast());
        View result = sheetWith(R.id.btn_view_details);

        ShadowToast.reset();
        // Feeds the same code again, then waits 300 ms and idles; no toast may appear, so a
        // repeated decode is not sent a second time.
        shadowOf(camera).invokePreviewCallback(frameShowing("SN-POL-0003"));
        Thread.sleep(300);
        shown(dashboard);
        assertEquals("the same code is sent once", 0, ShadowToast.shownToastCount());

        // View details on the result sheet loads the item and opens a second sheet with the token,
        // price and event fields.
        result.findViewById(R.id.btn_view_details).performClick();
        await(() -> sheetWith(R.id.tv_token_id) != null);
        View details = sheetWith(R.id.tv_token_id);
        assertEquals("203", text(details, R.id.tv_token_id));
        assertEquals("MATIC 0.02", text(details, R.id.tv_eth_price));
        assertEquals("$ 65.00", text(details, R.id.tv_dollar_price));
        assertEquals("State : Transferred", text(details, R.id.tv_state));
        assertEquals("Rock 'n' Roll Passes", text(details, R.id.tv_collection_name));
        // The date is split across fields: month and ordinal day on two lines, then year and
        // weekday, with hours in 12-hour form.
        assertEquals("March\n03rd", text(details, R.id.tv_start_mont));
        assertEquals("2026 Tue", text(details, R.id.tv_start_year));
        assertEquals("06 PM", text(details, R.id.tv_start_time));
        assertEquals("11 PM", text(details, R.id.tv_end_time));
        RecyclerView grid = details.findViewById(R.id.recycle_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertTrue(grid.getAdapter().getItemCount() > 0);
    }

    @Test
    public void scanTypedSerialRefusesBlankAndUnknownAndShowsChainWithoutDates() throws Exception {
        DashboardActivity dashboard = dashboard();
        View screen = scan(dashboard, "City Lights", "city-lights").getView();
        EditText serial = screen.findViewById(R.id.edit_serial_numb);
        // With an empty serial only the field error is set and no request is made, so no toast is
        // shown.
        screen.findViewById(R.id.btn_checked_in).performClick();
        assertNotNull(serial.getError());
        assertEquals(0, ShadowToast.shownToastCount());

        serial.setText("SN-NOPE-0000");
        screen.findViewById(R.id.btn_checked_in).performClick();
        // The toast appears only once the server's reply comes back.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No item found for serial number SN-NOPE-0000", ShadowToast.getTextOfLatestToast());

        serial.setText("SN-ETH-0003");
        screen.findViewById(R.id.btn_checked_in).performClick();
        // Statistics shows City Lights starting with 1 scan, so one successful check-in makes the
        // session total 2.
        await(() -> session.getTotalScan().equals("2"));
        sheetWith(R.id.btn_view_details).findViewById(R.id.btn_view_details).performClick();
        await(() -> sheetWith(R.id.tv_token_id) != null);
        View details = sheetWith(R.id.tv_token_id);
        assertEquals("ETH 0.25", text(details, R.id.tv_eth_price));
        // For this item the whole date block is gone, while the ETH price still shows.
        assertEquals(View.GONE, details.findViewById(R.id.llout_date).getVisibility());
    }

    @Test
    public void statisticsShowsFirstCollectionThenPickedOneAndDate() throws Exception {
        DashboardActivity dashboard = dashboard();
        View screen = tab(dashboard, R.id.image_bottom_stats);
        // Statistics opens on the first collection; waiting for 4 total items makes sure all its
        // fields have been filled.
        await(() -> text(screen, R.id.tv_total_item).equals("4"));
        assertEquals("City Lights", text(screen, R.id.tv_collection));
        assertEquals("1", text(screen, R.id.tv_total_scan));
        assertEquals("3", text(screen, R.id.tv_total_collection));
        // The scanned bar's 25 matches 1 scan out of 4 items, and the other bars are checked at 75
        // and 50.
        assertEquals(75, ((ProgressBar) screen.findViewById(R.id.progress_bar_total_sold)).getProgress());
        assertEquals(50, ((ProgressBar) screen.findViewById(R.id.progress_bar_checkin)).getProgress());
        assertEquals(25, ((ProgressBar) screen.findViewById(R.id.progress_bar_scanned)).getProgress());

        screen.findViewById(R.id.tv_collection).performClick();
        pick("vault", 1);
        // Empty Vault has zero items, and with it the sold bar reads 0.
        await(() -> text(screen, R.id.tv_total_item).equals("0"));
        assertEquals("Empty Vault", text(screen, R.id.tv_collection));
        assertEquals(0, ((ProgressBar) screen.findViewById(R.id.progress_bar_total_sold)).getProgress());

        screen.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 2 means March; the label shows 05/03/2026, day
        // before month.
        picker.updateDate(2026, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> text(screen, R.id.tv_date).equals("05/03/2026"));
    }

    @Test
    public void statisticsLabelDoesNothingWhenAnswerHasNoList() throws Exception {
        DashboardActivity dashboard = dashboard();
        // Set before the tab opens, so the Statistics screen's own dropdown request gets data with
        // no dataList.
        answering(Map.of("/api/collections/dropdown", "{\"data\":{}}"));
        View screen = tab(dashboard, R.id.image_bottom_stats);
        await(() -> !waiting());
        // Counts the dialogs shown, then checks that tapping the collection label adds none, since
        // there is no list to pick from.
        int dialogs = ShadowDialog.getShownDialogs().size();
        screen.findViewById(R.id.tv_collection).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
