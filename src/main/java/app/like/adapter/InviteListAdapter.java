/*
 * Backs a list of invite rows built from string maps. A row view is inflated from a layout looked
 * up by name only when no recycled view is given, then refilled on every bind with the map's logo,
 * title and "comtent" values. Its button gets a new click listener holding this adapter and the
 * row's map. activity and inviteCallback are package-visible so that listener can reach them. The
 * list is held as given, not copied.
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
import com.zalbezo.gp.listener.OnFacebookInviteListener;
import com.zalbezo.tool.MResource;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the invite gift page: logo, title, content and an invite button. The button sends a
 * Facebook game request with the row's "invitelang" text; the result goes to inviteCallback.
 */
public class InviteListAdapter extends BaseAdapter {

	final Activity activity;
	final OnFacebookInviteListener inviteCallback;
	private List<HashMap<String, String>> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public InviteListAdapter(Activity activity, List<HashMap<String, String>> list, ImageLoader imageLoader, DisplayImageOptions options, OnFacebookInviteListener inviteCallback) {
		this.activity = activity;
		this.list = list;
		this.imageLoader = imageLoader;
		this.options = options;
		this.inviteCallback = inviteCallback;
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
		// The position doubles as the id, so ids shift when rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is a recycled row or null; only null triggers inflation, and attachToRoot
		// false leaves adding the row to the list view.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "item_invite_gift"), parent, false);
		}
		// Views are looked up on every bind, since no holder is kept on the row.
		ImageView logo = (ImageView) convertView.findViewById(MResource.getIdByName(activity, "id", "invite_item_logo"));
		TextView title = (TextView) convertView.findViewById(MResource.getIdByName(activity, "id", "invite_item_title"));
		TextView content = (TextView) convertView.findViewById(MResource.getIdByName(activity, "id", "invite_item_content"));
		View inviteButton = convertView.findViewById(MResource.getIdByName(activity, "id", "invite_item_btn"));
		HashMap<String, String> item = list.get(position);
		// A missing key yields null for the logo URI and for the texts, and a TextView shows null
		// text as empty.
		imageLoader.displayImage(item.get("logo"), logo, options);
		title.setText(item.get("title"));
		content.setText(item.get("comtent"));
		// A new listener is set on every bind so a recycled row's button acts on the row now
		// shown, not the one it held before.
		inviteButton.setOnClickListener(new InviteClickListener(this, item));
		return convertView;
	}
}
