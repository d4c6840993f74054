/*
 * Shows an inflated floating panel that can be dragged, in one of three hosts: a system overlay
 * window (after the overlay permission is granted), an application window attached to an activity,
 * or a child of a ViewGroup. The show, hide and cancel-style requests go through a main-looper
 * Handler, whose callback calls the matching handleOverlay* method or handleHide. Each show
 * handler first detaches what was shown before, then sets the host type and runs initParams,
 * initPosition and initWindowView in that order, because the position is written into the params
 * and the touch listeners read the type. The position is kept in the shared FloatingViewConfig
 * fields lastX/lastY, which drags also update. A delayed runnable notifies the hide listener 10
 * seconds after the timer was last armed; a touch-down on the expanded area cancels it and a
 * release arms it again.
 */
package com.tk.view_library.floating.floatingview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.pdnews.library.io.lru.utils.AppLog;

import com.tk.utils_library.ScreenUtils;
import com.tk.view_library.R;
import com.tk.view_library.floating.FloatingDataManager;
import com.yanzhenjie.permission.AndPermission;

import java.lang.ref.WeakReference;

/**
 * Lint's accessibility check is suppressed because the touch listeners handle taps themselves
 * instead of calling performClick. A handled show sets mView to rootView, and handleHide sets it
 * back to null; the show handlers compare the two to drop a repeated show.
 */
@SuppressLint("ClickableViewAccessibility")
public class FloatingView {
    /**
     * 显示在系统悬浮window上
     */
    private static final int SHOW_SYSTEM = 0;

    /**
     * 显示在Activity上
     */
    private static final int SHOW_ACTIVITY = 3;


    /**
     * 显示在ViewGroup上
     */
    private static final int SHOW_VIEWGROUP = 4;

    /**
     * 消失
     */
    private static final int HIDE = 1;

    /**
     * 取消
     */
    private static final int CANCEL = 2;

    String TAG = "FloatingView";

    /**
     * 显示状态
     */
    private TYPE type = TYPE.OVERLAY_SYSTEM;

    /**
     * 布局
     */
    View mView;
    /**
     * app
     */
    private Context mContext;

    /**
     * window
     */
    private WindowManager mWindowManager;

    /**
     * 用来指定便宜位置
     */
    private WindowManager.LayoutParams mParamsWindowManager;

    /**
     * ViewGroup
     */
    private ViewGroup.MarginLayoutParams mParamsViewGroup;

    /**
     * Shared with the caller and changed in place: the constructor fills in the display size and
     * converts the paddings from dp to px, while initPosition and the drag code write lastX/lastY
     * back, so a later show reopens where the panel was left.
     */
    private FloatingViewConfig config;

    /**
     * window 根布局
     */
    private View rootView;

    /**
     * Natural size of the inflated layout, measured with unspecified constraints; it is used to
     * centre or right/bottom-align the panel and to clamp margins, and is remeasured for ViewGroup
     * placement and on each ViewGroup touch-down.
     */
    private int width;
    private int height;

    /**
     * Host for ViewGroup mode; if it is still null when that mode is shown, the activity's content
     * view is looked up and kept here.
     */
    private ViewGroup viewParent;

    /**
     * Held weakly so this object does not keep the activity alive; it is read only for the
     * content-view fallback in ViewGroup mode.
     */
    WeakReference<Activity> activityWeakReference;

    /**
     * 点击事件
     */
    private OnFloatingViewOnClickListener floatingViewOnClickListener;

    /**
     * 隐藏通知
     */
    private OnHideFloatingListener hideFloatingListener;

    /**
     * 关闭
     */
    private Runnable mHideRunnable = new Runnable() {
        // Posted by startHideFloating with a delay; it only notifies the listener and does not
        // detach the view itself.
        @Override
        public void run() {
            if (hideFloatingListener != null) {
                hideFloatingListener.hideFloating();
            }
        }
    };

    private View.OnClickListener onClickListener;

    /**
     * Top of the visible display frame, read when a ViewGroup show starts, or in moveWindow when
     * it is still 0; it is the smallest top margin a ViewGroup drag allows.
     */
    int statusBarHeight;

    /**
     * 屏幕事件
     */
    public interface OnFloatingViewOnClickListener {

        /**
         * 点击标题
         */
        void onTitleClick();

        /**
         * 点击mini
         */
        void onMiniClick();

        /**
         * 点击 播放暂停
         */
        void onPlayClick();

        /**
         * 点击 关闭
         */
        void onCloseClick();

    }

    /**
     * 悬浮通知
     */
    public interface OnHideFloatingListener {
        /**
         * Called on the main thread when the auto-hide delay runs out; removing the panel is left
         * to the implementer.
         */
        void hideFloating();
    }


    /**
     * These callbacks are called only from taps recognised in system or activity mode.
     */
    public void setOnFloatingViewOnClickListener(OnFloatingViewOnClickListener listener) {
        this.floatingViewOnClickListener = listener;
    }

    public void setOnHideFloatingListener(OnHideFloatingListener listener) {
        this.hideFloatingListener = listener;
    }

    /**
     * Integer.MAX_VALUE in displayWidth/displayHeight means "use the screen". For example,
     * heightPixels 1920 at density 3 gives 1920 - 75 = 1845. The paddings are converted in place,
     * so 16 dp at density 3 becomes 48 px.
     */
    public FloatingView(Context context, int layoutResId, FloatingViewConfig config) {
        this.mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Inflated without a parent, so the view stays detached until a show handler adds it to a
        // window or ViewGroup.
        rootView = LayoutInflater.from(context).inflate(layoutResId, null, false);
        this.config = config;
        if (config.displayWidth == Integer.MAX_VALUE) {
            config.displayWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        }
        if (config.displayHeight == Integer.MAX_VALUE) {
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            config.displayHeight = (int) (displayMetrics.heightPixels - (25 * displayMetrics.density));
        }

        config.paddingLeft = dp2px(config.paddingLeft);
        config.paddingTop = dp2px(config.paddingTop);
        config.paddingRight = dp2px(config.paddingRight);
        config.paddingBottom = dp2px(config.paddingBottom);

        // measure(0, 0) passes UNSPECIFIED specs on both axes, which yields the layout's
        // wrap-content size before it is attached anywhere.
        rootView.measure(0, 0);
        width = rootView.getMeasuredWidth();
        height = rootView.getMeasuredHeight();
    }

    /**
     * handler 处理 handler消息
     */
    final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // Because the Handler runs on the main looper, the show and hide work happens on the UI
        // thread even when the request comes from another thread. Returning false lets the
        // Handler's own handleMessage run too.
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case SHOW_ACTIVITY:
                    handleOverlayActivity();
                    break;
                case HIDE:
                    handleHide();
                    break;
                case CANCEL:
                    handleHide();
                    // With rootView null, a later show finds mView (null after handleHide) equal
                    // to rootView and returns at once, so nothing can be shown again.
                    rootView = null;
                    break;
                case SHOW_SYSTEM:
                    handleOverlaySystem();
                    break;
                case SHOW_VIEWGROUP:
                    handleOverlayViewGroup();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 显示在activty上
     */
    public void showOverLayActivity() {
        AppLog.v(TAG, "SHOW_ACTIVITY: " + this);
        // Only posts a message, so the panel appears on a later pass of the main loop and not
        // inside this call.
        mHandler.sendEmptyMessage(SHOW_ACTIVITY);
    }

    /**
     * 显示在系统悬浮窗上
     */
    public void showOverLaySystem() {
        AppLog.v(TAG, "SHOW_ACTIVITY: " + this);
        mHandler.sendEmptyMessage(SHOW_SYSTEM);
    }

    /**
     * 显示在ViewGroup上
     */
    public void showOverLayViewGroup() {
        AppLog.v(TAG, "SHOW_ACTIVITY: " + this);
        mHandler.sendEmptyMessage(SHOW_VIEWGROUP);
    }


    /**
     * 隐藏
     */
    public void hide() {
        AppLog.v(TAG, "HIDE: " + this);
        // Queued like the show requests, so it runs after any show already in the queue.
        mHandler.sendEmptyMessage(HIDE);
    }


    /**
     * 取消
     */
    public void cancel() {
        AppLog.v(TAG, "CANCEL: " + this);
        // Pending show and hide messages are dropped first so a queued show cannot attach the view
        // again after it is removed here. Unlike hide(), the removal then runs directly on the
        // calling thread.
        mHandler.removeCallbacksAndMessages(null);
        handleHide();
        destroy();
    }

    /**
     * Drops the references and pending messages without detaching the view; cancel() detaches it
     * first. After this, getRootView returns null and every show returns early.
     */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mView = null;
        rootView = null;
        viewParent = null;
        if (activityWeakReference != null) {
            activityWeakReference.clear();
        }
    }

    /**
     * Has to be called before showOverLayViewGroup to use a host other than the activity's content
     * view.
     */
    public void setViewParent(ViewGroup viewParent) {
        this.viewParent = viewParent;
    }

    public void setActivity(Activity activity) {
        this.activityWeakReference = new WeakReference<>(activity);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 显示在系统Overlay上
     */
    private void handleOverlaySystem() {
        // 有待处理的隐藏消息或已经显示时不处理
        if (mHandler.hasMessages(CANCEL) || mHandler.hasMessages(HIDE) || mView == rootView) {
            return;
        }
        // handleHide chooses how to detach by the current type, so it must run before type is
        // switched to the new host.
        handleHide();

        mView = rootView;
        //显示在系统window上要先判断权限
        type = TYPE.OVERLAY_SYSTEM;

        // initParams must come first because initPosition writes x/y into the params it creates;
        // initWindowView needs mView already set.
        initParams();
        initPosition();
        initWindowView();

        // The permission result can come later, so the callback checks mView again; a hide handled
        // in between will have set it to null. If the permission is denied only a toast is shown,
        // and mView stays equal to rootView, so further system shows return early until a hide
        // resets it.
        AndPermission.with(mContext)
                .overlay()
                .onGranted((data) -> {
                    if (mView == null) {
                        return;
                    }
                    // If the view is still attached it is removed first, because adding a view
                    // that already has a parent makes WindowManager throw.
                    if (mView.getParent() != null) {
                        AppLog.v(TAG, "REMOVE! " + mView + " in " + this);
                        try {
                            mWindowManager.removeView(mView);
                        } catch (Exception e) {
                            AppLog.e(TAG, "REMOVE Exception: " + e.getMessage());
                        }
                    }
                    AppLog.v(TAG, "ADD! " + mView + " in " + this);
                    try {
                        // The auto-hide timer is armed only after the add succeeds; a
                        // BadTokenException is logged and leaves the timer unarmed.
                        mWindowManager.addView(mView, mParamsWindowManager);
                        startHideFloating();
                    } catch (WindowManager.BadTokenException e) {
                        AppLog.e(TAG, "ADD Exception: " + e.getMessage());
                    }
                })
                .onDenied((data) -> {
                    Toast.makeText(mContext, "需要悬浮窗权限", Toast.LENGTH_SHORT).show();
                }).start();
    }

    /**
     * 显示在Activity上
     */
    private void handleOverlayActivity() {
        AppLog.v(TAG, "HANDLE SHOW_ACTIVITY: " + this + " mView= " + mView + " mFloatingView= " + mView);
        // 有待处理的隐藏消息或已经显示时不处理
        if (mHandler.hasMessages(CANCEL) || mHandler.hasMessages(HIDE) || mView == rootView) {
            return;
        }
        handleHide();

        mView = rootView;
        type = TYPE.OVERLAY_ACTIVITY;
        initParams();
        initPosition();
        initWindowView();
        if (mView.getParent() != null) {
            AppLog.v(TAG, "REMOVE! " + mView + " in " + this);
            mWindowManager.removeView(mView);
        }

        AppLog.v(TAG, "ADD! " + mView + " in " + this);
        try {
            // When FloatingDataManager reports the panel as shown before, the view is added at
            // once, with no slide and no auto-hide timer. Otherwise it slides in from -270 dp to 0
            // over 500 ms, and the view is added, the timer armed and the flag set when the
            // animation starts, so the next activity show skips the slide.
            if (FloatingDataManager.getInstance().floatingIsShow()) {
                mWindowManager.addView(mView, mParamsWindowManager);
                FloatingDataManager.getInstance().setFloatingIsShow(true);
            } else {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mView, "translationX", -ScreenUtils.dp2px(270f), 0f);
                animator.setDuration(500);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mWindowManager.addView(mView, mParamsWindowManager);
                        startHideFloating();
                        FloatingDataManager.getInstance().setFloatingIsShow(true);
                    }
                });
                animator.start();
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            AppLog.e(TAG, "ADD Exception " + e.getMessage());
        }

    }

    /**
     * 显示在ViewGroup上
     */
    private void handleOverlayViewGroup() {
        // 有待处理的隐藏消息或已经显示时不处理
        if (mHandler.hasMessages(CANCEL) || mHandler.hasMessages(HIDE) || mView == rootView) {
            return;
        }
        handleHide();

        mView = rootView;

        // The status bar height is read from rootView before it is attached; moveWindow reads it
        // again whenever this leaves 0.
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        statusBarHeight = rect.top;
        type = TYPE.OVERLAY_VIEWGROUP;

        initParams();
        initPosition();
        initWindowView();

        //ViewGroup 使用外部传入的viewParent,没有传入的情况下使用Activity根布局
        if (viewParent == null) {
            if (activityWeakReference != null && activityWeakReference.get() != null) {
                viewParent = activityWeakReference.get().findViewById(android.R.id.content);
            }
        }

        // When no host can be found the method returns with mView already set to rootView, so
        // later ViewGroup shows are skipped until a hide.
        if (viewParent == null) {
            AppLog.e(TAG, "ViewGroup parent is null, cannot add view");
            return;
        }

        if (mView.getParent() != null) {
            AppLog.v(TAG, "REMOVE! " + mView + " in " + this);
            viewParent.removeView(mView);
        }
        AppLog.v(TAG, "ADD! " + mView + " in " + this);
        try {
            // An IllegalArgumentException from addView is only logged, and mView stays set.
            viewParent.addView(mView, mParamsViewGroup);
        } catch (IllegalArgumentException e) {
            AppLog.e(TAG, "ADD Exception: " + e.getMessage());
        }
    }

    /**
     * hide
     */
    private void handleHide() {
        AppLog.v(TAG, "HANDLE HIDE: " + this + " mView=" + mView);
        if (mView == null) {
            return;
        }
        // ViewGroup mode removes the view from viewParent. The window modes use
        // removeViewImmediate, so the view is detached before the show that follows adds it again.
        if (type == TYPE.OVERLAY_VIEWGROUP) {
            if (viewParent != null) {
                if (mView.getParent() != null) {
                    AppLog.v(TAG, "REMOVE! " + mView + " in " + this);
                    viewParent.removeView(mView);
                }
            }
        } else if (type == TYPE.OVERLAY_SYSTEM || type == TYPE.OVERLAY_ACTIVITY) {
            if (mView.getParent() != null) {
                AppLog.v(TAG, "REMOVE! " + mView + " in " + this);
                try {
                    mWindowManager.removeViewImmediate(mView);
                } catch (Exception e) {
                    AppLog.e(TAG, "REMOVE Exception: " + e.getMessage());
                }
            }
        }
        // Cleared even if the removal failed, so the next show request is not blocked.
        mView = null;
    }

    /**
     * view点击事件
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private void initParams() {
        // The params are created once and reused. The system and activity modes share
        // mParamsWindowManager, so whichever of them runs first sets the window type for later
        // shows of either mode.
        if (type == TYPE.OVERLAY_VIEWGROUP) {
            if (mParamsViewGroup == null) {
                mParamsViewGroup = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else if (type == TYPE.OVERLAY_SYSTEM) {
            if (mParamsWindowManager == null) {
                // Before Android O the window type is TYPE_SYSTEM_ERROR; on O and later apps must
                // use TYPE_APPLICATION_OVERLAY. FLAG_NOT_FOCUSABLE sends key input to the window
                // below. TOP|LEFT gravity makes x/y offsets from the top-left corner.
                mParamsWindowManager = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mParamsWindowManager.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                mParamsWindowManager.gravity = Gravity.TOP | Gravity.LEFT;
                mParamsWindowManager.width = WindowManager.LayoutParams.WRAP_CONTENT;
                mParamsWindowManager.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
        } else if (type == TYPE.OVERLAY_ACTIVITY) {
            if (mParamsWindowManager == null) {
                mParamsWindowManager = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                mParamsWindowManager.gravity = Gravity.TOP | Gravity.LEFT;
                mParamsWindowManager.width = WindowManager.LayoutParams.WRAP_CONTENT;
                mParamsWindowManager.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }

        }
    }

    private void initPosition() {
        int dx = 0, dy = 0;
        // -1 in either field means no position was saved, and then the position is computed from
        // the gravity. For example, RIGHT_BOTTOM with displayWidth 1080, width 300, paddingRight
        // 48 gives dx 732; with displayHeight 1845, height 200, paddingBottom 48 it gives dy 1597.
        // The default case keeps 0,0.
        if (config.lastY != -1 && config.lastX != -1) {
            dx = config.lastX;
            dy = config.lastY;
        } else {
            //没有初始值 使用gravity计算
            switch (config.gravity) {
                case LEFT_CENTER:
                    dx = config.paddingLeft;
                    dy = config.displayHeight / 2 - height / 2;
                    break;
                case LEFT_BOTTOM:
                    dx = config.paddingLeft;
                    dy = config.displayHeight - height - config.paddingBottom;
                    break;
                case LEFT_TOP:
                    dx = config.paddingLeft;
                    dy = config.paddingTop;
                    break;
                case BOTTOM_CENTER:
                    dx = config.displayWidth / 2 - width / 2;
                    dy = config.displayHeight - height - config.paddingBottom;
                    break;
                case RIGHT_CENTER:
                    dx = config.displayWidth - width - config.paddingRight;
                    dy = config.displayHeight / 2 - height / 2;
                    break;
                case RIGHT_BOTTOM:
                    dx = config.displayWidth - width - config.paddingRight;
                    dy = config.displayHeight - height - config.paddingBottom;
                    break;
                case TOP_RIGHT:
                    dx = config.displayWidth - width - config.paddingRight;
                    dy = config.paddingTop;
                    break;
                case CENTER:
                    dx = config.displayWidth / 2 - width / 2;
                    dy = config.displayHeight / 2 - height / 2;
                    break;
                case TOP_CENTER:
                    dx = config.displayWidth / 2 - width / 2;
                    dy = config.paddingTop;
                    break;
                default:
                    break;
            }
        }

        // The window modes use dx/dy as they are, with no clamping, and save them back into the
        // config.
        if (type == TYPE.OVERLAY_SYSTEM || type == TYPE.OVERLAY_ACTIVITY) {
            mParamsWindowManager.x = dx;
            mParamsWindowManager.y =  dy;

            if (config.lastX != dx) {
                config.lastX = dx;
            }
            if (config.lastY != dy) {
                config.lastY = dy;
            }

        } else if (type == TYPE.OVERLAY_VIEWGROUP) {
            // ViewGroup mode remeasures and clamps the margins to [0, display - size]. For
            // example, dx -20 becomes 0, and dx 900 with width 300 on a 1080-wide display becomes
            // 780.
            mView.measure(0, 0);
            width = mView.getMeasuredWidth();
            height = mView.getMeasuredHeight();
            int marginLeft = dx;
            marginLeft = marginLeft < 0 ? 0 : marginLeft;
            marginLeft = marginLeft > config.displayWidth - width ? config.displayWidth - width : marginLeft;
            int marginTop = dy;
            marginTop = marginTop < 0 ? 0 : marginTop;
            marginTop = marginTop > config.displayHeight - height ? config.displayHeight - height : marginTop;
            mParamsViewGroup.setMargins(marginLeft, marginTop, 0, 0);

            if (config.lastX != marginLeft) {
                config.lastX = marginLeft;
            }
            if (config.lastY != marginTop) {
                config.lastY = marginTop;
            }
        }
    }

    /**
     * Removing the runnable before posting it keeps only one pending timer, so every call restarts
     * the full 10000 ms countdown.
     */
    public void startHideFloating() {
        //定时关闭
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, 1000 * 10);
    }

    /**
     * view点击事件
     */
    private void initWindowView() {
        //temp 用来储存移动前的坐标
        mView.findViewById(R.id.cl_expanded).setOnTouchListener(new View.OnTouchListener() {
            float temp[] = {0.0f, 0.0f};
            boolean dragged;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Touching the expanded area pauses the auto-hide countdown until the
                        // release arms it again.
                        mHandler.removeCallbacks(mHideRunnable);
                        dragged = false;
                        if (type == TYPE.OVERLAY_VIEWGROUP) {
                            mView.measure(0, 0);
                            width = mView.getMeasuredWidth();
                            height = mView.getMeasuredHeight();
                            temp[0] = event.getRawX();
                            temp[1] = event.getRawY();
                        } else if (type == TYPE.OVERLAY_SYSTEM || type == TYPE.OVERLAY_ACTIVITY) {
                            temp[0] = event.getX();
                            temp[1] = event.getY();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (type == TYPE.OVERLAY_VIEWGROUP) {
                            int dx = (int) (event.getRawX() - temp[0]);
                            int dy = (int) (event.getRawY() - temp[1]);
                            moveWindow(dx, dy);
                            //移动后更新坐标值
                            temp[0] = event.getRawX();
                            temp[1] = event.getRawY();
                        } else if (type == TYPE.OVERLAY_SYSTEM || type == TYPE.OVERLAY_ACTIVITY) {
                            int dx = (int) (event.getRawX() - temp[0]);
                            int dy = (int) (event.getRawY() - temp[1]);
                            int moveX = Math.abs((int) (event.getX() - temp[0]));
                            int moveY = Math.abs((int) (event.getY() - temp[1]));

                            // Dragging starts only after the finger's local vertical distance from
                            // the down point goes past 5 px, and dragged then stays true until the
                            // next down.
                            if (moveY > 5) {
                                dragged = true;
                                moveWindow(dx, dy);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        // In ViewGroup mode a release only re-arms the timer and returns true;
                        // this listener sends no click callback in that mode.
                        startHideFloating();
                        if (type == TYPE.OVERLAY_SYSTEM || type == TYPE.OVERLAY_ACTIVITY) {
                            int moveX = Math.abs((int) (event.getX() - temp[0]));
                            int moveY = Math.abs((int) (event.getY() - temp[1]));
                            int rawX = (int) event.getRawX();
                            int rawY = (int) event.getRawY();
                            // Under 10 px on both axes without a drag counts as a tap. The hit is
                            // tested on screen bounds in the order content, play, close; the first
                            // match wins.
                            if (!dragged && moveX < 10 && moveY < 10) {
                                //点击触发点击事件
                                if (isTouchPointView(v.findViewById(R.id.cl_content), rawX, rawY)) {
                                    if (floatingViewOnClickListener != null) {
                                        floatingViewOnClickListener.onTitleClick();
                                    }
                                } else if (isTouchPointView(v.findViewById(R.id.iv_play), rawX, rawY)) {
                                    if (floatingViewOnClickListener != null) {
                                        floatingViewOnClickListener.onPlayClick();
                                    }
                                } else if (isTouchPointView(v.findViewById(R.id.iv_audio_close), rawX, rawY)) {
                                    if (floatingViewOnClickListener != null) {
                                        floatingViewOnClickListener.onCloseClick();
                                    }
                                }
                                // A recognised tap returns false, marking the release unconsumed;
                                // any other release in window mode returns true.
                                return false;
                            } else {
                                //超过触发点击事件 认为是滑动
                                return true;
                            }
                        }
                        break;
                }
                return true;
            }
        });

        //mini
        mView.findViewById(R.id.iv_mini_floating).setOnTouchListener(new View.OnTouchListener() {
            float temp[] = {0.0f, 0.0f};
            private float downX;
            private float downY;
            private boolean dragged;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        dragged = false;
                        if (type == TYPE.OVERLAY_VIEWGROUP) {
                            mView.measure(0, 0);
                            width = mView.getMeasuredWidth();
                            height = mView.getMeasuredHeight();
                            temp[0] = event.getRawX();
                            temp[1] = event.getRawY();
                        } else if (type == TYPE.OVERLAY_SYSTEM || type == TYPE.OVERLAY_ACTIVITY) {
                            temp[0] = event.getX();
                            temp[1] = event.getY();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (type == TYPE.OVERLAY_VIEWGROUP) {
                            int dx = (int) (event.getRawX() - temp[0]);
                            int dy = (int) (event.getRawY() - temp[1]);
                            moveWindow(dx, dy);
                            //移动后更新坐标值
                            temp[0] = event.getRawX();
                            temp[1] = event.getRawY();
                        } else if (type == TYPE.OVERLAY_SYSTEM || type == TYPE.OVERLAY_ACTIVITY) {
                            int dx = (int) (event.getRawX() - temp[0]);
                            int dy = (int) (event.getRawY() - temp[1]);
                            int moveX = Math.abs((int) (event.getX() - temp[0]));
                            int moveY = Math.abs((int) (event.getY() - temp[1]));
                            // Once either local distance reaches 20 px, the panel follows the
                            // finger for the rest of the gesture.
                            if (moveX >= 20 || moveY >= 20) {
                                dragged = true;
                                moveWindow(dx, dy);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (type == TYPE.OVERLAY_VIEWGROUP) {
                            int rawX = (int) event.getRawX();
                            int rawY = (int) event.getRawY();
                        } else if (type == TYPE.OVERLAY_SYSTEM || type == TYPE.OVERLAY_ACTIVITY) {
                            int moveX = Math.abs((int) (event.getX() - temp[0]));
                            int moveY = Math.abs((int) (event.getY() - temp[1]));
                            // A tap re-arms the timer and calls onMiniClick, but only when a click
                            // listener is set.
                            if (!dragged && moveX < 20 && moveY < 20) {
                                //点击触发点击事件
                                if (floatingViewOnClickListener != null) {
                                    startHideFloating();
                                    floatingViewOnClickListener.onMiniClick();
                                }
                                return false;
                            } else {
                                //超过触发点击事件 认为是滑动
                                return true;
                            }
                        }
                        break;
                }
                return true;
            }
        });


    }


    /**
     * 判断触碰点是否在View区域
     */
    private boolean isTouchPointView(View view, int x, int y) {
        // A missing view, such as an id not in the layout, counts as a miss. Bounds are the
        // on-screen location plus the measured size, with every edge inclusive: a view at
        // (100,200) sized 50x40 is hit for x 100..150 and y 200..240.
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }

    /**
     * 移动 WindowManager
     * ViewGroup不用移动位置 用于重新设置位置
     */
    public void moveWindow() {
        // Applies the saved lastX/lastY again as ViewGroup margins, clamping only x to the right
        // edge. It needs mView set and mParamsViewGroup already created by a ViewGroup show.
        mView.measure(0, 0);
        width = mView.getMeasuredWidth();
        height = mView.getMeasuredHeight();
        int marginLeft = config.lastX;
        marginLeft = marginLeft > config.displayWidth - width ? config.displayWidth - width : marginLeft;
        mParamsViewGroup.setMargins(marginLeft, config.lastY, 0, 0);
        mView.requestLayout();
    }

    /**
     * 移动 WindowManager
     */
    private void moveWindow(int dx, int dy) {
        // The new margin is the current left/top plus the delta. Left is clamped to [0,
        // displayWidth - width]. Top is capped at displayHeight - height - rectBottom px, then
        // raised to at least statusBarHeight; that lower bound is applied last and wins if the two
        // bounds cross. For example, 1845 - 200 - 150 (50 dp at density 3) gives a maximum top of
        // 1495.
        if (type == TYPE.OVERLAY_VIEWGROUP) {
            int marginLeft = mView.getLeft() + dx;
            marginLeft = marginLeft < 0 ? 0 : marginLeft;
            marginLeft = marginLeft > config.displayWidth - width ? config.displayWidth - width : marginLeft;
            int marginTop = mView.getTop() + dy;
            marginTop = marginTop > (config.displayHeight - height - dp2px(config.rectBottom)) ?
                    (config.displayHeight - height - dp2px(config.rectBottom)) : marginTop;
            if (statusBarHeight == 0) {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                statusBarHeight = rect.top;
            }
            marginTop = marginTop < statusBarHeight ? statusBarHeight : marginTop;
            config.lastX = marginLeft;
            config.lastY = marginTop;
            mParamsViewGroup.setMargins(marginLeft, marginTop, 0, 0);
            mView.requestLayout();
        } else if (type == TYPE.OVERLAY_SYSTEM || type == TYPE.OVERLAY_ACTIVITY) {
            // In window modes dy is an absolute screen target and not a delta. It is capped at the
            // visible frame's bottom minus rectBottom px, then turned into a window y by
            // subtracting the status bar top. Only y changes here, and x keeps its current value.
            Rect r = new Rect();
            mView.getWindowVisibleDisplayFrame(r);
            int statusBarHeight = r.top;
            int finalMarginTop = dy > (r.bottom - dp2px(config.rectBottom)) ?
                    (r.bottom - dp2px(config.rectBottom)) : dy;
            mParamsWindowManager.y = finalMarginTop - statusBarHeight;
            config.lastY = mParamsWindowManager.y;
            updateWindowSize();
        }
    }

    /**
     * 更新悬浮窗控件布局
     */
    private void updateWindowSize() {
        // Only works while mView is attached to this WindowManager.
        mWindowManager.updateViewLayout(mView, mParamsWindowManager);
    }

    /**
     * dp转 px
     */
    private int dp2px(float dp) {
        // The result is truncated toward zero: 15 dp at density 2.625 is 39.375 and returns 39.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics()));
    }

    /**
     * 获取触碰点控件
     */
    private View getPointOnView(ViewGroup root, MotionEvent event) {
        // Children are checked in index order. Each rect comes from the child's x/y, which include
        // translation, and its laid-out width/height, and is compared with the event's point local
        // to the receiving view. The first child that contains it is returned, or null if none
        // does.
        Rect rect = new Rect();
        View view = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            view = root.getChildAt(i);
            view.measure(0, 0);
            rect.set((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getWidth(), (int) view.getY() + view.getHeight());
            AppLog.d(TAG, rect);
            AppLog.d(TAG, "getX " + (int) event.getX() + " getY" + (int) event.getY());
            AppLog.d(TAG, Boolean.valueOf(rect.contains((int) event.getX(), (int) event.getY())));
            if (rect.contains((int) event.getX(), (int) event.getY())) {
                return view;
            }
        }
        return null;
    }

    /**
     * 移动到最近的边缘
     */
    private void moveNearEdge(int dx, int dy) {
        // The target left/top are clamped like a ViewGroup drag. The edge is chosen by comparing
        // left/2 + currentLeft with half the screen width. For example, screenWidth 1080,
        // currentLeft 300 and dx 40 give left 340, and 170 + 300 = 470 <= 540, so the panel snaps
        // to 0. Otherwise it goes to screenWidth - left. Left then animates linearly over 1000 ms
        // while top stays fixed.
        Rect rect = new Rect();
        mView.getWindowVisibleDisplayFrame(rect);
        int screenWidth = rect.width();
        int statusBarHeight = rect.top;

        int left = mView.getLeft() + dx;
        left = left < 0 ? 0 : left;
        left = left > config.displayWidth - width ? config.displayWidth - width : left;
        int top = mView.getTop() + dy;
        top = top < 0 ? 0 : top;
        top = top > config.displayHeight - height ? config.displayHeight - height : top;

        int currentLeft = mView.getLeft();
        int middleV = screenWidth / 2;
        int marginLeft = left / 2 + currentLeft <= middleV ? 0 : screenWidth - left;
        ValueAnimator va = ValueAnimator.ofInt(currentLeft, marginLeft);
        va.setDuration(1000);
        va.setRepeatCount(0);
        va.setInterpolator(new LinearInterpolator());
        int finalMarginTop = top;
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedLeft = (int) animation.getAnimatedValue();
                if (type == TYPE.OVERLAY_VIEWGROUP) {
                    mParamsViewGroup.setMargins(animatedLeft, finalMarginTop, 0, 0);
                    mView.requestLayout();
                } else if (type == TYPE.OVERLAY_SYSTEM || type == TYPE.OVERLAY_ACTIVITY) {
                    mParamsWindowManager.x = animatedLeft;
                    // Window modes position from the window top, so the status bar offset measured
                    // before the animation is subtracted from the clamped top.
                    mParamsWindowManager.y = finalMarginTop - statusBarHeight;
                    updateWindowSize();
                }

            }
        });
        va.start();
    }


    /**
     * 显示状态
     */
    private enum TYPE {
        /**
         * 显示在悬浮窗上
         */
        OVERLAY_SYSTEM,

        /**
         * 显示在Activity上
         */
        OVERLAY_ACTIVITY,

        /**
         * 显示在ViewGroup上
         */
        OVERLAY_VIEWGROUP;

        TYPE() {
        }
    }
}
