/*
 * Shows a set of images full screen in a swipeable gallery. The static show methods pack image
 * keys or ImageData into an ImageParam and start the activity, and onCreate pages to its initial
 * index. Each page is a zoomable TouchImageView whose bitmap is looked up through FrescoUtil when
 * the page is created. When a load completes later, DataSubscriber calls notifyDataSetChanged, and
 * because getItemPosition always returns POSITION_NONE, every page is rebuilt and runs the lookup
 * again.
 */
package me.welrotor.movie.view.pub.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.evsavo.util.L;
import com.evsavo.view.gallery.BasePagerAdapter;
import com.evsavo.view.gallery.GalleryViewPager;
import com.evsavo.view.gallery.TouchImageView;

import java.io.Serializable;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.ImageData;
import me.welrotor.movie.view.pub.component.FrescoUtil;

import org.xml.sax.XMLReader;

public class ImageActivity extends BaseActivity {

    private Adapter adp;

    public static void show(BaseActivity activity, String... key) {
        // Opens on the first image.
        show(activity, 0, key);
    }

    public static void show(BaseActivity activity, int index, String... key) {
        // ImageData.make turns the keys into ImageData before the display list is built.
        ImageData[] img = ImageData.make(key);
        show(activity, index, img);
    }

    public static void show(BaseActivity activity, int index, ImageData... img) {
        ImageParam param = new ImageParam();
        param.setDataList(img);
        param.setInitIndex(index);
        activity.startActivity(ImageActivity.class, param);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageParam param = (ImageParam) this.getStartParam();
        GalleryViewPager pager = (GalleryViewPager) this.findViewById(R.id.pub_image);
        adp = new Adapter(this, L.list(param.getDataList()));
        pager.setAdapter(adp);
        // The starting page comes from the ImageParam, which the show overloads fill with 0 when
        // no index is passed.
        pager.setCurrentItem(param.initIndex);
    }

    public void doClose(View v) {
        this.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.pub_image;
    }

    public static class ImageParam implements Serializable {

        private ImageData[] dataList;
        /**
         * Held as the enum constant's name, the same form setScaleType stores.
         */
        private String scaleType        = ImageView.ScaleType.FIT_CENTER.name();
        private int    background;
        private int    initIndex        = 0;

        public ImageData[] getDataList() {
            return dataList;
        }

        public void setDataList(ImageData... dataList) {
            this.dataList = dataList;
        }

        public String getScaleType() {
            return scaleType;
        }

        public void setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType.name();
        }

        public int getBackground() {
            return background;
        }

        public void setBackground(int background) {
            this.background = background;
        }

        public int getInitIndex() {
            return initIndex;
        }

        public void setInitIndex(int initIndex) {
            this.initIndex = initIndex;
        }

    }

    public class Adapter extends BasePagerAdapter {

        public Adapter(Context context, List<ImageData> resources) {
            super(context, resources);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the shown page's view in the pager's mCurrentView field.
            super.setPrimaryItem(container, position, object);
            ((GalleryViewPager) container).mCurrentView = (TouchImageView) object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting that no page keeps its position makes the pager destroy and recreate every
            // page on notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            TouchImageView iv = new TouchImageView(mContext);
            iv.setZoomToOriginalSize(true);
            ImageData data = (ImageData) mResources.get(position);
            Uri source = null;
            // An image key takes precedence over a file, and the file is used only if it exists;
            // with neither, the source stays null and the page shows pub_img_default.
            if(!L.isEmpty(data.getImageKey())){
                source = FrescoUtil.getImageUrl(data.getImageKey(), 4);
            }else if(data.getFile() != null && data.getFile().exists()){
                source = Uri.fromFile(data.getFile());
            }
            // The bitmap is looked up right away, and a null result leaves the default image in
            // place until DataSubscriber triggers a rebuild.
            Bitmap drawable = getDrawableImpl(source);
            if(drawable == null){
                iv.setImageResource(R.drawable.pub_img_default);
            }else{
                iv.setImageBitmap(drawable);
            }
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            collection.addView(iv);

            return iv;
        }

    }


    private Bitmap getDrawableImpl(Uri source) {
        Bitmap bitmap = null;
        if(source != null) {
            // The subscriber is handed over with the request so that a finished load can refresh
            // the pages.
            CloseableReference<CloseableImage> imgRef = FrescoUtil.getCloseableImage(this, source, new DataSubscriber());
            if(imgRef != null){
                bitmap = FrescoUtil.takeBitmap(imgRef);
            }
        }
        return bitmap;
    }

    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

    }

    class DataSubscriber extends BaseBitmapDataSubscriber {
        @Override
        protected void onNewResultImpl(Bitmap bitmap) {
            // adp is set in onCreate before any page, and therefore any image request, exists.
            adp.notifyDataSetChanged();
        }

        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

        }
    }

}
