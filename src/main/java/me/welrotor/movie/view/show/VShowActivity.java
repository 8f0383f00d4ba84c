/*
 * Main tab screen for shows: it supplies its layout and menu ids to TabActivity, initializes the
 * VShowList found in the layout, and routes two menu items to the hot-shows screen and to the
 * first publish step.
 */
package me.welrotor.movie.view.show;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;

import me.welrotor.movie.R;
import me.welrotor.movie.view.pub.TabActivity;
import me.welrotor.movie.view.show.hot.VShowHotActivity;
import me.welrotor.movie.view.show.list.VShowList;
import me.welrotor.movie.view.show.publish.PublishStep1Activity;

@SuppressLint("InflateParams")
public class VShowActivity extends TabActivity
{
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The list is looked up by id, so this must follow super.onCreate; if the id is absent
		// from the layout, getList returns null and this call throws.
		this.getList().initView();
	}
	
	private VShowList getList()
	{
		VShowList swipe = (VShowList)findViewById(R.id.show_list);
		return swipe;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		// Items handled here return true; any other id takes the base class result.
		boolean retVal = true;
		
		switch (item.getItemId())
		{
			case R.id.show_hot:
				startActivity(VShowHotActivity.class);
				break;
			case R.id.show_add:
				startActivity(PublishStep1Activity.class);
				break;
			default:
				retVal = super.onOptionsItemSelected(item);
		}
		
		return retVal;
	}
	
	/**
	 * Layout and menu resource ids reach the base TabActivity through these two overrides.
	 */
	@Override
	public int getLayoutId()
	{
		return R.layout.show;
	}
	
	@Override
	public int getOptionsMenuId()
	{
		return R.menu.show;
	}
}
