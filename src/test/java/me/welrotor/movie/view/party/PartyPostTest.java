/*
 * Covers party news posts, comments on a post, and the message board. Each test seeds data through
 * Backend.send to the stub server, then checks the app's screens and the server store. The first
 * test posts news with a camera picture, checks the uploaded file and the notification sent to the
 * member, then syncs after a server-side add and delete. The second replies to a comment and
 * deletes the reply through the context menu. The third reaches the board from a type 4004
 * notification and pages it. The comment and post helpers read adapter items past the list's
 * header views.
 */
package me.welrotor.movie.view.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evsavo.view.pulltorefresh.PullToRefreshListView;
import com.welrotor.pub.model.bean.evaluate.EvaluateInfo;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.pub.NotifyInfo;
import com.welrotor.pub.model.bean.vparty.PartyLatest;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.MessageData;
import me.welrotor.movie.model.bean.Notify;
import me.welrotor.movie.model.bean.PartyLatestDB;
import me.welrotor.movie.view.notify.NotifyActivity;
import me.welrotor.movie.view.notify.detail.NotifyDetailActivity;
import me.welrotor.movie.view.party.latest.create.CreateLatestActivity;
import me.welrotor.movie.view.party.latest.evl.LatestEvlActivity;
import me.welrotor.movie.view.party.latest.list.LatestListActivity;
import me.welrotor.movie.view.party.leaveword.LeavewordListActivity;
import me.welrotor.movie.view.pub.component.message.MessageInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Server;

/** P10: party news, and their sync (only newer posts, deletions); P11: comments on a news post; P13: the message board, from its notification (4004). */
@RunWith(RobolectricTestRunner.class)
public class PartyPostTest {
	/**
	 * The tests read its store for uploaded files, notifications and sessions. Its parties object
	 * deletes a post without going through the app.
	 */
	private final Server server = Backend.server();

	@Test
	public void newsWithAPictureThenSync() {
		App app = Parties.main("13709001001", "Lou");
		Long id = Parties.publish(Parties.device(), Parties.info("Gallery walk", "展览", Parties.day(7, 15), 39.9));
		String mia = Backend.account("dev p10 mia", "13709001002", "Mia");
		// Mia is made a member so the new post has someone to notify; the last notification must
		// name her.
		Parties.member(Parties.device(), id, "dev p10 mia");

		Parties.myNewest(app);
		app.click(R.id.party_detail_btn_latest);
		LatestListActivity news = app.follow();
		app.menu(R.id.party_latest_add);
		CreateLatestActivity add = app.follow();
		app.type(R.id.party_latest_add_text, "Meet at the gate");
		((AdapterView<?>) add.findViewById(R.id.party_latest_add_imgs)).performItemClick(null, 0, 0);
		Parties.camera(add);
		shadowOf(add).clickMenuItem(R.id.party_latest_add);
		app.settle();
		// Sending finishes the create screen, and the new post must head the news list.
		assertTrue(add.isFinishing());
		ListView rows = ((PullToRefreshListView) news.findViewById(R.id.party_latest_list)).getRefreshableView();
		PartyLatestDB first = post(rows, 0);
		assertEquals("Meet at the gate", first.getContent());
		// The post's picture key must match a file uploaded to the server store.
		assertTrue(server.store.fileData.containsKey(first.getPic()));
		// The newest notification must go to Mia, with type 4002 and the party id in key1.
		NotifyInfo told = server.store.notifies.get(server.store.notifies.size() - 1);
		assertEquals(mia, told.getRecv_user().toString());
		assertEquals(Integer.valueOf(4002), told.getNotifyType());
		assertEquals(id.toString(), told.getKey1());

		// Mia adds a type-2 post through request 6006, and the first post is deleted on the
		// server. After the pull-down sync only the new post may remain, so the sync has to both
		// fetch newer posts and drop deleted ones.
		PartyLatest second = new PartyLatest();
		second.setPartyId(id);
		second.setType(2);
		second.setContent("Tickets are in");
		Backend.send("dev p10 mia", 6006, second);
		server.parties.deletePost(first.getPk_id());
		news.onPullDownToRefresh(null);
		app.settle();
		assertEquals(1, Parties.count(rows));
		assertEquals("Tickets are in", post(rows, 0).getContent());
	}

	@Test
	public void commentOnANewsPost() {
		App app = Parties.main("13709001101", "Yan");
		Long id = Parties.publish(Parties.device(), Parties.info("Cooking class", "美食", Parties.day(10, 18), 39.9));
		Backend.account("dev p11 zoe", "13709001102", "Zoe");
		Parties.member(Parties.device(), id, "dev p11 zoe");
		PartyLatest news = new PartyLatest();
		news.setPartyId(id);
		news.setType(2);
		news.setContent("Aprons are given");
		// The owner posts from the test device. Zoe then lists the posts with request 6009, keyed
		// by the party id, to learn the post id, and comments on it with object type 6 via 3201.
		Backend.send(Parties.device(), 6006, news);
		GetInfoListIn posts = new GetInfoListIn();
		posts.setKeyID(id.toString());
		EvaluateInfo question = new EvaluateInfo();
		question.setObjId(Backend.send("dev p11 zoe", 6009, posts).<PartyLatest>getRespMesssage().getPk_id());
		question.setObjType(6);
		question.setEvaluateContent("Knives too?");
		Backend.send("dev p11 zoe", 3201, question);

		Parties.myNewest(app);
		app.click(R.id.party_detail_btn_latest);
		app.follow();
		ListView rows = ((PullToRefreshListView) app.view(R.id.party_latest_list)).getRefreshableView();
		// Clicking the first data row's view opens the comment screen for that post.
		rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).performClick();
		LatestEvlActivity evl = app.follow();
		ListView comments = ((PullToRefreshListView) evl.findViewById(R.id.party_latest_evl_list)).getRefreshableView();
		assertEquals("Knives too?", comment(comments, 0).getMsgObj().toString());
		// Tapping Zoe's comment makes it the target of the reply. The sent "No" must therefore
		// carry the same object id and Zoe's user id, which the sessions map gives for her device,
		// as its reply user.
		comments.performItemClick(null, comments.getHeaderViewsCount(), 0);
		MessageInput input = (MessageInput) evl.findViewById(R.id.party_latest_evl_input);
		input.getEditText().setText("No");
		input.getSendButton().performClick();
		app.settle();
		assertEquals(question.getObjId(), comment(comments, 1).getObjId());
		assertEquals(server.store.sessions.get("dev p11 zoe"), comment(comments, 1).getReplyUserId().toString());

		// Parties.layout lays the list out so getChildAt returns real rows. The first item of the
		// reply row's context menu must remove the reply and leave one comment.
		Parties.layout(evl.findViewById(R.id.party_latest_evl_list));
		comments.showContextMenuForChild(comments.getChildAt(comments.getHeaderViewsCount() + 1));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		app.settle();
		assertEquals(1, Parties.count(comments));
	}

	@Test
	public void messageBoardFromItsNotification() {
		Backend.account("dev p13 sender", "13709001301", "Ned");
		Long id = Parties.publish("dev p13 sender", Parties.info("Book club", "读书", Parties.day(8, 18), 39.9));
		// Ona logs in on the test device, and the sender adds her as a member before posting a
		// type-0 welcome.
		App.logIn("13709001302", "Ona");
		Parties.member("dev p13 sender", id, Parties.device());
		PartyLatest welcome = new PartyLatest();
		welcome.setPartyId(id);
		welcome.setType(0);
		welcome.setContent("Welcome");
		Backend.send("dev p13 sender", 6006, welcome);

		App app = Parties.start();
		app.click(R.id.pub_action_title);
		NotifyActivity centre = app.follow();
		// Item 3 of the notification centre opens the detail list. populateItems creates its
		// children so rows can be clicked.
		shadowOf((ListView) centre.findViewById(R.id.notify)).performItemClick(3);
		ListView notices = (ListView) app.<NotifyDetailActivity>follow().findViewById(R.id.notify_detail);
		shadowOf(notices).populateItems();
		// Child i is clicked when item i has type 4004, so child and item positions are taken to
		// match in this list.
		for (int i = 0; i < notices.getChildCount(); i++) {
			if (((Notify) notices.getItemAtPosition(i)).getNotifyType() == 4004) {
				notices.getChildAt(i).performClick();
			}
		}
		app.settle();
		LeavewordListActivity board = app.follow();
		MessageInput input = (MessageInput) board.findViewById(R.id.party_lw_input);
		input.getEditText().setText("Which book first?");
		input.getSendButton().performClick();
		app.settle();
		// Ona's board message must raise a type 4004 notification with the party id in key2.
		NotifyInfo told = server.store.notifies.get(server.store.notifies.size() - 1);
		assertEquals(Integer.valueOf(4004), told.getNotifyType());
		assertEquals(id.toString(), told.getKey2());

		PartyLatest reply = new PartyLatest();
		reply.setPartyId(id);
		reply.setType(0);
		reply.setContent("The short one");
		Backend.send("dev p13 sender", 6006, reply);
		// Pull-up brings in the sender's later reply. Three rows are expected: the welcome, Ona's
		// message whose type reads 1, and the reply at index 2.
		board.onPullUpToRefresh(null);
		app.settle();
		ListView rows = ((PullToRefreshListView) board.findViewById(R.id.party_lw_list)).getRefreshableView();
		assertEquals(3, Parties.count(rows));
		assertEquals(Integer.valueOf(1), post(rows, 1).getType());
		assertEquals("The short one", post(rows, 2).getContent());
	}

	/**
	 * Reads the comment at data index i, skipping header views; post below does the same for news
	 * rows.
	 */
	private static MessageData comment(ListView rows, int i) {
		return (MessageData) rows.getAdapter().getItem(rows.getHeaderViewsCount() + i);
	}

	private static PartyLatestDB post(ListView rows, int i) {
		return (PartyLatestDB) rows.getAdapter().getItem(rows.getHeaderViewsCount() + i);
	}
}
