/*
 * Shows the logos of a list of brands, passed as the start parameter, in an image grid, and opens
 * a brand's web page when its logo is tapped. onCreate turns each BrandInfo into an ImageData
 * keyed by its logo, in list order, so a grid position equals the list index that onItemClick
 * reads back.
 */
package me.welrotor.movie.view.pub.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welrotor.pub.model.bean.user.BrandInfo;

import java.util.ArrayList;

import me.welrotor.movie.R;
import me.welrotor.movie.app.config.ISchema;
import me.welrotor.movie.model.bean.ImageData;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.component.BaseWebViewClient;
import me.welrotor.movie.view.pub.component.ImageGridView;

public class UserBrandActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ImageGridView root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = (ImageGridView) findViewById(R.id.pub_user_brand);

        @SuppressWarnings("unchecked")
        ArrayList<BrandInfo> data = (ArrayList<BrandInfo>) getStartParam();

        ArrayList<ImageData> logoList = new ArrayList<ImageData>();
        // The start parameter must be a non-null list. Order is kept, so logo n belongs to brand
        // n.
        for (BrandInfo info : data) {
            ImageData image = new ImageData();
            image.setImageKey(info.getLogo());
            logoList.add(image);
        }

        root.setImageData(logoList);
        root.setOnItemClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pub_user_brand;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The list is read again from the start parameter instead of a field. Position maps one to
        // one onto it.
        ArrayList<BrandInfo> data = (ArrayList<BrandInfo>) getStartParam();
        // Any failure, such as a position outside the list, is printed and the tap does nothing.
        try {
            BrandInfo info = data.get(position);
            // For example, a brand whose pk id is 12 opens WEB_MODEL_BRAND followed by 12.
            String url = ISchema.WEB_MODEL_BRAND + info.getPk_id();
            BaseWebViewClient.openURL(this, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
