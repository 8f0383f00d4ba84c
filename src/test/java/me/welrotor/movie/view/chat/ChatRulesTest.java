package me.welrotor.movie.view.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welrotor.http.constant.EdIFCode;
import com.welrotor.pub.model.bean.chat.GroupMemInfo;
import com.welrotor.pub.model.bean.chat.MessageInfo;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;

import java.io.Serializable;
import java.util.List;

import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.ChatService;
import me.welrotor.movie.model.bean.ChatGroup;
import me.welrotor.movie.view.chat.detail.ChatDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules that message sync and group membership rest on, through ChatService and the chat screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {
	/** The chat of the group, as its notification opens it. */
	private static ChatDetailActivity opened(Long gid) {
		Intent tap = new Intent().putExtra("PARAM_START", new Serializable[] { gid });
		return Robolectric.buildActivity(ChatDetailActivity.class, tap).setup().get();
	}

	private static GroupMemInfo member(Long gid, Long id) {
		GroupMemInfo m = new GroupMemInfo();
		m.setGroupId(gid);
		m.setMemId(id);
		return m;
	}

	/** Each message comes once and in order, never the own; a full page is fetched again at once. */
	@Test
	public void messagesComeOnce() {
		Chats.main("13800060001", "Me");
		Long me = Chats.me();
		ChatService chat = ChatService.getInstance();
		Long bee = Chats.fan("13800060002", "Bee", me);
		Long gid = Chats.group("Bee", bee, me);
		for (int i = 1; i <= 101; i++) {
			Chats.say("Bee", gid, "m" + i);
		}
		chat.doRefreshMessage();
		Backend.settle();
		chat.doRefreshMessage();
		Backend.settle();
		assertEquals(102, chat.getLocalMsgAfter(gid, null).size());
		assertEquals("m101", chat.getGroupById(gid).getLastMessage().getMsgObj().toString());
		assertEquals(Integer.valueOf(101), chat.getUnreadMsgCnt());

		ChatDetailActivity screen = opened(gid);
		((EditText) screen.findViewById(R.id.pub_message_input_text)).append("mine");
		screen.findViewById(R.id.pub_message_input_send).performClick();
		Backend.settle();
		chat.doRefreshMessage();
		Backend.settle();
		assertEquals(103, chat.getLocalMsgAfter(gid, null).size());
		assertEquals("mine", Chats.fetch("Bee").get(0).getMsg_info().replaceAll("<[^>]*>", ""));
		assertTrue(Chats.fetch("Bee").isEmpty());
	}

	/** Members learn of joins and removals; a removed member keeps the history but loses the input, only there. */
	@Test
	public void membershipReachesMembers() {
		Chats.main("13800070001", "Me");
		Long me = Chats.me();
		ChatService chat = ChatService.getInstance();
		Long bee = Chats.fan("13800070002", "Bee", me);
		Long cat = Chats.fan("13800070003", "Cat", me);
		Long dog = Chats.fan("13800070004", "Dog", me);
		Long talk = Chats.group("Bee", bee, me, cat);
		Long pair = Chats.group("Cat", cat, me);
		Chats.say("Cat", pair, "psst");
		Chats.push(talk, 11);

		// Bee adds Dog: my copy of the members follows
		Backend.send("Bee", 5008, member(talk, dog));
		Chats.push(talk, 14);
		assertEquals("Bee,Cat,Dog", chat.getGroupById(talk).getDisplayName());

		// only the manager removes others
		assertEquals(EdIFCode.ERR_2008, Backend.send("Cat", 5009, member(talk, dog)).getRespCode());

		// Bee removes me while the chat with Cat is open: that chat keeps its input
		ChatDetailActivity open = opened(pair);
		Backend.send("Bee", 5009, member(talk, me));
		Chats.push(talk, 15);
		assertEquals(View.VISIBLE, open.findViewById(R.id.chat_detail_input).getVisibility());
		ChatGroup left = chat.getGroupById(talk);
		assertFalse(left.isGroupMember());
		ChatDetailActivity gone = opened(talk);
		assertEquals(View.GONE, gone.findViewById(R.id.chat_detail_input).getVisibility());

		// the manager leaves: the first member left manages, and with nobody left the group is gone
		Backend.send("Bee", 5009, member(talk, bee));
		MessageInfo handed = last(Chats.fetch("Cat"));
		assertEquals(Integer.valueOf(13), handed.getMsg_type());
		assertEquals(cat, handed.getData_key2());
		Backend.send("Cat", 5009, member(talk, cat));
		Backend.send("Dog", 5009, member(talk, dog));
		assertEquals(EdIFCode.ERR_2007, Backend.send("Dog", 5005, keyed(talk)).getRespCode());
	}

	private static GetInfoListIn keyed(Long gid) {
		GetInfoListIn in = new GetInfoListIn();
		in.setKeyID(gid.toString());
		return in;
	}

	private static MessageInfo last(List<MessageInfo> list) {
		return list.get(list.size() - 1);
	}
}
