/*
 * Edits one employee passed as a serialized extra: the name and the work style can be changed, and
 * the whole model is saved through EmployeeSaveTask. The screen shows the active work style when
 * present, otherwise the assigned one. Choosing a style opens ChooseWorkStyleActivity, and its
 * result updates the model before refreshWorkStyle redraws the label. A successful save reply
 * closes the screen, and onDestroy removes the SAVE_EMPLOYEE listener.
 */
package com.talvora.attendance.activity.managee;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvora.android.util.AlertDialogUtil;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.ChooseWorkStyleActivity;
import com.talvora.attendance.model.EmployeeModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.talvora.attendance.task.EmployeeSaveTask;
import com.talvora.attendance.net.ProgressListener;
import com.talvora.attendance.task.RequestManager;
import com.talvora.attendance.util.EmotionalFileter;

public class EmployeeEditInfoActivity extends BaseActivity implements View.OnClickListener, ProgressListener {

	EmployeeModel employee;
	private EditText nameInput;
	private TextView departmentView;
	/**
	 * This request code is passed to ChooseWorkStyleActivity; onActivityResult checks only the
	 * result code, not this value.
	 */
	private final int requestCode = 101;
	private TextView workStyleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_management_staff_info);
		employee = (EmployeeModel) getIntent().getSerializableExtra("management_employee_info");
		initViews();
	}

	private void initViews() {
		nameInput = (EditText) findViewById(R.id.et_name);
		departmentView = (TextView) findViewById(R.id.tv_department);
		workStyleView = (TextView) findViewById(R.id.tv_work_style);
		showTitleLeftView();
		ImageView ivConfirmAssign = (ImageView) findViewById(R.id.tv_right);
		titleLeft.setOnClickListener(this);
		ivConfirmAssign.setOnClickListener(this);
		findViewById(R.id.bt_save).setOnClickListener(this);
		EmotionalFileter.checkEmotional(this, (EditText)nameInput);
		if (employee != null) {
			setTitleText(employee.getName());
			nameInput.setText(employee.getName());
			nameInput.requestFocus();
			departmentView.setText(employee.getDepartment());
		}
		refreshWorkStyle();
	}
	
	/**
	 * Shows the active work style, falling back to the assigned one; the style label is always
	 * clickable so a style can be chosen.
	 */
	private void refreshWorkStyle() {
		WorkStyleInfoModel workStyle = null;
		if (employee == null) {
			// don't do any thing
		} else {
			workStyle = employee.getActiveWorkStyle();	
		}
		
		if(workStyle == null) {
			if(employee != null) {
				workStyle = employee.getWorkStyle();
			}	
		}
		
		workStyleView.setOnClickListener(this);
		if (workStyle != null) {
			workStyleView.setText(workStyle.getName());
		} else {
			workStyleView.setText(R.string.select_work_style);
		}
	}

	public void confirmAssign() {
		AlertDialogUtil.showDialog(this, "提示", "        确定打给  " + employee.getPhone() + "？", "确定",
				"取消", 
				 new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                        default:
                            break;
                        }
                    }
                });
	}

	/** 验证员工姓名、岗位信息是否完整 */
	public void validateAndSave() {
		// Saving needs a non-empty name and an assigned work style, and employee must be non-null
		// here. An empty name shows the field's hint as the toast text. The check uses
		// getWorkStyle, not the active style that may be shown on screen.
		String name = nameInput.getText().toString();
		if (TextUtils.isEmpty(name)) {
			toast(nameInput.getHint().toString());
		} else {
			if( employee.getWorkStyle() == null){
				toast(R.string.select_work_style);
			}else{
				saveEmployeeName(name);
			}
			
		}
	}
	
	private void chooseWorkStyle() {
		// The picker is preselected with the active style's id when it is non-empty, otherwise
		// with the assigned style's id, otherwise with an empty string.
		if (employee != null) {
			WorkStyleInfoModel initValue = employee.getActiveWorkStyle();
			String id = "";
			if(initValue != null && !TextUtils.isEmpty(initValue.getId())){
				id = initValue.getId();
			}else if(employee.getWorkStyle() != null){
				id = employee.getWorkStyle().getId();
			}
			
			ChooseWorkStyleActivity.launchActivity(this, null, getString(R.string.choose_work_style),
					false, requestCode, 
					id);
		} else  {			
			toast(R.string.select_work_style);
		}
	}
	
	/**
	 * The model stays unchanged only when the assigned and active styles both exist, share one id,
	 * and the chosen style has that id too. Otherwise the chosen style becomes the assigned one,
	 * except that when its id equals the active style's id the active object is stored instead.
	 * Example: assigned A, active B, chosen B stores the active B object; assigned A, active A,
	 * chosen C stores C.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			if(resultCode == RESULT_OK && data != null){
				WorkStyleInfoModel workStyle = (WorkStyleInfoModel) data.getSerializableExtra("workStyle");
				if(employee != null){
					WorkStyleInfoModel originWS = employee.getWorkStyle();
					WorkStyleInfoModel activtyWS = employee.getActiveWorkStyle();
					//两者不相等时重置；否则维持原值
					if(originWS == null || activtyWS == null || 
						!originWS.getId().equals(activtyWS.getId()) ||
						!activtyWS.getId().equals(workStyle.getId())){
						employee.setWorkStyle(workStyle);	
						if(activtyWS != null && activtyWS.getId().equals(workStyle.getId())){
							employee.setWorkStyle(activtyWS);																
						}
					}
				}
			}

			// This also runs for a cancelled result, so leaving the picker while no style is
			// assigned shows the select hint.
			if(employee == null || employee.getWorkStyle() == null){
				toast(R.string.select_work_style);
			}else{
				refreshWorkStyle();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Only the name is copied into the model here; onActivityResult has already set the work
	 * style, and the save sends the whole employee.
	 */
	private void saveEmployeeName(String name) {
		employee.setName(name);
		showXProgressDialog();
		new EmployeeSaveTask(this).save(employee, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.tv_right:
			confirmAssign();
			break;
		case R.id.tv_work_style:
			chooseWorkStyle();
			break;
		case R.id.bt_save:
			validateAndSave();
			break;
		}
	}

	@Override
	public void onHttpResult(int requestCode, ResultParams resultParams) {
		super.onHttpResult(requestCode, resultParams);
		try {
			if (requestCode == RequestCodes.SAVE_EMPLOYEE) {
				if (resultParams.isSuccess()) {
					toast(R.string.save_success);
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.handleException(e);
		}
		// The progress dialog is dismissed after every reply, including failures and exceptions.
		dismissXProgressDialog();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestManager.removeListener(RequestCodes.SAVE_EMPLOYEE, this);
	}

	@Override
	public void onProgress(int total, long progress) {
		
	}
}
