/*
 * Routes a web page's file-upload requests to an image picker and hands the chosen image back to
 * the page. The single-Uri openFileChooser overloads and onShowFileChooser all end in
 * openImagesChooser, which stores the page's callback and opens a new picker menu. The hosting
 * view passes activity results to onActivityResult. onFileChoose then asks the picker to read them
 * and answers the stored callback once the result is final, then clears both fields. A cancel from
 * the picker answers the callback with null. Page titles are copied onto the hosting activity.
 */
package me.welrotor.movie.view.pub.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evsavo.util.L;

import java.io.File;

import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.util.ImagePicker;

@SuppressLint("DefaultLocale")
public class BaseWebChromeClient extends WebChromeClient implements
		ImagePicker.onCancelListener {

	/**
	 * Upload Message
	 */
	private ValueCallback<Uri[]> uploadMsg;
	/**
	 * Created for each request and cleared together with uploadMsg once a final result is
	 * delivered.
	 */
	private ImagePicker picker;

	protected Context context;

	public BaseWebChromeClient(Context context) {
		this.context = context;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// The cast means the WebView must be hosted in a BaseActivity, or a ClassCastException is
		// thrown.
		BaseActivity activity = (BaseActivity) view.getContext();
		activity.setTitle(title);
	}

	public void openFileChooser(final ValueCallback<Uri> uploadMsg) {
		this.openFileChooser(uploadMsg, null, null);
	}

	public void openFileChooser(final ValueCallback<Uri> uploadMsg,
			String acceptType) {
		this.openFileChooser(uploadMsg, acceptType, null);
	}

	public void openFileChooser(final ValueCallback<Uri> uploadMsg,
			String acceptType, String capture) {
		// Adapts the array callback to the single-Uri form. A null or empty array gives null, and
		// otherwise only the first Uri is passed on.
		ValueCallback<Uri[]> uploadMsgs = new ValueCallback<Uri[]>() {
			@Override
			public void onReceiveValue(Uri[] value) {
				Uri uri = L.isEmpty(value) ? null : value[0];
				uploadMsg.onReceiveValue(uri);
			}
		};
		this.openImagesChooser(uploadMsgs);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onShowFileChooser(WebView webView,
			ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {

		this.openImagesChooser(filePathCallback);
		// Returning true tells the WebView that this callback will be answered later, by
		// onFileChoose or onCancel.
		return true;
	}

	protected void openImagesChooser(ValueCallback<Uri[]> uploadMsg) {
		this.uploadMsg = uploadMsg;
		// init PhotoPicker
		picker = new ImagePicker((BaseActivity) context);
		picker.setOnCancelListener(this);
		// select photo
		picker.showPickerMenu();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		this.onFileChoose(requestCode, resultCode, data);
	}

	private boolean onFileChoose(int requestCode, int resultCode, Intent data) {
		boolean isHandled = false;
		if (picker != null && uploadMsg != null) {
			// Any code other than -1, 2 and 0 counts as a finished pick, and its file is read
			// below.
			int pickResult = picker.readImage(requestCode, resultCode, data);
			if (pickResult == -1) {
				// result not handled by the picker
				;
			} else if (pickResult == 2) {
				// handled, keep waiting for the image
				isHandled = true;
			} else {
				try {
					if (pickResult == 0) {
						// no image: report an empty result
						uploadMsg.onReceiveValue(null);
						isHandled = true;
						// Returning here still runs the finally block, so the callback and picker
						// are cleared on this path too.
						return isHandled;
					}
					File imageFile = picker.getImageFile();
					if (imageFile != null) {
						Uri uri = Uri.fromFile(imageFile);
						uploadMsg.onReceiveValue(new Uri[] { uri });
					} else {
						uploadMsg.onReceiveValue(null);
					}
				} catch (Exception e) {
					// A failure while reading the file still answers the page with null, so the
					// page is not left waiting for an answer.
					e.printStackTrace();
					uploadMsg.onReceiveValue(null);
				} finally {
					uploadMsg = null;
					picker = null;
				}
				isHandled = true;
			}
		}
		return isHandled;
	}

	@Override
	public void onCancel(ImagePicker picker) {
		// The null check makes a cancel after a delivered result do nothing.
		if (this.uploadMsg != null) {
			uploadMsg.onReceiveValue(null);
			uploadMsg = null;
		}
	}
}
