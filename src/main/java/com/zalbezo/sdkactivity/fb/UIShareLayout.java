/*
 * Shows a share-for-gift page: on construction it posts the account, server and role to the share
 * endpoint, and the reply decides whether a picture, a toast or a button state appears. Reply
 * parsing and view changes are kept apart, because handleShareResponse only builds messages and
 * ShareHandler applies them to the views. Tapping the share button sends the link in shareData to
 * Facebook through FacebookManager. ShareListener reports success back to onShareSuccess, which
 * records the share locally and posts to the same endpoint again with the sendpack and shareid
 * fields. The hasShared and isEnded flags carry state between these steps.
 */
package com.zalbezo.sdkactivity.fb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UIShareLayout extends LinearLayout implements View.OnClickListener {
	
	private enum ShareType {NONE, POST_PHOTO, POST_STATUS_UPDATE};
	private ShareType shareType = ShareType.NONE;
	//初始化
	private final int msgShowImage = 1; // 分享信息获取成功，显示分享图片
	private final int msgToast = 2; // 提示信息
	private final int msgNoEvent = 3; // 当前无分享活动
	private final int msgNotShared = 6;//用户当前没分享   请点击分享按钮
	private final int msgShared = 7;//用戶已经分享
	//view
	private ImageView shareImage;
	private Button sendGiftButton;
	private TextView directionText;
	//业务参数
	Activity activity;
	String serverId;
	String roleId;
	String uid;
	private String contentText;
	String shareExplain;
	private int width;
	//表示是否已分享
	private boolean hasShared;
	/**
	 * isEnded is set when a reply carries isend "1"; while it is true, a successful share leaves
	 * the stored quantity untouched.
	 */
	private boolean isEnded;
	
	/**
	 * shareData stays null until a Status "2" reply fills it, and shareToFacebook refuses to share
	 * while it is null.
	 */
	HashMap<String,String> shareData;
	DisplayImageOptions displayOptions ;
	ImageLoader imageLoader;
	private ShareHandler shareHandler;
	
	public UIShareLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public UIShareLayout(Activity activity,String serverId,String roleId,String uid,String contentText,int width) {
		super(activity);
		this.activity = activity;
		this.serverId = serverId;
		this.roleId = roleId;
		this.uid = uid;
		// The width passed in is stored and not otherwise used here.
		this.width = width;
		this.contentText = contentText;
		// initViews comes first because the handler and reply path write to the views it looks up;
		// the handler and image loader are created before sendShareRecord because its reply is
		// handled through both.
		initViews();
		shareHandler = new ShareHandler();
		setupImageLoader(this.activity);
		// A null sendPack only asks for the current share event, without reporting a share.
		sendShareRecord(null);
	}
	private void initViews()
    {
		this.addView(activity.getLayoutInflater().inflate(MResource.getIdByName(activity,"layout", "layout_share_gift"),null), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        shareImage = (ImageView) findViewById(MResource.getIdByName(activity,"id", "img_share_gift"));
        shareImage.setBackgroundColor(Color.parseColor("#FDF7EB"));
        sendGiftButton = (Button) findViewById(MResource.getIdByName(activity,"id", "img_gift_has_sended"));
        directionText = (TextView) findViewById(MResource.getIdByName(activity,"id", "img_activite_direction"));
    	// Both clickable views send their clicks to onClick below.
    	directionText.setOnClickListener(this);
        sendGiftButton.setOnClickListener(this);
    }
	@Override
	public void onClick(View v) {
		// Ids are resolved by name at click time, so each branch compares against an MResource
		// lookup.
		if(v.getId() == MResource.getIdByName(activity,"id", "img_activite_direction"))
		{
			// shareExplain is only assigned by a Status "2" reply, so before that the dialog
			// receives null.
			new ExplainDialog(activity,shareExplain);
		}else if(v.getId() == MResource.getIdByName(activity,"id", "img_gift_has_sended"))
		{
			// Guards against a quick double tap starting two shares.
			if (ButtonUtil.isFastDoubleClick(v.getId())) {
	            return;
	        }
			shareToFacebook();
		}
	}
	/**
	 * Configures the process-wide ImageLoader singleton and keeps the instance and display options
	 * used when msgShowImage arrives; images are cached both in memory and on disk.
	 */
	public void setupImageLoader(Context context) {
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                // 不是在内存里面缓存图片的大小
                .denyCacheImageMultipleSizesInMemory()
                // 使用MD5来标识图片的硬盘缓存
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                // 使用后进先出的显示次序来处理图片显示
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(configuration);
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)                       // 内存缓存
                .cacheOnDisc(true)                         // sd卡缓存
                .considerExifParams(true)
                .build();
    }
	
	private void sendShareRecord(String sendPack) {
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("Client_id",SdkConfig.getInstance(activity).gameId);
		params.put("Client_secret", SdkConfig.getInstance(activity).clientSecret);
		// Both fields are added only for a share report: onShareSuccess sets hasShared before
		// calling with "1", while the constructor's null call leaves them out. shareid reads
		// shareData, which is non-null on that path because shareToFacebook returns early without
		// it.
		if(sendPack != null && hasShared)
		{
			params.put("sendpack",sendPack);
			params.put("shareid", shareData.get("id"));
		}
		params.put("uid",uid);
		params.put("serverid", serverId);
		params.put("roleid", roleId);
		params.put("Ctext", contentText);
		// The URL is the configured base URL plus the share path; ShareResponseCallback feeds the
		// reply to handleShareResponse or shows a network-error toast.
		EyouHttpUtil.post(SdkConfig.getInstance(activity).getBaseUrl()+SdkConfig.getInstance(activity).fbSharePath, params,new ShareResponseCallback(this));
	}
	/**
	 * Maps the reply's Status to a message: "0" toasts the Code text, "1" means there is no event,
	 * and "2" carries the event data. Any other status changes nothing, and text that is not JSON
	 * only prints a stack trace.
	 */
	void handleShareResponse(String response) {

		try {
			JSONObject jsonObj = new JSONObject(response);
			String status = jsonObj.optString("Status");
			String code = jsonObj.optString("Code");
			if ("0".equals(status)) {
				Message msg = shareHandler.obtainMessage();
				msg.obj = code;
				msg.what = msgToast;
				shareHandler.sendMessage(msg);
			} else if ("1".equals(status)) {
				shareHandler.sendEmptyMessage(msgNoEvent);
			} else if ("2".equals(status)) {
				// A fresh map replaces any earlier data on each "2" reply, including the reply
				// that follows a share report; missing keys become empty strings through
				// optString.
				shareData = new HashMap<String, String>();
				shareData.put("title", jsonObj.optString("title"));
				shareData.put("atitle", jsonObj.optString("atitle"));
				shareData.put("id", jsonObj.optString("id"));
				shareData.put("comtent", jsonObj.optString("comtent"));
				shareData.put("sharelink", jsonObj.optString("sharelink"));
				shareData.put("sharepic", jsonObj.optString("sharepic"));
				shareData.put("sharelogo", jsonObj.optString("sharelogo"));
				shareData.put("isend", jsonObj.optString("isend"));
				shareData.put("iso", jsonObj.optString("iso"));
				shareExplain = jsonObj.optString("shareExplain");
				// isend "0" shows the share-now button and "1" the already-sent one; an empty or
				// other value leaves the button as it is.
				if(!TextUtils.isEmpty(jsonObj.optString("isend"))){
					if("0".equals(jsonObj.optString("isend"))){
						//当前用户没点分享 调整按钮的样式为“立即分享”
						shareHandler.sendEmptyMessage(msgNotShared);
					}else if("1".equals(jsonObj.optString("isend"))){
						shareHandler.sendEmptyMessage(msgShared);		
					}
				}
				// Sent after the button message on the same handler, so the picture is shown after
				// the button state is set.
				Message msg = shareHandler.obtainMessage();
				msg.obj = shareData;
				msg.what = msgShowImage;
				shareHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void showToast(String info) {
		// An empty or null Code text shows nothing.
		if(TextUtils.isEmpty(info)) {
			return;
		}
		Toast.makeText(activity, info, Toast.LENGTH_LONG).show();
	}
	/**
	 * Created in the constructor without a Looper argument, so it is bound to the constructing
	 * thread's looper, and every view update below runs on that thread.
	 */
	@SuppressLint("HandlerLeak")
	class ShareHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgShowImage:{
				// msg.obj is the shareData map the message was built with; sharepic is an empty
				// string if the reply lacked it.
				HashMap<String,String> data = (HashMap<String, String>) msg.obj;
				imageLoader.displayImage(data.get("sharepic"), shareImage, displayOptions);
				break;
			}
			case msgToast:{
				showToast((String)msg.obj);
				break;
			}
			// Before any share the user is told there is no event; after a share, the same reply
			// marks the button as sent.
			case msgNoEvent:{
				clearShareState();
				if(!hasShared){
					Toast.makeText(activity, MResource.getIdByName(activity,"string", "has_no_share_event"), Toast.LENGTH_LONG).show();
				}else{
					sendGiftButton.setBackgroundResource(MResource.getIdByName(activity,"drawable", "gift_has_sended"));
					sendGiftButton.setText(MResource.getIdByName(activity, "string", "share_gift_hadsend"));
				}
				break;
			}
			case msgNotShared:{
				sendGiftButton.setBackgroundResource(MResource.getIdByName(activity,"drawable", "gift_immediate_share"));
				sendGiftButton.setText(MResource.getIdByName(activity, "string", "share_gift_send"));
				break;
			}
			case msgShared:{
				// Records that the gift was already claimed, so later successful shares do not
				// decrement quantity.
				isEnded = true;
				sendGiftButton.setBackgroundResource(MResource.getIdByName(activity,"drawable", "gift_has_sended"));
				sendGiftButton.setText(MResource.getIdByName(activity, "string", "share_gift_hadsend"));
				break;
			}
			}
		}
	}
	private void clearShareState() {
	}
	@SuppressWarnings("unchecked")
	final void onShareSuccess() {
		if(!isEnded)
		{
			//未标记为已分享时，本地保存的剩余数量减一
			int quantity = (Integer)SharedPreferencesUtils.getParam(activity,"quantity", -1)-1;
			SharedPreferencesUtils.setParam(activity,"quantity",quantity);
		}
		// hasShared must be true before the report call, or sendShareRecord would leave out the
		// sendpack and shareid fields.
		hasShared = true;
		sendShareRecord("1");
	}
	/**
	 * Before a "2" response there is no event to share: the no-event toast again.
	 */
	private void shareToFacebook() {
		if (shareData == null) {
			Toast.makeText(activity, MResource.getIdByName(activity,"string", "has_no_share_event"), Toast.LENGTH_LONG).show();
			return;
		}
		// ShareListener passes success to onShareSuccess and shows a toast on cancel or error.
		FacebookManager.getInstance().share(activity, shareData.get("sharelink"), new ShareListener(this));
	}
}
