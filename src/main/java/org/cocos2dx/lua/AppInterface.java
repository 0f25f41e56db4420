/*
 * Dispatches script calls by function name. A static map, filled once when the class loads, sends
 * each name to its IHandler, and the shared instance carries the activity set by init.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 脚本(Lua)与 SDK 的桥: 脚本只能调用静态方法, 由 call 按功能名找到处理类
 */
public class AppInterface
{
	private static AppInterface instance = new AppInterface();

	private static final Map<String, IHandler> handlers = new HashMap<String, IHandler>();

	static
	{
		handlers.put("SubmitExtendData", new HandleSubmitExtendData());
		handlers.put("FloatButton", new HandleFloatButton());
	}

	// 游戏主界面
	Activity _activity;

	/**
	 * 游戏主界面启动时设置
	 */
	public static void init(Activity activity)
	{
		instance._activity = activity;
	}

	public static Context getActivity()
	{
		// Null until init has run.
		return instance._activity;
	}

	/**
	 * 脚本入口, 签名 (Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;
	 */
	public static String call(String fun, String arg, String key)
	{
		IHandler handler = handlers.get(fun);
		// Unknown names and handler exceptions both return "", so handler exceptions do not reach
		// the script.
		if (handler == null)
		{
			Log.e("AppInterface", "no handler: " + fun);
			return "";
		}
		try
		{
			return handler.handle(instance, fun, arg, key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}
}
