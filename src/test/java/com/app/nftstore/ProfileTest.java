/*
 * Checks the Home, My Profile, Edit Profile and Change Password screens of the Dashboard against
 * the local server. Screens are reached by clicking views in whichever fragment is shown, and back
 * presses return to the screen before. The test builds each activity that the app starts for a
 * result, such as places search, camera, gallery or cropper, and feeds its result back through
 * Robolectric's shadow, so the flow carries on as it would on a device. Outcomes are read from
 * fields, the session and toasts, and the password test logs in again with the new password.
 */
package com.app.nftstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.app.nftstore.activities.DashboardActivity;
import com.app.nftstore.fragments.ChangePassFragment;
import com.app.nftstore.fragments.CollectionsFragment;
import com.app.nftstore.fragments.EditProfileFragment;
import com.app.nftstore.fragments.HomeFragment;
import com.app.nftstore.fragments.MyProfileFragment;
import com.app.nftstore.fragments.ScanItemsFragment;
import com.app.nftstore.fragments.StatisticsFragment;
import com.app.nftstore.network.APIService;
import com.app.nftstore.utils.CommonMethod;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;

/** Home, my profile, edit profile, change password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {

    /**
     * Each id is looked up in the fragment shown at that moment, so one chain of clicks can cross
     * screens; returns the root view of the last screen.
     */
    private View open(DashboardActivity dashboard, int... clicks) {
        for (int id : clicks) {
            shown(dashboard).getView().findViewById(id).performClick();
        }
        return shown(dashboard).getView();
    }

    private static String field(View screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /** Plays the host: the activity that the app started for a result answers it. */
    private static <T extends Activity> void answer(DashboardActivity dashboard, Class<T> type, Consumer<T> user) {
        // Takes the Dashboard's most recent start-for-result and checks that it targets the
        // expected activity.
        ShadowActivity.IntentForResult started = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // Builds that activity from the same intent, then lets the test act inside it, for example
        // by typing a search and picking a row.
        T activity = Robolectric.buildActivity(type, started.intent).setup().get();
        user.accept(activity);
        // Hands the activity's result code and intent back to the Dashboard, matched with the
        // original request, as onActivityResult would receive them.
        shadowOf(dashboard).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    @Test
    public void homeGreetsFetchesAndCachesStatisticsAndOpensCards() throws Exception {
        DashboardActivity dashboard = dashboard();
        // The greeting joins the first and last names taken from the login reply.
        assertEquals("Welcome, Alex Morgan", text(dashboard, R.id.text_title));
        View home = shown(dashboard).getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.coll_stats).getVisibility());
        // Home shows the first collection's stats: its name, 3 collections, 1 scanned and 4 items,
        // and the same 4 is stored as the session's total item count.
        assertTrue(texts(home).startsWith("City Lights | Collections | 3 | Scanned | 1 | Items | 4 | "));
        assertEquals("4", session.getTotalItem());

        // After 40 is written into the session, reopening Home shows 40 right away, so Home
        // displays the session value first.
        session.setTotalItem("40");
        dashboard.findViewById(R.id.image_bottom_home).performClick();
        assertTrue("the cache is shown", texts(shown(dashboard).getView()).contains("Items | 40 | "));

        // Pairs each Home card with the fragment it opens; back must return to Home every time.
        Class<?>[] screens = {MyProfileFragment.class, ScanItemsFragment.class, CollectionsFragment.class, StatisticsFragment.class};
        int[] cards = {R.id.rlout_profile, R.id.rlout_scan, R.id.rlout_collections, R.id.rlout_stats};
        for (int i = 0; i < cards.length; i++) {
            open(dashboard, cards[i]);
            assertEquals(screens[i], shown(dashboard).getClass());
            dashboard.onBackPressed();
            assertTrue(shown(dashboard) instanceof HomeFragment);
        }
    }

    @Test
    public void myProfileShowsSessionAndLinks() throws Exception {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.image_settings).performClick();
        View profile = shown(dashboard).getView();
        // The profile shows the name, the email and the mobile that loggedIn stored, in that
        // order.
        assertTrue(texts(profile).startsWith("Alex Morgan | " + EMAIL + " | +1 555 0100 | "));
        open(dashboard, R.id.btn_edit_profile);
        assertTrue(shown(dashboard) instanceof EditProfileFragment);
        dashboard.onBackPressed();
        open(dashboard, R.id.tv_change_pass);
        assertTrue(shown(dashboard) instanceof ChangePassFragment);
        dashboard.onBackPressed();
        // Logout shows a confirmation dialog, and the test dismisses it without confirming.
        open(dashboard, R.id.btn_logout);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // The top-bar back icon leads to Home.
        dashboard.findViewById(R.id.image_back).performClick();
        assertTrue(shown(dashboard) instanceof HomeFragment);
    }

    @Test
    public void editProfileSavesPlaceAndCroppedCameraPhoto() throws Exception {
        // The camera permission is granted before the Dashboard opens, so choosing Camera goes
        // straight to capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.image_settings).performClick();
        View form = open(dashboard, R.id.btn_edit_profile);
        assertEquals("Alex", field(form, R.id.edit_first_name));

        form.findViewById(R.id.edit_city).performClick();
        // The places screen is used as a person would use it: typing "empire" leaves one result,
        // and picking it fills the form.
        answer(dashboard, AutocompleteActivity.class, places -> {
            places.searchBox.setText("empire");
            assertEquals(1, places.results.getCount());
            shadowOf(places.results).performItemClick(0);
        });
        // The place's parts fill separate fields, and the county-level part goes into the city
        // field.
        assertEquals("20 W 34th St., New York, NY 10001, USA", field(form, R.id.edit_address));
        assertEquals("10001", field(form, R.id.edit_zip));
        assertEquals("New York", field(form, R.id.edit_state));
        assertEquals("New York County", field(form, R.id.edit_city));
        assertEquals("US", field(form, R.id.edit_country));

        form.findViewById(R.id.image_profile).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the choice dialog starts ACTION_IMAGE_CAPTURE for a file the app has created.
        shadowOf(choice.getListView()).performItemClick(0);
        ShadowActivity.IntentForResult capture = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The app created the photo file before starting capture; the test writes a real PNG over
        // the first file in external Pictures, as a camera would.
        File[] photos = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        Files.copy(Paths.get("stubs/server/images/user-jamie.png"), photos[0].toPath(), StandardCopyOption.REPLACE_EXISTING);
        // RESULT_OK with no data is what a camera that wrote to the given file returns; the app
        // then starts the cropper.
        shadowOf(dashboard).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The cropper finishes with its defaults, because the consumer does nothing.
        answer(dashboard, CropImageActivity.class, cropper -> { });

        ((EditText) form.findViewById(R.id.edit_first_name)).setText("Alexandra");
        form.findViewById(R.id.btn_save).performClick();
        // Save sends the form and the photo; the session's first name changing shows that the
        // reply was applied.
        await(() -> session.getFirstName().equals("Alexandra"));
        assertEquals("New York County", session.getCity());
        assertEquals("US", session.getCountry());
        // The image URL contains /uploads/ once the server has stored the upload.
        assertTrue("the server keeps the photo", session.getImage().contains("/uploads/"));
        SweetAlertDialog success = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the success dialog returns to My Profile.
        success.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(shown(dashboard) instanceof MyProfileFragment);
    }

    @Test
    public void editProfileTakesPhotoPickedInGallery() throws Exception {
        // The storage permission is granted so that the gallery choice can go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.image_settings).performClick();
        View form = open(dashboard, R.id.btn_edit_profile);
        form.findViewById(R.id.image_profile).performClick();
        // Item 1 of the choice dialog starts ACTION_GET_CONTENT for the gallery.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        ShadowActivity.IntentForResult gallery = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Sets up FileProvider, which getUriForFile needs, so the app can open the content uri it
        // receives.
        Robolectric.setupContentProvider(FileProvider.class);
        File photo = CommonMethod.createImageFile(context);
        Files.copy(Paths.get("stubs/server/images/user-jamie.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The authority must match the one the app's provider declares, or getUriForFile throws.
        Uri picked = FileProvider.getUriForFile(context, "com.app.nftstore.fileprovider", photo);
        shadowOf(dashboard).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        answer(dashboard, CropImageActivity.class, cropper -> { });
        // Save refuses blank required fields, as editProfileMarksFirstBlankRequiredFieldInOrder
        // shows, so each of these gets a value.
        for (int id : new int[]{R.id.edit_country, R.id.edit_state, R.id.edit_city, R.id.edit_zip}) {
            ((EditText) form.findViewById(id)).setText("set");
        }
        form.findViewById(R.id.btn_save).performClick();
        await(() -> session.getImage().contains("/uploads/"));
    }

    @Test
    public void editProfileMarksFirstBlankRequiredFieldInOrder() throws Exception {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.image_settings).performClick();
        View form = open(dashboard, R.id.btn_edit_profile);
        // Save marks only the first blank field, so each round clears that error and fills the
        // field, which moves the error to the next field in this order.
        int[] required = {R.id.edit_first_name, R.id.edit_last_name, R.id.edit_country, R.id.edit_city, R.id.edit_state, R.id.edit_zip};
        for (int id : required) {
            ((EditText) form.findViewById(id)).setText("");
        }
        for (int id : required) {
            form.findViewById(R.id.btn_save).performClick();
            EditText field = form.findViewById(id);
            assertTrue(field.getError().toString().startsWith("Please Enter"));
            field.setError(null);
            field.setText("filled");
        }
        for (int id : required) {
            assertNull(((EditText) form.findViewById(id)).getError());
        }
        // No save went through, so the session still holds Alex.
        assertEquals("Alex", session.getFirstName());
    }

    @Test
    public void placeWithoutDistrictTakesLocalityAsCity() throws Exception {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.image_settings).performClick();
        View form = open(dashboard, R.id.btn_edit_profile);
        // The zip field also opens the places search.
        form.findViewById(R.id.edit_zip).performClick();
        answer(dashboard, AutocompleteActivity.class, places -> {
            places.searchBox.setText("brandenburg");
            shadowOf(places.results).performItemClick(0);
        });
        // This place has no county-level part, so the city field falls back to the locality,
        // Berlin.
        assertEquals("Berlin", field(form, R.id.edit_city));
        assertEquals("10117", field(form, R.id.edit_zip));
        assertEquals("DE", field(form, R.id.edit_country));
    }

    @Test
    public void changePasswordStoresTheNewOneWhichThenLogsIn() throws Exception {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.image_settings).performClick();
        View form = open(dashboard, R.id.tv_change_pass);
        ((EditText) form.findViewById(R.id.edit_old_password)).setText(PASSWORD);
        ((EditText) form.findViewById(R.id.edit_new_password)).setText("new-secret");
        ((EditText) form.findViewById(R.id.edit_confirm_password)).setText("new-secret");
        form.findViewById(R.id.btn_submit).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // A fresh login with the new password succeeds on the same server, so the change was
        // stored and not only acknowledged.
        assertTrue(APIService.create().login(EMAIL, "new-secret").execute().isSuccessful());
    }

    @Test
    public void changePasswordRefusesBlankMismatchAndWrongOld() throws Exception {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.image_settings).performClick();
        View form = open(dashboard, R.id.tv_change_pass);
        EditText old = form.findViewById(R.id.edit_old_password);
        EditText fresh = form.findViewById(R.id.edit_new_password);
        EditText confirm = form.findViewById(R.id.edit_confirm_password);
        form.findViewById(R.id.btn_submit).performClick();
        // Checks run top to bottom and stop at the first problem; a wrong old password gets past
        // them, since only the server can refuse it.
        assertEquals("Please Enter Old Password", old.getError().toString());
        old.setText("not-my-password");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Enter New Password", fresh.getError().toString());
        fresh.setText("new-secret");
        confirm.setText("other-secret");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Passwords do not match", confirm.getError().toString());
        // No toast appears, because none of these refusals sent a request.
        assertEquals(0, ShadowToast.shownToastCount());

        confirm.setText("new-secret");
        form.findViewById(R.id.btn_submit).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        // The server refuses the wrong old password, and the app shows its message as a toast.
        assertEquals("Old password is incorrect", ShadowToast.getTextOfLatestToast());
    }
}
