/*
 * Tests the profile, change-of-name and manager-ID screens reached from the dashboard. The helpers
 * drive dialogs and fields: yes() confirms the latest AlertDialog, type() fills an EditText, and
 * profile() opens a dashboard for SPO 1001 and its edit-profile screen. openCamera() makes a
 * camera activity resolvable and taps take-photo, and takePicture() writes a 64×48 JPEG where the
 * screen asked the camera to put it. Tests check what is stored under Profile Info and the role
 * nodes, which toasts refuse bad input, and that leaving early or rebuilding the activity during
 * the camera keeps the picture.
 */
package com.zensania.cpplanner.fragments;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.read;
import static com.zensania.cpplanner.TestHost.screen;
import static com.zensania.cpplanner.TestHost.seed;
import static com.zensania.cpplanner.TestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.activities.MainDashboardActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        TestHost.reset();
        // the storage write permission is not granted, as on Android 13 and later
    }

    /**
     * Clicks the positive button of the most recent dialog, which must be an androidx AlertDialog,
     * then idles so the click's work finishes before the caller asserts.
     */
    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
    }

    /**
     * Replaces the text; the id must name an EditText in the activity's current views.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * roleData is passed on to dashboard() after the fixed role, ID, name and team, as extra key
     * and value pairs such as "afmID", "2000".
     */
    static MainDashboardActivity profile(String... roleData) {
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", roleData);
        // Idling lets the profile screen load before the caller types into it.
        activity.findViewById(R.id.tv_editProfileInfo).performClick();
        TestHost.idle();
        return activity;
    }

    /** A camera app on the device, and the tap on the take-photo button that opens it. */
    static ShadowActivity.IntentForResult openCamera(Activity activity) {
        // Registers a camera activity with an ACTION_IMAGE_CAPTURE filter. The DEFAULT category is
        // needed for an implicit intent started with startActivity to match, so without it the
        // take-photo tap would find no camera.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        activity.findViewById(R.id.btn_take_photo_button).performClick();
        TestHost.idle();
        // Returns the intent the screen started for a result; it is null if the tap started
        // nothing.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The camera takes the picture into the file the screen hands it. */
    static File takePicture(Activity activity, ShadowActivity.IntentForResult photo) throws Exception {
        // The screen hands the target file to the camera as EXTRA_OUTPUT.
        Uri output = photo.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the URI's last segment is kept and joined to the app's external Pictures folder, so
        // this assumes the screen's output file lies directly in that folder.
        File picture = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // The 64-pixel width is what a later test reads back from the shown bitmap.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        return picture;
    }

    @Test
    public void spoPicksACityTakesAPictureAndTheNextDashboardShowsIt() throws Exception {
        MainDashboardActivity activity = profile();
        // Opening an empty profile sets the toolbar title and shows a toast asking for
        // information.
        assertEquals("Personal Info", MainDashboardActivity.toolbar.getTitle().toString());
        assertEquals("You need to add your information", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_address, "House 5, Street 2");
        type(activity, R.id.et_area, "Gulberg");
        type(activity, R.id.et_mobileNo, "03001234567");
        type(activity, R.id.et_emailId, "asim@example.com");

        // The city field opens its picker on a touch-up event, so a MotionEvent is dispatched
        // rather than a click.
        activity.findViewById(R.id.et_city).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Typing "lahor" in the picker's search box filters the city list to a single row, LAHORE.
        Dialog cities = ShadowDialog.getLatestDialog();
        ((EditText) cities.findViewById(R.id.editTextSearch)).setText("lahor");
        ListView list = cities.findViewById(R.id.listViewCities);
        assertEquals(1, list.getCount());
        // Picking row 0 fills the city field with that city.
        list.performItemClick(null, 0, 0);
        assertEquals("LAHORE", ((TextView) activity.findViewById(R.id.et_city)).getText().toString());

        ShadowActivity.IntentForResult photo = openCamera(activity);
        File picture = takePicture(activity, photo);
        // The result intent is empty: the picture reaches the screen through the file named in
        // EXTRA_OUTPUT, not through the result data.
        shadowOf(activity).receiveResult(photo.intent, Activity.RESULT_OK, new Intent());
        TestHost.idle();

        activity.findViewById(R.id.btn_save_button).performClick();
        TestHost.idle();
        assertEquals("Profile Info Saved Successfully!", ShadowToast.getTextOfLatestToast());
        Map<?, ?> info = (Map<?, ?>) read("Profile Info/1001");
        String image = (String) info.get("image");
        // image is taken from the stored map itself, so this compares the other fields exactly and
        // only requires image to be present; its value is checked next.
        assertEquals(Map.of("name", "Asim", "address", "House 5, Street 2", "area", "Gulberg", "city", "LAHORE", "mobile", "03001234567",
                "emailId", "asim@example.com", "image", image), info);
        // The image is stored in a profile_images folder keyed by ID 1001, and the equal byte
        // length shows that the whole taken picture was stored.
        assertTrue(image, image.endsWith("/cpplanner-storage/profile_images/1001/profile.jpg"));
        assertTrue(new File(Uri.parse(image).getPath()).length() == picture.length());

        // The next start's dashboard loads the stored picture into its header, and so does the profile.
        MainDashboardActivity next = dashboard("SPO", "1001", "Asim", "Cardio Metabolic");
        assertEquals(image, MainDashboardActivity.profileImageURL);
        // DrawableImageViewTarget reads the Glide request attached to the header image view; its
        // text names the model, which must be the stored image URL.
        Request shown = new DrawableImageViewTarget(MainDashboardFragment.iv_profilePic).getRequest();
        assertTrue(shown.toString().contains("[model=" + image + ","));
        // waitFor polls until the load completes; a false result fails the test.
        assertTrue(TestHost.waitFor(shown::isComplete));
        next.findViewById(R.id.tv_editProfileInfo).performClick();
        TestHost.idle();
        // The profile screen's own picture view loads the same URL.
        Request again = new DrawableImageViewTarget(next.findViewById(R.id.iv_profile_picture)).getRequest();
        assertTrue(again.toString().contains("[model=" + image + ","));
        assertTrue(TestHost.waitFor(again::isComplete));
    }

    @Test
    public void profileSavesOnlyWithCorrectInfoAndAPicture() {
        MainDashboardActivity activity = profile();
        type(activity, R.id.et_address, "House 5");
        // A seven-digit mobile number is refused with "Please fill correct info."; the
        // eleven-digit one below passes that check and reaches the picture check.
        type(activity, R.id.et_mobileNo, "0300123");
        type(activity, R.id.et_emailId, "asim@example.com");
        activity.findViewById(R.id.btn_save_button).performClick();
        assertEquals("Please fill correct info.", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_mobileNo, "03001234567");
        activity.findViewById(R.id.btn_save_button).performClick();
        assertEquals("Please take your profile picture first", ShadowToast.getTextOfLatestToast());
        // Neither refused save writes a record.
        assertNull(read("Profile Info/1001"));

        // A stored picture is kept when the other fields are saved again.
        seed("Profile Info/1001", "{\"name\":\"Asim\",\"address\":\"House 5\",\"area\":\"\",\"city\":\"LAHORE\",\"mobile\":\"03001234567\","
                + "\"emailId\":\"asim@example.com\",\"image\":\"file:///kept.jpg\"}");
        // Going back and reopening rereads the seeded record, so its city appears in the field.
        activity.onBackPressed();
        TestHost.idle();
        activity.findViewById(R.id.tv_editProfileInfo).performClick();
        TestHost.idle();
        assertEquals("LAHORE", ((TextView) activity.findViewById(R.id.et_city)).getText().toString());
        type(activity, R.id.et_address, "House 6");
        // No new picture is taken, yet saving succeeds because the record already has an image;
        // the image is kept while the address is updated.
        activity.findViewById(R.id.btn_save_button).performClick();
        TestHost.idle();
        assertEquals("House 6", ((Map<?, ?>) read("Profile Info/1001")).get("address"));
        assertEquals("file:///kept.jpg", ((Map<?, ?>) read("Profile Info/1001")).get("image"));
    }

    @Test
    public void leavingBeforeTheProfileReadOrTheUploadAnswersIsNoCrashAndTheUploadIsStillSaved() throws Exception {
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim", "Cardio Metabolic");
        activity.findViewById(R.id.tv_editProfileInfo).performClick();
        // Leaves the screen before the profile read answers; the test passes only if nothing
        // crashes.
        TestHost.closeBeforeTheAnswer();

        activity = profile();
        ShadowActivity.IntentForResult photo = openCamera(activity);
        takePicture(activity, photo);
        shadowOf(activity).receiveResult(photo.intent, Activity.RESULT_OK, new Intent());
        TestHost.idle();
        type(activity, R.id.et_address, "House 5");
        type(activity, R.id.et_mobileNo, "03001234567");
        type(activity, R.id.et_emailId, "asim@example.com");
        activity.findViewById(R.id.btn_save_button).performClick();
        // Leaves again before the save answers; the upload still completes and the record holds
        // the image path.
        TestHost.closeBeforeTheAnswer();
        assertTrue(((String) ((Map<?, ?>) read("Profile Info/1001")).get("image")).endsWith("/profile_images/1001/profile.jpg"));
    }

    @Test
    public void aPictureTakenWhileTheScreenIsBuiltAgainIsShownAndSaved() throws Exception {
        // dashboard() is called first and its result left unused; the activity under test is then
        // built directly with the "login" extra so that its controller can step the lifecycle.
        dashboard("SPO", "1001", "Asim", "Cardio Metabolic");
        Intent start = new Intent().putExtra("login", "login");
        ActivityController<MainDashboardActivity> before = Robolectric.buildActivity(MainDashboardActivity.class, start).setup();
        before.get().findViewById(R.id.tv_editProfileInfo).performClick();
        TestHost.idle();
        ShadowActivity.IntentForResult photo = openCamera(before.get());
        File picture = takePicture(before.get(), photo);

        // the phone is turned while the camera is open: the screen is saved, destroyed and built
        // again, and the camera's result comes before the new screen is resumed and laid out
        Bundle state = new Bundle();
        before.pause().stop().saveInstanceState(state).destroy();
        ActivityController<MainDashboardActivity> after = Robolectric.buildActivity(MainDashboardActivity.class, start)
                .create(state).start().restoreInstanceState(state).postCreate(state);
        // The result is delivered between postCreate and resume, the gap the comment above
        // describes.
        shadowOf(after.get()).callOnActivityResult(photo.requestCode, Activity.RESULT_OK, new Intent());
        after.resume().visible();
        TestHost.idle();
        MainDashboardActivity activity = after.get();
        // A bitmap 64 pixels wide is the picture from takePicture, so the rebuilt screen shows it.
        assertEquals(64, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_profile_picture)).getDrawable()).getBitmap().getWidth());
        type(activity, R.id.et_address, "House 5");
        type(activity, R.id.et_mobileNo, "03001234567");
        type(activity, R.id.et_emailId, "asim@example.com");
        activity.findViewById(R.id.btn_save_button).performClick();
        TestHost.idle();
        assertEquals("Profile Info Saved Successfully!", ShadowToast.getTextOfLatestToast());
        String image = (String) ((Map<?, ?>) read("Profile Info/1001")).get("image");
        // The stored file has the same length as the taken picture.
        assertEquals(picture.length(), new File(Uri.parse(image).getPath()).length());
    }

    @Test
    public void spoChangesHisNameAtEveryNodeAndTheDashboardShowsIt() {
        // The SPO reports to AFM 2000, DFM 31 and ZSM 180, and the new name must reach each of
        // them.
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000", "dfmID", "31", "zsmID", "180");
        tap(activity, "Change of Name");
        assertTrue(screen(activity).contains("Your current name: Asim"));
        // A trailing space is typed; the dialog and every stored copy show "Asim Raza" trimmed.
        type(activity, R.id.et_changeName, "Asim Raza ");
        activity.findViewById(R.id.btn_updateName).performClick();
        assertTrue(screen(activity).contains("Are you sure you want to change your name to Asim Raza?"));
        yes();
        // The new name goes to the SPO's own node, to the SPO entry under each manager, and to the
        // team's roster.
        assertEquals("Asim Raza", read("Roles/SPO/1001/spoName"));
        assertEquals("Asim Raza", read("Roles/AFM/2000/SPO/1001"));
        assertEquals("Asim Raza", read("Roles/DFM/31/SPO/1001"));
        assertEquals("Asim Raza", read("Roles/ZSM/180/SPO/1001"));
        assertEquals(Map.of("id", "1001", "name", "Asim Raza", "status", "active"), read("TeamsAndTheirActiveRoleIDs/Cardio Metabolic/1001"));
        assertTrue(screen(activity).contains("Your name has been changed to Asim Raza successfully."));
        // The static role-name view updates at once, without a reload.
        assertEquals("Asim Raza", MainDashboardActivity.tv_roleName.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        activity.onBackPressed();
        TestHost.idle();
        // After going back, the dashboard header starts with the new name, followed by the role.
        assertTrue(((TextView) activity.findViewById(R.id.tv_profileName)).getText().toString().startsWith("Asim Raza\nSPO"));
    }

    @Test
    public void nameRulesAndAZsmOfACnsTeam() {
        MainDashboardActivity activity = dashboard("ZSM", "180", "Zafar", "CNS Special");
        tap(activity, "Change of Name");
        // Each pair is a refused name and its toast: "Zafar" has five characters, "Vacant Zafar"
        // contains vacant, and "  Zafar Ali" starts with spaces.
        for (String[] refused : new String[][]{{"Zafar", "Name must at least be six characters long"}, {"Vacant Zafar", "Name cannot contain vacant"},
                {"  Zafar Ali", "First 3 characters can't be a whitespace"}}) {
            type(activity, R.id.et_changeName, refused[0]);
            activity.findViewById(R.id.btn_updateName).performClick();
            assertEquals(refused[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the refusals opened the confirm dialog.
        assertNull(ShadowDialog.getLatestDialog());
        type(activity, R.id.et_changeName, "Zafar Ali");
        activity.findViewById(R.id.btn_updateName).performClick();
        yes();
        assertEquals("Zafar Ali", read("Roles/ZSM/180/zsmName"));
        // The ZSM of team CNS Special is listed under the CNS roster, as the assertion reads.
        assertEquals("Zafar Ali", ((Map<?, ?>) read("TeamsAndTheirActiveRoleIDs/CNS/180")).get("name"));
    }

    @Test
    public void aFiveLetterNameWithTrailingSpacesIsRefused() {
        MainDashboardActivity activity = dashboard("ZSM", "180", "Zafar", "CNS Special");
        tap(activity, "Change of Name");
        // Eight characters with the spaces, yet it is refused as shorter than six, so the length
        // check applies to the name without its trailing spaces.
        type(activity, R.id.et_changeName, "Zafar   ");
        activity.findViewById(R.id.btn_updateName).performClick();
        assertEquals("Name must at least be six characters long", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void spoChangesHisManagerID() {
        // Seeding AFM 2001 makes the new ID one that exists.
        seed("Roles/AFM/2001", "{\"afmName\":\"Babar\"}");
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        tap(activity, "My Manager ID");
        EditText id = activity.findViewById(R.id.et_myReportingAuthority);
        assertEquals("2000", id.getText().toString());
        // Tapping the note enables the ID field for editing.
        activity.findViewById(R.id.tv_noteForChangingAuthority).performClick();
        assertTrue(id.isEnabled());
        id.setText("2001");
        activity.findViewById(R.id.btn_changeAuthority).performClick();
        assertTrue(screen(activity).contains("Are you sure you want to change your Manager's ID?"));
        yes();
        assertEquals("2001", read("Roles/SPO/1001/afmID"));
        // The static afmID changes along with the stored value.
        assertEquals("2001", MainDashboardActivity.afmID);
        assertTrue(screen(activity).contains("Your Manager ID has been changed successfully."));
        // Confirming the success dialog returns to the dashboard fragment.
        yes();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlace) instanceof MainDashboardFragment);
    }

    @Test
    public void managerIDMustChangeAndBeKnown() {
        MainDashboardActivity activity = dashboard("AFM", "2000", "Bashir", "Cardio Metabolic", "dfmID", "31");
        tap(activity, "My Manager ID");
        activity.findViewById(R.id.tv_noteForChangingAuthority).performClick();
        // The unchanged ID 31 is refused before any confirm dialog opens.
        activity.findViewById(R.id.btn_changeAuthority).performClick();
        assertEquals("It's the same ID, please change to update", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_myReportingAuthority, "99");
        activity.findViewById(R.id.btn_changeAuthority).performClick();
        // ID 99 reaches the confirm dialog; after confirming it is refused, since no DFM 99 is
        // seeded.
        yes();
        assertEquals("This ID doesn't exist in DFM IDs in our database", ShadowToast.getTextOfLatestToast());
        // Nothing is written, and the static dfmID keeps 31.
        assertNull(read("Roles/AFM/2000/dfmID"));
        assertEquals("31", MainDashboardActivity.dfmID);
    }

    @Test
    public void aBlankManagerIDIsNotSaved() {
        seed("Roles/DFM/31", "{\"dfmName\":\"Dawood\"}");
        MainDashboardActivity activity = dashboard("AFM", "2000", "Bashir", "Cardio Metabolic", "dfmID", "31");
        tap(activity, "My Manager ID");
        activity.findViewById(R.id.tv_noteForChangingAuthority).performClick();
        // Two spaces reach the confirm dialog and are refused as blank after it.
        type(activity, R.id.et_myReportingAuthority, "  ");
        activity.findViewById(R.id.btn_changeAuthority).performClick();
        yes();
        assertEquals("Please enter a Manager ID", ShadowToast.getTextOfLatestToast());
        assertNull(read("Roles/AFM/2000/dfmID"));
        assertEquals("31", MainDashboardActivity.dfmID);
    }
}
