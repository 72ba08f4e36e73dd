/*
 * Shows a static information screen from the activity_info layout. Its only interaction is the
 * back image, which goes through onBackPressed, so the on-screen button and the system back key
 * both end the activity with finish().
 */
package com.garvelia.miracast.screenmirroring.pro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class InfoActivity extends Activity {
    private LinearLayout adView;
    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        this.iv_back = findViewById(R.id.iv_back);
        this.iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoActivity.this.onBackPressed();
            }
        });
        PassActivity();
    }

    private void PassActivity() {
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
