/*
 * Drives the show page through the real screens under Robolectric against the in-process Backend.
 * Each test calls annShows, which creates Ann's show of two captioned pictures from her own device
 * and starts the app logged in as "Me", then opens that show from the feed with Shows.openNewest.
 * Other users act by sending requests from their own named devices, so the page must pick up
 * changes made outside the app. Tests read comment rows through the adapter's getView, count
 * notices in the server's store, and settle the Backend after each action so queued requests are
 * answered before they assert.
 */
package me.welrotor.movie.view.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrotor.pub.model.bean.evaluate.EvaluateInfo;
import com.welrotor.pub.model.bean.evaluate.LikeInfo;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.pub.NotifyInfo;
import com.welrotor.pub.model.bean.user.UserCountInfo;
import com.welrotor.pub.model.bean.vshow.VShowInfo;
import com.evsavo.view.IconButton;
import com.evsavo.view.activity.AbstractActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.ChatService;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.model.bean.ChatGroupMember;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.view.chat.detail.ChatDetailActivity;
import me.welrotor.movie.view.pub.MainActivity;
import me.welrotor.movie.view.pub.activity.ImageActivity;
import me.welrotor.movie.view.pub.activity.UserList;
import me.welrotor.movie.view.pub.activity.UserListActivity;
import me.welrotor.movie.view.pub.component.LikeUserList;
import me.welrotor.movie.view.pub.component.PageImageView;
import me.welrotor.movie.view.pub.component.message.MessageInput;
import me.welrotor.movie.view.show.detail.EvaList;
import me.welrotor.movie.view.show.detail.ShowDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** V2-V8: a show's page, reached from the app's start through the feed: pictures, comments, likes, menu. */
@RunWith(RobolectricTestRunner.class)
public class ShowDetailTest {
	/** what the screens asked for last is answered before the next test */
	@After
	public void settle() {
		Backend.settle();
	}

	/**
	 * Set by annShows and read by seen, so seen works only after annShows has run in the same
	 * test.
	 */
	private Long showId;
	/**
	 * The app as started by annShows, logged in as "Me"; tests use it to follow the screen started
	 * last and to reach menus.
	 */
	private App app;

	/** Ann's show of two captioned pictures, newest of the feed; "Me" is logged in here. */
	private Long annShows(String mobile) {
		Backend.server();
		// Phone numbers are the prefix plus one digit: "1" for Ann, "2" for Me below, "3" for Bee
		// in the tests. So "1380000820" gives 13800008201, 13800008202 and 13800008203, and each
		// test passes its own prefix.
		Long ann = Long.valueOf(Backend.account("device of ann", mobile + "1", "Ann"));
		String a = Shows.upload("device of ann", "first caption"), b = Shows.upload("device of ann", "second");
		// With keys k1 and k2 this reads [{"id":"k1","desc":"first
		// caption"},{"id":"k2","desc":"second"}]; its two entries are the two pages v2 counts in
		// the picture pager and in ImageActivity.
		String pic = "[{\"id\":\"" + a + "\",\"desc\":\"first caption\"},{\"id\":\"" + b + "\",\"desc\":\"second\"}]";
		// The cover is the first picture's key, and the title matches that picture's caption,
		// which v2 reads back from show_detail_title.
		showId = Shows.publish("device of ann", "first caption", pic, a);
		// Started after the show exists, so the feed loaded at start already has it at row 0,
		// where openNewest taps.
		app = Shows.main(mobile + "2", "Me");
		return ann;
	}

	/**
	 * Posts a comment on the show from another device, using object type 3 as the likes on shows
	 * do. The returned EvaluateInfo keeps its server id, which is why
	 * aPullDownSyncsNewerAndDeletedComments can send it back to take the comment away.
	 */
	private static EvaluateInfo comment(String device, Long show, String text) {
		EvaluateInfo e = new EvaluateInfo();
		e.setObjId(show);
		e.setObjType(3);
		e.setEvaluateContent(text);
		return Backend.send(device, 3201, e).getRespMesssage();
	}

	/**
	 * Reads the show back by showId from a device other than the app; tests check its view,
	 * comment and like counters.
	 */
	private VShowInfo seen(String device) {
		GetInfoListIn in = new GetInfoListIn();
		in.setKeyID(showId.toString());
		return Backend.send(device, 2016, in).getRespMesssage();
	}

	/** The text of a comment row as the list shows it. */
	private static String text(EvaList list, int row) {
		// A null convertView makes the adapter build a fresh row. Adapter row 0 is the show itself
		// and comments follow newest first, so callers pass 1 for the newest comment.
		View view = list.getAdapter().getView(row, null, list.getRefreshableView());
		return ((TextView) view.findViewById(R.id.show_detail_evl_item_message)).getText().toString();
	}

	@Test
	public void v2OpensWithPicturesAndComments() {
		annShows("1380000820");
		Backend.account("device of bee", "13800008203", "Bee");
		comment("device of bee", showId, "nice");
		comment("device of bee", showId, "very nice");

		ShowDetailActivity detail = Shows.openNewest(app);
		EvaList list = (EvaList) detail.findViewById(R.id.show_detail_message_list);
		Shows.layout(list);
		PageImageView pictures = (PageImageView) detail.findViewById(R.id.show_detail_show);
		assertEquals(2, pictures.getData().size());
		assertEquals("first caption", ((TextView) detail.findViewById(R.id.show_detail_title)).getText().toString());
		// Three rows for two comments: the show at row 0, then "very nice" and "nice", newest
		// first.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("very nice", text(list, 1));
		assertEquals(Integer.valueOf(1), seen("device of bee").getViewCnt());

		// a picture, full screen
		pictures.findViewById(R.id.pub_page_img_item_img).performClick();
		ImageActivity image = Shows.follow(app, ImageActivity.class);
		ViewPager pager = (ViewPager) image.findViewById(R.id.pub_image);
		assertEquals(2, pager.getAdapter().getCount());
	}

	@Test
	public void aPullDownSyncsNewerAndDeletedComments() {
		annShows("1380000827");
		Backend.account("device of bee", "13800008273", "Bee");
		EvaluateInfo first = comment("device of bee", showId, "first");
		comment("device of bee", showId, "second");
		ShowDetailActivity detail = Shows.openNewest(app);
		EvaList list = (EvaList) detail.findViewById(R.id.show_detail_message_list);
		assertEquals(3, list.getAdapter().getCount());

		// Bee takes her first comment back and writes another; a pull down brings both
		first.setEvaluateContent(null);
		Backend.send("device of bee", 3202, first);
		comment("device of bee", showId, "third");
		Shows.pull(list, true);
		// Still three rows: "first" is gone and "third" came in, leaving the show, "third" and
		// "second".
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("third", text(list, 1));
		assertEquals("second", text(list, 2));
	}

	/** Types into the comment input and taps send. */
	private static void send(ShowDetailActivity detail, String text) {
		MessageInput input = (MessageInput) detail.findViewById(R.id.show_detail_message_input);
		input.getEditText().setText(text);
		input.getSendButton().performClick();
		// Settles before returning, so the caller counts rows that include the posted comment.
		Backend.settle();
	}

	@Test
	public void v3CommentsAndReplies() {
		Long ann = annShows("1380000821");
		Long bee = Long.valueOf(Backend.account("device of bee", "13800008213", "Bee"));
		comment("device of bee", showId, "hello");
		ShowDetailActivity detail = Shows.openNewest(app);
		EvaList list = (EvaList) detail.findViewById(R.id.show_detail_message_list);

		send(detail, "my comment");
		// The show, "my comment" and Bee's "hello" make 3.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("my comment", text(list, 1));
		// a tap on Bee's comment (under the list's pull label and the show) makes the next one a reply
		Shows.layout(list);
		// ListView positions count the pull label too: 0 the label, 1 the show, 2 "my comment", 3
		// "hello". So position 3 is Bee's comment, adapter row 2.
		list.getRefreshableView().performItemClick(null, 3, 0);
		send(detail, "to you");
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(text(list, 1).endsWith("Bee: to you"));
		// Three comments in all: "hello", "my comment" and the reply.
		assertEquals(Integer.valueOf(3), seen("device of bee").getEvaluationCnt());
		// Ann hears of the three comments, Bee of the reply
		assertEquals(3, notices(ann, 2006));
		assertEquals(1, notices(bee, 2006));
	}

	/**
	 * Counts the notices in the server's store that go to the user and have the given type. equals
	 * compares the Long ids by value, where == compares references, and a null receiver simply
	 * does not match.
	 */
	private static int notices(Long user, int type) {
		int n = 0;
		for (NotifyInfo i : Backend.server().store.notifies) {
			n += user.equals(i.getRecv_user()) && i.getNotifyType() == type ? 1 : 0;
		}
		return n;
	}

	@Test
	public void v4DeletesMyCommentByItsMenu() {
		annShows("1380000822");
		ShowDetailActivity detail = Shows.openNewest(app);
		EvaList list = (EvaList) detail.findViewById(R.id.show_detail_message_list);
		send(detail, "one");
		send(detail, "two");
		Shows.layout(list);
		ListView rows = list.getRefreshableView();
		// "two" is the row under the pull label and the show
		rows.showContextMenuForChild(rows.getChildAt(2));
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Exactly one action is offered on my own comment, and the test takes it.
		assertEquals(1, menu.getCount());
		menu.performItemClick(null, 0, 0);
		Backend.settle();
		// After the delete only the show and "one" remain, and Ann's device reads a comment count
		// of 1.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("one", text(list, 1));
		assertEquals(Integer.valueOf(1), seen("device of ann").getEvaluationCnt());
	}

	/** The like button of the show's header, as laid out now. */
	private static IconButton likeButton(ShowDetailActivity detail) {
		// Laid out again on each call; tests fetch the button anew after each settle instead of
		// keeping an older reference.
		Shows.layout(detail.findViewById(R.id.show_detail_message_list));
		return (IconButton) detail.findViewById(R.id.show_detail_like_cnt);
	}

	@Test
	public void v5LikesAndUnlikes() {
		Long ann = annShows("1380000823");
		ShowDetailActivity detail = Shows.openNewest(app);
		likeButton(detail).performClick();
		Backend.settle();
		IconButton like = likeButton(detail);
		// After Me's like the button is selected with a count of "1", and Ann gets one notice of
		// type 2004.
		assertTrue(like.isSelected());
		assertEquals("1", like.getTextView().getText().toString());
		assertEquals(1, notices(ann, 2004));
		GetInfoListIn in = new GetInfoListIn();
		in.setKeyID(ann.toString());
		// Ann's own counters, fetched by her id under request 4005, include the like too.
		assertEquals(Integer.valueOf(1), Backend.send("device of ann", 4005, in).<UserCountInfo>getRespMesssage().getLikeCount());

		// A second click undoes the like: the button is not selected, its count is "0", and the
		// show's like count on the server is 0.
		like.performClick();
		Backend.settle();
		like = likeButton(detail);
		assertFalse(like.isSelected());
		assertEquals("0", like.getTextView().getText().toString());
		assertEquals(Integer.valueOf(0), seen("device of ann").getLikeCnt());
	}

	@Test
	public void v6ListsWhoLiked() {
		annShows("1380000824");
		Backend.account("device of bee", "13800008243", "Bee");
		LikeInfo like = new LikeInfo();
		like.setObjId(showId);
		like.setObjType(3);
		// Bee likes the show before the page opens, so with Me's like below it has two likers.
		Backend.send("device of bee", 3101, like);
		ShowDetailActivity detail = Shows.openNewest(app);
		likeButton(detail).performClick();
		Backend.settle();

		LikeUserList likers = (LikeUserList) likeButton(detail).getRootView().findViewById(R.id.show_detail_like);
		Shows.layout(likers);
		likers.getRefreshableView().getChildAt(0).performClick();
		UserListActivity list = Shows.follow(app, UserListActivity.class);
		UserList users = (UserList) list.findViewById(R.id.pub_user_list);
		// Two likers, newest first: Me liked after Bee, so Me is item 0.
		assertEquals(2, users.getCount());
		assertEquals("Me", ((UserFriend) users.getAdapter().getItem(0)).getNickName());
		assertEquals("Bee", ((UserFriend) users.getAdapter().getItem(1)).getNickName());
	}

	@Test
	public void v7SharesToWeChat() {
		annShows("1380000825");
		ShowDetailActivity detail = Shows.openNewest(app);
		app.menu(R.id.show_detail_share);
		View targets = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The dialog's targets are found by a view id equal to a string resource id; the latest
		// toast is then compared with a fixed text.
		targets.findViewById(R.string.share_session).performClick();
		Backend.settle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void v8ChatsWithTheAuthorAndDeletesMyShow() {
		Long author = annShows("1380000826");
		ShowDetailActivity ann = Shows.openNewest(app);
		RoboMenu menu = new RoboMenu(ann);
		// The options menu is built on a RoboMenu so item visibility can be read; on Ann's show
		// the delete item is hidden.
		ann.onCreateOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.show_detail_delete).isVisible());
		app.menu(R.id.show_detail_chat);
		ChatDetailActivity chat = Shows.follow(app, ChatDetailActivity.class);
		// The chat screen gets its group id as the first element of the Serializable array in its
		// PARAM_START extra; that group's members must include Ann.
		Long group = (Long) ((Serializable[]) chat.getIntent().getSerializableExtra(AbstractActivity.PARAM_START))[0];
		List<Long> members = new ArrayList<Long>();
		for (ChatGroupMember m : ChatService.getInstance().getGroupMemberById(group)) {
			members.add(m.getFriendId());
		}
		assertTrue(members.contains(author));
		// Two backs close the chat and Ann's page, leaving the main screen on top.
		app.back();
		app.back();

		VShowInfo show = new VShowInfo();
		show.setTitle("mine");
		show.setPic("[]");
		// Published through the app's own service as Me with an empty picture array, then settled
		// so the show is in before the feed is read.
		VShowService.getInstance().doPublishVShow(show);
		Backend.settle();
		ShowDetailActivity mine = Shows.openNewest(app);
		menu = new RoboMenu(mine);
		mine.onCreateOptionsMenu(menu);
		// On Me's own show the delete item is visible, and choosing it finishes the page with
		// MainActivity back on top.
		assertTrue(menu.findItem(R.id.show_detail_delete).isVisible());
		app.menu(R.id.show_detail_delete);
		assertTrue(mine.isFinishing());
		assertTrue(app.top() instanceof MainActivity);
	}
}
