/*
 * Static helpers whose only shared state is one Random. They cover channel entries read from the
 * APK, manifest meta-data, screen values, string checks, a prefix-marked Base64 round trip for
 * stored passwords, MD5 hex, and device and network lookups. The APK, network and device lookups
 * catch exceptions and return "" or an empty map instead of throwing.
 */
package com.yx19196.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.yx19196.base.YXHttpPost;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 常用工具
 */
public class Utils {

	// 编码后密码的前缀, 用来区分明文密码
	private static final String ENCRYPT_MARK = "yl$";

	private static final Random RANDOM = new Random();

	/**
	 * 读取 apk 中 META-INF/{prefix}_{key}_{value} 形式的渠道文件
	 */
	public static Map<String, String> getChannelFromApk(Context context,
			String prefix) {
		Map<String, String> channel = new HashMap<String, String>();
		String start = "META-INF/" + prefix + "_";
		// On any failure, the entries read so far are returned.
		try {
			ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir);
			Enumeration<? extends ZipEntry> entries = apk.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				if (!name.startsWith(start))
					continue;
				// For prefix "yl", the entry META-INF/yl_channel_abc_1 gives key "channel" and
				// value "abc_1", because the split stops at the first underscore. Entries without
				// an underscore are skipped, and a repeated key keeps the last value.
				String[] parts = name.substring(start.length()).split("_", 2);
				if (parts.length == 2)
					channel.put(parts[0], parts[1]);
			}
			apk.close();
		} catch (Exception e) {
			// 没有渠道文件
		}
		return channel;
	}

	public static String getApplicationMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData == null || info.metaData.get(key) == null)
				return null;
			// Values are returned through toString, so numeric or boolean meta-data come back as
			// text.
			return info.metaData.get(key).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getCurrentOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	public static int dip2px(Context context, int dip) {
		// 10 dp at density 1.5 gives 15 + 0.5, which truncates to 15; 3 dp gives 4.5 + 0.5, which
		// is 5, so halves round up.
		return (int) (dip * getDensity(context) + 0.5f);
	}

	public static String getCurrentTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static String getFormatDateTime(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String getRandomCharacter() {
		// nextInt(26) yields 0 to 25, so the result is one lowercase letter from a to z.
		return String.valueOf((char) ('a' + RANDOM.nextInt(26)));
	}

	public static boolean isWordAndNum(String str) {
		return str != null && str.matches("[A-Za-z0-9]+");
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isMobileNo(String str) {
		// Eleven digits starting with 1; spaces, a plus sign or a country code make it fail.
		return str != null && str.matches("1\\d{10}");
	}

	public static boolean isEmail(String str) {
		return str != null
				&& str.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");
	}

	public static String getTXT2String(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop. Decoding as UTF-8
			// happens only after all bytes are read, so multibyte characters split across buffers
			// stay whole.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 首次输入的密码编码后保存, getRawString 还原
	 */
	public static String getEncryptStr(String str) {
		// str.getBytes() here and new String in getRawString both use the platform default
		// charset, so the round trip holds under one device setting.
		return ENCRYPT_MARK
				+ Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
	}

	/**
	 * 还原 getEncryptStr 的结果, 明文原样返回
	 */
	public static String getRawString(String str) {
		if (str == null || !str.startsWith(ENCRYPT_MARK))
			return str;
		return new String(Base64.decode(str.substring(ENCRYPT_MARK.length()),
				Base64.NO_WRAP));
	}

	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a missing phone permission, and a null id both give "".
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneNum(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String phone = tm.getLine1Number();
			return phone == null ? "" : phone;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 从返回 "cip": "x.x.x.x" 的地址获取外网 ip, 失败返回 ""
	 */
	public static String GetNetIp(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(
					YXHttpPost.serverUrl(url)).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			String body = getTXT2String(conn.getInputStream());
			// Takes the first "cip" value in the body; a 5 s connect or read timeout, a missing
			// key or any other error gives "".
			Matcher m = Pattern.compile("\"cip\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
			return m.find() ? m.group(1) : "";
		} catch (Exception e) {
			return "";
		}
	}

	public static String getWifiIpAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			int ip = wifi.getConnectionInfo().getIpAddress();
			if (ip == 0)
				return "";
			// getIpAddress packs the first octet into the lowest byte, so the bytes are read from
			// the low end up; 0 means there is no Wi-Fi address.
			return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff)
					+ "." + (ip >> 24 & 0xff);
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isAppAvilible(String packageName, Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is not installed, which
			// maps to false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
