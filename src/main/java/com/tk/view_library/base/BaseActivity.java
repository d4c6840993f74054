/*
 * Abstract base activity that registers itself with ActivityUtils and sets a white status bar with
 * dark icons. In onCreate it calls getLayoutId, initView, initData and initListener in that order.
 * Analytics and the floating audio overlay run only when the stored privacy_policy flag is true.
 * As AudioCallback and FloatingClickListener it links the shared PDAudio player to the
 * FloatingDataManager overlay. It can also swap the content view given to setReplaceView for a
 * network-error, empty or load-fail tip view, and tapping a tip calls reloadData.
 */
package com.tk.view_library.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.utils_library.ConvertUtils;
import com.tk.utils_library.ScreenUtils;
import com.tk.view_library.R;
import com.tk.view_library.floating.FloatingDataManager;
import com.tk.view_library.floating.FloatingViewManager;
import com.tk.view_library.floating.audio.AudioCallback;
import com.tk.view_library.floating.audio.PDAudio;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.umeng.analytics.MobclickAgent;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class BaseActivity extends AppCompatActivity implements LifecycleOwner, FloatingViewManager.FloatingClickListener, AudioCallback {
    /**
     * 请求本地数据失败
     */
    private final int RESULT_LOCAL_FAIL = -1;
    /**
     * 没有数据的标识,默认是当前标识
     */
    private final int RESULT_LOCAL_NONE = 0;
    /**
     * 本地数据存在
     */
    private final int RESULT_LOCAL = 1;
    /**
     * 网络数据存在标识
     */
    private final int RESULT_NET = 2;
    public Activity self() {
        return this;
    }




    protected Toast toast;
    private View normal;
    private TextView vTips;
    /**
     * Built at construction from this activity's lifecycle and returned by getProvider, so callers
     * can tie work to lifecycle events.
     */
    protected final LifecycleProvider<Lifecycle.Event> provider = AndroidLifecycle.createLifecycleProvider(this);


    private SharedPreferences spPrivacy;
    private View networkErrView;
    /**
     * Starts at LAYOUT_VIEW, so asking changeShowView for the layout before any tip has been shown
     * does nothing.
     */
    protected int nowView = Constant.LAYOUT_VIEW;
    private View loadFailView;
    protected View noDataView;
    /**
     * The original content view. While it is null, changeShowView does nothing.
     */
    private View replaceView;
    /**
     * The view now shown in the content's place. It becomes the target of the next swap.
     */
    private View currentView;


    /**
     * spPrivacy must be loaded here because onResume, onPause and onWindowFocusChanged read it.
     * setContentView must run before initView so that subclass view lookups find the inflated
     * layout. Registration with ActivityUtils is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("name==", getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        ActivityUtils.addActivity(this);
        spPrivacy = getSharedPreferences("privacy_policy", MODE_PRIVATE);
        setContentView(getLayoutId());
        initImmersionBar();
        initView();
        initData();
        initListener();
    }

    protected void initImmersionBar(){
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag defaults to false, so MobclickAgent session tracking stays off until the flag
        // is stored as true.
        if (spPrivacy.getBoolean("privacy_policy", false)) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (spPrivacy.getBoolean("privacy_policy", false)) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtils.removeActivity(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();





    protected void reloadData() {
    }


    /**
     * The Toast, its inflated layout and vTips are created on first use and reused afterwards, so
     * later calls only change the text. The text width is the screen width minus
     * ConvertUtils.dp2px(60).
     */
    public void toast(String content) {
        if (toast == null) {
            toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        if (normal == null) {
            normal = LayoutInflater.from(getApplicationContext()).inflate(R.layout.toast_normal_layout, null);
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (spPrivacy.getBoolean("privacy_policy", false) && hasFocus) {
            FloatingDataManager.getInstance()
                    .cancel()
                    .setCallback(this)
                    .setActivity(this);
            FloatingDataManager.getInstance().setCurrent((int) PDAudio
                    .getInstance()
                    .getCurrent())
                    .showFloatingView();
        }
    }

    /**
     * Starts the player, then rebuilds the overlay inside android.R.id.content with the title,
     * position 0, the duration and this activity as callback. cancel runs before show so that any
     * earlier overlay state is dropped first. audioTitle and audioDuration go only to the overlay.
     */
    public void startAudio(String audioSaveId, String audioUrl, String audioTitle, int audioDuration, String newsId) {
        PDAudio.getInstance().start(audioSaveId, audioUrl, newsId, this);
        FloatingDataManager.getInstance().setActivity(this)
                .cancel()
                .setRoot((ViewGroup) findViewById(android.R.id.content))
                .setAudioTitle(audioTitle)
                .setCurrent(0)
                .setDuration(audioDuration)
                .setCallback(this)
                .show();
        FloatingDataManager.getInstance().onResume();
    }

    /**
     * Stops the player and releases the overlay. onFloatingCancel calls it when the overlay is
     * dismissed.
     */
    public void destroyAudio() {
        PDAudio.getInstance().destroy();
        releaseFloating();
    }

    /**
     * Restarts the player with the saved source without rebuilding the overlay.
     */
    public void startCompletedAudio(String audioSaveId, String audioUrl, String newsId) {
        PDAudio.getInstance().start(audioSaveId, audioUrl, newsId, this);
    }

    public void releaseFloating() {
        FloatingDataManager.getInstance().release();
    }

    public boolean isAudioPlaying() {
        return PDAudio.getInstance().isPlaying();
    }

    public boolean isAudioPause() {
        return PDAudio.getInstance().isPaused();
    }

    public void resumeAudio() {
        PDAudio.getInstance().restart();
    }

    public void pauseAudio() {
        PDAudio.getInstance().pause();
    }


    @Override
    public void onFloatingClick() {
        // Opens content through an implicit intent with action news.normal.detail and the DEFAULT
        // category, putting the player's content id in the newsId extra.
        Intent intent = new Intent();
        intent.setAction("news.normal.detail");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("newsId", PDAudio.getInstance().getContentId());
        startActivity(intent);
    }

    @Override
    public void onFloatingCancel() {
        destroyAudio();
    }

    @Override
    public void onFloatingSelect(boolean checked) {
        // checked means pause. When unchecked, an empty player id means there is nothing to
        // resume, so playback starts again from the saved id, source and content id, and the
        // overlay is told onPause(false). Otherwise paused playback resumes. getId must not return
        // null here.
        if (checked) {
            pauseAudio();
        } else {
            if (PDAudio.getInstance().getId().equals("")) {
                startCompletedAudio(PDAudio.getInstance().getSaveId(),
                        PDAudio.getInstance().getSource(), PDAudio.getInstance().getContentId());
                FloatingDataManager.getInstance().onPause(false);
            } else {
                resumeAudio();
            }
        }
    }

    @Override
    public void onAudioPrepared() {

    }

    @Override
    public void onAudioStarted() {

    }

    /**
     * Resumed, paused and completed player events are forwarded to the overlay so its play state
     * matches the player. The other callbacks do nothing.
     */
    @Override
    public void onAudioResumed() {
        FloatingDataManager.getInstance().onResume();
    }

    @Override
    public void onAudioPaused() {
        FloatingDataManager.getInstance().onPause();
    }

    @Override
    public void onAudioStop() {

    }

    @Override
    public void onAudioCompleted() {
        FloatingDataManager.getInstance().audioCompleted();
    }

    @Override
    public void onAudioError() {

    }

    @Override
    public void onAudioIdle() {

    }


    /**
     * Must be called before changeShowView can work. It also resets currentView, so the next swap
     * targets the content view.
     */
    protected void setReplaceView(View replaceView) {
        this.replaceView = replaceView;
        currentView = replaceView;
    }

    /**
     * Returns early when no content view is set or the state is already shown. Each tip view is
     * created once and reused. toReplaceView runs before currentView and nowView are updated,
     * because it reads the old nowView to decide whether to take down the previous tip first.
     * Unknown states are ignored.
     */
    protected void changeShowView(int state) {
        if (replaceView == null || nowView == state) {
            return;
        }
        switch (state) {
            case Constant.NETWORK_ERROR_VIEW:
                if (networkErrView == null) {
                    networkErrView = com.tk.view_library.widget.TipsViewHelper.createNetErrView(self(), view -> {
                        reloadData();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
                }
                toReplaceView(currentView, networkErrView);
                currentView = networkErrView;
                nowView = Constant.NETWORK_ERROR_VIEW;
                break;
            case Constant.NO_DATA_VIEW:
                if (noDataView == null) {
                    noDataView = com.tk.view_library.widget.TipsViewHelper.createEmptyView(self(), view -> {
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
                    loadFailView = com.tk.view_library.widget.TipsViewHelper.createLoadErrView(self(), view -> {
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

    /**
     * The tip view now inserted next to the content view. The parameter of the same name in
     * toReplaceView shadows it, so this.mReplaceView means this field.
     */
    private View mReplaceView = null;

    /**
     * 切换 View
     *
     * @param targetView  想要替换的View eg:普通页面View
     * @param mReplaceView 替换View，eg:网络出错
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
        // Detaches a tip that is still attached, as happens in a SmartRefreshLayout, where
        // removeView returns early.
        if (this.mReplaceView != null) {
            parentView.removeView(this.mReplaceView);
        }

        this.mReplaceView = mReplaceView;
        // Inside a SmartRefreshLayout the refresh content slot is swapped directly. Elsewhere a
        // RelativeLayout parent gets INVISIBLE so the content keeps its space for siblings placed
        // relative to it, and other parents get GONE.
        if (parentView instanceof SmartRefreshLayout) {
            parentView.removeView(targetView);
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
     * Restores the content by removing the tip from the content's parent and making the content
     * visible. It does nothing for a tip that sits in a SmartRefreshLayout, because toReplaceView
     * swaps that slot itself.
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
     * Wraps the base context with ViewPump so its inflation interceptors apply to views inflated
     * in this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public LifecycleProvider<Lifecycle.Event> getProvider() {
        return provider;
    }

    /**
     * 判断本地是否有缓存数据
     *
     * @return true(本地没有缓存)  false(有缓存)
     */
    protected boolean isNoLocal() {
        // resultType starts at 0, which equals RESULT_LOCAL_NONE, so this is true until one of the
        // setters runs.
        return resultType == RESULT_LOCAL_NONE;
    }

    /**
     * 判断当前是否不是本地数据
     *
     * @return true(不是本地数据) false(本地有数据)
     */
    protected boolean isNotLocal() {
        // True for the none, fail and network states, and false only after setIsLocal.
        return !(resultType == RESULT_LOCAL);
    }

    /**
     * 判断本地数据是否存在
     *
     * @return true(本地有数据) false(没有)
     */
    protected boolean isLocal() {
        return resultType == RESULT_LOCAL;
    }

    /**
     * 判断请求本地数据是否失败
     *
     * @return true(失败) false(没有失败)
     */
    protected boolean isLocalFail() {
        return resultType == RESULT_LOCAL_FAIL;
    }


    /**
     * 设置本地没有数据
     */
    protected void setNoLocal() {
        resultType = RESULT_LOCAL_NONE;
    }

    /**
     * 设置网络数据存在
     */
    protected void setIsNet() {
        resultType = RESULT_NET;
    }

    /**
     * 设置本地有数据
     */
    protected void setIsLocal() {
        resultType = RESULT_LOCAL;
    }

    protected void setIsLocalFail() {
        resultType = RESULT_LOCAL_FAIL;
    }

    /**
     * 请求状态类型
     */
    private int resultType;
}
