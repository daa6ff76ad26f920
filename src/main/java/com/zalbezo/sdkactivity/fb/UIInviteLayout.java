/*
 * Builds the invite page from the like page's layout, then asks the invite endpoint for the list
 * while a spinner shows. parseInviteResponse turns the JSON answer into messages for
 * InviteHandler, which fills the list, shows a toast or, on msgReportInvite, posts the recipients
 * and waits for a new list. Each answer also overwrites explain, the text that the direction
 * button opens in ExplainDialog. serverId, roleId, uid and contentText are sent unchanged with
 * every post, so the first fetch and every report carry the same ids.
 */
package com.zalbezo.sdkactivity.fb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.like.adapter.InviteListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Third page of the gift dialog: loads the invite gifts for one user, server and role into a list
 * whose rows send a Facebook game request; the recipients of a sent request are reported to the
 * same endpoint, which answers with the list again. It uses the like page's layout.
 */
public class UIInviteLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * These are compile-time constants, so they can serve as case labels in InviteHandler;
	 * msgReportInvite has package access so that FacebookInviteCallback can send it.
	 */
	private final int msgShowList = 1;
	private final int msgToast = 2;
	/** Sent by FacebookInviteCallback with the recipients ("a|b") as obj. */
	final int msgReportInvite = 111;

	Activity activity;
	InviteHandler handler;
	private ProgressWheel progressWheel;
	private ListView listView;
	/**
	 * Server text for the direction button, replaced by each parsed answer; it is empty when the
	 * answer has no Explain field, because optString returns an empty string.
	 */
	private String explain;

	private String serverId;
	private String roleId;
	private String uid;
	private String contentText;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;

	/**
	 * The inflation constructor leaves activity, handler and the child views unset and starts no
	 * request.
	 */
	public UIInviteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIInviteLayout(Activity activity, String serverId, String roleId, String uid, String contentText, int width) {
		super(activity);
		this.activity = activity;
		this.serverId = serverId;
		this.roleId = roleId;
		this.uid = uid;
		this.contentText = contentText;
		// The handler must exist before the first request, since parseInviteResponse posts to it;
		// a Handler made this way runs its messages on the looper of the thread that builds the
		// view.
		handler = new InviteHandler();
		initViews();
		imageLoader = ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();
		// The spinner comes first, then the fetch; a null recipients argument sends no "to" field,
		// so the server only returns the list.
		showProgress();
		sendInviteRecord(null);
	}

	private void initViews() {
		addView(activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "layout_like_gift"), null), new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		progressWheel = (ProgressWheel) findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
		listView = (ListView) findViewById(MResource.getIdByName(activity, "id", "like_listview"));
		((RelativeLayout) findViewById(MResource.getIdByName(activity, "id", "layout_list"))).setBackgroundColor(Color.parseColor("#FDF7EB"));
		// The like page's button has no use here.
		findViewById(MResource.getIdByName(activity, "id", "like_view")).setVisibility(View.GONE);
		TextView directionButton = (TextView) findViewById(MResource.getIdByName(activity, "id", "img_activite_direction"));
		directionButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(activity, "id", "img_activite_direction")) {
			new ExplainDialog(activity, explain);
		}
	}

	/**
	 * Without recipients only the list is fetched; with them the sent invite is reported as well.
	 */
	private void sendInviteRecord(String recipients) {
		// EyouHttpUtil.post drops entries whose value is null, so a null uid, serverId or roleId
		// is left out of the form rather than sent empty.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Client_id", SdkConfig.getInstance(activity).gameId);
		params.put("Client_secret", SdkConfig.getInstance(activity).clientSecret);
		if (recipients != null) {
			params.put("to", recipients);
		}
		params.put("uid", uid);
		params.put("serverid", serverId);
		params.put("roleid", roleId);
		params.put("Ctext", contentText);
		EyouHttpUtil.post(SdkConfig.getInstance(activity).getBaseUrl() + SdkConfig.getInstance(activity).fbInvitePath, params, new InviteResponseCallback(this));
	}

	/**
	 * Status "0" shows the Code as a toast; "2" carries the invite list in Data. Anything else, or
	 * a body that is not JSON, only stops the spinner.
	 */
	final void parseInviteResponse(String response) {
		LogUtil.d("facebook invite response:" + response);
		try {
			JSONObject responseObject = new JSONObject(response);
			String status = responseObject.optString("Status");
			explain = responseObject.optString("Explain");
			// For status "0" the Code text goes to the handler, which toasts it only when it is
			// not empty and then stops the spinner.
			if ("0".equals(status)) {
				Message message = handler.obtainMessage(msgToast, responseObject.optString("Code"));
				handler.sendMessage(message);
				return;
			} else if ("2".equals(status)) {
				List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				JSONArray dataArray = responseObject.optJSONArray("Data");
				// A missing Data array leaves the list empty, so an empty adapter is still set and
				// the spinner stops; for example, {"Status":"2"} shows an empty list.
				for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
					JSONObject inviteObject = dataArray.optJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// Each row keeps five server fields as strings, and optString fills any field
					// the entry lacks with an empty string.
					map.put("id", inviteObject.optString("id"));
					map.put("title", inviteObject.optString("title"));
					map.put("logo", inviteObject.optString("logo"));
					map.put("comtent", inviteObject.optString("comtent"));
					map.put("invitelang", inviteObject.optString("invitelang"));
					list.add(map);
				}
				handler.sendMessage(handler.obtainMessage(msgShowList, list));
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This line is reached for any other status and for a body that is not JSON; no message is
		// sent, so the spinner is stopped here directly.
		hideProgress();
	}

	class InviteHandler extends Handler {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case msgShowList:
					// The adapter gets a FacebookInviteCallback, which reports sent requests back
					// through msgReportInvite.
					listView.setAdapter(new InviteListAdapter(activity, (List<HashMap<String, String>>) msg.obj, imageLoader, imageOptions, new FacebookInviteCallback(UIInviteLayout.this)));
					hideProgress();
					break;
				case msgToast:
					if (!TextUtils.isEmpty((String) msg.obj)) {
						Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
					}
					hideProgress();
					break;
				// For a sent invite the spinner shows again, and the report's answer replaces the
				// list through the same parse path.
				case msgReportInvite:
					showProgress();
					sendInviteRecord((String) msg.obj);
					break;
			}
		}
	}

	/**
	 * The spinner is shown with every request and hidden by every outcome of parseInviteResponse.
	 */
	final void showProgress() {
		progressWheel.setVisibility(View.VISIBLE);
		progressWheel.spin();
	}

	final void hideProgress() {
		progressWheel.stopSpinning();
		progressWheel.setVisibility(View.GONE);
	}
}
