/*
 * Lists four teaching topics and opens TeachInfoActivity for the one tapped, passing the topic's
 * key in the "jctype" extra. The back button and every topic row share the inherited click
 * listener, which feeds onPageViewClick.
 */
package com.lz.localgameyesd.activity.Index.Teach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.BaseActivity;

public class TeachListActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_list);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.ll_wysf).setOnClickListener(mClickListener);
        findViewById(R.id.ll_hpcf).setOnClickListener(mClickListener);
        findViewById(R.id.ll_lpcf).setOnClickListener(mClickListener);
        findViewById(R.id.ll_hlzhpcf).setOnClickListener(mClickListener);
    }

    @Override
    protected void onPageViewClick(View view) {
        // Taps that AntiShake.check flags return early, so no screen is opened for them.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_wysf) {
            Intent intent = new Intent(this, TeachInfoActivity.class);
            intent.putExtra("jctype", "wysf");
            startActivity(intent);
        } else if (id == R.id.ll_hpcf) {
            Intent intent = new Intent(this, TeachInfoActivity.class);
            intent.putExtra("jctype", "hpcf");
            startActivity(intent);
        } else if (id == R.id.ll_lpcf) {
            Intent intent = new Intent(this, TeachInfoActivity.class);
            intent.putExtra("jctype", "lpcf");
            startActivity(intent);
        } else if (id == R.id.ll_hlzhpcf) {
            Intent intent = new Intent(this, TeachInfoActivity.class);
            intent.putExtra("jctype", "hlzhpcf");
            startActivity(intent);
        }
    }
}
