/*
 * Lets the user pick a city from two linked wheels, province and city, filled from a JSON raw
 * resource. readCityMap parses the file once into pMap, a LinkedHashMap of provinces to
 * LinkedHashMaps of cities, so key order follows the file and a wheel index is also an index into
 * the key array. Turning the province wheel calls onChanged, which rebuilds the city wheel for the
 * new province. getResult reads both wheels and returns the chosen city's name.
 */
package me.welrotor.movie.view.pub.activity;

import android.content.Context;
import android.os.Bundle;

import com.evsavo.view.wheel.OnWheelChangedListener;
import com.evsavo.view.wheel.WheelView;
import com.evsavo.view.wheel.adapters.ArrayWheelAdapter;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.welrotor.movie.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityPickerActivity extends ModifyActivity implements OnWheelChangedListener {

    /**
     * Maps a province name to city names, and each city name to the list of "s" names read for
     * that city; keys keep file order.
     */
    Map<String,Map<String,List<String>>> pMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failed read is only printed, and pMap then holds the provinces parsed before the
        // failure.
        try {
            this.readCityMap();
        }catch (Exception e){
            e.printStackTrace();
        }
        this.initView();
    }

    private void initView(){
        WheelView pView = (WheelView)this.findViewById(R.id.pub_city_selector_province);
        WheelView cView = (WheelView)this.findViewById(R.id.pub_city_selector_city);

        this.modifyWheelStyle(pView);
        this.modifyWheelStyle(cView);

        String[] pAry = pMap.keySet().toArray(new String[0]);
        ArrayWheelAdapter<String> adp = new ArrayWheelAdapter<String>(this,pAry);
        adp.setItemResource(R.layout.pub_city_picker_cell);
        adp.setItemTextResource(R.id.pub_city_picker_cell);
        pView.setViewAdapter(adp);
        // Only the province wheel gets this listener, so turning the city wheel rebuilds nothing.
        pView.addChangingListener(this);
        // Fills the city wheel for the province at the wheel's current item, which is index 0 at
        // this point.
        this.updateCities();
    }

    private void modifyWheelStyle(WheelView pView){
        pView.setDrawShadows(false);
    }

    private void updateCities() {
        WheelView mProvince = (WheelView) this.findViewById(R.id.pub_city_selector_province);
        int pCurrent = mProvince.getCurrentItem();
        String[] pAry = pMap.keySet().toArray(new String[0]);
        String proviceName = pAry[pCurrent];
        Map<String,List<String>> cMap = pMap.get(proviceName);
        // A single empty entry is used when the province has no city map, while a province with an
        // empty map gives an empty array.
        String[] cAry = new String[]{""};
        if(cMap != null){
            cAry = cMap.keySet().toArray(new String[0]);
        }
        WheelView cView = (WheelView)this.findViewById(R.id.pub_city_selector_city);
        cView.setViewAdapter(new CityAdapter(this,cAry));
        // Each province change moves the city wheel back to its first city.
        cView.setCurrentItem(0);
    }

    private void readCityMap() throws Exception {
        pMap = new LinkedHashMap<String,Map<String,List<String>>>();
        InputStream in = getResources().openRawResource(R.raw.city);
        byte[] bytes;
        try {
            // The whole resource is read into one buffer sized by available() and then decoded as
            // UTF-8.
            bytes = new byte[in.available()];
            in.read(bytes);
        } finally {
            in.close();
        }
        String jsonStr = new String(bytes,"utf-8");
        JSONObject json = new JSONObject(jsonStr);
        // The expected shape is {"citylist":[{"p":province,"c":[{"n":city,"a":[{"s":name}]}]}]}. A
        // missing "c" or "a" array gives an empty map or list.
        JSONArray pAry = json.optJSONArray("citylist");
        for(int i=0;i<pAry.length();i++){
            JSONObject pObj = pAry.optJSONObject(i);
            String pName = pObj.optString("p");
            JSONArray cAry = pObj.optJSONArray("c");
            Map<String,List<String>> cMap = new LinkedHashMap<String, List<String>>();
            if(cAry != null) {
                for (int j = 0; j < cAry.length(); j++) {
                    JSONObject cObj = cAry.optJSONObject(j);
                    String cName = cObj.optString("n");
                    JSONArray sAry = cObj.optJSONArray("a");
                    List<String> sList = new ArrayList<String>();
                    if(sAry != null) {
                        for (int k = 0; k < sAry.length(); k++) {
                            String sName = sAry.optJSONObject(k).optString("s");
                            sList.add(sName);
                        }
                    }
                    // A repeated city name within one province replaces the earlier value but
                    // keeps its first position; the same holds for provinces at pMap.put.
                    cMap.put(cName, sList);
                }
            }
            pMap.put(pName,cMap);
        }
    }

    @Override
    public <X extends Serializable> X getResult() {
        WheelView pView = (WheelView)this.findViewById(R.id.pub_city_selector_province);
        WheelView cView = (WheelView)this.findViewById(R.id.pub_city_selector_city);
        // Key arrays are rebuilt from pMap in the same order used to fill the wheels; for example,
        // wheel items 2 and 0 give the first city of the third province.
        String[] pAry = pMap.keySet().toArray(new String[0]);
        String pName = pAry[pView.getCurrentItem()];
        String[] cAry = pMap.get(pName).keySet().toArray(new String[0]);
        return (X)cAry[cView.getCurrentItem()];
    }

    @Override
    public int getLayoutId() {
        return R.layout.pub_city_selector;
    }

    class CityAdapter extends ArrayWheelAdapter<String> {

        public CityAdapter(Context context,String[] items) {
            super(context, items);
            this.setItemResource(R.layout.pub_city_picker_cell);
            this.setItemTextResource(R.id.pub_city_picker_cell);
        }

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        this.updateCities();
    }

}
