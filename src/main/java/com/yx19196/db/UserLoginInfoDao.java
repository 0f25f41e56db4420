/*
 * Keeps saved login data in two stores. One is the SQLite database ylsdk.db, with an accounts
 * table keyed by userName and an app info table held at the single row id 1. The other is a JSON
 * file on external storage with one username and password, which saveData overwrites and readData2
 * returns as text. A DbHelper per instance creates both tables on first open.
 */
package com.yx19196.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.yx19196.bean.AppInformation;
import com.yx19196.bean.UserLoginInfoVo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.yx19196.utils.Utils;

/**
 * 本地保存的登录账号(数据库)和自动登录文件, 以及渠道信息
 */
public class UserLoginInfoDao {

	// 自动登录保存的账号密码文件
	public static final String FILE_NAME_SAVE = Environment
			.getExternalStorageDirectory() + "/ylsdk/login.json";

	private static final String TABLE_USER = "user_login_info";

	private static final String TABLE_APP = "app_info";

	private final DbHelper helper;

	public UserLoginInfoDao(Context context) {
		helper = new DbHelper(context);
	}

	/**
	 * Parent directories are created first, so the write works on a device without the folder; any
	 * exception is only printed, so callers are not told the save failed.
	 */
	public void saveData(String userName, String passWord) {
		try {
			JSONObject json = new JSONObject();
			json.put("username", userName);
			json.put("password", passWord);
			File file = new File(FILE_NAME_SAVE);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(json.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" when the file is missing or reading throws, so an absent file and an empty one
	 * look the same to callers.
	 */
	public String readData2() {
		try {
			return Utils.getTXT2String(new FileInputStream(FILE_NAME_SAVE));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 按用户名保存(已有则更新)
	 */
	public void insert(UserLoginInfoVo vo) {
		// CONFLICT_REPLACE removes the row with the same userName primary key and inserts this
		// one, so every column, nulls included, takes the new value.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insertWithOnConflict(TABLE_USER, null, toValues(vo),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Matches by userName and writes nothing if no such row exists, unlike insert.
	 */
	public void update(UserLoginInfoVo vo) {
		helper.getWritableDatabase().update(TABLE_USER, toValues(vo),
				"userName = ?", new String[] { vo.getUserName() });
	}

	public void delete(UserLoginInfoVo vo) {
		helper.getWritableDatabase().delete(TABLE_USER, "userName = ?",
				new String[] { vo.getUserName() });
	}

	/**
	 * 最近登录的 max 个账号, 最新的在前
	 */
	public List<UserLoginInfoVo> getUserLoginInfo(int max) {
		// Casting lastLoginTime to INTEGER sorts by number: "1000" ranks above "999", which a text
		// sort would reverse. max becomes the LIMIT, so 5 returns at most five rows.
		List<UserLoginInfoVo> list = new ArrayList<UserLoginInfoVo>();
		Cursor cursor = helper.getReadableDatabase().query(TABLE_USER, null,
				null, null, null, null,
				"CAST(lastLoginTime AS INTEGER) DESC", String.valueOf(max));
		while (cursor.moveToNext()) {
			UserLoginInfoVo vo = new UserLoginInfoVo();
			vo.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
			String passWord = cursor.getString(cursor.getColumnIndex("passWord"));
			// A null password becomes "", so callers can read its text without a null check.
			vo.setPassWord(passWord == null ? "" : passWord);
			vo.setRemberPass(cursor.getInt(cursor.getColumnIndex("remberPass")));
			vo.setAutoLogin(cursor.getInt(cursor.getColumnIndex("autoLogin")));
			vo.setLastLoginTime(cursor.getString(cursor.getColumnIndex("lastLoginTime")));
			vo.setToken(cursor.getString(cursor.getColumnIndex("token")));
			vo.setTokenTime(cursor.getString(cursor.getColumnIndex("tokenTime")));
			list.add(vo);
		}
		cursor.close();
		return list;
	}

	public AppInformation searchAPPInfo() {
		Cursor cursor = helper.getReadableDatabase().query(TABLE_APP, null,
				null, null, null, null, null);
		AppInformation info = null;
		// Only the first row is read; returns null when the table is empty.
		if (cursor.moveToFirst()) {
			info = new AppInformation();
			info.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
			info.setSouceid(cursor.getString(cursor.getColumnIndex("sourceid")));
			info.setOther(cursor.getString(cursor.getColumnIndex("other")));
		}
		cursor.close();
		return info;
	}

	public void insert(String introduction, String sourceid, String other) {
		ContentValues values = toValues(introduction, sourceid, other);
		// Pinning id to 1 with CONFLICT_REPLACE keeps a single row: a second insert replaces the
		// first.
		values.put("id", 1);
		helper.getWritableDatabase().insertWithOnConflict(TABLE_APP, null,
				values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Touches only the id 1 row, so it writes nothing before insert has run.
	 */
	public void update(String introduction, String sourceid, String other) {
		helper.getWritableDatabase().update(TABLE_APP,
				toValues(introduction, sourceid, other), "id = 1", null);
	}

	/**
	 * Column names must match those created in DbHelper.onCreate and read back in
	 * getUserLoginInfo.
	 */
	private static ContentValues toValues(UserLoginInfoVo vo) {
		ContentValues values = new ContentValues();
		values.put("userName", vo.getUserName());
		values.put("passWord", vo.getPassWord());
		values.put("remberPass", vo.getRemberPass());
		values.put("autoLogin", vo.getAutoLogin());
		values.put("lastLoginTime", vo.getLastLoginTime());
		values.put("token", vo.getToken());
		values.put("tokenTime", vo.getTokenTime());
		return values;
	}

	private static ContentValues toValues(String introduction,
			String sourceid, String other) {
		ContentValues values = new ContentValues();
		values.put("introduction", introduction);
		values.put("sourceid", sourceid);
		values.put("other", other);
		return values;
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			// Version 1; raising it would call onUpgrade, which does nothing here.
			super(context, "ylsdk.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_USER
					+ " (userName TEXT PRIMARY KEY, passWord TEXT, remberPass INTEGER DEFAULT 0,"
					+ " autoLogin INTEGER DEFAULT 0, lastLoginTime TEXT, token TEXT, tokenTime TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_APP
					+ " (id INTEGER PRIMARY KEY, introduction TEXT, sourceid TEXT, other TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
