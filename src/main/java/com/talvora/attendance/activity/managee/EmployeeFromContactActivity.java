/*
 * Lets a manager pick phone contacts to add as employees. A worker thread reads the device's phone
 * numbers into SortModel rows that carry index letters and spelling tokens, and the UI thread
 * swaps them into the adapter that the list, the search box and the side bar all share. Confirming
 * sends the selected numbers to a company-membership check. The check's result comes back through
 * onHttpResult and either goes straight on to ChooseScheForNewUser or first asks whether to skip
 * the numbers that are already members. That later add-employee result finishes this screen.
 */
package com.talvora.attendance.activity.managee;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.android.util.CharacterParser;
import com.talvora.android.util.ContactsSortAdapter;
import com.talvora.android.util.DialogAction;
import com.talvora.android.util.PinyinComparator;
import com.talvora.android.util.SideBar;
import com.talvora.android.util.SortModel;
import com.talvora.android.util.SortToken;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.CheckMobilesHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.FormatUtils;
import com.talvora.attendance.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 选择联系人加入公司
 */
public class EmployeeFromContactActivity extends BaseActivity implements View.OnClickListener,
        BaseAsyncHttpClient.HttpEndListener {

    /**
     * Log tag used when contact loading throws.
     */
    private String tag = "EmployeeFromContact";

    
    /**
     * contacts list
     */
    private ListView mListView;
  
    /**
     * 作为最终的结果集
     */
    private ArrayList<SortModel> mAllContactsList;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;

    /**
     * Shared by the list view, the search filter, the side bar lookup and the selection that
     * confirmSelect and the check handlers read.
     */
    private ContactsSortAdapter adapter;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * 右侧导航栏
     */
    private SideBar sideBar;
    /**
     * 显示右侧当前索引
     */
    private TextView dialog;
    /**
     * 搜索EditText
     */
    private EditText etSearch;
    /**
     * clear input
     */
    private ImageView ivClearText;
    
     /**
      * Matches runs of CJK ideographs in U+4E00–U+9FA5; parseSortKey splits sort keys on these
      * runs so only the Latin spelling parts remain.
      */
     String chReg="[\\u4E00-\\u9FA5]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.management_contact);
        // initView runs before initListener because the listeners attach to the views it finds.
        // loadContacts runs after both because its UI-thread callback writes into the adapter.
        init();
    }

    public void init() {
        initView();
        initListener();
        loadContacts();
        setTitleText(R.string.title_employChoose);
        showTitleLeftView();
        showTitleRightView();
        titleRight.setText(R.string.confirm);
        // Both title buttons are routed to onClick, which tells them apart by view id.
        titleRight.setOnClickListener(this);
        titleLeft.setOnClickListener(this);
    }

    /**
     * An empty selection stops here with a toast. Otherwise the selected numbers are joined with a
     * trailing comma, so "13800000000" and "13900000000" become "13800000000,13900000000,", and
     * the string is sent with the organisation id. The reply arrives in onHttpResult under
     * HTTP_ORGAN_CHECK_MOBILE_INCOMPANY.
     */
    public void confirmSelect() {
        if (adapter != null) {
        	List<SortModel>  sel = adapter.getSelectedList();
        	if(sel != null&&sel.size()==0)
            {
        		toast(R.string.toast_queryM_noEmpChoosed);
            	return;
            }
        }
        StringBuilder sbBuilder = new StringBuilder();
        if (adapter.getSelectedList() != null) {
            for (SortModel ele : adapter.getSelectedList()){
                sbBuilder.append(ele.number).append(",");
            }
        }

        new CheckMobilesHttp(this).doGet(MyApplication.getOrganId(), sbBuilder.toString(), this);
    }

    private void initListener() {

        ivClearText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });

        // 根据输入框输入值的改变来过滤搜索
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable e) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                String content = etSearch.getText().toString();
                // The clear icon is shown only while there is text to clear.
                if ("".equals(content)) {
                    ivClearText.setVisibility(View.INVISIBLE);
                } else {
                    ivClearText.setVisibility(View.VISIBLE);
                }

                // Non-empty text shows the filtered list and empty text restores the full list,
                // then the view scrolls back to the top. The cast holds because search always
                // builds an ArrayList.
                if (content.length() > 0) {
                    ArrayList<SortModel> fileterList = (ArrayList<SortModel>) search(content);
                    adapter.replaceAll(fileterList);
                } else {
                    adapter.replaceAll(mAllContactsList);
                }
                mListView.setSelection(0);
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A position of -1 is treated as no contact under that letter, and the list is
                // left where it is.
                if (position != -1) {
                    mListView.setSelection(position);
                }

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (adapter.getItem(position) != null) {
                    ContactsSortAdapter.ViewHolder viewHolder = (ContactsSortAdapter.ViewHolder) view.getTag();
                    
                    // After the row's checkbox is clicked, only a number that passes
                    // StringUtils.isPhoneNumber has its checked state toggled. Any other number is
                    // removed from the selection, and a toast says the mobile number is invalid.
                    viewHolder.cbChecked.performClick();
                    
                    if (StringUtils.isPhoneNumber(((SortModel) adapter.getItem(position)).number))
                    	adapter.toggleChecked(position);
                    else
                    {
                    	adapter.removeSelected(position);
                    	toast("非法手机号");
                    }
                }
            }
        });
    }

    private void initView() {
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        ivClearText = (ImageView) findViewById(R.id.ivClearText);
        etSearch = (EditText) findViewById(R.id.et_search);
        mListView = (ListView) findViewById(R.id.lv_contacts);

        // The list starts empty; loadContacts fills it later by replacing the field and the
        // adapter's data.
        characterParser = CharacterParser.getInstance();
        mAllContactsList = new ArrayList<SortModel>();
        pinyinComparator = new PinyinComparator();
        Collections.sort(mAllContactsList, pinyinComparator);

        adapter = new ContactsSortAdapter(this, mAllContactsList);

        mListView.setAdapter(adapter);
    }

    /**
     * 访问联系人
     */
    private void loadContacts() {
        // The contacts query runs off the UI thread. The toast, the field swap and the adapter
        // update are all posted back with runOnUiThread, so search and the listeners only ever
        // read a finished list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ContentResolver resolver = getApplicationContext().getContentResolver();
                    // Each row holds one phone number with its display name and the provider's
                    // sort_key, ordered by sort_key. A contact with several numbers therefore
                    // yields several rows.
                    final Cursor phoneCursor = resolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
                                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    "sort_key" },
                            null, null, "sort_key"
                                    + " COLLATE LOCALIZED ASC");
                    // A null cursor or one with no rows produces the no-permission toast, and the
                    // list stays empty.
                    if (phoneCursor == null || phoneCursor.getCount() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyApplication.getApplication().toast(
                                        R.string.toast_contact_nopermission);
                            }
                        });
                    } else {
                        final int PHONES_NUMBER_INDEX = phoneCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        final int PHONES_DISPLAY_NAME_INDEX = phoneCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        final int SORT_KEY_INDEX = phoneCursor
                                .getColumnIndex("sort_key");
                        final ArrayList<SortModel> loadedList = new ArrayList<SortModel>();
                        if (phoneCursor.getCount() > 0) {
                            // A new list is filled here on the worker thread; the field and the
                            // adapter keep the old one until the UI thread swaps it in.
                            while (phoneCursor.moveToNext()) {
                                // Every character that is not a digit is stripped and a leading
                                // 86 of a longer number dropped, so "+86 138-0000-0000" becomes
                                // "13800000000". Rows left with no digits are skipped.
                                String phoneNumber = StringUtils.transToMobile(phoneCursor.getString(PHONES_NUMBER_INDEX));
                                if (!TextUtils.isEmpty(phoneNumber)) {
                                    String contactName = phoneCursor
                                            .getString(PHONES_DISPLAY_NAME_INDEX);
                                    String sortKey = phoneCursor.getString(SORT_KEY_INDEX);

                                    // The key is logged as text, so a null key logs "null".
                                    Log.d("sortKey", String.valueOf(sortKey));
                                    SortModel sortModel = new SortModel(contactName, phoneNumber,
                                            sortKey);
                                    // Rows with an empty sort key keep no index letter or sort
                                    // token.
                                    if (!TextUtils.isEmpty(sortKey)) {
                                        String sortLetters = getSortLetterBySortKey(sortKey);
                                        // When the sort key does not start with a Latin letter
                                        // (getSortLetterBySortKey then returns "#"), the letter
                                        // comes from the display name through getSortLetter
                                        // instead.
                                        if (sortLetters == null
                                                || !sortLetters.substring(0, 1).matches(
                                                        "[a-zA-Z]")) {
                                            sortLetters = getSortLetter(contactName);
                                        }
                                        sortModel.sortLetters = sortLetters;
                                        sortModel.sortToken = parseSortKey(sortKey);
                                    }

                                    loadedList.add(sortModel);

                                }
                            }
                        }
                        // The cursor is closed before the swap is posted, so the UI runnable
                        // touches only the loaded list.
                        phoneCursor.close();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAllContactsList = loadedList;
                                // The rows are sorted again with the pinyin comparator, so the
                                // adapter's order follows this comparator rather than the
                                // provider's collation.
                                Collections.sort(mAllContactsList, pinyinComparator);
                                adapter.replaceAll(mAllContactsList);
                            }
                        });
                    }

                } catch (Exception e) {
                    // Any exception while loading is only logged, and the list keeps its previous
                    // contents.
                    Log.e(tag, e.getLocalizedMessage());
                }
            }
        }).start();
    }

    /**
     * 通过名称获取首字母
     * 
     * @param name 人名
     */
    private String getSortLetter(String name) {
        // A null name yields "#". Otherwise the first character of
        // characterParser.getSelling(name) is upper-cased and kept only if it is A–Z. For example,
        // a result starting with "z" gives "Z", and one starting with a digit gives "#".
        String letter = "#";
        if (name == null) {
            return letter;
        }
        // 汉字转换成拼音
        String sortString = characterParser.getSelling(name).substring(0, 1)
                .toUpperCase(Locale.CHINESE);
        // 正则表达式，判断首字母是否是英文字母
        if (sortString.matches("[A-Z]")) {
            letter = sortString.toUpperCase(Locale.CHINESE);
        }
        return letter;
    }

    /**
     * 通过sortkey获取首字母
     */
    private String getSortLetterBySortKey(String sortKey) {
        // A null or blank key returns null, which tells loadContacts to fall back to the name.
        // Otherwise the first non-space character decides: "zhang 张" gives "Z", and "张" gives "#".
        if (sortKey == null || "".equals(sortKey.trim())) {
            return null;
        }
        String letter = "#";
        String sortString = sortKey.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
        if (sortString.matches("[A-Z]")) {
            letter = sortString.toUpperCase(Locale.CHINESE);
        }
        return letter;
    }

    /**
     * 搜索符合条件的值
     */
    private List<SortModel> search(String str) {
        // Input starting with a digit, "/" or "+" is treated as a number. Dashes and whitespace
        // are stripped, so "138 0000-0000" is matched as "13800000000" against simpleNumber, and
        // the raw text is also tried against the name.
        List<SortModel> filterList = new ArrayList<SortModel>();
     // 正则表达式，判断首字符是否是数字、/或+
        if (str.matches("^([0-9]|[/+]).*")) {
            String simpleStr = str.replaceAll("\\-|\\s", "");
            for (SortModel contact : mAllContactsList) {
                if (contact.number == null || contact.name == null) {
                    continue;
                }
                if ((contact.simpleNumber.contains(simpleStr) || contact.name.contains(str))
                        && !filterList.contains(contact))
                    filterList.add(contact);
            }
            return filterList;
        }
        // Other input is matched case-insensitively against the name, the sort key with spaces
        // removed, and the token's initials and full spelling. Typing "zs" would hit a contact
        // whose simpleSpell is "ZS".
        for (SortModel contact : mAllContactsList) {
            if (contact.number == null || contact.name == null) {
                continue;
            }
            // Contacts already in the result are not added twice, judged by SortModel's equals.
            if ((contact.name.toLowerCase(Locale.CHINESE).contains(
                    str.toLowerCase(Locale.CHINESE))
                    || (contact.sortKey != null && contact.sortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(str.toLowerCase(Locale.CHINESE)))
                    || contact.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(
                            str.toLowerCase(Locale.CHINESE)) 
                    || contact.sortToken.wholeSpell.toLowerCase(
                            Locale.CHINESE).contains(str.toLowerCase(Locale.CHINESE))
                   )
                    && !filterList.contains(contact))
                filterList.add(contact);
        }
        return filterList;
    }

    /**
     * 解析sortkey封装为sorttoken
     */
    public SortToken parseSortKey(String sortKey) {
        // Spaces are removed and the key is split on ideograph runs, so "ZHANG 张 SAN 三" becomes
        // "ZHANG" and "SAN". Z and S are appended to simpleSpell, and ZHANG and SAN to wholeSpell.
        // Empty pieces, such as the leading one when a key starts with an ideograph, are skipped.
        SortToken token = new SortToken();
        if (sortKey != null && sortKey.length() > 0) {
        	String[] enStrs = sortKey.replace(" ", "").split(chReg);
            for(int i = 0, length = enStrs.length; i < length; i++) {
                if (enStrs[i].length()>0){
                	token.simpleSpell += enStrs[i].charAt(0);
                	token.wholeSpell += enStrs[i];
                }
            }
            return token;
        }

        return token;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_rightbtn:
                confirmSelect();
                break;

        }
    }

    public static void LaunchActivity(Activity act) {
        startActivity(act, new Intent(act, EmployeeFromContactActivity.class));
    }

    /**
     * A null array keeps the whole selection. Otherwise, for each returned number, the first
     * selected entry with that number is removed. The remaining list is serialised by FormatUtils
     * and passed to ChooseScheForNewUser.
     */
    private void checkSuccess(String[] failMobile) {
        List<SortModel> dataList = adapter.getSelectedList();
        if (failMobile != null) {
            for (int i = 0, failSize = failMobile.length; i < failSize; i++) {
                for (int j = 0; j < dataList.size(); j++) {
                    SortModel m = dataList.get(j);
                    if (m.number.equals(failMobile[i])) {
                        dataList.remove(j);
                        break;
                    }
                }
            }
        }

        String contact = FormatUtils.parseMap2JsonArrayString(dataList);

        // The listener is registered before the next screen opens, so a successful
        // HTTP_ORGAN_ADDEMPLOY result reaches onHttpResult and finishes this activity.
        BaseAsyncHttpClient.registerHttpEndListener(HTTPCode.HTTP_ORGAN_ADDEMPLOY, this);
        ChooseScheForNewUser.launchActivity(this, contact);
    }

    /**
     * The returned numbers are those already in the company. If only some of the selection is
     * returned, for example one of three, those entries are listed as "name:number;" and
     * confirming continues with the other two. If all are returned, the user is told to choose
     * again.
     */
    private void checkFail(final String[] failMobils) {
    	
    	StringBuilder sbBuilder = new StringBuilder();
        int failSize = failMobils.length;
        if (failSize != adapter.getSelectedList().size())
        {
        	List<SortModel> dlist = adapter.getSelectedList();
        
		        for (String failMobile : failMobils){
		            for (SortModel sm : dlist) {
		                if (failMobile.equals(sm.number)) {
		                    sbBuilder.append(sm.name).append(":").append(sm.number).append(";\n");
		                    break;
		                }
		            }
		        }
		
		        // Confirming passes the same numbers to checkSuccess, which drops them before
		        // going on.
		        showAlertDialog("继续添加提示", "点击确定继续添加尚未添加的号码。\n已添加：\n" + sbBuilder.toString(), getString(R.string.confirm), getString(R.string.cancle), new DialogAction() {
					
					@Override
					public void positiveAction() {
						 checkSuccess(failMobils);
						
					}
					
					@Override
					public void negativeAction() {
						
					}
				});
        }
        else
        {
        	showAlertDialog(null, "选择的员工都已经添加过，请重新选择", getString(R.string.confirm), null, null);
        }
    }
    
    
    @Override
    public void onHttpResult(int httpCode, ResultParams params) {
        super.onHttpResult(httpCode, params);
        // A failed check whose first return value is -1 carries the list of already-added numbers
        // as its second value. Other failures get no handling here beyond the base class.
        if (httpCode == HTTPCode.HTTP_ORGAN_CHECK_MOBILE_INCOMPANY) {
            if (params.isSuccess()) {
                checkSuccess(null);
            } else if (params.getReturnParamAtIndex(0) != null
                    && (Integer) params.getReturnParamAtIndex(0) == -1) {
                final String[] failMobils = (String[]) params.getReturnParamAtIndex(1);
                checkFail(failMobils);
            }
        } else if (httpCode == HTTPCode.HTTP_ORGAN_ADDEMPLOY) {
            if (params.isSuccess()) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both result codes this screen listens for are removed, so no callback reaches the
        // destroyed activity.
        BaseAsyncHttpClient.unregisterHttpEndListener(
                HTTPCode.HTTP_ORGAN_CHECK_MOBILE_INCOMPANY, this);
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_ADDEMPLOY, this);

    }

    @Override
    public void timeLong(int httpCode, long timeMills) {

    }

}
