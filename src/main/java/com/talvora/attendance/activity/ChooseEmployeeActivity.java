/*
 * Shows the organisation's employees in a sorted, checkable list and hands the chosen entries back
 * to a caller. A caller goes through launchActivity, which stores the callback in a static field
 * and passes the title, description, multi-choice and side-bar flags as extras. onCreate builds
 * the screen from those extras and requests every employee. onHttpResult parses the JSON, drops
 * entries without an id, sorts them by name and fills the adapter. The confirm button delivers the
 * selection, clears the callback and finishes.
 */
package com.talvora.attendance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.android.util.CompareChineseText;
import com.talvora.android.util.SideBar;
import com.talvora.android.util.SortModel;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.adapter.SortModelAdapter;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetAllEmployeeHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.StringUtils;
import com.talvora.attendance.util.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工选择类
 */
public class ChooseEmployeeActivity extends BaseActivity implements View.OnClickListener,BaseAsyncHttpClient.HttpEndListener{
    private SortModelAdapter employAdapter ;
    private SideBar sideBar;
    private TextView showBar;
    /**
     * Static, so it lives beyond this activity instance; it is cleared after delivery and in
     * onDestroy when the screen finishes (not when it is recreated, as on rotation), so that the
     * caller is not kept alive.
     */
    private static ChooseResultListener listener;
    private static final String DATA_TITLE = "dataTitle";
    private static final String DATA_DESC = "desc";
    private static final String DATA_ISMUTI = "isMuti";
    private static final String DATA_HASSIDEBAR = "hasSideBar";
    private boolean isMutiChoose = false;
    /**
     * Set when a description header is added, so list click positions must be shifted back by one.
     */
    boolean hasHeader = false;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_lv_sidebar);
        initView();
        getAllEmployee();
    }

    private void initView(){
        Intent intent = getIntent();
        showTitleLeftView();
        showTitleRightView();
        titleRight.setText(R.string.confirm);
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        // Must run before getAllEmployee, because showLoading and the retry handlers use the
        // loading views bound here.
        initLoadingView();
        ListView lv = (ListView) findViewById(R.id.lv);
        if(intent != null){
            String titleString = intent.getStringExtra(DATA_TITLE);
            isMutiChoose = intent.getBooleanExtra(DATA_ISMUTI, false);
            String descStr = intent.getStringExtra(DATA_DESC);
            // A non-empty description becomes a 30 dip header row above the employees.
            if(!TextUtils.isEmpty(descStr)){
                TextView descText = new TextView(this);
                descText.setHeight(SystemUtils.dipToPixel(this, 30));
                descText.setGravity(Gravity.CENTER_VERTICAL);
                descText.setTextSize(15);
                descText.setText(descStr);
                lv.addHeaderView(descText);
                hasHeader = true;
            }
            setTitleText(titleString);
            // The side bar is set up only when the extra is true, and the first launchActivity
            // overload always passes false.
            if(intent.getBooleanExtra(DATA_HASSIDEBAR, false)){
                initSideBar(lv);
            }
        }else{
            setTitleText("No Title");
        }
        // The header is added before lv.setAdapter, which older Android ListView versions require.
        employAdapter = new SortModelAdapter(this,isMutiChoose);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with a header, tapping the first employee gives position 1, which
                // becomes 0; tapping the header gives 0, which becomes -1 and is ignored.
                if(hasHeader)
                    position--;
                if(position>=0)
                    employAdapter.toggleChecked(position);
            }
        });
        lv.setAdapter(employAdapter);
    }

    private void getAllEmployee(){
        // The result comes back through onHttpResult under HTTP_ORGAN_GET_ALLEMPLOYEEINFO.
        showLoading();
        new GetAllEmployeeHttp(this).doGet(MyApplication.getOrganId(), this);
    }

    private void initSideBar(final ListView lv){
        sideBar = (SideBar) findViewById(R.id.lv_sidebar);
        showBar = (TextView) findViewById(R.id.lv_showBar);
        if(sideBar != null && showBar != null){
            sideBar.setTextView(showBar);
            sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s) {
                    //该字母首次出现的位置
                    int position = employAdapter.getPositionForSection(s.charAt(0));
                    // A value of -1 means no entry matches the touched letter, so the list stays
                    // where it is.
                    if(position != -1){
                        lv.setSelection(position);
                    }

                }
            });
            sideBar.setVisibility(View.VISIBLE);
        }
    }

    private void confirmChoose(){
        // An empty selection only shows a toast and leaves the screen open. With no callback
        // stored, nothing happens at all.
        List<SortModel> mSelList = employAdapter.getSelectedList();
        if(mSelList.size() ==0)
            toast(R.string.choose_employeeNull);
        else if(listener != null){
            listener.ChooseResult(mSelList,isMutiChoose);
            // The static callback is cleared before finishing, so the caller is not kept alive
            // after delivery.
            listener = null;
            finish();
        }
    }


    /**
     * 按名称排序
     * @param mAllContactsList
     * @return
     */
    private ArrayList<SortModel> sort(ArrayList<SortModel> mAllContactsList) {
          // Sorts in place with CompareChineseText on names and returns the same list object.
          Collections.sort(mAllContactsList, new Comparator<SortModel>() {
              @Override
              public int compare(SortModel lhs, SortModel rhs) {
                  return CompareChineseText.compare(lhs.name, rhs.name);
              }
          });
        return mAllContactsList;
    }

    private void parseHttpres(JSONObject response) throws JSONException{
        ArrayList<SortModel> mAllContactsList = new ArrayList<>();
        // getJSONArray throws a JSONException when "data" is missing, and so does getString for a
        // missing key. onHttpResult turns such an exception into the no-data state.
        JSONArray array = response.getJSONArray("data");
        if(array != null){
            int size = array.length();
            for(int i=0;i<size;i++){
                JSONObject object = array.getJSONObject(i);
                String name = object.getString("userName");
                String mobile = StringUtils.transToMobile(object.getString("userMobile"));
                String id = object.getString("userId");
                // Entries with an empty id are skipped, so every model in the list carries an id.
                if(!TextUtils.isEmpty(id)) {
                    SortModel model = new SortModel(name, mobile, null);
                    model.setId(id);
                    model.sortLetters = CompareChineseText.getSortLetter(name);
                    mAllContactsList.add(model);
                }
            }
        }
        updateEmployList(sort(mAllContactsList));
    }

    private void updateEmployList(ArrayList<SortModel> mAllContactsList){
        employAdapter.replaceAll(mAllContactsList);
    }

    /**
     * Makes the icon and text tappable; onClick sends taps on either one back to getAllEmployee as
     * a retry.
     */
    private void loadFail(){
        setLoadingState(false);
        setLoadingText(R.string.load_fail);
        loadingState.setClickable(true);
        loadingText.setClickable(true);
        loadingState.setOnClickListener(this);
        loadingText.setOnClickListener(this);
    }

    protected void showLoading(){
        super.showLoading();
        // Retry taps are switched off while a request is running, so one request cannot be started
        // on top of another.
        loadingState.setClickable(false);
        loadingText.setClickable(false);
    };

    private void loadNoData(){
        setLoadingState(true);
        setLoadingText(R.string.work_noemployes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.loadingState:
            case R.id.loadingText:
                getAllEmployee();
                break;
            case R.id.title_rightbtn:
                confirmChoose();
            default:
                break;
        }
    }

    @Override
    public void onHttpResult(int httpCode,ResultParams params) {
        super.onHttpResult(httpCode, params);
        // Only the all-employees request is handled here; all other codes are left to the base
        // class.
        if(httpCode == HTTPCode.HTTP_ORGAN_GET_ALLEMPLOYEEINFO){
            if(params.isSuccess()){
                try {
                    dissmissLoading();
                    // The response JSON is read from return parameter index 1.
                    parseHttpres((JSONObject)params.getReturnParamAtIndex(1));
                } catch (JSONException e) {
                    loadNoData();
                    e.printStackTrace();
                }
            }else {
                loadFail();
            }
        }
    }

    @Override
    public void timeLong(int httpCode, long timeMills) {
    }

    public interface ChooseResultListener{
        void ChooseResult(List<SortModel> selectedList,boolean isMutiChoose);
    }

    public static void launchActivity(Activity act,String desc,String titleString,boolean isMutiChoose,ChooseResultListener chooseResLis){
        Intent intent = new Intent();
        intent.putExtra(DATA_DESC, desc);
        intent.putExtra(DATA_TITLE, titleString);
        intent.putExtra(DATA_ISMUTI, isMutiChoose);
        intent.putExtra(DATA_HASSIDEBAR, false);
        intent.setClass(act,ChooseEmployeeActivity.class);
        // Each launch overwrites the static callback, so only the most recent caller receives a
        // result.
        listener = chooseResLis;
        startActivity(act,intent);
    }

    public static void launchActivity(Activity act,String desc,String titleString,boolean isMutiChoose,Boolean hasSideBar,ChooseResultListener chooseResLis){
        Intent intent = new Intent();
        intent.putExtra(DATA_DESC, desc);
        intent.putExtra(DATA_TITLE, titleString);
        intent.putExtra(DATA_ISMUTI, isMutiChoose);
        // Only this overload lets the caller turn on the letter side bar.
        intent.putExtra(DATA_HASSIDEBAR, hasSideBar);
        intent.setClass(act,ChooseEmployeeActivity.class);
        listener = chooseResLis;
        startActivity(act,intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing tells a real exit apart from recreation, so the callback survives recreation
        // but is dropped when the screen closes.
        if (isFinishing()) {
            listener = null;
        }
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_GET_ALLEMPLOYEEINFO,this);
    }
}
