/*
 * Exit dialog with an exit button, a forum button and gift and event rows, or an advert image in
 * their place. The constructor builds the window, starts a background request for advert data and
 * wires click listeners for whichever sections are visible. When the response arrives, mHandler
 * reads the first carousel entry; if it yields an image URL, the button row is hidden, the image
 * is shown and listeners are wired again. The exit action is left to the caller through setExit.
 */
package com.yx19196.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.yx19196.base.HttpRequest;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.AdvertisingResponse;
import com.yx19196.bean.Carousel;
import com.yx19196.bean.HttpPostResultVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yx19196.utils.OftenTools;
import com.yx19196.utils.Utils;

import java.util.List;

public class ExitLoginDialog
{
	private Context mContext;
	private AlertDialog mDialog;
	private View view;
	private Button mBtnExit;
	private Button mBtnBBS;
	private int btnExitId;
	private int btnBBSId;
	private String bbsURL = "http://m.gamehub.example";
	
	private LinearLayout mButtonLayout;
	private int mButtonLayoutId;
	private LinearLayout mGift;
	private int mGiftId;
	private LinearLayout mEvent;
	private int mEventId;
	private String lulu="http://m.partner.example";
	/**
	 * Default target for the event row and the advert image, replaced by the first carousel's link
	 * when the response has data.
	 */
	private String link="http://m.gamehub.example";
	/**
	 * Stays null until a response supplies an image; once set, the dialog switches to advert mode.
	 */
	private String imageUrl;
	private ImageView mImgAdvert;
	private DisplayImageOptions displayImageOptions;
	private int imageAdvertId;

	
	/**
	 * setLayout takes raw pixels, so the window is 320×180 px whatever the screen density.
	 */
	private final int DEFAULT_WIDTH = 320;
	private final int DEFAULT_HEIGHT = 180;
	
	/**
	 * A no-argument Handler binds to the looper of the thread constructing the dialog, so the
	 * fetch thread's message is handled there and may change views.
	 */
	private Handler mHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			HttpPostResultVo result=(HttpPostResultVo) msg.obj;
			Gson	gson = new Gson();
			// YXHttpPost.SUCCESS: request succeeded
			if(result.getResultCode() == YXHttpPost.SUCCESS){
			try
			{
				// Any parse failure is swallowed, leaving imageUrl and link unchanged; only the
				// first list entry is used, e.g. with three carousels, the first one's image and
				// link.
				AdvertisingResponse aResponse=gson.fromJson(result.getResultContent(), AdvertisingResponse.class);
				List<Carousel> aNewsList=aResponse.getData();
				Carousel carousel=null;
				if(aNewsList!=null&&aNewsList.size()>0){
					carousel = aNewsList.get(0);
					imageUrl=carousel.getCarousel_image();
					link=carousel.getCarousel_link();
				}
				
				
			}
			catch (Exception e)
			{
			}
			}
			// Checked even when the result code is not SUCCESS; imageUrl stays null unless a
			// response filled it.
			if(imageUrl!=null){
            	mButtonLayout.setVisibility(View.GONE);
            	mImgAdvert.setVisibility(View.VISIBLE);
            	initImageLoader();
    			ImageLoader.getInstance().displayImage(imageUrl,mImgAdvert,displayImageOptions);
    			// The image is now visible, so this call attaches its click listener; the button
    			// row is GONE, so its listeners are not set again, though the earlier ones remain.
    			registerListener();
            }
		};
	};
	
	
	public ExitLoginDialog( Context context )
	{
		mContext = context;
		mDialog = new AlertDialog.Builder( mContext ).create();
		view = LayoutInflater.from( mContext ).inflate( mContext.getResources().getIdentifier(
				"exit_dialog_all",
				"layout", mContext.getPackageName() ), null );
		mButtonLayoutId=view.getResources().getIdentifier(
				"ll_button_layout",
				"id", mContext.getPackageName() );
		
		btnExitId = view.getResources().getIdentifier(
				"btn_exit",
				"id", mContext.getPackageName() );
		btnBBSId = view.getResources().getIdentifier(
				"btn_bbs",
				"id", mContext.getPackageName() );
		mGiftId=view.getResources().getIdentifier(
				"ll_gift",
				"id", mContext.getPackageName() );
		mEventId=view.getResources().getIdentifier(
				"ll_event",
				"id", mContext.getPackageName() );
		imageAdvertId=view.getResources().getIdentifier(
				"img_advert",
				"id", mContext.getPackageName() );
		
		mButtonLayout=(LinearLayout)view.findViewById( mButtonLayoutId );
		mBtnExit = (Button) view.findViewById( btnExitId );
		mBtnBBS = (Button) view.findViewById( btnBBSId );
		mGift=(LinearLayout)view.findViewById( mGiftId );
		mEvent=(LinearLayout)view.findViewById( mEventId );
		mImgAdvert=(ImageView)view.findViewById( imageAdvertId );

		Window window = mDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		Utils.getDensity( context );
		layoutParams.gravity = Gravity.CENTER;
		window.setAttributes( layoutParams );
		mDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
		mDialog.getWindow().setLayout( DEFAULT_WIDTH, DEFAULT_HEIGHT );

		mDialog.setCancelable( true );
		mDialog.setCanceledOnTouchOutside( false );
		// The request is sent before the listeners are wired; this first registerListener call
		// uses the layout's initial visibilities.
		getExitInfo();
		registerListener();
	}

	public void show()
	{
		if( !mDialog.isShowing() )
		{
			mDialog.show();
			mDialog.setContentView( view );

		}
	}

	public void dimiss()
	{
		if( mDialog.isShowing() )
		{
			mDialog.dismiss();
		}
	}
	
	public boolean isShowing(){
		return mDialog.isShowing();
	}

	private void registerListener()
	{
		mBtnBBS.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View arg0 )
			{
				openFourmUrl(bbsURL);
			}
		} );
		
		// Listeners go only on visible sections; each reads the link field at click time, so a
		// link updated later by the handler is the one opened.
		if(mButtonLayout.getVisibility()==View.VISIBLE){
		mEvent.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View arg0 )
			{
				openFourmUrl(link);
			}
		} );
		
		mGift.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View arg0 )
			{
				openFourmUrl(lulu);
			}
		} );
		}
		if(mImgAdvert.getVisibility()==View.VISIBLE){
		mImgAdvert.setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick( View arg0 )
			{
				openFourmUrl(link);
				mDialog.dismiss();
				
			}
		} );
		}
	}

	/**
	 * The exit button has no listener until this is called, and each call replaces the previous
	 * one.
	 */
	public void setExit( View.OnClickListener onClickListener )
	{
		mBtnExit.setOnClickListener( onClickListener );
	}

	/**
	 * Open url
	 *
	 * @param url
	 */
	private void openFourmUrl( String url )
	{

		Intent intent = new Intent();

		intent.setAction( "android.intent.action.VIEW" );

		Uri content_url = Uri.parse( url );

		intent.setData( content_url );

		mContext.startActivity( intent );
	}
	
	private void getExitInfo()
	{
		// The network call runs off the main thread, which Android requires, and its result is
		// handed to mHandler.
		new Thread( new Runnable()
		{

			@Override
			public void run()
			{
				
				HttpPostResultVo response = HttpRequest.getInstance()
						.getAdvanceInfo( mContext, "0");

				Message msg = mHandler.obtainMessage();
				msg.obj = response;
				mHandler.sendMessage( msg );

			}
		} ).start();
	}
	
		private void initImageLoader()
	{
		// showStubImage is the older name for showImageOnLoading; the same _yl_more drawable,
		// looked up by name, covers loading, failure and an empty URI.
		displayImageOptions = new DisplayImageOptions.Builder().showStubImage( OftenTools.getResourceId( mContext,
				"_yl_more",
				"drawable" ) )
				.showImageOnFail( OftenTools.getResourceId( mContext,
						"_yl_more",
						"drawable" ) )
				.showImageForEmptyUri( OftenTools.getResourceId( mContext,
						"_yl_more",
						"drawable" ) )
				.build();
	}
}
