/*
 * Holds one day's attendance record for a single person, pairing a name and phone (the pair the
 * two-argument constructor fills) with sign-in and sign-out times, states, fieldwork flags and
 * descriptions. Data arrives through a constructor or the setters; no constructor sets inState,
 * outState or dayState, so those stay null until their setters run. Items are Serializable,
 * compare equal and hash on all eighteen instance fields, and sort newest first by comparing
 * currentDate strings in reverse.
 */
package com.talvora.attendance.model;

import java.io.Serializable;

public class ExpTreeItem implements Serializable,Comparable<ExpTreeItem> {
	/**
	 * Serialized items can only be read back while this value matches the one they were written
	 * with.
	 */
	private static final long serialVersionUID = -5837959671896029792L;
	/**
	 * Public and primitive, so it defaults to 0 and can be read or written directly as well as
	 * through getId and setId.
	 */
	public int id;
	/**
	 * Fields without an access modifier are package-private: other classes in this package can
	 * read and write them directly, without going through the setters.
	 */
	String inTime;      //上班时间
	String outTime;  	//下班时间
	String currentDate;	//日期
	String inState;		//上班状态
	String outState;  	//下班状态 
	String dayState;	//当前这一整天的状态
	String compositeState;	//综合状态
	/**
	 * Boxed Integer rather than int, so null stands for a state that was never supplied; equals
	 * and hashCode handle that null case.
	 */
	Integer signInState;	//上班考勤状态
	Integer signOutState;	//下班考勤状态
	Integer inIsFieldwork;
	Integer outIsFieldwork;
	String in_desc;	//上班描述信息
	String out_desc; //下班描述信息
	String signinFieldworkDesc;	//上班外勤描述
	String signoutFieldworkDesc; //下班外勤描述
		
	private String name;	//一级节点名
	/**
	 * Written by every constructor's detail argument and by both setDetail and setPhone; getDetail
	 * and getPhone both return this same field.
	 */
	private String phone;	//二级节点名
	
	public ExpTreeItem() {
		super();
	}
	
	public ExpTreeItem(String name, String detail) {
		super();
		this.name = name;
		this.phone = detail;
	}
	
	/**
	 * Leaves inIsFieldwork, outIsFieldwork and both fieldwork descriptions null, as well as
	 * inState, outState and dayState; the detail argument goes into phone.
	 */
	public ExpTreeItem(String name, String detail,int id, String inTime,
			String outTime, String currentDate,String compositeState,
			Integer signInState,Integer signOutState,String in_desc,String out_desc) {
		super();
		this.name = name;
		this.phone = detail;
		this.id = id;
		this.inTime = inTime;
		this.outTime = outTime;
		this.currentDate = currentDate;
		this.compositeState= compositeState;
		this.signInState = signInState;
		this.signOutState = signOutState;
		this.in_desc = in_desc;
		this.out_desc = out_desc;
	}
	
	/**
	 * Fills every field except inState, outState and dayState, which only their setters assign.
	 */
	public ExpTreeItem(String name, String detail,int id, String inTime,
			String outTime, String currentDate,String compositeState,
			Integer signInState,Integer signOutState,Integer inIsFieldwork,
			Integer outIsFieldwork,String in_desc,String out_desc,
			String signinFieldworkDesc, String signoutFieldworkDesc) {
		super();
		this.name = name;
		this.phone = detail;
		this.id = id;
		this.inTime = inTime;
		this.outTime = outTime;
		this.currentDate = currentDate;
		this.compositeState= compositeState;
		this.signInState = signInState;
		this.signOutState = signOutState;
		this.inIsFieldwork = inIsFieldwork;
		this.outIsFieldwork = outIsFieldwork;
		this.in_desc = in_desc;
		this.out_desc = out_desc;
		this.signinFieldworkDesc = signinFieldworkDesc;
		this.signoutFieldworkDesc = signoutFieldworkDesc;
	}
	

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getInTime() {
		return inTime;
	}

	public void setInTime(String inTime) {
		this.inTime = inTime;
	}

	public String getOutTime() {
		return outTime;
	}

	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	public String getInState() {
		return inState;
	}

	public void setInState(String inState) {
		this.inState = inState;
	}

	public String getOutState() {
		return outState;
	}

	public void setOutState(String outState) {
		this.outState = outState;
	}

	public String getDayState() {
		return dayState;
	}

	public void setDayState(String dayState) {
		this.dayState = dayState;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Same as setPhone: both write the phone field, so the last call of either wins.
	 */
	public void setDetail(String detail) {
		this.phone = detail;
	}

	public String getDetail() {
		return phone;
	}

	public String getCompositeState() {
		return compositeState;
	}

	public void setCompositeState(String compositeState) {
		this.compositeState = compositeState;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getSignInState() {
		return signInState;
	}

	public void setSignInState(Integer signInState) {
		this.signInState = signInState;
	}

	public Integer getSignOutState() {
		return signOutState;
	}

	public void setSignOutState(Integer signOutState) {
		this.signOutState = signOutState;
	}

	public Integer getInIsFieldwork() {
		return inIsFieldwork;
	}

	public void setInIsFieldwork(Integer inIsFieldwork) {
		this.inIsFieldwork = inIsFieldwork;
	}

	public Integer getOutIsFieldwork() {
		return outIsFieldwork;
	}

	public void setOutIsFieldwork(Integer outIsFieldwork) {
		this.outIsFieldwork = outIsFieldwork;
	}

	public String getIn_desc() {
		return in_desc;
	}

	public void setIn_desc(String in_desc) {
		this.in_desc = in_desc;
	}

	public String getOut_desc() {
		return out_desc;
	}

	public void setOut_desc(String out_desc) {
		this.out_desc = out_desc;
	}

	public String getSigninFieldworkDesc() {
		return signinFieldworkDesc;
	}

	public void setSigninFieldworkDesc(String signinFieldworkDesc) {
		this.signinFieldworkDesc = signinFieldworkDesc;
	}

	public String getSignoutFieldworkDesc() {
		return signoutFieldworkDesc;
	}

	public void setSignoutFieldworkDesc(String signoutFieldworkDesc) {
		this.signoutFieldworkDesc = signoutFieldworkDesc;
	}

	/**
	 * Folds all eighteen fields with the usual multiply-by-31 scheme, null counting as 0 and int
	 * overflow wrapping silently. It covers exactly the fields equals compares, so equal items
	 * hash alike. Every field is mutable, so changing one while the item is a HashSet entry or
	 * HashMap key leaves it under the old hash and lookups miss it. Add any new field to both
	 * methods together.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((compositeState == null) ? 0 : compositeState.hashCode());
		result = prime * result + ((currentDate == null) ? 0 : currentDate.hashCode());
		result = prime * result + ((dayState == null) ? 0 : dayState.hashCode());
		result = prime * result + id;
		result = prime * result + ((inIsFieldwork == null) ? 0 : inIsFieldwork.hashCode());
		result = prime * result + ((inState == null) ? 0 : inState.hashCode());
		result = prime * result + ((inTime == null) ? 0 : inTime.hashCode());
		result = prime * result + ((in_desc == null) ? 0 : in_desc.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((outIsFieldwork == null) ? 0 : outIsFieldwork.hashCode());
		result = prime * result + ((outState == null) ? 0 : outState.hashCode());
		result = prime * result + ((outTime == null) ? 0 : outTime.hashCode());
		result = prime * result + ((out_desc == null) ? 0 : out_desc.hashCode());
		result = prime * result + ((phone == null) ? 0 : phone.hashCode());
		result = prime * result + ((signInState == null) ? 0 : signInState.hashCode());
		result = prime * result + ((signOutState == null) ? 0 : signOutState.hashCode());
		result = prime * result + ((signinFieldworkDesc == null) ? 0 : signinFieldworkDesc.hashCode());
		result = prime * result + ((signoutFieldworkDesc == null) ? 0 : signoutFieldworkDesc.hashCode());
		return result;
	}

	/**
	 * Returns true only when obj has the same runtime class, so a subclass instance never equals
	 * an ExpTreeItem, and every field matches, with two nulls counting as a match. The checks stop
	 * at the first difference.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ExpTreeItem other = (ExpTreeItem) obj;
		if (compositeState == null) {
			if (other.compositeState != null)
				return false;
		} else if (!compositeState.equals(other.compositeState))
			return false;
		if (currentDate == null) {
			if (other.currentDate != null)
				return false;
		} else if (!currentDate.equals(other.currentDate))
			return false;
		if (dayState == null) {
			if (other.dayState != null)
				return false;
		} else if (!dayState.equals(other.dayState))
			return false;
		// id is a primitive, so it is compared with != instead of the null-aware pattern used for
		// the object fields.
		if (id != other.id)
			return false;
		if (inIsFieldwork == null) {
			if (other.inIsFieldwork != null)
				return false;
		} else if (!inIsFieldwork.equals(other.inIsFieldwork))
			return false;
		if (inState == null) {
			if (other.inState != null)
				return false;
		} else if (!inState.equals(other.inState))
			return false;
		if (inTime == null) {
			if (other.inTime != null)
				return false;
		} else if (!inTime.equals(other.inTime))
			return false;
		if (in_desc == null) {
			if (other.in_desc != null)
				return false;
		} else if (!in_desc.equals(other.in_desc))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (outIsFieldwork == null) {
			if (other.outIsFieldwork != null)
				return false;
		} else if (!outIsFieldwork.equals(other.outIsFieldwork))
			return false;
		if (outState == null) {
			if (other.outState != null)
				return false;
		} else if (!outState.equals(other.outState))
			return false;
		if (outTime == null) {
			if (other.outTime != null)
				return false;
		} else if (!outTime.equals(other.outTime))
			return false;
		if (out_desc == null) {
			if (other.out_desc != null)
				return false;
		} else if (!out_desc.equals(other.out_desc))
			return false;
		if (phone == null) {
			if (other.phone != null)
				return false;
		} else if (!phone.equals(other.phone))
			return false;
		if (signInState == null) {
			if (other.signInState != null)
				return false;
		} else if (!signInState.equals(other.signInState))
			return false;
		if (signOutState == null) {
			if (other.signOutState != null)
				return false;
		} else if (!signOutState.equals(other.signOutState))
			return false;
		if (signinFieldworkDesc == null) {
			if (other.signinFieldworkDesc != null)
				return false;
		} else if (!signinFieldworkDesc.equals(other.signinFieldworkDesc))
			return false;
		if (signoutFieldworkDesc == null) {
			if (other.signoutFieldworkDesc != null)
				return false;
		} else if (!signoutFieldworkDesc.equals(other.signoutFieldworkDesc))
			return false;
		return true;
	}

	/**
	 * Lists every field by name, printing unset ones as null.
	 */
	@Override
	public String toString() {
		return "ExpTreeItem [name=" + name + ", phone=" + phone + ", id=" + id + ", inTime=" + inTime + ", outTime="
				+ outTime + ", currentDate=" + currentDate + ", inState=" + inState + ", outState=" + outState
				+ ", dayState=" + dayState + ", compositeState=" + compositeState + ", signInState=" + signInState
				+ ", signOutState=" + signOutState + ", inIsFieldwork=" + inIsFieldwork + ", outIsFieldwork="
				+ outIsFieldwork + ", in_desc=" + in_desc + ", out_desc=" + out_desc + ", signinFieldworkDesc="
				+ signinFieldworkDesc + ", signoutFieldworkDesc=" + signoutFieldworkDesc + "]";
	}

	
	/**
	 * Reverses the natural String order of currentDate, so sorting puts the greater value first.
	 * The comparison goes character by character: "9" sorts ahead of "10" because '9' > '1', so
	 * values need one fixed-width form to sort chronologically. A null currentDate on either item
	 * throws NullPointerException. Items with equal dates compare as 0 even when equals is false,
	 * so a TreeSet or TreeMap keyed on them keeps only one item per date.
	 */
	@Override
	public int compareTo(ExpTreeItem another) {
		 //另一个对象大的话排在前面
		return another.currentDate.compareTo(currentDate);
	}
	
	
}
