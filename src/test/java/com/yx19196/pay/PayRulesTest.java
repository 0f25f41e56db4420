/*
 * Exercises the pay flow's pieces one at a time through a shared IPayUICallback that only collects
 * each PayResponseBean into responses. Alipay results are primed with PayTask.answerOnce and read
 * back after AlipayRequest.performPay. PayParamsManager is checked for the bank code it sets for
 * each pay method. The param handlers are driven by calling handleMessage with a built
 * HttpPostResultVo. Every check clears responses first and reads its first entry, so each step
 * must deliver at least one response.
 */
package com.yx19196.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.yx19196.TestBackend;
import com.yx19196.base.Constant;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.pay.bean.AliPayParamsBean;
import com.yx19196.pay.bean.PayInfoWrapper;
import com.yx19196.pay.bean.PayResponseBean;
import com.yx19196.pay.params.PayParamAlipayHandler;
import com.yx19196.pay.params.PayParamCMBCHandler;
import com.yx19196.pay.params.PayParamCardsHandler;
import com.yx19196.pay.params.PayParamLBHandler;
import com.yx19196.pay.params.PayParamSFTHandler;
import com.yx19196.pay.request.AlipayRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the pay flow rests on: Alipay's answer, the bank code per method, and the replies' error paths. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

	private Activity activity;
	/**
	 * Written only by the callback; asynchronous paths poll it with TestBackend.waitUntil, while
	 * direct handleMessage calls read it at once.
	 */
	private final List<PayResponseBean> responses = new ArrayList<>();
	private final IPayUICallback ui = new IPayUICallback() {
		@Override
		public void onPrePay() {
		}

		@Override
		public void onPayResponse(PayResponseBean bean) {
			responses.add(bean);
		}
	};

	@Before
	public void setUp() {
		TestBackend.fresh();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Parses the order params from JSON, primes PayTask with the given result string, runs
	 * performPay and waits until the callback has delivered once.
	 */
	private PayResponseBean alipayAnswers(String result) {
		AliPayParamsBean params = new Gson().fromJson("{\"state\":\"1\",\"out_trade_no\":\"G1\",\"total_fee\":\"6\"}",
				AliPayParamsBean.class);
		params.setPayUICallback(ui);
		responses.clear();
		// answerOnce covers only the next pay(), after which PayTask answers cancelled again, so
		// every call primes it anew.
		PayTask.answerOnce(result);
		new AlipayRequest(activity, params).performPay();
		TestBackend.waitUntil(() -> !responses.isEmpty());
		return responses.get(0);
	}

	@Test
	public void alipayResultStatusIsReadFromItsAnswer() {
		// The state follows the resultStatus value in braces wherever it sits in the string: 9000
		// gives success, 6001 cancel, 8000 checking, and both 4000 and a string with no status
		// give an error.
		assertEquals(PayResponseBean.PAY_RESULT_STATE.SUCCESS, alipayAnswers("resultStatus={9000};memo={};result={ok}").getPayResultState());
		assertEquals(PayResponseBean.PAY_RESULT_STATE.CANCLE, alipayAnswers("resultStatus={6001};memo={用户取消};result={}").getPayResultState());
		assertEquals(PayResponseBean.PAY_RESULT_STATE.CHECKING, alipayAnswers("memo={};resultStatus={8000}").getPayResultState());
		assertEquals(PayResponseBean.PAY_RESULT_STATE.ERROR, alipayAnswers("resultStatus={4000};memo={订单错误}").getPayResultState());
		assertEquals(PayResponseBean.PAY_RESULT_STATE.ERROR, alipayAnswers("no status").getPayResultState());
	}

	@Test
	public void eachPayMethodSendsItsBankCode() {
		// Pairs of PAY_TYPE constant name and the bank code that getPayParams must set on the
		// PayInfoWrapper.
		String[][] banks = {{"ALIPAY", "ALISDK"}, {"SFTPAY", "SFTSDK"}, {"CARDPAY", "SFTCARDH5"},
				{"LBPAY", "YLSDK"}, {"YLZSPAY", "YLZS"}, {"CMBC", "SDKMSPAY"}};
		for (String[] bank : banks) {
			PayInfoWrapper info = new PayInfoWrapper();
			info.setUserName("nobody");
			info.setAmount("6");
			info.setPayMethod(Constant.PAY_TYPE.valueOf(bank[0]));
			info.setPayUICallback(ui);
			responses.clear();
			// The bank code is set synchronously, since it is checked right after the call, while
			// the server's reply arrives later through the callback.
			new PayParamsManager(activity, info).getPayParams();
			assertEquals(bank[1], info.getBank());
			// the stand-in refuses an unknown user: state "0" comes back as an error with its message
			TestBackend.waitUntil(() -> !responses.isEmpty());
			assertEquals(PayResponseBean.PAY_RESULT_STATE.ERROR, responses.get(0).getPayResultState());
		}
	}

	/**
	 * Builds the message with what 0 and the result as obj and runs handleMessage directly, so the
	 * callback has fired when this returns.
	 */
	private PayResponseBean reply(Handler handler, int code, String body) {
		responses.clear();
		handler.handleMessage(Message.obtain(handler, 0, new HttpPostResultVo(code, body)));
		return responses.get(0);
	}

	@Test
	public void orderRepliesThatCannotBeUsedAreErrors() {
		PayInfoWrapper info = new PayInfoWrapper();
		info.setPayMethod(Constant.PAY_TYPE.ALIPAY);
		info.setPayUICallback(ui);
		PayParamAlipayHandler alipay = new PayParamAlipayHandler(activity, info);

		// A body that is not JSON gives a server error with a fixed order-information message, not
		// the body text.
		PayResponseBean unparsable = reply(alipay, 66560, "<html>维护中</html>");
		assertEquals(Constant.ERROR_TYPE.SERVER_ERROR, unparsable.getErrorType());
		assertEquals("订单信息有误，请回到游戏重新下单!", unparsable.getErrorMsg());

		// State "0" gives a network-error type carrying the server's errcMsg.
		PayResponseBean refused = reply(alipay, 66560, "{\"state\":\"0\",\"errcMsg\":\"订单已关闭\"}");
		assertEquals(Constant.ERROR_TYPE.NET_WORK_ERROR, refused.getErrorType());
		assertEquals("订单已关闭", refused.getErrorMsg());

		// With code 0 the body text itself becomes the error message.
		PayResponseBean offline = reply(alipay, 0, "网络连接失败，请检查网络！");
		assertEquals(Constant.ERROR_TYPE.NET_WORK_ERROR, offline.getErrorType());
		assertEquals("网络连接失败，请检查网络！", offline.getErrorMsg());

		// Even state "OK", which is neither "0" nor "1", is read as success by the Alipay handler.
		assertEquals(PayResponseBean.PAY_RESULT_STATE.SUCCESS, reply(alipay, 66560, "{\"state\":\"OK\"}").getPayResultState());

		// a message that carries no result is a network error for every method
		for (Handler h : new Handler[] {alipay, new PayParamSFTHandler(activity, info), new PayParamCardsHandler(activity, info),
				new PayParamLBHandler(activity, info), new PayParamCMBCHandler(activity, info)}) {
			responses.clear();
			// Message.obtain(h) leaves obj null, and each handler must report that as a network
			// error with the fixed text.
			h.handleMessage(Message.obtain(h));
			assertEquals(Constant.ERROR_TYPE.NET_WORK_ERROR, responses.get(0).getErrorType());
			assertEquals("网络连接失败，请检查网络！", responses.get(0).getErrorMsg());
		}
	}

	@Test
	public void coinPayStateMapsToTheResult() {
		PayInfoWrapper info = new PayInfoWrapper();
		info.setPayMethod(Constant.PAY_TYPE.LBPAY);
		info.setPayUICallback(ui);
		PayParamLBHandler lb = new PayParamLBHandler(activity, info);

		// The coin handler maps state "1" to success, "0" to error with no error type set, and "2"
		// to cancel.
		assertEquals(PayResponseBean.PAY_RESULT_STATE.SUCCESS, reply(lb, 66560, "{\"state\":\"1\"}").getPayResultState());
		PayResponseBean failed = reply(lb, 66560, "{\"state\":\"0\",\"errcMsg\":\"余额不足\"}");
		assertEquals(PayResponseBean.PAY_RESULT_STATE.ERROR, failed.getPayResultState());
		assertNull(failed.getErrorType());
		assertEquals(PayResponseBean.PAY_RESULT_STATE.CANCLE, reply(lb, 66560, "{\"state\":\"2\"}").getPayResultState());
		// an unparsable reply carries no state at all (left as written)
		assertNull(reply(lb, 66560, "<html>").getPayResultState());
		// Code 0 still gives a network error, whatever the body says.
		assertEquals(Constant.ERROR_TYPE.NET_WORK_ERROR, reply(lb, 0, "服务器异常，请稍后再试！").getErrorType());
	}
}
