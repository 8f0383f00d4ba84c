package me.welrotor.movie.view.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.evsavo.util.Password;
import com.welrotor.pub.model.bean.user.AttentionInfo;

import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.view.pub.activity.WebActivity;
import me.welrotor.movie.view.pub.activity.user.UserModifyActivity;
import me.welrotor.movie.view.slid.friend.MyFriendActivity;
import me.welrotor.movie.view.slid.party.MyPartyActivity;
import me.welrotor.movie.view.slid.scanner.CodeScannerActivity;
import me.welrotor.movie.view.slid.setting.SettingActivity;
import me.welrotor.movie.view.slid.vshow.MyVShowActivity;
import me.welrotor.movie.view.util.ELoginType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Me tab: my header with its counts, and the screen each entry opens (M1). */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
	@Test
	public void headerCountsAndEntries() {
		Backend.server();
		LoginService login = LoginService.getInstance();
		String mine = Backend.account("setup", "13801200501", "Max");
		login.doLogin("13801200501", Password.md5("13801200501pw"), ELoginType.MOBILE);
		Backend.settle();
		Backend.account("bee", "13801200502", "Bee");
		AttentionInfo follow = new AttentionInfo();
		follow.setAttention_user(Long.valueOf(mine));
		Backend.send("bee", 4003, follow);

		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		Backend.settle();
		assertEquals("Max", ((TextView) me.findViewById(R.id.pub_user_home_header_name)).getText().toString());
		assertEquals("粉丝:1位", ((TextView) me.findViewById(R.id.pub_user_home_header_fcnt)).getText().toString());
		// a follow made elsewhere in the app refreshes my counts
		login.doAttentionUser(Long.valueOf(Backend.account("cat", "13801200503", "Cat")), "Cat");
		Backend.settle();
		assertEquals("关注:1位", ((TextView) me.findViewById(R.id.pub_user_home_header_acnt)).getText().toString());

		int[] entries = { R.id.me_dating, R.id.me_vlife, R.id.me_vshow, R.id.me_friend, R.id.me_score, R.id.me_scan,
				R.id.me_setting, R.id.me_help };
		Class<?>[] screens = { MyPartyActivity.class, MyPartyActivity.class, MyVShowActivity.class, MyFriendActivity.class,
				WebActivity.class, CodeScannerActivity.class, SettingActivity.class, WebActivity.class };
		for (int i = 0; i < entries.length; i++) {
			me.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		}
		shadowOf(me).clickMenuItem(R.id.me_modify);
		assertEquals(UserModifyActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
	}
}
