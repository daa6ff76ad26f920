/*
 * Subclasses put their click work in onDebouncedClick; each instance keeps its own time of the
 * last accepted click.
 */
package com.zalbezo.floats;

import android.view.View;

import java.util.Calendar;

// passes on at most one click per second
public abstract class DebouncedClickListener implements View.OnClickListener {
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
		// The test is strictly greater, so a click exactly 1000 ms after the last accepted one is
		// dropped.
		if (currentTimeMillis - lastClickTime > 1000) {
			lastClickTime = currentTimeMillis;
			onDebouncedClick(v);
		}
	}

	public abstract void onDebouncedClick(View v);
}
