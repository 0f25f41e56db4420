/*
 * Turns activity results from the payment SDKs into a result dialog and a status string ("1"
 * success, "0" failed, "-1" cancelled, "2" pending), which is passed to the registered
 * IPaymentCallback. PayResult rebuilds the shared static dialog before any branch runs, so
 * showPayAlertDialog writes into the new dialog. setCallBack must be called before a result
 * arrives, because payResultCallback calls mCallback directly.
 */
package com.yx19196.pay;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.shengpay.smc.enums.TransStatus;
import com.yx19196.callback.IPaymentCallback;
import com.yx19196.service.PaymentService;
import com.yx19196.widget.YXAlertDialog;

public class PayCallBackhandler {
	private static IPaymentCallback mCallback;
	private static YXAlertDialog mAlertDialog;
	public static void PayResult(int requestCode,int resultCode,Intent data,Context mContext) {
		if(mAlertDialog!=null&&mAlertDialog.isShow()){
			mAlertDialog.dimiss();
		}
		// Each result gets a fresh dialog, and the earlier one is dismissed first so it doesn't
		// stay on screen.
		mAlertDialog=null;
		mAlertDialog = new YXAlertDialog(mContext);
		// The OK button closes the payment dialog held by PaymentService and its loading dialog,
		// then this result dialog.
		final View.OnClickListener mDialogButtonClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				if(PaymentService.getInstance().getYxPayDialog()!=null){
					PaymentService.getInstance().getYxPayDialog().dimiss();
				}
				if(PaymentService.getInstance().getYxPayDialog()!=null&&PaymentService.getInstance().getYxPayDialog().getmLoadingDialog()!=null){
					PaymentService.getInstance().getYxPayDialog().getmLoadingDialog().dismiss();
				}
				mAlertDialog.dimiss();
			}
		};
		// Request 1001 with result 1002 carries a TransStatus string, and anything that is neither
		// success nor failure is reported as a cancel ("-1").
		if (requestCode == 1001) {
			if (resultCode == 1002) {
				String returnValue = data.getStringExtra("returnValue");
				if (TransStatus.isSuccess(returnValue)) {
					showPayAlertDialog("充值结果",
							"充值成功，点击回到游戏！", mDialogButtonClick);
					payResultCallback("1");
				} else if (TransStatus.isFailed(returnValue)) {
					showPayAlertDialog("充值结果",
							"充值失败，请返回游戏重新下单!", mDialogButtonClick);
					payResultCallback("0");
				} else {
					showPayAlertDialog("充值结果",
							"取消支付，请返回游戏重新下单!", mDialogButtonClick);
					payResultCallback("-1");
				}
			}
		}
		//盛付通支付
		if (requestCode==5008 && resultCode==2){
			// Request 5008 with result 2 returns a code in CARD_RESULT, which is decoded the same
			// way as the CMBC code below.
			String returnValue=data.getStringExtra("CARD_RESULT");
			showPayUIResult(returnValue,mDialogButtonClick);
		}
		//民生银行支付
		if (requestCode==5009 && resultCode==1){
			String returnValue = data.getStringExtra("CMBC_RESULT");
			showPayUIResult(returnValue,mDialogButtonClick);
		}
	}
	
	/**
	 * Maps the status code to a message and forwards the same code. Any other value, including
	 * null, shows no dialog and fires no callback.
	 */
	private static void showPayUIResult(String returnValue,View.OnClickListener l){
		if ("1".equals(returnValue)) {
			showPayAlertDialog("充值结果",
					"充值成功，点击回到游戏！", l);
			payResultCallback("1");
		} else if ("0".equals(returnValue)) {
			showPayAlertDialog("充值结果",
					"充值失败，请返回游戏重新下单!", l);
			payResultCallback("0");
		} else if ("-1".equals(returnValue)) {
			showPayAlertDialog("充值结果",
					"取消支付，请返回游戏重新下单!", l);
			payResultCallback("-1");
		}else if ("2".equals(returnValue)){
			showPayAlertDialog("充值结果",
					"支付结果确认中，请稍后游戏中查询！", l);
			payResultCallback("2");
		}
	}

	public static void setCallBack(IPaymentCallback mPaymentCallback) {
		mCallback =mPaymentCallback;
	}
	private static void payResultCallback(String status){
		mCallback.onPaymentFinished(status);
	}
	private static void showPayAlertDialog(String titile, String msg,
			View.OnClickListener l) {
		mAlertDialog.setTitle(titile);
		mAlertDialog.setMessage(msg);
		mAlertDialog.setPositiveButton("确定", l);
		mAlertDialog.show();
	}
}
