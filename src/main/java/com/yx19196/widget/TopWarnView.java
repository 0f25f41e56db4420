/*
 * Draws a VoucherWarnDialog's warning text as a line that scrolls from the right edge to the left.
 * A thread started on the first onDraw moves the text 5 pixels every 30 ms and asks for a redraw.
 * Once the text has fully left the view, the thread sends a message with arg1 set to 1 to the
 * dialog's handler, which closes the dialog. The thread keeps looping for as long as the field
 * thread points to it.
 */
package com.yx19196.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.yx19196.utils.Utils;

public class TopWarnView extends View {
    private Paint paint = new Paint();
    private int textSize = 30;
    private int textColor = Color.WHITE;
    /**
     * The mover thread writes this value while onDraw reads it on the UI thread.
     */
    private volatile float offsetX = 0;
    private volatile MyThread thread;
    VoucherWarnDialog warnDialog;
    public TopWarnView(Context context) {
        super(context);
    }

    public TopWarnView(Context context, VoucherWarnDialog dialog) {
        super(context,null);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        if (Utils.getCurrentOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
            // This is the text's start position. The screen width, or 60% of it in landscape,
            // matches the window width VoucherWarnDialog sets, so the text begins just past the
            // right edge.
            offsetX = (float) (width * 0.6);
        } else {
            offsetX = width;
        }
        warnDialog = dialog;
    }

    @Override
    protected void onDraw (Canvas canvas){
        // The first draw only starts the thread and paints nothing; the text appears from the next
        // invalidate onward.
        if (thread == null) {
            thread = new MyThread(warnDialog.handler);
            thread.start();
        } else {
            drawSub(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(thread);
        // Ends the mover thread, whose loop runs only while it is this view's thread.
        thread = null;
    }

    public void drawSub(Canvas canvas) {
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        // The baseline sits at y 30 inside the 40-pixel-high window that VoucherWarnDialog sets.
        canvas.drawText(warnDialog.getVouch_warn_info(), offsetX, 30, paint);
    }

    class MyThread extends Thread {
        public Handler handler;
        public MyThread(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            while (thread == this) {
                logic();
                TopWarnView.this.postInvalidate();
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // 文字左移，完全移出后通知关闭dialog
        public void logic() {
            offsetX -= 5;
            float textWidth = paint.measureText(warnDialog.getVouch_warn_info(), 0, warnDialog.getVouch_warn_info().length());
            // With a 400-pixel text starting at 1080, this holds after 297 steps, about 9 seconds.
            // The message is then sent on every later step until the view is detached.
            if (offsetX < 0 - textWidth) {
                Message msg = handler.obtainMessage();
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        }
    }
}
