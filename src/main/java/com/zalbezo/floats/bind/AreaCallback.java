/*
 * Receives a country pick and writes the chosen area code and country name into the owning
 * PhoneDialog's area and city text views; its login-dialog notification does nothing.
 */
package com.zalbezo.floats.bind;

import com.zalbezo.gp.listener.OnCountrySelectListener;

 class AreaCallback implements OnCountrySelectListener{
        final PhoneDialog dialog;

        AreaCallback(PhoneDialog phoneDialog) {
            dialog = phoneDialog;
        }

        @Override
        public void onCountrySelected(String areaCode, String countryName) {
            dialog.areaText.setText(areaCode);
            dialog.cityText.setText(countryName);
        }

        @Override
        public void notifyLoginDialogShow() {

        }
    }
