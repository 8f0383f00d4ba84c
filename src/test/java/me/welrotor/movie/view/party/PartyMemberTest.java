/*
 * Walks a party owner through member management. A party limited to three members is published
 * from the test device, three other accounts apply through Backend.send, and a fourth account
 * follows the owner. The owner opens the member screen, switches to the applicants tab and
 * approves applicants from the top until the server refuses, then invites the follower through the
 * user picker. Finally an approved applicant logs in and sees the member grid. The row and
 * assertNames helpers both offset by the list's header views, so their indices count data rows
 * only.
 */
package me.welrotor.movie.view.party;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.evsavo.view.pulltorefresh.PullToRefreshGridView;
import com.welrotor.http.constant.EdIFCode;
import com.welrotor.pub.model.bean.user.AttentionInfo;
import com.welrotor.pub.model.bean.vparty.PartyInfo;
import com.welrotor.pub.model.bean.vparty.PartyMemberInfo;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.model.bean.PartyMember;
import me.welrotor.movie.view.party.detail.member.PartyMemberActivity;
import me.welrotor.movie.view.party.detail.member.PartyMemberOwnerActvity;
import me.welrotor.movie.view.pub.activity.UserList;
import me.welrotor.movie.view.pub.component.LikeUserList;
import me.welrotor.movie.view.pub.component.UserInfoBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Server;

/** P9: party members; the sender audits applicants (up to the limit) and invites fans. */
@RunWith(RobolectricTestRunner.class)
public class PartyMemberTest {
	private final Server server = Backend.server();

	@Test
	public void senderAuditsAndInvites() {
		App app = Parties.main("13709000901", "Kim");
		PartyInfo info = Parties.info("Karaoke", "聚会", Parties.day(6, 20), 39.9);
		// The owner counts as a member: the first tab lists Kim, and the final grid holds three.
		// With a limit of 3, only two applicants fit before the server answers EMSG_3007.
		info.setMemCountLimit(3);
		Long id = Parties.publish(Parties.device(), info);
		Backend.account("dev p9 ann", "13709000902", "Ann");
		Backend.account("dev p9 bob", "13709000903", "Bob");
		Backend.account("dev p9 cat", "13709000904", "Cat");
		for (String device : new String[] { "dev p9 ann", "dev p9 bob", "dev p9 cat" }) {
			PartyMemberInfo join = new PartyMemberInfo();
			join.setPartyId(id);
			// Each of the three sends a PartyMemberInfo for the party with request 6011 and must
			// be answered EMSG_3005. They then show on the owner's second tab.
			assertEquals(EdIFCode.EMSG_3005, Backend.send(device, 6011, join).getRespDesp());
		}
		AttentionInfo follow = new AttentionInfo();
		// The follow targets the logged-in owner, so Fan is among the owner's followers when the
		// invite picker opens below.
		follow.setAttention_user(LoginService.getInstance().getCurrentLongUserId());
		Backend.account("dev p9 fan", "13709000905", "Fan");
		Backend.send("dev p9 fan", 4003, follow);

		// myNewest opens the owner's latest party. Clicking cell 0 of its member strip opens the
		// owner's member screen.
		Parties.myNewest(app);
		((LikeUserList) app.view(R.id.party_detail_members)).getRefreshableView().performItemClick(null, 0, -1);
		PartyMemberOwnerActvity owner = app.follow();
		ListView rows = ((UserList) owner.findViewById(R.id.party_member_owner_list)).getRefreshableView();
		assertNames(rows, "Kim");
		((TabHost) owner.findViewById(R.id.party_member_switch_tab)).getTabWidget().getChildAt(1).performClick();
		app.settle();
		assertNames(rows, "Ann", "Bob", "Cat");
		// The right button of the first pending row takes that applicant in. The list reloads
		// without it, so the next click again hits row 0.
		row(rows, 0).getRightBtn().performClick();
		app.settle();
		assertNames(rows, "Bob", "Cat");
		row(rows, 0).getRightBtn().performClick();
		app.settle();
		// Third click: Kim, Ann and Bob already fill the limit of 3, so the refusal appears as an
		// EMSG_3007 toast and Cat stays pending.
		row(rows, 0).getRightBtn().performClick();
		app.settle();
		assertEquals(EdIFCode.EMSG_3007, ShadowToast.getTextOfLatestToast());
		assertNames(rows, "Cat");

		app.menu(R.id.party_member_owner_invite);
		Parties.pickFirstUser(app);
		// After the invite, the fan's own status for the party must read "04".
		assertEquals("04", Parties.party("dev p9 fan", id).getSelfStatus());

		// Logs in again as Bob, the second applicant taken in.
		app = Parties.again("13709000903");
		Parties.row(app, R.id.party_list, 0);
		((LikeUserList) app.view(R.id.party_detail_members)).getRefreshableView().performItemClick(null, 0, -1);
		PartyMemberActivity members = app.follow();
		GridView grid = ((PullToRefreshGridView) members.findViewById(R.id.party_member_grid)).getRefreshableView();
		// Three members are expected (Kim, Ann, Bob), with Bob, the last one admitted, at item 2.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("Bob", ((PartyMember) grid.getAdapter().getItem(2)).getUserFriend().getDisplayName());
	}

	/**
	 * Builds the row view at data index i, past the header views, so its right button belongs to
	 * that applicant.
	 */
	private static UserInfoBar row(ListView rows, int i) {
		return (UserInfoBar) rows.getAdapter().getView(rows.getHeaderViewsCount() + i, null, rows);
	}

	private static void assertNames(ListView rows, String... names) {
		ListAdapter adapter = rows.getAdapter();
		// Only data rows are counted. For example, three names on a list with one header and one
		// footer need an adapter count of 5.
		assertEquals(names.length, adapter.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		for (int i = 0; i < names.length; i++) {
			PartyMember m = (PartyMember) adapter.getItem(rows.getHeaderViewsCount() + i);
			assertEquals(names[i], m.getUserFriend().getDisplayName());
		}
	}
}
