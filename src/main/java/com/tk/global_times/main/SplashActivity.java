/*
 * Launch screen shown before MainActivity. A relaunch that only brings the existing task to the
 * front finishes at once. Otherwise a default background is shown, and if a cached splash with a
 * downloaded picture exists, that picture is shown with a countdown skip label. MainActivity opens
 * when the count ends, Skip is tapped or no splash is cached. Tapping an image that has a docId
 * and a non-zero content type opens MainActivity with extras for that detail.
 */
package com.tk.global_times.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tk.core_library.GrayModeHelper;
import com.tk.global_times.MyApplication;
import com.tk.global_times.R;
import com.tk.global_times.bean.SplashBean;
import com.tk.global_times.common.SplashHelper;

public class SplashActivity extends Activity {

	private ImageView vSplashImage;
	private TextView vNext;
	private Handler handler;
	private int second = 0;
	/**
	 * Set by the first openMainActivity call, so the countdown, Skip and an image tap start
	 * MainActivity only once.
	 */
	private boolean open = false;

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Ticks once per second. MainActivity opens once the count runs out, so a duration of 3
			// shows 3, 2, 1 and opens after about 3 s. A duration of 0 opens on the first tick.
			if (second >= 1) {
				second--;
				vNext.setText(getNextText());
				if (second < 1) {
					openMainActivity();
				} else {
					handler.postDelayed(this, 1000);
				}
			} else {
				openMainActivity();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the task is only being brought to the front, no splash is shown and the existing
		// screens stay as they are.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

		ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
		GrayModeHelper.getInstance().init(this);
		setContentView(R.layout.activity_splash);
		vSplashImage = findViewById(R.id.vSplashImage);
		vSplashImage.setOnClickListener(v -> {
		    SplashBean data = SplashHelper.querySplash(self());
		    if (data != null) {
				if (!TextUtils.isEmpty(data.getDocId())&&data.getContentType()!=0) {
					//点击了跳详情
					openMainActivity(true,data.getContentType(),data.getDocId());
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
			}
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
		vNext = findViewById(R.id.vNext);
		//背景
		Glide.with(getApplicationContext()).load(R.mipmap.global_welcome).centerCrop().into(vSplashImage);
		open = false;
		MyApplication.setIsExitApp(false);
		showSplash();
	}

	private void showSplash() {
		SplashBean data = SplashHelper.querySplash(self());
		// A splash is shown only once its picture is downloaded, so the image loads from the cache
		// without delay.
		if (data != null && data.isPicDownloaded()) {
			String url = data.getImageUrl();
			//启动屏图片
			Glide.with(getApplicationContext()).load(url).centerCrop().into(vSplashImage);
			vNext.setVisibility(View.VISIBLE);
			//倒计时
			this.second = (data.getDuration() < 0) ? 3 : data.getDuration();
			vNext.setText(getNextText());
			//任务
			if (handler == null) {
				handler = new Handler();
			}
			handler.postDelayed(runnable, 1000);
			vNext.setOnClickListener(v -> {
				// Skip disables itself and cancels the pending tick before opening.
				vNext.setClickable(false);
				handler.removeCallbacks(runnable);
				openMainActivity();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
		} else {
			openMainActivity();
		}
	}

	private Runnable openRunnable=this::showSplash;

	private String getNextText() {
		return "Skip (" + second + "s)";
	}

	private void openMainActivity() {
		// Checking and setting open inside one lock makes only the first caller start MainActivity
		// and finish.
		synchronized (this) {
			if (!open) {
				open = true;
				startActivity(new Intent(self(), MainActivity.class));
				finish();
			}
		}
	}

	private void openMainActivity(boolean onclick,int contentType,String docId) {
		synchronized (this) {
			if (!open) {
				open = true;
				Intent intent=new Intent(self(), MainActivity.class);
				// MainActivity.initData reads these three extras to open the news detail.
				intent.putExtra("onclick",true);
				intent.putExtra("contentType",contentType);
				intent.putExtra("docId",docId);

				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The handler is null when no splash was shown; otherwise pending ticks are removed so
		// none opens MainActivity after destroy.
		if (handler != null) {
			handler.removeCallbacks(openRunnable);
			handler.removeCallbacks(runnable);
		}
	}

	private Activity self() {
		return this;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PushAutoTrackHelper.onNewIntent(this, intent);
	}
}
