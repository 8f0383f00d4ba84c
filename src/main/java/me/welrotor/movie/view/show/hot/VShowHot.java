/*
 * A pull-to-refresh list with no behavior of its own; each constructor passes straight to
 * PullToRefreshListView. Layouts and casts can refer to the hot-show list by this type.
 */
package me.welrotor.movie.view.show.hot;

import android.content.Context;
import android.util.AttributeSet;

import com.evsavo.view.pulltorefresh.PullToRefreshBase;
import com.evsavo.view.pulltorefresh.PullToRefreshListView;

public class VShowHot extends PullToRefreshListView {

	public VShowHot(Context context) {
		super(context);
	}

	public VShowHot(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VShowHot(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	public VShowHot(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

}
