/*
 * Binds the image grid on the party update screen, where the last three items are fixed slots and
 * every earlier item is a chosen picture. Each cell's image depends on its position relative to
 * the count: a picture file, or the camera, album or delete icon.
 */
package me.welrotor.movie.view.party.latest.create;

import android.content.Context;
import android.view.View;

import com.evsavo.view.AbstractListAdapter;

import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.ImageData;
import me.welrotor.movie.view.pub.component.CacheImageView;

public class ImgAdapter extends AbstractListAdapter<ImageData> {

    /**
     * This is the upper limit on real images, not counting the three fixed slots;
     * CreateLatestActivity checks it before opening a picker.
     */
    public static final int maxImgCnt = 8;

    public ImgAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemViewLayoutId(int position) {
        return R.layout.party_latest_add_item;
    }

    @Override
    public void setItemViewData(int position, ImageData t, View item) {
        CacheImageView image = (CacheImageView) item.findViewById(R.id.party_latest_add_item);
        // Each image view is tagged with its adapter position.
        image.setTag(position);

        int cnt = getCount();
        // For example, with a count of 5, positions 0 and 1 show files, 2 the camera, 3 the album
        // and 4 the delete icon.
        if(position < cnt-3){
            image.setImageFile(t.getFile());
        } else if(position == cnt -3){
            image.setImageRes(R.drawable.pub_img_camera_selector);
        } else if(position == cnt -2){
            image.setImageRes(R.drawable.pub_img_album_selector);
        } else if(position == cnt -1){
            image.setImageRes(R.drawable.pub_img_del_selector);
        }
    }
}
