package com.zalbezo.tool;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Small SDK helpers: manifest meta-data, store and Facebook links, saved flags, images.
 */
public class ZalbeZoUtil {

    private static ZalbeZoUtil instance;

    public static synchronized ZalbeZoUtil getInstance() {
        if (instance == null) {
            instance = new ZalbeZoUtil();
        }
        return instance;
    }

    /**
     * Drops the shared instance (the activity is going away).
     */
    public void clean() {
        // Locks the same class monitor as the static synchronized getInstance, so clearing cannot
        // interleave with creating. The next getInstance makes a new instance.
        synchronized (ZalbeZoUtil.class) {
            instance = null;
        }
    }

    public static boolean isNullOrEmpty(String s) {
        // A string of spaces counts as not empty.
        return s == null || s.length() == 0;
    }

    /**
     * @return the app's manifest meta-data value under key, or null when there is none
     */
    public static String getDatainfo(Activity activity, String key) {
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get(key) == null) {
                return null;
            }
            // Every value type comes back as text. For example, manifest meta-data 123, which is
            // stored as an Integer, comes back as "123".
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens the app's page in Google Play (the web page when the store app is missing).
     */
    public void goGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Pinned to the store app so the market link opens nowhere else. If the store app is
        // absent, the web page is used.
        intent.setPackage("com.android.vending");
        // NEW_TASK is needed because context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no app can open even the web page, this throws ActivityNotFoundException.
        context.startActivity(intent);
    }

    /**
     * Saves whether the login panel signs in by itself next time ("flag3" is the panel's
     * auto-login box, "flag2" starts the auto-login).
     */
    public void setAutoLoginStauts(Context context, boolean isAutoLogin) {
        // Both keys always get the same value.
        SharedPreferencesUtils.setParam(context, "flag2", isAutoLogin);
        SharedPreferencesUtils.setParam(context, "flag3", isAutoLogin);
    }

    /**
     * @return true when the currency call found the player's currency to be TWD
     */
    public Boolean isTWDCurrency(Context context) {
        // An empty default means a currency that was never saved reads as not TWD.
        return "TWD".equalsIgnoreCase((String) SharedPreferencesUtils.getParam(context, "localc", ""));
    }

    /**
     * @return true when the server switched the extra payment channels on
     */
    public Boolean isOpenMorePay(Context context) {
        // Only the string "1" counts. The default's type makes this read a string, so the flag
        // must be saved as a string.
        return "1".equals(SharedPreferencesUtils.getParam(context, "paymentflag", "0"));
    }

    /**
     * Opens url in the Facebook app when it is installed, else in the browser.
     */
    public void openFacebookApp(Activity activity, String url) {
        // A null or empty url opens nothing.
        if (isNullOrEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        try {
            // Throws NameNotFoundException when the app is missing, which leaves the plain url in
            // place.
            activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            uri = Uri.parse("fb://facewebmodal/f?href=" + url);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.d("facebook app not installed");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // If nothing handles the fb: link, the plain url is opened instead.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        activity.startActivity(intent);
    }

    /**
     * The region of an ISO 4217 currency code: its first two letters are the ISO 3166 country
     * code ("TWD" gives "TW"). An unreadable code is returned as it is.
     */
    public static String getCurrencyCode(String currencyCode) {
        // For example, "usd" gives "US", while "EURO" or null is returned unchanged.
        if (currencyCode == null || currencyCode.length() != 3) {
            return currencyCode;
        }
        return currencyCode.substring(0, 2).toUpperCase();
    }

    public static String getVersionName(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" when the package cannot be found.
            return "";
        }
    }

    /**
     * All pairs as one form-encoded string: key=value&key=value, values URL-encoded (UTF-8).
     */
    public static String spliceParam(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // HashMap order is not fixed, so the pairs may come in any order. Keys are written as they
        // are and must already be URL-safe. For example, {name: "a b"} gives "name=a+b", and a
        // null value gives "name=".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always there
            }
            sb.append(entry.getKey()).append('=').append(value);
        }
        return sb.toString();
    }

    /**
     * Draws the view, as laid out, into a bitmap.
     */
    public static Bitmap getViewBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that is not laid out yet has size 0. It is measured without limits and laid out
        // at its natural size, at least 1x1, because createBitmap rejects 0.
        if (width <= 0 || height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = Math.max(1, view.getMeasuredWidth());
            height = Math.max(1, view.getMeasuredHeight());
            view.layout(0, 0, width, height);
        }
        // Each pixel takes 4 bytes, so a 1080x1920 view takes about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the new account's card to the gallery.
     */
    public static void saveImageToGallery(Activity activity, Bitmap bitmap) {
        // The millisecond timestamp keeps successive saves from overwriting each other.
        saveBitmap(activity, bitmap, "account_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Saves the downloaded share picture to the gallery.
     */
    public static void saveShareImageToGallery(Activity activity, Bitmap bitmap) {
        saveBitmap(activity, bitmap, "share_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Returns null when there is no bitmap, the folder cannot be made, or writing fails. Otherwise
     * it returns the written file.
     */
    private static File saveBitmap(Activity activity, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return null;
        }
        // The app's own pictures folder. When external storage is unavailable the result is null,
        // and internal files are used instead.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        // The folder is made only when it does not exist yet.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            LogUtil.d("saveBitmap: " + e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATA points the gallery at the file just written. If the insert fails, this is only
        // logged and the file is still returned.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        try {
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            LogUtil.d("gallery insert: " + e);
        }
        return file;
    }
}
