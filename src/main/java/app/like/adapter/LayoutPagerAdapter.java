/*
 * Pages a ViewPager through a list of prebuilt LinearLayouts. instantiateItem attaches the layout
 * at a position and returns that view as the page's key, and destroyItem detaches it, so the same
 * layouts are reused rather than rebuilt.
 */
package app.like.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class LayoutPagerAdapter extends PagerAdapter {

	private ArrayList<LinearLayout> layouts = new ArrayList<LinearLayout>();

	/**
	 * The activity argument is not stored; pages come only from addLayout.
	 */
	public LayoutPagerAdapter(Activity activity) {

	}

	public void addLayout(LinearLayout layout) {
		layouts.add(layout);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);
	}

	@Override
	public int getCount() {
		return layouts.size();
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public Object instantiateItem(View container, int position) {
		LinearLayout layout = layouts.get(position);
		((ViewPager) container).addView(layout);
		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the layout view itself as the page key.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
