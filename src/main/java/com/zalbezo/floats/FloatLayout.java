/*
 * Floating button that sits in the activity's window above its content and opens a popup menu.
 * getInstance creates one shared instance, showWithInfo or showDefault adds it, and
 * removeFromWindow removes it and clears it. Dragging moves the window; on release, FloatHandler
 * slides it to the nearer side edge and FloatPrefs saves the spot, while a tap without a drag
 * opens the menu. An idle timer leads through HalfHideTask and FloatHandler to a half-hide
 * animation that any touch reverses. A new-message flag, kept in a field and in the "isnew"
 * preference, selects the dotted or plain button background.
 */
package com.zalbezo.floats;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮按钮及菜单的主视图
 */
public class FloatLayout extends FrameLayout {

    /**
     * Shared with FloatHandler and updatePosition; because gravity is TOP|LEFT, x and y are the
     * window's top-left offsets on screen.
     */
    WindowManager.LayoutParams layoutParams;//窗口参数
    private View inflatedView;
    Activity activity;
    View popupContent;
    private boolean clickable = true;
    /**
     * Set by getInstance and cleared by removeFromWindow; the show methods add only this instance,
     * and only when it is set.
     */
    static FloatLayout instance;
    WindowManager windowManager;

    /**
     * Builds the view: inflates float_window into itself, picks the edge margin from the current
     * orientation, restores the saved position and side, and starts the hide timer. margin keeps
     * its default 0 when the orientation is neither landscape nor portrait.
     */
    public FloatLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        // FloatHandler, refreshLayout and the popup reach this view through rootView to move it or
        // show over its window.
        rootView = this;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        inflatedView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "float_window"), this);
        mainButton = inflatedView.findViewById(MResource.getIdByName(activity, "id", "ll_float_main_btn"));
        isMoving = false;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //是个横屏
            margin = 20;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //是个竖屏
            margin = 12;
        }

        statusBarHeight = getStatusBarHeight(activity);
        // screenWidth feeds both the edge choice on release and the slide step count in
        // FloatHandler.
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        floatConfig = new FloatPrefs(activity);

        // 表示浮窗的类型，这里使用应用窗口类型，显示在当前的Activity界面上
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        layoutParams.format = PixelFormat.RGBA_8888; // 设置成透明模式
        // 表示浮窗的交互性：不获取焦点，不拦截窗口外的触摸，全屏
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // 以左上角为坐标原点
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        layoutParams.x = (int) floatConfig.getX();
        layoutParams.y = (int) floatConfig.getY();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        enterLeftAnim = AnimationUtils.loadAnimation(activity, MResource.getIdByName(activity, "anim", "widget_half_left"));
        reenterLeftAnim = AnimationUtils.loadAnimation(activity, MResource.getIdByName(activity, "anim", "widget_re_half_left"));
        enterRightAnim = AnimationUtils.loadAnimation(activity, MResource.getIdByName(activity, "anim", "widget_half_right"));
        reenterRightAnim = AnimationUtils.loadAnimation(activity, MResource.getIdByName(activity, "anim", "widget_re_half_right"));
        // The defaultClickListener field initializer has run before this constructor body, so the
        // listener set here is non-null.
        setNoDuplicateClickListener(defaultClickListener);
        rightSide = floatConfig.isRight();
        // Starts the countdown at once, so the button half-hides soon after it is created.
        startTimer();
    }


    /**
     * Double-checked lazy creation. The activity argument is used only when no instance exists, so
     * later callers get the view built for the first activity.
     */
    public static FloatLayout getInstance(Activity activity) {
        if (null == instance) {
            synchronized (FloatLayout.class) {
                if (null == instance) {
                    instance = new FloatLayout(activity);

                }
            }
        }
        return instance;
    }


    /**
     * 标记收到新消息
     */

    public void markNew() {
        // Stores the flag so bindMenuViews and refreshNewPointIfNew can read it. After the
        // half-hide animation has run, the dot is drawn for the docked side; before that, the
        // plain background is set.
        SharedPreferencesUtils.setParam(activity, "isnew", true);
        isNew = true;
        if (animDone) {
            //如果动画已经做完

            if (rightSide) {
                mainButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "float_mainbtn_right_point"));
            } else {
                mainButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "float_mainbtn_left_point"));
            }

        } else {
            mainButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "float_mainbtn"));
        }
    }

    public void refreshNewPointIfNew() {


        // Reads the stored flag rather than the isNew field; when it is false, the background is
        // left unchanged.
        boolean isNew = (boolean) SharedPreferencesUtils.getParam(activity, "isnew", false);
        if (isNew) {
            if (animDone) {

                if (rightSide) {
                    mainButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "float_mainbtn_right_point"));
                } else {
                    mainButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "float_mainbtn_left_point"));
                }

            } else {
                mainButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "float_mainbtn"));

            }
        }
    }

    /**
     * Shows the dot for the current side with no flag check; callers test isNew first.
     */
    public void setRightOrLeftPointBg() {
        if (rightSide) {
            mainButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "float_mainbtn_right_point"));
        } else {
            mainButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "float_mainbtn_left_point"));
        }
    }

    public void setPlainBg() {
        mainButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "float_mainbtn"));

    }

    public void clearNewFlag() {
        isNew = false;
        SharedPreferencesUtils.setParam(activity, "isnew", false);
    }

    /**
     * 记录用户信息并显示悬浮窗
     */
    public void showWithInfo(String userId, String serverId, String roleId) {
        this.userId = userId;
        this.serverId = serverId;
        this.roleId = roleId;
        // Mode "1" keeps the account row visible in bindMenuViews. addView errors, such as adding
        // a view that is already attached, are printed and ignored.
        mode = "1";
        if (null != instance) {
            try {
                activity.getWindowManager().addView(instance, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 以默认信息显示悬浮窗
     */

    public void showDefault() {

        // Zero ids and mode "0" make bindMenuViews hide the account row and show the contact row.
        userId = "0";
        serverId = "0";
        roleId = "0";
        mode = "0";
        try {
            if (null != instance) {
                activity.getWindowManager().addView(instance, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every event marks a touch, cancels snapping, resets moveOffset and records raw screen
     * coordinates. Down starts a gesture and stops the hide timer; move drags once past the
     * threshold; up either snaps to an edge or counts as a tap. Always returns true, so this view
     * keeps getting the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touching = true;
        snapping = false;
        moveOffset = 0;
        rawX = event.getRawX();
        rawY = event.getRawY();
        // If the half-hide animation has run, any touch brings the button back with the reverse
        // animation for its side.
        if (animating) {
            animating = false;
            mainButton.startAnimation(rightSide ? reenterRightAnim : reenterLeftAnim);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMoving = false;
                downX = event.getX();
                downY = event.getY();
                stopTimer();
                break;
            case MotionEvent.ACTION_MOVE:
                int xDiff = Math.abs((int) (event.getX() - downX));
                int yDiff = Math.abs((int) (event.getY() - downY));

                // A move of more than 5 px on either axis, measured in view coordinates, turns the
                // gesture into a drag; smaller jitter still ends as a tap.
                if (xDiff > 5 || yDiff > 5) {
                    isMoving = true;
                    if (isNew) {
                        setRightOrLeftPointBg();
                    }
                    updatePosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                // On a 1080 px wide screen the median is 540, so a release at raw x 540 or less
                // docks the button left.
                int screenMedianLine = screenWidth / 2;
                if (isMoving) {
                    snapping = true;
                    savedX = downX;
                    isMoving = false;
                    if (rawX <= screenMedianLine) {
                        // Left case: the slide starts at the current window x (raw minus the touch
                        // point) and targets x 0.
                        moveOffset = rawX - downX;
                        rawX = 0;
                        rightSide = false;
                    } else {
                        // Right case: the start is the raw x, and the target is screenWidth +
                        // downX + view width, past the right edge; for example, 1080 + 30 + 100
                        // gives 1210.
                        moveOffset = rawX;
                        rawX = screenWidth + downX + rootView.getWidth();
                        rightSide = true;
                    }

                    // Saves the target x, the window top and the side, so the next constructor
                    // restores the docked place.
                    floatConfig.setX(rawX);
                    floatConfig.setY(rawY - downY);
                    floatConfig.setRight(rightSide);

                    updatePosition();
                } else {
                    if (isNew) {
                        setRightOrLeftPointBg();
                    }
                    // canClick is false while a slide runs, so a tap during the slide is dropped.
                    if (clickListener != null && canClick) {
                        clickListener.onClick(this);
                    }
                }
                downY = 0;
                downX = 0;
                break;
            default:
                break;
        }

        return true;
    }

    private boolean isMoving = false;
    int screenWidth;
    int margin;
    private int statusBarHeight;
    /**
     * True when docked on the right; loaded from FloatPrefs, updated on each drag release, and
     * read for animations, backgrounds and the popup side.
     */
    boolean rightSide = false;
    private float savedX;
    private float downY;
    private float downX;
    private float rawX;
    private float rawY;

    boolean canClick = true;
    /**
     * Window x where the snap slide starts; reset to 0 at the start of every touch event.
     */
    float moveOffset;
    private DebouncedClickListener clickListener;

    public void setNoDuplicateClickListener(DebouncedClickListener listener) {
        this.clickListener = listener;
    }

    FloatPrefs floatConfig = null;


    /**
     * While snapping, sets the final y at once and schedules the slide for FloatHandler.
     * animDistance is start minus target: a start of 300 and a target of 0 give 300, which
     * FloatHandler subtracts step by step. Otherwise the window follows the finger at raw position
     * minus the touch point inside the view.
     */
    private void updatePosition() {
        if (snapping) {
            canClick = false;
            animDistance = moveOffset - rawX;
            animStep = 0;
            layoutParams.y = (int) (rawY - downY);
            handler.postDelayed(new SlideStartRunnable(this), 16);
        } else {
            layoutParams.x = (int) (rawX - downX);
            layoutParams.y = (int) (rawY - downY);
            try {
                windowManager.updateViewLayout(this, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Stays true from the first event of a gesture until its up; HalfHideTask does not hide the
     * button while it is set.
     */
    boolean touching = false;
    boolean animDone;
    /**
     * True from the start of the half-hide animation until the next touch plays the reverse
     * animation.
     */
    boolean animating = false;
    /**
     * Slide state for FloatHandler message 2: the total step count and the start-minus-target
     * distance.
     */
    int animSteps;
    float animDistance;
    /**
     * 累计滚动的步
     */
    int animStep;
    /**
     * Bound to the main looper so HalfHideTask, which runs on a Timer thread, can hand UI work to
     * the main thread.
     */
    Handler handler = new FloatHandler(this, Looper.getMainLooper());
    boolean timerStopped = false;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * About 20 ms after this call, HalfHideTask starts the half-hide animation, unless a touch or
     * stopTimer has come first. Each call makes a new Timer and does not cancel the earlier one.
     */
    public void startTimer() {
        timerStopped = false;
        timer = new Timer();
        timerTask = new HalfHideTask(this);
        timer.schedule(timerTask, 20);
    }

    public void stopTimer() {
        // Setting the flag also makes a HalfHideTask that runs later skip its message.
        timerStopped = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 获取手机状态栏高度
     *
     * @return 状态栏高度，获取失败时为 -1
     */
    public static int getStatusBarHeight(Context context) {
        // Reads the dimension id by reflection on the platform's internal resource class, then
        // converts it to pixels; any failure along the way leaves the result at -1.
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = -1;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Clearing instance makes the next getInstance build a new view; if removeView throws,
     * instance stays set.
     */
    public void removeFromWindow() {
        try {
            if (null != instance) {
                activity.getWindowManager().removeView(instance);
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记新消息并刷新窗口布局
     */
    public void refreshLayout() {
        // Marks the new message first, then applies the current layoutParams to the window again;
        // update errors, such as on a detached view, are printed and ignored.
        markNew();
        try {
            windowManager.updateViewLayout(rootView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    Animation enterLeftAnim;
    private Animation reenterLeftAnim;
    Animation enterRightAnim;
    private Animation reenterRightAnim;
    View rootView;
    LinearLayout mainButton;

    PopupWindow popupWindow;
    String userId, serverId, roleId;
    private String mode = "";

    private DebouncedClickListener defaultClickListener = new DefaultClickListener(this);


    /**
     * 是否有新消息
     */
    private boolean isNew;

    /**
     * True from a drag release until the next touch event; it makes updatePosition start the slide
     * instead of following the finger.
     */
    private boolean snapping;

    /**
     * 供外调用消除气泡
     */
    public void onMainClick(View v) {
        // Quick repeat clicks on the same view id return early, so the popup is dismissed only
        // once for them.
        if (ButtonUtil.isFastDoubleClick(v.getId()))
            return;
        dismissPopup();

    }

    /**
     * 消除popUpWindow
     */
    final void dismissPopup() {
        // Nulls popupWindow so a later call skips it, then restarts the hide timer whenever
        // rootView is set.
        if (null != popupWindow) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (rootView != null) {
            startTimer();
        }
    }

    /**
     * 绑定弹窗菜单项
     */
    final void bindMenuViews() {
        // Looks up each menu item in the newly inflated popupContent and gives it its own
        // listener. It must run after popupContent is inflated and before the popup is shown.
        final RelativeLayout ll_float_account;
        final RelativeLayout ll_float_contect;
        final LinearLayout ll_float_facebook;
        final LinearLayout ll_float_share;
        final LinearLayout ll_float_setting;
        LinearLayout ll_float_main_btn;
        final LinearLayout ll_float_app;
        final LinearLayout ll_float_bind;
        final ImageView iv_new_point;
        final ImageView iv_contect_point;

        ll_float_account = popupContent.findViewById(MResource.getIdByName(activity, "id", "ll_float_account"));
        ll_float_contect = popupContent.findViewById(MResource.getIdByName(activity, "id", "ll_float_contect"));
        ll_float_facebook = popupContent.findViewById(MResource.getIdByName(activity, "id", "ll_float_facebook"));
        ll_float_share = popupContent.findViewById(MResource.getIdByName(activity, "id", "ll_float_share"));
        ll_float_setting = popupContent.findViewById(MResource.getIdByName(activity, "id", "ll_float_setting"));
        ll_float_main_btn = popupContent.findViewById(MResource.getIdByName(activity, "id", "ll_float_main_btn"));
        ll_float_app = popupContent.findViewById(MResource.getIdByName(activity, "id", "ll_float_app"));
        ll_float_bind = popupContent.findViewById(MResource.getIdByName(activity, "id", "ll_float_bind"));
        iv_new_point = popupContent.findViewById(MResource.getIdByName(activity, "id", "iv_new_point"));
        iv_contect_point = popupContent.findViewById(MResource.getIdByName(activity, "id", "iv_contect_point"));


        // Default mode only: the account row is hidden, and the contact row shows its dot from the
        // stored flag.
        if (mode.equals("0")) {
            ll_float_account.setVisibility(GONE);
            ll_float_contect.setVisibility(VISIBLE);
            boolean isNew2 = (boolean) SharedPreferencesUtils.getParam(activity, "isnew", false);
            if (isNew2) {
                iv_contect_point.setVisibility(VISIBLE);
            } else {
                iv_contect_point.setVisibility(GONE);
            }
        }

        if ((boolean) SharedPreferencesUtils.getParam(activity, "isnew", false)) {
            iv_new_point.setVisibility(VISIBLE);
        } else {
            iv_new_point.setVisibility(GONE);
        }

        String istour = (String) SharedPreferencesUtils.getParam(activity, "istour", "0");
        String bindTour = (String) SharedPreferencesUtils.getParam(activity, "eyou_is_bound", "0");
        // The bind row shows for a tourist account or when eyou_is_bound is "0", including when
        // that preference was never saved.
        if (istour.equals("1") || bindTour.equals("0")) {
            ll_float_bind.setVisibility(VISIBLE);
        } else {
            ll_float_bind.setVisibility(GONE);
        }

        // The bind state passed here is the value read when the menu was built.
        ll_float_bind.setOnClickListener(new BindClickListener(this, bindTour));

        ll_float_share.setOnClickListener(new ShareClickListener(this));

        // The menu's own main button closes the popup and then redraws the dot if the stored flag
        // is set.
        ll_float_main_btn.setOnClickListener(new HidePopupClickListener(this));

        ll_float_account.setOnClickListener(new NewPointClickListener(this, iv_new_point));

        ll_float_contect.setOnClickListener(new ContactClickListener(this, iv_contect_point, ll_float_contect));

        ll_float_app.setOnClickListener(new AppStoreClickListener(this));

        ll_float_facebook.setOnClickListener(new FacebookClickListener(this));

        ll_float_setting.setOnClickListener(new SettingClickListener(this));
    }


}
