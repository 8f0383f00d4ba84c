/*
 * Image span that draws the face drawable for a key as a square and keeps the key for later
 * lookup.
 */
package me.welrotor.movie.model.message;

import android.text.style.ImageSpan;

/**
 * 表情SPAN
 *
 */
public class FaceSpan extends ImageSpan
{
	private String faceKey;

	public FaceSpan(String key, int size) {
		super(FaceModel.getFaceResIdByKey(key));

		// Enlarged by a quarter and truncated, e.g. 20 becomes 25.
		size = (int)(size*1.25);
		getDrawable().setBounds(0, 0, size, size);
		faceKey = key;
	}

	public String getFaceKey() {
		return faceKey;
	}
}
