/*
 * Writes each AppsFlyer conversion and attribution entry, one log line per key, and each failure
 * message to LogUtil.d. Nothing is stored or passed on to the monitor.
 */
package com.zalbezo.af;

import com.appsflyer.AppsFlyerConversionListener;
import com.zalbezo.tool.LogUtil;

import java.util.Map;

/**
 * AppsFlyer's attribution answers for this install; they are only logged.
 */
class ConversionCallback implements AppsFlyerConversionListener {

	final LauncherMonitor monitor;

	ConversionCallback(LauncherMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
		// Each value is fetched by its key, and a key mapped to null prints as "null" through
		// string concatenation, so an empty map logs nothing.
		for (String key : conversionData.keySet()) {
			LogUtil.d("af conversion: " + key + " = " + conversionData.get(key));
		}
	}

	@Override
	public void onInstallConversionFailure(String errorMessage) {
		LogUtil.d("af conversion failure: " + errorMessage);
	}

	@Override
	public void onAppOpenAttribution(Map<String, String> attributionData) {
		for (String key : attributionData.keySet()) {
			LogUtil.d("af attribution: " + key + " = " + attributionData.get(key));
		}
	}

	@Override
	public void onAttributionFailure(String errorMessage) {
		LogUtil.d("af attribution failure: " + errorMessage);
	}
}
