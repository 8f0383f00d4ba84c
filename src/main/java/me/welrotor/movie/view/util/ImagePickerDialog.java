/*
 * A bottom-anchored dialog offers camera and album buttons in a two-column grid. A click dismisses
 * the dialog and calls openCamera or openAlbum on the ImagePicker given at construction. The grid
 * is built in the constructor and stored in the inherited content field, which onCreateDialog
 * later installs as the view of the dialog. Cancels are forwarded to one DialogInterface listener,
 * which ImagePicker sets to itself.
 */
package me.welrotor.movie.view.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.evsavo.view.AbsGridView;
import com.evsavo.view.dialog.CustomDialog;

import me.welrotor.movie.R;
import me.welrotor.movie.util.ScreenUtil;
import me.welrotor.movie.view.pub.activity.BaseActivity;

public class ImagePickerDialog extends CustomDialog implements View.OnClickListener
{
    private BaseActivity mContext;
    private ImagePicker picker;
    private DialogInterface.OnCancelListener onCancelListener;

    public ImagePickerDialog(BaseActivity context, ImagePicker picker)
    {
        this.mContext = context;
        this.picker = picker;
        // Runs in the constructor so that content exists before onCreateDialog places it in the
        // dialog.
        initData();
    }

    private void initData()
    {
        ItemGridView gridView = new ItemGridView(mContext);
        content = gridView;

        int dp = ScreenUtil.Dp.get(5).px();
        gridView.setPadding(dp, dp, dp, dp);

        createBtn(R.string.pub_camera, R.drawable.pub_img_camera_selector);
        createBtn(R.string.pub_album, R.drawable.pub_img_album_selector);
    }

    private void createBtn(int name, int icon)
    {
        Drawable draw = mContext.getResources().getDrawable(icon);

        Button b = new Button(mContext);
        b.setText(name);
        b.setTextColor(Color.WHITE);
        b.setCompoundDrawablesWithIntrinsicBounds(null, draw, null, null);
        b.setBackgroundColor(Color.TRANSPARENT);
        b.setOnClickListener(this);
        // The string resource id also serves as the view id, so onClick can switch on R.string
        // values to tell the two buttons apart.
        b.setId(name);

        ItemGridView gridView = (ItemGridView) content;
        gridView.getAdapter().add(b);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(mContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.setCancelable(true);
        // Full width and wrapped height, anchored to the bottom on a black background.
        dialog.setContentView(content, lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        return dialog;
    }

    public DialogInterface.OnCancelListener getOnCancelListener()
    {
        return onCancelListener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener)
    {
        this.onCancelListener = onCancelListener;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Base handling runs first, then the extra listener; a null listener is skipped.
        super.onCancel(dialog);
        if (onCancelListener != null)
        {
            onCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Dismissed first, so the dialog is gone before the camera or gallery activity starts.
        dismiss();
        switch (v.getId())
        {
            case R.string.pub_camera:
                picker.openCamera();
                break;

            case R.string.pub_album:
                picker.openAlbum();
                break;
        }
    }

    /**
     * A grid whose adapter items are the Button views themselves.
     */
    public static class ItemGridView extends AbsGridView<Button>
    {

        public ItemGridView(Context context)
        {
            super(context);
            GridView gridView = getRefreshableView();
            // Two columns put both buttons in one row.
            gridView.setNumColumns(2);
        }

        @Override
        protected View createView(int position)
        {
            // Returns the stored Button itself instead of building a new view.
            return (View) getAdapter().getItem(position);
        }
    }

}
