/*
 * Shows a full-screen dialog with an image and two actions, refund and gift pack, each gated by
 * the refund_status and giftpack_status values in shared preferences. Setup mirrors
 * FreePurchaseDialog: show the dialog, post the image URL to RefundHandler, then configure
 * Universal Image Loader before the posted message is handled. When an action's status is "1" it
 * opens a confirm dialog whose listener sends the server request; the matching callback rewrites
 * both values, and after either success the other action is refused. The static activity and
 * package-visible payParam are read by those listener and callback classes.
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

import com.zalbezo.gp.model.PayParam;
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

public class RefundDialog implements View.OnClickListener {
    /**
     * Constant-initialized, so RefundHandler can compare msg.what with it; it is the only message
     * code this dialog posts.
     */
    private final int msgImage = 1;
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
    private TextView refundButton;
    private TextView giftbackButton;
    private ImageView backButton;
    /**
     * 图片
     **/
    private ImageView activityImage;

    /**
     * activity
     **/
    static Activity activity;

    /**
     * Created in the constructor on the constructing thread's looper; it only receives the image
     * message.
     */
    private RefundHandler handler;

    /**
     * Package-visible so the confirm listeners can pass it to the refund and gift-pack requests.
     */
    PayParam payParam;

    /**
     * 返回键关闭对话框
     **/
    DialogInterface.OnKeyListener keyListener = new RefundKeyListener(this);

    /**
     * showDialog must come first so activityImage exists, and the handler must exist before
     * loadImage posts to it; initImageLoader may follow because the posted message is handled only
     * after the constructing thread returns to its looper. The static activity is replaced for
     * every instance and every callback reading RefundDialog.activity.
     */
    public RefundDialog(Activity activity, String imageUrl, PayParam payParam) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.payParam = payParam;
        showDialog();

        handler = new RefundHandler();
        loadImage();
        initImageLoader(activity);
    }

    public void showDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));

        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Must precede setContentView, since Android accepts window features only before content
        // is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 沉浸式状态栏
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        dialog.getWindow().setAttributes(lp);
        // IMMERSIVE_STICKY needs KitKat (API 19) or later; older devices fall back to LOW_PROFILE
        // with the same hide and layout flags.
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


        // Both layouts need ey_refund_btn, ey_giftback_btn, ey_back_iv and ey_activity_iv, because
        // the lookups below are used without null checks.
        if (ScreenUtil.isLandscape(activity)) {
            dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_free_purchase_refund_layout"));
        } else {
            dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_free_purchase_refund_layout_portrait"));
        }

        refundButton = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_refund_btn"));
        giftbackButton = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_giftback_btn"));

        backButton = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_back_iv"));
        activityImage = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_activity_iv"));

        backButton.setOnClickListener(this);
        giftbackButton.setOnClickListener(this);
        refundButton.setOnClickListener(this);

        // With cancel off, back and outside touches do not close the dialog on their own;
        // RefundKeyListener dismisses on the first back press and returns false, leaving the event
        // to default handling.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keyListener);
        dialog.show();
    }

    public void initImageLoader(Context context) {
        // Loader threads run at priority 5 - 2 = 3, the newest request is served first, disc cache
        // files are named by an MD5 of the URI, and only one size of each image is kept in memory.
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
        // Without a URL no message is posted and the image view keeps what the layout shows.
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
        } else if (v.getId() == MResource.getIdByName(activity, "id", "ey_giftback_btn")) {
            // Missing keys default to "0"; a null gift-pack status shows an error toast instead of
            // any action.
            String giftpackStatus = (String) SharedPreferencesUtils.getParam(activity, "giftpack_status", "0");
            String refundStatus = (String) SharedPreferencesUtils.getParam(activity, "refund_status", "0");

            if (giftpackStatus == null) {
                EyouToast.show(activity, "net error401");
            } else {
                // A completed refund, as RefundCallback writes it (giftpack "0", refund "2"),
                // shows the refund-success toast and returns, so after a refund this button never
                // reaches the confirm dialog.
                if (giftpackStatus.equals("0") && refundStatus.equals("2")) {
                    EyouToast.showToRes(activity, "refund_success_text");
                    return;
                }

                LogUtil.d("giftback_status:" + giftpackStatus);
                // "1" opens a confirm dialog whose GiftPackConfirmListener sends the request; "0"
                // and "2" only toast, and any other value does nothing.
                if (giftpackStatus.equals("1")) {
                    //弹框
                    EyouToast.showButtonDialog(activity, "get_giftback", new GiftPackConfirmListener(this));
                } else if (giftpackStatus.equals("0")) {
                    EyouToast.showToRes(activity, "giftback_not_receive_text");
                } else if (giftpackStatus.equals("2")) {
                    EyouToast.showToRes(activity, "giftback_has_received_text");
                }
            }
        } else if (v.getId() == MResource.getIdByName(activity, "id", "ey_refund_btn")) {
            String refundStatus = (String) SharedPreferencesUtils.getParam(activity, "refund_status", "0");
            String giftpackStatus = (String) SharedPreferencesUtils.getParam(activity, "giftpack_status", "0");

            if (refundStatus == null) {
                EyouToast.show(activity, "net error402 ");
            } else {
                // A claimed gift pack, as GiftPackCallback writes it (giftpack "2", refund "0"),
                // shows the already-received toast and returns before the refund status is
                // examined.
                if (giftpackStatus.equals("2") && refundStatus.equals("0")) {
                    EyouToast.showToRes(activity, "giftback_has_received_text");
                    return;
                }
                LogUtil.d("refund_status:" + refundStatus);
                // "1" opens the refund confirm dialog handled by RefundConfirmListener; "0", "2"
                // and "3" each show their own toast, and other values do nothing.
                if (refundStatus.equals("1")) {
                    EyouToast.showButtonDialog(activity, "get_refund", new RefundConfirmListener(this));
                } else if (refundStatus.equals("0")) {
                    EyouToast.showToRes(activity, "not_refund_text");
                } else if (refundStatus.equals("2")) {
                    EyouToast.showToRes(activity, "refund_success_text");
                } else if (refundStatus.equals("3")) {
                    EyouToast.showToRes(activity, "not_refund_text2");
                }
            }
        }
    }

    class RefundHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only msgImage is acted on: the URL from obj is logged and handed to the loader,
            // which fetches it, caches it in memory and on disc, and sets it on activityImage.
            if (msg.what == msgImage) {
                String url = (String) msg.obj;
                LogUtil.d("imgURL:" + url);
                imageLoader.displayImage(url, activityImage, displayOptions);
                return;
            }
        }
    }
}
