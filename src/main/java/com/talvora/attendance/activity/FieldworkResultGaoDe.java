/*
 * Shows one field sign-in record: the person's name, the sign time and the place, with a marker on
 * a 2D AMap map. onCreate sets up the map view, binds the text views, reads the record from the
 * intent extras and then fills the screen from it. The map view is handed the activity's create,
 * resume, pause, save and destroy calls, as the map library requires.
 */
package com.talvora.attendance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.talvora.attendance.R;
import com.talvora.attendance.model.FeildModel;
import com.talvora.attendance.util.SystemUtils;

public class FieldworkResultGaoDe extends com.talvora.attendance.activity.BaseActivity implements View.OnClickListener{
	public static final String DATA_DATA = "data_feild";

	private ImageView title_back;
	private TextView name;
	private TextView dateText;// 员工外勤记录时间
	private TextView sign_desc;

	private MapView mapView;
	private AMap aMap;

	private FeildModel model;

	public static final String SIGN_TYPE_EXTRA = "type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fieldwork_show_result);
		setTitleText(R.string.title_feildRes);
		showTitleLeftView();
		titleLeft.setOnClickListener(this);
		
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.onCreate(savedInstanceState);//此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态
		if(aMap == null){
			aMap = mapView.getMap();
		}
		
	    initView();

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey(DATA_DATA)) {
				model = (FeildModel) bundle.getSerializable(DATA_DATA);
			}
		}
		// init writes into the views bound by initView and uses the model read just above; without
		// the extra, model stays null and nothing is filled in.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//在activity执行onDestroy时必须调用mapView.onDestroy()
		mapView.onDestroy();// mapView销毁
	}
	
	private void initView(){
		name = (TextView) findViewById(R.id.name);
		dateText = (TextView) findViewById(R.id.date);
		sign_desc = (TextView) findViewById(R.id.sign_desc);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
	}

	void init() {
		if (model != null) {
			name.setText(model.getName());
			setTime();
			String fieldDesc = model.getSignPlace();
			initMap(fieldDesc);
		}
	}

	private void setTime(){
		try{
			// The sign time is tried first as epoch milliseconds; a non-numeric value falls into
			// the catch and is shown as given, run through SystemUtils.datetimeRemoveSec.
			long timeMill = Long.valueOf(model.getSignTime());
			dateText.setText("(" + DateFormat.format("yyyy-MM-dd \tkk:mm",timeMill).toString() + ")");
		}catch(Exception e){
			dateText.setText("(" + SystemUtils.datetimeRemoveSec(model.getSignTime()) + ")");
		}
	}
	
	/**
	 * The place string must split on '#' into exactly five parts: parts 0 and 1 are the
	 * coordinates, part 3 is the marker snippet and first text line, and part 4 is the second
	 * line. Any other count leaves both the map and the description untouched.
	 */
	private void initMap(String fieldDesc) {
		if (!TextUtils.isEmpty(fieldDesc)) {
			String[] infos = fieldDesc.split("#");
			if (infos != null && infos.length == 5) {
				try {
					// Example: "116.39#39.91#..." gives info0 116.39, which is at least 90, so the
					// point becomes latitude 39.91, longitude 116.39.
					double info0 = Double.parseDouble(infos[0]);
					double info1 = Double.parseDouble(infos[1]);
					
					LatLng latlon = new LatLng(info0,info1);
				    // the first value is the longitude when it can't be a latitude
				    if(info0 >= 90){
				    	latlon = new LatLng(info1,info0);
				    }
		
					// The zoom level is set first, then the camera is centred on the point.
					aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
					
					MarkerOptions options = new MarkerOptions();
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlon));
					options.position(latlon);
					
					options.snippet(infos[3]);
							
					aMap.addMarker(options);
					
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// This sits outside the try, so the text is still shown when the coordinates fail
				// to parse.
				sign_desc.setText(infos[3] + "\n" + infos[4]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}
	
	public static void launchActivity(Activity act, FeildModel model){
		Intent intent = new Intent(act, FieldworkResultGaoDe.class);
		intent.putExtra(DATA_DATA, model);
		startActivity(act, intent);
	}


}
