/*
 * Shows one month's attendance summaries for an organisation as a paged list, and can e-mail that
 * month as an export. The month, employee id list and sort type arrive as intent extras;
 * getHttpData asks the server for one page at a time, and onHttpResult either renders the rows or
 * shows a failure. Pull-down reloads from page one, and reaching the bottom requests the next
 * page. The export dialog collects an address, which is appended to a comma-separated list kept in
 * shared preferences and offered back as suggestions. Both request kinds report back through
 * onHttpResult, and both listeners are unregistered in onDestroy.
 */
package com.talvora.attendance.activity.query;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.talvora.attendance.util.SystemUtils;
import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseBottomLoadListViewActivity;
import com.talvora.attendance.adapter.HistoryAttendenceAdapter;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.ExportToEmailHttp;
import com.talvora.attendance.http.GetAttendanceOrganTotalHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.SignDetailInfoMoth;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.SystemUtils;
import com.talvora.attendance.weight.PulldownableListView;
import com.talvora.attendance.weight.ScrollBottomLoadListView;

import java.util.ArrayList;
import java.util.HashMap;

public class QueryMonthQueryDetail extends BaseBottomLoadListViewActivity
		implements View.OnClickListener, PulldownableListView.OnPullDownListener {

	private final String TAG = "QueryMonthQueryDetail";
	private static final String DATA_IDS = "ids";
	private static final String DATA_MONTH = "month";
	private static final String DATA_SORTTYPE = "sortType";
	private static final String DATA_EMAILS = "exportEmails";
	private HistoryAttendenceAdapter hisAdapter;
	/**
	 * Rows per request; a reply with fewer rows than this ends bottom loading.
	 */
	private final int SIZE_PAGE = 20;
	private final int PAGENUMSTART = 1;
	/**
	 * One-based page of the last request; onHttpResult reads it to choose between replacing and
	 * appending rows.
	 */
	private int pageNum = 1;

	/**
	 * employee_ids is read again from the intent on each request and becomes an empty string when
	 * the extra is absent.
	 */
	private String employee_ids,month;
	/**
	 * Zero sends the request through doGetOrganMonthName, and any other value uses
	 * doGetOrganMonthTime; it is also passed to the adapter and the export.
	 */
	private Integer sortType;
	private AlertDialog exportDialog;
	private ArrayAdapter<String> emailAdapter;
	private String exportEmail;// 最近一次导出所使用的邮箱

	@Override
	protected void setTitleState() {
		// Elsewhere an empty month falls back to the title text set here.
		month = getIntent().getStringExtra(DATA_MONTH);
		setTitleText(month);
		showTitleLeftView();
		showTitleRightView();
		titleRight.setText(R.string.data_exportEmail);
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
	}

	@Override
	protected void initListView() {
		// Defaults to 0 when the launcher did not pass a sort type.
		sortType = getIntent().getIntExtra(DATA_SORTTYPE, 0);
		hisAdapter = new HistoryAttendenceAdapter(this, sortType);
		// The list may already be bound by the base class, so it is looked up only when still
		// null.
		if (lv == null)
			lv = (ScrollBottomLoadListView) this.findViewById(R.id.slv);
		lv.hasMoreLoad(true);
		lv.setIsAutoLoad(true);
		lv.setAdapter(hisAdapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Position 0 never opens a detail screen; only later rows are used.
				if(position > 0){
					SignDetailInfoMoth historyModel = (SignDetailInfoMoth) parent.getAdapter().getItem(position);
					if (month.isEmpty()) {
						month = titleText.getText().toString();
					}
					if (historyModel == null) {
						 QueryMonthQueryDetail.this.toast(R.string.error_operarion_notViable);
					}else{
						MonthEmployeeDetail.launchActivity(QueryMonthQueryDetail.this, month, historyModel, true);
					}
				}
			}
		});
		
		lv.setOnPullDownListener(this);
	}

	public void refresh() {
		toast(R.string.toast_monthFragment_tryGetAgain);
		getHttpData(false);
	}

	public void export() {
		// The dialog is built once and reused, so typed text and suggestions survive between
		// exports.
		if (exportDialog == null) {
			exportDialog =showExportDialog();
		}else{
			if(!exportDialog.isShowing()){
				exportDialog.show();
			}
		}
	}

	protected void getHttpData(boolean isLoadMore) {

		if (isLoadMore) {
			// pageNum is advanced before the request and is rolled back when the request fails,
			// so a retried bottom load asks for the same page again.
			pageNum++;
		} else {
			// A fresh load resets paging, re-enables bottom loading and clears the adapter through
			// renderListData(null, false) before the reply arrives.
			lv.hideBottomView();
			lv.hasMoreLoad(true);
			pageNum = PAGENUMSTART;
			renderListData(null, isLoadMore);
		}
		employee_ids = getIntent().getStringExtra(DATA_IDS);
		if (month.isEmpty()) {
			month = titleText.getText().toString();
		}
		if(employee_ids ==null){
			employee_ids = "";
		}
		// This activity is passed as the callback, so the page comes back through onHttpResult.
		if (sortType == 0) {
			new GetAttendanceOrganTotalHttp(this).doGetOrganMonthName(
					MyApplication.getOrganId(), month, employee_ids,
					SIZE_PAGE, pageNum, this);
		} else {
			new GetAttendanceOrganTotalHttp(this).doGetOrganMonthTime(
					MyApplication.getOrganId(), month, employee_ids,
					SIZE_PAGE, pageNum, this);
		}

	}

	private void loadEmails(ArrayList<String> emailArray) {
		// A null list is replaced by an empty one, so emailAdapter always exists for the dialog
		// and for exportExcel.
		if (emailArray == null) {
			emailArray = new ArrayList<String>();
		}
		emailAdapter = new ArrayAdapter<String>(this,
				R.layout.style_email_autocomplete, R.id.email, emailArray);
	}

	private void exportExcel(String toEmailAddress) {
		// Saving and adding to the adapter first means the address is suggested even if the export
		// later fails.
		saveEmail(toEmailAddress);
		emailAdapter.add(toEmailAddress);
		// Kept so the success toast can name the address once the reply arrives.
		exportEmail = toEmailAddress;
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("organizationId", MyApplication.getOrganId());
		if (TextUtils.isEmpty(month)) {
			month = titleText.getText().toString();
		}
		maps.put("month", month);
		maps.put("roleName", MyApplication.getUserInfo().getUserRole());
		maps.put("idList", employee_ids);
		maps.put("sortType", String.valueOf(sortType));
		maps.put("toEmailAddress", toEmailAddress);
		new ExportToEmailHttp(this).doGet(maps, QueryMonthQueryDetail.this);
		exportDialog.dismiss();
		// The progress dialog stays up until the HTTP_EXPORT_EMAIL reply dismisses it in
		// onHttpResult.
		showXProgressDialog(R.string.networking_bg_op_email);
	}

	private void renderListData(ArrayList<SignDetailInfoMoth> listData,
			boolean isLoadMore) {
		// Clears any earlier failure view before rows are shown.
		dismissFailView();
		if (isLoadMore) {
			hisAdapter.addAll(listData);
		} else {
			hisAdapter.replaceAll(listData);
		}
	}

	private AlertDialog showExportDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View convertView = inflater.inflate(R.layout.alert_sendmail, null);
		final AutoCompleteTextView mailAddr = (AutoCompleteTextView) convertView.findViewById(R.id.mailAddr);
		loadEmails(getEmails());
		mailAddr.setAdapter(emailAdapter);
		final TextView yesTv = (TextView) convertView.findViewById(R.id.yes);
		final TextView noTv = (TextView) convertView.findViewById(R.id.no);
		// The dialog is shown before its content and window flags are set.
		dialog.show();
		 dialog.setCancelable(false);
		 dialog.setCanceledOnTouchOutside(false);
		 // 允许对话框中的输入框弹出软键盘
		 dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
         dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		 dialog.setContentView(convertView);
		 // Width is 85% of the screen, capped at 300 dp; on a 1080-pixel screen 85% is 918, so if
		 // 300 dp converts to 900 pixels the dialog gets 900.
		 int maxWid = SystemUtils.dipToPixel(this, 300);
		 int wid = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
		 if (wid > maxWid) {
			 wid = maxWid;
		 }
		 WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		 params.width = wid;
		 params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		 dialog.getWindow().setAttributes(params);
		 mailAddr.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
	                // Opens the suggestion list on a tap, without the user having to type first.
	                mailAddr.showDropDown();
	            }
         });
         yesTv.setOnClickListener(new View.OnClickListener() {
             
             @Override
             public void onClick(View v) {
                 // An empty address or one that fails SystemUtils.isEmail only shows a toast and
                 // leaves the dialog open; only a valid one reaches exportExcel.
                 if (month.isEmpty()) {
                     month = QueryMonthQueryDetail.this.titleText.getText().toString();
                 }
                 String addr = mailAddr.getText().toString();
                 if (TextUtils.isEmpty(addr)) {
                     toast(R.string.toast_manage_nullEmail);
                 } else {
                     if (SystemUtils.isEmail(addr)) {
                         exportExcel(addr);
                     } else {
                         toast(R.string.toast_manage_errorEmail);
                     }
                 }
             }
         });
         noTv.setOnClickListener(new View.OnClickListener() {
             
             @Override
             public void onClick(View v) {
                // The dialog is not cancelable, so this button and a successful export are the
                // only ways to close it.
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
             }
         });
         mailAddr.setAdapter(emailAdapter);
        return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		case R.id.loadingState:
		case R.id.loadingText:
			this.getHttpData(false);
			break;
		case R.id.title_rightbtn:
			export();
			break;
		case R.id.listEmpty:
			refresh();
			break;
		}
	}

	@Override
	public void onHttpResult(int resultCode, ResultParams result) {
		if (resultCode == HTTPCode.HTTP_ORGAN_GET_ATTENDANCE_TOTAL) {
			lv.endRun();
			if (result.isSuccess()) {
				// Index 0 holds a status; -4, -3 and -6 each select a failure message, and any
				// other value means the row list is at index 2.
				int param = (Integer) result.getReturnParamAtIndex(0);
				if (param == -4) {
					loadFail();
					setFailText(R.string.noRecord);
				} else if (param == -3) {
					loadFail();
					setFailText(R.string.noEmployee);
				} else if (param == -6) {
					loadFail();
					setFailText(R.string.nopermission);
				} else {
					ArrayList<SignDetailInfoMoth> listData = (ArrayList<SignDetailInfoMoth>) result
							.getReturnParamAtIndex(2);
					// A short or missing page turns off further loading; 20 rows keep it on, while
					// 13 rows or null stop it.
					if (listData == null || listData.size() < SIZE_PAGE)
						lv.hasMoreLoad(false);

					// The first page replaces the adapter's contents and shows the footer, while
					// later pages append and end the footer's loading state.
					if (pageNum <= PAGENUMSTART) {
						renderListData(listData, false);
						lv.setFooterDividersEnabled(true);
						lv.showBottomView();
					} else {
						renderListData(listData, true);
						lv.endLoad();
					}
				}
			} else {
				// A failed first page shows the full failure view; a failed later page only marks
				// the footer as failed.
				if (pageNum <= PAGENUMSTART)
					loadFail();
				else {
					pageNum--;
					lv.setLoadFail();
				}
			}
		} else if (resultCode == HTTPCode.HTTP_EXPORT_EMAIL) {
			// The progress dialog is dismissed on both success and failure.
			dismissXProgressDialog();
			if (result.isSuccess()) {
				toast(getString(R.string.export_suc, this.exportEmail));
			} else {
				showAlertDialog(R.string.data_exportEmail, R.string.export_fail,
						R.string.confirm, 0, null);
				toast(R.string.export_fail);
			}
		}
	}

	/**
	 * Starts this screen; month becomes the title, ids the employee filter and sortType the
	 * request ordering.
	 */
	public static void launchActivity(Activity act, String month, String ids,
			int sortType) {

		Intent mIntent = new Intent(act, QueryMonthQueryDetail.class);
		mIntent.putExtra(DATA_IDS, ids);
		mIntent.putExtra(DATA_MONTH, month);
		mIntent.putExtra(DATA_SORTTYPE, sortType);
		startActivity(act, mIntent);
	}

	@Override
	public void onStartRun(PulldownableListView view) {
		// Pull-down always reloads from page one.
		getHttpData(false);
	}

	@Override
	public void onBottomLoad(ScrollBottomLoadListView listView) {
		MyLog.v(TAG, "onBottomLoad");
		getHttpData(true);
	}
	private String getSavedEmails(){
		// Returns null when nothing has been saved yet.
		return AttendanceSharePreference.getStringValue(this, DATA_EMAILS, null);
	}
	private ArrayList<String> getEmails() {
		String mailString = getSavedEmails();
		ArrayList<String> mails;
		if (TextUtils.isEmpty(mailString)) {
			mails = null;
		} else {
			mails = new ArrayList<String>();
			if (!mailString.contains(",")) {
				mails.add(mailString);
			} else {
				String[] mailS = mailString.split(",");
				for (String s : mailS) {
					mails.add(s);
				}
			}
		}
		return mails;
	}

	private void saveEmail(String emails) {
		// Only an address that passes SystemUtils.isEmail is stored; it is joined to the existing
		// list with a comma, or stored alone when the list is empty.
		if (SystemUtils.isEmail(emails)) {
			String mails = getSavedEmails();
			if (TextUtils.isEmpty(mails)) {
				mails = emails;
			} else {
				mails = new StringBuilder(mails).append(",").append(emails).toString();
			}

			AttendanceSharePreference.setStringValue(this, DATA_EMAILS, mails);
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Both result codes are unregistered so replies that arrive after destruction do not reach
		// this activity.
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_GET_ATTENDANCE_TOTAL, QueryMonthQueryDetail.this);
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_EXPORT_EMAIL, QueryMonthQueryDetail.this);

	}
}
