/*
 * One-method callback; the face identifier arrives as a plain String.
 */
package com.talvora.attendance.activity.camera;

/**
 * 人脸打卡成功后收到人脸标识
 */
public interface FaceResultListener {
    void onFaceResult(String faceId);
}
