/*
 * Shows a list of IdModel options handed over by the caller and returns the tapped one as
 * "data_result" with RESULT_OK, then closes. The list and the current selection id arrive as
 * extras set by launch.
 */
package com.talvora.attendance.activity.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseListViewActivity;
import com.talvora.attendance.model.IdModel;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.weight.PulldownableListView;

import java.util.ArrayList;

/**
 * 选择签到方式
 *
 */
public class ChooseSignStyleActivity extends BaseListViewActivity implements
        AdapterView.OnItemClickListener {
    private final String tag = "ChooseSignStyleActivity";
    private SignStyleAdapter adapter;
    /**
     *  选中的项的id
     */
    String selectId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate and again in initListView. In this class the id is only
        // logged and then overwritten on a tap.
        selectId = (String) getIntent().getSerializableExtra("data");
        MyLog.v(tag, "selectId = " + selectId);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setTitleState() {
        showTitleLeftView();
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }

        });

        setTitleText(R.string.title_signstype);
    }

    @Override
    protected void initListView() {
        // setPadding takes pixels, so this is a 20 px top gap.
        lv.setPadding(0, 20, 0, 0);
        adapter = new SignStyleAdapter(this);
        // This is null when launch got a null or empty list, because that extra is then not set.
        ArrayList<IdModel> statusList = (ArrayList<IdModel>) getIntent().getSerializableExtra("data_data");
        selectId = getIntent().getStringExtra("data");
        MyLog.v(tag, "selectId =initListView " + selectId);
        adapter.setData(statusList);
        lv.setFooterDividersEnabled(true);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IdModel item = (IdModel) parent.getAdapter().getItem(position);
        // The whole IdModel is returned to the caller, not just its id.
        selectId = item.getId();
        Intent intent = new Intent();
        intent.putExtra("data_result", item);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onStartRun(PulldownableListView view) {
        // 列表由启动方传入，没有可刷新的内容
        view.endRun();
    }

    public static void launch(Activity activity, int requestCode,
                              String choosedKey, ArrayList<IdModel> choosedValue) {
        Intent signstype_intent = new Intent(activity,
                ChooseSignStyleActivity.class);
        signstype_intent.putExtra("data", choosedKey);
        MyLog.a("choosedKey = " + choosedKey);
        // An empty list is not passed at all, so the picker then receives no list extra.
        if (choosedValue != null && choosedValue.size() > 0)
            signstype_intent.putExtra("data_data",
                    choosedValue);
        activity.startActivityForResult(signstype_intent, requestCode);
    }
}
