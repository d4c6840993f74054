/*
 * Edits a logged-in user's profile through EditInfoActivity and checks each change in UserInfo and
 * on the test server. Name and gender are changed through dialogs. The avatar comes either from
 * the photo picker, answered by the PickedMedia provider registered under the media authority, or
 * from the camera, whose output Uri the test writes to itself. Both avatar paths end in
 * waitForAvatar, which expects the upload toast and a photo URL under the server's upload path.
 */
package com.tk.global_times.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.tk.global_times.R;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import backend.BackendServer;

/** Edit profile: name, gender and the avatar from the photo picker or the camera. */
public class ProfileTest extends AccountTestBase {

    /**
     * Reads a PNG from the test backend's resources; the same bytes serve as the picked photo and
     * as the camera's output.
     */
    private static byte[] picture() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/img/a1.png")) {
            return in.readAllBytes();
        }
    }

    /** The media store as the photo picker's answer is read: the picked row with its file path. */
    public static class PickedMedia extends ContentProvider {
        /**
         * Set by the test before the provider is registered and read on every query, so a query
         * made while it is null throws NullPointerException.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Answers every query with one row holding only the DATA column, the file path the
            // picker's Uri resolves to; projection, selection and sort are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes play no part in these tests, so insert, delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static EditInfoActivity editProfile(ActivityController<MainActivity> main) {
        tap(main.get(), R.id.vEditMsg);
        return next(main.get(), EditInfoActivity.class);
    }

    private static void waitForAvatar() {
        waitForToast("upload photo success");
        // The photo URL must start with the server's base URL followed by img/upload/.
        assertTrue(UserInfo.getUserBean().getPhoto().startsWith(server.baseUrl() + "img/upload/"));
    }

    @Test
    public void nameGenderAndAvatarFromThePhotoPicker() throws IOException {
        String mail = registered("Profile#2024");
        ActivityController<MainActivity> main = loggedIn(mail, "Profile#2024");
        EditInfoActivity edit = editProfile(main);
        // A new account's name defaults to the part of its mail address before the @.
        assertEquals(mail.substring(0, mail.indexOf('@')), text(edit, R.id.vName));

        tap(edit, R.id.vEditName);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.vInput)).setText("New Name");
        tapInDialog(R.id.vYes);
        waitForToast("Nickname updated");
        assertEquals("New Name", text(edit, R.id.vName));

        tap(edit, R.id.vEditGender);
        // vItemTwo in the gender dialog is the female choice, as the next check shows.
        tapInDialog(R.id.vItemTwo);
        waitForToast("Gender updated");
        assertEquals("female", text(edit, R.id.vGender));

        PickedMedia.file = new File(context().getCacheDir(), "picked.png");
        Files.write(PickedMedia.file.toPath(), picture());
        // Registering the provider under the media authority makes the content Uri given back
        // below resolve through PickedMedia.
        Robolectric.setupContentProvider(PickedMedia.class, "media");
        tap(edit, R.id.vTakePhoto);
        tapInDialog(R.id.vItemTwo);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.getAction());
        // The provider does not read this Uri's path; any Uri under the media authority gets the
        // same row.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/1")));
        waitForAvatar();
        String photo = UserInfo.getUserBean().getPhoto();

        // Back on the Me tab the user is fetched again: the server holds the new name and photo, under review.
        edit.finish();
        back(main);
        waitFor("the new name", () -> "New Name".equals(text(main.get(), R.id.vNickName)));
        assertTrue(shown(main.get(), R.id.tvUnderReview));
        assertEquals(photo, UserInfo.getUserBean().getPhoto());
        assertEquals("female", UserInfo.getUserBean().getGender());
    }

    @Test
    public void avatarFromTheCameraThroughTheFileProvider() throws IOException {
        String mail = registered("Profile#2024");
        EditInfoActivity edit = editProfile(loggedIn(mail, "Profile#2024"));
        // The camera permission is granted up front so the capture intent starts without a prompt.
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(edit, R.id.vTakePhoto);
        tapInDialog(R.id.vItemOne);
        Intent capture = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri is one the app's FileProvider issued, checked by its authority.
        assertEquals("com.forhy.clobaltimes.fileprovider", output.getAuthority());
        // The camera writes the photo where it was told to.
        try (OutputStream out = edit.getContentResolver().openOutputStream(output)) {
            out.write(picture());
        }
        // RESULT_OK with no data: the app reads the photo back from the Uri it handed out.
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
        waitForAvatar();
    }
}
