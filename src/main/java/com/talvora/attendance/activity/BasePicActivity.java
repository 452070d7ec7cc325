/*
 * Starts the system camera for a photo or a video and turns the returned results into file paths
 * for subclasses. openCamera records isVideo and isFromCamera, and those fields later steer
 * onActivityResult. Both captures use request 15000: a video is then resolved through the media
 * store, while a photo is rotated from its EXIF angle and either sent to the system crop activity
 * (15001) or compressed and delivered. Results for 15002 and 15003 resolve a video or a file Uri.
 * Subclasses receive the outcomes through the empty hooks onPictureReady, onVideoRecorded and
 * onFileSelected, and cancelled results produce no callback.
 */
package com.talvora.attendance.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.util.FileHelper;
import com.talvora.attendance.util.FilePaths;
import com.talvora.attendance.util.SystemUtils;

import java.io.File;
import java.net.URI;

/**
 * 处理拍照功能的Activity
 */
public class BasePicActivity extends BaseActivity {

    /**
     * Set by openCamera and read when the result arrives; isFromCamera is also passed to
     * processPicture as its crop flag, so a photo taken with it true goes through cropping.
     */
    protected boolean isVideo, isFromCamera;
    /** 是否需要压缩 */
    protected boolean needCompress = true;
    /**
     * Bounds passed to compressBitmapFile whenever needCompress is true.
     */
    protected int maxWidth = 1024;
    protected int maxHeight = 1024;

    /**
     * 打开摄像头拍照或录像
     * @param isVideo
     * @param isFromCamera
     */
    protected void openCamera(boolean isVideo, boolean isFromCamera) {
        this.isVideo = isVideo;
        if (isVideo) {
            startVideoCapture();
        } else {
            // isFromCamera is updated only for photos; a video call leaves the previous value in
            // place.
            this.isFromCamera = isFromCamera;
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 确保存储照片文件的目录存在
                FileHelper.checkOrCreateDirectory(getCameraSavePath());
                //通过设置PutExtra(额外的附加信息)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getCameraSavePath())));
                // 拍照成功,ACTION_IMAGE_CAPTURE 系统常量,作为Intent 的动作传递给系统的相机程序
                startActivityForResult(intent, 15000);
            } catch (Exception e) {
                // Any failure, such as no activity being able to handle the intent, is only
                // logged, so no result and no callback follow.
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始录像
     */
    protected void startVideoCapture() {
        try {
            //进入录制模式
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            //视频质量
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            // Uses the same request code 15000 as photo capture; handleVideoResult tells the two
            // apart by isVideo.
            startActivityForResult(intent, 15000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 写入的循环目录 */
    protected String getCameraSavePath() {
        return FilePaths.getCameraSaveFilePath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed activities stop here.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request codes other than these four are ignored.
        switch (requestCode) {
            case 15000:
                handleVideoResult(data);
                break;
            case 15001:
                handlePictureResult(data);
                break;
            case 15002:
                handleVideoUri(data);
                break;
            case 15003:
                handleFileUri(data);
                break;
        }
    }

    /** 处理视频 */
    protected void handleVideoResult(Intent data) {
        if (isVideo) {
            // When the recorder returns no Uri, the newest entry in the external video store,
            // ordered by DATE_ADDED descending, is taken as the recording.
            if (data.getData() == null) {
                // managedQuery ties the cursor to the activity lifecycle, which is why it is not
                // closed here.
                Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION },
                        null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
                if(cursor != null && cursor.moveToFirst()){
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    onVideoRecorded(path, duration);
                }
            } else {
                handleVideoUri(data);
            }
        } else {
            // The camera wrote the photo to getCameraSavePath itself, so the intent data is not
            // read for photos.
            processPicture(isFromCamera);
        }
    }

    /** 设置裁剪功能 */
    protected void setCropExtras(Intent pCropIntent) {
        pCropIntent.putExtra("crop", "true");
        // With return-data false the cropped image is written to the EXTRA_OUTPUT file, the
        // picture-choose path that handlePictureResult checks.
        pCropIntent.putExtra("return-data", false);
        pCropIntent.putExtra("noFaceDetection", true);
        pCropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FilePaths.getPictureChooseFilePath())));
        //return-data为true时，会直接返回bitmap数据，但是大图裁剪时会出现问题，只能回来一部分，为了避免还是采用裁剪后保存再适应的方法
        pCropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    /** 处理图片数据 */
    protected void processPicture(boolean needCrop) {
        String fileName = getCameraSavePath();  //保存在循环路径下
        // Source and target are the same file, so the photo is rotated in place before any
        // cropping or compressing.
        rotatePictureFile(fileName, fileName);  //根据角度调整图像

        if (needCrop) {    // 如果需要裁剪，现在此处理
            try {
                Intent _CropIntent = new Intent("com.android.camera.action.CROP");
                _CropIntent.setDataAndType(Uri.fromFile(new File(fileName)), "image/*"); //表示你的动作针对的数据是什么
                // The old picture-choose file is removed first so that its existence after the
                // crop shows the crop wrote it.
                FileHelper.deleteFile(FilePaths.getPictureChooseFilePath());
                setCropExtras(_CropIntent);
                startActivityForResult(_CropIntent, 15001);
            } catch (Exception e) {
                e.printStackTrace();
                // If the crop intent cannot be started, the photo takes the non-crop branch and is
                // compressed and delivered uncropped.
                processPicture(false);
            }
        } else {
            //压缩图片
            if (needCompress) {
                SystemUtils.compressBitmapFile(fileName, fileName, maxWidth, maxHeight);
            }
            // The camera path has no display name, so the second argument is null.
            onPictureReady(fileName, null);
        }
    }

    /** 获取到图片 */
    protected void onPictureReady(String filePath, String fileName) {

    }

    /** 如果有需要，旋转图片，保存到目标路径 */
    protected void rotatePictureFile(String sourceFilePath, String targetFilePath) {
        rotateAndSave(-1, sourceFilePath, targetFilePath);
    }

    /** 如果有需要，旋转图片，保存到目标路径；角度为-1时从图片的Exif信息中读取 */
    protected void rotateAndSave(int pAngle, String sourceFilePath, String targetFilePath) {
        // -1 asks for the angle from the EXIF data; any other value is used as given.
        pAngle = pAngle == -1
                ? SystemUtils.getPictureExifRotateAngle(sourceFilePath) : pAngle;
        // An angle of 0 writes nothing, so when source and target differ the target is left as it
        // was.
        if (pAngle == 0) {
            return;
        }

        // Decoding is sampled down to MyApplication.getMaxPictureSize in both dimensions to bound
        // memory before the rotated copy is made.
        Bitmap _Bitmap = SystemUtils.decodeSampledBitmapFromFilePath(
                sourceFilePath, MyApplication.getMaxPictureSize(), MyApplication.getMaxPictureSize());
        if (_Bitmap != null) {
            Matrix m = new Matrix();
            m.preRotate(pAngle);
            // createBitmap with the rotation matrix and filtering builds a new bitmap; for 90 or
            // 270 degrees its width and height are swapped.
            _Bitmap = Bitmap.createBitmap(_Bitmap, 0, 0, _Bitmap.getWidth(),
                    _Bitmap.getHeight(), m, true);

            FileHelper.saveBitmapToFile(targetFilePath, _Bitmap);
        } else {
            // If decoding fails, the file is copied between the two paths instead of being
            // rotated.
            FileHelper.copyFile(targetFilePath, sourceFilePath);
        }
    }

    protected void handleVideoUri(Intent data) {
        try {
            // Reads the duration and file path of the row the returned Uri points to; a null Uri
            // or a failed query ends in the catch with no callback.
            Cursor cursor = managedQuery(data.getData(), null, null, null, null);
            if(cursor != null && cursor.moveToFirst()){
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                onVideoRecorded(path, duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void handlePictureResult(Intent data) {
        // Every branch below reads the result intent, so with null data nothing is delivered.
        if (data != null) {
            if (isFromCamera) {
                //通过拍照获取图片,已经保存在路径当中
                if (new File(FilePaths.getPictureChooseFilePath()).exists()) {
                    onPictureReady(FilePaths.getPictureChooseFilePath(), null);
                } else {
                    // 通过相机保存
                    Parcelable _Bundle = data.getParcelableExtra("data");
                    if (_Bundle != null && _Bundle instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap)_Bundle;
                        FileHelper.saveBitmapToFile(FilePaths.getPictureChooseFilePath(), bitmap);
                        onPictureReady(FilePaths.getPictureChooseFilePath(), null);
                    }
                }
            } else {
                //通过选择图片获取路径，内存保存在sd卡
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    // For a gallery pick, the display name becomes onPictureReady's second
                    // argument and the DATA column gives the file's path.
                    Cursor cursor = managedQuery(selectedImage, new String[] {
                            MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.Media.DATA }, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        // With needCompress the delivered path is the picture-choose path, filled
                        // by compressing from the gallery file; otherwise the gallery path itself
                        // is delivered.
                        if (needCompress) {
                            //压缩到新的路径
                            SystemUtils.compressBitmapFile(FilePaths.getPictureChooseFilePath(), cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)), maxWidth, maxHeight);
                            onPictureReady(FilePaths.getPictureChooseFilePath(), fileName);
                        } else {
                            onPictureReady(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)), fileName);
                        }
                    }
                } else {
                    // Without a Uri the handling matches the camera branch, except that a file
                    // already at the picture-choose path is compressed in place first.
                    if (new File(FilePaths.getPictureChooseFilePath()).exists()) {
                        if (needCompress) {
                            SystemUtils.compressBitmapFile(FilePaths.getPictureChooseFilePath(), FilePaths.getPictureChooseFilePath(), maxWidth, maxHeight);
                        }
                        onPictureReady(FilePaths.getPictureChooseFilePath(), null);
                    } else {
                        // 通过相机保存
                        Parcelable _Bundle = data.getParcelableExtra("data");
                        if (_Bundle != null && _Bundle instanceof Bitmap) {
                            Bitmap bitmap = (Bitmap)_Bundle;
                            FileHelper.saveBitmapToFile(FilePaths.getPictureChooseFilePath(), bitmap);
                            onPictureReady(FilePaths.getPictureChooseFilePath(), null);
                        }
                    }
                }
            }
        }
    }

    /** 获取到文件回调 */
    protected void onFileSelected(String filePath) {
    }

    /** 处理文件回调 */
    protected void handleFileUri(Intent data) {
        try {
            Uri uri = data.getData();
            if (uri != null) {
                String filePath = null;
                // content类型Uri
                if (android.content.ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                    // A content Uri is resolved to a file path through the DATA column; an empty
                    // cursor returns without a callback.
                    Cursor cursor = managedQuery(uri, new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null);
                    if (cursor == null || !cursor.moveToFirst()) {
                        return;
                    }
                    filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                } else {
                    // Other schemes go through java.net.URI and File, which accept only file Uris;
                    // anything else throws and is logged by the catch.
                    filePath = new File(URI.create(uri.toString())).getAbsolutePath();
                }
                // Null or empty paths are not passed to onFileSelected.
                if (!TextUtils.isEmpty(filePath)) {
                    onFileSelected(filePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**录像回调 */
    protected void onVideoRecorded(String videoPath, long duration) {

    }
}
