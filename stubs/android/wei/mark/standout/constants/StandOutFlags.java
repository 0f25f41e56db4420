/*
 * Stand-in for the StandOut floating-window library (wei.mark.standout), written for this project: only the
 * window flags YxFloatView asks for. See StandOutWindow.
 */
package wei.mark.standout.constants;

public class StandOutFlags {

	/** 拖动窗口主体即可移动窗口 */
	public static final int FLAG_BODY_MOVE_ENABLE = 1 << 0;
	/** 移动时窗口不超出屏幕边界 */
	public static final int FLAG_WINDOW_EDGE_LIMITS_ENABLE = 1 << 1;
	/** 窗口不获取焦点 */
	public static final int FLAG_WINDOW_FOCUSABLE_DISABLE = 1 << 2;
}
