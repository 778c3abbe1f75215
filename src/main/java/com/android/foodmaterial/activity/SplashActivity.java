/*
 * Runs the first-launch guide: tapping the enter button records through Utils that the guide was
 * seen, then opens HomeActivity and closes the guide. On later launches initData sees that flag,
 * hides the SwitchLayout and forwards at once. After an app update it also removes the saved
 * "login" and "user_token" entries.
 */
package com.android.foodmaterial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.foodmaterial.R;
import com.android.foodmaterial.utils.Utils;
import com.android.foodmaterial.view.SwitchLayout;

/**
 * The app guide activity. It's shown only for the first time you open the app.
 */
public class SplashActivity extends BaseActivity {

	private SwitchLayout switchLayout;
	private Button btnEnterApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		initView();
		initListener();
		// Runs after the listeners are set up; finish() does not end onCreate, so the update check
		// below still runs when the guide is skipped.
		initData();
	}

	private void initView() {
		switchLayout = (SwitchLayout) findViewById(R.id.switchLayoutID);
		btnEnterApp = (Button) findViewById(R.id.btn_enter_app);
	}

	private void initListener() {
		switchLayout.setOnViewChangeListener(new MOnViewChangeListener());
		btnEnterApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.setGuideShowed(sp);
				startActivity(new Intent(SplashActivity.this, HomeActivity.class));
				finish();
			}
		});
	}

	private void initData() {
		if (Utils.getGuideShowed(sp)) {
			switchLayout.setVisibility(View.GONE);
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		}
		if (Utils.getJustUpdated(sp)) // 更新了app
		{
			Utils.setJustUpdated(sp);
			sp.edit().remove("login").remove("user_token").commit();
		}
	}

	/**
	 * Page changes in the guide need no action, so the callback is empty.
	 */
	private class MOnViewChangeListener implements SwitchLayout.OnViewChangeListener {

		@Override
		public void onViewChange(int view) {
		}

	}
}
