package com.zalbezo.floats.bind;

import com.zalbezo.gp.listener.AreaListener;

 /**
  * Copies the chosen area code and city into the phone dialog.
  */
 class AreaCallback implements AreaListener{
        final PhoneDialog dialog;

        AreaCallback(PhoneDialog phoneDialog) {
            dialog = phoneDialog;
        }

        @Override
        public void onAreaSelected(String s, String s1) {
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
