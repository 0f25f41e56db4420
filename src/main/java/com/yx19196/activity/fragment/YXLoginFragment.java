/*
 * Shows the login screen, signs a user in and reports the outcome back through LoginService. If
 * the arguments turn auto-login on and the saved-credentials file exists, onCreateView parses a
 * username and password from it and starts the login at once. Otherwise onClick validates the
 * typed fields, prepares mCurrentUser and calls doLogin, which runs a LoginAsyncTask;
 * onTaskCompleted parses the server reply with Gson and, on success, saves the credentials,
 * notifies LoginService and finishes the activity. A drop-down popup lists saved users from
 * UserLoginInfoDao, and its adapter posts Messages to this fragment's Handler to pick or delete an
 * entry. mCurrentUser, userName and rawPass must be set before doLogin, because onTaskCompleted
 * reads them.
 */
package com.yx19196.activity.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.activity.YXLoginAndRegActivity;
import com.yx19196.activity.adapter.OptionsAdapter;
import com.yx19196.base.Constant;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.LoginResponseVo;
import com.yx19196.bean.UserLoginInfoVo;
import com.yx19196.db.UserLoginInfoDao;
import com.yx19196.service.LoginService;
import com.yx19196.utils.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录fragment
 */
public class YXLoginFragment extends BaseFragment implements View.OnClickListener, Handler.Callback, TextWatcher,Serializable{
	private static final long serialVersionUID = -7148690664103254029L;
	private EditText userText;
	private EditText pwdText;
	private Button toLogon;
	private Button toRegister;
	private TextView forgetPwd;
	private LinearLayout rl_login;
	private LinearLayout dropdownWidth;
	/**
	 * One shared instance, created on the first getInstance call and reused after that.
	 */
	static YXLoginFragment fragment;
	private View view;
	private ImageView imgDropDown;
	private String userString;
	private String pwdString;
	private PopupWindow selectPopupWindow = null;
	private OptionsAdapter optionsAdapter = null;
	private Handler handler;
	private ListView listView = null;
	private int pwidth;
	private String userName;
	private UserLoginInfoDao info;
	private String rawPass;
	private UserLoginInfoDao mUserLoginDao;
	private List<UserLoginInfoVo> mUsers;
	private LoginAsyncTask mLoginTask;
	private AlertDialog mExitDialog;
	private UserLoginInfoVo mCurrentUser;
	/**
	 * After each drop-down click this is false again, so every click rebuilds the popup before
	 * showing it.
	 */
	private boolean flag=false;
	/**
	 * This is static, so a value read from one set of arguments stays for later instances until
	 * new arguments replace it.
	 */
	public static boolean isAuto = false;

	private boolean isSelect=false;
	private String cursorName;
	public static File file = new File(UserLoginInfoDao.FILE_NAME_SAVE);

	/**
	 * Always returns the same instance, but replaces its arguments with the given bundle on every
	 * call.
	 */
	public static YXLoginFragment getInstance(Bundle bundle){
		if (fragment == null) {

			fragment = new YXLoginFragment();
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(getResources().getIdentifier("yl_login", "layout", context.getPackageName()), container,false);

		Bundle data = getArguments();
		if (null != data) {
			if (!TextUtils.isEmpty(data.getString("cursorName"))) {
				cursorName = data.getString("cursorName");
			}
			// A value under "flag" that is not a Boolean makes this cast throw ClassCastException.
			if (data.get("flag")!=null) {
				isAuto=(boolean)data.get("flag");
			}
		}
		
		//判断文件是否存在，如果存在就读取文件里面的登陆信息,自动登陆
		if (file.exists()&&isAuto) {
			info = new UserLoginInfoDao(context);
			String jsonText = info.readData2();
			String nameStr = null;
			String pwdStr = null;
			try {
				// A JSONException means nameStr may stay null, and then no auto-login starts; the
				// screen is still built below.
				JSONObject jsonObject = new JSONObject(jsonText);
				nameStr = (String) jsonObject.get("username");
				pwdStr = (String) jsonObject.get("password");

			} catch (JSONException e) {
				// Unreadable file: no auto-login, this screen is set up below as the normal login screen.
				Log.i("解析失败 ", "error");
			}

			if (nameStr != null) {
				mCurrentUser = new UserLoginInfoVo();
				mCurrentUser.setUserName(nameStr);
				mCurrentUser.setPassWord(pwdStr);
				// The saved record is sent with the remember-password marker set to 1.
				mCurrentUser.setRemberPass(1);
				userName = nameStr;
				rawPass = pwdStr;
				doLogin(mCurrentUser);
			}
		} 

		// Auto-login may already be running here; the views are still built, and the DAO and user
		// list are created only after doLogin.
		initView();
		mUserLoginDao = new UserLoginInfoDao(context);
		mUsers = new ArrayList<UserLoginInfoVo>();

		return view;
	}
	
	/** 
     * 动态显示软键盘 
     * @param context 
     * @param v 输入框 
     */  
    public static void showSoftInputMethod(Context context, View v) {
        if (v != null)  
            ((InputMethodManager) context  
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(v, 0);
    } 

	/**
	 * Views are found by resource name at runtime; both text fields share this fragment as their
	 * TextWatcher.
	 */
	private void initView() {
		userText = (EditText)view.findViewById(getResources().getIdentifier("loginaccount", "id", context.getPackageName()));
		pwdText=(EditText)view.findViewById(getResources().getIdentifier("loginpassword", "id", context.getPackageName()));

		toLogon=(Button)view.findViewById(getResources().getIdentifier("login", "id", context.getPackageName()));
		toRegister=(Button)view.findViewById(getResources().getIdentifier("register", "id", context.getPackageName()));
		forgetPwd=(TextView)view.findViewById(getResources().getIdentifier("tv_find_pwd", "id", context.getPackageName()));
		forgetPwd.setOnClickListener(this);
		toLogon.setOnClickListener(this);
		toRegister.setOnClickListener(this);
		dropdownWidth=(LinearLayout)view.findViewById(getResources().getIdentifier("dropdownWidth", "id", context.getPackageName()));
		rl_login=(LinearLayout)view.findViewById(getResources().getIdentifier("rl_login", "id", context.getPackageName()));
		imgDropDown=(ImageView)view.findViewById(getResources().getIdentifier("btn_select", "id", context.getPackageName()));
		imgDropDown.setOnClickListener(this);
		userText.addTextChangedListener(this);
		pwdText.addTextChangedListener(this);
	}

	/**
	 * The Handler is created here and passed to the adapter. pwidth is the current measured width
	 * of dropdownWidth, so the popup matches that row's width.
	 */
	private void initWedget(){
		handler = new Handler(this);
		pwidth = dropdownWidth.getWidth();
		initPopuWindow();
	}

    /**
     * Refills the list in place instead of replacing it, so the list object the OptionsAdapter
     * holds sees the new entries.
     */
    private void initDatas() {
    	mUsers.clear();
        mUsers.addAll(mUserLoginDao.getUserLoginInfo(5));
    }
    
	private void initPopuWindow() {
		//获取PopupWindow实例
		View loginwindow=(getActivity().getLayoutInflater()).inflate(getResources().getIdentifier("options", "layout", context.getPackageName()), null);
		listView=(ListView)loginwindow.findViewById(getResources().getIdentifier("list", "id", context.getPackageName()));
		optionsAdapter=new OptionsAdapter(getActivity(), handler, mUsers);
		listView.setAdapter(optionsAdapter);
		// The last argument makes the popup focusable, and the background set below lets touches
		// outside it dismiss it.
		selectPopupWindow = new PopupWindow(loginwindow, pwidth,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());//设置背景
	}

	public void popupWindwShowing() {
		float offset = getResources().getDimension(getResources().getIdentifier("login_input_line_padding", "dimen", context.getPackageName()));
		// 以下拉方式显示popupwindow
		selectPopupWindow.showAsDropDown(rl_login, 0,0);
	}

	private void dismissPopWindow(){
		selectPopupWindow.dismiss();
	}

	/**
	 * selIndex is read and mCurrentUser is set before the switch, so any other what value still
	 * changes the current user. An index past the list end throws IndexOutOfBoundsException.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle=msg.getData();
		int selIndex=bundle.getInt("selIndex");
		mCurrentUser = mUsers.get(selIndex);
		switch (msg.what) {
		case 1:
			initLoginData(mCurrentUser);

			dismissPopWindow();
			break;
		case 2:
			// The user is removed from storage, from the fields and from the list. The popup
			// closes once the list is empty, and the adapter is then told to redraw.
			mUserLoginDao.delete(mCurrentUser);
			userText.setText("");
			pwdText.setText("");
			mUsers.remove(selIndex);
			if (mUsers!=null && mUsers.size()==0) {
				dismissPopWindow();
			}
			optionsAdapter.notifyDataSetChanged();
			break;

		}
		return false;
	}

	@Override
	public void onClick(View arg0) {
		userString=userText.getText().toString().trim();
		pwdString=pwdText.getText().toString().trim();
		int i=arg0.getId();
		// Login and register are matched by view identity; the drop-down and forgot-password views
		// are matched by resource id.
		if (arg0==toLogon) {
            //登入
            if (userString == null || userString.equals("")) {
                Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
            } else if (userString.length() < 6 || userString.length() > 20) {
                Toast.makeText(getActivity(), "用户名长度需为6~20位数", Toast.LENGTH_SHORT).show();
            }else if (pwdString == null || pwdString.equals("")) {
                Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
            }else {
                userName = userText.getText().toString().trim();
                rawPass = pwdText.getText().toString().trim();
                // mCurrentUser is reused only when the typed name matches it, for example the
                // first saved user set in onResume or an entry picked from the list; any other
                // name gets a new, empty record.
                if (mCurrentUser == null || !userName.equals(mCurrentUser.getUserName())) {
                    mCurrentUser = new UserLoginInfoVo();
                }
                // A record with no stored password gets the typed text through
                // Utils.getEncryptStr. A reused saved record gets the field text as it is, and
                // that text was filled from its stored password by initLoginData.
                if (TextUtils.isEmpty(mCurrentUser.getPassWord())) {
                    mCurrentUser.setPassWord(Utils.getEncryptStr(rawPass));
                }else {
                    mCurrentUser.setPassWord(rawPass);
                }
                mCurrentUser.setUserName(userName);
                doLogin(mCurrentUser);
            }
        } else if(arg0==toRegister){
            //转注册
            iCallback.commitCodeAction(null);
        }
        else if (i == getResources().getIdentifier("btn_select", "id", context.getPackageName())) {
            if (!isSelect) {
                isSelect = true;
            } else {
                isSelect = false;
            }
            imgDropDown.setSelected(isSelect);
            // The loop body runs once: it builds the popup and sets flag to true, so the block
            // below always shows it and resets flag to false.
            while (flag==false) {
                initWedget();
                flag=true;
            }
            if (flag) {
                popupWindwShowing();
                flag=false;
            }
        } else if (i == getResources().getIdentifier("tv_find_pwd", "id", context.getPackageName())) {
            //忘记密码
            iCallback.findPwdAction(null);
        }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The login button is disabled only while both fields are blank; text in either one
		// enables it.
		if ("".equals(userText.getText().toString().trim()) && "".equals(pwdText.getText().toString().trim())) {
			toLogon.setEnabled(false);
		}else {
			toLogon.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Reloads saved users on every resume and preselects the first, which onClick reuses when
		// the typed name matches it.
		initDatas();
        if (mUsers!=null && mUsers.size() > 0) {
            mCurrentUser = mUsers.get(0);
        }
	}

	private void initLoginData(UserLoginInfoVo user) {
        userText.setText(user.getUserName());
        pwdText.setText(user.getPassWord().trim());
    }
	private void saveLoginUser(UserLoginInfoVo user) {
        mUserLoginDao.insert(user);
    }


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The task's activity reference is cleared before the task is stored in the state bundle
		// under "LoginTask".
		if (mLoginTask!=null) {
			mLoginTask.setActivity(null);
			outState.putSerializable("LoginTask", mLoginTask);
		}
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mLoginTask = (LoginAsyncTask) savedInstanceState.getSerializable("LoginTask");
	}

	/**
	 * A reply counts as success only when the HTTP code equals YXHttpPost.SUCCESS, Gson parses it
	 * and state is "1". A parse exception leaves resultVo null, and that shows the network toast.
	 */
	void onTaskCompleted(HttpPostResultVo result) {

		if(result!=null&&result.getResultCode()==YXHttpPost.SUCCESS){
			LoginResponseVo resultVo = null;
			Gson gson = new Gson();
			try {
				resultVo = gson.fromJson(result.getResultContent(),LoginResponseVo.class);
			} catch (Exception e) {
				
				
			}
			if(resultVo!=null){
				if(resultVo.getState().equals("1")){
					Constant.GAMENAME = resultVo.getGamename();
					Constant.GAMEID = resultVo.getGameId19196();

					Toast.makeText(context, "用户登录成功!", Toast.LENGTH_SHORT).show();
					// 保存登陆的用户名和密码
					info = new UserLoginInfoDao(context);
					// The name and password are saved as they were typed; the database record
					// below takes the name the server returned.
					info.saveData(userName, rawPass);
					//刷新数据库，保存登陆用户信息
			        String time = Utils.getCurrentTime();
			        mCurrentUser.setUserName(resultVo.getUsername());
			        mCurrentUser.setPassWord(rawPass);
			        mCurrentUser.setToken(resultVo.getToken());
			        mCurrentUser.setTokenTime(time);
			        mCurrentUser.setLastLoginTime(time);

					// The record is inserted through the DAO whose getUserLoginInfo fills the
					// drop-down on the next onResume.
					saveLoginUser(mCurrentUser);

					//返回数据
					Intent intent = new Intent();
					intent.putExtra("userName", resultVo.getUsername());
					intent.putExtra("gameToken", resultVo.getGameToken());
					intent.putExtra("token", resultVo.getToken());
					intent.putExtra("state", "success");
					LoginService.getInstance().loginCallback(getActivity(),intent);
					getActivity().finish();
				}else{
					Toast.makeText(context, resultVo.getErrcMsg(), Toast.LENGTH_LONG).show();

					//返回数据
					Intent intent = new Intent();
					intent.putExtra("state", "fail");
					LoginService.getInstance().loginCallback(getActivity(),intent);

				}
			}else{
				Toast.makeText(context, "登陆异常，请检查网络是否正常，稍后重试！", Toast.LENGTH_SHORT).show();
			}
		}else{
			// A failed HTTP result shows its own content; a null result shows the generic network
			// message.
			Toast.makeText(context, result != null ? result.getResultContent() : "登陆异常，请检查网络是否正常，稍后重试！", Toast.LENGTH_SHORT).show();
		}
		
		// The task is cleared on every path, so the next doLogin creates and runs a fresh task.
		mLoginTask = null;
	}

	/**
	 * If a task already exists, this only reattaches the current activity and sends no second
	 * request, so repeated taps while a login is pending start nothing new.
	 */
	private void doLogin(UserLoginInfoVo user) {
		if (mLoginTask!=null) {
			mLoginTask.setActivity((YXLoginAndRegActivity)getActivity());
		} else {
			mLoginTask = new LoginAsyncTask((YXLoginAndRegActivity)getActivity());
			mLoginTask.setActivity((YXLoginAndRegActivity)getActivity());
			mLoginTask.execute(user);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mExitDialog!=null&&mExitDialog.isShowing()) {
			mExitDialog.dismiss();
		}
	}

}
