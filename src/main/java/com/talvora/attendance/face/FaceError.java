/*
 * Checked exception carrying the service's HTTP status and its own error code next to the message;
 * FaceService catches it and passes it back as return value 0.
 */
package com.talvora.attendance.face;

/**
 * 人脸识别服务返回的错误：httpCode 为服务的 HTTP 状态，code 为服务的错误码（如 1503 人员已存在）
 */
public class FaceError extends Exception {

	private static final long serialVersionUID = 1L;
	private final int httpCode;
	private final int code;

	public FaceError(int httpCode, int code, String message) {
		super(message);
		this.httpCode = httpCode;
		this.code = code;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "FaceError{httpCode=" + httpCode + ", code=" + code + ", message=" + getMessage() + "}";
	}
}
