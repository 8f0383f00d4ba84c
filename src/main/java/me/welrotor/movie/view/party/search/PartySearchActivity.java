/*
 * Party search screen with three parts: a keyword field in the action bar, a filter panel
 * (PartySearchView), and a result list whose adapter is given a SearchLoader. doSearch is called
 * from the keyword field, the panel's OK button and the sort header. It closes the search UI,
 * rebuilds the query from the panel, keyword and sort code, and reloads the list. Replies come
 * back through the PartyService command handler registered in onCreate.
 */
package me.welrotor.movie.view.party.search;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;
import android.widget.TextView;

import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.util.ScreenUtil;
import me.welrotor.movie.view.party.list.PartyAdapter;
import me.welrotor.movie.view.party.list.PartyList;
import me.welrotor.movie.view.pub.activity.BaseActivity;

public class PartySearchActivity extends BaseActivity implements SearchView.OnQueryTextListener, TextView.OnEditorActionListener {

	private AutoCompleteTextView actiovSearchView;

	private SearchLoader loader;
	private PartyAdapter partyAdapter;

	private OrderSwitchView switchHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getDealCmdID names IF_PARTY_SEARCH as the command this screen deals with.
		PartyService.getInstance().addCmdHandler(this);

		// initSearchView ends in expandSearchView, so the panel and keyboard open as soon as the
		// screen appears.
		initSearchView();
		initResultList();
	}

	/**
	 * Creates the loader, adds the sort header to the list and seeds the loader with the panel's
	 * filters, so loader exists before any doSearch call.
	 */
	private void initResultList() {
		PartyList resList = (PartyList)findViewById(R.id.party_search_result);

		loader = new SearchLoader();

		partyAdapter = resList.getPartyAdapter();

		switchHeader = (OrderSwitchView)LayoutInflater.from(this).inflate(R.layout.party_search_result_order, resList.getRefreshableView(), false);
		resList.getRefreshableView().addHeaderView(switchHeader);

		partyAdapter.setPartyLoader(loader);

		PartySearchView whereView = (PartySearchView)findViewById(R.id.party_search_where);
		// setSearchType takes an int, so this Integer is unboxed and must be non-null.
		Integer typeId = getStartParam();
		whereView.setSearchType(typeId);

		GetInfoListIn where = whereView.getWhere();
		loader.setWhere(where);
	}


	/**
	 * 初始化搜索组件
	 */
	private void initSearchView() {
		actiovSearchView = new AutoCompleteTextView(this);
		actiovSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		actiovSearchView.setHint(R.string.party_search_keyword_hint);
		actiovSearchView.setOnEditorActionListener(this);
		actiovSearchView.setBackgroundResource(R.drawable.pub_border_button_bg2);
		actiovSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pub_search_small_selector, 0, 0, 0);

		int padding = ScreenUtil.Dp.get(10).px();
		actiovSearchView.setPadding(padding, 0, padding, 0);

		getActionBar().setDisplayShowCustomEnabled(true);

		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ScreenUtil.Dp.get(200).px(), ActionBar.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

		getActionBar().setCustomView(actiovSearchView, layoutParams);

		expandSearchView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This runs again after each invalidateOptionsMenu in expand and collapse. While the
		// keyword field is visible the item is a text-only cancel; otherwise it is a search item
		// with an icon.
		boolean h = super.onCreateOptionsMenu(menu);

		MenuItem item = menu.findItem(R.id.party_search);

		boolean searchVisible = (actiovSearchView.getVisibility() == View.VISIBLE) ? true : false;
		if (searchVisible) {
			item.setIcon(null);
			item.setTitle(R.string.pub_cancel);
		} else {
			item.setTitle(R.string.pub_search);
			item.setIcon(R.drawable.pub_action_filter_selector);
		}

		return h;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.party_search:
				boolean searchVisible = (actiovSearchView.getVisibility() == View.VISIBLE) ? true : false;
				if (!searchVisible) {
					expandSearchView();
				} else {
					// 需要隐藏
					collapseSearchView();
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Each call builds a fresh GetInfoListIn from the panel and adds the keyword and the header's
	 * sort code. Calling setWhere again also copies the last known location into the new object.
	 */
	public void doSearch() {
		collapseSearchView();
		showProgress();

		PartySearchView whereView = (PartySearchView)findViewById(R.id.party_search_where);

		GetInfoListIn where = whereView.getWhere();
		where.setKeyID(actiovSearchView.getText().toString());
		loader.setWhere(where);
		loader.setOrder(switchHeader.getOrder());

		// 加载数据
		partyAdapter.clear();
		partyAdapter.loadNew();
	}
	@Override
	protected void onCmdSucc(EdReq req, EdResp resp) {
		super.onCmdSucc(req, resp);

		// The refresh indicator is completed on every reply, whether success or error.
		PartyList resList = (PartyList)findViewById(R.id.party_search_result);
		resList.onRefreshComplete();


		// Only search replies go to the adapter; any other code just ends the refresh.
		switch (resp.getBipCode()) {
			case IF_PARTY_SEARCH:
				partyAdapter.onPartyListReq(req, resp);
				break;
		}
	}

	@Override
	protected void onCmdError(EdReq req, EdResp resp) {
		super.onCmdError(req, resp);
		PartyList resList = (PartyList)findViewById(R.id.party_search_result);
		resList.onRefreshComplete();
	}

	@Override
	public Integer[] getDealCmdID() {
		return new Integer[]{IF_PARTY_SEARCH};
	}

	@Override
	public int getLayoutId() {
		return R.layout.party_search;
	}

	@Override
	public int getOptionsMenuId() {
		return R.menu.party_search;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		doSearch();
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	/**
	 * Shows the keyword field and keyboard. The panel slides in only if it is not already visible,
	 * and it becomes visible when the animation starts so it is drawn while sliding.
	 */
	private void expandSearchView() {
		actiovSearchView.setVisibility(View.VISIBLE);
		invalidateOptionsMenu();

		View whereView = findViewById(R.id.party_search_where);

		Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);


		// 弹出来搜索框
		showKey(actiovSearchView);
		if (whereView.getVisibility() != View.VISIBLE) {
			inAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					findViewById(R.id.party_search_where).setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {}
			});

			whereView.startAnimation(inAnimation);
		}
	}

	private void collapseSearchView() {
		closeKey();
		// The menu code treats anything but VISIBLE as closed, so INVISIBLE is enough to flip the
		// menu item back.
		actiovSearchView.setVisibility(View.INVISIBLE);
		invalidateOptionsMenu();

		View whereView = findViewById(R.id.party_search_where);
		// bottom_out plays only while the panel is showing; GONE is set at animation end so the
		// panel stays drawn while it leaves.
		if (whereView.getVisibility() != View.GONE) {
			Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_out);

			// 关闭搜索框
			outAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					findViewById(R.id.party_search_where).setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}
			});

			whereView.startAnimation(outAnimation);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results reach the panel, which uses the request code to decide what the
		// value means.
		if (resultCode == RESULT_OK) {
			PartySearchView whereView = (PartySearchView)findViewById(R.id.party_search_where);
			whereView.onActivityResult(requestCode, getResultParam(data));
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any editor action starts a search, and returning true marks it handled.
		doSearch();
		return true;
	}
}
