/*
 * Abstract base fragment that inflates its layout and calls initView, initData and initListener
 * once, then keeps the root view across view recreation. It reports resume, pause, hidden,
 * view-created and visible-hint changes to FragmentTrackHelper. It offers the same centered custom
 * toast and tip-view swapping as the base activity, and both return early when the fragment has no
 * activity.
 */
package com.tk.view_library.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.utils_library.ConvertUtils;
import com.tk.utils_library.ScreenUtils;
import com.tk.view_library.R;
import com.tk.view_library.widget.TipsViewHelper;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle3.LifecycleProvider;

public abstract class BaseFragment extends Fragment implements LifecycleOwner {

    private static final String TAG = "name==";
    /**
     * Set only through setIsVisible. It is separate from the value passed to setUserVisibleHint.
     */
    protected boolean isVisibleToUser;
    protected View fragmentRootView;
    protected Toast toast;
    /**
     * Starts at 0 and is readable through getScrollDistance. Nothing here writes it.
     */
    protected double scrollDistance = 0;
    protected abstract int getLayoutId();
    protected abstract void initView(View view);
    protected abstract void initData();
    protected abstract void initListener();
    private View normal;
    private TextView vTips;
    protected void reloadData() {
    }
    protected final LifecycleProvider<Lifecycle.Event> provider = AndroidLifecycle.createLifecycleProvider(this);
    private View networkErrView;
    private View loadFailView;
    protected View noDataView;
    /**
     * Starts at LAYOUT_VIEW, so asking changeShowView for the layout before any tip is shown does
     * nothing.
     */
    private int nowView = Constant.LAYOUT_VIEW;


    /**
     * Empty hook that subclasses may override.
     */
    public void refresh() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, getClass().getSimpleName());
    }

    /**
     * The root is inflated only on the first call, with attachToRoot false so the fragment manager
     * attaches it. Later calls return the cached view without running the init steps again, so
     * views and listeners set up in them survive view recreation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentRootView == null) {
            fragmentRootView = inflater.inflate(getLayoutId(), container, false);
            initView(fragmentRootView);
            initData();
            initListener();
        }
        return fragmentRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Returns silently when the fragment is not attached. Otherwise it reuses one Toast and layout
     * like the activity version, with the text width set to the screen width minus
     * ConvertUtils.dp2px(60).
     */
    protected void toast(String content) {
        if (getActivity() == null) {
            return;
        }
        if (toast == null) {
            toast = new Toast(getActivity().getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        if (normal == null) {
            normal = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.toast_normal_layout, null);
        }
        if (vTips == null) {
            vTips = normal.findViewById(R.id.vTips);
            ViewGroup.LayoutParams lp = vTips.getLayoutParams();
            lp.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
            vTips.setLayoutParams(lp);
        }
        vTips.setText(content);
        toast.setView(normal);
        toast.show();
    }

    /**
     * Must be called before changeShowView can work. It resets currentView to the content view.
     */
    protected void setReplaceView(View replaceView) {
        this.replaceView = replaceView;
        currentView = replaceView;
    }
    private View replaceView;
    private View currentView;

    protected void changeShowView(int state) {
        // The tip views need an activity context, so a detached fragment does nothing. Each tip is
        // created once, and tapping it calls reloadData.
        if (replaceView == null || nowView == state || getActivity() == null) {
            return;
        }
        switch (state) {
            case Constant.NETWORK_ERROR_VIEW:
                if (networkErrView == null) {
                    networkErrView = TipsViewHelper.createNetErrView(getActivity(), view -> {
                        reloadData();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
                }
                // toReplaceView has to read the old nowView, so currentView and nowView are
                // updated only after it returns.
                toReplaceView(currentView, networkErrView);
                currentView = networkErrView;
                nowView = Constant.NETWORK_ERROR_VIEW;
                break;
            case Constant.NO_DATA_VIEW:
                if (noDataView == null) {
                    noDataView = TipsViewHelper.createEmptyView(getActivity(), view -> {
                        reloadData();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
                }
                toReplaceView(currentView, noDataView);

                currentView = noDataView;
                nowView = Constant.NO_DATA_VIEW;
                break;
            case Constant.LOAD_FAIL_VIEW:
                if (loadFailView == null) {
                    loadFailView = TipsViewHelper.createLoadErrView(getActivity(), view ->{
                        reloadData();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
                }
                toReplaceView(currentView, loadFailView);
                currentView = loadFailView;
                nowView = Constant.LOAD_FAIL_VIEW;
                break;
            case Constant.LAYOUT_VIEW:
                //原来存在的view
                toReplaceView(currentView, replaceView);
                currentView = replaceView;
                nowView = Constant.LAYOUT_VIEW;

                break;
            default:
                break;
        }
    }
    private View mReplaceView = null;
    /**
     * Takes down any showing tip first. Outside a SmartRefreshLayout it inserts the tip at the
     * content's index with the content's params, hiding the content INVISIBLE in a RelativeLayout
     * or GONE otherwise. A request for the content itself ends right after that restore.
     */
    private void toReplaceView(final View targetView, View mReplaceView) {
        if (nowView != Constant.LAYOUT_VIEW) {
            removeView();
        }
        mTargetView = targetView;
        if (targetView == null) {
            return;
        }
        ViewGroup parentView = (ViewGroup) targetView.getParent();
        if (!(parentView instanceof SmartRefreshLayout)) {
            mTargetView = replaceView;
            if (mReplaceView == replaceView) {
                return;
            }
            if (!(mTargetView.getParent() instanceof ViewGroup)) {
                return;
            }
            if (parentView == null) {
                parentView = (ViewGroup) mTargetView.getParent();
            }
        }

        int index = parentView.indexOfChild(mTargetView);
        if (this.mReplaceView != null) {
            parentView.removeView(this.mReplaceView);
        }

        this.mReplaceView = mReplaceView;
        // Inside a SmartRefreshLayout the old target is removed and the tip becomes the refresh
        // content.
        if (parentView instanceof SmartRefreshLayout) {
            ((SmartRefreshLayout) parentView).removeView(targetView);
            ((SmartRefreshLayout) parentView).setRefreshContent(mReplaceView, -1, -1);
        } else {
            mReplaceView.setLayoutParams(mTargetView.getLayoutParams());
            parentView.addView(this.mReplaceView, index);
            if (parentView instanceof RelativeLayout) {
                mTargetView.setVisibility(View.INVISIBLE);
            } else {
                mTargetView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Undoes the insertion made by toReplaceView and shows the content again. It returns without
     * change when the tip sits in a SmartRefreshLayout or the content has no parent.
     */
    public void removeView() {
        if (mReplaceView != null) {
            if (mReplaceView.getParent() instanceof SmartRefreshLayout) {
                return;
            }
            if (mTargetView == null) {
                return;
            }
            if (!(mTargetView.getParent() instanceof ViewGroup)) {
                return;
            }
            ViewGroup parentView = (ViewGroup) mTargetView.getParent();
            parentView.removeView(mReplaceView);
            mReplaceView = null;
            mTargetView.setVisibility(View.VISIBLE);
        }
    }
    private View mTargetView;

    /**
     * Only stores the flag in isVisibleToUser, for subclasses to read.
     */
    public void setIsVisible(boolean b) {
        this.isVisibleToUser = b;
    }

    public double getScrollDistance() {
        return scrollDistance;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
