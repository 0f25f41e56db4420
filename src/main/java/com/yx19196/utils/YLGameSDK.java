/*
 * Static entry point of the SDK: most public methods pass their callbacks straight to the
 * LoginService or PaymentService singletons, while initYLsdk resolves the channel values and
 * configures the shared ImageLoader. Channel resolution compares the row stored by
 * UserLoginInfoDao with values read from the package (an APK channel map first, then manifest
 * meta-data, else "0"). The result is written into the static fields Constant.INTRODUCTION,
 * SOURCEID and OTHER, and within this class those fields are set only during initYLsdk. login and
 * logout also share the static YXLoginFragment.isAuto flag.
 */
package com.yx19196.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.yx19196.activity.fragment.YXLoginFragment;
import com.yx19196.base.Constant;
import com.yx19196.bean.AppInformation;
import com.yx19196.bean.ExtendDataInfo;
import com.yx19196.bean.OrderInfoVo;
import com.yx19196.callback.IAccountSwitchCallback;
import com.yx19196.callback.IExitDispatcherCallback;
import com.yx19196.callback.ILoginDispatcherCallback;
import com.yx19196.callback.IPaymentCallback;
import com.yx19196.callback.IRegisterDispatcherCallback;
import com.yx19196.db.UserLoginInfoDao;
import com.yx19196.handler.SubmitGameInfoThread;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.yx19196.pay.ClosePaymentCallBack;
import com.yx19196.service.AppStatusService;
import com.yx19196.service.LoginService;
import com.yx19196.service.PaymentService;

import java.io.File;
import java.util.Map;

public class YLGameSDK {

	/**
	 * 初始化 sdk
	 * @param context
	 */
	public static void initYLsdk(Context context) {
		// Fills the Constant channel fields from the database or the package before the image
		// loader is configured.
		getChannelNumber(context);
		Toast.makeText(context, "星河初始化！", Toast.LENGTH_SHORT).show();

		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory but
		// dropping alpha; images fade in over 1000 ms and are cached in memory and on disk.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(1000)).cacheOnDisk(true)
				.cacheInMemory(true).build();
		// UnlimitedDiskCache never evicts by size, and Md5FileNameGenerator names each cached file
		// by a hash of its URL.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"ylsdk/Cache");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).diskCache(new UnlimitedDiskCache(cacheDir))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.defaultDisplayImageOptions(displayImageOptions).build();
		// ImageLoader is a process-wide singleton, and later displayImage calls use this
		// configuration.
		ImageLoader.getInstance().init(config);

	}

	/**
	 * 登入
	 * @param context
	 * @param loginCallbak 登入回调接口
	 */
	public static void login(Context context,
							 ILoginDispatcherCallback loginCallbak, IRegisterDispatcherCallback reCallbak, IAccountSwitchCallback ascCallback) 
	{
		// isAuto becomes true only when auto-login is enabled and the saved file exists; if
		// auto-login is enabled but the file is missing, isAuto keeps its earlier value.
		if (Constant.isAutoLogin) {
			if (YXLoginFragment.file.exists()) {
				YXLoginFragment.isAuto = true;
			}
		} else {
			YXLoginFragment.isAuto = false;
		}
		LoginService.getInstance().toLogin(context, loginCallbak, reCallbak, ascCallback);
	}

	/**
	 * 切换账号
	 * @param context
	 */
	public static void switchAccout(Context context,
									ILoginDispatcherCallback loginCallbak, IRegisterDispatcherCallback reCallbak, IAccountSwitchCallback ascCallback) 
	{
		// Unlike login, leaves YXLoginFragment.isAuto untouched.
		LoginService.getInstance().switchAccout(context, loginCallbak, reCallbak, ascCallback);
	}

	/**
	 * 支付
	 * @param context
	 * @param orderInfo 支付的订单信息
	 * @param paymentCallback 支付结果的回调接口
	 */
	public static void performPay(Context context,
			final OrderInfoVo orderInfo, IPaymentCallback paymentCallback, ClosePaymentCallBack closePaymentCallBack) {
		PaymentService.getInstance().performPay(context, orderInfo,
				paymentCallback, closePaymentCallBack);
	}

	/**
	 * 注销
	 * @param context
	 */
	public static void logout(Context context) {
		// Cleared, and LoginService.logout deletes the saved-login file, so a later login() opens the login screen.
		YXLoginFragment.isAuto = false;
		LoginService.getInstance().logout(context);
	}

	/**
	 * 退出游戏
	 * @param context
	 */
	public static void exit(Context context,
			final IExitDispatcherCallback exitCallback) {
		LoginService.getInstance().exit(context, exitCallback);
	}

	/**
	 * 提交游戏扩展数据，封装到ExtendDataInfo 传递
	 * @param extendDataInfo
	 */
	public static void submitExtendData(Context context,
			ExtendDataInfo extendDataInfo) {
		// Each call starts its own thread, so the caller is not blocked and overlapping calls run
		// concurrently.
		new SubmitGameInfoThread(context, extendDataInfo).start();
	}

	/**
	 * 绑定浮点，启动状态服务
	 * 
	 * @param context
	 */
	public static void bindYxFloat(Context context) {
		Intent intent = new Intent(context, AppStatusService.class);
		// Repeated calls reach the same running service if it is already started, rather than
		// creating a second one.
		context.startService(intent);
	}

	/**
	 * 获取渠道号
	 * 
	 * @param context
	 */
	private static void getChannelNumber(Context context) {

		// Three cases: with no stored row, the package values are used and inserted; with a row
		// and a package introduction other than "0", the package values win and update the row;
		// otherwise the stored row is used. Example: stored introduction "5", APK introduction
		// "12" → the row is updated to "12".
		UserLoginInfoDao sdkInfoDao = new UserLoginInfoDao(context);

		// 查询数据库和文件
		// 如果数据库为空，去文件中查询
		if (sdkInfoDao.searchAPPInfo() == null) {

			AppInformation aFile = getAppInfor(context);
			getMETA_INFO(aFile);
			// 去数据库添加
			sdkInfoDao.insert(Constant.INTRODUCTION,
					Constant.SOURCEID, Constant.OTHER);

		} else {
			// 去文件查询
			if (!getAppInfor(context).getIntroduction().equals("0")) {
				// 去文件更新数据，去数据库更新

				AppInformation aFile = getAppInfor(context);
				getMETA_INFO(aFile);
				sdkInfoDao.update(Constant.INTRODUCTION,
						Constant.SOURCEID, Constant.OTHER);
			} else {
				// Package introduction is "0" here, meaning neither the APK nor meta-data gave
				// one, so the stored values are kept.
				AppInformation aData = sdkInfoDao.searchAPPInfo();
				getMETA_INFO(aData);
			}
		}
	}

	// 优先查询apk中的渠道信息，没有则查询meta-data，都没有则为"0"
	private static AppInformation getAppInfor(Context context) {
		String ins = null;
		String soid = null;
		String other = null;
		AppInformation mAppInfor = new AppInformation();
		// Each key falls back on its own, so one result can mix sources, e.g. introduction from
		// the APK, sourceid from meta-data and other as "0".
		Map<String, String> channel = Utils.getChannelFromApk(context, "yl");
		ins = channel.get("introduction");
		soid = channel.get("sourceid");
		other = channel.get("other");
		mAppInfor.setIntroduction(getParam(context, ins, "introduction"));
		mAppInfor.setSouceid(getParam(context, soid, "sourceid"));
		mAppInfor.setOther(getParam(context, other, "other"));
		return mAppInfor;
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so a missing key and an empty value both fall
	 * through to meta-data, and then to "0".
	 */
	private static String getParam(Context context, String value, String key) {
		String temp;
		if (TextUtils.isEmpty(value)) {
			temp = Utils.getApplicationMetaData(context, key);
			if (TextUtils.isEmpty(temp)) {
				temp = "0";
			}
		} else {
			temp = value;
		}
		return temp;
	}

	/**
	 * Overwrites all three static fields, replacing any values set earlier.
	 */
	private static void getMETA_INFO(AppInformation mAppInfor) {
		Constant.INTRODUCTION = mAppInfor.getIntroduction();
		Constant.SOURCEID = mAppInfor.getSouceid();
		Constant.OTHER = mAppInfor.getOther();
	}

}
