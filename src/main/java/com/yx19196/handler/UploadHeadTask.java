/*
 * Uploads a new head image in two stages. doInBackground encodes the bitmap as PNG, then as Base64
 * without line breaks, and sends it. On success, onPostExecute stores the returned address in info
 * and starts PersonalInfoUpdateThread, so the profile save follows. The dialog stays open across
 * both stages: it is dismissed here only when the upload fails, otherwise by
 * PersonalInfoUpdateHandler.
 */
package com.yx19196.handler;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.activity.PersonalInfoEditActivity;
import com.yx19196.base.Constant;
import com.yx19196.base.HttpRequest;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.LoginResponseVo;
import com.yx19196.bean.PersonalInfo;

import java.io.ByteArrayOutputStream;

/**
 * 上传新头像, 得到图片地址后保存个人资料
 */
public class UploadHeadTask extends AsyncTask<Bitmap, Integer, HttpPostResultVo> {

	private PersonalInfoEditActivity activity;
	private PersonalInfo info;

	public UploadHeadTask(PersonalInfoEditActivity activity, PersonalInfo info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	protected HttpPostResultVo doInBackground(Bitmap... params) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The quality value 100 has no effect for PNG, which is lossless.
		params[0].compress(Bitmap.CompressFormat.PNG, 100, out);
		String image = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		return HttpRequest.getInstance().uploadHead(activity, Constant.USERNAME, image);
	}

	@Override
	protected void onPostExecute(HttpPostResultVo result) {
		LoginResponseVo response = null;
		if (result.getResultCode() == YXHttpPost.SUCCESS) {
			try {
				response = new Gson().fromJson(result.getResultContent(), LoginResponseVo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (response != null && "1".equals(response.getState())) {
			// 头像地址在 data 中
			info.setImageUrl(response.getData());
			PersonalInfoUpdateHandler handler = new PersonalInfoUpdateHandler(activity, info);
			new PersonalInfoUpdateThread(activity, handler, info).start();
			return;
		}
		activity.getDialog().dismiss();
		// There are three failure cases: a transport error shows its message, a parsed state other
		// than "1" shows errcMsg, and content that cannot be parsed gets a fixed text.
		if (result.getResultCode() != YXHttpPost.SUCCESS) {
			Toast.makeText(activity, result.getResultContent(), Toast.LENGTH_SHORT).show();
		} else if (response != null) {
			Toast.makeText(activity, response.getErrcMsg(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "头像上传失败！", Toast.LENGTH_SHORT).show();
		}
	}
}
