/*
 * Shows a single-image advert popup. The constructor inflates the dialog_advance layout by name,
 * loads imgUrl into its image view and wires two clicks: the close icon dismisses, and the image
 * opens url in a VIEW intent and then dismisses. show() attaches the inflated view only after the
 * dialog is shown.
 */
package com.yx19196.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AdvanceDialog
{
	private Context mContext;
	private Dialog mDialog;
	private View view;
	private int ivCloseId;
	private ImageView ivClose;
	private int imageAdvertId;
	private ImageView mImgAdvert;
	private DisplayImageOptions displayImageOptions;
	
	public AdvanceDialog(Context mContext,String imgUrl,final String url){
		
		this.mContext=mContext;
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
		mDialog = mBuilder.create();
		// Layout and ids are resolved by name at runtime, so the package must contain a
		// dialog_advance layout with views named "cancel" and "img_advert".
		view = LayoutInflater.from(mContext).inflate(mContext.getResources().getIdentifier("dialog_advance", "layout", mContext.getPackageName()),null);
		ivCloseId=view.getResources().getIdentifier("cancel", "id", mContext.getPackageName());
		imageAdvertId=view.getResources().getIdentifier("img_advert", "id", mContext.getPackageName());
		
		ivClose=(ImageView) view.findViewById(ivCloseId);
		mImgAdvert=(ImageView) view.findViewById(imageAdvertId);
		//关闭会话框监听
		ivClose.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(mDialog != null){
					mDialog.dismiss();
				}
			}
		});
		
		
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Zero decor padding plus a transparent window background leave only the inflated layout
		// visible.
		window.getDecorView().setPadding(0, 0, 0, 0);
		layoutParams.gravity = Gravity.CENTER;
		window.setAttributes(layoutParams);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The back key closes the dialog; touches outside it do not.
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		
		ImageLoader mImageLoader = ImageLoader.getInstance();
		// If the singleton was already initialized, for example by initYLsdk, this init is ignored
		// by the library; displayImageOptions is null here, so the configuration's default options
		// apply.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mImageLoader.displayImage(imgUrl,mImgAdvert, displayImageOptions);
		
		mImgAdvert.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				openFourmUrl(url);
				mDialog.dismiss();
				
			}
		});
		
	}
	
	public void show()
	{
		// Setting the content after show() replaces the layout AlertDialog installs on first show;
		// the guard keeps a shown dialog from being re-shown.
		if(!mDialog.isShowing()){
			mDialog.show();
			mDialog.setContentView(view);
			}
	}
	
	
	public void dimiss(){
		if(mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	public boolean isShowing(){
		return mDialog.isShowing();
	}
	
	/**
	 * If no app can handle the parsed URI, startActivity throws ActivityNotFoundException.
	 */
	private void openFourmUrl(String url)
	{

		Intent intent = new Intent();

		intent.setAction("android.intent.action.VIEW");

		Uri content_url = Uri.parse(url);

		intent.setData(content_url);

		mContext.startActivity(intent);
	}
}
