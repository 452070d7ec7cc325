/*
 * Holds an employee record that is both parsed from server JSON and stored in the local
 * tb_employee table through ORMLite annotations. The work schedule is stored in that table as a
 * serialized object. The JSON constructor fills fields from optional keys, normalises the mobile
 * number, turns the integer auto-attendance flag into a boolean, and derives sortKey from
 * userName. Several accessor pairs read the same field under two names. equals and hashCode use
 * the same five fields, while compareTo uses only the nickname.
 */
package com.talvora.attendance.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talvora.android.util.CharacterParser;
import com.talvora.android.util.CompareChineseText;
import com.talvora.attendance.util.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工对象
 */
@DatabaseTable(tableName = "tb_employee")
public class EmployeeModel implements Serializable, Comparable<EmployeeModel> {
    private static final long serialVersionUID = -888743461318877154L;

    /** 本地缓存（EmployeeDao）的行号 */
    @DatabaseField(generatedId = true, columnName = "employee_id")
    private int dbId;

    @DatabaseField(columnName = "employee_userId")
    private String userId;
    /**
     * 部门ID
     */
    @DatabaseField(columnName = "employee_organId")
    private String organId;
    @DatabaseField(columnName = "employee_nickname")
    private String nickname;
    @DatabaseField(columnName = "employee_mobile")
    private String mobile;
    /**
     * 是否已加入，1为已加入
     */
    @DatabaseField(columnName = "employee_isJoin")
    private int isJoin;
    /**
     * 按名称排序的 比较关键字
     */
    @DatabaseField(columnName = "employee_sortKey")
    private String sortKey;
    @DatabaseField(columnName = "employee_sortLetter")
    private String sortLetter;
    @DatabaseField(columnName = "employee_userName")
    private String userName;
    /**
     * The default of 1 means an employee whose JSON lacks this key counts as needing attendance.
     * isNeedAttendance is true only for exactly 1.
     */
    @DatabaseField(columnName = "employee_isNeedAttendance")
    private int isNeedAttendance = 1;
    /**
     * Stored as a boolean, although the JSON carries an int. Only the value 1 turns it on.
     */
    @DatabaseField(columnName = "employee_isAutoAttendance")
    private boolean isAutoAttendance = false;
    @DatabaseField(columnName = "employee_employeeId")
    private String employeeId;
    @DatabaseField(columnName = "employee_timeCreate")
    private String timeCreate;
    /**
     * 用户所处部门ID
     */
    @DatabaseField(columnName = "employee_departmentId")
    private String departmentId;
    /**
     * 用户所处部门名称
     */
    @DatabaseField(columnName = "employee_departmentName")
    private String departmentName;
    @DatabaseField(columnName = "employee_userRole")
    private String userRole;


    /**
     * DataType.SERIALIZABLE stores the whole object as serialized bytes in one column.
     * WorkStyleInfoModel must therefore be Serializable, and changing that class can stop older
     * rows from being read back.
     */
    @DatabaseField(columnName = "employee_workModel", dataType = DataType.SERIALIZABLE)
    private WorkStyleInfoModel workModel;

    /**
     * ORMLite uses this no-argument constructor to create instances when it reads rows. Every
     * field then starts empty except the two attendance defaults.
     */
    public EmployeeModel() {

    }

    public EmployeeModel(JSONObject emp, String organId) throws JSONException {
        super();
        this.organId = organId;
        // userId is the only required key: getString throws JSONException when it is missing,
        // while every other key is checked with has first.
        userId = emp.getString("userId");
        if (emp.has("userNickname")) {
            // The nickname is trimmed here, so equals, hashCode and compareTo all see the trimmed
            // text.
            nickname = emp.getString("userNickname").trim();
        }
        if (emp.has("userMobile")) {
            mobile = StringUtils.transToMobile(emp.getString("userMobile"));
        }
        if (emp.has("userName")) {
            userName = emp.getString("userName");
        }
        if (emp.has("isNeedAttendance")) {
            isNeedAttendance = emp.getInt("isNeedAttendance");
        }
        if (emp.has("isAutoAttendance")) {
            int auto = emp.getInt("isAutoAttendance");
            isAutoAttendance = auto == 1;
        }
        if (emp.has("isJoin")) {
            // The raw value is read as a string first so that an empty string leaves isJoin at 0
            // instead of failing in getInt. A numeric string such as "1" is still accepted by
            // getInt, but any other non-empty text throws JSONException.
            String jj = emp.getString("isJoin");
            if (!TextUtils.isEmpty(jj)) {
                isJoin = emp.getInt("isJoin");
            }
        }

        if (emp.has("staffId")) {
            employeeId = emp.getString("staffId");
        }
        if (emp.has("createtime")) {
            timeCreate = emp.getString("createtime");
        }
        if (emp.has("departmentId")) {
            departmentId = emp.getString("departmentId");
        }
        if (emp.has("departmentName")) {
            departmentName = emp.getString("departmentName");
        }
        if (emp.has("userRole")) {
            userRole = emp.getString("userRole");
        }
        if (emp.has("workingSys")) {
            JSONObject workInfo = emp.getJSONObject("workingSys");
            workModel = new WorkStyleInfoModel(workInfo, organId);
        }

        // sortKey comes from userName, not from the nickname. sortLetter is never set by this
        // constructor and stays null unless setSortLetter is called.
        sortKey = CompareChineseText.getSortLetter(userName);

    }

    /**
     * True only when the stored value is exactly 1. Any other number counts as not joined.
     */
    public boolean isJoin() {
        return isJoin == 1;
    }

    public WorkStyleInfoModel getWorkModel() {
        return workModel;
    }

    public void setWorkModel(WorkStyleInfoModel workModel) {
        this.workModel = workModel;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getTimeCreate() {
        return timeCreate;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public boolean isAutoAttendance() {
        return isAutoAttendance;
    }

    public void setAutoAttendance(boolean isAutoArrendance) {
        this.isAutoAttendance = isAutoArrendance;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public boolean isNeedAttendance() {
        return isNeedAttendance == 1;
    }

    public int getIsNeedAttendance() {
        return isNeedAttendance;
    }

    public void setIsNeedAttendance(int isNeedGoworkArrendance) {
        this.isNeedAttendance = isNeedGoworkArrendance;
    }

    /** 同 getUserId */
    public String getId() {
        return userId;
    }

    /** 姓名，同 userName */
    public String getName() {
        return userName;
    }

    public void setName(String name) {
        this.userName = name;
    }

    /** 手机号，同 mobile */
    public String getPhone() {
        return mobile;
    }

    public String getDepartment() {
        return departmentName;
    }

    /** 排班，同 workModel */
    public WorkStyleInfoModel getWorkStyle() {
        return workModel;
    }

    /**
     * Returns the same object as getWorkStyle and getWorkModel, with no separate notion of an
     * active schedule.
     */
    public WorkStyleInfoModel getActiveWorkStyle() {
        return workModel;
    }

    public void setWorkStyle(WorkStyleInfoModel workStyle) {
        this.workModel = workStyle;
    }

    /** 分组字母，同 sortKey */
    public String getSortLetters() {
        return sortKey;
    }

    /** 姓名的拼音 */
    public String getPinyin() {
        // A null or empty userName is returned unchanged. Any other name goes through the shared
        // CharacterParser instance's getSelling.
        return TextUtils.isEmpty(userName) ? userName : CharacterParser.getInstance().getSelling(userName);
    }

    /**
     * Any change to these fields must be matched in hashCode, or HashSet and HashMap ignore this
     * equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing classes instead of using instanceof means a subclass instance never equals a
        // plain EmployeeModel.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final EmployeeModel other = (EmployeeModel) obj;
        // userId is compared with TextUtils.equals, which treats two nulls as equal. The other
        // four fields use explicit null checks. userName, organId, workModel and dbId take no
        // part, so the same userId with a different mobile is not equal.
        if (!TextUtils.equals(userId, other.userId)) {
            return false;
        } else if (mobile == null) {
            if (other.mobile != null) {
                return false;
            }
        } else if (!mobile.equals(other.mobile)) {
            return false;
        }
        if (nickname == null) {
            if (other.nickname != null) {
                return false;
            }
        } else if (!nickname.equals(other.nickname)) {
            return false;
        }
        if (sortKey == null) {
            if (other.sortKey != null) {
                return false;
            }
        } else if (!sortKey.equals(other.sortKey)) {
            return false;
        }
        if (sortLetter == null) {
            if (other.sortLetter != null) {
                return false;
            }
        } else if (!sortLetter.equals(other.sortLetter)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // This folds the same five fields in the same order as equals, with 17 as the start, 31 as
        // the multiplier and 0 for a null field. Changing any of them while the object sits in a
        // HashSet or HashMap leaves it in the wrong bucket.
        int result = 17;
        result = 31 * result + (userId == null ? 0 : userId.hashCode());
        result = 31 * result + (mobile == null ? 0 : mobile.hashCode());
        result = 31 * result + (nickname == null ? 0 : nickname.hashCode());
        result = 31 * result + (sortKey == null ? 0 : sortKey.hashCode());
        result = 31 * result + (sortLetter == null ? 0 : sortLetter.hashCode());
        return result;
    }

    @Override
    public int compareTo(EmployeeModel another) {
        // Orders by raw nickname text, not by sortKey. A null nickname sorts before any other
        // nickname. This ordering can disagree with equals, because two different
        // people with the same nickname compare as 0.
        if (nickname == null) {
            return another.nickname == null ? 0 : -1;
        }
        if (another.nickname == null) {
            return 1;
        }
        // String.compareTo compares UTF-16 code units, so the order is case-sensitive. Chinese
        // nicknames therefore do not come out in pinyin order.
        return nickname.compareTo(another.nickname);
    }
}
