/*
 * Carries the outcome of a request: a fixed HTTP code, a success flag that stays false until
 * setSuccess is called, the request's own parameters, and the values returned for it. Both lists
 * are created on first add.
 */
package com.talvora.attendance.model;

import java.util.ArrayList;
import java.util.List;

public class ResultParams {

	protected boolean mIsSuccess = false;// 默认请求失败
	protected final int mHttpCode;
	protected int mHashCode;
	protected List<Object> mParams;// 把参加传过来的消息参数也返回
	protected List<Object> mReturnParams;// 返回消息

	public ResultParams(int httpCode) {
		mHttpCode = httpCode;
	}

	public boolean isSuccess() {
		return mIsSuccess;
	}

	public int getHttpCode() {
		return mHttpCode;
	}

	public void setSuccess(boolean bSuccess) {
		mIsSuccess = bSuccess;
	}

	/**
	 * Returns null when nothing was added or idx is past the end. A negative idx passes the size
	 * check and makes get throw IndexOutOfBoundsException; getReturnParamAtIndex follows the same
	 * rules.
	 */
	public Object getParamAtIndex(int idx) {
		if (mParams != null) {
			if (idx < mParams.size()) {
				return mParams.get(idx);
			}
		}
		return null;
	}

	public void addParam(Object param) {
		if (mParams == null) {
			mParams = new ArrayList<Object>();
		}
		mParams.add(param);
	}

	public void addReturnParam(Object param) {
		if (mReturnParams == null) {
			mReturnParams = new ArrayList<Object>();
		}
		mReturnParams.add(param);
	}

	/**
	 * location must lie between 0 and the current size; on a newly created list only 0 is
	 * accepted, and any other value throws.
	 */
	public void addReturnParam(int location, Object param) {
		if (mReturnParams == null) {
			mReturnParams = new ArrayList<Object>();
		}
		mReturnParams.add(location, param);
	}

	public Object getReturnParamAtIndex(int idx) {
		if (mReturnParams != null) {
			if (idx < mReturnParams.size()) {
				return mReturnParams.get(idx);
			}
		}

		return null;
	}

	/**
	 * Returns the first return value that is an instance of clazz, subclasses included. Null
	 * entries never match, and no match gives null.
	 */
	@SuppressWarnings("unchecked")
	public <T> T findReturnParam(Class<T> clazz) {
		if (mReturnParams != null) {
			for (Object value : mReturnParams) {
				if (clazz.isInstance(value)) {
					return (T) value;
				}
			}
		}

		return null;
	}
}
