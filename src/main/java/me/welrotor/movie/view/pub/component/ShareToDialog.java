/*
 * Bottom sheet of share buttons laid out three to a row, each sending the shared data to one
 * target through UMUtil. Each button's id is the string resource used as its label, and onClick
 * switches on that id to choose the target. With url true, only the first three targets are
 * offered. The owning activity must pass its activity results into authorizeCallBack so UMUtil can
 * complete any authorization.
 */
package me.welrotor.movie.view.pub.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evsavo.view.AbsGridView;
import com.evsavo.view.dialog.CustomDialog;

import me.welrotor.movie.R;
import me.welrotor.movie.util.ScreenUtil;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.util.ShareData;
import me.welrotor.movie.view.util.UMUtil;

public class ShareToDialog extends CustomDialog implements View.OnClickListener {
	private BaseActivity mContext;
	private ShareData shareData;
	private UMUtil umUtil;

	public ShareToDialog(BaseActivity context, ShareData data) {
		this(context, data, false);
	}

	public ShareToDialog(BaseActivity context, ShareData data, boolean url) {
		mContext = context;
		shareData = data;
		umUtil = new UMUtil(mContext);
		initData(url);
	}

	private void initData(boolean url) {
		ItemGridView gridView = new ItemGridView(mContext);
		// content, inherited from CustomDialog, must be set before createBtn, which casts it and
		// fills it.
		content = gridView;
		int dp = ScreenUtil.Dp.get(5).px();
		gridView.setPadding(dp, dp, dp, dp);
		createBtn(R.string.share_session, R.drawable.share_session);
		createBtn(R.string.share_timeline, R.drawable.share_timeline);
		createBtn(R.string.share_qq, R.drawable.share_qq);
		if (!url) {
			createBtn(R.string.share_explorer, R.drawable.share_explorer);
			createBtn(R.string.share_sina, R.drawable.share_sina);
			createBtn(R.string.share_vshow,R.drawable.share_vshow);
		}
	}

	/**
	 * Grid whose data items are the Button views themselves, so createView returns the item as its
	 * own cell.
	 */
	public static class ItemGridView extends AbsGridView<Button> {
		public ItemGridView(Context context) {
			super(context);
			getRefreshableView().setNumColumns(3);
		}

		@Override
		protected View createView(int position) {
			return (View) getAdapter().getItem(position);
		}
	}
	
	/**
	 * Called from the owning activity's result callback and passed straight to UMUtil.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		umUtil.authorizeCallBack(requestCode, resultCode, data);
	}

	private void createBtn(int name, int icon) {
		Resources rs = mContext.getResources();
		Drawable draw = rs.getDrawable(icon);
		Button b = new Button(mContext);
		b.setText(name);
		b.setTextColor(0xffffffff);
		b.setCompoundDrawablesWithIntrinsicBounds(null, draw, null, null);
		b.setBackgroundColor(0);
		b.setOnClickListener(this);
		// The label resource id doubles as the view id, which is what onClick matches against.
		b.setId(name);
		ItemGridView gridView = (ItemGridView) content;
		gridView.getAdapter().add(b);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(mContext);
		// -1 and -2 mean match-parent width and wrap-content height.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -2);
		dialog.setContentView(content, lp);
		dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xff000000));
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// The sheet is dismissed before dispatch, so it closes whichever target is chosen.
		dismiss();
		switch (v.getId()) {
			case R.string.share_session:
				umUtil.shareToWxSession(shareData);
				break;
			case R.string.share_timeline:
				umUtil.shareToWxTimeline(shareData);
				break;
			case R.string.share_qq:
				umUtil.shareToQQ(shareData);
				break;
			case R.string.share_explorer:
				umUtil.shareToExplorer(shareData);
				break;
			case R.string.share_sina:
				umUtil.shareToSina(shareData);
				break;
			case R.string.share_vshow:
				umUtil.shareToVShow(shareData);
				break;
		}
	}
}
