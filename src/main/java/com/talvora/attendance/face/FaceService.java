/*
 * Runs face-recognition calls against FaceServer one at a time on a background daemon thread and
 * hands each result to the main thread. Every public request registers its listener under its
 * request code, records its inputs as params, and queues a Call through send; deliver then checks
 * the shared listener table and the generation counter before invoking the listener. Both pieces
 * of static state are only touched under the FaceService class lock, so register, unregister,
 * cancelAll and the check in deliver never interleave. A listener hears a result only if it is
 * still registered for that code and no cancelAll happened since the request was sent.
 */
package com.talvora.attendance.face;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.http.BaseAsyncHttpClient.HttpEndListener;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 人脸识别服务的客户端：请求在后台线程发给服务，结果回到主线程，交给发出请求的监听者（unregister 后不再交给它）。
 * 参数按调用顺序放进 ResultParams 的 params；失败时返回值 0 为 FaceError。
 */
public class FaceService {

	private static final String TAG = "FaceService";
	private static FaceService instance;
	/**
	 * Maps a request code to its listeners; the list for a code is created on first register and
	 * stays, possibly empty, after unregister.
	 */
	private static final SparseArray<List<HttpEndListener>> listeners = new SparseArray<List<HttpEndListener>>();
	// cancelAll 之后，之前发出的请求的结果不再分发
	private static int generation = 0;

	/**
	 * One daemon worker runs the calls one at a time in submission order and does not keep the
	 * process alive.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});
	/**
	 * Results are posted here so listeners always run on the main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final FaceServer server = new FaceServer();

	public static synchronized FaceService getInstance() {
		if (instance == null) {
			instance = new FaceService();
		}
		return instance;
	}

	private static synchronized void register(int code, HttpEndListener listener) {
		// A null listener is never stored, so deliver later finds nothing to call for it.
		if (listener == null) {
			return;
		}
		List<HttpEndListener> list = listeners.get(code);
		if (list == null) {
			list = new ArrayList<HttpEndListener>();
			listeners.put(code, list);
		}
		// Registering the same listener twice for a code keeps one entry, so it is called once per
		// result.
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public static synchronized void unregister(int code, HttpEndListener listener) {
		List<HttpEndListener> list = listeners.get(code);
		if (list != null) {
			list.remove(listener);
		}
	}

	/** 丢弃所有未返回的请求结果 */
	public static synchronized void cancelAll(String tag) {
		MyLog.v(TAG, "cancelAll: " + tag);
		// Requests already sent keep their old generation number, so deliver drops their results.
		generation++;
	}

	/** 结果只交给发出请求、且仍登记着该请求码的监听者 */
	private void deliver(final int code, final ResultParams params, final HttpEndListener listener, final int sentIn) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (FaceService.class) {
					List<HttpEndListener> list = listeners.get(code);
					// sentIn is compared on the main thread when the result arrives; e.g. a
					// request sent in generation 3 sees 4 after one cancelAll and is dropped.
					if (sentIn != generation || list == null || !list.contains(listener)) {
						return;
					}
				}
				// The callback runs after the lock is released, so slow listener code does not
				// block send or cancelAll on other threads.
				listener.onHttpResult(code, params);
			}
		});
	}

	/** 一次服务调用：在后台线程执行，把结果填进 params */
	private interface Call {
		void run(ResultParams params) throws FaceError;
	}

	private int currentGeneration() {
		synchronized (FaceService.class) {
			return generation;
		}
	}

	private void send(final int code, final ResultParams params, final HttpEndListener listener, final Call call) {
		register(code, listener);
		// Read before queueing, so a cancelAll between sending and finishing discards this result.
		final int sentIn = currentGeneration();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					call.run(params);
					// success is set only after the whole call returns; a FaceError anywhere in it
					// leaves success false with the error at return index 0.
					params.setSuccess(true);
				} catch (FaceError e) {
					MyLog.w(TAG, code + " " + e);
					params.setSuccess(false);
					params.addReturnParam(0, e);
				}
				deliver(code, params, listener, sentIn);
			}
		});
	}

	/**
	 * 去掉照片底部 height 以下的部分（预览上被底栏遮住的区域）；recycleSource 为 true 时回收原图
	 */
	public Bitmap cropBitmap(Bitmap bitmap, int height, boolean recycleSource) {
		// height is the number of rows kept from the top; 0 or less gives null, and a height at or
		// above the bitmap's own returns the same bitmap, which is not recycled.
		if (bitmap == null || height <= 0) {
			return null;
		}
		if (height >= bitmap.getHeight()) {
			return bitmap;
		}
		// e.g. a 1080x1920 photo with height 1700 becomes 1080x1700, dropping the bottom 220 rows.
		Bitmap cropped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), height);
		if (recycleSource && cropped != bitmap) {
			bitmap.recycle();
		}
		return cropped;
	}

	/**
	 * 检测人脸：照片压成 JPEG 上传（UPLOAD_PROGRESS 报上传的字节数），结果 1 为 FaceDetectResult，
	 * 没有人脸时为 null。returnLandmark：是否要人脸关键点，这里的服务不提供
	 */
	public void detectFace(Bitmap bitmap, boolean returnLandmark, HttpEndListener listener) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// bitmap must be non-null; it is compressed to JPEG quality 90 once, on the calling
		// thread, and only these bytes go to the server.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		final byte[] jpeg = out.toByteArray();
		register(RequestCodes.UPLOAD_PROGRESS, listener);
		ResultParams progress = new ResultParams(RequestCodes.UPLOAD_PROGRESS);
		progress.setSuccess(true);
		progress.addReturnParam(jpeg.length);
		// The progress result is posted before detection is queued and reports the whole JPEG size
		// in one step.
		deliver(RequestCodes.UPLOAD_PROGRESS, progress, listener, currentGeneration());

		ResultParams params = new ResultParams(RequestCodes.DETECT_FACE);
		params.addParam(bitmap);
		params.addParam(returnLandmark);
		send(RequestCodes.DETECT_FACE, params, listener, new Call() {
			@Override
			public void run(ResultParams params) throws FaceError {
				String faceId = server.detect(jpeg);
				// Return 0 is 1 when a face was found and 0 when not, so listeners can branch
				// before reading return 1.
				params.addReturnParam(faceId == null ? 0 : 1);
				params.addReturnParam(faceId == null ? null : new FaceDetectResult(faceId));
			}
		});
	}

	/** 比对人脸与人员：结果 0 是否本人（Boolean），1 可信度（String，人员没有人脸时为 "0.0"） */
	public void verifyFace(final String personName, final String faceId, HttpEndListener listener) {
		ResultParams params = new ResultParams(RequestCodes.VERIFY_FACE);
		params.addParam(personName);
		params.addParam(faceId);
		send(RequestCodes.VERIFY_FACE, params, listener, new Call() {
			@Override
			public void run(ResultParams params) throws FaceError {
				float confidence = server.verify(personName, faceId);
				params.addReturnParam(confidence >= FaceServer.MATCH_THRESHOLD);
				// Locale.US keeps a dot as decimal mark; e.g. 0.8734 gives "0.87", while a
				// confidence of 0 or below gives "0.0".
				params.addReturnParam(confidence <= 0 ? "0.0" : String.format(java.util.Locale.US, "%.2f", confidence));
			}
		});
	}

	/** 查询人员：结果 0 人员名，1 所在组，2 人脸标识（JSONArray） */
	public void queryPerson(final String personName, HttpEndListener listener) {
		ResultParams params = new ResultParams(RequestCodes.QUERY_PERSON);
		params.addParam(personName);
		send(RequestCodes.QUERY_PERSON, params, listener, new Call() {
			@Override
			public void run(ResultParams params) throws FaceError {
				String group = server.getGroup(personName);
				params.addReturnParam(personName);
				params.addReturnParam(group);
				params.addReturnParam(server.getFaces(personName));
			}
		});
	}

	/** 删除人员的所有人脸 */
	public void removeFaces(final String personName, HttpEndListener listener) {
		ResultParams params = new ResultParams(RequestCodes.REMOVE_FACES);
		params.addParam(personName);
		send(RequestCodes.REMOVE_FACES, params, listener, new Call() {
			@Override
			public void run(ResultParams params) throws FaceError {
				server.removeFaces(personName);
				params.addReturnParam(true);
			}
		});
	}

	/** 在组里建人员（personName 为空时由服务起名）：结果 1 为人员名；已存在时错误码 1503 */
	public void createPerson(final String personName, final String groupName, final String[] faceIds,
			HttpEndListener listener) {
		ResultParams params = new ResultParams(RequestCodes.CREATE_PERSON);
		params.addParam(personName);
		params.addParam(groupName);
		params.addParam(faceIds);
		send(RequestCodes.CREATE_PERSON, params, listener, new Call() {
			@Override
			public void run(ResultParams params) throws FaceError {
				String created = server.createPerson(personName, groupName, faceIds);
				params.addReturnParam(true);
				params.addReturnParam(created);
			}
		});
	}

	/** 给人员加人脸：结果 0 是否成功，1 加上的人脸数 */
	public void addFaces(final String personName, final String[] faceIds, HttpEndListener listener) {
		ResultParams params = new ResultParams(RequestCodes.ADD_FACE);
		params.addParam(personName);
		params.addParam(faceIds);
		send(RequestCodes.ADD_FACE, params, listener, new Call() {
			@Override
			public void run(ResultParams params) throws FaceError {
				int added = server.addFaces(personName, faceIds);
				params.addReturnParam(added > 0);
				params.addReturnParam(added);
			}
		});
	}
}
