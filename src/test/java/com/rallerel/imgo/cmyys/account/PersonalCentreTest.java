/*
 * Checks the personal centre's profile against the user record held by the stub server.
 * profileNicknameAndPhone reads the id, nickname, masked phone and membership state. It then
 * changes the nickname and the phone on edit screens within the same centre activity and compares
 * both the server record and the labels. avatarFromGalleryAndCamera registers MediaProvider under
 * the media store's authority before the app starts. It answers the picker, camera and crop
 * intents with Robolectric's receiveResult, then decodes the uploaded image to check its colour.
 * text reads a TextView's current text as a String.
 */
package com.rallerel.imgo.cmyys.account;

import static com.rallerel.imgo.cmyys.account.Steps.toast;
import static com.rallerel.imgo.cmyys.account.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;
import stubs.server.StubState;

/** The personal centre: the profile, a new nickname, a new phone number, a new avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class PersonalCentreTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileNicknameAndPhone() throws Exception {
        AppHost host = new AppHost();
        Activity centre = Steps.personalCentre(host, "13922220001");
        StubState.User user = StubServer.state().userByPhone("13922220001");
        assertEquals(user.id, text(centre, R.id.personal_center_id_id));
        assertEquals(user.nickName, text(centre, R.id.personal_center_modify_nickname_nickname));
        // The phone is shown with its middle four digits masked, so 13922220001 appears as
        // 139****0001.
        assertEquals("139****0001", text(centre, R.id.personal_center_phone_number_phone_number));
        assertEquals("未开通", text(centre, R.id.personal_center_vip_state));

        host.tap(R.id.personal_center_modify_nickname_rl);
        type(centre, R.id.modify_nickname_user_name, "晚风");
        host.tap(R.id.title_right_confirm);
        host.waitForNetwork();
        assertEquals("修改成功!", toast());
        // The test holds the server's User object, so the change is read from it directly once the
        // request has finished.
        assertEquals("晚风", user.nickName);
        assertEquals("晚风", text(centre, R.id.personal_center_modify_nickname_nickname));

        host.tap(R.id.personal_center_phone_number_rl);
        type(centre, R.id.modify_phone_number_num, "13922229999");
        host.tap(R.id.modify_phone_number_get_verification_code);
        host.waitForNetwork();
        // The change needs the code sent to the new number, not to the old one.
        type(centre, R.id.modify_phone_number_verification_code, StubServer.lastSmsCode("13922229999"));
        host.tap(R.id.title_right_confirm);
        host.waitForNetwork();
        assertEquals("修改成功!", toast());
        assertEquals("13922229999", user.phone);
        assertEquals("13922229999", text(centre, R.id.personal_center_phone_number_phone_number));
    }

    /** The device's media provider, as far as the camera's output file needs it: a scanned file gets a content address. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Ignores the method name and its arguments and returns the same content Uri every
            // time; the other operations return null or 0, so queries and inserts find nothing.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/70"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    @Test
    public void avatarFromGalleryAndCamera() throws Exception {
        // The provider is registered before the app starts, so media-store requests made on the
        // camera path reach MediaProvider.
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaProvider.class).create(media);
        AppHost host = new AppHost();
        Activity centre = Steps.personalCentre(host, "13922220002");
        StubState.User user = StubServer.state().userByPhone("13922220002");
        // Two rounds: i = 0 uses the gallery with a red crop, i = 1 the camera with a blue one, so
        // the second upload can be told apart from the first.
        int[] colours = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            host.tap(R.id.personal_center_modify_picture_rl);
            // The choice of source is taken from the latest dialog, which is the one the avatar
            // row just opened.
            host.tap(ShadowDialog.getLatestDialog().findViewById(
                    i == 0 ? R.id.replace_picture_gallery : R.id.replace_picture_taking_pictures));
            // The gallery or the camera answers with a picture, the system's crop screen with the cropped one.
            Intent source = shadowOf(centre.getApplication()).getNextStartedActivity();
            assertEquals(i == 0 ? Intent.ACTION_PICK : MediaStore.ACTION_IMAGE_CAPTURE, source.getAction());
            // The gallery's answer carries a content Uri as its data, while the camera's answer is
            // an empty intent.
            shadowOf(centre).receiveResult(source, Activity.RESULT_OK,
                    i == 0 ? new Intent().setData(Uri.parse("content://media/external/images/media/7")) : new Intent());
            Intent crop = shadowOf(centre.getApplication()).getNextStartedActivity();
            assertEquals("com.android.camera.action.CROP", crop.getAction());
            // A 200 by 200 bitmap filled with one colour is returned as the crop's data extra; its
            // centre is checked at 100,100 after the upload.
            Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            cropped.eraseColor(colours[i]);
            shadowOf(centre).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

            ImageView shown = centre.findViewById(R.id.personal_center_modify_picture_portrait);
            // Waits until the portrait shows the very bitmap the crop returned, compared by
            // reference rather than by pixels.
            Steps.waitUntil(host, () -> shown.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) shown.getDrawable()).getBitmap() == cropped);
            assertEquals("头像上传成功!", toast());
            // Cuts the avatar address down to the name between /upload/ and .jpg, which is the key
            // of the stored bytes; an avatar ending in /upload/abc.jpg reads uploads.get("abc").
            byte[] uploaded = StubServer.state().uploads.get(user.avatar.replaceAll(".*/upload/(.*)\\.jpg", "$1"));
            int pixel = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getPixel(100, 100);
            // A picture that went through JPEG coding may not keep its exact colour, so the red
            // and blue channels are each allowed to differ by less than 16.
            assertTrue(Math.abs(Color.red(pixel) - Color.red(colours[i])) < 16
                    && Math.abs(Color.blue(pixel) - Color.blue(colours[i])) < 16);
        }
    }
}
