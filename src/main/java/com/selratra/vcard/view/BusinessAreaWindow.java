/*
 * Shows a drop-down popup for picking a business zone in the current city, with areas in the left
 * list and the zones of the chosen area in the right one. The constructor inflates the layout,
 * wires the lists, requests "/businessZones" for the city and registers a local receiver for city
 * changes, which release() unregisters. The response is grouped by area into businessZone, and
 * selectedEntity carries the highlighted zone. Clicks move that selection, close the popup and
 * report a value to OnAreaSelectedListener. Each zone request also checks a stored timestamp and
 * may fetch the city's promotion from "/getAtvInfo" to show in a SalesDialog. showAsDropDown will
 * not open the popup until zone data has arrived or setSelectedEntity has supplied a selection.
 */
package com.selratra.vcard.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.vcard.R;
import com.selratra.vcard.dialog.SalesDialog;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.sale.CitySalesEntity;
import com.selratra.vcard.http.data.sale.CitySalesRequest;
import com.selratra.vcard.http.data.sale.CitySalesResponse;
import com.selratra.vcard.http.data.shop.BusinessAreaEntity;
import com.selratra.vcard.http.data.shop.BusinessAreaEntity.CityEntity;
import com.selratra.vcard.ui.ChooseCityActivity;
import com.selratra.vcard.utils.HttpUtils;
import com.selratra.vcard.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class BusinessAreaWindow implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private static final String TAG = "BusinessAreaWindow";

    /**
     * Used as the first key of businessZone and as the name of the synthetic per-area entries, and
     * onItemClick compares selected names against it, so all three uses must agree.
     */
    public static String ALLBUSINESSAREASTRING = "全部";
    /**
     * Preference key for the time, in milliseconds, at which the promotion was last requested; the
     * 12-hour check reads it back.
     */
    public static final String ENTER_SALES_DIALOG = "sales_time";

    private Context mContext;
    private PopupWindow window;
    private String mCurrentCityName;
    /**
     * Insertion order matters: the all-zones key goes in first, so it is always row 0 of the areas
     * list, which onItemClick treats specially; other areas follow the order in which they first
     * appear in the response.
     */
    private LinkedHashMap<String, List<CityEntity>> businessZone;
    private OnAreaSelectedListener mListener;
    private ListView areasListView;

    private AreasAdapter areasAdapter;
    private NamesAdapter namesAdapter;
    /**
     * Cleared at the start of every getBusiness and set again in its response callback or by
     * setSelectedEntity; while false, showAsDropDown only shows a toast and the selection getters
     * return null.
     */
    private boolean isBusinessZoneReady;
    private ListView namesListView;
    private TextView currentCityView;
    /**
     * Only this entity is meant to carry the selected flag that NamesAdapter paints, so each
     * replacement clears the old flag first.
     */
    private CityEntity selectedEntity;
    private TextView btnExchangeCity;
    private CityRefreshReceiver refreshReceiver;

    /**
     * Static, so one flag is shared by every instance; the receiver sets it to true and nothing
     * here sets it back.
     */
    private static boolean isManualSelectCity = false;
    /**
     * Y position of the latest ACTION_DOWN, kept so TouchListener can measure an upward drag.
     */
    private float y;
    /**
     * When true, a city change from the receiver requests the new city's promotion at once.
     */
    boolean isFromShopListActivity;
    SalesDialog dialog;

    public boolean isFromShopListActivity() {
        return isFromShopListActivity;
    }

    public void setIsFromShopListActivity(boolean isFromShopListActivity) {
        this.isFromShopListActivity = isFromShopListActivity;
    }

    public BusinessAreaWindow(Context context, String currentCityName) {
        mContext = context;
        mCurrentCityName = currentCityName;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.business_area_window, null);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAnimationStyle(R.style.WindowStyle);
        // initComponents must run before getBusiness, because the response handler puts adapters
        // into areasListView and namesListView.
        initComponents(view);
        getBusiness();
        listenToCityChanged();
    }

    private void initComponents(View view) {
        areasListView = (ListView) view.findViewById(R.id.areas);
        areasListView.setOnItemClickListener(this);

        namesListView = (ListView) view.findViewById(R.id.names);
        namesListView.setOnItemClickListener(this);

        currentCityView = (TextView) view.findViewById(R.id.current_city);
        setCurrentCity();

        btnExchangeCity = (TextView) view.findViewById(R.id.exchange_city);
        btnExchangeCity.setOnClickListener(this);

        View exchangeView = view.findViewById(R.id.exchange_layout);
        // Dragging upward on this area closes the popup; see TouchListener.
        exchangeView.setOnTouchListener(new TouchListener());

        View bottomView = view.findViewById(R.id.bottomView);
        // onClick has no branch of its own for the bottom view, so tapping it just closes the
        // popup.
        bottomView.setOnClickListener(this);


    }

    private void setCurrentCity() {
        currentCityView.setText(String.format(mContext.getResources()
                .getString(R.string.current_city), mCurrentCityName));

    }

    /**
     * The request is asynchronous: the ready flag stays false until onResponse, while
     * recordTimeFromCity runs straight away without waiting for the response.
     */
    private void getBusiness() {
        isBusinessZoneReady = false;
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("city", mCurrentCityName);
        HttpUtils mHttpUtils = new HttpUtils(mContext);
        mHttpUtils.performRequest(new VCardVolleyRequest<CommonResponse<BusinessAreaEntity>>(
                mContext, "/businessZones", paramMap) {

            @Override
            public void onResponse(CommonResponse<BusinessAreaEntity> response) {
                BusinessAreaEntity entity = response.getData();
                isBusinessZoneReady = true;
                handleBusinessResponse(entity);
            }
        });
        recordTimeFromCity(mCurrentCityName);
    }

    //第一次進入該方法
    private void fristViewDialog(String city) {
        // The flag defaults to true, so only the first call after install takes this path. It
        // requests the promotion for mCurrentCityName and stores the current time, which keeps the
        // 12-hour check below from firing in the same call.
        boolean firstTime = PrefsUtils.getBoolean(mContext, "first_time", true);
        if (firstTime) {
            Log.d(TAG, "one------------one");
            PrefsUtils.putBoolean(mContext, "first_time", false);
            PrefsUtils.putLong(mContext, ENTER_SALES_DIALOG, new Date().getTime());
            dialogView(mCurrentCityName);
        }
    }

    //距上次显示超过12小时则再次请求活动
    public void recordTimeFromCity(String city) {
        fristViewDialog(mCurrentCityName);
        // A stored value of 0 means no timestamp was ever written, and the check is skipped. The
        // threshold is 1000*60*60*12 = 43,200,000 ms: a timestamp from 13 hours ago gives about
        // 46,800,000 ms and triggers a new request, while one from 2 hours ago does not.
        long timestamp = PrefsUtils.getLong(mContext, ENTER_SALES_DIALOG, 0);
        if (timestamp > 0) {
            Date lastTime = new Date(timestamp);
            Date now = new Date();
            if (now.getTime() - lastTime.getTime() > (1000 * 60 * 60 * 12)) {
                // The request is started from a new thread, and getTimeAndCity then stores a fresh
                // timestamp, so later checks within 12 hours skip it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getTimeAndCity(mCurrentCityName);
                    }
                }).start();
            }
        }
    }

    //请求活动并记录时间
    private void getTimeAndCity(String mCurrentCity) {
        dialogView(mCurrentCity);
        // The time is saved as soon as the request is queued, whatever the response turns out to
        // be.
        PrefsUtils.putLong(mContext, ENTER_SALES_DIALOG, new Date().getTime());
    }

    //请求城市活动信息
    private void dialogView(String city) {
        CitySalesRequest rq = new CitySalesRequest();
        rq.setCity(city);
        HttpUtils mHttpUtils = new HttpUtils(mContext);
        mHttpUtils.performRequest(new VCardVolleyRequest<CitySalesResponse>(
                mContext, "/getAtvInfo", rq) {
            @Override
            public void onResponse(CitySalesResponse resp) {
                CitySalesEntity cse = resp.getData();
                try {
                    // Only an activity flag of 1 opens the dialog; an exception here, such as one
                    // from a response with no data, is printed and the dialog is skipped.
                    if (cse.getIsAtvValite() == 1) {//1:有效
                        viewSales(cse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //显示活动dialog
    private void viewSales(CitySalesEntity list) {
        // Each valid response builds a new centered dialog and replaces the dialog field.
        dialog = new SalesDialog(mContext, R.style.dialog);
        dialog.setList(list);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setListener(new SalesDialog.onDialogBtnClickListener() {
            @Override
            public void onDialogBtnClick(View v) {
                switch (v.getId()) {
                }
            }
        });
        dialog.show();
    }

    /**
     * Groups the server list by area. For example, zones a1 (area X), b1 (area Y) and a2 (area X)
     * give all-key -> [a1, b1, a2], X -> [X-all, a1, a2] and Y -> [Y-all, b1], so the areas list
     * reads all-key, X, Y. Each area list starts with a synthetic entry named
     * ALLBUSINESSAREASTRING that carries the area, which lets choosing it report the area name.
     */
    private void handleBusinessResponse(BusinessAreaEntity entity) {
        businessZone = new LinkedHashMap<String, List<CityEntity>>();
        List<CityEntity> cityEntities = entity.getBusinessAreaList();
        businessZone.put(ALLBUSINESSAREASTRING, cityEntities);
        for (int i = 0; i < cityEntities.size(); i++) {
            String area = cityEntities.get(i).getArea();
            CityEntity cityEntity = cityEntities.get(i);
            if (businessZone.containsKey(area))
                businessZone.get(area).add(cityEntity);
            else {
                List<CityEntity> cityList = new ArrayList<CityEntity>();
                cityList.add(createCityBusinessItem(area,
                        ALLBUSINESSAREASTRING, false));
                cityList.add(cityEntity);
                businessZone.put(area, cityList);
            }
        }
        List<String> areas = new ArrayList<String>(businessZone.keySet());

        // The first response creates the adapter; later ones, after a city change, replace its
        // rows in place.
        if (areasAdapter == null) {
            areasAdapter = new AreasAdapter(mContext, R.layout.list_item, areas);
            areasListView.setAdapter(areasAdapter);
        } else {
            areasAdapter.clear();
            areasAdapter.addAll(areas);
            areasAdapter.notifyDataSetChanged();
        }
        // Each refresh highlights the all-zones row again.
        areasAdapter.setDefSelect(0);
        // The names adapter is created only once; after every refresh it is cleared, so the right
        // list stays empty until an area row is tapped.
        if (namesAdapter == null) {
            namesAdapter = new NamesAdapter(mContext, R.layout.list_item,
                    businessZone.get(ALLBUSINESSAREASTRING));
            namesListView.setAdapter(namesAdapter);
        }
        // A selection that survives a refresh is kept; the receiver sets it to null on a city
        // change, so a fresh whole-city entry with an empty area is made here.
        if (selectedEntity == null)
            selectedEntity = createCityBusinessItem("", ALLBUSINESSAREASTRING,
                    true);
        namesAdapter.clear();
        namesAdapter.notifyDataSetChanged();
    }

    /**
     * Synthetic entries take the current city name at the time they are created.
     */
    private CityEntity createCityBusinessItem(String area, String name,
                                              boolean selected) {
        CityEntity cityEntity = new CityEntity();
        cityEntity.setCity(mCurrentCityName);
        cityEntity.setArea(area);
        cityEntity.setName(name);
        cityEntity.setSelected(selected);
        return cityEntity;
    }

    private void listenToCityChanged() {
        // Reusing one receiver instance lets release() unregister the same object that was
        // registered.
        if (refreshReceiver == null) {
            refreshReceiver = new CityRefreshReceiver();
        }
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                refreshReceiver, new IntentFilter("currentCityDidChanged"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Area row 0, the all-zones key, selects the whole city at once: the popup closes and the
        // listener gets the city name. Any other row only fills the right list with that area's
        // zones and leaves the popup open.
        if (parent.getId() == R.id.areas) {
            areasAdapter.setDefSelect(position);
            namesAdapter.clear();
            if (position != 0) {
                String area = (String) parent.getAdapter().getItem(position);
                namesAdapter.addAll(businessZone.get(area));

            } else {
                // The old flag is cleared first so that row stops being highlighted if it is shown
                // again.
                selectedEntity.setSelected(false);
                selectedEntity = createCityBusinessItem("",
                        ALLBUSINESSAREASTRING, true);
                window.dismiss();
                if (mListener != null)
                    mListener.onSelected(mCurrentCityName, window);
            }
            namesAdapter.notifyDataSetChanged();
        } else if (parent.getId() == R.id.names) {
            // Tapping a zone moves the selected flag to the tapped entity, repaints the list and
            // closes the popup.
            selectedEntity.setSelected(false);
            selectedEntity = (CityEntity) parent.getAdapter()
                    .getItem(position);
            selectedEntity.setSelected(true);
            namesAdapter.notifyDataSetChanged();
            window.dismiss();
            if (mListener != null) {
                // 要区分全部和其他的
                if (TextUtils
                        .equals(ALLBUSINESSAREASTRING, getSelectedName())) {
                    // The synthetic first row of an area has the all-zones name, so tapping it in
                    // area X reports "X"; any other row reports its own zone name.
                    mListener.onSelected(getSelectedArea(), window);
                } else {
                    mListener.onSelected(getSelectedName(), window);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exchange_city) {
            Intent intent = new Intent(mContext, ChooseCityActivity.class);
            // ChooseCityActivity receives the current city under the "topbarCity" extra.
            intent.putExtra("topbarCity", mCurrentCityName);
            mContext.startActivity(intent);
        }
        // Any click handled here, including one on the bottom view, closes the popup if it is
        // showing.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    public void showAsDropDown(View anchorView) {
        // Opening is refused, with a toast, until the zone data has loaded.
        if (!isBusinessZoneReady) {
            Toast.makeText(mContext, "正在获取商圈信息，请稍后！", Toast.LENGTH_SHORT)
                    .show();
        } else
            window.showAsDropDown(anchorView);
    }

    public String getSelectedArea() {
        // Returns null before the data is ready; once the response sets the flag,
        // handleBusinessResponse fills selectedEntity in the same callback if it is null.
        if (!isBusinessZoneReady)
            return null;
        return selectedEntity.getArea();
    }

    public String getSelectedName() {
        if (!isBusinessZoneReady)
            return null;
        return selectedEntity.getName();
    }

    public String getSelectedCity() {
        return mCurrentCityName;
    }

    public CityEntity getSelectedEntity() {
        return selectedEntity;
    }

    /**
     * A non-null entity marks the data ready, so the getters and showAsDropDown work before the
     * zone request returns; null leaves the flag as it was.
     */
    public void setSelectedEntity(CityEntity selectedEntity) {
        this.selectedEntity = selectedEntity;
        if (selectedEntity != null) {
            isBusinessZoneReady = true;
        }
    }


    public void setOnWindowDissmissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        mListener = listener;
    }

    public void setSelectedCity(String cityName) {
        // Null or empty names are ignored. Unlike the broadcast path, this keeps the current
        // selectedEntity and does not set the manual-selection flag.
        if (!TextUtils.isEmpty(cityName)) {
            changeCurrentCity(cityName);
        }
    }


    public class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // performClick runs on every event, and returning true consumes them all, so the later
            // MOVE events of a drag arrive here.
            v.performClick();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    y = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float toy = event.getY();
                    // Example: DOWN at y=300 and then MOVE to y=285 give deltaY=15, which is over
                    // 10 and closes the popup; a downward drag gives a negative delta and is
                    // ignored.
                    float deltaY = y - toy;
                    if (deltaY > 10) {
                        window.dismiss();

                    }
                    break;

                default:
                    break;
            }
            return true;
        }

    }

    /**
     * Handles the currentCityDidChanged broadcast: it reads the new name from the "selectedCity"
     * extra, drops the old selection and reloads the zones for that city.
     */
    class CityRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String cityString = intent.getStringExtra("selectedCity");
            selectedEntity = null;
            changeCurrentCity(cityString);
            isManualSelectCity = true;
            if (isFromShopListActivity) {
                // Besides the timed check run inside getBusiness, a window opened from the shop
                // list asks for the new city's promotion straight away and resets the timestamp.
                getTimeAndCity(cityString);
            }
        }

    }

    /**
     * The listener gets null to signal that the city itself changed, before the new zones arrive.
     */
    private void changeCurrentCity(String cityString) {
        mCurrentCityName = cityString;
        setCurrentCity();
        getBusiness();
        if (mListener != null) {
            mListener.onSelected(null, window);
        }
    }

    public boolean isManualSelectedCity() {
        return isManualSelectCity;
    }

    public void release() {
        // Pairs with the registration in the constructor; without it, LocalBroadcastManager keeps
        // holding the inner receiver and, through it, this window.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
                refreshReceiver);
    }

    public static interface OnAreaSelectedListener {
        /*
         * 如果选择全部会返回城市名，选择具体的商圈会返回商圈名。如果辅助功能选择了城市，会返回null
		 */
        public void onSelected(String value, PopupWindow window);
    }

    /**
     * Paints the entity whose selected flag is set in opaque grey; the explicit reset to 0 is
     * needed because a recycled row view keeps the background from its earlier row.
     */
    class NamesAdapter extends ArrayAdapter<CityEntity> {

        public NamesAdapter(Context context, int resource,
                            List<CityEntity> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            CityEntity entity = getItem(position);
            if (entity.isSelected())
                view.setBackgroundColor(0xffd0d0d0);
            else
                view.setBackgroundColor(0);
            return view;
        }

    }

    class AreasAdapter extends ArrayAdapter<String> {

        /**
         * -1 means no row is highlighted until setDefSelect is called.
         */
        private int defItem = -1;

        public AreasAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        public void setDefSelect(int position) {
            this.defItem = position;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The same recycling rule applies: every row gets its background set, either
            // highlighted or transparent.
            View view = super.getView(position, convertView, parent);
            if (defItem == position)
                view.setBackgroundColor(0xffeaeaea);
            else
                view.setBackgroundColor(0);
            return view;
        }
    }

}
