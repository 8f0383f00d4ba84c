/*
 * Opens each picker and viewer activity of the pub package with Robolectric and checks what it
 * returns or shows. open builds the start intent with the given values. modify taps the confirm
 * item, and result reads the finished activity's result intent. The profile editor test instead
 * runs through the app from the Me tab. The address test replays the map selector's result into
 * the address selector.
 */
package me.welrotor.movie.view.pub.activity;

import static me.welrotor.movie.App.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.StubPlace;
import com.evsavo.util.DateTime;
import com.evsavo.view.activity.AbstractActivity;
import com.evsavo.view.gallery.GalleryViewPager;
import com.evsavo.view.wheel.WheelView;
import com.welrotor.pub.model.bean.pub.LocationInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.model.bean.ImageData;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.util.FileManager;
import me.welrotor.movie.view.pub.activity.user.UserModifyActivity;
import me.welrotor.movie.view.pub.component.FriendLoader;
import me.welrotor.movie.view.pub.component.HtmlView;
import me.welrotor.movie.view.pub.component.UserInfoBar;
import me.welrotor.movie.view.util.SysDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** K1: the pickers return their value, the viewers show theirs. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

	/**
	 * The varargs go under PARAM_START as one Serializable array, so a call with no values still
	 * passes an empty array. setup brings the activity through its start lifecycle.
	 */
	private static <X extends Activity> X open(Class<X> screen, Serializable... param) {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(AbstractActivity.PARAM_START, param);
		return Robolectric.buildActivity(screen, start).setup().get();
	}

	/** Taps the screen's modify item and gives what it finished with. */
	private static Object modify(Activity screen) {
		shadowOf(screen).clickMenuItem(R.id.pub_modify);
		return result(screen);
	}

	private static Object result(Activity screen) {
		ShadowActivity shadow = shadowOf(screen);
		// Fails unless the screen is finishing with RESULT_OK. Only element 0 of the Object array
		// under PARAM_RESULT is given back.
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		return ((Object[]) shadow.getResultIntent().getSerializableExtra(AbstractActivity.PARAM_RESULT))[0];
	}

	/** From the Me tab's profile editor: the text editor returns the name within its length, the date picker a birthday no later than today. */
	@Test
	public void profileEditorPicksTheNameAndABirthdayNoLaterThanToday() {
		App app = App.main("13800001351", "Kay");
		app.tab(4);
		app.menu(R.id.me_modify);
		UserModifyActivity modify = app.follow();
		app.click(R.id.pub_user_modify_name);
		TextEditorActivity editor = app.follow();
		assertEquals("Kay", ((TextView) app.view(R.id.pub_text_editor)).getText().toString());
		// This name is longer than the R.integer.user_nickname limit, so the profile must show
		// only its first max characters.
		app.type(R.id.pub_text_editor, "Kay of the late night pictures");
		app.menu(R.id.pub_modify);
		assertSame(modify, app.top());
		int max = editor.getResources().getInteger(R.integer.user_nickname);
		assertEquals("Kay of the late night pictures".substring(0, max), ((TextView) app.view(R.id.pub_user_modify_name)).getText().toString());

		app.click(R.id.pub_user_modify_birtahday);
		app.follow();
		DatePicker date = app.view(R.id.pub_date_picker_date);
		// Year 2100 lies past today, so the birthday is held at the server's today, shown as
		// getServerTime().toDate().
		date.updateDate(2100, 0, 1);
		app.menu(R.id.pub_modify);
		assertSame(modify, app.top());
		assertEquals(SysDataUtil.getServerTime().toDate(), ((TextView) app.view(R.id.pub_user_modify_birtahday)).getText().toString());
	}

	@Test
	public void datePickerHoldsADateBeforeItsRangeAtItsStart() {
		DatePickerActivity.PickerParam range = new DatePickerActivity.PickerParam();
		// Setting a day before minDate must give minDate's day with initVal's time. Here 2030,0,1
		// and 20:30 come back after asking for 2029,5,1.
		range.minDate = new DateTime(2030, 0, 1, 12, 0);
		range.initVal = new DateTime(2030, 5, 1, 20, 30);
		range.model = DatePickerActivity.PICK_DATE_TIME;
		DatePickerActivity picker = open(DatePickerActivity.class, range);
		DatePicker date = (DatePicker) picker.findViewById(R.id.pub_date_picker_date);
		date.updateDate(2029, 5, 1);
		assertEquals(new DateTime(2030, 0, 1, 20, 30), modify(picker));
	}

	@Test
	public void cityPickerReturnsTheCityOfTheProvince() {
		CityPickerActivity picker = open(CityPickerActivity.class);
		WheelView province = (WheelView) picker.findViewById(R.id.pub_city_selector_province);
		WheelView city = (WheelView) picker.findViewById(R.id.pub_city_selector_city);
		// Province positions are taken from pMap's key order, and the wheel is expected to use the
		// same order.
		List<String> provinces = new ArrayList<String>(picker.pMap.keySet());
		assertEquals(34, provinces.size());
		assertEquals("北京市", picker.getResult());
		// The city wheel is set to 0 before the province change and must still read 0 after it.
		// Index 2 of 广东省's cities must then give 深圳市.
		city.setCurrentItem(0);
		province.setCurrentItem(provinces.indexOf("广东省"));
		assertEquals(0, city.getCurrentItem());
		city.setCurrentItem(2);
		assertEquals("深圳市", modify(picker));
	}

	@Test
	public void imagePickerRefusesNoPictureAndTooManyAndReturnsThePictures() throws Exception {
		ImagePickerActivity empty = open(ImagePickerActivity.class);
		// With no picture, confirm shows the minimum toast and the screen stays open.
		shadowOf(empty).clickMenuItem(R.id.pub_modify);
		assertEquals(empty.getString(R.string.pub_image_picker_min), ShadowToast.getTextOfLatestToast());
		assertFalse(empty.isFinishing());

		ImagePickerActivity.PickerParam param = new ImagePickerActivity.PickerParam();
		// ImageData.make with two keys gives two pictures, so with maxCnt 2 the picker opens full.
		param.dataList = new ArrayList<ImageData>(Arrays.asList(ImageData.make("1", "2")));
		param.maxCnt = 2;
		ImagePickerActivity picker = open(ImagePickerActivity.class, param);
		GridView grid = (GridView) picker.findViewById(R.id.pub_image_picker);
		// two of two pictures: the camera and album cells refuse
		grid.performItemClick(null, 2, 0);
		assertEquals(picker.getString(R.string.pub_image_picker_max, 2), ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, 3, 0);
		assertEquals(null, shadowOf(picker).getNextStartedActivity());
		// delete the last, then take one from the album
		grid.performItemClick(null, 4, 0);
		// After the delete the grid holds four cells, and cell 2 must now start an ACTION_PICK
		// album intent.
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 0);
		Intent album = shadowOf(picker).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		File picture = FileManager.createImgTempFile();
		// A real 4x4 PNG is written to a temp file and returned as the album result's URI. The
		// second returned picture must point to an existing file.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
		shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		List<?> picked = (List<?>) modify(picker);
		assertEquals(2, picked.size());
		assertEquals("1", ((ImageData) picked.get(0)).getImageKey());
		assertTrue(((ImageData) picked.get(1)).getFile().exists());
	}

	@Test
	public void userPickerReturnsTheNewlyTickedFollows() {
		// The logged-in user follows Bee and Cid, and Cid is also passed as preselected.
		Long me = logIn("13800001331", "Picker");
		Long bee = Long.valueOf(Backend.account("device of bee 1331", "13800001332", "Bee"));
		Long cid = Long.valueOf(Backend.account("device of cid 1331", "13800001333", "Cid"));
		LoginService.getInstance().doAttentionUser(bee, "Bee");
		LoginService.getInstance().doAttentionUser(cid, "Cid");
		Backend.settle();
		UserPickerActivity.PickerParam param = new UserPickerActivity.PickerParam();
		param.loader = new FriendLoader.AttentionLoader(me);
		param.defaultSelected = new HashSet<Long>(Arrays.asList(cid));
		UserPickerActivity picker = open(UserPickerActivity.class, param);
		Backend.settle();
		UserList list = (UserList) picker.findViewById(R.id.pub_user_picker);
		assertEquals(2, list.getCount());
		ListView rows = list.getRefreshableView();
		for (int i = 0; i < list.getCount(); i++) {
			UserFriend user = (UserFriend) list.getAdapter().getItem(i);
			UserInfoBar row = (UserInfoBar) list.getAdapter().getView(i, null, rows);
			// the preselected follow is ticked and can't be changed
			assertEquals(user.getUserLongId().equals(cid), !row.getRightBtn().isEnabled());
			if (user.getUserLongId().equals(bee)) {
				row.getRightBtn().performClick();
			}
		}
		assertEquals(new HashSet<Long>(Arrays.asList(bee)), modify(picker));
	}

	@Test
	public void addressSelectorReturnsTheCurrentPlaceASearchedOneOrOneFromTheMap() {
		AddressSelectorActivity selector = open(AddressSelectorActivity.class);
		Backend.settle();
		ListView places = (ListView) selector.findViewById(R.id.pub_poi_addrs_list);
		// at the current place first
		assertEquals(1, places.getAdapter().getCount());
		assertEquals(StubPlace.NAME, ((AddressSelectorActivity.PoiItem) places.getAdapter().getItem(0)).point.name);
		EditText input = (EditText) selector.findViewById(R.id.pub_poi_addr_input);
		input.setText("电影院");
		// onEditorAction submits the query. After settle, tapping row 0 must finish with a
		// LocationInfo named by the query and in StubPlace.CITY.
		input.onEditorAction(0);
		Backend.settle();
		places.performItemClick(null, 0, 0);
		LocationInfo found = (LocationInfo) result(selector);
		assertEquals("电影院", found.getName());
		assertEquals(StubPlace.CITY, found.getCity());

		// from the map: the place at its centre
		AddressSelectorActivity other = open(AddressSelectorActivity.class);
		other.toMapSelector(null);
		// The map is started for a result with req_map_selector. Its intent is replayed into a new
		// MapSelectorActivity, whose result intent is then fed back to the address selector.
		ShadowActivity.IntentForResult toMap = shadowOf(other).getNextStartedActivityForResult();
		assertEquals(other.getResources().getInteger(R.integer.req_map_selector), toMap.requestCode);
		MapSelectorActivity map = Robolectric.buildActivity(MapSelectorActivity.class, toMap.intent).setup().get();
		Backend.settle();
		ListView mapPlaces = (ListView) map.findViewById(R.id.pub_map_addrs);
		mapPlaces.performItemClick(null, 0, 0);
		LocationInfo centre = (LocationInfo) result(map);
		// The latitude is compared with a tolerance of 1e-9, since it is a double.
		assertEquals(StubPlace.LATITUDE, centre.getDoubleLat(), 1e-9);
		shadowOf(other).receiveResult(toMap.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		assertEquals(StubPlace.ADDRESS, ((LocationInfo) result(other)).getAddr());
	}

	@Test
	public void viewersShowTheImagesTheUsersAndTheText() {
		logIn("13800001341", "Viewer");
		Long dee = Long.valueOf(Backend.account("device of dee 1341", "13800001342", "Dee"));
		ImageActivity.ImageParam images = new ImageActivity.ImageParam();
		images.setDataList(ImageData.make("1", "2", "3"));
		images.setInitIndex(1);
		// Three images with initIndex 1 must open the pager on the second one.
		ImageActivity viewer = open(ImageActivity.class, images);
		GalleryViewPager pager = (GalleryViewPager) viewer.findViewById(R.id.pub_image);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		// the users of a list are the ones the app has seen
		LoginService.getInstance().doRequestUser(dee);
		// Settle lets the user request complete, so the list can show Dee from the users the app
		// has seen.
		Backend.settle();
		UserListActivity users = open(UserListActivity.class, new ArrayList<Long>(Arrays.asList(dee)));
		UserList list = (UserList) users.findViewById(R.id.pub_user_list);
		assertEquals(1, list.getCount());
		// a follow made meanwhile shows on the row
		LoginService.getInstance().doAttentionUser(dee, "Dee");
		Backend.settle();
		// Dee's row must gain an attention id from a follow made while the list was already open.
		assertNotNull(list.indexOfUserId(dee.toString()).getAttentionId());

		// TextActivity takes the text and a gravity as its two start values.
		TextActivity text = open(TextActivity.class, "电影之夜", Gravity.CENTER);
		HtmlView html = (HtmlView) text.findViewById(R.id.pub_text);
		assertEquals("电影之夜", html.getText().toString());
		assertEquals(Gravity.CENTER, html.getGravity());
	}
}
