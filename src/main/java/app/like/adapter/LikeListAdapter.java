/*
 * Backs the like gift list from maps with Object values. A row is inflated from the like layout
 * only when no recycled view is given. Its logo is then loaded through the image loader with the
 * given options, and its three text fields are set from the map. Values are cast to String, so a
 * non-String value under one of these keys throws ClassCastException at bind time. Rows get no
 * click handling here.
 */
package app.like.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalbezo.tool.MResource;

import java.util.List;
import java.util.Map;

/**
 * Rows of the like gift page: the gift's logo (loaded by the image loader), title, content and
 * completion text, as the server sent them.
 */
public class LikeListAdapter extends BaseAdapter {

	private Activity activity;
	private List<Map<String, Object>> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public LikeListAdapter(Activity activity, List<Map<String, Object>> list, ImageLoader imageLoader, DisplayImageOptions options) {
		this.activity = activity;
		this.list = list;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows skip inflation; every field is rewritten below, so no value from the row's
		// previous item survives.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "item_like_gift"), parent, false);
		}
		ImageView logo = (ImageView) convertView.findViewById(MResource.getIdByName(activity, "id", "like_item_logo"));
		TextView title = (TextView) convertView.findViewById(MResource.getIdByName(activity, "id", "like_item_title"));
		TextView content = (TextView) convertView.findViewById(MResource.getIdByName(activity, "id", "like_item_content"));
		TextView complete = (TextView) convertView.findViewById(MResource.getIdByName(activity, "id", "like_item_complete"));
		Map<String, Object> item = list.get(position);
		// The image loader fills the view asynchronously; a recycled row is given the new URI on
		// each bind.
		imageLoader.displayImage((String) item.get("logo"), logo, options);
		title.setText((String) item.get("title"));
		// "comtent" is the key UILikeLayout fills from the server's field of that name.
		content.setText((String) item.get("comtent"));
		// A missing key gives null, which the TextView shows as empty text.
		complete.setText((String) item.get("complete"));
		return convertView;
	}
}
