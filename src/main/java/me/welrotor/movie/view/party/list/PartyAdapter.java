/*
 * Holds Party rows for a list and binds each one to a PartyListItem. A pluggable PartyLoader
 * decides which PartyService request is sent. Responses come back through onPartyListReq, which
 * copies the PartyInfo results into Party beans and places them by the request's search direction.
 */
package me.welrotor.movie.view.party.list;

import android.content.Context;
import android.view.View;

import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.vparty.PartyInfo;
import com.evsavo.util.BeanUtil;
import com.evsavo.util.StringUtil;
import com.evsavo.view.AbstractListAdapter;

import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.Party;
import me.welrotor.movie.view.pub.activity.BaseActivity;

public class PartyAdapter extends AbstractListAdapter<Party> {
	
	private PartyLoader partyLoader;
	
	/*列表时需要用户全信息, 比如列表*/
	private boolean fullUserInfo = true;
	
	public void setFullUserInfo(boolean fullUserInfo) {
		this.fullUserInfo = fullUserInfo;
	}

	public PartyAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getItemViewLayoutId(int position) {
		return R.layout.party_list_item;
	}

	@Override
	public void setItemViewData(int position, Party t, View view) {
		PartyListItem item = (PartyListItem) view;
		item.setPartyData(t,fullUserInfo);
	}
	
	public void loadMore(){
		// A loader must be set before either load method is called; loadMore keeps the current
		// rows.
		partyLoader.loadMore(this);
	}
	public void loadNew(){
		// Rows are cleared before the request, so the list stays empty until the response arrives.
		this.clear();
		partyLoader.loadNew(this);
	}

	public void onPartyListReq(EdReq req, EdResp resp) {
		if (resp.isSuccess()){
			List<PartyInfo> result = resp.getMessages();
			// A successful but empty result only shows a toast, which needs the context to be a
			// BaseActivity; failed responses change nothing.
			if (StringUtil.isEmpty(result)){
				((BaseActivity)context).showToastShort(R.string.pub_result_empty);
			} else {
				List<Party> dataList = BeanUtil.copyList(result, Party.class);
				GetInfoListIn in = (GetInfoListIn) req.getReqMesssage();
				// Direction 0, which loaders use for loadNew, prepends the results. Any other
				// value, such as loadMore's 1, appends them after the existing rows.
				if (in.getSearchDirect()==0){
					addAll(0, dataList);
				} else {
					addAll(dataList);
				}
			}
		}
	}

	public PartyLoader getPartyLoader() {
		return partyLoader;
	}

	public void setPartyLoader(PartyLoader partyLoader) {
		this.partyLoader = partyLoader;
	}

	public interface PartyLoader{
		public void loadNew(PartyAdapter adapter);
		public void loadMore(PartyAdapter adapter);
	}
	
}
