/*
 * Registers a new mobile account through three screens started from the login screen, then checks
 * that the login screen logs the new account in. The first screen takes the number, a password and
 * a verification code, and refuses a wrong code with EMSG_0015. The second takes a nickname and a
 * birthday from the date picker screen. The third takes an avatar and a sex. pickPicture plays the
 * camera, album and crop apps by writing pictures to the places the app names and handing back
 * results. The server's stored account is then checked field by field against what was entered.
 */
package me.welrotor.movie.view.login.reg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evsavo.util.DateTime;
import com.evsavo.util.FileUtil;
import com.evsavo.util.Password;
import com.evsavo.view.image.BitmapUtil;
import com.welrotor.http.constant.EdIFCode;
import com.welrotor.pub.model.bean.user.UserInfo;

import java.io.File;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.view.login.LoginActivity;
import me.welrotor.movie.view.login.LoginTest;
import me.welrotor.movie.view.pub.MainActivity;
import me.welrotor.movie.view.pub.activity.DatePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Server;

/** A4: registration in three steps from the login screen, then logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegUserTest {
	/**
	 * A fresh server for each test instance; its store holds the sent codes, the accounts and the
	 * uploaded files.
	 */
	private final Server server = Backend.server();

	/**
	 * Picks a picture through the image picker dialog as the host answers it: the camera (or the
	 * album) and then the crop screen write their picture where the app asked; gives the cropped
	 * picture's bytes.
	 */
	public static byte[] pickPicture(App app, int viewId, boolean camera) {
		app.click(viewId);
		Dialog picker = ShadowDialog.getLatestDialog();
		// The dialog's buttons are looked up by their string resource ids, as the dialog sets
		// them.
		picker.findViewById(camera ? R.string.pub_camera : R.string.pub_album).performClick();
		Intent data = null;
		IntentForResult take = host(app);
		if (camera) {
			// With the camera, the app names its output file in EXTRA_OUTPUT, so the picture is
			// written there and the result carries no data.
			write((Uri) take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Bitmap.Config.ARGB_8888);
		} else {
			File album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
			// With the album, the picture goes into a cache file, and the result's data points to
			// it, as a gallery answers.
			write(Uri.fromFile(album), Bitmap.Config.RGB_565);
			data = new Intent().setData(Uri.fromFile(album));
		}
		// Answering the first request makes the app start the crop request, which is read next.
		shadowOf((Activity) app.top()).receiveResult(take.intent, Activity.RESULT_OK, data);
		IntentForResult crop = host(app);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop's output file gets a picture, and its bytes are returned, so the caller can
		// compare them with what the server stored.
		byte[] cropped = write((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Bitmap.Config.ARGB_8888);
		shadowOf((Activity) app.top()).receiveResult(crop.intent, Activity.RESULT_OK, null);
		app.settle();
		return cropped;
	}

	/** The next start the app asked of the host (not one of its own screens). */
	private static IntentForResult host(App app) {
		// The start recorded on the application is dropped first; the one answered is the
		// start-for-result recorded on the top screen.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return shadowOf((Activity) app.top()).getNextStartedActivityForResult();
	}

	private static byte[] write(Uri uri, Bitmap.Config config) {
		// A 240 by 240 picture filled with one opaque colour; its bytes are read back from the
		// saved file.
		Bitmap bm = Bitmap.createBitmap(240, 240, config);
		bm.eraseColor(0xff3366cc);
		File file = new File(uri.getPath());
		BitmapUtil.saveBitmap(bm, file);
		return FileUtil.file2Bytes(file);
	}

	@Test
	public void registerInThreeSteps() {
		String mobile = "13870000401";
		App app = LoginTest.loginScreen();
		LoginTest.tapText(app, R.string.login_reg);
		assertTrue(app.follow() instanceof RegUserStep1Activity);
		app.type(R.id.reg_user, mobile);
		app.click(R.id.reg_req_code);
		Button code = app.view(R.id.reg_req_code);
		// Once a code is asked for, the button is disabled and shows only digits.
		assertFalse(code.isEnabled());
		assertTrue(code.getText().toString().matches("\\d+"));

		app.type(R.id.reg_password, "secret");
		// The wrong code always differs from the real one: if the server sent 000000, 111111 is
		// typed, and 000000 otherwise.
		app.type(R.id.reg_code, "000000".equals(server.store.codes.get(mobile).getVerifyCode()) ? "111111" : "000000");
		app.click(R.id.reg_commit);
		assertEquals(EdIFCode.EMSG_0015, ShadowToast.getTextOfLatestToast());
		app.type(R.id.reg_code, server.store.codes.get(mobile).getVerifyCode());
		app.click(R.id.reg_commit);

		assertTrue(app.follow() instanceof RegUserStep2Activity);
		app.type(R.id.reg_name, "Tom");
		app.click(R.id.reg_birthday);
		DatePickerActivity date = app.follow();
		((DatePicker) date.findViewById(R.id.pub_date_picker_date)).updateDate(1990, 4, 20);
		shadowOf(date).clickMenuItem(R.id.pub_modify);
		app.settle();
		assertEquals("1990-05-20", ((TextView) app.view(R.id.reg_birthday)).getText().toString());
		app.click(R.id.reg_next);

		assertTrue(app.follow() instanceof RegUserStep3Activity);
		// Commit starts disabled on the third screen; it is clicked only after a picture and the
		// sex are set.
		assertFalse(app.view(R.id.reg_commit).isEnabled());
		byte[] avatar = pickPicture(app, R.id.login_reg2_header, true);
		app.click(R.id.reg_woman);
		app.click(R.id.reg_commit);

		// registered: the login screen logs in with the new account
		assertTrue(app.follow() instanceof LoginActivity);
		assertTrue(app.follow() instanceof MainActivity);
		UserInfo user = server.store.findAccount(0, mobile);
		assertEquals(Password.md5(mobile + "secret"), user.getPassword());
		assertEquals("Tom", user.getNickName());
		assertEquals("1990-05-20", new DateTime(user.getUserBirthdy().getTime()).toDate());
		// The woman choice is stored as "2", the app's code for female.
		assertEquals("2", user.getUserSex());
		// The stored picture, under the account's pic key, must be exactly the bytes written as
		// the crop result.
		assertArrayEquals(avatar, server.store.fileData.get(user.getPic()));
	}
}
