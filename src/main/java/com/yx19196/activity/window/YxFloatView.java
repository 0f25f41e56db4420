/*
 * Runs a draggable floating icon through the StandOut window library, with a small menu of buttons
 * for the forum, gift bag and personal center. Touches reach a GestureDetector through
 * onTouchHandleMove: a tap toggles the menu, a drag hides it, and a press restores full opacity. A
 * Timer and a Handler share the pending task. After 3 s at start, or 5 s after each release, the
 * handler hides the menu and fades the icon to half opacity. When the icon sits at a screen edge,
 * it also slides it partly off screen. Menu actions require a non-empty Constant.USERNAME.
 */
package com.yx19196.activity.window;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.yx19196.activity.FloatPersonalMainActivity;
import com.yx19196.activity.WinBagActivity;
import com.yx19196.base.Constant;
import com.yx19196.handler.GameCenterHandler;
import com.yx19196.handler.GameCenterURLThread;
import com.yx19196.utils.OftenTools;

import java.util.Timer;
import java.util.TimerTask;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class YxFloatView extends StandOutWindow {

	private View itemView,luluImage;//窗口全部View
	private Button winBbsBtn,winGiftbagBtn,winPerson;//论坛，礼包，个人中心
	private float layoutX,layoutY;
	Context context;
	/** 创建菜单弹窗 */
	LufloatPopuWin lufloatPopuWin;
	/** 手势识别 */
	GestureDetector detector;
	/** 自定义的手势监听器 */
	MyGestureDetector myGestureDetector;
	private boolean lock;
	Timer timer;
	TimerTask task;
	/**
	 * Receives the timer's messages. It is created in initView on the thread that calls
	 * createAndAttachView, so hiding and sliding run there rather than on the timer thread.
	 */
	Handler handler;
	/**
	 * Distance in pixels the icon slides past the edge; set to 20 dp in initView.
	 */
	float hideOffset;
	@Override
	public String getAppName() {
		return "";
	}

	@Override
	public int getAppIcon() {
		return android.R.drawable.ic_menu_close_clear_cancel;
	}

	@Override
	public void createAndAttachView(int id, FrameLayout frame) {
		context = getApplicationContext();
		// Stored globally so hidehalfView can tell when the icon touches the right edge.
		Constant.SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels;//右边缘隐藏时用到
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		//打开菜单弹窗的拖动窗
		int win_lulu_item = OftenTools.getResourceId(context, "win_lulu_item", "layout");
		itemView = layoutInflater.inflate(win_lulu_item, null);
		frame.addView(itemView);
		//true 表示添加到他的父一起显示
		int win_lulu_icon = OftenTools.getResourceId(getApplicationContext(),
				"win_lulu", "layout");
		// With attachToRoot true, inflate returns the root, so luluImage is the frame holding both
		// the menu and the icon. Alpha and slide changes therefore apply to the whole window
		// content.
		luluImage = layoutInflater.inflate(win_lulu_icon, frame,
				true);
		// 初始化控件
		initView();
		// The menu starts hidden and is shown by a single tap.
		itemView.setVisibility(View.GONE);//初始默认不显示
		// 初始化自定义手势监听器
		myGestureDetector = new MyGestureDetector();
		// 初始化手势识别
		detector = new GestureDetector(this, myGestureDetector);
	}

	private void initView() {
		hideOffset=OftenTools.dip2px(context,20);
		winBbsBtn=(Button)itemView.findViewById(getApplicationContext().getResources().getIdentifier("win_bbs", "id", getApplication().getPackageName()));
		winGiftbagBtn=(Button)itemView.findViewById(getApplicationContext().getResources().getIdentifier("win_giftbag", "id", getApplication().getPackageName()));
		winPerson=(Button)itemView.findViewById(getApplicationContext().getResources().getIdentifier("win_person", "id", getApplication().getPackageName()));
		addListener();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (itemView.isShown()) {
					itemView.setVisibility(View.GONE);
				}
				luluImage.setAlpha((float) 0.5);
				hidehalfView();
			}
		};
		// Any earlier timer and task are cancelled before new ones are made, so an older auto-hide
		// does not also fire.
		if(timer!=null){
			timer.cancel();
		}
		timer=new Timer();
		if(task!=null){
			task.cancel();
		}
		// The timer thread only posts an empty message; the handler does the view work.
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				handler.sendMessage(message);
			}
		};
		
		// The first auto-hide fires 3 s after the window is created, unless a touch cancels it in
		// onDown.
		timer.schedule(task, 3000);
	}

	private void addListener() {
		winBbsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each menu action first checks login. With no user name it shows a prompt and
				// does nothing else.
				if (!isLogin()) {
					return;
				}
				GameCenterHandler gameCenterHandler = new GameCenterHandler(
						getApplicationContext());
				// The forum entry passes the token to a background thread, whose result goes to
				// the GameCenterHandler.
				GameCenterURLThread gameCenterURLThread = new GameCenterURLThread(
						getApplicationContext(), gameCenterHandler,
						Constant.TOKEN);
				gameCenterURLThread.start();
			}
		});
		winGiftbagBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLogin()) {
					return;
				}
				Intent intent = new Intent(getApplicationContext(),
						WinBagActivity.class);
				// NEW_TASK is needed to start an activity from a non-activity context such as this
				// service.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		winPerson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLogin()) {
					return;
				}
				Intent in = new Intent(getApplicationContext(), FloatPersonalMainActivity.class);// 调用个人中心页面
				// Passes the user and game names stored in Constant at login or registration.
				in.putExtra("userName", Constant.USERNAME);
				in.putExtra("gameName", Constant.GAMENAME);
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}
		});
	}

	private boolean isLogin() {
		if (TextUtils.isEmpty(Constant.USERNAME)) {
			Toast.makeText(context, "请先登录用户", Toast.LENGTH_LONG).show();
			return false;
		}else{
			return true;
		}
	}

	@Override
	public StandOutLayoutParams getParams(int id, Window window) {
		return new StandOutLayoutParams(
				id,
				StandOutLayoutParams.WRAP_CONTENT,
				StandOutLayoutParams.WRAP_CONTENT,
				StandOutLayoutParams.AUTO_POSITION, StandOutLayoutParams.AUTO_POSITION);
	}

	/**
	 * Interprets the touches forwarded by onTouchHandleMove to toggle the menu, hide it on drag,
	 * or wake the faded icon.
	 */
	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		// 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
		@Override
		public boolean onDown(MotionEvent e) {
			// Cancelling here stops a pending fade and slide while the user touches the icon.
			if (task != null) {
				task.cancel();
			}
			luluImage.setAlpha((float) 1);
			return false; // 让系统帮助处理。
		}

		/**
		 * 用户长按触摸屏，由多个MotionEvent ACTION_DOWN触发
		 */

		@Override
		public void onLongPress(MotionEvent e) {
		}

		/**
		 * 用户按下触摸屏、快速移动后松开即触发这个事件
		 */

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}

		/**
		 * 只有按下的时候会触发
		 */
		@Override
		public void onShowPress(MotionEvent e) {

		}

		/**
		 * 用户（轻触触摸屏后）松开，由一个1个MotionEvent ACTION_UP触发
		 */

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Tapping toggles the menu, animating only when it opens.
			if(!itemView.isShown()){
				itemView.setVisibility(View.VISIBLE);
				Animation animation=AnimationUtils.loadAnimation(getApplicationContext(), OftenTools.getResourceId(context, "win_lift_right", "anim"));
				itemView.setAnimation(animation);
			}else{
				itemView.setVisibility(View.GONE);
			}
			return false;
		}

		/**
		 * 用户按下触摸屏，并拖动，由1个MotionEvent ACTION_DOWN, 多个ACTION_MOVE触发
		 */

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// 拖动后 如果 menu弹出后，要清除
			if(itemView.isShown()){
				itemView.setVisibility(View.GONE);
			}
			return false; // 系统不处理
		}

	}
	@Override
	public boolean onTouchHandleMove(int id, Window window, View view,
			MotionEvent event) {
		
		// The detector sees each event first, so onDown cancels the old task before ACTION_UP
		// schedules a new one.
		detector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP: {
			if (task != null) {
				task.cancel();
			}
			// After each release a fresh task fades and slides the icon in 5 s. The ACTION_UP case
			// then falls through to default, which only breaks.
			task = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					handler.sendMessage(message);
				}
			};
			timer.schedule(task, 5000);
			
		}
			
		default:
			break;
		}
	
		// The library moves the window for the drag.
		return super.onTouchHandleMove(id, window, view, event);//位置的移动
	}

	private void hidehalfView() {
		int[] location = new int[2];  
		luluImage.getLocationOnScreen(location);
		//窗口管理者
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The icon's screen x decides the edge: 0 is the left edge, and SCREEN_WIDTH minus its
		// width is the right, e.g. 1080 minus 120 gives 960. Any other position leaves the icon in
		// place.
		if (location[0] == 0) {
			slideview(0, -hideOffset);//屏幕坐标
		}
		if (location[0] == Constant.SCREEN_WIDTH - luluImage.getWidth()) {
			slideview(0, hideOffset);//屏幕坐标
		}
	}
	/**
	 * 动画左右没隐藏功能
	 */
	public void slideview(final float s, final float e) {
		// Animates a horizontal shift from s to e with an overshoot, over 500 ms.
		TranslateAnimation animation = new TranslateAnimation(s, e, 0 , 0);
		//快速回弹
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {// 动画监听
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The end listener moves the view by e minus s and clears the animation, so the
				// view stays where the animation ended. E.g. with a 40 px offset at the left edge,
				// left goes from 0 to -40.
				int left = luluImage.getLeft() + (int) (e - s);
				int top = luluImage.getTop();
				int width = luluImage.getWidth();
				int height = luluImage.getHeight();
				luluImage.clearAnimation();
				luluImage.layout(left, top, left + width, top + height);
			}
		});
		luluImage.startAnimation(animation);
	}

	@Override
	public int getFlags(int id) {
		// Adds the library flags for dragging by the body, keeping the window within the screen
		// edges, and keeping it from taking focus.
		return super.getFlags(id) | StandOutFlags.FLAG_BODY_MOVE_ENABLE
				| StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE//边界滑出显示
				
				| StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE;
	}

}
