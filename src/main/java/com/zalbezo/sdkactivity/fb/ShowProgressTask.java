/*
 * Runnable that calls showProgress on the given like layout when it runs.
 */
package com.zalbezo.sdkactivity.fb;

class ShowProgressTask implements Runnable {
	
	final UILikeLayout layout;
	
	ShowProgressTask(UILikeLayout layout){
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.showProgress();
	}

}
