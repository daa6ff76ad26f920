/*
 * Runs after GiftDialog's title bar is laid out, adds the like, share and invite pages in that
 * order with the title bar's width, then attaches the adapter; this order fixes the page indexes
 * 0, 1 and 2 used by the tab buttons.
 */
package com.zalbezo.sdkactivity.fb;

class PagerSetupTask implements Runnable {
	
	final GiftDialog dialog;
	
	PagerSetupTask(GiftDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void run() {
		dialog.pagerAdapter.addLayout(new UILikeLayout(dialog.activity, dialog.serverId, dialog.roleId, dialog.uid, dialog.contentText,dialog.titleLayout.getWidth()));
		dialog.pagerAdapter.addLayout(new UIShareLayout(dialog.activity, dialog.serverId, dialog.roleId, dialog.uid, dialog.contentText,dialog.titleLayout.getWidth()));
        dialog.pagerAdapter.addLayout(new UIInviteLayout(dialog.activity, dialog.serverId, dialog.roleId, dialog.uid, dialog.contentText,dialog.titleLayout.getWidth()));
        dialog.viewPager.setAdapter(dialog.pagerAdapter);
	}

}
