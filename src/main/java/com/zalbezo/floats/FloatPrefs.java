/*
 * Keeps the floating view's x, y and right-side flag in the private "prefer_floating" preferences
 * file, fetching that file again on every call. Getters fall back to 0 and false before anything
 * is saved. Each setter writes one key, and commit() blocks until it is stored.
 */
package com.zalbezo.floats;

import android.content.Context;
import android.content.SharedPreferences;

public class FloatPrefs {
	private Context context;

	public FloatPrefs(Context context) {
		super();
		this.context = context;
	}

	private SharedPreferences getPrefs() {
		return context.getSharedPreferences("prefer_floating", Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor getEditor() {
		return getPrefs().edit();
	}

	public float getX() {
		return getPrefs().getFloat("float_x", 0);
	}

	public void setX(float x) {
		SharedPreferences.Editor editor = getEditor();
		editor.putFloat("float_x", x);
		editor.commit();
	}

	public float getY() {
		return getPrefs().getFloat("float_y", 0);
	}

	public void setY(float y) {
		SharedPreferences.Editor editor = getEditor();
		editor.putFloat("float_y", y);
		editor.commit();
	}

	public boolean isRight() {
		return getPrefs().getBoolean("is_right", false);
	}

	public void setRight(boolean isRight) {
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean("is_right", isRight);
		editor.commit();
	}
}
