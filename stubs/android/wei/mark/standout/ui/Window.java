/*
 * Stand-in for the StandOut floating-window library (wei.mark.standout), written for this project: the frame
 * one floating window is shown in. See StandOutWindow.
 */
package wei.mark.standout.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class Window extends FrameLayout {

	public Window(Context context) {
		super(context);
	}
}
