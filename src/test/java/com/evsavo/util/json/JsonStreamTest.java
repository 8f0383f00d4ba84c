/*
 * Checks JsonStream's wire format for EdReq, EdResp and other beans. Each bean is wrapped in an
 * object keyed by its class name or its WBJsonAlias, list messages are grouped into arrays keyed
 * by type, and dates travel as epoch milliseconds. fromJson takes the bean class from the root key
 * or as an argument. The null, list and date tests pin down when reading loses a field, a list or
 * the whole bean.
 */
package com.evsavo.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evsavo.util.DateTime;
import com.evsavo.util.L;
import com.evsavo.util.json.annotation.WBJsonAlias;
import com.welrotor.pub.model.bean.login.LoginInfoIn;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.pub.ResultInfo;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.user.UserInfo;
import com.welrotor.pub.model.bean.vparty.PartyMemberInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonStreamTest {

	/**
	 * Only the id and a DateTime birthday are set, so a nested bean and its date are round-tripped
	 * inside a message.
	 */
	private static UserInfo user(String id) {
		UserInfo u = new UserInfo();
		u.setUserId(id);
		u.setUserBirthdy(new DateTime(631152000000L));
		return u;
	}

	@Test
	public void edReqOutEdRespBackWithTypedMessages() throws Exception {
		LoginInfoIn in = new LoginInfoIn();
		in.setUserName("13800000000");
		GetInfoListIn q = new GetInfoListIn();
		q.setLastTime(new DateTime(1700000000000L));
		EdReq req = new EdReq();
		req.setBipCode(1001);
		req.setMessages(L.list(in, q));

		// toJson wraps the request under the key "EdReq"; its fields lie one level down.
		JSONObject out = new JSONObject(JsonStream.toJson(req)).getJSONObject("EdReq");
		assertEquals(1001, out.getInt("bipCode"));
		JSONObject msgs = out.getJSONObject("messages");
		// Each message sits in an array under its class name, and each element wraps the bean
		// again under that name: messages.LoginInfoIn[0].LoginInfoIn.userName.
		assertEquals("13800000000", msgs.getJSONArray("LoginInfoIn").getJSONObject(0)
				.getJSONObject("LoginInfoIn").getString("userName"));
		// The DateTime is written as a JSON number of milliseconds, read here with getLong.
		assertEquals(1700000000000L, msgs.getJSONArray("GetInfoListIn").getJSONObject(0)
				.getJSONObject("GetInfoListIn").getLong("lastTime"));

		PartyMemberInfo m = new PartyMemberInfo();
		m.setPk_id(5L);
		m.setUserInfo(user("10001"));
		EdResp resp = new EdResp();
		resp.setBipCode(1001);
		resp.setRespCode("0000");
		resp.setServerTime("1700000000123");
		// The second member is left empty, yet reading must still create a PartyMemberInfo for it.
		resp.setMessages(L.list(m, new PartyMemberInfo()));

		// the class comes from the first key, as for a body read off the wire
		EdResp back = JsonStream.fromJson(JsonStream.toJson(resp));
		// isSuccess holds with the respCode "0000" set above.
		assertTrue(back.isSuccess());
		assertEquals(Integer.valueOf(1001), back.getBipCode());
		assertEquals("1700000000123", back.getServerTime());
		List<PartyMemberInfo> list = back.getMessages();
		assertEquals(2, list.size());
		// getRespMesssage gives the first message of the list.
		PartyMemberInfo first = back.getRespMesssage();
		assertEquals(Long.valueOf(5), first.getPk_id());
		assertEquals("10001", first.getUserInfo().getUserId());
		assertEquals(631152000000L, first.getUserInfo().getUserBirthdy().getTime());
		assertEquals(PartyMemberInfo.class, list.get(1).getClass());
	}

	/** A bean whose root key is its alias. */
	@WBJsonAlias("Renamed")
	public static class AliasedBean extends ResultInfo {
	}

	@Test
	public void aliasedBeansReadBack() throws Exception {
		// Registers the class so fromJson finds it by its alias key, both at the root and as a
		// message type under EdResp.
		JsonStream.putClassToMap(AliasedBean.class);
		AliasedBean bean = new AliasedBean();
		bean.setKeyId("k");
		assertEquals("k", JsonStream.<AliasedBean>fromJson(JsonStream.toJson(bean)).getKeyId());
		EdResp resp = new EdResp();
		resp.setMessages(L.list(bean));
		assertEquals("k", JsonStream.<EdResp>fromJson(JsonStream.toJson(resp)).<AliasedBean>getRespMesssage().getKeyId());
	}

	@Test
	public void nullRules() throws Exception {
		ResultInfo r = new ResultInfo();
		r.setKeyId("k");
		JSONObject out = new JSONObject(JsonStream.toJson(r)).getJSONObject("ResultInfo");
		// dr is written although never set, so it carries a default; resultMessage, left null, is
		// omitted.
		assertTrue(out.has("keyId") && out.has("dr") && !out.has("resultMessage"));
		// marshal(null) gives null, and text that is not JSON reads as null instead of throwing.
		assertNull(JsonStream.marshal(null));
		assertNull(JsonStream.fromJson("no json", ResultInfo.class));

		// a missing key clears the field, defaults included
		ResultInfo back = JsonStream.fromJson("{\"ResultInfo\":{\"keyId\":\"k\"}}", ResultInfo.class);
		assertEquals("k", back.getKeyId());
		assertNull(back.getDr());
		// a JSON null, or a number in a String field, loses the whole bean
		assertNull(JsonStream.fromJson("{\"ResultInfo\":{\"keyId\":null}}", ResultInfo.class));
		assertNull(JsonStream.fromJson("{\"ResultInfo\":{\"keyId\":12}}", ResultInfo.class));
		EdResp none = new EdResp();
		// With no messages, or an empty list, getRespMesssage gives null instead of throwing.
		assertNull(none.getRespMesssage());
		none.setMessages(new ArrayList<ResultInfo>());
		assertNull(none.getRespMesssage());
	}

	@Test
	public void listRules() throws Exception {
		ResultInfo r = new ResultInfo();
		EdResp resp = new EdResp();
		// Two UserInfo around one ResultInfo show how mixed types are written.
		resp.setMessages(L.list(user("1"), r, user("2")));
		JSONObject msgs = new JSONObject(JsonStream.toJson(resp)).getJSONObject("EdResp").getJSONObject("messages");
		// Messages of one type share one array, so both UserInfo land under one key.
		assertEquals(2, msgs.getJSONArray("UserInfo").length());
		assertEquals(1, msgs.getJSONArray("ResultInfo").length());
		// grouped by type on the wire, so the order across types is lost
		List<?> back = JsonStream.<EdResp>fromJson(JsonStream.toJson(resp)).getMessages();
		// On reading, the UserInfo pair comes first: index 1 is user "2", and the ResultInfo moves
		// from the middle to index 2.
		assertEquals("2", ((UserInfo) back.get(1)).getUserId());
		assertEquals(ResultInfo.class, back.get(2).getClass());

		resp.setMessages(new ArrayList<UserInfo>());
		String empty = JsonStream.toJson(resp);
		// An empty list writes an empty messages object, which reads back as an empty list, not
		// null.
		assertEquals(0, new JSONObject(empty).getJSONObject("EdResp").getJSONObject("messages").length());
		assertEquals(0, JsonStream.<EdResp>fromJson(empty).getMessages().size());
		// an empty array for a type drops the whole list
		EdResp bad = JsonStream.fromJson("{\"EdResp\":{\"respCode\":\"0000\",\"messages\":{\"UserInfo\":[]}}}");
		assertTrue(bad.isSuccess());
		assertNull(bad.getMessages());
	}

	@Test
	public void dateRules() throws Exception {
		GetInfoListIn q = new GetInfoListIn();
		q.setLastTime(new DateTime(1000L));
		// get gives the raw stored value; it equals 1000L, a Long, so the date is written as a
		// number.
		assertEquals(1000L, JsonStream.toJsonObj(q).getJSONObject("GetInfoListIn").get("lastTime"));
		GetInfoListIn back = JsonStream.fromJson("{\"GetInfoListIn\":{\"lastTime\":1700000000000}}", GetInfoListIn.class);
		// The field is read back as DateTime, not as a plain Date.
		assertEquals(DateTime.class, back.getLastTime().getClass());
		assertEquals(1700000000000L, back.getLastTime().getTime());
		// a date sent as text is not read
		assertNull(JsonStream.fromJson("{\"GetInfoListIn\":{\"lastTime\":\"1700000000000\"}}", GetInfoListIn.class));
	}
}
