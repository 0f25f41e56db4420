package com.yx19196.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx19196.utils.OftenTools;

/**
 * A Dialog whose layout, style and view ids are all resolved by name at runtime.
 */
public class CustomDialog extends Dialog
{

	public CustomDialog(Context context)
	{
		super( context );
	}
	
	public CustomDialog( Context context, int theme  )
	{
		super( context, theme );
	}

	/**
	 * Setters return this for chaining. Call create() only once while a contentView is set: a View
	 * can have only one parent, so adding it to a second dialog throws IllegalStateException.
	 */
	public static class Builder
	{
		private Context context;
		private String title;		
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;

		/**
		 * Package-private so the anonymous click handlers in create() can read them.
		 */
		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder( Context context )
		{
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage( String message )
		{
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */

		public Builder setMessage( int message )
		{
			// The resource text is cast to String, so the string resource must be unstyled. A
			// styled CharSequence is not a String and the cast fails.
			this.message = (String) context.getText( message );
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle( int title )
		{
			this.title = (String) context.getText( title );
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */

		public Builder setTitle( String title )
		{
			this.title = title;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog. If a message is set, the
		 * contentView is not added to the Dialog...
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView( View v )
		{
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @return
		 */
		public Builder setPositiveButton( int positiveButtonText,
				DialogInterface.OnClickListener listener )
		{
			this.positiveButtonText = (String) context
					.getText( positiveButtonText );
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton( String positiveButtonText,
				DialogInterface.OnClickListener listener )
		{
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton( int negativeButtonText,
				DialogInterface.OnClickListener listener )
		{
			this.negativeButtonText = (String) context
					.getText( negativeButtonText );
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton( String negativeButtonText,
				DialogInterface.OnClickListener listener )
		{
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Needs a "Dialog" style and a "dialog_normal_layout" with title, positiveButton,
		 * negativeButton and message views, plus a LinearLayout named content.
		 */
		public CustomDialog create()
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			// instantiate the dialog with the custom Theme
			final CustomDialog dialog = new CustomDialog( context, 
					OftenTools.getResourceId( context,
							"Dialog",
							"style" ) );
			View layout = inflater.inflate(
					OftenTools.getResourceId( context,
							"dialog_normal_layout",
							"layout" ), null );
			// setContentView at the end replaces what is added here, so layout ends up as the only
			// content view.
			dialog.addContentView( layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT ) );
			// set the dialog title
			((TextView) layout.findViewById( OftenTools.getResourceId( context,
					"title",
					"id" ) ))
					.setText( title );
			// set the confirm button
			if( positiveButtonText != null )
			{
				( (Button) layout.findViewById( OftenTools.getResourceId( context,
						"positiveButton",
						"id" ) ) )
						.setText( positiveButtonText );
				// With text but no listener, the button shows but does nothing. The dialog is
				// never dismissed automatically, so a listener must dismiss it itself.
				if( positiveButtonClickListener != null )
				{
					( (Button) layout.findViewById( OftenTools.getResourceId( context,
							"positiveButton",
							"id" ) ) )
							.setOnClickListener( new View.OnClickListener()
							{
								@Override
								public void onClick( View v )
								{
									// Passes the dialog and BUTTON_POSITIVE so the same
									// DialogInterface.OnClickListener used with AlertDialog works
									// here.
									positiveButtonClickListener.onClick( dialog,
											DialogInterface.BUTTON_POSITIVE );
								}
							} );
				}
			}
			else
			{
				// if no confirm button just set the visibility to GONE
				layout.findViewById( OftenTools.getResourceId( context,
						"positiveButton",
						"id" ) ).setVisibility( View.GONE );
			}
			// set the cancel button
			if( negativeButtonText != null )
			{
				( (Button) layout.findViewById( OftenTools.getResourceId( context,
						"negativeButton",
						"id" ) ) )
						.setText( negativeButtonText );
				// A null text hides the button. A text without a listener leaves it shown but
				// inert.
				if( negativeButtonClickListener != null )
				{
					( (Button) layout.findViewById( OftenTools.getResourceId( context,
							"negativeButton",
							"id" ) ) )
							.setOnClickListener( new View.OnClickListener()
							{
								@Override
								public void onClick( View v )
								{
									negativeButtonClickListener.onClick( dialog,
											DialogInterface.BUTTON_NEGATIVE );
								}
							} );
				}
			}
			else
			{
				// if no cancel button just set the visibility to GONE
				layout.findViewById( OftenTools.getResourceId( context,
						"negativeButton",
						"id" ) ).setVisibility( View.GONE );
			}
			// set the content message
			if( message != null )
			{
				( (TextView) layout.findViewById( OftenTools.getResourceId( context,
						"message",
						"id" ) ) )
						.setText( message );
			}
			else if( contentView != null )
			{
				// if no message set
				// add the contentView to the dialog body
				( (LinearLayout) layout.findViewById( OftenTools.getResourceId( context,
						"content",
						"id" ) ) )
						.removeAllViews();
				( (LinearLayout) layout.findViewById( OftenTools.getResourceId( context,
						"content",
						"id" ) ) )
						.addView( contentView,
								new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
										ViewGroup.LayoutParams.FILL_PARENT ) );
			}
			// A set message takes precedence; contentView is only inserted into content when
			// message is null.
			dialog.setContentView( layout );
			return dialog;
		}
	}

}
