/*
 * Stand-in for the StandOut floating-window library (wei.mark.standout), written for this project from what
 * YxFloatView and AppStatusService call; only those members. A StandOutWindow is a Service that shows its
 * windows through the WindowManager: show(...) starts it (or, once it runs, asks it) to show a window, whose body
 * the subclass builds in createAndAttachView and places with getParams; dragging the body moves the window
 * (onTouchHandleMove), within the screen when FLAG_WINDOW_EDGE_LIMITS_ENABLE is set; closeAll(...) removes them.
 */
package wei.mark.standout;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {

	private static final String TAG = "StandOutWindow";
	public static final int DEFAULT_ID = 0;
	static final String ACTION_SHOW = "SHOW";
	static final String ACTION_CLOSE_ALL = "CLOSE_ALL";

	/** 正在运行的窗口服务(按类) */
	private static final Map<Class<?>, StandOutWindow> running = new ConcurrentHashMap<Class<?>, StandOutWindow>();

	/** 本服务显示中的窗口(按 id) */
	private final Map<Integer, Window> windows = new ConcurrentHashMap<Integer, Window>();
	private WindowManager windowManager;
	private Handler mainHandler;
	/** 拖动时上一个触点(屏幕坐标) */
	private float lastX, lastY;

	/**
	 * 显示窗口; 已显示时什么也不做, 所以可以反复调用
	 */
	public static void show(Context context, Class<? extends StandOutWindow> cls, final int id) {
		final StandOutWindow service = running.get(cls);
		if (service == null) {
			context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra("id", id));
		} else if (!service.windows.containsKey(id)) {
			service.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					service.show(id);
				}
			});
		}
	}

	/**
	 * 关闭该服务的所有窗口; 没有窗口时什么也不做
	 */
	public static void closeAll(Context context, Class<? extends StandOutWindow> cls) {
		final StandOutWindow service = running.get(cls);
		if (service != null && !service.windows.isEmpty()) {
			service.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					service.closeAll();
				}
			});
		}
	}

	/**
	 * getAppName and getAppIcon are never called in this stub, which shows no notification and
	 * never runs the service in the foreground; the StandOut library builds the persistent
	 * notification it shows while windows are open from these two values.
	 */
	public abstract String getAppName();

	public abstract int getAppIcon();

	/** 把窗口内容放进 frame */
	public abstract void createAndAttachView(int id, FrameLayout frame);

	/** 窗口的大小和位置 */
	public abstract StandOutLayoutParams getParams(int id, Window window);

	/** 窗口标志(StandOutFlags) */
	public int getFlags(int id) {
		return 0;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		mainHandler = new Handler(Looper.getMainLooper());
		running.put(getClass(), this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_SHOW.equals(intent.getAction())) {
			show(intent.getIntExtra("id", DEFAULT_ID));
		} else if (intent != null && ACTION_CLOSE_ALL.equals(intent.getAction())) {
			closeAll();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		closeAll();
		running.remove(getClass());
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void show(final int id) {
		if (windows.containsKey(id)) {
			return;
		}
		final Window window = new Window(this);
		FrameLayout body = new FrameLayout(this);
		createAndAttachView(id, body);
		window.addView(body);
		if ((getFlags(id) & StandOutFlags.FLAG_BODY_MOVE_ENABLE) != 0) {
			body.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return onTouchHandleMove(id, window, v, event);
				}
			});
		}
		try {
			windowManager.addView(window, getParams(id, window));
			windows.put(id, window);
		} catch (RuntimeException e) {
			// 没有悬浮窗权限时系统拒绝添加
			Log.e(TAG, "cannot show window " + id, e);
		}
	}

	private void closeAll() {
		for (Window window : windows.values()) {
			windowManager.removeView(window);
		}
		windows.clear();
	}

	/**
	 * 拖动窗口: 按触点的移动量移动窗口
	 */
	public boolean onTouchHandleMove(int id, Window window, View view, MotionEvent event) {
		StandOutLayoutParams params = (StandOutLayoutParams) window.getLayoutParams();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			params.x += (int) (event.getRawX() - lastX);
			params.y += (int) (event.getRawY() - lastY);
			lastX = event.getRawX();
			lastY = event.getRawY();
			if ((getFlags(id) & StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE) != 0) {
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				params.x = Math.max(0, Math.min(params.x, metrics.widthPixels - window.getWidth()));
				params.y = Math.max(0, Math.min(params.y, metrics.heightPixels - window.getHeight()));
			}
			windowManager.updateViewLayout(window, params);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 悬浮窗的布局参数
	 */
	public class StandOutLayoutParams extends WindowManager.LayoutParams {

		/** 由服务自动摆放(左上角) */
		public static final int AUTO_POSITION = Integer.MIN_VALUE + 1;

		@SuppressWarnings("deprecation")
		public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
			super(w, h, Build.VERSION.SDK_INT >= 26 ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
					FLAG_NOT_TOUCH_MODAL | FLAG_WATCH_OUTSIDE_TOUCH | FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			if ((getFlags(id) & StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE) == 0) {
				flags |= FLAG_LAYOUT_NO_LIMITS;
			}
			gravity = Gravity.TOP | Gravity.LEFT;
			x = xpos == AUTO_POSITION ? 0 : xpos;
			y = ypos == AUTO_POSITION ? 0 : ypos;
		}
	}
}
