/*
 * Carries one payment outcome from the handlers to IPayUICallback.onPayResponse: the result state,
 * the payment method, the error type and message, and the callbacks the receiver needs. Each
 * handler fills only the fields its own path sets, so any field may be null. Success responses
 * built in PayParamHandlerBase also carry the payment callback, while error responses do not.
 */
package com.yx19196.pay.bean;

import com.yx19196.base.Constant;
import com.yx19196.callback.IPaymentCallback;
import com.yx19196.pay.IPayUICallback;

public class PayResponseBean
{

	public enum PAY_RESULT_STATE
	{
		/**
		 * CANCLE is the spelling the handlers use; the LB handler picks it for any state other
		 * than "1" or "0".
		 */
		ERROR, SUCCESS, CANCLE, CHECKING;
	}

	private IPayUICallback payUICallback;
	private IPaymentCallback paymentCallback;
	private String errorMsg;
	private String responseJson;
	private Constant.ERROR_TYPE errorType;
	private Constant.PAY_TYPE paymethod;
	private PAY_RESULT_STATE payResultType;
	/**
	 * Untyped; the LB handler's initResponseStatus reads it as a JSON string.
	 */
	private Object payResult;

	public Constant.PAY_TYPE getPaymethod()
	{
		return paymethod;
	}

	public void setPaymethod(Constant.PAY_TYPE paymethod)
	{
		this.paymethod = paymethod;
	}

	public IPaymentCallback getPaymentCallback()
	{
		return paymentCallback;
	}

	public void setPaymentCallback(IPaymentCallback payMentCallback)
	{
		this.paymentCallback = payMentCallback;
	}



	public IPayUICallback getPayUICallback()
	{
		return payUICallback;
	}

	public void setPayUICallback(IPayUICallback payUICallback)
	{
		this.payUICallback = payUICallback;
	}

	public String getErrorMsg()
	{
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg)
	{
		this.errorMsg = errorMsg;
	}

	public String getResponseJson()
	{
		return responseJson;
	}

	public void setResponseJson(String responseJson)
	{
		this.responseJson = responseJson;
	}

	public Constant.ERROR_TYPE getErrorType()
	{
		return errorType;
	}

	public void setErrorType(Constant.ERROR_TYPE errorType)
	{
		this.errorType = errorType;
	}

	public PAY_RESULT_STATE getPayResultState()
	{
		return payResultType;
	}

	public void setPayResultState(PAY_RESULT_STATE payResultStatus)
	{
		this.payResultType = payResultStatus;
	}

	public void setPayResult(Object payResult)
	{
		this.payResult = payResult;
	}

	public Object getPayResult()
	{
		return payResult;
	}
}
