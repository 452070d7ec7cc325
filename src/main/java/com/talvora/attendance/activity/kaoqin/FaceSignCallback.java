/*
 * Same shape as FaceResultListener, under its own package and method name.
 */
package com.talvora.attendance.activity.kaoqin;

/**
 * 人脸打卡成功后收到人脸标识
 */
public interface FaceSignCallback {
	void onFaceSigned(String faceId);
}
