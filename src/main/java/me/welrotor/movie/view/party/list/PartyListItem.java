/*
 * A list row that binds one Party: the sender bar with a distance label, the title, the cover
 * image, the time, the address, the label and the status. Child views are looked up once in
 * onFinishInflate, so setPartyData works only on an inflated row.
 */
package me.welrotor.movie.view.party.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavo.util.L;

import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.Party;
import me.welrotor.movie.view.pub.component.CacheImageView;
import me.welrotor.movie.view.pub.component.LocationService;
import me.welrotor.movie.view.pub.component.UserInfoBar;

public class PartyListItem extends LinearLayout {

	private UserInfoBar userBar;
	private TextView titleView;
	private CacheImageView imageView;
	private TextView timeBtn;
	private TextView addrBtn;
	private TextView labelView;
	private TextView stateView;
	
	public PartyListItem(Context context) {
		super(context);
	}

	public PartyListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PartyListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		userBar = (UserInfoBar) findViewById(R.id.party_list_item_user_info);
		titleView = (TextView) findViewById(R.id.party_list_item_title);
		imageView = (CacheImageView) findViewById(R.id.party_list_item_pic);
		timeBtn = (TextView) findViewById(R.id.party_list_item_time);
		addrBtn = (TextView) findViewById(R.id.party_list_item_addr);
		labelView = (TextView) findViewById(R.id.party_list_item_label);
		stateView = (TextView) findViewById(R.id.party_list_item_state);
	}

	public void setPartyData(Party partyData,boolean fullUserInfo) {
		
		String disStr = null;
		double lat = partyData.getLocationInfo().getDoubleLat();
		double lng = partyData.getLocationInfo().getDoubleLng();
		// A zero latitude or a zero longitude counts as no location. disStr then stays null and is
		// passed as the right label.
		if (lat == 0 || lng == 0){
		} else {
			disStr = LocationService.getInstance().getDistanceStr(lat, lng);
			// The "distance for me" prefix is added only when LocationService returns non-empty
			// text.
			if (!L.isEmpty(disStr)){
				disStr = this.getResources().getString(R.string.pub_distance_for_me)+disStr;
			}
		}
		userBar.setRightLable(disStr);
		
		String time = partyData.getPartyTime();
		
		userBar.setUserId(partyData.getSender(),fullUserInfo);
		titleView.setText(partyData.getTitle());
		// Concatenation turns the cover value into its string form for use as the image cache key.
		imageView.setImageCacheKey(""+partyData.getCover());
		timeBtn.setText(time);
		addrBtn.setText(partyData.getLocationInfo().getAddr());
		// INVISIBLE keeps the label's space in the layout. The text is set in both branches.
		if (L.isEmpty(partyData.getPartyLabel())){
			labelView.setVisibility(INVISIBLE);
		} else {
			labelView.setVisibility(VISIBLE);
		}
		labelView.setText(partyData.getPartyLabel());
		// The status supplies both the description id and the text color value.
		stateView.setText(partyData.getPartyStatus().getDescId());
		stateView.setTextColor(partyData.getPartyStatus().getColorId());
	}
}
