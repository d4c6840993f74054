/*
 * Shows one inflated layout as a draggable floating view in one of three hosts: a system overlay
 * window, a window attached to an activity, or a child of a ViewGroup. The public show, hide and
 * cancel calls only post messages; the handler then runs the matching handle method. Each handle
 * method first removes whatever is shown, then prepares layout params, computes the start position
 * from the config, installs the touch handling and attaches the view. The config object is shared
 * and changed in place: the constructor fills in the display size and turns the paddings into
 * pixels, and every placement or drag writes the position back into lastX/lastY for the next show.
 * The type field records the current host and steers params setup, dragging and removal.
 */
package com.tk.view_library.floating.floatingview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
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

import com.tk.view_library.floating.WeakHandler;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.lang.ref.WeakReference;

public class FloatingView_t {
    String TAG = "FloatingView_t";
    /**
     * Message codes read by mHandler. CANCEL differs from HIDE only in also clearing rootView.
     */
    private static final int SHOW_SYSTEM = 0;
    private static final int HIDE = 1;
    private static final int CANCEL = 2;
    private static final int SHOW_ACTIVITY = 3;
    private static final int SHOW_VIEWGROUP = 4;
    private Context mContext;
    /**
     * Inflated once in the constructor and never replaced, only cleared by CANCEL.
     */
    private View rootView;
    /**
     * Equals rootView while shown and is null once hidden. The show handlers compare the two to
     * detect that the view is already shown.
     */
    View mView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParamsWindowManager;
    private ViewGroup.MarginLayoutParams mParamsViewGroup;
    private FloatingViewConfig config;
    /**
     * Measured size of the view. It is remeasured in ViewGroup mode before clamping and dragging.
     */
    private int width;
    private int height;
    private View.OnClickListener onClickListener;
    private ViewGroup viewParent;
    WeakReference<Activity> activityWeakReference;

    private enum TYPE {
        OVERLAY_SYSTEM, OVERLAY_ACTIVITY, OVERLAY_VIEWGROUP
    }

    /**
     * Current host. handleHide reads it to pick the removal path, so it must still describe the
     * attached view when a hide runs.
     */
    private TYPE type = TYPE.OVERLAY_SYSTEM;
    /**
     * All attach and detach work runs here, in the order the messages were posted, rather than
     * inside the public methods.
     */
    final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_SYSTEM:
                    handleOverlaySystem();
                    break;
                case HIDE:
                    handleHide();
                    break;
                case CANCEL:
                    handleHide();
                    // After handleHide has nulled mView, both fields are null, so the mView !=
                    // rootView check makes every later show do nothing.
                    rootView = null;
                    break;
                case SHOW_ACTIVITY:
                    handleOverlayActivity();
                    break;
                case SHOW_VIEWGROUP:
                    handleOverlayViewGroup();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, as
            // Handler.Callback defines.
            return false;
        }
    });

    public FloatingView_t(Context context, int layoutRes, FloatingViewConfig config) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(layoutRes, null, false);
        this.config = config;
        // Integer.MAX_VALUE in the config means "not set", so the screen size is used instead.
        if (config.displayWidth == Integer.MAX_VALUE) {
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            config.displayWidth = displayMetrics.widthPixels;
        }
        if (config.displayHeight == Integer.MAX_VALUE) {
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            // Takes 25 dp off the screen height. For example, 1920 px at density 2.0 gives 1920 -
            // 50 = 1870.
            config.displayHeight = (int) (displayMetrics.heightPixels - 25 * displayMetrics.density);
        }
        // Converted in place, so after construction the config's paddings hold pixels, which
        // initPosition uses directly.
        config.paddingLeft = dp2px(config.paddingLeft);
        config.paddingTop = dp2px(config.paddingTop);
        config.paddingRight = dp2px(config.paddingRight);
        config.paddingBottom = dp2px(config.paddingBottom);

        // A spec of 0 means UNSPECIFIED with size 0, so the view reports its wanted size without a
        // parent.
        rootView.measure(0, 0);
        width = rootView.getMeasuredWidth();
        height = rootView.getMeasuredHeight();
    }

    /**
     * Only posts a message. If a HIDE or CANCEL is already queued when it is handled, the show is
     * skipped.
     */
    public void showOverLayActivity() {
        AppLog.v(TAG, "SHOW_ACTIVITY: " + this);
        mHandler.sendEmptyMessage(SHOW_ACTIVITY);
    }

    public void showOverLaySystem() {
        AppLog.v(TAG, "SHOW_ACTIVITY: " + this);
        mHandler.sendEmptyMessage(SHOW_SYSTEM);
    }

    public void showOverLayViewGroup() {
        AppLog.v(TAG, "SHOW_ACTIVITY: " + this);
        mHandler.sendEmptyMessage(SHOW_VIEWGROUP);
    }

    public void hide() {
        AppLog.v(TAG, "HIDE: " + this);
        mHandler.sendEmptyMessage(HIDE);
    }

    public void cancel() {
        AppLog.v(TAG, "CANCEL: " + this);
        mHandler.sendEmptyMessage(CANCEL);
    }

    public void setViewParent(ViewGroup viewParent) {
        this.viewParent = viewParent;
    }

    /**
     * Held weakly so this object does not keep the activity alive. It is only read as a fallback
     * parent in ViewGroup mode.
     */
    public void setActivity(Activity activity) {
        this.activityWeakReference = new WeakReference<>(activity);
    }


    public View getRootView() {
        return rootView;
    }

    /**
     * Skips when a hide or cancel is pending, or when rootView is already shown. Otherwise it
     * clears the old view, prepares params, position and touch handling, and attaches only after
     * the overlay permission check.
     */
    private void handleOverlaySystem() {
        AppLog.v(TAG, "HANDLE SHOW_SYSTEM: " + this + " mView= " + mView + " mFloatingView= " + mView);
        if (!(mHandler.hasMessages(CANCEL) || mHandler.hasMessages(HIDE))
                && mView != rootView) {
            handleHide();
            mView = rootView;
            type = TYPE.OVERLAY_SYSTEM;
            initParams();
            initPosition();
            initWindowView();
            // The permission result can arrive later, so the add happens in the callback, not
            // here.
            AndPermission.with(mContext).overlay().onGranted(new Action<Void>() {
                @Override
                public void onAction(Void result) {
                    // A hide that ran between the request and the grant leaves mView null, and
                    // then nothing is added.
                    if (mView == null) return;
                    if (mView.getParent() != null) {
                        AppLog.v(TAG, "REMOVE! " + mView + " in " + (this));
                        mWindowManager.removeView(mView);
                    }
                    AppLog.v(TAG, "ADD! " + mView + " in " + (this));
                    // If the add fails, the error is only logged and mView stays equal to
                    // rootView, so later shows are ignored until a hide runs.
                    try {
                        mWindowManager.addView(mView, mParamsWindowManager);
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                        AppLog.e(TAG, "ADD Exception " + e.getMessage());
                    }
                }
            }).onDenied(new Action<Void>() {
                @Override
                public void onAction(Void result) {
                    // On denial the user sees a short toast, and mView stays set as in the failure
                    // case.
                    Toast.makeText(mContext, "需要悬浮窗权限", Toast.LENGTH_SHORT).show();
                }
            }).start();
        }
    }

    /**
     * Same steps as the system overlay, but the window type is an attached dialog, so no
     * permission request is made and the add runs right away.
     */
    private void handleOverlayActivity() {
        AppLog.v(TAG, "HANDLE SHOW_ACTIVITY: " + this + " mView= " + mView + " mFloatingView= " + mView);
        if (!(mHandler.hasMessages(CANCEL) || mHandler.hasMessages(HIDE))
                && mView != rootView) {
            handleHide();
            mView = rootView;
            type = TYPE.OVERLAY_ACTIVITY;
            initParams();
            initPosition();
            initWindowView();
            if (mView.getParent() != null) {
                AppLog.v(TAG, "REMOVE! " + mView + " in " + (this));
                mWindowManager.removeView(mView);
            }
            AppLog.v(TAG, "ADD! " + mView + " in " + (this));
            try {
                mWindowManager.addView(mView, mParamsWindowManager);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
                AppLog.e(TAG, "ADD Exception " + e.getMessage());
            }
        }
    }

    /**
     * Hosts the view as a child of viewParent, positioned by top and left margins instead of
     * window coordinates.
     */
    private void handleOverlayViewGroup() {
        AppLog.v(TAG, "HANDLE SHOW_GROUP: " + this + " mView= " + mView + " mFloatingView= " + mView);
        if (!(mHandler.hasMessages(CANCEL) || mHandler.hasMessages(HIDE))
                && mView != rootView) {
            handleHide();
            mView = rootView;
            Rect outRect = new Rect();
            // The top of the visible frame is stored as the status bar height. moveWindow uses it
            // as the lowest y a drag may reach.
            rootView.getWindowVisibleDisplayFrame(outRect);
            statusBarHeight = outRect.top;
            type = TYPE.OVERLAY_VIEWGROUP;
            initParams();
            initPosition();
            initWindowView();
            // Falls back to the activity's content view. Once found it stays in viewParent for
            // later shows and hides.
            if (viewParent == null && activityWeakReference != null && activityWeakReference.get() != null) {
                viewParent = (ViewGroup) activityWeakReference.get().findViewById(android.R.id.content);
            }
            AppLog.v(TAG, "handleOverlayViewGroup! " + viewParent);
            // With no parent, nothing is attached, yet mView already equals rootView, so later
            // shows are skipped until a hide.
            if (viewParent == null)
                return;
            if (mView.getParent() != null) {
                AppLog.v(TAG, "REMOVE! " + mView + " in " + (this));
                viewParent.removeView(mView);
            }
            AppLog.v(TAG, "ADD! " + mView + " in " + (this));
            try {
                if (viewParent != null)
                    viewParent.addView(mView, mParamsViewGroup);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                AppLog.e(TAG, "ADD Exception " + e.getMessage());
            }
        }
    }

    /**
     * Detaches through the host recorded in type. The removal is skipped if the view has no
     * parent, but mView is always cleared.
     */
    private void handleHide() {
        AppLog.v(TAG, "HANDLE HIDE: " + this + " mView=" + mView);
        if (type == TYPE.OVERLAY_VIEWGROUP) {
            if (viewParent != null) {
                if (mView != null && mView.getParent() != null) {
                    AppLog.v(TAG, "REMOVE! " + mView + " in " + (this));
                    viewParent.removeView(mView);
                }
            }
        } else if (type == TYPE.OVERLAY_SYSTEM || type == TYPE.OVERLAY_ACTIVITY) {
            if (this.mView != null) {
                if (mView.getParent() != null) {
                    AppLog.v(TAG, "REMOVE! " + mView + " in " + (this));
                    // Removes the window right away rather than queuing it, so a following addView
                    // of the same view finds it detached.
                    mWindowManager.removeViewImmediate(mView);
                }
            }
        }
        mView = null;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Each params object is created only on first use. Later calls keep the existing object and its
     * position fields, but set the window type for the current mode.
     */
    private void initParams() {
        if (type == TYPE.OVERLAY_VIEWGROUP) {
            if (mParamsViewGroup == null) {
                mParamsViewGroup = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else if (type == TYPE.OVERLAY_SYSTEM) {
            if (mParamsWindowManager == null) {
                mParamsWindowManager = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mParamsWindowManager.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                mParamsWindowManager.gravity = Gravity.LEFT | Gravity.TOP;
                mParamsWindowManager.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                mParamsWindowManager.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            mParamsWindowManager.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else if (type == TYPE.OVERLAY_ACTIVITY) {
            if (mParamsWindowManager == null) {
                mParamsWindowManager = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                mParamsWindowManager.gravity = Gravity.LEFT | Gravity.TOP;
                mParamsWindowManager.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                mParamsWindowManager.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // System and activity modes share one params object. Switching between them keeps x
            // and y and changes only the window type.
            mParamsWindowManager.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        }
    }

    /**
     * A saved position wins. A value of -1 in either lastX or lastY means none is saved, and then
     * config.gravity picks the start position. For CENTER with displayWidth 1080 and width 200, x
     * = 540 - 100 = 440.
     */
    private void initPosition() {
        int x = 0;
        int y = 0;
        if ((config.lastX != -1 && config.lastY != -1)) {
            x = config.lastX;
            y = config.lastY;
        } else {
            switch (config.gravity) {
                case CENTER:
                    x = config.displayWidth / 2 - width / 2;
                    y = config.displayHeight / 2 - height / 2;
                    break;
                case LEFT_TOP:
                    x = config.paddingLeft;
                    y = config.paddingTop;
                    break;
                case TOP_CENTER:
                    x = config.displayWidth / 2 - width / 2;
                    y = config.paddingTop;
                    break;
                case TOP_RIGHT:
                    x = config.displayWidth - width - config.paddingRight;
                    y = config.paddingTop;
                    break;
                case RIGHT_CENTER:
                    x = (config.displayWidth - width) - config.paddingRight;
                    y = config.displayHeight / 2 - height / 2;
                    break;
                case RIGHT_BOTTOM:
                    x = (config.displayWidth - width) - config.paddingRight;
                    // Example: displayHeight 1870, height 200 and paddingBottom 32 give y = 1870 -
                    // 200 - 32 = 1638.
                    y = (config.displayHeight - height) - config.paddingBottom;
                    break;
                case BOTTOM_CENTER:
                    x = config.displayWidth / 2 - width / 2;
                    y = (config.displayHeight - height) - config.paddingBottom;
                    break;
                case LEFT_BOTTOM:
                    x = config.paddingLeft;
                    y = (config.displayHeight - height) - config.paddingBottom;
                    break;
                case LEFT_CENTER:
                    x = config.paddingLeft;
                    y = config.displayHeight / 2 - height / 2;
                    break;
            }


        }
        if (type == TYPE.OVERLAY_SYSTEM || type == TYPE.OVERLAY_ACTIVITY) {
            // Window modes take x and y unclamped and store them as the saved position.
            mParamsWindowManager.x = x;
            mParamsWindowManager.y = y;
            if (config.lastX != x)
                config.lastX = x;
            if (config.lastY != y) {
                config.lastY = y;
            }
        } else if (type == TYPE.OVERLAY_VIEWGROUP) {
            // ViewGroup mode clamps into the display first. For example, x = 1000 with width 200
            // on a 1080 wide display becomes 880.
            mView.measure(0, 0);
            width = mView.getMeasuredWidth();
            height = mView.getMeasuredHeight();
            if (x < 0) {
                x = 0;
            }
            if (x > config.displayWidth - width) {
                x = (config.displayWidth - width);
            }
            if (y < 0) {
                y = 0;
            }
            if (y > config.displayHeight - height) {
                y = (config.displayHeight - height);
            }
            mParamsViewGroup.setMargins(x, y, 0, 0);

            if (config.lastX != x) {
                config.lastX = x;
            }
            if (config.lastY != y) {
                config.lastY = y;
            }
        }
    }

    private void initWindowView() {
        // A single tap calls the listener with the child of the "floatingRoot" tagged group under
        // the finger, or with null when no child contains it.
        final GestureDetector gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onClickListener != null)
                    onClickListener.onClick(getPointOnView((ViewGroup) mView.findViewWithTag("floatingRoot"), e));
                return true;
            }
        });
        mView.setOnTouchListener(new View.OnTouchListener() {
            // Last touch point. It holds screen coordinates in ViewGroup mode and the touch offset
            // inside the view in the window modes.
            float temp[] = new float[]{0, 0};

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A detected tap ends handling here. A down event still reaches the switch,
                // because SimpleOnGestureListener.onDown returns false.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The view is measured again so the drag clamps use its current size.
                        if (type == TYPE.OVERLAY_VIEWGROUP) {
                            mView.measure(0, 0);
                            width = mView.getMeasuredWidth();
                            height = mView.getMeasuredHeight();
                            temp[0] = event.getRawX();
                            temp[1] = event.getRawY();
                        } else if (type == TYPE.OVERLAY_SYSTEM || type == TYPE.OVERLAY_ACTIVITY) {
                            // Storing the offset inside the view lets a move place the window so
                            // the same point stays under the finger.
                            temp[0] = event.getX();
                            temp[1] = event.getY();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (type == TYPE.OVERLAY_VIEWGROUP) {
                            // Relative drag: the change since the last event is added to the
                            // current left and top. For example, raw x going from 300 to 320 gives
                            // moveX = 20.
                            int x = (int) (event.getRawX() - temp[0]);
                            int y = (int) (event.getRawY() - temp[1]);
                            moveWindow(x, y);
                            // 再次赋值
                            temp[0] = event.getRawX();
                            temp[1] = event.getRawY();
                        } else if (type == TYPE.OVERLAY_SYSTEM || type == TYPE.OVERLAY_ACTIVITY) {
                            // Absolute drag: the finger's screen position minus the stored offset.
                            // A finger at (500, 800) that pressed at (30, 40) gives (470, 760)
                            // before moveWindow subtracts the frame top.
                            int x = (int) (event.getRawX() - temp[0]);
                            int y = (int) (event.getRawY() - temp[1]);
                            moveWindow(x, y);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }

                // Always consumes the event so the view keeps receiving the rest of the gesture.
                return true;
            }
        });
    }

    /**
     * Reapplies the saved position as margins and clamps only x to the right edge. It needs mView
     * and mParamsViewGroup, so it only works while shown in ViewGroup mode.
     */
    public void moveWindow() {
        mView.measure(0, 0);
        width = mView.getMeasuredWidth();
        height = mView.getMeasuredHeight();
        int x = config.lastX;
        if (x > config.displayWidth - width) {
            x = (config.displayWidth - width);
        }
        mParamsViewGroup.setMargins(x, (int) config.lastY, 0, 0);
        mView.requestLayout();
    }

    private void moveWindow(int moveX, int moveY) {
        if (type == TYPE.OVERLAY_VIEWGROUP) {
            // ViewGroup drag: x stays within 0 to displayWidth - width, and y stays between the
            // status bar height and displayHeight - height - rectBottom.
            int x = mView.getLeft() + moveX;
            if (x < 0) {
                x = 0;
            }
            if (x > config.displayWidth - width) {
                x = (config.displayWidth - width);
            }
            int y = mView.getTop() + moveY;
            // rectBottom is still in dp in the config and is converted on each use. The lower
            // bound is applied after this upper bound, so the status bar limit wins when both
            // apply.
            if (y > config.displayHeight - height - dp2px(config.rectBottom)) {
                y = config.displayHeight - height - dp2px(config.rectBottom);
            }
            // Zero is taken as "not measured yet", and the value is read again from the visible
            // frame.
            if (statusBarHeight == 0) {
                Rect outRect = new Rect();
                rootView.getWindowVisibleDisplayFrame(outRect);
                statusBarHeight = outRect.top;
            }
            if (y < statusBarHeight) {
                y = statusBarHeight;
            }
            // Saving the position here lets the next show, through initPosition, reopen the view
            // where the drag ended.
            config.lastX = x;
            config.lastY = y;
            mParamsViewGroup.setMargins(x, y, 0, 0);
            mView.requestLayout();
        } else if (type == TYPE.OVERLAY_SYSTEM || type == TYPE.OVERLAY_ACTIVITY) {
            // Window drag: only y is bounded, to the visible frame bottom minus rectBottom, and
            // then made relative to the frame top. For example, moveY 1900, bottom 1920 and
            // rectBottom 50 dp at density 2 give 1820, and a top of 60 leaves y = 1760.
            Rect outRect = new Rect();
            mView.getWindowVisibleDisplayFrame(outRect);
            int statusbarHeight = outRect.top;
            int x = moveX;
            if (moveY > outRect.bottom - dp2px(config.rectBottom)) {
                moveY = outRect.bottom - dp2px(config.rectBottom);
            }

            mParamsWindowManager.x = x;
            mParamsWindowManager.y = moveY - statusbarHeight;
            config.lastX = x;
            config.lastY = mParamsWindowManager.y;
            updateWindowSize();
        }
    }

    /**
     * Pushes the changed params to the window manager, so it only applies while the view is
     * attached as a window.
     */
    private void updateWindowSize() {
        mWindowManager.updateViewLayout(mView, mParamsWindowManager);
    }

    /**
     * Result is truncated to int. For example, 16 dp at density 2.0 gives 32 px.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }


    /**
     * Walks the children from last to first, so the child drawn on top wins when bounds overlap.
     * Each child's box comes from its getX/getY and current size, and it is tested against the
     * event's view-relative point.
     */
    private View getPointOnView(ViewGroup parent, MotionEvent e) {
        Rect rect = new Rect();
        View view;
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            view = parent.getChildAt(i);
            view.measure(0, 0);
            rect.set((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getWidth(), (int) view.getY() + view.getHeight());
            AppLog.d(TAG, rect);
            AppLog.d(TAG, "getX " + (int) e.getX() + " getY" + (int) e.getY());
            AppLog.d(TAG, Boolean.valueOf(rect.contains((int) e.getX(), (int) e.getY())));
            if (rect.contains((int) e.getX(), (int) e.getY()))

            {
                return view;
            }
        }
        return null;
    }

    /**
     * Set when shown in ViewGroup mode, and filled lazily by moveWindow while it is still 0.
     */
    int statusBarHeight;

    /**
     * Clamps the target the same way as a ViewGroup drag, then animates the left position linearly
     * over 1000 ms toward a side while top stays at the clamped value.
     */
    private void moveNearEdge(int moveX, int moveY) {
        Rect outRect = new Rect();
        mView.getWindowVisibleDisplayFrame(outRect);
        int w = outRect.width();
        int statusbarHeight = outRect.top;
        int mRawX = moveX;
        int mRawY = moveY;

        mRawX = mRawX + mView.getLeft();
        if (mRawX < 0) {
            mRawX = 0;
        }
        if (mRawX > config.displayWidth - this.width) {
            mRawX = (config.displayWidth - this.width);
        }

        mRawY = mRawY + mView.getTop();
        if (mRawY < 0) {
            mRawY = 0;
        }
        if (mRawY > config.displayHeight - height) {
            mRawY = (config.displayHeight - height);
        }

        final int finalMarginTop = mRawY;
        int startValue = mView.getLeft();
        // Picks the end value. With w 1080, left 600 and mRawX 620, we get 310 + 600 = 910 > 540,
        // so the end value is 1080 - 620 = 460. Otherwise the end value is 0.
        int endValue = mRawX / 2 + startValue > w / 2 ? w - mRawX : 0;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startValue, endValue);
        valueAnimator.setDuration(1000);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (Integer) animation.getAnimatedValue();
                if (type == TYPE.OVERLAY_VIEWGROUP) {
                    mParamsViewGroup.setMargins(curValue, finalMarginTop, 0, 0);
                    mView.requestLayout();
                } else if (type == TYPE.OVERLAY_SYSTEM || type == TYPE.OVERLAY_ACTIVITY) {
                    mParamsWindowManager.x = curValue;
                    // Window modes convert to window coordinates by subtracting the frame top read
                    // before the animation started.
                    mParamsWindowManager.y = finalMarginTop - statusbarHeight;
                    updateWindowSize();
                }
            }
        });
        valueAnimator.start();
    }
}
