package com.zalbezo.sdkactivity.fb;

/**
 * Shows the like page's progress indicator when run.
 */
class LikeLayoutTask implements Runnable {
	
	final UILikeLayout layout;
	
	LikeLayoutTask(UILikeLayout layout){
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.showProgress();
	}

}
