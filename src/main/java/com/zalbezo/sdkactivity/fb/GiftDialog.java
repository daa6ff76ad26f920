/*
 * Builds and shows a full-screen dialog with three tabs (like, share, invite) over a ViewPager
 * whose pages are created once the title bar has a width. The constructor shows the dialog first,
 * because that fills the view fields, and then sets the small badge icons from stored preference
 * flags. Each tab button moves the pager and swaps the three tab backgrounds so that only the
 * tapped tab uses its click drawable. The cancel button dismisses the dialog, since back presses
 * are turned off.
 */
package com.zalbezo.sdkactivity.fb;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.like.adapter.LayoutPagerAdapter;

import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

public class GiftDialog implements View.OnClickListener {
	private RelativeLayout likeButton,shareButton,inviteButton;
	private ImageView likeIcon,shareIcon,inviteIcon;
	private Button cancelButton;
	private Dialog dialog;
	/**
	 * Account, server, role and text values are handed unchanged to each page by PagerSetupTask.
	 */
	Activity activity;
	String serverId;
	String roleId;
	String uid;
	String contentText;
	 
	//viewpager的适配器
	LayoutPagerAdapter pagerAdapter;
	LinearLayout titleLayout;
	ViewPager viewPager;
	public GiftDialog(Activity activity,String serverId,String roleId,String uid,String contentText) {
		this.activity = activity;
		this.serverId = serverId;
		this.roleId = roleId;
		this.uid = uid;
		this.contentText = contentText;
		LogUtil.d("GiftDialog2 serverid"+serverId+" roleid"+roleId+" sdkuid"+uid+" cText"+contentText);
		// showDialog assigns the icon fields, so refreshIconVisibility must run after it.
		showDialog();
		
		refreshIconVisibility();
	}
	public void showDialog(){
		// Style, layout, id and drawable values are all looked up by resource name through
		// MResource, so renaming a resource breaks these lookups at runtime.
		dialog=new Dialog(activity, MResource.getIdByName(activity,"style", "custom_dialog"));
		dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity,"style", "dialogAnim");
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(MResource.getIdByName(activity,"layout", "dialog_gift"));
		dialog.setCancelable(true);
		// From KitKat on, sticky immersive mode hides the bars and shows them only briefly after a
		// swipe; older versions fall back to low-profile mode, which dims them.
		int flags = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				? View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				: View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LOW_PROFILE;
        dialog.getWindow().getDecorView().setSystemUiVisibility(flags);
		// This overrides the earlier setCancelable(true), so back presses do not close the dialog.
		dialog.setCancelable(false);
		likeIcon = (ImageView) dialog.findViewById(MResource.getIdByName(activity,"id", "img_new_like"));
		shareIcon = (ImageView) dialog.findViewById(MResource.getIdByName(activity,"id", "img_new_share"));
		inviteIcon = (ImageView) dialog.findViewById(MResource.getIdByName(activity,"id", "img_new_invite"));
		titleLayout = (LinearLayout) dialog.findViewById(MResource.getIdByName(activity,"id", "gift_title"));
		viewPager = (ViewPager)dialog.findViewById(MResource.getIdByName(activity,"id", "viewpager_gift"));
		likeButton = (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity,"id", "btn_like"));
		shareButton = (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity,"id", "btn_share"));
		inviteButton = (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity,"id", "btn_invite"));
		cancelButton = (Button) dialog.findViewById(MResource.getIdByName(activity,"id", "btn_cancel"));
		//初始化viewpager适配相关
		pagerAdapter = new LayoutPagerAdapter(activity); 
		likeButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// Posted so it runs after layout, when titleLayout.getWidth() returns the laid-out width
		// instead of 0.
		titleLayout.post(new PagerSetupTask(this));
		dialog.show();
	}
	@Override
	public void onClick(View arg0) {
		if(arg0.getId() == MResource.getIdByName(activity,"id", "btn_like")){
			viewPager.setCurrentItem(0);
			likeButton.setBackgroundResource(MResource.getIdByName(activity,"drawable","like_gift_click"));
			shareButton.setBackgroundResource(MResource.getIdByName(activity,"drawable","share_gift_normal"));
			inviteButton.setBackgroundResource(MResource.getIdByName(activity,"drawable","invite_gift_normal"));
        }else if(arg0.getId() == MResource.getIdByName(activity,"id", "btn_share")){
        	viewPager.setCurrentItem(1);
        	likeButton.setBackgroundResource(MResource.getIdByName(activity,"drawable","like_gift_normal"));
			shareButton.setBackgroundResource(MResource.getIdByName(activity,"drawable","share_gift_click"));
			inviteButton.setBackgroundResource(MResource.getIdByName(activity,"drawable","invite_gift_normal"));
        }else if (arg0.getId()==MResource.getIdByName(activity,"id", "btn_invite")){
			viewPager.setCurrentItem(2);
        	likeButton.setBackgroundResource(MResource.getIdByName(activity,"drawable", "like_gift_normal"));
        	shareButton.setBackgroundResource(MResource.getIdByName(activity,"drawable", "share_gift_normal"));
        	inviteButton.setBackgroundResource(MResource.getIdByName(activity,"drawable", "invite_gift_click"));
        }else if(arg0.getId()==MResource.getIdByName(activity,"id", "btn_cancel")){
        	dialog.dismiss();
        }
	}
	
	/**
	 * The like badge defaults to "1", so it shows until isLiked is stored as another value, as
	 * LikeClickListener does with "0"; the share and invite badges default to "0" and show only
	 * when their flag is "1".
	 */
	private void refreshIconVisibility(){
		String isLikedKey="isLiked";
		String shareKey="fbshare";
		String inviteKey="fbinvite" ;
		if(SharedPreferencesUtils.getParam(activity,isLikedKey, "1").equals("1"))
		{
			likeIcon.setVisibility(View.VISIBLE);
		}else
		{
			likeIcon.setVisibility(View.GONE);
		}
		if(SharedPreferencesUtils.getParam(activity, shareKey, "0").equals("1"))
		{
			shareIcon.setVisibility(View.VISIBLE);
		}else
		{
			shareIcon.setVisibility(View.GONE);
		}
		if(SharedPreferencesUtils.getParam(activity, inviteKey, "0").equals("1"))
		{
			inviteIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			inviteIcon.setVisibility(View.GONE);
		}
	}
}
