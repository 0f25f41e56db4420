/*
 * Wraps a PopupWindow that shows the "win_item" layout next to an anchor view, creating it on
 * first use and reusing it afterwards. openPopuWin and movePopuWin create or re-show it at the
 * given offsets, closePopuWin hides it if it is visible, and isShow reports whether it is showing.
 */
package com.yx19196.activity.window;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.yx19196.utils.OftenTools;

public class LufloatPopuWin {

	private Context context;
	private PopupWindow popupWindow;
	private View luluView;
	
	public LufloatPopuWin(Context context,View luluView) {
		this.context = context;
		this.luluView=luluView;
	}
	/**
	 * The empty BitmapDrawable background, together with outside touches, lets a touch outside the
	 * popup dismiss it.
	 */
	private void creatPopuWin(int x, int y){
		int win_item = OftenTools.getResourceId(context, "win_item", "layout");
		View item = LayoutInflater.from(context).inflate(win_item, null);
		popupWindow = new PopupWindow(item, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
				);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Offsets of 28 dp right and 53 dp up are converted to pixels, e.g. at density 2 they
		// become 56 and -106.
		popupWindow.showAsDropDown(luluView,OftenTools.dip2px(context, 28),-OftenTools.dip2px(context, 53));
		popupWindow.showAtLocation(luluView, Gravity.CENTER, x, y);
	}
	public void openPopuWin(int x,int y){
		if(popupWindow==null){
			creatPopuWin(x,y);
		}else{
			popupWindow.showAsDropDown(luluView,OftenTools.dip2px(context, 28),-OftenTools.dip2px(context, 53));
			popupWindow.showAtLocation(luluView, Gravity.CENTER, x, y);
		}
	}
	public void closePopuWin(){
		if(popupWindow!=null){
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
		}
	}
	/**
	 * Toggles the popup: a visible popup is dismissed, a hidden one is shown again at x and y, and
	 * one not yet created is built.
	 */
	public void movePopuWin(int x,int y){
		if(popupWindow!=null){
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}else{
				popupWindow.showAsDropDown(luluView,OftenTools.dip2px(context, 28),-OftenTools.dip2px(context, 53));
				 popupWindow.showAtLocation(luluView, Gravity.CENTER, x, y); 
			}
			
		}else{
			creatPopuWin(x,y);
		}
	}
	public boolean isShow(){
		return popupWindow!=null && popupWindow.isShowing();
	}
}
