/*
 * Start-up screen that shows its layout, then opens SplashActivity after a 2000 ms delay and
 * closes itself.
 */
package com.android.foodmaterial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.foodmaterial.R;

public class StartUpActivity extends BaseActivity {
    /**
     * Created while the activity is built on the main thread, so the delayed jump also runs there.
     */
    private Handler handler = new Handler();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_up_activity);
        handler.postDelayed(new Runnable(){
            
            public void run() {
                // 延时2 秒后跳转到APP引导页
                Intent it = new Intent(StartUpActivity.this, SplashActivity.class);
                StartUpActivity.this.startActivity(it);
                StartUpActivity.this.finish();
            }
            
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the delay ends drops the pending jump to the guide page.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
