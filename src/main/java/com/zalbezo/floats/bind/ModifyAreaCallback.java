/*
 * Copies a selected area code and country name into the owning PhoneBindDialog's area and city
 * text views; the login-dialog notification is left empty.
 */
package com.zalbezo.floats.bind;

import com.zalbezo.gp.listener.OnCountrySelectListener;

class ModifyAreaCallback implements OnCountrySelectListener{
        final PhoneBindDialog owner;

        ModifyAreaCallback(PhoneBindDialog phoneBindDialog) {
            owner = phoneBindDialog;
        }
        @Override
        public void onCountrySelected(String areaCode, String countryName) {
            owner.areaText.setText(areaCode);
            owner.cityText.setText(countryName);
        }

        @Override
        public void notifyLoginDialogShow() {

        }
    }
