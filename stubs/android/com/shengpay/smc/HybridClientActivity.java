/*
 * Stand-in for the Shengpay SDK's pay activity (outside code no registry serves), compiled with the app.
 * Started for a result with the extras orderInfo, stage and isDebug; it shows nothing, takes no money and
 * answers at once with result code 1002 and returnValue CANCEL. Only a test's own call to answerOnce()
 * makes the next start answer another TransStatus (e.g. SUCCESS).
 */
package com.shengpay.smc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.shengpay.smc.enums.TransStatus;

public class HybridClientActivity extends Activity {

	private static TransStatus next = TransStatus.CANCEL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TransStatus answer;
		synchronized (HybridClientActivity.class) {
			answer = next;
			next = TransStatus.CANCEL;
		}
		setResult(1002, new Intent().putExtra("returnValue", answer.name()));
		finish();
	}

	/** For tests: the next start answers this status once, then it is back to CANCEL. */
	public static synchronized void answerOnce(TransStatus status) {
		next = status;
	}
}
