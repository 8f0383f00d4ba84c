/*
 * Edits the logged-in user's profile through UserModifyActivity and checks each change both on
 * screen and in the server's stored UserInfo. Text rows go through TextEditorActivity, the
 * birthday through DatePickerActivity, the two pictures through a picker helper shared with
 * RegUserTest, and the QR row through ImageActivity, whose bitmap is decoded with ZXing.
 */
package me.welrotor.movie.view.pub.activity.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evsavo.view.gallery.GalleryViewPager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welrotor.http.constant.EdIFCode;
import com.welrotor.pub.model.bean.user.UserInfo;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.view.login.reg.RegUserTest;
import me.welrotor.movie.view.pub.activity.DatePickerActivity;
import me.welrotor.movie.view.pub.activity.ImageActivity;
import me.welrotor.movie.view.pub.activity.TextEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Server;

/** A7: my profile edited from the Me tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class UserModifyTest {
	/**
	 * The UserInfo read once from this server's store is checked again after every edit, so each
	 * edit must update that same stored object.
	 */
	private final Server server = Backend.server();

	private static String text(App app, int id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	/** Taps a row, types into the text editor it opens and confirms. */
	private static void edit(App app, int row, String value) {
		// The editor must be taken with follow() before typing, and the settle after the
		// pub_modify item lets the save and the row's update finish.
		app.click(row);
		TextEditorActivity editor = app.follow();
		app.type(R.id.pub_text_editor, value);
		shadowOf((Activity) editor).clickMenuItem(R.id.pub_modify);
		app.settle();
	}

	@Test
	public void editProfile() throws Exception {
		// Ann's account, on another device, gives an id that works as an invite code later.
		String inviter = Backend.account("other device", "13870000701", "Ann");
		App app = App.main("13870000702", "Bob");
		app.tab(4);
		app.menu(R.id.me_modify);
		assertTrue(app.follow() instanceof UserModifyActivity);
		UserInfo user = server.store.findAccount(0, "13870000702");
		assertEquals("Bob", text(app, R.id.pub_user_modify_name));

		int[] rows = {R.id.pub_user_modify_name, R.id.pub_user_modify_job, R.id.pub_user_modify_sign, R.id.pub_user_modify_desc};
		String[] values = {"Robert", "Actor", "Hello", "Likes films"};
		for (int i = 0; i < rows.length; i++) {
			edit(app, rows[i], values[i]);
			assertEquals(values[i], text(app, rows[i]));
		}
		assertEquals("Robert", user.getNickName());
		assertEquals("Actor", user.getUserJob());
		assertEquals("Hello", user.getSign());
		assertEquals("Likes films", user.getUserDesc());

		app.click(R.id.pub_user_modify_birtahday);
		DatePickerActivity date = app.follow();
		((DatePicker) date.findViewById(R.id.pub_date_picker_date)).updateDate(1990, 4, 20);
		shadowOf((Activity) date).clickMenuItem(R.id.pub_modify);
		app.settle();
		assertEquals("1990-05-20", text(app, R.id.pub_user_modify_birtahday));
		assertEquals("金牛座", text(app, R.id.pub_user_modify_star));
		assertEquals("金牛座", user.getConstellation());

		// an unknown invite code is refused with the server's text; the row stays open until one is taken
		edit(app, R.id.pub_user_home_base_invite, "999");
		// 999 is not an account id, so the toast shows the server's EMSG_4001 text.
		assertEquals(EdIFCode.EMSG_4001, ShadowToast.getTextOfLatestToast());
		edit(app, R.id.pub_user_home_base_invite, inviter);
		assertEquals(inviter, user.getInviteCode());
		// Once a code has been taken, tapping the invite row starts nothing.
		app.click(R.id.pub_user_home_base_invite);
		assertNull(shadowOf(app.top().getApplication()).getNextStartedActivity());

		// pickPicture returns the bytes it supplied; the server's file data under the new avatar
		// key, and then under the background key, must match them byte for byte.
		byte[] avatar = RegUserTest.pickPicture(app, R.id.pub_user_modify_header, true);
		assertArrayEquals(avatar, server.store.fileData.get(user.getPic()));
		byte[] background = RegUserTest.pickPicture(app, R.id.pub_user_modify_bg, false);
		assertArrayEquals(background, server.store.fileData.get(user.getUserBg()));

		app.click(R.id.pub_user_home_base_code);
		ImageActivity code = app.follow();
		GalleryViewPager pager = (GalleryViewPager) code.findViewById(R.id.pub_image);
		// the QR file decodes off the main thread; the page is rebuilt with it
		long end = System.currentTimeMillis() + 10000;
		// For up to 10 seconds the view is polled while it still shows the default drawable,
		// settling the app on each pass so the background work can post its result.
		while (shadowOf(pager.mCurrentView.getDrawable()).getCreatedFromResId() == R.drawable.pub_img_default) {
			assertTrue("QR code not shown", System.currentTimeMillis() < end);
			app.settle();
		}
		Bitmap shown = ((BitmapDrawable) pager.mCurrentView.getDrawable()).getBitmap();
		// The bitmap's ARGB pixels go to ZXing's QR reader; the decoded text must be the openUser
		// link with this user's id.
		int[] pixels = new int[shown.getWidth() * shown.getHeight()];
		shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
		String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels)))).getText();
		assertEquals("movie://openUser/?id=" + user.getUserId(), url);
	}
}
