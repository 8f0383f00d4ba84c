package me.welrotor.movie.view.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evsavo.view.pulltorefresh.PullToRefreshListView;
import com.evsavo.util.FileUtil;
import com.evsavo.util.ZipUtil;
import com.welrotor.pub.model.bean.chat.MessageInfo;
import com.welrotor.pub.model.bean.file.ResourceInfo;
import com.welrotor.pub.model.bean.pub.ResultInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.ChatService;
import me.welrotor.movie.controller.NotifyService;
import me.welrotor.movie.model.bean.ChatGroup;
import me.welrotor.movie.util.FileManager;
import me.welrotor.movie.view.chat.detail.ChatDetailActivity;
import me.welrotor.movie.view.chat.detail.MessageAdapter;
import me.welrotor.movie.view.chat.detail.setting.ChatSettingActivity;
import me.welrotor.movie.view.chat.detail.setting.GroupMembersActivity;
import me.welrotor.movie.view.pub.activity.ImageActivity;
import me.welrotor.movie.view.pub.activity.user.UserHomeActivity;
import me.welrotor.movie.view.pub.component.UserInfoBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat jobs C1-C5 from the app's start, through the screens, against the stand-in; partners
 * act from their own devices (Backend.account/send).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceShadows.Microphone.class)
public class ChatJobsTest {

	private static ListView list(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	private static ListAdapter adapter(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getAdapter();
	}

	/** The chat tab, pulled, and the conversation of its row showing the text opened. */
	private static ChatDetailActivity openFromTab(App app, String text) {
		VChatActivity tab = app.tab(3);
		Chats.pull((PullToRefreshListView) tab.findViewById(R.id.chat_list));
		app.settle();
		ListView rows = list(tab, R.id.chat_list);
		View row = Chats.row(rows, text);
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		return app.follow();
	}

	/** The group id a chat screen was opened with. */
	private static Long groupOf(ChatDetailActivity chat) {
		return (Long) ((Object[]) chat.getIntent().getSerializableExtra("PARAM_START"))[0];
	}

	/** What the screen asked of another app (the camera, the gallery), which the host answers. */
	private static IntentForResult asked(Activity screen) {
		shadowOf(screen).getNextStartedActivity();
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	/** A photo as the camera or the gallery leaves it. */
	private static void photo(String path, int width, int height) throws Exception {
		FileOutputStream file = new FileOutputStream(path);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, file);
		file.close();
	}

	/** C1: conversations with their last message, unread and @ marks; delete one; start one. */
	@Test
	public void chatTab() {
		App app = Chats.main("13800010001", "Me");
		Long me = Chats.me();
		Long bee = Chats.fan("13800010002", "Bee", me);
		Chats.fan("13800010003", "Cat", me);
		Long gid = Chats.group("Bee", bee, me);
		Chats.say("Bee", gid, "hello");
		Chats.say("Bee", gid, "@Me look", me);

		VChatActivity tab = app.tab(3);
		Chats.pull((PullToRefreshListView) tab.findViewById(R.id.chat_list));
		app.settle();
		ListView rows = list(tab, R.id.chat_list);
		View row = Chats.row(rows, "Bee");
		assertEquals("2|", Chats.texts(row.findViewById(R.id.chat_list_cell_head_pan)));
		assertEquals("[有人@我]|@Me look|", Chats.texts((View) row.findViewById(R.id.chat_list_cell_at).getParent()));

		// read, then back on the tab: no marks
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		app.follow();
		app.back();
		row = Chats.row(rows, "Bee");
		assertEquals("", Chats.texts(row.findViewById(R.id.chat_list_cell_head_pan)));
		assertEquals(View.GONE, row.findViewById(R.id.chat_list_cell_at).getVisibility());

		// delete it by its context menu
		row.performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu.getListView()).performItemClick(0);
		app.settle();
		assertFalse(Chats.texts(rows).contains("Bee"));
		assertNull(ChatService.getInstance().getGroupById(gid));

		// start one with a fan
		app.menu(R.id.chat_add);
		Chats.pick(app, "Cat");
		ChatDetailActivity chat = app.follow();
		assertEquals("Cat", chat.getTitle().toString());
	}

	/** C2: a group's conversation from its notification, and a user's from their page (one chat, found again by both). */
	@Test
	public void openConversation() {
		Chats.fresh();
		Long me = App.logIn("13800020001", "Me");
		Long bee = Chats.fan("13800020002", "Bee", me);
		Long cat = Chats.fan("13800020003", "Cat", me);

		// Bee starts a discussion while the app is down (logged in before): the push becomes a notification, which starts the app
		Long talk = Chats.group("Bee", bee, me, cat);
		Chats.say("Cat", talk, "hi all");
		NotifyService.getInstance().stopNotifyListener();
		Chats.push(talk, 2);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		App app = App.start(shadowOf(shadowOf(nm).getNotification(3).contentIntent).getSavedIntent());
		// the start page brings up the main screen and, once logged in, the chat: in either order
		Activity first = app.top();
		ChatDetailActivity chat = first instanceof ChatDetailActivity ? (ChatDetailActivity) first : app.<ChatDetailActivity>follow();
		if (shadowOf(chat).peekNextStartedActivityForResult() != null) {
			app.follow();
		}
		assertEquals(talk, groupOf(chat));
		assertEquals("Bee,Cat", chat.getTitle().toString());

		// Cat's avatar opens her page, whose menu opens our private chat
		Chats.row(list(chat, R.id.chat_detail_list), "hi all").findViewById(R.id.chat_detail_cell_head).performClick();
		UserHomeActivity page = app.follow();
		RoboMenu menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.pub_user_home_chat).isVisible());
		app.menu(R.id.pub_user_home_chat);
		chat = app.follow();
		assertEquals("Cat", chat.getTitle().toString());
		assertEquals(groupOf(chat), Chats.group("Cat", cat, me));
	}

	/** C3: history, text with a face and an @mention, pictures, voices recorded and played, new messages, a link. */
	@Test
	public void chat() throws Exception {
		App app = Chats.main("13800030001", "Me");
		Long me = Chats.me();
		Long bee = Chats.fan("13800030002", "Bee", me);
		Long gid = Chats.group("Bee", bee, me);
		for (int i = 1; i <= 12; i++) {
			Chats.say("Bee", gid, "m" + i);
		}
		ChatDetailActivity chat = openFromTab(app, "Bee");
		PullToRefreshListView msgs = (PullToRefreshListView) chat.findViewById(R.id.chat_detail_list);
		MessageAdapter adapter = (MessageAdapter) adapter(chat, R.id.chat_detail_list);
		assertEquals(10, adapter.getCount());
		Chats.idle();
		msgs.getRefreshableView().setSelection(0);
		Chats.pull(msgs);
		assertEquals(13, adapter.getCount());

		// text, a face and @Bee
		EditText text = (EditText) chat.findViewById(R.id.pub_message_input_text);
		text.append("hi ");
		chat.findViewById(R.id.pub_message_input_face).performClick();
		GridView faces = Chats.first(chat.findViewById(R.id.pub_message_input_attach_face), GridView.class);
		faces.performItemClick(faces.getChildAt(1), 1, 0);
		text.append("@");
		Chats.pick(app, "Bee");
		app.click(R.id.pub_message_input_send);
		MessageInfo got = Chats.fetch("Bee").get(0);
		assertTrue(got.getMsg_info(), got.getMsg_info().contains("hi <face src=\"f_01\"/>@Bee"));
		assertEquals(bee.toString(), got.getRemind_user());

		// a picture from the camera, one from the album, as the host hands them back; the second opens in the viewer
		app.click(R.id.pub_message_input_send);
		app.click(R.id.pub_message_input_attach_img_camera);
		IntentForResult camera = asked(chat);
		photo(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 900, 600);
		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		app.settle();
		got = Chats.fetch("Bee").get(0);
		assertTrue(got.getMsg_info(), got.getMsg_info().contains("<img height=\"500\" src=\"" + (got.getPk_id() - 1) + "\" width=\"750\""));
		app.click(R.id.pub_message_input_attach_img_album);
		IntentForResult album = asked(chat);
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		photo(picked.getPath(), 300, 400);
		shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		app.settle();
		got = Chats.fetch("Bee").get(0);
		String key = String.valueOf(got.getPk_id() - 1);
		assertTrue(got.getMsg_info(), got.getMsg_info().contains("<img height=\"400\" src=\"" + key + "\" width=\"300\""));
		Chats.at(msgs.getRefreshableView(), adapter.getCount() - 1).findViewById(R.id.chat_detail_cell_msg).performClick();
		ImageActivity viewer = app.follow();
		ImageActivity.ImageParam pictures = viewer.getStartParam();
		assertEquals(2, pictures.getDataList().length);
		assertEquals(1, pictures.getInitIndex());
		app.back();
		assertTrue(app.top() == chat);

		// a voice, held for more than a second
		app.click(R.id.pub_message_input_audio_switch);
		View say = chat.findViewById(R.id.pub_message_input_audio);
		say.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Chats.idle();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_detail_recorder).getVisibility());
		Thread.sleep(1200);
		say.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 5, 5, 0));
		app.settle();
		assertEquals(View.GONE, chat.findViewById(R.id.chat_detail_recorder).getVisibility());
		got = Chats.fetch("Bee").get(0);
		assertTrue(got.getMsg_info(), got.getMsg_info().contains("<audio length=\"1\" src=\"" + (got.getPk_id() - 1) + "\""));

		// Bee answers with a voice and a link to her page: they come by push and are read; her voice is fetched and plays; the link opens
		ResourceInfo voice = new ResourceInfo();
		voice.setAttchType(3);
		voice.setAttchName("bee.aac");
		voice.setAttchData(ZipUtil.base64Encoder(ZipUtil.zip("hello".getBytes())));
		voice.setAttchTotalSize(5L);
		String sound = Backend.send("Bee", 3902, voice).<ResultInfo>getRespMesssage().getKeyId();
		Chats.say("Bee", gid, "<audio src=\"" + sound + "\" length=\"2\"/>");
		Chats.say("Bee", gid, "see <a href=\"movie://openUser/?id=" + bee + "\">me</a>");
		Chats.push(gid, 2);
		assertEquals(19, adapter.getCount());
		assertArrayEquals("hello".getBytes(), FileUtil.file2Bytes(FileManager.createFileByName(sound)));
		assertEquals(Integer.valueOf(0), ChatService.getInstance().getUnreadMsgCnt());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		Chats.row(msgs.getRefreshableView(), "2\"").findViewById(R.id.chat_detail_cell_msg).performClick();
		assertTrue(adapter.getItem(17).getMsgObj().isAudioPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(adapter.getItem(17).getMsgObj().isAudioPlaying());
		Chats.row(msgs.getRefreshableView(), "see me").findViewById(R.id.chat_detail_cell_msg).performClick();
		assertTrue(app.follow() instanceof UserHomeActivity);
	}

	/** C4: the settings of a discussion: mute, pin, clear, leave. */
	@Test
	public void settings() {
		App app = Chats.main("13800040001", "Me");
		Long me = Chats.me();
		Long bee = Chats.fan("13800040002", "Bee", me);
		Long cat = Chats.fan("13800040003", "Cat", me);
		Long gid = Chats.group("Bee", bee, me, cat);
		Chats.say("Bee", gid, "hello");
		Chats.say("Cat", Chats.group("Cat", cat, me), "later");
		ChatDetailActivity chat = openFromTab(app, "Bee,Cat");
		app.menu(R.id.chat_detail_setting);
		app.follow();
		app.click(R.id.chat_setting_notify);
		app.click(R.id.chat_setting_top);
		app.click(R.id.chat_setting_clear);
		assertEquals("聊天记录已清空", ShadowToast.getTextOfLatestToast());
		app.back();
		assertEquals(0, adapter(chat, R.id.chat_detail_list).getCount());

		// muted: a message while the app is down makes no notification; pinned: first on the tab
		NotifyService.getInstance().stopNotifyListener();
		Chats.push(gid, 2);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
		app.back();
		ListView rows = list(app.tab(), R.id.chat_list);
		assertEquals(gid, ((ChatGroup) rows.getItemAtPosition(rows.getHeaderViewsCount())).getPk_id());

		// leave: the setting and the chat close, the others are told
		chat = openFromTab(app, "Bee,Cat");
		app.menu(R.id.chat_detail_setting);
		ChatSettingActivity setting = app.follow();
		app.click(R.id.chat_setting_exit);
		assertTrue(setting.isFinishing());
		assertTrue(chat.isFinishing());
		assertNull(ChatService.getInstance().getGroupById(gid));
		List<MessageInfo> told = Chats.fetch("Cat");
		assertEquals(Integer.valueOf(15), told.get(told.size() - 1).getMsg_type());
	}

	/** The members screen of the open chat, through its settings. */
	private static GroupMembersActivity members(App app) {
		app.menu(R.id.chat_detail_setting);
		app.follow();
		app.click(R.id.chat_setting_members);
		return app.follow();
	}

	/** C5: a private chat grows into a discussion; members of a discussion added through the picker and removed. */
	@Test
	public void members() {
		App app = Chats.main("13800050001", "Me");
		Long me = Chats.me();
		Long bee = Chats.fan("13800050002", "Bee", me);
		Chats.fan("13800050003", "Cat", me);
		Long dog = Chats.fan("13800050004", "Dog", me);
		Chats.say("Bee", Chats.group("Bee", bee, me), "hi");
		openFromTab(app, "Bee");

		// Cat added to the private chat with Bee: a new discussion of the three
		members(app);
		app.menu(R.id.chat_setting_members_add);
		Chats.pick(app, "Cat");
		ChatDetailActivity chat = app.follow();
		assertEquals("Bee,Cat", chat.getTitle().toString());

		// Dog added to the discussion, then removed
		GroupMembersActivity members = members(app);
		app.menu(R.id.chat_setting_members_add);
		Chats.pick(app, "Dog");
		assertEquals(4, adapter(members, R.id.chat_setting_members).getCount());
		assertEquals(Integer.valueOf(14), Chats.fetch("Dog").get(0).getMsg_type());
		app.back();
		app.click(R.id.chat_setting_members);
		members = app.follow();
		ListView rows = list(members, R.id.chat_setting_members);
		((UserInfoBar) Chats.row(rows, "Dog")).getRightBtn().performClick();
		app.menu(R.id.chat_setting_members_delete);
		assertFalse(Chats.texts(rows).contains("Dog"));
		MessageInfo told = Chats.fetch("Dog").get(0);
		assertEquals(Integer.valueOf(15), told.getMsg_type());
		assertEquals(dog, told.getData_key2());
		String shown = Chats.texts(list(chat, R.id.chat_detail_list));
		assertTrue(shown, shown.contains("Dog加入了群聊") && shown.contains("Dog被移出了群聊"));
	}
}
