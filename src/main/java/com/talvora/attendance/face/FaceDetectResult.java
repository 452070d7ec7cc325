/*
 * Immutable holder for the face identifier the detection service returned.
 */
package com.talvora.attendance.face;

/**
 * 人脸检测结果：服务为照片中的人脸分配的标识
 */
public class FaceDetectResult {

	private final String faceId;

	public FaceDetectResult(String faceId) {
		this.faceId = faceId;
	}

	public String getFaceId() {
		return faceId;
	}
}
