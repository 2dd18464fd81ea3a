/*
 * Draws a draggable floating ball in a window attached to the host activity, with a popup menu
 * that opens the account page, switches accounts or opens customer service. The constructor sizes
 * everything, builds the view tree, adds this view to the activity's WindowManager while hidden,
 * and creates a Timer; displayFull then makes it visible. The ball has two states, held in
 * isOnlyFullBall and isOnlySmall: touches and timers switch between them, refreshBall redraws
 * image and size from them, and each change is pushed by updating the shared layout params wlp.
 * Timer tasks only post messages, so all view changes run in mTimerHandler. destroy removes the
 * window and stops the Timer.
 */
package com.welvotia.platform.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.ui.dialog.BaseHintDialog;
import com.welvotia.utils.ui.ResUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 悬浮球代码
 *主要实现了悬浮球的展现  收起 移动 隐藏 显示逻辑
 * 客服功能实现
 * 用户切换
 *
 */

public class FlyingBallView extends FrameLayout implements View.OnTouchListener {

    /**
     * FULL_ALPHA is the window alpha for the shrunk edge ball and for the half image set after 5
     * s. HALF_ALPHA (0.7) is used for the idle full ball and while a finger is down.
     */
    private static final float FULL_ALPHA = 1.0f;
    private static final float HALF_ALPHA = 0.7f;
    /**
     * Public static flag shared by all instances; the account and service menu items set it to
     * false.
     */
    public static boolean isserviced = false;
    // 变为半透明悬浮球
    private static final int TO_HALF_FLYING_BALL = 1;
    // 变为缩小悬浮球
    private static final int TO_SMALL_FLYING_BALL = 2;

    // 判断悬浮球是否在右侧
    private boolean isRightSide = false;
    private boolean isLastSideRight = false;
    // 是否能移动悬浮球,判断悬浮球是否处在移动状态
    private boolean isOnlyFullBall = false;
    // 判断悬浮球是否处在收缩状态
    private boolean isOnlySmall = false;
    /**
     * Orientation flag from the caller, passed unchanged to AccountActivity when a menu item opens
     * an account screen.
     */
    private Boolean isLanscp;

    /**
     * Pixel sizes computed from dp in each constructor; being static, they are shared by all
     * instances and hold the values from the most recent construction.
     */
    private static int BALL_FULL_WIDTH;
    private static int BALL_FULL_HEIGHT;
    private static int BALL_HIDE_WIDTH;
    private static int BALL_HIDE_HEIGHT;
    private static int RED_DOT_WIDTH;

    private static int RED_DOT_HEIGHT;
    /**
     * Touch point inside the ball at ACTION_DOWN. Subtracting it from the raw screen position
     * during a drag keeps the finger on the same spot of the ball.
     */
    private float touchStartX;
    private float touchStartY;
    private Bitmap fullBitmap;
    private Bitmap halfBitmap;
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    private Bitmap redDotBitmap;
    private Bitmap transRedDotBitmap;
    private Bitmap touchBitmap;
    /**
     * Handles messages on the Looper of the thread that built this view, so the Timer thread can
     * request UI changes by posting messages. Both messages act only while the ball is full, so
     * repeats that arrive every 3 s after the ball has shrunk do nothing.
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TO_SMALL_FLYING_BALL) {
                if (isOnlyFullBall) {
                    // Switches to the shrunk state; refreshBall then sets the left or right edge
                    // image and the smaller size.
                    FlyingBallView.this.resetRootViewStatus(true, false);
                    try {
                        refreshBall();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else if (msg.what == TO_HALF_FLYING_BALL) {
                if (isOnlyFullBall) {
                    // First fading step, reached after 5 s without a touch: the half image is
                    // shown and the window alpha is raised from 0.7 to 1.0.
                    ballIv.setImageBitmap(halfBitmap);
                    wlp.alpha = FULL_ALPHA;
                    try {
                        wm.updateViewLayout(FlyingBallView.this, wlp);
                    } catch (Exception e) {
                    }

                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 悬浮球所在的矩形个性
     */
    private RootLinearLayout rootView;
    /**
     * 悬浮球的父容器
     */
    private RootLinearLayout rootContainView;
    private ImageView ballIv;
    private FloatView floatView;

    private PopupWindow popupWindow;
    private WindowManager wm;
    private WindowManager.LayoutParams wlp;
    private Activity mContext;
    private int screenWidth;
    private int screenHeight;
    private Timer timer;
    private TimerTask customtaskhalf;
    private TimerTask customtasksmall;
    private FrameLayout frame;
    private boolean isMoved = false;
    private boolean hasStatusBar = true;

    private boolean isPopupWindowShowed; // 记录悬浮窗显示状态，是否处在popupwindow展示中

    BaseHintDialog baseHintDialog;
    LinearLayout float_account;
    LinearLayout float_switch;
    LinearLayout float_service;
    LinearLayout float_content;
    TextView float_userid;
    int heightPixel;
    String qqNumber;
    private TextView float_username;

    /**
     * Order matters: the sizes must exist before createViews uses them in layout params, and
     * createWM must fill wlp before wm.addView. The Timer is created last and runs nothing until
     * startTimerTask schedules tasks.
     */
    public FlyingBallView(Activity context, Boolean islanscp) {
        super(context);
        mContext = context;
        isLanscp = islanscp;
        // 初始化属性值
        BALL_FULL_WIDTH = dip2Px(context, 42);
        BALL_FULL_HEIGHT = dip2Px(context, 42);
        BALL_HIDE_WIDTH = dip2Px(context, 25);
        BALL_HIDE_HEIGHT = dip2Px(context, 50);
        RED_DOT_WIDTH = dip2Px(context, 8);
        RED_DOT_HEIGHT = dip2Px(context, 8);

        resToBitmap(mContext);

        // 初始化布局
        createWM();
        createViews();
        addView(rootContainView);
        wm = mContext.getWindowManager();
        wm.addView(this, wlp);

        timer = new Timer();

    }

    /**
     * 创建管理布局
     */
    private void createWM() {
        // 判断是否有状态栏
        if ((mContext.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            hasStatusBar = false;
        } else {

            hasStatusBar = true;

        }
        // 获取手机屏幕宽高
        wm = mContext.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        // screenWidth and screenHeight are read from getMetrics before getRealMetrics overwrites
        // the same object, so on API 17 and above only heightPixel includes the system bars.
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mContext.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        }

        heightPixel = metrics.heightPixels;
        // 设置LayoutParams属性
        wlp = new WindowManager.LayoutParams();
            // The window is a dialog-type child of the activity window, and FLAG_NOT_FOCUSABLE
            // leaves key input with the activity. With left-top gravity, wlp.x and wlp.y are
            // offsets from the top-left corner. The ball starts on the left edge a third of the
            // way down, for example y = 640 on a 1920-pixel-high screen.
            wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            wlp.format = PixelFormat.RGBA_8888;
            wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 悬浮窗口外的其他窗口可操作
            wlp.gravity = Gravity.LEFT | Gravity.TOP;
            wlp.x = 0;
            wlp.y = screenHeight / 3;
            isRightSide = false;


        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 创建布局
     */
    private void createViews() {
        // Builds the tree this → rootContainView → rootView (full-ball size) → frame → ballIv. The
        // null checks reuse existing views, but the addView calls below run on every call; the
        // constructor calls this method once.
        if (rootContainView == null) {
            rootContainView = new RootLinearLayout(mContext);
            rootContainView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (rootView == null) {
            rootView = new RootLinearLayout(mContext);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(BALL_FULL_WIDTH,
                    BALL_FULL_HEIGHT));
        }
        if (frame == null) {
            frame = new FrameLayout(mContext);
            frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        }

        if (ballIv == null) {
            ballIv = new ImageView(mContext);
            ballIv.setLayoutParams(new FrameLayout.LayoutParams(
                    BALL_FULL_WIDTH, BALL_FULL_HEIGHT));
            ballIv.setScaleType(ImageView.ScaleType.FIT_XY);
            // onTouch always returns false, so the ImageView's own touch handling still runs.
            // Because the view is clickable, it consumes ACTION_DOWN and so keeps receiving the
            // MOVE and UP events that drive dragging and tapping. The empty click listener adds no
            // action.
            ballIv.setClickable(true);
            ballIv.setOnTouchListener(this);
            ballIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }

        frame.addView(ballIv);
        initFloatView();
        refreshRootViewGravity();
        rootView.addView(frame);
        rootContainView.addView(rootView);

        // The view is built hidden and shows nothing until displayFull makes it visible.
        setVisibility(View.GONE);

    }

    private void initFloatView() {
        floatView = new FloatView(mContext);
        // View ids are looked up by name at runtime, so the menu layout must contain every named
        // id. A missing name gives id 0, and the listener calls below would then fail on a null
        // view.
        float_username = (TextView) floatView.contentView.findViewById(getResources().getIdentifier(
                "gowan_float_usernametv", "id", mContext.getPackageName()));
        float_content = (LinearLayout) floatView.contentView.findViewById(getResources().getIdentifier(
                "gowan_float_account_connentlayout", "id", mContext.getPackageName()));

        float_userid = (TextView) floatView.contentView.findViewById(getResources().getIdentifier(
                "gowan_float_userid", "id", mContext.getPackageName()));

        float_account = (LinearLayout) floatView.contentView.findViewById(getResources().getIdentifier(
                "gowan_float_account_parent", "id", mContext.getPackageName()));
        float_switch = (LinearLayout) floatView.contentView.findViewById(getResources().getIdentifier(
                "gowan_float_switch_parent", "id", mContext.getPackageName()));
        float_service = (LinearLayout) floatView.contentView.findViewById(getResources().getIdentifier(
                "gowan_float_service_parent", "id", mContext.getPackageName()));
        float_account.setOnClickListener(new ItemClick(1));
        float_switch.setOnClickListener(new ItemClick(2));
        float_service.setOnClickListener(new ItemClick(3));
        // Focusable popup with a ColorDrawable background and outside touches enabled, so a touch
        // outside closes it. However it is closed, the dismiss listener clears the showing flag
        // and restarts the fade timers.
        popupWindow = new PopupWindow(floatView.contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isPopupWindowShowed = false;
                startTimerTask();
            }
        });

    }

    /**
     * 显示全功能悬浮球
     */
    public void displayFull(Activity context) {
        // resetRootViewStatus(true, false) selects the shrunk state. refreshBall therefore shows
        // the edge image, and startTimerTask schedules nothing because the ball is not full.
        setVisibility(View.VISIBLE);
        resetRootViewStatus(true, false);
        refreshBall();
        startTimerTask();


    }

    /**
     * 显示收缩悬浮球
     */
    public void displaySmall() {
        // Closing the popup runs its dismiss listener, which may restart the timers; stopTimerTask
        // at the end cancels them. The shrink is queued on the handler, so it happens after this
        // method returns, and only if the ball is full at that moment.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            isPopupWindowShowed = false;
        }

        Message message = mTimerHandler.obtainMessage();
        message.what = TO_SMALL_FLYING_BALL;
        mTimerHandler.sendMessage(message);
        stopTimerTask();
    }

    public void disappear() {
        // Only hides the view. The window stays added to the WindowManager, so displayFull can
        // show it again.
        setVisibility(View.GONE);
        stopTimerTask();
    }

    public boolean isDisappear() {
        // Only GONE counts as disappeared; INVISIBLE is reported as shown.
        return getVisibility() == View.GONE ? true : false;
    }


    public void destroy() {
        // 菜单开着时先关掉它：它的关闭回调还要用到 timer
        hidePopupWindow();
        removeRootView();
        stopTimerTask();
        // The cancelled Timer is dropped, so this instance cannot run fade timers again and should
        // not be shown after destroy.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    private void startTimerTask() {
        // Restarts the fade cycle from zero. Old tasks are cancelled first, so each tap or move
        // postpones the fade. Nothing is scheduled while the menu is open or while the ball is not
        // full.
        if (isPopupWindowShowed) {
            return;
        }

        if (customtaskhalf != null) {
            try {
                customtaskhalf.cancel();
                customtaskhalf = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (customtasksmall != null) {
            try {
                customtasksmall.cancel();
                customtasksmall = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //定时器开启  一次type为1  一次type为2
        customtaskhalf = new TimerTask() {
            @Override
            public void run() {
                Message message = mTimerHandler.obtainMessage();
                message.what = TO_HALF_FLYING_BALL;
                mTimerHandler.sendMessage(message);
            }
        };

        customtasksmall = new TimerTask() {
            @Override
            public void run() {
                Message message = mTimerHandler.obtainMessage();
                message.what = TO_SMALL_FLYING_BALL;
                mTimerHandler.sendMessage(message);
            }
        };
        if (isOnlyFullBall) {
            // If the ball is left untouched, the half image appears at 5 s and the shrink happens
            // at 10 s. Both tasks repeat every 3 s, but after the shrink the handler ignores them
            // until stopTimerTask cancels them.
            timer.schedule(customtaskhalf, 5000, 3 * 1000);
            timer.schedule(customtasksmall, 10000, 3 * 1000);
        }
    }

    private void stopTimerTask() {
        // TimerTask.cancel only stops future runs. A message that a task has already posted can
        // still arrive, and the handler's state check then decides whether it does anything.
        if (customtaskhalf != null) {
            customtaskhalf.cancel();
            customtaskhalf = null;
        }
        if (customtasksmall != null) {
            customtasksmall.cancel();
            customtasksmall = null;
        }
    }

    private void removeRootView() {
        try {
            // removeViewImmediate detaches the view at once; exceptions, such as one for a view
            // that is no longer attached, are only printed.
            wm.removeViewImmediate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event cancels the fade timers; ACTION_UP restarts them when the ball is
        // full.
        stopTimerTask();
        int touchX = (int) event.getRawX();
        int touchY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                isMoved = false;
                // While the finger is down, the ball's existing params are set to full size and it
                // shows the pressed image at 0.7 window alpha.
                ViewGroup.LayoutParams layoutParams = ballIv.getLayoutParams();
                layoutParams.width = BALL_FULL_WIDTH;
                layoutParams.height = BALL_FULL_HEIGHT;
                ballIv.setImageBitmap(touchBitmap);
                wlp.alpha = HALF_ALPHA;
                wm.updateViewLayout(FlyingBallView.this, wlp);
                break;
            case MotionEvent.ACTION_UP:

                // 当前悬浮窗的位置在屏幕的左边还是右边
                if (wlp.x >= screenWidth / 2) {
                    wlp.x = screenWidth;
                    isRightSide = true;

                } else if (wlp.x < screenWidth / 2) {
                    wlp.x = 0;
                    isRightSide = false;
                }
                wm.updateViewLayout(FlyingBallView.this, wlp);

                // This popup check runs before the state change below, so a tap on a shrunk ball
                // only expands it; the next tap on the full ball toggles the menu.
                if (isOnlyFullBall && !isMoved) {
                    if (isOnlyFullBall) {
                        showPopupWindow();
                    }

                }
                if (!isMoved) {
                    // A tap without a drag expands the shrunk ball. resetRootViewStatus(false,
                    // true) selects the full state, which refreshBall draws and startTimerTask
                    // requires.
                    if (isOnlySmall) {
                        resetRootViewStatus(false, true);
                    }
                }
                refreshRootViewGravity();
                refreshBall();
                if (isOnlyFullBall) {
                    startTimerTask();
                }
                // Cleared so that the next gesture's offset comes only from its own ACTION_DOWN.
                touchStartX = touchStartY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float touchCurrentX = event.getX();
                float touchCurrentY = event.getY();
                if (isOnlyFullBall) {
                    // A drag starts once the horizontal or the vertical offset exceeds 10 px and
                    // then follows every move. Only the full ball can be dragged; the shrunk ball
                    // ignores moves.
                    if (isMoved || Math.abs(touchStartX - touchCurrentX) > 10
                            || Math.abs(touchStartY - touchCurrentY) > 10) {
                        isMoved = true;
                        // Example: the finger went down 20 px inside the ball and raw x is now
                        // 300, so the window's left edge moves to 280.
                        wlp.x = (int) (touchX - touchStartX);
                        wlp.y = (int) (touchY - touchStartY);
                        wm.updateViewLayout(FlyingBallView.this, wlp);
                        // Dragging closes an open menu. Its dismiss listener restarts the timers,
                        // which the next touch event cancels again.
                        if (popupWindow != null && popupWindow.isShowing()) {
                            // 进行隐藏操作
                            popupWindow.dismiss();
                        }
                        return false;
                    }
                }

                break;
        }
        return false;
    }

    /**
     * Toggles the menu. Before showing it, the content is measured with UNSPECIFIED specs to get
     * its natural size, because a view that has not been shown has no size yet.
     */
    private void showPopupWindow() {

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            isPopupWindowShowed = false;
        } else {
            int[] location = new int[2];
            rootView.getLocationOnScreen(location);
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            floatView.contentView.measure(w, h);

            int height = floatView.contentView.getMeasuredHeight();
            int width = floatView.contentView.getMeasuredWidth();
            int pp = (height - rootView.getHeight()) / 2;// popupwindow位置

            int vh = location[1];
            // On the right side the menu's x is screenWidth - width - rootView.getRight(). For
            // example, with screenWidth 1080, menu width 600 and rootView.getRight() 126, x is 354
            // and the menu ends at 954. On the left side the menu starts at rootView's width. In
            // both cases y is the ball's wlp.y, plus the status bar height unless the activity is
            // fullscreen.
            if (isRightSide) {

                if (!hasStatusBar) {
                    popupWindow.showAtLocation(floatView.contentView, Gravity.NO_GRAVITY, screenWidth
                            - width - rootView.getRight(), wlp.y);
                } else {
                    popupWindow.showAtLocation(floatView.contentView, Gravity.NO_GRAVITY, screenWidth
                                    - width - rootView.getRight(),
                            wlp.y + getBarHeight(mContext));
                }
            } else {
                if (!hasStatusBar) {
                    popupWindow.showAtLocation(floatView.contentView, Gravity.NO_GRAVITY, rootView.getWidth(),
                            wlp.y);
                } else {
                    popupWindow.showAtLocation(floatView.contentView, Gravity.NO_GRAVITY, rootView.getWidth(),
                            wlp.y + getBarHeight(mContext));
                }

            }

            isPopupWindowShowed = true;

        }
    }

    /**
     * Looks up the platform dimension named status_bar_height. getIdentifier returns 0 for an
     * unknown name, and the method then returns 0.
     */
    public static int getBarHeight(Context context) {

        Resources resources = context.getResources();
        if (resources.getIdentifier("status_bar_height", "dimen", "android") > 0) {
            return resources.getDimensionPixelSize(resources.getIdentifier(
                    "status_bar_height", "dimen", "android"));
        } else
            return 0;
    }


    /**
     * 重置rootview的 的状态
     *
     * @param isOnlySmall
     * @param isOnlyFullBall
     */
    private void resetRootViewStatus(boolean isOnlySmall, boolean isOnlyFullBall) {
        // Callers always pass opposite values, so after the first call exactly one state is set.
        // Before any call both are false, and refreshBall then changes nothing.
        this.isOnlySmall = isOnlySmall;
        this.isOnlyFullBall = isOnlyFullBall;
    }

    /**
     * 刷新悬浮球
     */
    private void refreshBall() {
        // Reuses the ImageView's params object and reapplies it with setLayoutParams so the new
        // size is laid out. The window alpha is updated and pushed through updateViewLayout in the
        // same step.
        ViewGroup.LayoutParams layoutParams = ballIv
                .getLayoutParams();
        if (isOnlySmall) {
            // The edge image depends on the side, so isRightSide must be updated first, as
            // ACTION_UP does, before this runs.
            if (isRightSide) {
                ballIv.setImageBitmap(rightBitmap);
            } else {
                ballIv.setImageBitmap(leftBitmap);
            }
            layoutParams.height = BALL_HIDE_HEIGHT;
            layoutParams.width = BALL_HIDE_WIDTH;
            ballIv.setLayoutParams(layoutParams);
            wlp.alpha = FULL_ALPHA;
            wm.updateViewLayout(FlyingBallView.this, wlp);
        } else if (isOnlyFullBall) {
            // 全功能悬浮球

            layoutParams.width = BALL_FULL_WIDTH;
            layoutParams.height = BALL_FULL_HEIGHT;
            ballIv.setLayoutParams(layoutParams);
            ballIv.setImageBitmap(fullBitmap);
            wlp.alpha = HALF_ALPHA;
            wm.updateViewLayout(FlyingBallView.this, wlp);
        }
    }

    /**
     * 刷新悬浮球的gravtiy
     */
    private void refreshRootViewGravity() {
        // Aligns the ball inside rootView toward the edge it is docked on.
        if (isRightSide) {
            rootView.setGravity(Gravity.RIGHT);
        } else {
            rootView.setGravity(Gravity.LEFT);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 获取手机屏幕宽高
        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics are read again because width and height swap on rotation. A ball on the right is
        // pinned to the new width, for example x becomes 1920 when a 1080×1920 screen turns to
        // landscape; a ball on the left keeps its x and y.
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        int x = wlp.x;
        int y = wlp.y;
        // Any other orientation value leaves wlp unchanged, but the layout is still pushed below.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // 竖屏
                if (isRightSide) {
                    wlp.x = screenWidth;
                    wlp.y = y;
                } else {

                    wlp.x = x;
                    wlp.y = y;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // 横屏
                if (isRightSide) {
                    wlp.x = screenWidth;
                    wlp.y = y;
                } else {
                    wlp.x = x;
                    wlp.y = y;
                }
                break;
        }
        wm.updateViewLayout(FlyingBallView.this, wlp);

    }


    private void resToBitmap(Context context) {
        // Decodes each image once, by drawable name through ResUtils, and keeps it in a field for
        // later swaps.
        fullBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                ResUtils.getResId(context, "drawable",
                        "gowan_float_view_icon_default"));

        halfBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                ResUtils.getResId(context, "drawable",
                        "gowan_float_view_icon_default_half"));
        touchBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                ResUtils.getResId(context, "drawable",
                        "gowan_float_view_icon_touch"));
        leftBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                ResUtils.getResId(context, "drawable",
                        "gowan_float_view_icon_hide_left"));
        rightBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                ResUtils.getResId(context, "drawable",
                        "gowan_float_view_icon_hide_right"));
        redDotBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                ResUtils.getResId(context, "drawable", "gowan_dot_red"));
        transRedDotBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                ResUtils.getResId(context, "drawable", "gowan_dot_red_trans"));

    }

    private int dip2Px(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 42 dp at density 2.75 gives
        // 115.5 + 0.5, which truncates to 116.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Plain LinearLayout subclass, used for both the full-size container and the ball's box.
     */
    class RootLinearLayout extends LinearLayout {

        public RootLinearLayout(Context context) {
            super(context);

        }

    }


    /**
     * PopupWindow 里的item点击实现，功能：
     * 1：进入个人中心
     * 2：切换账号
     * 3：客服
     */
    class ItemClick implements OnClickListener {
        /**
         * Item index set in initFloatView: 1 for account, 2 for switching accounts, 3 for customer
         * service.
         */
        int position;

        public ItemClick(int position) {
            this.position = position;

        }

        @Override
        public void onClick(View v) {
            switch (position) {
                case 1:
                    // Opens AccountActivity with code 3 and the orientation flag, then closes the
                    // menu.
                    AccountActivity.startAccountActivity(mContext, 3, isLanscp);

                    isserviced = false;
                    HidePopUpWindow();

                    break;
                case 2:

                    // Shows a confirmation dialog. The first listener only closes it; the second
                    // closes the dialog and the menu, then sends the switch broadcast.
                    baseHintDialog = new BaseHintDialog(mContext);
                    baseHintDialog.setTitle("切换账号提示");
                    baseHintDialog.setContent("请确认是否退出当前角色\n使用其他账号登录游戏。");
                    baseHintDialog.showBottomAction();
                    baseHintDialog.setBottomActionClick(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            baseHintDialog.dismiss();
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            baseHintDialog.dismiss();
                            HidePopUpWindow();
                            //发送注销广播
                            Intent intent = new Intent();
                            // The action name ends with the host package name, and the package is
                            // also sent as an extra. ApiClient.fromId is cleared before the
                            // broadcast is sent.
                            intent.setAction("com.welvotia.change.user" + mContext.getPackageName());
                            intent.putExtra("packageName", mContext.getPackageName());
                            ApiClient.fromId = null;
                            mContext.sendBroadcast(intent);
                        }
                    });
                    baseHintDialog.show();

                    break;
                case 3:

                            // Opens the service view through AccountActivity.showAccountView with
                            // code 5, then closes the menu.
                            AccountActivity.showAccountView(mContext, isLanscp, 5, 0, null);
                    isserviced = false;
                    HidePopUpWindow();
                    break;

            }
        }

    }

    /**
     * Depends on popupWindow having been created in initFloatView during construction.
     */
    private void HidePopUpWindow() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            isPopupWindowShowed = false;
        }
    }


    /**
     * 隐藏客服弹窗
     */
    public void hidePopupWindow() {
        // Null-checked variant that callers outside the class can use; destroy calls it before
        // removing the window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            isPopupWindowShowed = false;
        }
    }
}
