package com.zalbezo.gp.listener;

/**
 * Country picker result: the chosen area code and country name; notifyLoginDialogShow when it closes with no choice.
 */
public interface OnCountrySelectListener {

    /**
     * Area code comes first, then the country name. Keep this order when calling.
     */
    void onCountrySelected(String areaCode, String countryName);

    void notifyLoginDialogShow();
}
