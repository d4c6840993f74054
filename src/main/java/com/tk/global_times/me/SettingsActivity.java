/*
 * Builds the settings screen: cache size and clearing, text size, about and unregister pages,
 * logout, the auto-play-on-Wi-Fi switch, a push switch mirrored from the system notification
 * setting, and a manual update check. Preferences live in the globalTimesSimpleData file, which
 * SetFontSizeActivity also writes. onResume rereads the text size and the system notification
 * state each time the screen returns, so changes made on those screens show up here. The update
 * check hands its result to UpdateAppCallback, which stores the offered update and its dialog in
 * this activity's fields. UpdateDialogCallback and onRequestPermissionsResult then read those
 * fields to install.
 */
package com.tk.global_times.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.pdnews.library.io.PDLruCache;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.kyleduo.switchbutton.SwitchButton;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.global_times.R;
import com.tk.global_times.api.AccountImpl;
import com.tk.global_times.api.UpdateAppImpl;
import com.tk.global_times.bean.ChannelDataBean;
import com.tk.global_times.bean.UpdateAppBean;
import com.tk.global_times.common.CommonType;
import com.tk.global_times.common.ConvertHelper;
import com.tk.global_times.common.DataCleanManager;
import com.tk.global_times.common.SplashHelper;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.dialog.ConfirmContentDialog;
import com.tk.global_times.update.UpdateHelper;
import com.tk.utils_library.ConvertUtils;
import com.tk.utils_library.ScreenUtils;
import com.tk.utils_library.SystemUtils;
import com.tk.view_library.base.BaseActivity;

import java.util.Objects;

public class SettingsActivity extends BaseActivity {
    private TextView vTitle;
    private View vBack;
    private View vSetTextSize;
    private TextView vTextSize;
    private View vClearCache;
    private TextView vCacheSize;
    private View vAbout;
    private View vUnRegister;
    private View vLogout;
    private View vNotifySetting;
    private ProgressBar vProgressBar;

    /**
     * Set in initData and read by onResume, changeNotifyState and the auto-play listener.
     */
    private SharedPreferences sp;
    /**
     * Inflated once by iconToast and reused for later toasts.
     */
    private View toastView;
    private SwitchButton vReceivePush;
    private SwitchButton vAutoPlayInWifi;

    private ConstraintLayout clUpdate;
    private View line3;

    @Override
    protected void initView() {
        vTitle = findViewById(R.id.vTitle);
        vBack = findViewById(R.id.vBack);
        vSetTextSize = findViewById(R.id.vSetTextSize);
        vTextSize = findViewById(R.id.vTextSize);
        vClearCache = findViewById(R.id.vClearCache);
        vCacheSize = findViewById(R.id.vCacheSize);
        vAbout = findViewById(R.id.vAbout);
        vUnRegister = findViewById(R.id.vUnRegister);
        vLogout = findViewById(R.id.vLogout);
        vNotifySetting = findViewById(R.id.vNotifySetting);
        vProgressBar = findViewById(R.id.vProgressBar);

        vReceivePush = findViewById(R.id.vReceivePush);
        vAutoPlayInWifi = findViewById(R.id.vAutoPlayInWifi);
        clUpdate = findViewById(R.id.vUpdate);
        line3 = findViewById(R.id.line3);
    }

    @Override
    protected void initData() {
        sp = getSharedPreferences("globalTimesSimpleData", Context.MODE_PRIVATE);

        // Reading the cache size is best-effort; a failure leaves the label as laid out.
        try {
            String totalCacheSize = DataCleanManager.getTotalCacheSize(self());
            vCacheSize.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        vTitle.setText("Settings");
        // Auto-play on Wi-Fi defaults to on when never stored.
        boolean autoPlayInWifi = sp.getBoolean("autoPlayInWifi", true);

        // The push switch starts from UserInfo's flag; onResume then replaces it with the system
        // notification state.
        vReceivePush.setChecked(UserInfo.isReceivePush());
        vAutoPlayInWifi.setChecked(autoPlayInWifi);
        changeSwitchButtonColor(vReceivePush, UserInfo.isReceivePush());
        changeSwitchButtonColor(vAutoPlayInWifi, autoPlayInWifi);
    }

    @Override
    protected void initListener() {
        vBack.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        vAbout.setOnClickListener(v -> {
            startActivity(new Intent(self(), AboutActivity.class));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        vUnRegister.setOnClickListener(v -> {
            UnRegisterWebActivity.startNormalWebActivity(self(), "https://news.example/unRegister");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        vSetTextSize.setOnClickListener(v -> {
            startActivity(new Intent(self(), SetFontSizeActivity.class));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        vNotifySetting.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The click saves no state itself. It sends the user to grant the permission or to the
        // system notification settings, and the switch is synced to the real system state in
        // onResume or onRequestPermissionsResult.
        vReceivePush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The runtime POST_NOTIFICATIONS permission exists only from API 33 (TIRAMISU);
                // earlier versions offer only the settings page.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    requestNotificationPermission();
                } else {
                    SystemUtils.openNotifySetting(SettingsActivity.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        vAutoPlayInWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved in preferences, recolored, and also handed to UserInfo.
                sp.edit().putBoolean("autoPlayInWifi", isChecked).apply();
                changeSwitchButtonColor(vAutoPlayInWifi, isChecked);
                UserInfo.setAutoPlayInWifi(isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        vClearCache.setOnClickListener(v -> {
            clearAll();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        vLogout.setOnClickListener(v -> {
            showProgressBar();
            // The progress bar shows for the duration of the request. On success the logout row is
            // hidden and the screen closes; on failure it stays open and shows the error message.
            AccountImpl.logout(provider, new ResultCallBack<BaseResult>() {
                @Override
                public void onSuccess(BaseResult bean) {
                    hideProgressBar();
                    vLogout.setVisibility(View.GONE);
                    finish();
                }

                @Override
                public void onFail(Throwable e) {
                    hideProgressBar();
                    toast(e.getMessage());
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        clUpdate.setOnClickListener(v -> {
            updateApp();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void requestNotificationPermission() {
        // When the permission is already granted, or no rationale should be shown, the user is
        // sent to the system settings. Otherwise the request uses code 11, which
        // onRequestPermissionsResult handles.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.POST_NOTIFICATIONS")) {
                //  跳转至系统设置界面
                SystemUtils.openNotifySetting(SettingsActivity.this);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, CommonType.PERMISSION_NOTIFICATION);
            }
        } else {
            SystemUtils.openNotifySetting(SettingsActivity.this);
        }
    }

    /**
     * Clears, in order: splash data, the per-channel home caches named in the saved channel list,
     * the shared home cache, the saved channel list itself, the video cache, the file cache and
     * the in-memory cache. It then shows the icon toast. An exception stops the remaining steps
     * and shows a failure toast instead.
     */
    private void clearAll() {
        try{
            /*清除开屏广告*/
            SplashHelper.deleteSplashData(self());

            /*要清除栏目信息*/
            SharedPreferences preferences = getSharedPreferences("globalTimesData", Context.MODE_PRIVATE);
            // Per-channel caches are named channelNewsHome plus the channel id, so the ids must be
            // read from the saved channel JSON before it is wiped; for example, channel id 7 maps
            // to the preferences file channelNewsHome7.
            String channelStr = preferences.getString("channelData", "");
            if (!TextUtils.isEmpty(channelStr)) {
                ChannelDataBean bean =null;
                // Malformed JSON leaves bean null, so the per-channel files are skipped but
                // channelData is still emptied below.
                try {
                    bean=new Gson().fromJson(channelStr, ChannelDataBean.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (null != bean) {
                    for (int i = 0; i < bean.getMyChannels().size(); i++) {
                        SharedPreferences sp = getSharedPreferences("channelNewsHome" + bean.getMyChannels().get(i).getChannelId(), Context.MODE_PRIVATE);
                        if (sp != null) {
                            sp.edit().clear().apply();
                        }
                    }
                    for (int i = 0; i < bean.getMoreChannels().size(); i++) {
                        SharedPreferences sp = getSharedPreferences("channelNewsHome" + bean.getMoreChannels().get(i).getChannelId(), Context.MODE_PRIVATE);
                        if (sp != null) {
                            sp.edit().clear().apply();
                        }
                    }

                    SharedPreferences spAll = getSharedPreferences("channelNewsHome", Context.MODE_PRIVATE);
                    if (spAll != null) {
                        spAll.edit().clear().apply();
                    }
                }
                // Emptied rather than removed; the isEmpty check above treats both alike on the
                // next run.
                preferences.edit().putString("channelData", "").apply();
            }

            SharedPreferences sp = getSharedPreferences("channelNewsVideo", Context.MODE_PRIVATE);
            if (sp != null) {
                sp.edit().clear().apply();
            }

            DataCleanManager.clearAllCache(self());
            // Read again after clearing so the label shows what remains.
            String totalCacheSize = DataCleanManager.getTotalCacheSize(self());
            vCacheSize.setText(totalCacheSize);

            //清除内存缓存
            PDLruCache.with(this).clear();
            iconToast();
        }catch (Exception e){
           e.printStackTrace();
           toast("Failed to clear the cache");
        }
    }

    /**
     * Uses color_6 when on and color_3 when off, called after every programmatic or user change so
     * the color follows the checked state.
     */
    private void changeSwitchButtonColor(SwitchButton switchButton, boolean isChecked) {
        if (isChecked) {
            switchButton.setBackColorRes(R.color.color_6);
        } else {
            switchButton.setBackColorRes(R.color.color_3);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logout and unregister show only while logged in, and this is rechecked on every resume.
        if (UserInfo.isIsLogin()) {
            vLogout.setVisibility(View.VISIBLE);
            vUnRegister.setVisibility(View.VISIBLE);
        } else {
            vLogout.setVisibility(View.GONE);
            vUnRegister.setVisibility(View.GONE);
        }
        //设置字体大小
        vTextSize.setText(ConvertHelper.getTextSize(sp.getInt("userTextSize", 1)));
        // Reading the system setting here picks up changes made in the system settings screen
        // opened by the push switch.
        changeNotifyState(isNotificationsEnabled(this));

    }

    //改变通知开关状态
    private void changeNotifyState(boolean isOpen) {
        // Keeps the switch, its color, the receiveNotify preference and UserInfo in step, and
        // turns the push SDK on or off to match.
        vReceivePush.setChecked(isOpen);
        changeSwitchButtonColor(vReceivePush, isOpen);
        sp.edit().putBoolean("receiveNotify", isOpen).apply();
        UserInfo.setReceivePush(isOpen);
        if (isOpen) {
            PushManager.getInstance().turnOnPush(this);
        } else {
            PushManager.getInstance().turnOffPush(this);
        }
    }

    public static boolean isNotificationsEnabled(Context context) {
        // requireNonNull throws NullPointerException for a null context before
        // NotificationManagerCompat is reached; the result reflects the app-level system setting.
        return NotificationManagerCompat.from(Objects.requireNonNull(context)).areNotificationsEnabled();
    }

    /**
     * Reuses the base class's toast and the inflated toastView across calls, resetting only width
     * and text. The width is screen width minus 60 dp; for example, 1080 px minus 180 px on a
     * 3x-density screen gives 900 px.
     */
    protected void iconToast() {
        if (toast == null) {
            toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        if (toastView == null) {
            toastView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.toast_icon_layout, null);
        }
        TextView vText = toastView.findViewById(R.id.vTips);
        ViewGroup.LayoutParams layoutParams = vText.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        vText.setLayoutParams(layoutParams);
        vText.setText("clear successfully");
        toast.setView(toastView);
        toast.show();
    }

    private void showProgressBar() {
        vProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        vProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }


    private void updateApp() {
        // Sends platform "android" and the current version name; UpdateAppCallback decides whether
        // to offer an update.
        UpdateAppImpl.loadUpdateAppData("android", SystemUtils.getAppVersionName(), provider, new UpdateAppCallback(this));
    }

    /**
     * Set by UpdateAppCallback when an update is offered. UpdateDialogCallback dismisses the
     * dialog, and onRequestPermissionsResult installs updateAppBean after storage permission is
     * granted.
     */
    ConfirmContentDialog dialog;
    UpdateAppBean updateAppBean;

    /**
     * Called by UpdateDialogCallback's Update button and after storage permission is granted;
     * UpdateHelper does the install.
     */
    final void installApp(UpdateAppBean updateAppBean) {
        UpdateHelper.installApp(this, updateAppBean);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CommonType.WRITE_EXTERNAL_STORAGE) {
            // A storage grant resumes the install with the update stored by UpdateAppCallback. An
            // empty grantResults, which Android returns when the request is interrupted, counts as
            // denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                installApp(updateAppBean);
            } else {
                toast("You denied the permission");
            }
        } else if (requestCode == CommonType.PERMISSION_NOTIFICATION) {
            // A notification grant or denial goes through changeNotifyState, which updates the
            // switch, preference, UserInfo and push SDK together.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                changeNotifyState(true);
            } else {
                changeNotifyState(false);
                toast("You denied the permission");
            }
        }
    }
}
