/*
 * Builds the face list once from a string array resource, pairing each key with the drawable of
 * the same name, and looks up drawables by key. The list is cached in a static field, and every
 * caller gets the same list instance.
 */
package me.welrotor.movie.model.message;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.app.WelroTorApp;

/**
 * 表情定义<br/>
 * R.array.msg_face_item 按显示顺序列出表情的key，每个key是它的图片资源名
 *
 */
public class FaceModel
{
	private static List<FaceModel> faceDef;

	public String key;
	public int id;

	/** 全部表情，按面板显示顺序 */
	public static synchronized List<FaceModel> getFaceDef() {
		if (faceDef == null) {
			WelroTorApp app = WelroTorApp.getWelroTorApp();
			Resources res = app.getResources();
			List<FaceModel> list = new ArrayList<FaceModel>();
			for (String key : res.getStringArray(R.array.msg_face_item)) {
				FaceModel face = new FaceModel();
				face.key = key;
				// getIdentifier returns 0 when no drawable has this name, so such a face keeps id
				// 0.
				face.id = res.getIdentifier(key, "drawable", app.getPackageName());
				list.add(face);
			}
			faceDef = list;
		}
		return faceDef;
	}

	/** 表情图片，每次返回新的 Drawable；未知的key抛出 Resources.NotFoundException */
	public static Drawable getFaceResIdByKey(String key) {
		int id = 0;
		// There is no break, so if a key appears twice, the last entry's id is used.
		for (FaceModel face : getFaceDef()) {
			if (face.key.equals(key)) {
				id = face.id;
			}
		}
		return WelroTorApp.getWelroTorApp().getResources().getDrawable(id);
	}

	/** 表情的文字描述，即表情的key */
	public static String getFaceDesc(String key) {
		return key;
	}
}
