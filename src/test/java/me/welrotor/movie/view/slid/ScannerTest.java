package me.welrotor.movie.view.slid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evsavo.util.Password;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.view.me.MeActivity;
import me.welrotor.movie.view.pub.activity.user.UserHomeActivity;
import me.welrotor.movie.view.slid.scanner.CodeScannerActivity;
import me.welrotor.movie.view.util.ELoginType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Scanning a user's QR code from the Me tab opens that user's page (U6). */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
	@Test
	public void scannedUserCodeOpensTheUsersPage() throws Exception {
		Backend.server();
		LoginService login = LoginService.getInstance();
		Backend.account("setup", "13801200401", "Me");
		login.doLogin("13801200401", Password.md5("13801200401pw"), ELoginType.MOBILE);
		Backend.settle();
		String bee = Backend.account("bee", "13801200402", "Bee");
		login.doRequestUser(Long.valueOf(bee));
		Backend.settle();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		Backend.settle();
		me.findViewById(R.id.me_scan).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(me).getNextStartedActivityForResult();
		CodeScannerActivity scanner = Robolectric.buildActivity(CodeScannerActivity.class, scan.intent).setup().get();
		// the host makes the preview surface, and the camera hands over a frame
		SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.slid_scanner_camera);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode("movie://openUser/?id=" + bee, BarcodeFormat.QR_CODE, size.height, size.height);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = (byte) (x < code.getWidth() && code.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		for (long end = System.currentTimeMillis() + 5000; !scanner.isFinishing() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

		shadowOf(me).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
		Intent page = shadowOf(me).getNextStartedActivity();
		assertEquals(UserHomeActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(Long.valueOf(bee), Robolectric.buildActivity(UserHomeActivity.class, page).setup().get().getHomeUserId());
	}
}
