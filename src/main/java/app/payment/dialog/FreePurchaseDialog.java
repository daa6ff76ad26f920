/*
 * Shows a full-screen zero-price purchase dialog with an image and a purchase button that starts a
 * payment. The constructor shows the dialog, creates PurchaseHandler, posts the image URL to it
 * and only then configures Universal Image Loader; a posted message is handled only after the
 * constructing thread returns to its looper, so the loader is ready by then. A purchase click sets
 * purchasing and registers a GooglePayCallback, which on success dismisses the dialog and posts
 * msgPurchaseOk to the same handler.
 */
package app.payment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbezo.api.EyouApi;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.ScreenUtil;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 0元购买页面
 */
public class FreePurchaseDialog implements View.OnClickListener {
    /**
     * The what codes for PurchaseHandler; GooglePayCallback sends msgPurchaseOk.
     */
    private final int msgImage = 1;
    /**
     * Both codes are constant-initialized finals, which is what lets PurchaseHandler use them as
     * switch case labels; msgImage carries the URL in obj, msgPurchaseOk carries nothing.
     */
    final int msgPurchaseOk = 2;
    /**
     * 图片显示
     **/
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private String imageUrl;

    /**
     * 对话框
     **/
    Dialog dialog;

    /**
     * 按钮
     **/
    private TextView purchaseButton;
    private ImageView backButton;
    /**
     * 图片
     **/
    private ImageView activityImage;

    /**
     * activity
     **/
    private static Activity activity;

    /**
     * Bound to the looper of the thread that runs the constructor, so the image display and the
     * free-purchase call both run on that thread.
     */
    PurchaseHandler handler;

    private PayParam payParam;

    /**
     * 点完购买
     */
    boolean purchasing;

    /**
     * 返回键关闭对话框
     **/
    DialogInterface.OnKeyListener keyListener = new DismissKeyListener(this);

    /**
     * showDialog must run first so activityImage exists, and the handler must exist before
     * loadImage posts to it. activity is static, so each new instance replaces it for all
     * instances.
     */
    public FreePurchaseDialog(Activity activity, String imageUrl, PayParam payParam) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.payParam = payParam;
        showDialog();

        handler = new PurchaseHandler();
        loadImage();
        initImageLoader(activity);
    }

    public void showDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));

        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Android accepts window features only before content is added, so this must stay ahead of
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 沉浸式状态栏
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        dialog.getWindow().setAttributes(lp);
        // IMMERSIVE_STICKY exists only from KitKat (API 19); older versions get LOW_PROFILE
        // instead, with the same layout and hide flags.
        dialog.getWindow().getDecorView().setSystemUiVisibility(
                Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                        ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);


        // Both layouts must contain ey_purchase_btn, ey_activity_iv and ey_back_iv, because the
        // lookups below are used without null checks.
        if (ScreenUtil.isLandscape(activity)) {
            dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_free_purchase_layout"));
        } else {
            dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_free_purchase_layout_portrait"));
        }

        purchaseButton = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_purchase_btn"));
        activityImage = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_activity_iv"));
        purchaseButton.setOnClickListener(this);

        backButton = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_back_iv"));
        backButton.setOnClickListener(this);

        // With cancel off, back and outside touches do not close the dialog by themselves; the key
        // listener dismisses on the first back press and returns false, so the key still reaches
        // default handling.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keyListener);
        dialog.show();
    }

    public void initImageLoader(Context context) {

        // Loader threads run at priority 5 - 2 = 3, the newest request is served first, and disc
        // cache files are named by an MD5 of the URI.
        ImageLoaderConfiguration
                config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        //Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
        //创建实例
        imageLoader = ImageLoader.getInstance();
        //设置选项
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
    }

    public void loadImage() {
        // payParam must be non-null, since its fields are read here without a check.
        LogUtil.d("sdkUid:" + payParam.sdkuid + ",serverId:" + payParam.serverId + ",roleId:" + payParam.roleid + ",skuId:" + payParam.googleSku);
        // A null URL posts nothing, so the image view keeps what the layout shows.
        if (imageUrl != null) {
            Message message = handler.obtainMessage();
            message.obj = imageUrl;
            message.what = msgImage;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(activity, "id", "ey_back_iv")) {
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (v.getId() == MResource.getIdByName(activity, "id", "ey_purchase_btn")) {
            // A fast repeat tap is dropped before anything is read or paid.
            if (ButtonUtil.isFastDoubleClick()) {
                return;
            }
            // A missing purchase_status counts as "0" and starts the payment; "1" only shows the
            // purchased toast; any other value does nothing.
            String status = (String) SharedPreferencesUtils.getParam(activity, "purchase_status", "0");
            if (status != null) {
                LogUtil.d("purchase_status:" + status);
                if (status.equals("0")) {
                    // Set before paying so GooglePayCallback acts on one success only; it clears
                    // the flag when it does.
                    purchasing = true;
                    EyouApi.getInstance().eyouPay(activity, payParam);
                    EyouApi.getInstance().setOnGooglePayListener(activity, new GooglePayCallback(this));
                } else if (status.equals("1")) {
                    EyouToast.showToRes(activity, "purchased_tip_text");
                }

            }
        }
    }

    class PurchaseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msgImage shows the obj URL in activityImage with the cached display options; other
            // codes are ignored.
            switch (msg.what) {
                case msgImage:
                    String url = (String) msg.obj;
                    imageLoader.displayImage(url, activityImage, displayOptions);
                    break;
                case msgPurchaseOk:
                    LogUtil.d("purchase success");
                    EyouApi.getInstance().freePuchase(activity, payParam);
                    break;
            }

        }
    }
}
