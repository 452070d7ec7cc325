/*
 * Reads and writes the device address book through the Android contacts provider. It lists raw
 * contacts with their phone and name data, finds one by mobile number, looks up or creates contact
 * groups and adds members to them. It also hands inserting or editing a contact to the system
 * contacts app through intents. getContact builds on getAllContacts, and getGroupid calls addGroup
 * and then itself until the group appears or the retry limit is reached. One shared instance is
 * created lazily by getInstance and dropped by clearInstance.
 */
package com.talvora.attendance.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.talvora.attendance.model.ContactEntity;
import com.talvora.attendance.model.EmployeeModel;

import java.util.ArrayList;
import java.util.List;

public class ContactUtil {

    private static final String TAG = "ContactUtil";

    /**
     * Created on the first getInstance call, which does not keep its Context argument; after
     * clearInstance the next call builds a new instance.
     */
    public static ContactUtil instance = null;

    public static ContactUtil getInstance(Context context) {
        if (instance == null)
            instance = new ContactUtil();
        return instance;
    }

    /**
     * 根据手机号码查询一个联系人
     * 
     * @param mobileNo
     * @return
     */
    public ContactEntity getContact(String mobileNo, Context context) {
        // Every lookup reloads the whole address book, so the cost grows with the number of
        // contacts.
        List<ContactEntity> allContacesList = this.getAllContacts(context);
        if (null != allContacesList && !allContacesList.isEmpty()) {
            for (ContactEntity entity : allContacesList) {
                // This is an exact string match, so the same number written in another format does
                // not match, and mobileNo must be non-null.
                if (mobileNo.equals(entity.getMobile())) {
                    return entity;
                }
            }
            // Returns an empty entity when contacts exist but none match, and null only when no
            // contacts were read, so callers can tell the two cases apart.
            return new ContactEntity();
        }
        return null;
    }

    /**
     * 获取所有的联系人对象
     * 
     * @return List<Contact>
     */
    public List<ContactEntity> getAllContacts(Context context) {
        // 1.读取raw_contacts表(得到id)
        Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
        // 2.根据id读取data表中的数据
        Uri dataUri = Uri.parse("content://com.android.contacts/data");
        // 3.创建ContentResolver对象
        List<ContactEntity> contacts = new ArrayList<ContactEntity>();
        ContentResolver resolver = context.getContentResolver();
        // 4.读取raw_contacts表数据
        Cursor cursor = resolver.query(uri, new String[] {
            "_id"
        }, null, null, null);

        // Adds one ContactEntity per raw contact, including contacts with no phone or name rows,
        // whose fields then stay unset.
        while (cursor.moveToNext()) {
            int _id = cursor.getInt(0);

            ContactEntity contact = new ContactEntity();
            // The id comes from the raw contact _id column and is used below as raw_contact_id.
            contact.setId(_id);
            // 5.得到contact Id。按contact_id查询data表
            Cursor dataCursor = resolver.query(dataUri, null, "raw_contact_id=?", new String[] {
                _id + ""
            }, null);

            while (dataCursor.moveToNext())// 下一条记录
            {
                // 得到data1的内容。联系人的内容。
                String data = dataCursor.getString(dataCursor.getColumnIndex("data1"));
                String mimeType = dataCursor.getString(dataCursor.getColumnIndex("mimetype"));

                // 6.取出各个字段的数据
                if ("vnd.android.cursor.item/phone_v2".equals(mimeType)) {
                    contact.setMobile(data);
                } else if ("vnd.android.cursor.item/name".equals(mimeType)) {
                    contact.setNickname(data);
                }
            }
            dataCursor.close();
            contacts.add(contact);
        }
        cursor.close();
        return contacts;
    }

    /**
     * 将联系人添加到某个联系人组
     * 
     * @param contacts
     * @param groupId
     * @param context
     */
    public void addToGroup(List<ContactEntity> contacts, long groupId, Context context) {
        for (ContactEntity contactEntity : contacts) {
            ContentValues values = new ContentValues();
            // getId holds the raw contact _id set in getAllContacts, which is the value
            // RAW_CONTACT_ID expects; one membership row is inserted per contact.
            values.put(Data.RAW_CONTACT_ID, contactEntity.getId());
            values.put(GroupMembership.GROUP_ROW_ID, groupId);
            values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
            context.getContentResolver().insert(Data.CONTENT_URI, values);
        }

    }

    /**
     * 添加联系人分组
     */
    private void addGroup(String group, Context context) {
        ContentValues values = new ContentValues();
        values.put(Groups.TITLE, group);
        context.getContentResolver().insert(Groups.CONTENT_URI, values);
    }

    /**
     * 查找联系人中是否有相应的分组
     * 
     * @param name
     * @return
     */
    public long getGroupid(String name, int time, int maxTime, Context context) {
        MyLog.e(TAG, "getGroupid,name = " + name);
        // Group titles are compared with TextUtils.equals, so a group with a null title does not
        // match.
        Cursor cursor = context.getContentResolver().query(Groups.CONTENT_URI, null, null, null, null);
        // The first group whose title matches wins, and later duplicates in the cursor are
        // ignored.
        while (cursor.moveToNext()) {
            String title = cursor.getString(cursor.getColumnIndex(Groups.TITLE));
            MyLog.w(TAG, "getGroupid,title = " + title);
            if (TextUtils.equals(title, name)) {
                MyLog.w(TAG, "getGroupid,ok = " + title);
                long id = cursor.getLong(cursor.getColumnIndex(Groups._ID));
                cursor.close();
                return id;
            }
        }
        cursor.close();
        // time counts the attempts made so far. With time 0 and maxTime 1, a miss adds the group
        // and retries with time 1; if that lookup also misses, the method returns 0. So each call
        // inserts at most maxTime groups.
        if (time >= maxTime) {
            return 0;
        }
        this.addGroup(name, context);
        return getGroupid(name, time + 1, maxTime, context);
    }

    /**
     * isInsert chooses the insert screen, which also carries the company name, or the
     * insert-or-edit screen, which ignores companyName.
     */
    public void insertContact(EmployeeModel employeeModel, String companyName, Context context, boolean isInsert) {
        if (isInsert) {
            this.insertContactBySys(employeeModel.getNickname(), employeeModel.getMobile(), companyName, context);
        } else {
            this.editContactBySys(employeeModel.getNickname(), employeeModel.getMobile(), context);
        }
    }

    /**
     * 编辑现有的联系人
     * 
     * @param name
     * @param mobileNo
     * @param context
     */
    public void editContactBySys(String name, String mobileNo, Context context) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);

        // Each setType call replaces the previous type, so only the raw_contact item type is on
        // the intent when it starts.
        intent.setType("vnd.android.cursor.item/person");
        intent.setType("vnd.android.cursor.item/contact");
        intent.setType("vnd.android.cursor.item/raw_contact");

        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, Phone.TYPE_MOBILE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobileNo);

        // Passes the prefilled name and mobile number to the contacts app; the saving happens in
        // that screen, not in this method.
        context.startActivity(intent);

    }

    /**
     * 系统提供的接口完成新联系人的录入
     * 
     * @param name
     * @param mobile
     * @param context
     */
    public void insertContactBySys(String name, String mobile, String companyName, Context context) {
        Intent intent = new Intent(Intent.ACTION_INSERT);

        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");
        // The company extra is added only when non-empty, so a blank company leaves that field of
        // the form untouched.
        if (!TextUtils.isEmpty(companyName))
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, companyName);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, Phone.TYPE_MOBILE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);

        context.startActivity(intent);

    }

    /**
     * 向手机的联系人中读取数据保存联系人
     * 
     * @param groupId
     */
    private void insertContact(String name, String mobileNo, long groupId, Context context) {

        ContentValues values = new ContentValues();
        // The empty insert creates the raw contact row. Its id, parsed from the returned URI, ties
        // the data rows that follow to that contact.
        Uri uri = context.getContentResolver().insert(RawContacts.CONTENT_URI, values);

        long id = ContentUris.parseId(uri);
        values.clear();
        values.put(Data.RAW_CONTACT_ID, id);
        values.put(Data.DATA1, groupId);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        context.getContentResolver().insert(Data.CONTENT_URI, values);
        // values is cleared between inserts so that columns from one data row do not carry over
        // into the next.
        values.clear();
        values.put(Data.RAW_CONTACT_ID, id);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, mobileNo);
        context.getContentResolver().insert(Data.CONTENT_URI, values);

        values.clear();
        values.put(Data.RAW_CONTACT_ID, id);
        values.put(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_SUSPENDED);
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        context.getContentResolver().insert(Data.CONTENT_URI, values);

        MyLog.v(TAG, "保存：" + name + ":" + mobileNo + "成功");
    }

    public static void clearInstance() {
        instance = null;
    }

}
