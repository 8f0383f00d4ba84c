/*
 * Pages of emoticon grids. initView adds page tags 0 and 1, and createItem turns each tag into a
 * six-column grid holding that page's slice of the face list. A tap on a grid cell looks up its
 * FaceModel and passes it to the FaceSelectedListener, if one is set.
 */
package me.welrotor.movie.view.pub.component.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.evsavo.view.AbstractListAdapter;
import com.evsavo.view.PageView;

import java.util.List;

import me.welrotor.movie.model.message.FaceModel;

/**
 * 表情切换
 */
public class FacePageSwitcher  extends PageView<Integer> implements AdapterView.OnItemClickListener {
    private FaceSelectedListener listener;

    public FacePageSwitcher(Context context) {
        super(context);
    }

    public FacePageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();

        addData(0);
        addData(1);
    }

    @Override
    protected View createItem(int pos, Integer tag) {
        List<FaceModel> allFace = FaceModel.getFaceDef();
        // Faces per page is the face count divided by the adapter's page count, rounded down. With
        // 40 faces and 2 pages, tag 1 shows faces 20 to 39, and faces beyond pages times that
        // count fall in no slice.
        int pageCnt = allFace.size() / getAdapter().getCount();
        List<FaceModel> data = allFace.subList(tag * pageCnt, (tag + 1) * pageCnt);

        GridView page = new GridView(getContext());
        page.setNumColumns(6);

        FaceAdapter adp = new FaceAdapter(getContext());
        adp.addAll(data);
        page.setAdapter(adp);
        page.setOnItemClickListener(this);

        return page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked grid's own adapter supplies the item, so one listener serves every page.
        FaceModel obj = (FaceModel)((android.widget.Adapter)parent.getAdapter()).getItem(position);
        if(listener != null)
        {
            listener.onFaceSelected(obj);
        }
    }

    public void setListener(FaceSelectedListener listener) {
        this.listener = listener;
    }

    class FaceAdapter extends AbstractListAdapter<FaceModel> {
        public FaceAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createView(int position) {
            ImageView img = new ImageView(getContext());
            img.setPadding(10, 10, 10, 10);
            // Each cell is a third of the pan height, so three rows fill the 120 dp pan.
            img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AttachPan.AttachPanHeight / 3));
            return img;
        }

        @Override
        public void setItemViewData(int position, FaceModel t, View item) {
            ImageView img = (ImageView) item;
            img.setImageResource(t.id);
        }
    }

    public interface FaceSelectedListener{
        void onFaceSelected(FaceModel face);
    }
}
