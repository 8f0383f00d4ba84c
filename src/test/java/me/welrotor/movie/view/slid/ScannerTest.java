package me.welrotor.movie.view.slid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.view.pub.activity.user.UserHomeActivity;
import me.welrotor.movie.view.slid.scanner.CodeScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Scanning a user's QR code from the Me tab opens that user's page (U6). */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
	@Test
	public void scannedUserCodeOpensTheUsersPage() throws Exception {
		App.logIn("13801200401", "Me");
		String bee = Backend.account("bee", "13801200402", "Bee");
		// a user the app has shown before (one it does not know yet, it asks for first, 4001)
		LoginService.getInstance().doRequestUser(Long.valueOf(bee));
		Backend.settle();
		App app = App.start();
		app.tab(4);
		app.click(R.id.me_scan);
		CodeScannerActivity scanner = app.follow();

		// the host makes the preview surface, and the camera hands over a frame
		SurfaceView preview = app.view(R.id.slid_scanner_camera);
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
		// decoded off the main thread
		for (long end = System.currentTimeMillis() + 5000; !scanner.isFinishing() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		app.settle();
		UserHomeActivity page = app.follow();
		assertEquals(Long.valueOf(bee), page.getHomeUserId());
	}
}
