/*
 * Stand-in for the Alipay client SDK's PayTask (outside code no registry serves), compiled with the app.
 * It opens no wallet and takes no money: pay() answers "cancelled by the user" (resultStatus 6001).
 * Only a test's own call to answerOnce() makes the next pay() answer something else, e.g. 9000 (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

	private static String next = CANCELLED;

	public PayTask(Activity activity) {
	}

	/** Blocking, on a worker thread: the result string of the order given. */
	public String pay(String orderInfo) {
		synchronized (PayTask.class) {
			String answer = next;
			next = CANCELLED;
			return answer;
		}
	}

	/** For tests: the next pay() answers this result string once, then it is back to cancelled. */
	public static synchronized void answerOnce(String result) {
		next = result;
	}
}
