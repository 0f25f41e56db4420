/*
 * Keeps one process-wide map of named values behind a lazily created singleton; setData adds or
 * replaces a value by key.
 */
package com.yx19196.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存(进程内共享的键值)
 */
public class CacheManager {

	private static CacheManager intance;

	private Map<String, Object> cache = new HashMap<String, Object>();

	public static CacheManager getIntance() {
		// The first call creates the instance; every later call returns that same one.
		if (intance == null)
			intance = new CacheManager();
		return intance;
	}

	public void setData(String key, Object value) {
		cache.put(key, value);
	}
}
