/*
 * Builds a LinearLayout holding a progress wheel, a list, a like view and an explain button, and
 * fills it from a server response. The constructor inflates the views, prepares image loading and
 * posts the request. parseLikeResponse reads the response text, keeps the explain text and like
 * link, and sends messages to LikeHandler. The handler makes the like view visible, then either
 * shows the server's Code as a toast (Status 0) or fills the ListView through LikeListAdapter
 * (Status 2), hiding the progress wheel in both cases. The wheel appears only after a short delay,
 * and hideProgress cancels a show that is still pending.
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
import com.zalbezo.tool.MResource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.like.adapter.LikeListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UILikeLayout extends LinearLayout implements View.OnClickListener {

    Activity activity;

    private ProgressWheel progressWheel;
    private RelativeLayout layoutList;
    private ListView listView;
    private TextView likeView;
    private LikeHandler handler;
    private TextView directionButton;
    private String explain;

    String likeLink;
    /**
     * 图片加载工具
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    private String serverId;
    private String roleId;
    private String userId;
    private int width;
    private String content;

    /**
     * Message codes for LikeHandler; the handler also treats code 200 as a request to show the
     * progress wheel.
     */
    private final int messageShowList = 1;
    private final int messageShowToast = 2;
    private final int messageShowLikeView = 3;
    /**
     * One shared instance, so hideProgress can remove the same Runnable that initViews posted.
     */
    private final Runnable showProgressTask = new ShowProgressTask(this);


    /**
     * The handler is created here, before any request is sent, so parseLikeResponse always has a
     * handler to post to.
     */
    private void initViews() {
        handler = new LikeHandler();
        addView(activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "layout_like_gift"), null), new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        progressWheel = (ProgressWheel) findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
        layoutList = (RelativeLayout) findViewById(MResource.getIdByName(activity, "id", "layout_list"));
        listView = (ListView) findViewById(MResource.getIdByName(activity, "id", "like_listview"));
        directionButton = (TextView) findViewById(MResource.getIdByName(activity, "id", "img_activite_direction"));
        layoutList.setBackgroundColor(Color.parseColor("#FDF7EB"));
        likeView = (TextView) findViewById(MResource.getIdByName(activity, "id", "like_view"));
        // The first progress display is posted after a 50 ms delay; hideProgress cancels it.
        progressWheel.postDelayed(showProgressTask, 50);
        likeView.setOnClickListener(new LikeClickListener(this));
        directionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the direction button is handled; ExplainDialog receives explain, which stays null
        // until a response has been parsed.
        if (v.getId() == MResource.getIdByName(activity, "id", "img_activite_direction")) {
            new ExplainDialog(activity, explain);
        }
    }

    /**
     * Order matters: initViews creates the views and handler, and initImageLoader sets
     * imageOptions, before requestLikeData starts, so LikeHandler can build the adapter once the
     * response arrives.
     */
    public UILikeLayout(Activity activity, String serverId, String roleId, String userId, String content, int width) {
        super(activity);
        this.activity = activity;
        this.serverId = serverId;
        this.roleId = roleId;
        this.userId = userId;
        this.width = width;
        this.content = content;
        initViews();
        initImageLoader();
        requestLikeData();
    }

    /**
     * This constructor sets no fields, so such an instance has no views, handler or request.
     */
    public UILikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .build();
    }

    /**
     * 获取赠送礼包数据
     */
    private void requestLikeData() {
        // Parameters combine the game id and client secret from SdkConfig with the ids and text
        // passed to the constructor.
        Map map = new HashMap();
        map.put("Client_id", SdkConfig.getInstance(activity).gameId);
        map.put("Client_secret", SdkConfig.getInstance(activity).clientSecret);
        map.put("uid", userId);

        map.put("serverid", serverId);
        map.put("roleid", roleId);
        map.put("Ctext", content);
        // The URL is SdkConfig's base URL with fbLikePath appended.
        EyouHttpUtil.post(SdkConfig.getInstance(activity).getBaseUrl()+ SdkConfig.getInstance(activity).fbLikePath, map, new LikeResponseCallback(this));
    }

    /**
     * 解析数据
     */
    final void parseLikeResponse(String response) {
        // A null or empty response only hides the progress wheel; no toast is shown.
        if (TextUtils.isEmpty(response)) {
            hideProgress();
            return;

        }
        try {
            JSONObject responseObject = new JSONObject(response);
            // optString returns an empty string for missing keys, so absent fields do not throw
            // here.
            String status = responseObject.optString("Status");
            String code = responseObject.optString("Code");
            String invite = responseObject.optString("Invite");
            String share = responseObject.optString("Share");
            explain = responseObject.optString("Explain");
            likeLink = responseObject.optString("Likelink");
            // The like view is shown for every response that parses, before Status is checked.
            handler.sendEmptyMessage(messageShowLikeView);
            // For a Status other than 0 or 2, no further message is sent and hideProgress is not
            // called here.
            if ("0".equals(status)) {
                Message message = handler.obtainMessage();
                message.obj = code;
                message.what = messageShowToast;
                handler.sendMessage(message);
            } else if ("2".equals(status)) {
                HashMap<String, Object> map;
                List<Map<String, Object>> list = new ArrayList<>();
                JSONArray dataArray = responseObject.optJSONArray("Data");
                // Each entry is copied into a map under the same key names it has in the JSON,
                // including comtent.
                for (int i = 0; i < dataArray.length(); i++) {
                    map = new HashMap<>();
                    JSONObject likeObjcet = dataArray.optJSONObject(i);
                    map.put("id", likeObjcet.optString("id"));
                    map.put("title", likeObjcet.optString("title"));
                    map.put("logo", likeObjcet.optString("logo"));
                    map.put("comtent", likeObjcet.optString("comtent"));
                    map.put("complete", likeObjcet.optString("complete"));
                    list.add(map);
                }
                Message message = handler.obtainMessage();
                message.obj = list;
                message.what = messageShowList;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, MResource.getIdByName(activity, "string", "network_error"), Toast.LENGTH_SHORT).show();
            hideProgress();
        }
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that runs initViews, so
     * view updates from parseLikeResponse run on that thread.
     */
    class LikeHandler extends Handler {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    showProgress();
                    break;
                case messageShowList:
                    // The unchecked cast matches the List<Map<String, Object>> built in
                    // parseLikeResponse.
                    List<Map<String, Object>> maps = (List<Map<String, Object>>) msg.obj;
                    LikeListAdapter adapter = new LikeListAdapter(activity, maps, imageLoader, imageOptions);
                    listView.setAdapter(adapter);
                    hideProgress();
                    break;
                case messageShowToast:
                    // If Code is empty, showError already hides the wheel, and hideProgress runs
                    // again afterward; a second call only repeats the hiding.
                    if (msg.obj != null) {
                        showError((String) msg.obj);
                    }
                    hideProgress();
                    break;
                case messageShowLikeView:
                    likeView.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    /**
     * An empty message skips the toast and hides the progress wheel.
     */
    private void showError(String message) {
        if (TextUtils.isEmpty(message)) {
            hideProgress();
            return;
        }
        Toast.makeText(activity, "" + message, Toast.LENGTH_LONG).show();
    }

    /**
     * The null check covers the attribute-set constructor, where initViews never runs.
     */
    final void showProgress() {
        if (progressWheel != null) {
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.spin();
        }
    }

    /**
     * Removing the delayed task first keeps a pending show from bringing the wheel back; for
     * example, a response handled within 50 ms hides it before it ever appears.
     */
    final void hideProgress() {
        if (progressWheel != null) {
            progressWheel.removeCallbacks(showProgressTask);
            progressWheel.stopSpinning();
            progressWheel.setVisibility(View.GONE);
        }
    }

}
