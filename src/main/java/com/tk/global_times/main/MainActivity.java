/*
 * Runs the three-tab main screen and the startup work that follows the splash screen. initData may
 * open a news detail from the splash extras, then builds the tab bar from three fragments and
 * refreshes the cached splash data. It also registers a volume observer and schedules an update
 * check two seconds later. The "privacy_policy" flag in SharedPreferences gates the push, share,
 * analytics and audio setup, the update dialog and the matching cleanup in onDestroy and
 * onActivityResult. The tab listener uses lastClickIndex and fTime to detect quick repeat taps,
 * and onActivityResult routes results from the video and channel-edit screens into the fragments.
 */
package com.tk.global_times.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.igexin.sdk.PushManager;
import com.tk.core_library.ApiException;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.ResultCode;
import com.tk.exo_player_library.video.VideoPlayerManager;
import com.tk.global_times.MyApplication;
import com.tk.global_times.R;
import com.tk.global_times.api.ChannelImpl;
import com.tk.global_times.api.SplashImpl;
import com.tk.global_times.api.UpdateAppImpl;
import com.tk.global_times.bean.ChannelDataBean;
import com.tk.global_times.bean.SplashBean;
import com.tk.global_times.bean.UpdateAppBean;
import com.tk.global_times.common.CommonType;
import com.tk.global_times.common.GoogleAnalyticsHelper;
import com.tk.global_times.common.JumpHelper;
import com.tk.global_times.common.SplashHelper;
import com.tk.global_times.common.UserInfo;
import com.tk.view_library.floating.audio.VolumeChangeObserver;
import com.tk.global_times.dialog.ConfirmContentDialog;
import com.tk.global_times.dialog.PrivacyPolicyDialog;
import com.tk.global_times.main.global.GlobalFragment;
import com.tk.global_times.main.me.MeFragment;
import com.tk.global_times.main.video.VideoFragment;
import com.tk.global_times.me.NormalWebActivity;
import com.tk.global_times.sensors.SensorsUtil;
import com.tk.global_times.update.UpdateHelper;
import com.tk.utils_library.ConvertUtils;
import com.tk.utils_library.ScreenUtils;
import com.tk.utils_library.SystemUtils;
import com.tk.view_library.base.ActivityUtils;
import com.tk.view_library.base.BaseActivity;
import com.tk.view_library.floating.FloatingDataManager;
import com.tk.view_library.floating.audio.PDAudio;
import com.tk.view_library.navigation.EasyNavigationBar;
import com.tk.view_library.widget.UpdateToast;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	/**
	 * Holds the privacy agreement flag; initData assigns it, and onDestroy and onActivityResult
	 * read it without a null check, so initData must run before them.
	 */
	private SharedPreferences sp;
	private VolumeChangeObserver mVolumeChangeObserver;
	private EasyNavigationBar vEasyNavigationBar;
	/**
	 * Tab order is fixed by index: 0 is home, 1 is video and 2 is me, matching tabText and both
	 * icon arrays; the tab listener and onActivityResult rely on these indices.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	private GlobalFragment globalFragment;
	private VideoFragment videoFragment;
	private MeFragment meFragment;
	private Disposable subscribeUpdate;
	private ConfirmContentDialog dialog;
	private String[] tabText = new String[]{"Home", "Video", "Me"};
	private int[] normalIcon = new int[]{R.mipmap.news_icon_normal, R.mipmap.video_icon_normal, R.mipmap.me_icon_normal};
	private int[] selectIcon = new int[]{R.mipmap.news_icon_select, R.mipmap.video_icon_select, R.mipmap.me_icon_select};
	private long exitTime;
	/**
	 * Index of the current tab, compared with each clicked index to tell a repeat tap from a tab
	 * switch; initData sets it to 0.
	 */
	private int lastClickIndex = -1;
	//记录第一次点击的时间
	private long fTime;
    private UpdateToast updateToast;
    /**
     * Kept so that a later storage-permission grant can still install the update the user picked.
     */
    private UpdateAppBean updateAppBean;

	@Override
	protected void initView() {
		vEasyNavigationBar = findViewById(R.id.vEasyNavigationBar);
	}

	@Override
	protected void initData() {
		// These extras come from SplashActivity when its image is tapped, and the detail screen is
		// opened before the tabs are built.
		boolean onClick=getIntent().getBooleanExtra("onclick",false);
		if(onClick){
			int contentType=getIntent().getIntExtra("contentType",0);
			String  docId=getIntent().getStringExtra("docId");
			JumpHelper.openNewsDetail(self(),docId,contentType,contentType);
		}

		sp = getSharedPreferences("privacy_policy", MODE_PRIVATE);
		// Shows the privacy dialog when the flag is false; the update check below is still
		// scheduled, but its dialog appears only after agreement.
		checkNeedShowDialog();
		updateApp();
        updateToast = new UpdateToast(MyApplication.getContext());
		globalFragment = GlobalFragment.newInstance();
		videoFragment = VideoFragment.newInstance();
		meFragment = MeFragment.newInstance();
		fragments.add(globalFragment);
		fragments.add(videoFragment);
		fragments.add(meFragment);
		// The title and icon arrays and the fragment list are matched by position, so all four
		// must keep the same length and order.
		vEasyNavigationBar.titleItems(tabText)
				.addAlignBottom(true)
				.normalIconItems(normalIcon)
				.selectIconItems(selectIcon)
				.fragmentList(fragments)
				.fragmentManager(getSupportFragmentManager())
				.build();

		mVolumeChangeObserver = new VolumeChangeObserver(this);
		mVolumeChangeObserver.registerReceiver();
		checkSplashData();
		// Marks home as current, so a first tap on Home counts as a repeat tap rather than a
		// switch.
		lastClickIndex = 0;

		// On a first launch the flag is still false here, and acceptClick syncs push instead once
		// the user agrees.
		if (sp.getBoolean("privacy_policy", false)) {
			turnOnOrOffPush();
		}
	}

	private void turnOnOrOffPush() {
		// Push is turned on or off to match the system notification setting, and the result is
		// also saved in UserInfo.
		boolean enabled = isNotificationsEnabled(this);
		UserInfo.setReceivePush(enabled);
		if (enabled) {
			PushManager.getInstance().turnOnPush(this);
		} else {
			PushManager.getInstance().turnOffPush(this);
		}
	}

	public boolean isNotificationsEnabled(Context context) {
		return NotificationManagerCompat.from(Objects.requireNonNull(context)).areNotificationsEnabled();
	}

	private void checkNeedShowDialog() {
		boolean isAgree = sp.getBoolean("privacy_policy", false);
		if (!isAgree) {
			showPermissionDialog(sp);
		}
	}

	/**
	 * The flag is saved before the SDKs are set up, so later checks in onDestroy, onActivityResult
	 * and the update dialog see the agreement. Declining finishes the activity, and the dialog
	 * cannot be dismissed any other way.
	 */
	private void showPermissionDialog(final SharedPreferences sp) {
		PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this);
		dialog.setOnDialogClickListener(new PrivacyPolicyDialog.OnDialogClickListener() {
			@Override
			public void acceptClick() {
                sp.edit().putBoolean("privacy_policy", true).apply();
                dialog.dismiss();
				MyApplication.initGetui();
				MyApplication.initUShare();
				MyApplication.initSensors();
				GoogleAnalyticsHelper.getInstance().init(getApplicationContext());
				getUserFirstInstall();
				turnOnOrOffPush();
				PDAudio.getInstance().init(getApplicationContext());
				requestNotificationPermission();
			}

			@Override
			public void cancelClick() {
				//不同意，关闭应用
				finish();
			}

			@Override
			public void pClick() {
				NormalWebActivity.startNormalWebActivity(self(), "https://enapp.newsroom.example/agreement");
			}

			@Override
			public void tClick() {
				NormalWebActivity.startNormalWebActivity(self(), "https://enapp.newsroom.example/service");
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Runs only on Android 13 and later, where POST_NOTIFICATIONS is a runtime permission. When no
	 * rationale is due, a custom dialog offers the notification settings; otherwise the system
	 * prompt is shown with CommonType.PERMISSION_NOTIFICATION.
	 */
	private void requestNotificationPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			int i = ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
			if (i != PackageManager.PERMISSION_GRANTED) {//如果没有权限则申请权限
				boolean isShow = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS);
				if (!isShow) {
					// No rationale to show: offer to open the notification settings instead
					ConfirmContentDialog confirmDialog = new ConfirmContentDialog(self(),
							"\"Newsroom\" Would Like to Send You Notifications",
							"Notifications may include alerts, sounds, and icon badges. These can be configured in Settings.",
							"Don't Allow",
							"Allow", true, Gravity.CENTER);
					confirmDialog.setCancelable(false);
					confirmDialog.addClickListener(new ConfirmContentDialog.Callback() {
						@Override
						public void rightClick() {
							SystemUtils.openNotifySetting(MainActivity.this);
							confirmDialog.dismiss();
						}

						@Override
						public void leftClick() {
							confirmDialog.dismiss();
						}
					});
					confirmDialog.show();
				} else {
					ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, CommonType.PERMISSION_NOTIFICATION);
				}
			}
		}
	}

	private void getUserFirstInstall() {
		SensorsUtil.trackAppInstall();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Request code 100 records an install event. The storage code installs the stored
		// updateAppBean only when the first result is granted, and otherwise shows a toast.
		if (requestCode == 100) {
			SensorsUtil.trackAppInstall();
		} else if (requestCode == CommonType.WRITE_EXTERNAL_STORAGE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				installApp(updateAppBean);
			} else {
				toast("You denied the permission");
			}
		}
	}

	private void checkSplashData() {
		// The screen size is sent so the server can pick a fitting image, and the reply is handled
		// by callBack.
		SplashImpl.loadSplashData(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), provider, callBack);
	}

	/**
	 * On success the image is downloaded to a file only when SplashHelper reports it is needed,
	 * then marked as downloaded so SplashActivity can show it next launch. A DATA_NULL failure
	 * deletes the cached splash so it is no longer shown.
	 */
	private ResultCallBack<SplashBean> callBack = new ResultCallBack<SplashBean>() {
		@Override
		public void onSuccess(SplashBean data) {
			if (SplashHelper.needUpdateSplashImage(self(), data)) {
				Glide.with(self()).asFile().load(data.getImageUrl()).into(new CustomTarget<File>() {
					@Override
					public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
						SplashHelper.updatePicState(self());
					}

					@Override
					public void onLoadCleared(@Nullable Drawable placeholder) {
					}
				});
			}
		}

		@Override
		public void onFail(Throwable e) {
			if (e instanceof ApiException) {
				if (((ApiException) e).getCode() == ResultCode.DATA_NULL) {
					SplashHelper.deleteSplashData(self());
				}
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initListener() {
		vEasyNavigationBar.onTabClickListener(new EasyNavigationBar.OnTabClickListener() {
			@Override
			public boolean onTabSelectEvent(View view, int lastClickIndex) {
				if(lastClickIndex==0){
					SensorsUtil.setChannelIdAndName("2", "HOME");

				}else if(1 == lastClickIndex){
					SensorsUtil.setChannelIdAndName("", "Video");

				}

				// On a repeat tap within 600 ms the tab refreshes; otherwise the tap time is
				// stored and Home switches to channel "2". Example: Home taps at 1000 and 1400 ms
				// select channel "2", then refresh (400 < 600). fTime is not updated on refresh,
				// so a tap at 1500 also refreshes (500 < 600).
				long sTime = System.currentTimeMillis();
				if (MainActivity.this.lastClickIndex == lastClickIndex) {
					if (sTime - fTime < 600) {
						if (lastClickIndex == 0 && globalFragment!=null) {
							globalFragment.refresh();
							return false;
						}
                        if (lastClickIndex == 1 && videoFragment!=null) {
                            videoFragment.refresh();
                        }
					} else {
						fTime = sTime;
						if (lastClickIndex == 0 && globalFragment!=null) {
							globalFragment.change2SelectChannel("2");
						}
					}
				} else {
					// Clearing fTime on a tab switch means the next tap on the new tab is recorded
					// as a first tap and can never count as a quick repeat.
					fTime = 0;
					if (lastClickIndex == 0) {
						globalFragment.refreshTopBar();
					}
					MainActivity.this.lastClickIndex = lastClickIndex;
				}
				return false;
			}
		});
		// A volume change is passed to the current player view, if one exists, so its volume
		// display stays in step.
		mVolumeChangeObserver.setVolumeChangeListener(new VolumeChangeObserver.VolumeChangeListener() {
			@Override
			public void onVolumeChanged(int volume) {
				if (VideoPlayerManager.getInstance().getVideoPlayer() != null && VideoPlayerManager.getInstance().getVideoPlayer().getVideoPlayerView() != null)
					VideoPlayerManager.getInstance().getVideoPlayer().getVideoPlayerView().initVolume();
			}
		});
	}

	@Override
	protected void onDestroy() {
		VideoPlayerManager.getInstance().onDestroy();
		super.onDestroy();

		// Share and audio are released only under the same agreement flag under which acceptClick
		// sets them up.
		if (sp.getBoolean("privacy_policy", false)) {
			UMShareAPI.get(getApplicationContext()).release();
			destroyAudio();
		}

		if (mVolumeChangeObserver != null) {
			mVolumeChangeObserver.removeVolumeChangeListener();
			mVolumeChangeObserver.unregisterReceiver();
			mVolumeChangeObserver = null;
		}
		// Cancels the update timer if it has not fired yet.
		if (subscribeUpdate != null && !subscribeUpdate.isDisposed()) {
			subscribeUpdate.dispose();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The me fragment gets every result first; the share API gets it only after agreement.
		if (meFragment != null) {
			meFragment.onActivityResult(requestCode, resultCode, data);
		}

		//回调
		super.onActivityResult(requestCode, resultCode, data);
		if (sp.getBoolean("privacy_policy", false)) {
			UMShareAPI.get(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
		}

		switch (requestCode) {
			case CommonType.VIDEO_PLAYER_SAVE_RESULT_CODE:
				// The save status is always applied, while the like status is applied only when it
				// is true.
				if (videoFragment != null && data != null) {
					//更新收藏和点赞
					boolean videoSave = data.getBooleanExtra("videoSave", false);
					boolean videoLike = data.getBooleanExtra("videoLike", false);
					videoFragment.updateSaveStatus(videoSave);
					if (videoLike) {
						videoFragment.updateLikeStatus(true);
					}
				}
				break;
			case CommonType.EDIT_CHANNEL_RESULT_CODE:
				// Returns early when globalFragment is null. New channel data is uploaded, saved
				// locally and applied to home, and the chosen channel is then selected even when
				// channelData is null.
				if (data != null) {
					ChannelDataBean channelData = (ChannelDataBean) data.getSerializableExtra("channelData");
					String selectChannelId = data.getStringExtra("channelSelectChannelId");
					if(globalFragment==null) return;
					if (channelData != null) {
						//channelData保存到本地。
						uploadData(channelData);
						globalFragment.saveChannelData2SP(channelData);
						globalFragment.updateChannel(channelData);
					}
					globalFragment.change2SelectChannel(selectChannelId);
				}
				break;
		}
	}

	/**
	 * Builds an ordered array of {"channelId": id} objects from the user's channels and sends it
	 * to the server; the reply is ignored.
	 */
	private void uploadData(ChannelDataBean data) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < data.getMyChannels().size(); i++) {
			JSONObject object = new JSONObject();
			try {
				object.put("channelId", data.getMyChannels().get(i).getChannelId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(object);
		}
		ChannelImpl.editUserChannel(array, provider, new ResultCallBack<BaseResult>() {
			@Override
			public void onSuccess(BaseResult data) {
			}

			@Override
			public void onFail(Throwable e) {
			}
		});
	}

	public GlobalFragment getGlobalFragment() {
		return globalFragment;
	}

	@Override
	public void onBackPressed() {
		// The exit check runs only when the player manager returns true. A second press within
		// 2000 ms closes all activities and marks the app as exiting; otherwise the time is stored
		// and a hint is shown.
		if (VideoPlayerManager.getInstance().onBackPressed()) {
			//退出应用
			long currentTime = System.currentTimeMillis();
			if ((currentTime - exitTime) < 2000) {
				VideoPlayerManager.getInstance().releaseVideoPlayer();
				ActivityUtils.finishAll();
				MyApplication.setIsExitApp(true);
			} else {
				exitTime = currentTime;
				Toast.makeText(this, R.string.double_click_exit_info, Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		VideoPlayerManager.getInstance().onConfigurationChanged(newConfig);
		// Landscape hides the system bars and detaches the floating ball; portrait reattaches it
		// and restores the black status bar.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ImmersionBar.with(this).reset().hideBar(BarHide.FLAG_HIDE_BAR).init();
			if (FloatingDataManager.getInstance().floatingIsShow()) {
				//如果悬浮球已经显示的话，在横竖屏切换的过程中将悬浮球隐藏，否则悬浮球显示的位置和比例会不准确
				FloatingDataManager.getInstance().onDetachedFromWindow();
			}
		} else {
			if(FloatingDataManager.getInstance().floatingIsShow()) {
				/**
				 * 如果悬浮球还在显示，着重在横竖屏切换的过程中重新显示悬浮球
				 */
				FloatingDataManager.getInstance().onAttachedToWindow();
			}
			ImmersionBar.with(this).reset().statusBarColor(R.color.base_black).statusBarDarkFont(false, 0.2f).fitsSystemWindows(true).init();
		}
	}

	public void jump2SelectChannel(String channelId) {
		if (globalFragment != null) {
			globalFragment.change2SelectChannel(channelId);
		}
	}

	public int getLastClickIndex() {
		return lastClickIndex;
	}

	public void showUpdateLabel(int dramIdResId) {
		// The argument is treated as a dp value and converted to pixels before it reaches the
		// toast.
		updateToast.showToast(ConvertUtils.dp2px(dramIdResId));
	}

	private void updateApp() {
		// The two-second timer fires on the main thread and is bound to the activity lifecycle,
		// then calls checkUpdate.
		subscribeUpdate = Observable.timer(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
				.compose(provider.bindToLifecycle()).subscribe(this::checkUpdate);
	}

	/**
	 * Sends "android" and the installed version name, which stays empty if the package lookup
	 * fails. A non-zero notify shows a fixed dialog: Update installs, and Cancel dismisses it,
	 * closing all activities when forceUpdate is 1. The dialog is shown only after agreement.
	 */
	private void checkUpdate(Long number) throws Exception {
		String versionName = "";
		try {
			PackageInfo pi = self().getPackageManager().getPackageInfo(self().getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException exception) {
			exception.printStackTrace();
		}

		UpdateAppImpl.loadUpdateAppData("android", versionName, provider, new ResultCallBack<UpdateAppBean>() {
			@Override
			public void onSuccess(UpdateAppBean data) {
				if (data != null && data.getNotify() != 0) {
					updateAppBean = data;
					dialog = new ConfirmContentDialog(self(), "Notice",
							data.getDesc(), "Cancel", "Update", true, Gravity.START);
					dialog.setCancelable(false);
					dialog.addClickListener(new ConfirmContentDialog.Callback() {
						@Override
						public void rightClick() {
							installApp(data);
						}

						@Override
						public void leftClick() {
							dialog.dismiss();
							if (data.getForceUpdate() == 1) {
								VideoPlayerManager.getInstance().releaseVideoPlayer();
								ActivityUtils.finishAll();
							}
						}
					});
					if (getSharedPreferences("privacy_policy", Context.MODE_PRIVATE).getBoolean("privacy_policy", false)) {
						dialog.show();
					}
				}
			}

			@Override
			public void onFail(Throwable e) {

			}
		});
	}

	private void installApp(UpdateAppBean data) {
		// The installer receives this activity, so it can request storage permission and be
		// resumed through onRequestPermissionsResult.
		UpdateHelper.installApp(this, data);
	}
}
