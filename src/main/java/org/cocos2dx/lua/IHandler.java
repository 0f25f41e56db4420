package org.cocos2dx.lua;

/**
 * 脚本调用 Java 的一个功能, fun 为功能名, arg 为 JSON 参数, key 为回调标识
 */
interface IHandler
{
	String handle(AppInterface app, String fun, String arg, String key) throws Exception;
}
