/*
 * Drives the in-app browser end to end under Robolectric. The app starts, opens the help page from
 * the Me tab, and the test then plays the web page's part by calling the WebView client, the
 * JavaScript bridge and the chrome client directly. After each step it reads what the activity
 * left on the shadows: the last loaded URL, the reload and go-back counts, started intents,
 * dialogs and toasts. All steps share one WebActivity and one WebView, so their order matters:
 * share values must arrive before the share item shows, and the close link comes last because it
 * finishes the screen.
 */
package me.welrotor.movie.view.pub.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.evsavo.util.db.BeanDao;
import com.evsavo.view.activity.AbstractActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.app.config.ISchema;
import me.welrotor.movie.app.config.IURL;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.model.bean.ChatGroup;
import me.welrotor.movie.util.FileManager;
import me.welrotor.movie.view.chat.detail.ChatDetailActivity;
import me.welrotor.movie.view.pub.MainActivity;
import me.welrotor.movie.view.pub.activity.user.UserHomeActivity;
import me.welrotor.movie.view.pub.component.BaseWebChromeClient;
import me.welrotor.movie.view.pub.component.BaseWebView;
import me.welrotor.movie.view.pub.component.BaseWebViewClient;
import me.welrotor.movie.view.show.publish.PublishStep1Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** W1: the in-app browser on the stand-in's web host: bridge, white list, movie:// links, share, back, file input. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	/** The screen's options menu as the host builds it. */
	private static Menu menu(Activity screen) {
		// A new RoboMenu is built on each call, so item visibility reflects the activity's state
		// at that moment.
		Menu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		return menu;
	}

	@Test
	public void browsesThePageWithItsBridgeLinksAndShareMenu() throws Exception {
		App app = App.main("13800001301", "Web");
		Long me = LoginService.getInstance().getCurrentLongUserId();
		app.tab(4);
		app.click(R.id.me_help);
		WebActivity web = app.follow();
		WebView view = (WebView) web.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(view);
		// Tapping the help row loads IURL.WEB_HELP, which the shadow records as the last loaded
		// URL.
		assertEquals(IURL.WEB_HELP, shadow.getLastLoadedUrl());
		// the stand-in's web host serves the page the app loads
		HttpURLConnection page = (HttpURLConnection) new URL(IURL.WEB_HELP).openConnection();
		assertEquals(200, page.getResponseCode());
		// The \A delimiter matches only at the start of input, so next() returns the whole body as
		// one token.
		String html = new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(html, html.contains("wxShareTitle = \"帮助\""));

		// after the page, the four share fields are asked for through js_load_value
		WebActivity.WebClient client = (WebActivity.WebClient) shadow.getWebViewClient();
		// Finishing the page makes the client inject javascript: URLs. Only the last one is
		// checked: the wxShareDesc query, which passes an empty string when the variable is
		// undefined or null.
		client.onPageFinished(view, IURL.WEB_HELP);
		assertEquals("javascript:JsInterface.onLoadJsValue('wxShareDesc', typeof(window['wxShareDesc']) == 'undefined'"
				+ " || window['wxShareDesc'] == null ? '' : String(window['wxShareDesc']));", shadow.getLastLoadedUrl().trim());
		// a pull asks the page through js_reload; a page that doesn't reload itself is reloaded
		BaseWebView pull = (BaseWebView) web.findViewById(R.id.pub_web);
		// A pull on the wrapping BaseWebView injects an invokeReloadResult call rather than
		// reloading directly.
		pull.onRefresh(pull);
		assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:JsInterface.invokeReloadResult("));
		((BaseWebViewClient) shadow.getJavascriptInterface("JsInterface")).invokeReloadResult("false");
		Backend.settle();
		assertEquals(1, shadow.getReloadInvocations());
		// the page answers through the bridge; the share item shows with a title
		assertFalse(menu(web).findItem(R.id.pub_web_share).isVisible());
		WebActivity.WebClient bridge = (WebActivity.WebClient) shadow.getJavascriptInterface("JsInterface");
		bridge.onLoadJsValue("wxShareTitle", "帮助");
		bridge.onLoadJsValue("wxShareLink", IURL.WEB_HELP);
		Backend.settle();
		MenuItem share = menu(web).findItem(R.id.pub_web_share);
		assertTrue(share.isVisible());
		web.onOptionsItemSelected(share);
		Backend.settle();
		// Each selection of the share item opens a dialog whose rows are found by string resource
		// id; the explorer row starts an ACTION_VIEW intent for the shared link.
		ShadowDialog.getLatestDialog().findViewById(R.string.share_explorer).performClick();
		Intent browser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(IURL.WEB_HELP), browser.getData());
		web.onOptionsItemSelected(share);
		Backend.settle();
		ShadowDialog.getLatestDialog().findViewById(R.string.share_session).performClick();
		Backend.settle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// An image URL on the app's own web server with id=42 is carried into the publish step as
		// image key "42".
		bridge.onLoadJsValue("wxShareImgUrl", "http://" + ISchema.VC_WEB_SERVER + "/image?type=3&id=42");
		Backend.settle();
		web.onOptionsItemSelected(share);
		Backend.settle();
		ShadowDialog.getLatestDialog().findViewById(R.string.share_vshow).performClick();
		Intent publish = shadowOf(web).getNextStartedActivity();
		assertEquals(PublishStep1Activity.class.getName(), publish.getComponent().getClassName());
		// PARAM_START holds an Object array whose first element is the started screen's parameter;
		// the image and chat checks below read it the same way.
		PublishStep1Activity.VShowPubData shown = (PublishStep1Activity.VShowPubData) ((Object[]) publish.getSerializableExtra(AbstractActivity.PARAM_START))[0];
		assertEquals("42", shown.pubImg.get(0).getImageKey());

		// the server's white list: its own host loads, others are blocked
		assertFalse(client.shouldOverrideUrlLoading(view, ISchema.WEB_MODEL_PARTY + "5"));
		assertTrue(client.shouldOverrideUrlLoading(view, "http://example.com/"));
		assertNull(shadowOf(web).getNextStartedActivity());

		// movie:// links open the app's screens
		assertTrue(client.shouldOverrideUrlLoading(view, "movie://openUser/" + me));
		assertEquals(UserHomeActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		// The id list "a,b" becomes two image keys and index=1 selects the second, so item 1 has
		// key "b".
		client.shouldOverrideUrlLoading(view, "movie://openImage?id=a,b&index=1");
		Intent image = shadowOf(web).getNextStartedActivity();
		ImageActivity.ImageParam images = (ImageActivity.ImageParam) ((Object[]) image.getSerializableExtra(AbstractActivity.PARAM_START))[0];
		assertEquals(1, images.getInitIndex());
		assertEquals("b", images.getDataList()[1].getImageKey());
		ChatGroup chat = new ChatGroup();
		chat.setPk_id(1301L);
		chat.setPartyType(0);
		chat.setMemberSign(ChatGroup.getSignById(me, 7L));
		// a private chat with user 7 the app already has (the services' DAOs are cached across tests)
		BeanDao.clearDao();
		BeanDao.getDao(web, ChatGroup.class).save(chat);
		client.shouldOverrideUrlLoading(view, "movie://openChat?id=7");
		Intent talk = shadowOf(web).getNextStartedActivity();
		assertEquals(ChatDetailActivity.class.getName(), talk.getComponent().getClassName());
		assertEquals(1301L, ((Object[]) talk.getSerializableExtra(AbstractActivity.PARAM_START))[0]);
		// An unknown party id ends, once the request settles, with the generic error toast.
		client.shouldOverrideUrlLoading(view, "movie://openParty/999999");
		Backend.settle();
		assertEquals(web.getString(R.string.pub_error), ShadowToast.getTextOfLatestToast());

		// a file input goes through the image picker: the album's picture is handed to the page
		final Uri[] chosen = new Uri[1];
		BaseWebChromeClient chrome = (BaseWebChromeClient) shadow.getWebChromeClient();
		chrome.onShowFileChooser(view, new ValueCallback<Uri[]>() {
			@Override
			public void onReceiveValue(Uri[] value) {
				chosen[0] = value[0];
			}
		}, null);
		Backend.settle();
		ShadowDialog.getLatestDialog().findViewById(R.string.pub_album).performClick();
		Intent album = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// A real 4x4 PNG is written to a temp image file, so the pick result points at a decodable
		// picture.
		File picture = FileManager.createImgTempFile();
		android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(picture));
		// Delivering the pick result completes the file chooser's callback with a file: Uri.
		shadowOf(web).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals("file", chosen[0].getScheme());

		// back walks the history first, then leaves; movie://close?id=1 finishes with OK
		shadow.pushEntryToHistory(IURL.WEB_HELP);
		shadow.pushEntryToHistory(IURL.WEB_SCORE);
		web.onBackPressed();
		Backend.settle();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(web.isFinishing());
		// close?id=1 finishes the activity with RESULT_OK; settling the app then leaves
		// MainActivity on top.
		client.shouldOverrideUrlLoading(view, "movie://close?id=1");
		assertTrue(web.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		app.settle();
		assertTrue(app.top() instanceof MainActivity);
	}
}
