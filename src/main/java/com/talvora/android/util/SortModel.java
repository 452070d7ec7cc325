/*
 * Contact entry prepared for sorted lists, adding an id, pinyin tokens and the index letter shown
 * for its group.
 */
package com.talvora.android.util;

import java.io.Serializable;

/*
 * SortModel为要排序的员工model类，这里仅仅只是为了排序需要,这里默认继承Contact
 */
public class SortModel extends Contact implements Serializable {

	private static final long serialVersionUID = 4113208489225931448L;

    private String id;
	/**
	 * Allocated per instance, so tokens are never null unless reassigned.
	 */
	public  SortToken sortToken=new SortToken();  // 汉字和拼音的对象
    public  String  sortLetters;// 显示数据拼音的首字母
    
    public SortModel(String name,String number,String sortKey){
        super(name, number, sortKey);
    }

    /**
     * Only this constructor sets the id; the other leaves it null.
     */
    public SortModel(String id,String name,String number,String sortKey){
        super(name, number, sortKey);
        this.id = id;
    }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
