/*
 * Scans a QR code from the camera preview and finishes with its text. The camera opens only when
 * the preview surface exists and no camera is held, so openCamera runs from onResume,
 * surfaceCreated and the permission result, and succeeds at whichever comes last; onPause and
 * surfaceDestroyed release it. Frames arrive one at a time through a one-shot preview callback and
 * are decoded on a worker thread; the callback is re-armed only after a failed decode, so at most
 * one frame is decoded at once.
 */
package me.welrotor.movie.view.slid.scanner;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.evsavo.util.L;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.view.pub.activity.BaseActivity;

/**
 * 扫描二维码<br/>
 * 相机预览帧用 ZXing 解码，成功后 finishWithOk(二维码文本)
 */
public class CodeScannerActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {

	private Camera camera;
	private SurfaceHolder holder;
	private int width;
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView preview = (SurfaceView) findViewById(R.id.slid_scanner_camera);
		preview.getHolder().addCallback(this);
		findViewById(R.id.slid_scanner_cancel).setOnClickListener(this);
		// Below API 23 no request is made; until permission is granted, Camera.open throws and
		// openCamera's catch closes up.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The request code is not checked, and an empty result counts as a denial, which closes
		// the screen.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			finishWithCancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
		closeCamera();
	}

	/** 预览界面已就绪时打开相机并开始预览 */
	private void openCamera() {
		if (camera != null || holder == null) {
			return;
		}
		try {
			camera = Camera.open();
			// Rotating the display does not rotate the preview bytes, so decoding uses the
			// unrotated preview width and height.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			Camera.Parameters param = camera.getParameters();
			List<String> focus = param.getSupportedFocusModes();
			if (focus != null && focus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(param);
			}
			Camera.Size size = param.getPreviewSize();
			width = size.width;
			height = size.height;
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// 没有相机或没有相机权限
			L.error(e);
			closeCamera();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// camera becomes null at the end, which stops the posted step in onPreviewFrame from
			// re-arming the callback once the camera is closed.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera c) {
		// The size is copied before the worker starts, because openCamera may overwrite the fields
		// while the decode runs.
		final int w = width;
		final int h = height;
		// 在后台线程解码，失败则取下一帧
		new Thread() {
			@Override
			public void run() {
				final Result result = decode(data, w, h);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							finishWithOk(result.getText());
						} else if (camera != null) {
							camera.setOneShotPreviewCallback(CodeScannerActivity.this);
						}
					}
				});
			}
		}.start();
	}

	private static Result decode(byte[] data, int width, int height) {
		try {
			// The source covers the whole frame with no crop or mirroring and reads the luminance
			// plane at the start of the preview buffer.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// ReaderException means no readable code in this frame; null makes the caller wait for
			// the next frame.
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		finishWithCancel();
	}

	@Override
	public int getLayoutId() {
		return R.layout.slid_scanner;
	}
}
