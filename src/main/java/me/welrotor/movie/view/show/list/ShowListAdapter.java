/*
 * Shows VShow records keyed by Long id in a pull-to-refresh list and keeps them in step with
 * VShowService. Construction registers the adapter as a command handler, so service responses for
 * the codes in getDealCmdID arrive in onCmd. Pulling down asks the service for the newest records.
 * Pulling up pages through locally stored records older than the last row's submit date, and falls
 * back to a network request in direction 1 when none remain. List responses reload or extend from
 * local storage, deletes drop the row, single-record responses overwrite the matching row in
 * place, and adds trigger a fresh refresh.
 */
package me.welrotor.movie.view.show.list;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.vshow.VShowInfo;
import com.evsavo.util.DateTime;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.view.BeanListAdapter;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;

import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.controller.net.ICmdHandler;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.controller.net.ReqPair;
import me.welrotor.movie.model.bean.VShow;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.show.VShowCell;

/**
 * VShow List
 *
 */
public class ShowListAdapter extends BeanListAdapter<Long,VShow> implements ICmdHandler,
PullToRefreshBase.OnRefreshListener2<ListView>
{
	protected VShowList listView;

	public ShowListAdapter(Context context, VShowList listView)
	{
		this(context, listView, null);
	}

	public ShowListAdapter(Context context, VShowList listView, List<VShow> dataList)
	{
		super(context, dataList);
		this.listView = listView;
		// Registering here means any adapter created gets service callbacks from now on.
		VShowService.getInstance().addCmdHandler(this);
	}

	@Override
	public void setItemViewData(int position,VShow t, View cellView)
	{
		VShowCell cell=(VShowCell)cellView;
		cell.setCellViewData(t);
	}

	/**
	 * Only rows already in the list are touched; an unknown id is ignored with no redraw.
	 */
	public void updateVisitCnt(Long vshowID,Integer visitCnt)
	{
		VShow v=getItemByKey(vshowID);
		if(v!=null)
		{
			v.setViewCnt(visitCnt);
			notifyDataSetChanged();
		}
	}


	public void updateLikeList(Long vshowID)
	{

		VShow v=getItemByKey(vshowID);
		if(v!=null)
		{
			notifyDataSetChanged();
		}
	}

	/**
	 * Gives the paging cursor for loadMore, or null when the list is empty.
	 */
	public DateTime getLastVShow()
	{
		if (this.getCount()==0)
		{
			return null;
		}
		else
		{
			return getDataList().get(this.getCount()-1).getSubmit_date();
		}

	}

	@Override
	protected int getItemViewLayoutId(int position)
	{
		return R.layout.show_list_item;
	}

	@Override
	public BaseActivity getContext()
	{
		return (BaseActivity)super.getContext();
	}

	@Override
	public void onCmd(ReqGroup rs)
	{
		// A null or empty group carries nothing to dispatch.
		if (StringUtil.isEmpty(rs))
		{
			return;
		}

		for (ReqPair p:rs)
		{
			EdReq req = p.getRequest();
			EdResp res = p.getResponse();
			switch(req.getBipCode())
			{
			case IF_LIST_VSHOW:
				onVShowListReq(req, res);
				break;

			case IF_DEL_VSHOW:
				onDelVShow(req, res);
				break;
			case IF_ONE_VSHOW:
				// The response body is cast to VShowInfo and its business key to Long; the fresh
				// fields are copied onto the existing row object rather than replacing it.
				VShowInfo vsi=(VShowInfo)res.getRespMesssage();
				VShow oldv=getItemByKey((Long)vsi.getBusinessKey());
				if(oldv!=null)
				{
					vsi.copyTo(oldv);
					notifyDataSetChanged();

				}
				break;
			case IF_LIST_USER:
				notifyDataSetChanged();
				break;
			case IF_ADD_VSHOW:
				// A new record was published, so ask the service for the newest page, whose reply
				// comes back as IF_LIST_VSHOW.
				loadNew();
				break;

			}
		}

	}

	/**
	 *
	 * 处理Show列表请求
	 *
	 * @param req
	 * @param res
	 */
	private void onVShowListReq(EdReq req, EdResp res)
	{
		// Ends the pull animation whichever branch follows.
		listView.onRefreshComplete();
		GetInfoListIn getInfoListIn = (GetInfoListIn) req.getReqMesssage();
		int d = getInfoListIn.getSearchDirect();
		// A direction of 0 or an empty list means the whole list is rebuilt from local storage,
		// newest page first (a null cursor).
		if (getCount() == 0 || d == 0)// 本地数据为空
		{
			List<VShow> ary = VShowService.getInstance().getLocalVShowBefore(null);
			this.clear();
			this.addAll(ary);
		}
		else
		{
			// Any other direction appends the next local page; passing false keeps this reply from
			// firing yet another network request.
			loadMore(false);
		}
	}

	/**
	 * Only a successful delete removes the row, looked up by the primary key sent in the request.
	 */
	public void onDelVShow(EdReq req, EdResp res)
	{
		if (res.isSuccess())
		{
			VShowInfo vshowInfo = (VShowInfo) req.getReqMesssage();
			VShow dst = this.getItemByKey(vshowInfo.getPk_id());
			this.remove(dst);
		}
	}

	/**
	 * 加载最新的
	 */
	public void loadNew()
	{
		VShowService.getInstance().doRefreshVShow();
	}

	/**
	 * 加载后面的
	 *
	 * @param needRequest
	 */
	public void loadMore(boolean needRequest)
	{
		// For example, if the last row was submitted at time T, this reads stored records before
		// T.
		DateTime time = getLastVShow();
		List<VShow> data = VShowService.getInstance().getLocalVShowBefore(time);
		if (!L.isEmpty(data))
		{
			addAll(data);// 加到列表中
			// The pull-up animation ends here only when local data was found; otherwise it waits
			// for the network reply handled in onVShowListReq.
			listView.onRefreshComplete(); // 完成刷新通知
		}
		else
		{
			// 本地数据库没有数据
			if (needRequest)
			{
				// 请求下一页
				VShowService.getInstance().doRefreshVShowWithDirect(1);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		loadNew();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		loadMore(true);
	}

	@Override
	public Integer[] getDealCmdID()
	{
		// These are the only command codes the service routes to onCmd.
		return new Integer[]{IF_LIST_VSHOW,IF_LIST_USER,IF_ADD_VSHOW,IF_DEL_VSHOW,IF_ONE_VSHOW};
	}
}
