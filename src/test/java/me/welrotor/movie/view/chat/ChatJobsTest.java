package me.welrotor.movie.view.chat;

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
import android.widget.ListView;

import com.evsavo.view.pulltorefresh.PullToRefreshListView;
import com.welrotor.pub.model.bean.chat.MessageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.ChatService;
import me.welrotor.movie.controller.NotifyService;
import me.welrotor.movie.model.bean.ChatGroup;
import me.welrotor.movie.view.chat.detail.ChatDetailActivity;
import me.welrotor.movie.view.chat.detail.MessageAdapter;
import me.welrotor.movie.view.chat.detail.setting.ChatSettingActivity;
import me.welrotor.movie.view.chat.detail.setting.GroupMembersActivity;
import me.welrotor.movie.view.pub.StartPageActivity;
import me.welrotor.movie.view.pub.activity.ImageActivity;
import me.welrotor.movie.view.pub.activity.user.UserHomeActivity;
import me.welrotor.movie.view.pub.component.UserInfoBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat jobs C1-C5 through the screens against the stand-in; partners act from their own
 * devices (Backend.account/send).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMicrophone.class)
public class ChatJobsTest {

	private static PullToRefreshListView list(Activity screen, int id) {
		return (PullToRefreshListView) screen.findViewById(id);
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
		Long me = Chats.logIn("13800010001", "Me");
		Long bee = Chats.fan("13800010002", "Bee", me);
		Chats.fan("13800010003", "Cat", me);
		Long gid = Chats.group("Bee", bee, me);
		Chats.say("Bee", gid, "hello");
		Chats.say("Bee", gid, "@Me look", me);

		ActivityController<VChatActivity> tab = Robolectric.buildActivity(VChatActivity.class).setup();
		ListView rows = list(tab.get(), R.id.chat_list).getRefreshableView();
		Chats.pull(list(tab.get(), R.id.chat_list));
		Backend.settle();
		View row = Chats.row(rows, "Bee");
		assertEquals("2|", Chats.texts(row.findViewById(R.id.chat_list_cell_head_pan)));
		assertEquals("[有人@我]|@Me look|", Chats.texts((View) row.findViewById(R.id.chat_list_cell_at).getParent()));

		// read, then back on the tab: no marks
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		Chats.open(ChatDetailActivity.class);
		tab.pause().resume();
		row = Chats.row(rows, "Bee");
		assertEquals("", Chats.texts(row.findViewById(R.id.chat_list_cell_head_pan)));
		assertEquals(View.GONE, row.findViewById(R.id.chat_list_cell_at).getVisibility());

		// delete it by its context menu
		row.performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu.getListView()).performItemClick(0);
		Chats.idle();
		assertFalse(Chats.texts(rows).contains("Bee"));
		assertNull(ChatService.getInstance().getGroupById(gid));

		// start one with a fan
		shadowOf(tab.get()).clickMenuItem(R.id.chat_add);
		Chats.pick(tab.get(), "Cat");
		ChatDetailActivity chat = Chats.open(ChatDetailActivity.class);
		assertEquals("Cat", chat.getTitle().toString());
	}

	/** C2: a group's conversation from its notification, and a user's from their page (one chat, found again by both). */
	@Test
	public void openConversation() {
		Robolectric.buildActivity(StartPageActivity.class).setup();
		Backend.settle();
		Long me = Chats.logIn("13800020001", "Me");
		Long bee = Chats.fan("13800020002", "Bee", me);
		Long cat = Chats.fan("13800020003", "Cat", me);

		// Bee starts a discussion while the app is down: the push becomes a notification, which starts the app
		Long talk = Chats.group("Bee", bee, me, cat);
		Chats.say("Cat", talk, "hi all");
		NotifyService.getInstance().stopNotifyListener();
		Chats.push(talk, 2);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent tap = shadowOf(shadowOf(nm).getNotification(3).contentIntent).getSavedIntent();
		Robolectric.buildActivity(StartPageActivity.class, tap).setup();
		Backend.settle();
		ChatDetailActivity chat = Chats.open(ChatDetailActivity.class);
		assertEquals(talk, ((Object[]) chat.getIntent().getSerializableExtra("PARAM_START"))[0]);
		assertEquals("Bee,Cat", chat.getTitle().toString());

		// Cat's avatar opens her page, whose menu opens our private chat
		Chats.row(list(chat, R.id.chat_detail_list).getRefreshableView(), "hi all").findViewById(R.id.chat_detail_cell_head).performClick();
		UserHomeActivity page = Chats.open(UserHomeActivity.class);
		Backend.settle();
		RoboMenu menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.pub_user_home_chat).isVisible());
		shadowOf(page).clickMenuItem(R.id.pub_user_home_chat);
		Backend.settle();
		chat = Chats.open(ChatDetailActivity.class);
		assertEquals("Cat", chat.getTitle().toString());
		Long gid = (Long) ((Object[]) chat.getIntent().getSerializableExtra("PARAM_START"))[0];
		assertEquals(gid, Chats.group("Cat", cat, me));
	}

	/** C3: text with a face and an @mention, a picture, a voice and its playing, history, new messages, a link. */
	@Test
	public void chat() throws Exception {
		Long me = Chats.logIn("13800030001", "Me");
		Long bee = Chats.fan("13800030002", "Bee", me);
		Long gid = Chats.group("Bee", bee, me);
		for (int i = 1; i <= 12; i++) {
			Chats.say("Bee", gid, "m" + i);
		}
		VChatActivity tab = Robolectric.buildActivity(VChatActivity.class).setup().get();
		Chats.pull(list(tab, R.id.chat_list));
		Backend.settle();
		View row = Chats.row(list(tab, R.id.chat_list).getRefreshableView(), "Bee");
		list(tab, R.id.chat_list).getRefreshableView().performItemClick(row, 1, 0);
		ChatDetailActivity chat = Chats.open(ChatDetailActivity.class);
		PullToRefreshListView msgs = list(chat, R.id.chat_detail_list);
		MessageAdapter adapter = (MessageAdapter) msgs.getAdapter();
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
		Chats.pick(chat, "Bee");
		chat.findViewById(R.id.pub_message_input_send).performClick();
		Backend.settle();
		MessageInfo got = Chats.fetch("Bee").get(0);
		assertTrue(got.getMsg_info(), got.getMsg_info().contains("hi <face src=\"f_01\"/>@Bee"));
		assertEquals(bee.toString(), got.getRemind_user());

		// a picture from the camera, one from the album
		chat.findViewById(R.id.pub_message_input_attach_img_camera).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		photo(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 900, 600);
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Backend.settle();
		got = Chats.fetch("Bee").get(0);
		assertTrue(got.getMsg_info(), got.getMsg_info().contains("<img height=\"500\" src=\"" + (got.getPk_id() - 1) + "\" width=\"750\""));
		chat.findViewById(R.id.pub_message_input_attach_img_album).performClick();
		Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		photo(picked.getPath(), 300, 400);
		shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Backend.settle();
		got = Chats.fetch("Bee").get(0);
		assertTrue(got.getMsg_info(), got.getMsg_info().contains("<img height=\"400\" src=\"" + (got.getPk_id() - 1) + "\" width=\"300\""));
		Chats.row(msgs.getRefreshableView(), String.valueOf(got.getPk_id() - 1)).findViewById(R.id.chat_detail_cell_msg).performClick();
		ImageActivity.ImageParam pictures = (ImageActivity.ImageParam) ((Object[]) Chats.started(ImageActivity.class).getSerializableExtra("PARAM_START"))[0];
		assertEquals(2, pictures.getDataList().length);
		assertEquals(1, pictures.getInitIndex());

		// a voice, held for more than a second
		chat.findViewById(R.id.pub_message_input_audio_switch).performClick();
		View say = chat.findViewById(R.id.pub_message_input_audio);
		say.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Chats.idle();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_detail_recorder).getVisibility());
		Thread.sleep(1200);
		say.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 5, 5, 0));
		Backend.settle();
		assertEquals(View.GONE, chat.findViewById(R.id.chat_detail_recorder).getVisibility());
		got = Chats.fetch("Bee").get(0);
		assertTrue(got.getMsg_info(), got.getMsg_info().contains("<audio length=\"1\" src=\"" + (got.getPk_id() - 1) + "\""));

		// Bee answers with a link to her page: it comes by push, plays and opens
		Chats.say("Bee", gid, "see <a href=\"movie://openUser/?id=" + bee + "\">me</a>");
		Chats.push(gid, 2);
		assertEquals(18, adapter.getCount());
		assertEquals(Integer.valueOf(0), ChatService.getInstance().getUnreadMsgCnt());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		Chats.row(msgs.getRefreshableView(), "1\"").findViewById(R.id.chat_detail_cell_msg).performClick();
		assertTrue(adapter.getItem(16).getMsgObj().isAudioPlaying());
		Chats.idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(adapter.getItem(16).getMsgObj().isAudioPlaying());
		Chats.row(msgs.getRefreshableView(), "see me").findViewById(R.id.chat_detail_cell_msg).performClick();
		Chats.started(UserHomeActivity.class);
	}

	/** C4: the settings of a discussion: mute, pin, clear, leave. */
	@Test
	public void settings() {
		Long me = Chats.logIn("13800040001", "Me");
		Long bee = Chats.fan("13800040002", "Bee", me);
		Long cat = Chats.fan("13800040003", "Cat", me);
		Long other = Chats.group("Cat", cat, me);
		Long gid = Chats.group("Bee", bee, me, cat);
		Chats.say("Bee", gid, "hello");
		Chats.say("Cat", other, "later");
		ChatService.getInstance().doRefreshMessage();
		Backend.settle();
		ActivityController<VChatActivity> tab = Robolectric.buildActivity(VChatActivity.class).setup();
		ListView rows = list(tab.get(), R.id.chat_list).getRefreshableView();
		View row = Chats.row(rows, "Bee,Cat");
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		ActivityController<ChatDetailActivity> chat = Robolectric.buildActivity(ChatDetailActivity.class,
				Chats.started(ChatDetailActivity.class)).setup();
		shadowOf(chat.get()).clickMenuItem(R.id.chat_detail_setting);
		Intent asked = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
		ChatSettingActivity setting = Robolectric.buildActivity(ChatSettingActivity.class, Chats.handed(asked)).setup().get();

		setting.findViewById(R.id.chat_setting_notify).performClick();
		setting.findViewById(R.id.chat_setting_top).performClick();
		setting.findViewById(R.id.chat_setting_clear).performClick();
		assertEquals("聊天记录已清空", ShadowToast.getTextOfLatestToast());
		setting.onBackPressedSelf();
		shadowOf(chat.get()).receiveResult(asked, shadowOf(setting).getResultCode(), Chats.handed(shadowOf(setting).getResultIntent()));
		assertEquals(0, list(chat.get(), R.id.chat_detail_list).getAdapter().getCount());

		// muted: a message in the background makes no notification; pinned: first on the tab
		NotifyService.getInstance().stopNotifyListener();
		Chats.push(gid, 2);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
		tab.pause().resume();
		assertEquals(gid, ((ChatGroup) rows.getItemAtPosition(rows.getHeaderViewsCount())).getPk_id());

		// leave: the setting and the chat close, the others are told
		shadowOf(chat.get()).clickMenuItem(R.id.chat_detail_setting);
		setting = Robolectric.buildActivity(ChatSettingActivity.class,
				Chats.handed(shadowOf(chat.get()).getNextStartedActivityForResult().intent)).setup().get();
		setting.findViewById(R.id.chat_setting_exit).performClick();
		Backend.settle();
		assertTrue(setting.isFinishing());
		assertTrue(chat.get().isFinishing());
		assertNull(ChatService.getInstance().getGroupById(gid));
		List<MessageInfo> told = Chats.fetch("Cat");
		assertEquals(Integer.valueOf(15), told.get(told.size() - 1).getMsg_type());
	}

	/** The members screen of the open chat, through its settings. */
	private static GroupMembersActivity members(ChatDetailActivity chat) {
		shadowOf(chat).clickMenuItem(R.id.chat_detail_setting);
		ChatSettingActivity setting = Robolectric.buildActivity(ChatSettingActivity.class,
				Chats.handed(shadowOf(chat).getNextStartedActivityForResult().intent)).setup().get();
		setting.findViewById(R.id.chat_setting_members).performClick();
		return Chats.open(GroupMembersActivity.class);
	}

	/** C5: members of a discussion added through the picker and removed; a private chat grows into a discussion. */
	@Test
	public void members() {
		Long me = Chats.logIn("13800050001", "Me");
		Long bee = Chats.fan("13800050002", "Bee", me);
		Chats.fan("13800050003", "Cat", me);
		Long dog = Chats.fan("13800050004", "Dog", me);
		Long pair = Chats.group("Bee", bee, me);
		Chats.say("Bee", pair, "hi");
		VChatActivity tab = Robolectric.buildActivity(VChatActivity.class).setup().get();
		Chats.pull(list(tab, R.id.chat_list));
		Backend.settle();
		ListView chats = list(tab, R.id.chat_list).getRefreshableView();
		View row = Chats.row(chats, "Bee");
		chats.performItemClick(row, chats.getPositionForView(row), 0);

		// Cat added to the private chat with Bee: a new discussion of the three
		GroupMembersActivity members = members(Chats.open(ChatDetailActivity.class));
		shadowOf(members).clickMenuItem(R.id.chat_setting_members_add);
		Chats.pick(members, "Cat");
		ChatDetailActivity chat = Chats.open(ChatDetailActivity.class);
		assertEquals("Bee,Cat", chat.getTitle().toString());

		// Dog added to the discussion, then removed
		members = members(chat);
		ListView rows = list(members, R.id.chat_setting_members).getRefreshableView();
		shadowOf(members).clickMenuItem(R.id.chat_setting_members_add);
		Chats.pick(members, "Dog");
		assertEquals(4, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		assertEquals(Integer.valueOf(14), Chats.fetch("Dog").get(0).getMsg_type());
		members.finish();
		members = members(chat);
		rows = list(members, R.id.chat_setting_members).getRefreshableView();
		((UserInfoBar) Chats.row(rows, "Dog")).getRightBtn().performClick();
		shadowOf(members).clickMenuItem(R.id.chat_setting_members_delete);
		Backend.settle();
		assertFalse(Chats.texts(rows).contains("Dog"));
		MessageInfo told = Chats.fetch("Dog").get(0);
		assertEquals(Integer.valueOf(15), told.getMsg_type());
		assertEquals(dog, told.getData_key2());
		String shown = Chats.texts(list(chat, R.id.chat_detail_list));
		assertTrue(shown, shown.contains("Dog加入了群聊") && shown.contains("Dog被移出了群聊"));
	}
}
