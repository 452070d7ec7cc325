// Stand-in for the remote face recognition service that the app's client (FaceService) calls: the
// service can't be had. It keeps persons, groups and faces in memory for the process and works from
// the pixels it is sent: a face is a 16x16 grey signature of the photo (a photo of one flat colour
// holds no face), its id is the signature's hash, and a verification is the normalised correlation
// of the signature with the person's registered faces.
package com.talvora.attendance.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceServer {

	/** 可信度不低于此值算本人 */
	public static final float MATCH_THRESHOLD = 0.8f;
	private static final int SIZE = 16;
	// 灰度标准差低于此值视为没有人脸（纯色照片）
	private static final double MIN_DEVIATION = 4;

	private static final Map<String, float[]> faces = new HashMap<String, float[]>();
	private static final Map<String, String> groups = new HashMap<String, String>();
	private static final Map<String, List<String>> personFaces = new HashMap<String, List<String>>();
	private static int personCount = 0;

	/** 人脸标识，照片中没有人脸时为 null */
	public String detect(byte[] jpeg) throws FaceError {
		Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		if (photo == null) {
			throw new FaceError(400, 1000, "image can't be decoded");
		}
		Bitmap small = Bitmap.createScaledBitmap(photo, SIZE, SIZE, true);
		float[] grey = new float[SIZE * SIZE];
		double mean = 0;
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				int c = small.getPixel(x, y);
				grey[y * SIZE + x] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000f;
				mean += grey[y * SIZE + x];
			}
		}
		mean /= grey.length;
		double norm = 0;
		for (int i = 0; i < grey.length; i++) {
			grey[i] -= mean;
			norm += grey[i] * grey[i];
		}
		if (Math.sqrt(norm / grey.length) < MIN_DEVIATION) {
			return null;
		}
		norm = Math.sqrt(norm);
		for (int i = 0; i < grey.length; i++) {
			grey[i] /= norm;
		}
		int h = 17;
		for (float g : grey) {
			h = h * 31 + Math.round(g * 64);
		}
		String faceId = "face" + Integer.toHexString(h);
		synchronized (faces) {
			faces.put(faceId, grey);
		}
		return faceId;
	}

	/** 人脸与人员已登记人脸的最高相关度（0..1），人员没有人脸时为 0 */
	public float verify(String person, String faceId) throws FaceError {
		synchronized (faces) {
			List<String> registered = facesOf(person);
			float[] face = faces.get(faceId);
			if (face == null) {
				throw new FaceError(400, 1400, "face not found: " + faceId);
			}
			float best = 0;
			for (String id : registered) {
				float[] other = faces.get(id);
				float corr = 0;
				for (int i = 0; i < face.length; i++) {
					corr += face[i] * other[i];
				}
				best = Math.max(best, corr);
			}
			return best;
		}
	}

	public String getGroup(String person) throws FaceError {
		synchronized (faces) {
			facesOf(person);
			return groups.get(person);
		}
	}

	public JSONArray getFaces(String person) throws FaceError {
		synchronized (faces) {
			return new JSONArray(facesOf(person));
		}
	}

	public void removeFaces(String person) throws FaceError {
		synchronized (faces) {
			facesOf(person).clear();
		}
	}

	/** 建人员，返回人员名；没给名字时起一个 */
	public String createPerson(String person, String group, String[] faceIds) throws FaceError {
		synchronized (faces) {
			if (person == null || person.length() == 0) {
				personCount++;
				person = "person" + personCount;
			}
			if (personFaces.containsKey(person)) {
				throw new FaceError(400, 1503, "person exists: " + person);
			}
			personFaces.put(person, new ArrayList<String>());
			groups.put(person, group);
			if (faceIds != null) {
				addFaces(person, faceIds);
			}
			return person;
		}
	}

	/** 加上服务认识、且人员还没有的人脸，返回加上的数目 */
	public int addFaces(String person, String[] faceIds) throws FaceError {
		synchronized (faces) {
			List<String> registered = facesOf(person);
			int added = 0;
			for (String id : faceIds) {
				if (faces.containsKey(id) && !registered.contains(id)) {
					registered.add(id);
					added++;
				}
			}
			return added;
		}
	}

	private List<String> facesOf(String person) throws FaceError {
		List<String> list = person == null ? null : personFaces.get(person);
		if (list == null) {
			throw new FaceError(441, 1401, "person not found: " + person);
		}
		return list;
	}
}
