/*
 * Builds and drives a recharge dialog: it shows the order amount, lets the user pick a payment
 * method from a server-supplied grid and a voucher from the order's list, and hands that choice to
 * PayParamsManager. A caller constructs it, which shows a loading dialog and inflates the layout,
 * then passes the order to setMess, which starts the payment-list request and prepares vouchers,
 * and then calls show. Network calls run on plain threads and post their results to two Handlers,
 * which update views on the thread that built this object. The listeners share choice state in
 * fields: position holds the chosen method id, the mVoucher fields hold the chosen voucher, and
 * the coin fields hold the queried balances that checkBalance uses to enable the pay button.
 * Payment outcomes come back through mUiCallBackCallback and go on to the static IPaymentCallback,
 * while quitting is reported to the static ClosePaymentCallBack.
 */
package com.yx19196.activity.window;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.activity.adapter.RechargeGridAdapter;
import com.yx19196.activity.adapter.RechargeMoAdapter;
import com.yx19196.base.CacheManager;
import com.yx19196.base.Constant;
import com.yx19196.base.HttpRequest;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.LBBalanceResponseVo;
import com.yx19196.bean.OrderInfoVo;
import com.yx19196.bean.PayImage;
import com.yx19196.bean.PayListInfo;
import com.yx19196.bean.PayVoucher;
import com.yx19196.callback.IPaymentCallback;
import com.yx19196.pay.ClosePaymentCallBack;
import com.yx19196.pay.IPayUICallback;
import com.yx19196.pay.PayParamsManager;
import com.yx19196.pay.bean.PayInfoWrapper;
import com.yx19196.pay.bean.PayResponseBean;
import com.yx19196.widget.LoadingDialog;
import com.yx19196.widget.YXAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 充值窗口
 */
public class YxPayDialog {
	private View payView;
	private RelativeLayout paymodLayout, chitLayout, calculateLayout,
			lbExlusiveLayout;
	private LinearLayout lbLayout;
	private TextView sumProcesstText, sumText, moneyText, gameText,
			accountText, ChooseVouchersText, lbBalanceText, lbOtherText,
			lbPaymoneyText, lbStateText;
	private TextView titleText;
	private ImageView closeBtn, arrowVouchers, arrowPay;
	private ListView chitList;
	/**
	 * Holds the id of the chosen method as sent by the server in PayImage, not a grid index; -1
	 * means nothing has been picked yet, and toPay then falls through to CARDPAY.
	 */
	private int position = -1;// 支付方式
	/**
	 * Stays -1 until a balance query succeeds, so checkBalance treats the balance as too small for
	 * any positive amount.
	 */
	private int mLBBalance = -1;// 龙币
	private int mLBOther = -1;// 龙币赠送
	private Button payBtn, refresh;
	public WebView webView;
	private CheckBox cbUseLBOther;
	SpannableStringBuilder builder;
	/**
	 * Read by toPay to choose YLZSPAY over LBPAY, and by checkBalance to decide whether the gift
	 * balance can cover the order.
	 */
	boolean isUsingLBOther;
	private YXAlertDialog mAlertDialog;
	private YXAlerDialogCg mAlertDialogCg;
	private LoadingDialog mLoadingDialog;
	/**
	 * payVoucherList is the order's voucher list, which setMess extends with a leading "no
	 * voucher" entry; the selection flag of each entry is the string "1" or "0".
	 */
	private List<PayVoucher> payVoucherList, payVoucherListCp;
	/**
	 * imageList is the full method list from the server; imageListCp is what the grid shows, which
	 * after the first pick is imageList without the chosen method.
	 */
	private List<PayImage> imageList, imageListCp;
	private RechargeMoAdapter rechargeMoAdapter;
	private AlertDialog dialog;
	private Window dialogWindow;
	private PayInfoWrapper mPayInfoBean;
	private RechargeGridAdapter rechargeGridAdapter;
	private GridView gridView;
	private Dialog alert;
	/**
	 * Static, so the last callback set is shared by every instance; it must be set before a
	 * non-network result arrives, because payResultCallback calls it directly.
	 */
	private static IPaymentCallback mCallback;
	/**
	 * Drawable resource ids for the arrow and pay-button states, looked up by name in the
	 * constructor.
	 */
	private int up, down, payTn, payTn_false;
	// 支付方式
	private OrderInfoVo orderInfo;
	/**
	 * Method ids compared against PayImage ids from the server list; toPay maps each to a
	 * Constant.PAY_TYPE.
	 */
	private static final int ALIPAY = 1;
	private static final int SFTPAY = 2;
	private static final int LBPAY = 3;
	private static final int CARDPAY = 4;
	private static final int MSF = 5;

	private Context mContext;
	/**
	 * Static like mCallback and read by closePayCallback when the user confirms quitting.
	 */
	private static ClosePaymentCallBack closePaymentCallBack;
	private String mVoucherId;
	private String mVoucherDeducion;
	private String mVoucherKey;
	ForegroundColorSpan redSpan;
	/**
	 * Starts true; initPayVoucher sets it false when no voucher is preselected, and
	 * listClickListener toggles it as vouchers are picked or cleared.
	 */
	boolean isUsingVoucher = true;
	private boolean lbIsIce = false;
	private boolean lbZSIsIce = false;
	private double voucherAmount = 0;
	private String voucher;
	/**
	 * The selected voucher's in-use flag; "1" together with isUsingVoucher makes the pay button
	 * show a toast instead of paying.
	 */
	private String using = "0";
	private View viewLine;

	/**
	 * Resources are found by name with getIdentifier, so a missing drawable or layout resolves to
	 * id 0 and fails only when used.
	 */
	public YxPayDialog(Context con) {
		mContext = con;
		imageListCp = new ArrayList<PayImage>();
		if (mAlertDialog == null)
			mAlertDialog = new YXAlertDialog(mContext);
		if (mLoadingDialog == null)
			mLoadingDialog = new LoadingDialog(mContext);
		if (mAlertDialogCg == null)
			mAlertDialogCg = new YXAlerDialogCg(mContext);
		mLoadingDialog.setMessage("正在请求数据，请稍等！");
		mLoadingDialog.show();
		up = mContext.getResources().getIdentifier("arrow_up", "drawable",
				mContext.getPackageName());
		down = mContext.getResources().getIdentifier("arrow_down", "drawable",
				mContext.getPackageName());
		payTn = mContext.getResources().getIdentifier("recharge_btn",
				"drawable", mContext.getPackageName());
		payTn_false = mContext.getResources().getIdentifier(
				"_yl_btn_phone_code_gray", "drawable",
				mContext.getPackageName());

		// payVoucherList is still null here; setMess gives the adapter the real list later.
		rechargeMoAdapter = new RechargeMoAdapter(mContext, payVoucherList);
		initDialog();
	}

	/**
	 * Builds the AlertDialog window and wires its views and listeners; the constructor calls it
	 * once.
	 */
	private void initDialog() {
		dialog = new AlertDialog.Builder(mContext).create();
		int layout = mContext.getResources().getIdentifier(
				"activity_payment_v", "layout", mContext.getPackageName());

		// AlertDialog installs its own content when it is first created on show, so it is shown
		// and dismissed before setContentView; otherwise the custom layout would be replaced.
		dialog.show();
		dialog.dismiss();
		dialog.setContentView(layout);
		dialogWindow = dialog.getWindow();// 获取对话框所在的窗体
		// An empty BitmapDrawable draws nothing, which leaves the window background transparent
		// around the custom layout.
		dialogWindow.setBackgroundDrawable(new BitmapDrawable());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		intView();
		addListen();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back is consumed on its first press only, so holding the key doesn't stack
				// confirm dialogs, and returning true stops the cancelable dialog from closing
				// without confirmation.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {

					showCloseDialogCg();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Finds every view by resource name; most views sit under the "pay" container, so payView must
	 * be found before them.
	 */
	private void intView() {
		View inView = dialogWindow.findViewById(mContext.getResources()
				.getIdentifier("recharge_bar", "id", mContext.getPackageName()));
		titleText = (TextView) inView.findViewById(mContext.getResources()
				.getIdentifier("recharge_title", "id", mContext.getPackageName()));
		closeBtn = (ImageView) inView.findViewById(mContext.getResources()
				.getIdentifier("recharge_close", "id", mContext.getPackageName()));

		moneyText = (TextView) dialogWindow.findViewById(mContext
				.getResources().getIdentifier("recharge_money", "id",
						mContext.getPackageName()));
		gameText = (TextView) dialogWindow.findViewById(mContext.getResources()
				.getIdentifier("recharge_game", "id", mContext.getPackageName()));
		accountText = (TextView) dialogWindow.findViewById(mContext
				.getResources().getIdentifier("recharge_account", "id",
						mContext.getPackageName()));

		gridView = (GridView) dialogWindow.findViewById(mContext.getResources()
				.getIdentifier("recharge_grid", "id", mContext.getPackageName()));

		viewLine = dialogWindow.findViewById(mContext.getResources()
				.getIdentifier("view_line", "id", mContext.getPackageName()));

		payView = dialogWindow.findViewById(mContext.getResources()
				.getIdentifier("pay", "id", mContext.getPackageName()));
		payBtn = (Button) payView.findViewById(mContext.getResources()
				.getIdentifier("recharge_pay", "id", mContext.getPackageName()));
		chitLayout = (RelativeLayout) payView.findViewById(mContext
				.getResources().getIdentifier("recharge_chit", "id",
						mContext.getPackageName()));
		paymodLayout = (RelativeLayout) payView.findViewById(mContext
				.getResources().getIdentifier("recharge_pay_mod", "id",
						mContext.getPackageName()));

		chitList = (ListView) payView.findViewById(mContext.getResources()
				.getIdentifier("recharge_chit_list", "id",
						mContext.getPackageName()));

		lbLayout = (LinearLayout) payView.findViewById(mContext.getResources()
				.getIdentifier("lb", "id", mContext.getPackageName()));

		sumText = (TextView) payView.findViewById(mContext.getResources()
				.getIdentifier("recharge_sum", "id", mContext.getPackageName()));

		sumProcesstText = (TextView) payView.findViewById(mContext
				.getResources().getIdentifier("recharge_sum_process", "id",
						mContext.getPackageName()));

		calculateLayout = (RelativeLayout) payView.findViewById(mContext
				.getResources().getIdentifier("recharge_calculate", "id",
						mContext.getPackageName()));
		lbExlusiveLayout = (RelativeLayout) payView.findViewById(mContext
				.getResources().getIdentifier("rl_lb_exlusive", "id",
						mContext.getPackageName()));
		cbUseLBOther = (CheckBox) payView.findViewById(mContext.getResources()
				.getIdentifier("cb_lb_exlusive", "id", mContext.getPackageName()));
		lbOtherText = (TextView) payView.findViewById(mContext.getResources()
				.getIdentifier("lb_exlusive", "id", mContext.getPackageName()));

		lbBalanceText = (TextView) payView.findViewById(mContext.getResources()
				.getIdentifier("lb_balance", "id", mContext.getPackageName()));
		lbPaymoneyText = (TextView) payView.findViewById(mContext
				.getResources().getIdentifier("lb_paymoney", "id",
						mContext.getPackageName()));
		ChooseVouchersText = (TextView) payView.findViewById(mContext
				.getResources().getIdentifier("choose_vouchers", "id",
						mContext.getPackageName()));
		ChooseVouchersText = (TextView) payView.findViewById(mContext
				.getResources().getIdentifier("choose_vouchers", "id",
						mContext.getPackageName()));
		arrowVouchers = (ImageView) payView.findViewById(mContext
				.getResources().getIdentifier("recharge_arrow_1", "id",
						mContext.getPackageName()));
		arrowPay = (ImageView) payView.findViewById(mContext.getResources()
				.getIdentifier("recharge_arrow_2", "id", mContext.getPackageName()));
		refresh = (Button) payView.findViewById(mContext.getResources()
				.getIdentifier("recharge_refresh", "id", mContext.getPackageName()));
		lbStateText = (TextView) payView.findViewById(mContext.getResources()
				.getIdentifier("lbState", "id", mContext.getPackageName()));

		viewLine.setVisibility(View.GONE);// 分割线
		gridView.setSelector(new ColorDrawable());
		// rechargeGridAdapter is still null at this point; payHandler installs the real adapter
		// once the method list arrives.
		gridView.setAdapter(rechargeGridAdapter);
		chitList.setAdapter(rechargeMoAdapter);
	}

	/**
	 * Wires the controls; each listener reads or changes the shared selection fields, so the order
	 * in which the user touches them decides what toPay sends.
	 */
	private void addListen() {
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCloseDialogCg();
			}
		});
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Payment is blocked while the chosen voucher reports it is in use; otherwise the
				// voucher fields are copied into the order before toPay reads them.
				if (isUsingVoucher && using.equals("1"))// 判断代金券是否可用
					Toast.makeText(mContext, "该代金券使用中，请稍后再试！",
							Toast.LENGTH_SHORT).show();
				else {
					orderInfo.setVouType(mVoucherId);
					orderInfo.setVouKey(mVoucherKey);
					orderInfo.setDeduction(mVoucherDeducion);
					toPay(position);
				}
			}
		});

		refresh.setOnClickListener(refreshClickListener);
		chitList.setOnItemClickListener(listClickListener);
		gridView.setOnItemClickListener(gridClickListener);
		chitLayout.setOnClickListener(chitClickListener);
		paymodLayout.setOnClickListener(paymodClickListener);
		// Toggling the gift-coin box recolours the gift amount, orange when in use and grey when
		// not, then reruns checkBalance so the pay button reflects the new funding choice.
		cbUseLBOther.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 判断是否使用赠送龙币
				builder = new SpannableStringBuilder(lbOtherText.getText()
						.toString());
				if (cbUseLBOther.isChecked()) {
					setUsingLBOther(true);
					redSpan = new ForegroundColorSpan(Color.rgb(255, 119, 0));
				} else {
					setUsingLBOther(false);
					redSpan = new ForegroundColorSpan(
							Color.rgb(191, 191, 191));

				}
				builder.setSpan(redSpan, 0, lbOtherText.getText().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				lbOtherText.setText(builder);
				checkBalance(getmLBBalance());
			}
		});
	}

	/**
	 * Must be called before any listener fires, because they all read orderInfo; it starts the
	 * method-list request first, so the network call runs while the vouchers are prepared.
	 */
	public void setMess(OrderInfoVo msg) {
		orderInfo = msg;
		getPayList();
		moneyText.setText(orderInfo.getAmount() + "元");
		gameText.setText("游 戏：" + Constant.GAMENAME);
		accountText.setText("帐 号：" + msg.getUserName());

		payVoucherList = msg.getVoucher();
		// Throws NumberFormatException if the order amount isn't a number.
		double sum = Double.parseDouble(orderInfo.getAmount());
		if (payVoucherList != null && payVoucherList.size() != 0) {
			// The default voucher is picked and applied before the "no voucher" entry is added, so
			// that entry, with amount 0, is never the preselected one.
			getMaxVoucher();
			initPayVoucher(sum);
			PayVoucher payVoucher = new PayVoucher();
			payVoucher.setType_name("未选择代金券");
			payVoucher.setType_id("-1");
			payVoucher.setType_Minimum("0");
			payVoucher.setType_amount("0");
			payVoucher.setUsing("0");
			payVoucherList.add(0, payVoucher);
			rechargeMoAdapter.setList(payVoucherList);
			rechargeMoAdapter.notifyDataSetChanged();
		} else {
			// With no vouchers the sum reads, for amount "30", as "30.0-0=" followed by "30.0".
			sumProcesstText.setText(new StringBuilder(String.valueOf(sum))
					.append("-").append("0").append("=").toString());
			sumText.setText(new StringBuilder(String.valueOf(sum)).toString());
		}
		rechargeMoAdapter.setList(payVoucherList);

	}

	public void show() {
		if (!dialog.isShowing())
			dialog.show();
	}

	public void dimiss() {
		dialog.dismiss();
	}

	/**
	 * Reruns the two balance queries on demand.
	 */
	View.OnClickListener refreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			searchLB();
		}
	};
	/**
	 * Shows or hides the method grid and swaps the arrow drawable to match.
	 */
	View.OnClickListener paymodClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (gridView.isShown()) {
				arrowPay.setImageResource(down);
				gridView.setVisibility(View.GONE);
			} else {
				gridView.setVisibility(View.VISIBLE);
				arrowPay.setImageResource(up);
			}
		}
	};
	/**
	 * Positions index the list the grid currently shows, so payId is read from imageListCp before
	 * that list is rebuilt. Example: with methods [A,B,C], picking B at position 1 leaves [A,C];
	 * then picking C at position 1 finds C at index 2 of imageList and leaves [A,B].
	 */
	AdapterView.OnItemClickListener gridClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int itemPosition, long id) {
			if (!viewLine.isShown())// 分割线
				viewLine.setVisibility(View.VISIBLE);
			payBtn.setBackgroundResource(payTn);
			// Stays 0 if the id isn't found, in which case the first method is the one hidden.
			int removeIndex = 0;
			int payId = imageListCp.get(itemPosition).getId();
			for (int j = 0; j < imageList.size(); j++) {
				if (imageList.get(j).getId() == payId)
					removeIndex = j;
			}
			if (imageListCp != null) {
				imageListCp.clear();
			}
			imageListCp.addAll(imageList);
			// 将点击Item移除
			imageListCp.remove(removeIndex);
			rechargeGridAdapter.setList(imageListCp);
			rechargeGridAdapter.notifyDataSetChanged();

			// The server id becomes the chosen method, which changeBtnPayText and toPay compare
			// with the method constants.
			position = payId;
			changeBtnPayText(position);
			payView.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Toggles the voucher list; when it collapses the label shows the chosen voucher's name, or
	 * the "coupon" string if none is in use, and while it is open the label shows the "coupon"
	 * string.
	 */
	View.OnClickListener chitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int ids = mContext.getResources().getIdentifier("coupon", "string",
					mContext.getPackageName());
			if (payVoucherList != null && payVoucherList.size() != 0) {
				if (chitList.isShown()) {
					chitList.setVisibility(View.GONE);
					arrowVouchers.setImageResource(down);
					if (isUsingVoucher)
						ChooseVouchersText.setText(voucher);
					else
						ChooseVouchersText.setText(ids);
				} else {
					arrowVouchers.setImageResource(up);
					ChooseVouchersText.setText(ids);
					chitList.setVisibility(View.VISIBLE);
				}
			} else {
				Toast.makeText(mContext, "没有代金券", Toast.LENGTH_SHORT).show();
			}
		}
	};
	//点击事件
	AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// An entry whose flag is not "0" is already selected, so clicking it clears every
			// selection and the voucher fields; otherwise the entry is selected if the amount
			// meets its minimum.
			String select = payVoucherList.get(position).getIsSelect();
			double sumMoney = Double.parseDouble(orderInfo.getAmount());
			if (!select.equals("0")) {
				isUsingVoucher = false;
				for (int i = 0; i < payVoucherList.size(); i++) {
					if (i == position)
						payVoucherList.get(i).setIsSelect("1");
					else
						payVoucherList.get(i).setIsSelect("0");
				}
				// The loop marked this entry "1", and it is reset here, so every entry ends at
				// "0".
				payVoucherList.get(position).setIsSelect("0");
				payVoucherList.set(position, payVoucherList.get(position));
				mVoucherId = "";
				mVoucherKey = "";
				mVoucherDeducion = "";
				voucherAmount = 0;
			} else {
				// The minimum is inclusive: amount 50 with minimum 50 passes. Below it the old
				// selection stays unchanged and only a toast is shown.
				if (sumMoney < Double.parseDouble(payVoucherList.get(position)
						.getType_Minimum())) {
					Toast.makeText(
							mContext,
							"充值金额大于"
									+ payVoucherList.get(position)
											.getType_Minimum() + "元才能使用该代金券",
							Toast.LENGTH_SHORT).show();
				} else {
					isUsingVoucher = true;
					for (int i = 0; i < payVoucherList.size(); i++) {
						if (i == position) {
							payVoucherList.get(i).setIsSelect("1");
							voucher = payVoucherList.get(i).getType_name();
						} else
							payVoucherList.get(i).setIsSelect("0");
					}
					mVoucherId = payVoucherList.get(position).getType_id();
					mVoucherKey = payVoucherList.get(position).getVoucher_key();
					mVoucherDeducion = payVoucherList.get(position)
							.getType_amount();
					voucherAmount = Double.parseDouble(mVoucherDeducion);
					using = payVoucherList.get(position).getUsing();
				}
			}
			// The total is floored at zero: amount 100 with a 10 voucher shows "100.0-10.0=" and
			// "90.0", while a 120 voucher shows "0.0".
			double d = sumMoney - voucherAmount;
			if (d < 0) {
				d = 0;
			}
			rechargeMoAdapter.setList(payVoucherList);
			rechargeMoAdapter.notifyDataSetChanged();
			sumProcesstText.setText(new StringBuilder(String.valueOf(sumMoney))
					.append("-").append(voucherAmount).append("=").toString());
			sumText.setText(new StringBuilder(String.valueOf(d)).toString());
		}
	};

	/**
	 * Shared by the close button and the back key; confirming reports "EXIT_PAY", clears the
	 * cached isVoucher and index values, and dismisses every dialog this object owns, while
	 * continuing closes only the prompt.
	 */
	private void showCloseDialogCg() {
		mAlertDialogCg.setTitle("退出支付");
		mAlertDialogCg.setMessage("交易未完成，是否结束支付?");

		mAlertDialogCg.setNegativeButton("确定退出", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closePayCallback(mContext, "EXIT_PAY");
				CacheManager.getIntance().setData("isVoucher", false);
				CacheManager.getIntance().setData("index", 0);
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}

				if (mAlertDialogCg != null) {
					mAlertDialogCg.dimiss();
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				if (alert != null) {
					alert.dismiss();
				}
			}
		});
		mAlertDialogCg.setPositiveButton("继续支付", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mAlertDialogCg.dimiss();
			}
		});
		mAlertDialogCg.show();
	}

	/**
	 * 支付
	 * 
	 * @param payMethod 支付方式
	 */
	private void toPay(int payMethod) {

		mLoadingDialog.show();
		Constant.PAY_TYPE payMethodStr;
		if (payMethod == ALIPAY) {
			payMethodStr = Constant.PAY_TYPE.ALIPAY;
		} else if (payMethod == MSF) {
			payMethodStr = Constant.PAY_TYPE.CMBC;
		} else if (payMethod == SFTPAY) {
			payMethodStr = Constant.PAY_TYPE.SFTPAY;
		} else if (payMethod == LBPAY) {
			// Coin payment becomes YLZSPAY only when the gift-coin box was accepted by
			// checkBalanceOther and the click handler.
			if (isUsingLBOther()) {
				payMethodStr = Constant.PAY_TYPE.YLZSPAY;
			} else
				payMethodStr = Constant.PAY_TYPE.LBPAY;
		} else {
			payMethodStr = Constant.PAY_TYPE.CARDPAY;
		}
		mPayInfoBean = getPayInfo(orderInfo, payMethodStr);
		PayParamsManager payManager = new PayParamsManager(mContext,
				mPayInfoBean);
		payManager.getPayParams();

	}

	/**
	 * Copies the order into a new wrapper and attaches mUiCallBackCallback, which is how the
	 * payment layer reports back to this dialog.
	 */
	private PayInfoWrapper getPayInfo(OrderInfoVo orderInfo,
			Constant.PAY_TYPE payMethodStr) {
		PayInfoWrapper payInfoBean = new PayInfoWrapper();
		payInfoBean.setAmount(orderInfo.getAmount());
		payInfoBean.setUserName(orderInfo.getUserName());
		payInfoBean.setOrder(orderInfo.getOrder());
		payInfoBean.setServerNum(orderInfo.getServerNum());
		payInfoBean.setPlayerName(orderInfo.getPlayerName());
		payInfoBean.setExtra(orderInfo.getExtra());
		payInfoBean.setProductName(orderInfo.getProductName());
		payInfoBean.setPayUICallback(mUiCallBackCallback);
		payInfoBean.setVoucherList(orderInfo.getVoucher());
		payInfoBean.setPayMethod(payMethodStr);
		payInfoBean.setVouType(orderInfo.getVouType());
		payInfoBean.setDeduction(orderInfo.getDeduction());
		// The dialog's current voucher overrides the order's values for every type except plain
		// LBPAY; YLZSPAY still carries the voucher.
		if (isUsingVoucher && (payMethodStr != Constant.PAY_TYPE.LBPAY)) {
			payInfoBean.setDeduction(mVoucherDeducion);
			payInfoBean.setVouType(mVoucherId);
			payInfoBean.setVouKey(mVoucherKey);
		}
		return payInfoBean;
	}

	private IPayUICallback mUiCallBackCallback = new IPayUICallback() {

		@Override
		public void onPrePay() {

			mLoadingDialog.setMessage("正在请求19196安全支付...");
			mLoadingDialog.show();

		}

		@Override
		public void onPayResponse(PayResponseBean response) {

			mLoadingDialog.dismiss();
			PayResponseBean.PAY_RESULT_STATE state = response.getPayResultState();
			if (state == PayResponseBean.PAY_RESULT_STATE.ERROR) {
				if (response.getErrorType() == Constant.ERROR_TYPE.NET_WORK_ERROR) {
					Toast.makeText(mContext, response.getErrorMsg(),
							Toast.LENGTH_SHORT).show();
				} else {
					if (response.getErrorType() == Constant.ERROR_TYPE.SERVER_ERROR) {
						showPayAlertDialog("充值失败", response.getErrorMsg(),
								mDialogButtonClick);
					} else {
						showPayAlertDialog("充值结果", "充值未成功，请返回游戏重新下单!",
								mDialogButtonClick);
					}
					payResultCallback("0");
				}

			} else if (state == PayResponseBean.PAY_RESULT_STATE.SUCCESS) {

				showPayAlertDialog("充值结果", "充值成功，点击回到游戏！",
						mDialogButtonClick);
				payResultCallback("1");
			} else if (state == PayResponseBean.PAY_RESULT_STATE.CANCLE) {

				showPayAlertDialog("充值结果", "充值未成功，请返回游戏重新下单!",
						mDialogButtonClick);
				payResultCallback("-1");
			}

		}
	};

	public LoadingDialog getmLoadingDialog() {
		return mLoadingDialog;
	}

	/**
	 * Closes every dialog once the user acknowledges a payment result.
	 */
	private View.OnClickListener mDialogButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			mLoadingDialog.dismiss();
			mAlertDialog.dimiss();
			dialog.dismiss();
			if (alert != null) {
				alert.dismiss();
			}
		}
	};

	/**
	 * Switches the panel to the chosen method and titles the dialog with that method's name; for
	 * coin payment it starts the balance query, whose handler may later disable the button and
	 * replace this text.
	 */
	private void changeBtnPayText(int markId) {
		String payBtnHint = "立即支付";
		tabPay(markId);
		for (int i = 0; i < imageList.size(); i++) {
			if (markId == imageList.get(i).getId()) {
				titleText.setText(imageList.get(i).getPayname());

			}

		}

		payBtn.setEnabled(true);
		if (LBPAY == markId) {

			searchLB();

		}
		payBtn.setText(payBtnHint);

	}

	/**
	 * Coin payment hides the voucher selector and total and shows the coin panel with the order
	 * amount, so vouchers are not offered for it.
	 */
	private void tabPay(int in) {
		if (in == LBPAY) {// 龙币充值
			lbLayout.setVisibility(View.VISIBLE);
			chitLayout.setVisibility(View.GONE);
			chitList.setVisibility(View.GONE);
			calculateLayout.setVisibility(View.GONE);
			lbPaymoneyText.setText(orderInfo.getAmount());
		} else {
			lbLayout.setVisibility(View.GONE);
			chitLayout.setVisibility(View.VISIBLE);
			calculateLayout.setVisibility(View.VISIBLE);
		}

	}

	public void setCallBack(IPaymentCallback paymentCallBack) {
		mCallback = paymentCallBack;
	}

	private void payResultCallback(String payResult) {

		mCallback.onPaymentFinished(payResult);

	}

	/**
	 * 提示对话框
	 * 
	 * @param titile
	 * @param msg
	 */
	private void showPayAlertDialog(String titile, String msg,
			View.OnClickListener listener) {
		mAlertDialog.setTitle(titile);
		mAlertDialog.setMessage(msg);
		mAlertDialog.setPositiveButton("确定", listener);
		mAlertDialog.show();
	}

	/**
	 * 查询龙币
	 */
	private void searchLB() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mContext);
		}
		mLoadingDialog.setMessage("正在查询龙币余额!");
		new Thread(new Runnable() {
			public void run() {
				HttpPostResultVo resultVoLB = HttpRequest.getInstance()
						.searchLB(Constant.LB_FLAG.GET_USER_COIN_URL, mContext,
								orderInfo.getUserName());
				HttpPostResultVo resultVoLBOther = HttpRequest.getInstance()
						.searchLB(Constant.LB_FLAG.GET_USER_COIN_OTHER_URL,
								mContext, orderInfo.getUserName());
				Message message = mHandler.obtainMessage();
				message.what = 3;
				Bundle bundle = new Bundle();
				bundle.putSerializable("responseLB", resultVoLB);
				bundle.putSerializable("responseLBOther", resultVoLBOther);
				message.setData(bundle);
				mHandler.sendMessage(message);

			}
		}).start();
		mLoadingDialog.show();
	}

	/***
	 * 获取充值方式列表
	 */
	private void getPayList() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		} else {
			mLoadingDialog.show();
		}

		new Thread(new Runnable() {
			public void run() {
				HttpPostResultVo resultVo = HttpRequest.getInstance()
						.searchPayList(mContext, orderInfo);
				Message msg = mHandler.obtainMessage();
				msg.obj = resultVo;
				// Sending through payHandler makes it the target, so payHandler, not mHandler,
				// handles the list.
				payHandler.sendMessage(msg);// 交给payHandler更新支付方式列表
			}

		}).start();
	}

	/**
	 * 更新余额
	 */
	private Handler mHandler = new Handler() {
		// Each result is parsed only when its code is 66560; a coin state other than "1" shows the
		// server's message, and for the gift account also hides the gift row. A coinstate of "0"
		// marks the account frozen.
		public void handleMessage(Message message) {
			mLoadingDialog.dismiss();
			mLoadingDialog.setMessage("");
			Bundle bundle = message.getData();
			HttpPostResultVo resultLB = (HttpPostResultVo) bundle
					.get("responseLB");
			HttpPostResultVo resultLBOther = (HttpPostResultVo) bundle
					.get("responseLBOther");
			if (resultLB != null) {
				if (resultLB.getResultCode() == 66560) {
					Gson gson = new Gson();
					LBBalanceResponseVo lbBalanceResponseVo = null;
					try {
						lbBalanceResponseVo = gson.fromJson(
								resultLB.getResultContent(),
								LBBalanceResponseVo.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (lbBalanceResponseVo != null) {
						if (lbBalanceResponseVo.getState().equals("1")) { // 0 禁用 1 正常
							if (lbBalanceResponseVo.getCoinstate().equals("0")) // 龙币帐户被冻结
							{
								setLbIsIce(true);
							} else {
								setLbIsIce(false);
							}
							setmLBBalance(lbBalanceResponseVo.getCoin()); // 获取龙币余额
							lbBalanceText.setText(String
									.valueOf(getmLBBalance()));
						} else {
							Toast.makeText(mContext,
									lbBalanceResponseVo.getErrcMsg(),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "数据查询失败！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, resultLB.getResultContent(),
							Toast.LENGTH_SHORT).show();
				}
			}
			if (resultLBOther != null) {
				if (resultLBOther.getResultCode() == 66560) {
					Gson gson = new Gson();
					LBBalanceResponseVo lbBalanceResponseVo = null;
					try {
						lbBalanceResponseVo = gson.fromJson(
								resultLBOther.getResultContent(),
								LBBalanceResponseVo.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (lbBalanceResponseVo != null) {
						if (lbBalanceResponseVo.getState().equals("1")) {
							if (lbBalanceResponseVo.getCoinstate().equals("0")) // 赠送龙币帐户被冻结
							{
								setLbZSIsIce(true);
							} else {
								setLbZSIsIce(false);
							}
							setmLBOther(lbBalanceResponseVo.getCoin()); // 获取赠送龙币余额
							lbOtherText
									.setText(String.valueOf(getmLBOther()));
							lbExlusiveLayout.setVisibility(View.VISIBLE);
						} else {
							lbExlusiveLayout.setVisibility(View.GONE);
							Toast.makeText(mContext,
									lbBalanceResponseVo.getErrcMsg(),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "数据查询失败！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, resultLBOther.getResultContent(),
							Toast.LENGTH_SHORT).show();
				}
			}
			// Runs even when both queries failed, using whatever balances were stored before, so
			// the button always reflects the latest known state.
			checkBalance(getmLBBalance());// 判断余额是否足够并更新支付按钮
			mLoadingDialog.dismiss();
		}

	};
	/**
	 * 更新支付方式列表
	 */
	private Handler payHandler = new Handler() {
		// A parse failure or a null list body shows "获取支付列表失败"; a non-66560 code shows the
		// returned content as a toast.
		public void handleMessage(Message message) {
			HttpPostResultVo payInfoResultVo = (HttpPostResultVo) message.obj;
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			if ((payInfoResultVo != null)
					&& (payInfoResultVo.getResultCode() == 66560)) {
				Gson gson = new Gson();
				PayListInfo payListInfo = null;
				try {
					payListInfo = gson.fromJson(
							payInfoResultVo.getResultContent(),
							PayListInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (payListInfo != null) {
					imageList = payListInfo.getData();

					// Appends to the grid copy, which the constructor created empty, so before the
					// first pick both lists hold the same items in the same order and grid
					// positions match.
					imageListCp.addAll(imageList);
					rechargeGridAdapter = new RechargeGridAdapter(mContext,
							imageList);
					gridView.setAdapter(rechargeGridAdapter);
				} else {
					Toast.makeText(mContext, "获取支付列表失败", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (payInfoResultVo != null) {
				Toast.makeText(mContext, payInfoResultVo.getResultContent(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 判断龙币赠送账户是否可用并更新CheckBox
	 * 
	 * @param lbOther
	 *            赠送龙币余额
	 */
	private boolean checkBalanceOther(int lbOther) {
		// Gift coins apply only when their balance covers the whole amount. A balance of 0, or the
		// unqueried -1, hides the gift row.
		if (lbOther > 0) {
			if (Double.parseDouble(orderInfo.getAmount()) <= lbOther) {
				// 赠送龙币可以使用
				cbUseLBOther.setEnabled(true);
				if (cbUseLBOther.isChecked()) {
					setUsingLBOther(true);
				} else
					setUsingLBOther(false);

				return true;
			} else {
				// 赠送龙币失效
				cbUseLBOther.setEnabled(false);
				cbUseLBOther.setChecked(false);
				setUsingLBOther(false);
				builder = new SpannableStringBuilder(lbOtherText.getText()
						.toString());
				redSpan = new ForegroundColorSpan(Color.rgb(191, 191, 191));
				builder.setSpan(redSpan, 0, lbOtherText.getText().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				lbOtherText.setText(builder);

				return false;
			}
		} else {
			lbExlusiveLayout.setVisibility(View.GONE);// 没有龙币赠送
			return false;
		}
	}

	/**
	 * Decides from both accounts whether coin payment can cover the order, and sets the button's
	 * enabled state, background and text.
	 */
	private void checkBalance(int balance) {
		float amount = Float.valueOf(orderInfo.getAmount()); // 充值金额
		if (isLbIsIce()) // 龙币帐户被冻结
		{
			lbStateText.setText("龙币已冻结，详情请联系客服！");
			lbStateText.setVisibility(View.VISIBLE);
			payBtn.setBackgroundResource(payTn_false);
			payBtn.setEnabled(false);
		} else {
			payBtn.setEnabled(true); // 初始设置为 可点击
			lbStateText.setText("");
			lbStateText.setVisibility(View.GONE);
		}

		// 判断 赠送龙币和龙币余额是否足够，且所用账户未冻结
		if ((checkBalanceOther(getmLBOther()) && isUsingLBOther() && !isLbZSIsIce())
				|| (!isLbIsIce() && (balance >= amount))) {
			payBtn.setEnabled(true);// 足够
			payBtn.setBackgroundResource(payTn);
			payBtn.setText("立即支付");
		} else {
			payBtn.setBackgroundResource(payTn_false);// 余额不足
			payBtn.setEnabled(false);
			payBtn.setText("余额不足请充值后再试");
		}
	}

	/**
	 * 获取面额最小的代金券，充值金额满足使用条件时默认选中
	 */
	private void getMaxVoucher() {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < payVoucherList.size(); i++) {
			list.add(Integer.parseInt(payVoucherList.get(i).getType_amount()));
		}
		String min = String.valueOf(Collections.min(list));
		for (int i = 0; i < payVoucherList.size(); i++) {
			String vou = payVoucherList.get(i).getType_amount();
			if (vou.equals(min)) {
				if (Double.parseDouble(orderInfo.getAmount()) >= Double
						.parseDouble(payVoucherList.get(i).getType_Minimum())) {
					payVoucherList.get(i).setIsSelect("1");
					payVoucherList.set(i, payVoucherList.get(i));
				}
				break;
			}
		}

	}

	/**
	 * 初始化代金券
	 * 
	 * @param sum
	 *            金额
	 */
	private void initPayVoucher(double sum) {
		for (int j = 0; j < payVoucherList.size(); j++) {
			if (payVoucherList.get(j).getIsSelect().equals("1")) {
				mVoucherDeducion = payVoucherList.get(j).getType_amount();
				voucher = payVoucherList.get(j).getType_name();
				mVoucherId = payVoucherList.get(j).getType_id();
				mVoucherKey = payVoucherList.get(j).getVoucher_key();
				using = payVoucherList.get(j).getUsing();
			}
		}
		if (TextUtils.isEmpty(mVoucherDeducion))
			mVoucherDeducion = "0.0";
		voucherAmount = Double.parseDouble(mVoucherDeducion);
        double d = sum-voucherAmount;
        if(d<0)
            d = 0;
		if (TextUtils.isEmpty(voucher)) {
			isUsingVoucher = false;
			ChooseVouchersText.setText("选择代金券");
		} else {
			ChooseVouchersText.setText(voucher);
		}
		sumProcesstText.setText(new StringBuilder(String.valueOf(sum))
				.append("-").append(voucherAmount).append("=").toString());
		sumText.setText(new StringBuilder(String.valueOf(d)).toString());
	}

	public boolean isLbIsIce() {
		return lbIsIce;
	}

	public void setLbIsIce(boolean lbIsIce) {
		this.lbIsIce = lbIsIce;
	}

	/**
	 * Static, so one close callback serves every dialog instance and must be set before the user
	 * confirms quitting.
	 */
	public static void setClosePayCallBack(ClosePaymentCallBack closeCallBack) {
		closePaymentCallBack = closeCallBack;
	}

	public void closePayCallback(Context context, String closePayResult) {
		closePaymentCallBack.onClosePay(context, closePayResult);
	}

	public boolean isLbZSIsIce() {
		return lbZSIsIce;
	}

	public void setLbZSIsIce(boolean lbZSIsIce) {
		this.lbZSIsIce = lbZSIsIce;
	}

	/**
	 * Set by the checkbox handler and by checkBalanceOther, and read when the coin type is chosen
	 * and when the balance is checked.
	 */
	public boolean isUsingLBOther() {
		return isUsingLBOther;
	}

	public void setUsingLBOther(boolean isUsingLBOther) {
		this.isUsingLBOther = isUsingLBOther;
	}

	public int getmLBBalance() {
		return mLBBalance;
	}

	public void setmLBBalance(int mLBBalance) {
		this.mLBBalance = mLBBalance;
	}

	public int getmLBOther() {
		return mLBOther;
	}

	public void setmLBOther(int mLBOther) {
		this.mLBOther = mLBOther;
	}
}
