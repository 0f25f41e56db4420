/*
 * Shows an agreement page with no title bar. The text comes from the "agreement" string extra, and
 * the close button finishes the activity. Resources are looked up by name through OftenTools at
 * run time.
 */
package com.yx19196.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.yx19196.utils.OftenTools;

/**
 * 用户协议界面, 显示 intent 中 "agreement" 的文本
 */
public class AgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(OftenTools.getResourceId(this, "yl_agreement_activity", "layout"));

		TextView agreementText = (TextView) findViewById(OftenTools.getResourceId(this, "tv_agreement_content", "id"));
		Bundle extras = getIntent().getExtras();
		// Without extras the text view keeps whatever text the layout defines.
		if (extras != null) {
			agreementText.setText(extras.getString("agreement"));
		}
		// 关闭协议
		Button close = (Button) findViewById(OftenTools.getResourceId(this, "btn_agreement_close", "id"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
