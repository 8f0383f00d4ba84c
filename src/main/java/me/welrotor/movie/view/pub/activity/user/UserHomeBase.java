/*
 * Shows the basic profile section of a user page: job, signature and description text, plus two
 * rows of at most five brand logos (liked and held). setUserBase fills the text and, for the
 * user's own profile, reveals the code row and the third row. Tapping the code row opens a QR
 * image that is built from a custom URI and cached in a file. Tapping the third row opens the
 * binding screen, and tapping any logo opens the full brand list for that row. Listeners are wired
 * in onFinishInflate, and setUserBase must run before the code row is tapped because openCodePage
 * reads userData.
 */
package me.welrotor.movie.view.pub.activity.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TableLayout;

import com.welrotor.pub.model.bean.user.BrandInfo;
import com.welrotor.pub.model.bean.user.BrandInfoList;
import com.evsavo.util.L;
import com.evsavo.util.ZXingUtil;
import com.evsavo.view.image.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.ImageData;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.model.message.VCMsgObj;
import me.welrotor.movie.util.FileManager;
import me.welrotor.movie.view.login.bound.UserBindActivity;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.ImageActivity;
import me.welrotor.movie.view.pub.component.HtmlView;
import me.welrotor.movie.view.pub.component.ImageGridView;

public class UserHomeBase extends TableLayout implements View.OnClickListener {

    /**
     * Set by setUserBase and read by openCodePage; it stays null until setUserBase is called.
     */
    UserFriend userData;
    /**
     * Stored even when null, so onOpenBrand can tell that no brand data exists.
     */
    BrandInfoList brandList;

    public UserHomeBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserHomeBase(Context context) {
        super(context);
    }

    /**
     * The host context must be a BaseActivity. The four rows are only ever made visible here,
     * never hidden, so for another user's profile they keep the visibility set by the layout.
     */
    public void setUserBase(UserFriend user){
        userData = user;
        setTextVal(R.id.pub_user_home_base_job, user.getUserJob());
        setTextVal(R.id.pub_user_home_base_sign, user.getSign());
        setTextVal(R.id.pub_user_home_base_desc, user.getUserDesc());

        BaseActivity activity = (BaseActivity)getContext();
        if(user.isSelf()) {
            activity.setViewVisibility(R.id.pub_user_home_base_code_row, true);
            activity.setViewVisibility(R.id.pub_user_home_base_code_split, true);
            activity.setViewVisibility(R.id.pub_user_home_base_third_row, true);
            activity.setViewVisibility(R.id.pub_user_home_base_third_split, true);
        }
    }

    public void setBrandData(BrandInfoList brandList){
        this.brandList = brandList;
        // A null list returns early without touching the grids, so any logos shown earlier stay in
        // place.
        if(brandList == null){
            return;
        }
        ImageGridView likeLine = (ImageGridView)findViewById(R.id.pub_user_home_base_like);
        likeLine.setImageData(getBrandImgData(brandList.getLikeList()));
        ImageGridView holderLine = (ImageGridView)findViewById(R.id.pub_user_home_base_holder);
        holderLine.setImageData(getBrandImgData(brandList.getHaveList()));
    }

    /**
     * Builds at most five logo entries, matching the five columns set in onFinishInflate; for
     * example 8 brands give 5 ImageData items keyed by logo, and a null or empty list gives an
     * empty list.
     */
    private List<ImageData> getBrandImgData(List<BrandInfo> data) {
        ArrayList<ImageData> logoList = new ArrayList<ImageData>();
        if (!L.isEmpty(data)) {
            int maxCnt = Math.min(data.size(), 5);
            for(int i=0; i<maxCnt; i++) {
                ImageData id = new ImageData();
                id.setImageKey(data.get(i).getLogo());
				logoList.add(id);
			}
		}
		return logoList;
	}

    /**
     * A null value clears the text, a VCMsgObj is handed to the view as a message object, and
     * anything else is shown through String.valueOf, so an Integer 3 becomes "3".
     */
    private void setTextVal(int id, Object val) {
        HtmlView view = (HtmlView) findViewById(id);
        if (val == null) {
            view.setText(null);
        }else if (val instanceof VCMsgObj) {
            VCMsgObj obj = (VCMsgObj) val;
            view.setMsgObj(obj);
        }else {
            view.setText(String.valueOf(val));
        }
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the children are inflated, so the findViewById lookups here can find the rows
        // and grids.
        findViewById(R.id.pub_user_home_base_code).setOnClickListener(this);
        findViewById(R.id.pub_user_home_base_third).setOnClickListener(this);

        ImageGridView likeLine = (ImageGridView)findViewById(R.id.pub_user_home_base_like);
        likeLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is ignored; any logo opens the whole list for its row.
                onOpenBrand(R.id.pub_user_home_base_like);
            }
        });
        likeLine.setNumColumns(5, 1.0f);
        ImageGridView holderLine = (ImageGridView)findViewById(R.id.pub_user_home_base_holder);
        holderLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onOpenBrand(R.id.pub_user_home_base_holder);
            }
        });
        holderLine.setNumColumns(5, 1.0f);
    }

    @Override
    public void onClick(View v) {
        // The two ids differ, so at most one of these checks matches a click.
        if (v.getId() == R.id.pub_user_home_base_code) {
            openCodePage((BaseActivity) getContext());
        }
        if (v.getId() == R.id.pub_user_home_base_third) {
            BaseActivity activity = (BaseActivity) getContext();
            activity.startActivity(UserBindActivity.class);
        }
    }

    private void openCodePage(BaseActivity parent) {
        // The file name is derived from the user id and an existing file is reused, so the QR
        // bitmap is only generated when that file is missing.
        File file = FileManager.createSourceFileByName(userData.getUserId());
        if (!file.exists()) {
            String openUser = "movie://openUser/?id=";
            openUser = openUser + userData.getUserId();
            // The QR bitmap is 300 by 300 pixels.
            int size = 300;
            Bitmap bitmap = ZXingUtil.create2DCoderBitmap(openUser, size, size);
            // If generation fails, nothing is saved and no image page opens.
            if (bitmap == null) {
                return;
            }
            BitmapUtil.saveBitmap(bitmap, file);
        }
        ImageData data = new ImageData();
        data.setFile(file);
        ImageActivity.show(parent, 0, data);
    }

    public void onOpenBrand(int id){
        if(!L.isEmpty(brandList) ){
            List<BrandInfo> like = null;
            // The grid id picks the list; any other id leaves it null, and then nothing starts.
            if(id == R.id.pub_user_home_base_like){
                like = brandList.getLikeList();
            }
            if(id == R.id.pub_user_home_base_holder ){
                like = brandList.getHaveList();
            }
            if(!L.isEmpty(like)) {
                BaseActivity activity = (BaseActivity) getContext();
                // The list is copied into a new ArrayList before it is handed to the brand
                // activity.
                activity.startActivity(UserBrandActivity.class, new ArrayList(like));
            }
        }
    }
}
