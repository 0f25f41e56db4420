/*
 * Builds the SDK's API calls. Each public method names an endpoint under API and passes field
 * pairs to post, which adds pid, time and a signature and sends the form through YXHttpPost,
 * blocking until the reply arrives. getGiftKey and getHallGift take the user name and game id from
 * Constant, so those must be set first. Results come back as HttpPostResultVo, holding the raw
 * reply text on success and an error message otherwise.
 */
package com.yx19196.base;

import android.content.Context;

import com.yx19196.bean.ExtendDataInfo;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.OrderInfoVo;
import com.yx19196.pay.bean.PayInfoWrapper;
import com.yx19196.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SDK 业务请求(阻塞, 在工作线程中调用)
 */
public class HttpRequest {

	private static final String API = "https://api.example/Api/";

	private static HttpRequest instance;

	/**
	 * Created lazily on first call; the object keeps no state between requests.
	 */
	public static HttpRequest getInstance() {
		if (instance == null)
			instance = new HttpRequest();
		return instance;
	}

	/**
	 * 广告信息, type "0" 为退出框广告
	 */
	public HttpPostResultVo getAdvanceInfo(Context context, String type) {
		return post(context, "getAdvanceInfo", "type", type);
	}

	public HttpPostResultVo searchVoucher(Context context, String serverNum,
			String userName) {
		return post(context, "searchVoucher", "username", userName,
				"serverNum", serverNum);
	}

	public HttpPostResultVo getUserGift(Context context, String userName,
			String gameId) {
		return post(context, "getUserGift", "username", userName, "gameid",
				gameId);
	}

	/**
	 * 查询平台币(GET_USER_COIN_URL)或赠送币(GET_USER_COIN_OTHER_URL)余额
	 */
	public HttpPostResultVo searchLB(Constant.LB_FLAG flag, Context context,
			String userName) {
		// LB_FLAG.GET_USER_COIN_URL selects getUserCoin; any other flag, null included, selects
		// getUserCoinOther.
		return post(context,
				flag == Constant.LB_FLAG.GET_USER_COIN_URL ? "getUserCoin"
						: "getUserCoinOther", "username", userName);
	}

	public HttpPostResultVo searchPayList(Context context, OrderInfoVo order) {
		return post(context, "getPayList", "username", order.getUserName(),
				"amount", order.getAmount(), "serverNum", order.getServerNum());
	}

	public HttpPostResultVo getPayParams(Context context, PayInfoWrapper payInfo) {
		// The three voucher fields go through orEmpty, so they are always sent, possibly empty.
		// Other null values are dropped from the form by YXHttpPost.
		return post(context, "getPayParams", "username", payInfo.getUserName(),
				"bank", payInfo.getBank(), "amount", payInfo.getAmount(),
				"order", payInfo.getOrder(), "serverNum", payInfo.getServerNum(),
				"playerName", payInfo.getPlayerName(), "extra", payInfo.getExtra(),
				"productName", payInfo.getProductName(),
				"vouType", orEmpty(payInfo.getVouType()),
				"deduction", orEmpty(payInfo.getDeduction()),
				"vouKey", orEmpty(payInfo.getVouKey()));
	}

	public HttpPostResultVo getGiftKey(Context context, String giftId,
			String phone) {
		return post(context, "getGiftKey", "username", Constant.USERNAME,
				"giftid", giftId, "phone", phone);
	}

	/**
	 * 本游戏礼包大厅, 按页获取
	 */
	public HttpPostResultVo getHallGift(Context context, String page) {
		return post(context, "getHallGift", "gameid", Constant.GAMEID,
				"username", Constant.USERNAME, "page", page);
	}

	public HttpPostResultVo exchangeVoucher(Context context, String code,
			String userName) {
		return post(context, "exchangeVoucher", "username", userName, "code",
				code);
	}

	public HttpPostResultVo getGameCenterURL(Context context, String token) {
		return post(context, "getGameCenterURL", "token", token);
	}

	/**
	 * 提交游戏角色数据
	 */
	public HttpPostResultVo submitGameInfo(Context context, ExtendDataInfo info) {
		return post(context, "submitGameInfo", "username", info.getUsername(),
				"serverNum", info.getServerNum(), "roleId", info.getRoleId(),
				"roleName", info.getRoleName());
	}

	/**
	 * 上传头像(Base64 编码的 PNG), 返回图片地址
	 */
	public HttpPostResultVo uploadHead(Context context, String userName,
			String image) {
		return post(context, "uploadHead", "username", userName, "image", image);
	}

	/**
	 * 充值记录, 按页获取
	 */
	public HttpPostResultVo getPayRecord(Context context, String userName,
			String page) {
		return post(context, "getPayRecord", "username", userName, "page", page);
	}

	/**
	 * Maps null to "" and returns any other value unchanged.
	 */
	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	/**
	 * 组装并签名请求: flag = md5(第一个字段 + time + pid + PKEY)
	 */
	private HttpPostResultVo post(Context context, String api,
			String... keyValues) {
		// PID and PKEY are looked up through Utils on every call. PKEY only feeds the signature
		// and is never put into the form.
		String pid = Utils.getApplicationMetaData(context, "PID");
		String pkey = Utils.getApplicationMetaData(context, "PKEY");
		String time = Utils.getCurrentTime();
		// Insertion order is kept, so fields go out in the order given, followed by pid, time and
		// flag. A caller pair named pid, time or flag would have its value replaced here.
		Map<String, String> map = new LinkedHashMap<String, String>();
		// keyValues must hold key and value pairs; an odd count throws on i + 1.
		for (int i = 0; i < keyValues.length; i += 2)
			map.put(keyValues[i], keyValues[i + 1]);
		map.put("pid", pid);
		map.put("time", time);
		// Signs with the first value passed. For getPayRecord, for example, flag = md5(userName +
		// time + pid + pkey), so the field to sign must be listed first.
		map.put("flag", Utils.md5(keyValues[1] + time + pid + pkey));
		return YXHttpPost.getAsyncHttpRequest(map, API + api, context);
	}
}
