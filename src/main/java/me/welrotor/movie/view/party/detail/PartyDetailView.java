/*
 * Custom LinearLayout that renders a Party into the detail layout. onFinishInflate wires
 * listeners, the description web view client and the split backgrounds once the children exist.
 * setPartyData, called by PartyDetailActivity, fills each field and stores the party, which the
 * click handlers read later. The nested WebViewClient resizes the description web view to the
 * height the page reports, and sends links other than the current page to WebActivity.
 */
package me.welrotor.movie.view.party.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrotor.http.constant.EPartyMemStatus;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;

import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.model.bean.IFriendHolder;
import me.welrotor.movie.model.bean.ImageData;
import me.welrotor.movie.model.bean.Party;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.util.ScreenUtil;
import me.welrotor.movie.view.party.detail.member.PartyMemberActivity;
import me.welrotor.movie.view.party.detail.member.PartyMemberOwnerActvity;
import me.welrotor.movie.view.pub.activity.AddressVisitorActivity;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.WebActivity;
import me.welrotor.movie.view.pub.component.BaseWebView;
import me.welrotor.movie.view.pub.component.BaseWebViewClient;
import me.welrotor.movie.view.pub.component.HeaderImageView;
import me.welrotor.movie.view.pub.component.LikeUserList;
import me.welrotor.movie.view.pub.component.PageImageView;
import me.welrotor.movie.view.pub.component.SplitBackground;

@SuppressLint({"JavascriptInterface", "ClickableViewAccessibility"})
public class PartyDetailView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    // Set by setPartyData. The click handlers use it without a null check, so clicks before the
    // first setPartyData would fail.
    Party party;

    public PartyDetailView(Context context) {
        super(context);
    }

    public PartyDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartyDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {

        // Runs after inflation, so the child views can be looked up here.
        BaseWebView detailText = (BaseWebView) this.findViewById(R.id.party_detail_desc);
        detailText.enableAutoZoom();
        detailText.setWebViewClient(new WebViewClient(getContext()));

        Button payBtn = (Button) this.findViewById(R.id.party_detail_pay);
        payBtn.setOnClickListener(this);

        LikeUserList memberList = (LikeUserList) this.findViewById(R.id.party_detail_members);
        memberList.setOnItemClickListener(this);
        // Member avatars are sized to 32 dp.
        memberList.setItemSize(ScreenUtil.Dp.get(32));

        // Header rows get a 1 dp SplitBackground; the member list and sender name get 10 dp.
        this.setSplitBackground(R.id.party_detail_header_time, 1);
        this.setSplitBackground(R.id.party_detail_header_addr, 1);
        this.setSplitBackground(R.id.party_detail_header_fee, 1);
        this.setSplitBackground(R.id.party_detail_members, 10);
        this.setSplitBackground(R.id.party_detail_sender_name, 10);

        View addrView = this.findViewById(R.id.party_detail_header_addr);
        addrView.setOnClickListener(this);
    }

    private void setSplitBackground(int id, int heightDp) {
        View v = this.findViewById(id);
        v.setBackgroundDrawable(new SplitBackground(new ScreenUtil.Dp(heightDp)));
    }

    public void setPartyData(Party party) {
        this.party = party;

        TextView titleView = (TextView) this.findViewById(R.id.party_detail_header_title);
        titleView.setText(party.getTitle());

        TextView stateView = (TextView) this.findViewById(R.id.party_detail_header_state);
        stateView.setText(party.getPartyStatus().getDescId());
        stateView.setTextColor(party.getPartyStatus().getColorId());

        PageImageView page = (PageImageView) this.findViewById(R.id.party_detail_header_pic);

        String[] imgIdAry = party.getPicAry();
        // Turns the party's picture id array into an ImageData list for the pager.
        page.setData(L.list(ImageData.make(imgIdAry)));

        TextView timeBtn = (TextView) this.findViewById(R.id.party_detail_header_time);
        timeBtn.setText(party.getPartyTime());

        TextView addrBtn = (TextView) this.findViewById(R.id.party_detail_header_addr);
        addrBtn.setText(party.getLocationInfo().getAddr());

        TextView feeBtn = (TextView) this.findViewById(R.id.party_detail_header_fee);
        // The fee goes through String and getDouble. A zero fee clears the text; 25 shows as
        // "25.0".
        double fee = StringUtil.getDouble(String.valueOf(party.getPersonalFee()));
        feeBtn.setText(fee == 0 ? null : String.valueOf(fee));

        // The pay button stays hidden unless the party has a product URL. Then a pay status of 0
        // shows it, and 1 shows it only for an AUDIT member. Any other value, including an
        // unparsable one (read as -1), hides it.
        int payVisibility = View.GONE;
        Button payBtn = (Button) this.findViewById(R.id.party_detail_pay);

        if (!StringUtil.isEmpty(party.getProductUrl())) {
            payBtn.setText(party.getFeeButtonName());
            int payBtnStatus = StringUtil.getInt(party.getPayStatus(), -1);
            if (payBtnStatus == 0) {
                payVisibility = View.VISIBLE;
            } else if (payBtnStatus == 1) {
                if (party.getMyStatus() == EPartyMemStatus.AUDIT) {
                    payVisibility = View.VISIBLE;
                } else {
                    payVisibility = View.GONE;
                }
            }
        }
        payBtn.setVisibility(payVisibility);

        TextView countView = (TextView) this.findViewById(R.id.party_detail_members_count);
        String base = this.getResources().getString(R.string.party_detail_member);

        // The member count comes from the "memCount" key in otherInfo. With base "Members", a
        // count of 3 and a limit of 10 give "Members(3/10)". A null or zero limit gives
        // "Members(3)", and no count leaves the base text.
        Integer memberCount = (Integer) StringUtil.getValFromJson(party.getOtherInfo(), "memCount");
        if (memberCount != null) {
            String add = memberCount.toString();
            if (party.getMemCountLimit() != null && party.getMemCountLimit() > 0) {
                add += "/" + party.getMemCountLimit();
            }
            base += "(" + add + ")";
        }
        countView.setText(base);

        LikeUserList memberList = (LikeUserList) this.findViewById(R.id.party_detail_members);
        List<IFriendHolder> list = party.getPartyUserIdList();
        memberList.setData(list);

        // The avatar always gets the sender key. The name is set only when LoginService knows the
        // user; otherwise the earlier text stays.
        UserFriend user = LoginService.getInstance().getUser(party.getSender());
        HeaderImageView header = (HeaderImageView) this.findViewById(R.id.party_detail_sender_header);
        header.setUserKey(party.getSender());

        if (user != null) {
            TextView senderName = (TextView) this.findViewById(R.id.party_detail_sender_name);
            senderName.setText(user.getDisplayName());
        }

        BaseWebView detailText = (BaseWebView) this.findViewById(R.id.party_detail_desc);

        // An empty detail loads nothing, so earlier content in the web view is kept.
        if (!L.isEmpty(party.getDetail())) {
            detailText.loadData(party.getDetail());
        }

    }

    // =============================================================================================
    // button event handler
    // =============================================================================================

    @Override
    public void onClick(View v) {

        // Assumes the view lives inside a BaseActivity; the cast fails in any other context.
        BaseActivity activity = (BaseActivity) this.getContext();

        switch (v.getId()) {
            case R.id.party_detail_header_addr: {
                activity.startActivity(AddressVisitorActivity.class, party.getLocationInfo());
                break;
            }
            case R.id.party_detail_pay: {
                Class<WebActivity> clazz = WebActivity.class;
                String prodUrl = party.getProductUrl();
                activity.startActivity(clazz, prodUrl);
                break;
            }
            default:
                break;
        }
    }

    // Any member item opens the member list, ignoring the position. The sender gets the owner
    // version of the screen.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseActivity activity = (BaseActivity) this.getContext();
        if (party.isSelfSender()) {
            activity.startActivity(PartyMemberOwnerActvity.class, party);
        } else {
            activity.startActivity(PartyMemberActivity.class, party);
        }
    }

    // =============================================================================================
    // enhanced dialog and event
    // =============================================================================================

    class WebViewClient extends BaseWebViewClient {

        public WebViewClient(final Context context) {
            // Binds the base client to the description web view.
            super(context, (BaseWebView) PartyDetailView.this.findViewById(R.id.party_detail_desc));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Once loading ends, asks the base client for the page size; onPageSize applies the
            // height.
            this.getPageSize();
        }

        @Override
        @JavascriptInterface
        public void onPageSize(final String w, final String h) {
            // JavaScript bridge calls arrive off the UI thread, so the layout change is posted to
            // the view.
            PartyDetailView.this.post(new Runnable() {
                @Override
                public void run() {
                    // The reported height is read as dp, defaulting to 500 if it cannot be parsed.
                    // For example, "300" becomes the pixel value of 300 dp.
                    int height = StringUtil.getInt(h, 500);
                    BaseWebView detailText = (BaseWebView) PartyDetailView.this.findViewById(R.id.party_detail_desc);
                    ViewGroup.LayoutParams lp = detailText.getLayoutParams();
                    lp.height = ScreenUtil.Dp.get(height).px();
                    detailText.setLayoutParams(lp);
                }
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String urlString) {
            boolean hook = false;
            // A load of the current URL is left to the WebView. Other URLs go to the base client
            // first; if it does not handle them, they open in WebActivity and the load is
            // consumed.
            if (urlString.equals(view.getUrl())) {
                hook = false;
            } else {
                hook = super.shouldOverrideUrlLoading(view, urlString);
                if (!hook) {
                    BaseActivity activity = (BaseActivity) PartyDetailView.this.getContext();
                    activity.startActivity(WebActivity.class, urlString);
                    hook = true;
                }
            }
            return hook;
        }
    }
}
