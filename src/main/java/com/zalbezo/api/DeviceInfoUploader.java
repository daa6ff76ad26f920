/*
 * Collects device identifiers, compares them with the last copies saved in shared preferences, and
 * then either just stores the account credentials or uploads a device report. The advertising ID,
 * Android ID, MAC address and OS release are read first. When both the Android ID and the MAC
 * address match the stored values, only the username and encrypted password are saved. Otherwise
 * each present value is saved and added to a parameter map, which is posted to the configured
 * device-info path, and DeviceInfoCallback handles the reply.
 */
package com.zalbezo.api;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.HashMap;

class DeviceInfoUploader implements Runnable {
   final String username;
   final String password;
   final String userId;
   final Context context;
   final ApiClient api;

   DeviceInfoUploader(ApiClient api, Context context, String username, String password, String userId) {
      this.api = api;
      this.context = context;
      this.username = username;
      this.password = password;
      this.userId = userId;
   }

   @Override
   public void run() {
      AdvertisingIdClient.Info adInfo = null;

      // getAdvertisingIdInfo blocks, and on the main thread it throws IllegalStateException; each
      // listed failure is only printed and leaves adInfo null, so the advertising ID is then left
      // out.
      try {
         adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
      } catch (IllegalStateException e) {
         e.printStackTrace();
      } catch (GooglePlayServicesRepairableException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      } catch (GooglePlayServicesNotAvailableException e) {
         e.printStackTrace();
      }

      WifiManager wifiManager = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);
      String androidId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
      String macAddress = wifiManager.getConnectionInfo().getMacAddress();
      String osVersion = Build.VERSION.RELEASE;
      // 设备信息未变化时只保存账号，不再上传
      if (SharedPreferencesUtils.getParam(this.context, "android_android_id", "").equals(androidId) && SharedPreferencesUtils.getParam(this.context, "android_mac_address", "").equals(macAddress)) {
         // A null Android ID or MAC address never equals a stored string, so a device lacking
         // either takes the upload branch on every run; here the credentials are saved only for a
         // non-empty username.
         if (!ZalbeZoUtil.isNullOrEmpty(this.username)) {
            SharedPreferencesUtils.setParam(this.context, "username", this.username);
            SharedPreferencesUtils.setParam(this.context, "password", this.api.encryptPassword(this.password));
         }
      } else {
         HashMap params = new HashMap();

         if(adInfo != null) {
             String adId = adInfo.getId();
             if (adId != null) {
                 params.put("android_advertising_id", adId);
                 SharedPreferencesUtils.setParam(this.context, "android_advertising_id", adId);
             }
         }

        // The device ID is always sent and stored as an empty string.
        String deviceId = "";
        params.put("android_device_id", deviceId);

        SharedPreferencesUtils.setParam(this.context, "android_device_id", deviceId);
         // Each identifier is saved as it is added, before the post, so the next run's comparison
         // uses these values whatever the post's outcome.
         if(androidId != null) {
             params.put("android_android_id", androidId);
             SharedPreferencesUtils.setParam(this.context, "android_android_id", androidId);
         }

         if(macAddress != null) {
             params.put("android_mac_address", macAddress);
             SharedPreferencesUtils.setParam(this.context, "android_mac_address", macAddress);
         }

         // A non-null but empty username is still sent, but only a non-empty one is saved.
         if(this.username != null) {
            params.put("username", this.username);
            if(!ZalbeZoUtil.isNullOrEmpty(this.username)) {
               SharedPreferencesUtils.setParam(this.context, "username", this.username);
            }
         }

          if(userId != null) {
             params.put("userid", userId);
             SharedPreferencesUtils.setParam(this.context, "userid", userId);
         }

          params.put("devicetype", "2");
         if(osVersion != null) {
            params.put("version", osVersion);
            SharedPreferencesUtils.setParam(this.context, "version", osVersion);
         }

          // The password is saved in encrypted form whenever encryption yields a non-empty value,
          // regardless of the username check above.
          if(!ZalbeZoUtil.isNullOrEmpty(this.api.encryptPassword(this.password))) {
             SharedPreferencesUtils.setParam(this.context, "password", this.api.encryptPassword(this.password));
          }

          LogUtil.d("TELPHONE_INFO=========" + params);
          EyouHttpUtil.post(SdkConfig.getInstance(this.context).getBaseUrl() + SdkConfig.getInstance(this.context).pushHdInfoPath, params, new DeviceInfoCallback(this));
      }

   }
}
