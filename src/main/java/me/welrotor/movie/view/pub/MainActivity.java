/*
 * Hosts the home tabs as embedded activities run by a LocalActivityManager it owns: create, pause,
 * stop, resume and destroy are forwarded to that manager before the superclass call, and its state
 * is saved under STATES_KEY and restored on create. Menus, menu selections and activity results go
 * to the current tab activity, and each tab change copies that activity's title into the action
 * bar's custom title button. Badge updates switch the title button's icon and pass the map on to
 * the tab strip.
 */
package me.welrotor.movie.view.pub;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import me.welrotor.movie.R;
import me.welrotor.movie.model.badge.BadgeManger;
import me.welrotor.movie.model.badge.BadgesMap;
import me.welrotor.movie.view.notify.NotifyActivity;
import me.welrotor.movie.view.pub.activity.BaseActivity;

@SuppressLint("InflateParams")
public class MainActivity extends BaseActivity {
	private static final String STATES_KEY = "android:states";
	private LocalActivityManager localActivityManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActionBar bar = getActionBar();
		bar.setDisplayShowCustomEnabled(true);
		bar.setCustomView(R.layout.pub_action_custom_vew);
		bar.setDisplayHomeAsUpEnabled(false);
		bar.setDisplayShowTitleEnabled(false);
		getCustomTitle().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(NotifyActivity.class);
			}
		});
		
		// The true flag puts the manager in single mode, with one embedded activity resumed at a
		// time; it is restored from the saved states before super.onCreate, whose layout supplies
		// the tab strip looked up next.
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState != null ? savedInstanceState.getBundle(STATES_KEY) : null);
		super.onCreate(savedInstanceState);
		HomeTable centerTable = (HomeTable) findViewById(R.id.pub_tab);
		centerTable.setOnTabChangedListener(new TableListener());
		centerTable.doInit(savedInstanceState, localActivityManager);
	}
	
	 @Override
	protected void onPause() {
		// false tells the embedded activities the parent is not finishing; onDestroy passes true
		// so they finish with it.
		localActivityManager.dispatchPause(false);
		super.onPause();
	}
	@Override
	protected void onStop() {
		localActivityManager.dispatchStop();
		super.onStop();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle states = localActivityManager.saveInstanceState();
		// saveInstanceState can return null, so the key is written only when there is state to
		// keep.
		if (states != null) {
			outState.putBundle(STATES_KEY, states);
		}
	}
	@Override
	protected void onDestroy() {
		localActivityManager.dispatchDestroy(true);
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		localActivityManager.dispatchResume();
		super.onResume();
	}
	
	@Override
	public Integer[] applyBadge() {
		return new Integer[0];
	}
	@Override
	public void makeBadges(BadgesMap badgesMap) {
		int all = badgesMap.allCnt();
		// Any unread count picks the tip variant of the message icon: allCnt 3 gives the tip
		// selector, 0 the plain one.
		int res = all > 0 ?R.drawable.pub_action_message_tip_selector :R.drawable.pub_action_message_selector;
		Drawable message = getResources().getDrawable(res);
		getCustomTitle().setCompoundDrawablesWithIntrinsicBounds(message, null, null, null);
		
		HomeTable centerTable = (HomeTable) findViewById(R.id.pub_tab);
		centerTable.makeBadges(badgesMap);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		BaseActivity current = (BaseActivity) localActivityManager.getCurrentActivity();
		return current.onCreateOptionsMenu(menu);
	}

	class TableListener implements TabHost.OnTabChangeListener{
		@Override
		public void onTabChanged(String tabId) {
			onTabChangedImpl(tabId);
		}
	}
	
	private void onTabChangedImpl(String tabId) {
		// tabId is the position tag HomeTable assigned, so tab "1" looks up the activity added
		// second.
		TabActivity current = (TabActivity) localActivityManager.getActivity(tabId);
		setTitle(current.getTitle());
		getCustomTitle().setText(current.getTitle());
		
		// Rebuilding the options menu makes onCreateOptionsMenu ask the newly current tab for its
		// items, and registering this activity as last holder routes later badge maps to
		// makeBadges here.
		invalidateOptionsMenu();
		BadgeManger.getBadgeManger().setLastHolder(this);
	}
	
	private Button getCustomTitle() {
		return (Button) getActionBar().getCustomView().findViewById(R.id.pub_action_title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		BaseActivity current = (BaseActivity) localActivityManager.getCurrentActivity();
		// Before any tab activity exists there is nothing to handle the item, so it is reported as
		// not consumed.
		if(current == null)
			return false;
		
		return current.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are passed straight to the current tab activity without checking request codes.
		TabActivity subActivity = getCurrentActivity();
		subActivity.onActivityResult(requestCode, resultCode, data);
	}
	public TabActivity getCurrentActivity() {
		return (TabActivity) localActivityManager.getCurrentActivity();
	}
	
	public LocalActivityManager getLocalActivityManager() {
		return localActivityManager;
	}
	@Override
	public int getLayoutId() {
		return R.layout.pub_home_table;
	}

	
}
