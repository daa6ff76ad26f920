package com.zalbezo.floats.bind;

import com.zalbezo.gp.listener.OnCountrySelectListener;

 /**
  * Copies the chosen area code and city into the phone dialog.
  */
 class AreaCallback implements OnCountrySelectListener{
        final PhoneDialog dialog;

        AreaCallback(PhoneDialog phoneDialog) {
            dialog = phoneDialog;
        }

        @Override
        public void onCountrySelected(String s, String s1) {
            dialog.areaText.setText(s);
            dialog.cityText.setText(s1);
        }

        /**
         * Left empty on purpose: closing the country picker changes nothing here.
         */
        @Override
        public void notifyLoginDialogShow() {

        }
    }
