/*
 * Lets the user edit a personal profile and pick a new avatar. onCreate switches the window to
 * resize for the soft keyboard, binds every view by resource name, then creates a loading dialog
 * and a PersonalInfoEditListener that receives this activity. The avatar path runs through
 * onActivityResult: a GALERY or CAMERA result is passed to cropPhoto, which starts a crop activity
 * with request code HEAD. The HEAD result's bitmap is stored in head and shown in ivHead. The
 * getters and setters expose the views and the stored values (head, headUrl, province, city, zone)
 * to code that holds this activity.
 */
package com.yx19196.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx19196.listener.PersonalInfoEditListener;
import com.yx19196.widget.LoadingDialog;

import java.io.File;

/**  
 * @Description 个人信息编辑页面
 */
public class PersonalInfoEditActivity extends Activity{

	private ImageView ivBack;
	private TextView tvTitle;
	/**
	 * Request codes checked in onActivityResult; inside this class only HEAD is passed to
	 * startActivityForResult, from cropPhoto.
	 */
	public static final int GALERY = 1;
	public static final int CAMERA = 2;
	public static final int HEAD = 3;
	private ImageView ivHead;
	private RelativeLayout myHeadLayout;
	private LinearLayout addressLayout;
	private EditText etNick;
	private LinearLayout birthdayLayout;
	private Button btnSave;
	private TextView tvBirthday;
	private TextView tvAddress;
	private EditText etAddress;
	private EditText etPhone;
	private Bitmap head;
	private EditText etName;
	private String headUrl;
	private EditText etEmail;
	private String province;
	private String city;
	private String zone;
	private LoadingDialog dialog;

	PersonalInfoEditListener editListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int layoutId = this.getResources().getIdentifier("float_personal_info_edit", "layout", this.getPackageName());
		// With ADJUST_RESIZE the window shrinks when the keyboard opens, so the lower input fields
		// and the save button can still be scrolled into view.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setContentView(layoutId);
		// Views are bound before the listener is constructed, so any getter the listener calls
		// from its constructor already returns a bound view.
		intView();
		dialog = new LoadingDialog(this);
		editListener = new PersonalInfoEditListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {  
        case GALERY: 
            // A cancelled pick skips cropping.
            if(resultCode == RESULT_OK)
                cropPhoto(data.getData());
            break;
        case CAMERA:     
            if(resultCode == RESULT_OK) {
               // The intent returned by the camera is ignored; the photo is read from the fixed
               // file head.jpg in the root of external storage, so the code that launched the
               // camera must have written it there.
               File temp = new File(Environment.getExternalStorageDirectory()+ "/head.jpg");
                cropPhoto(Uri.fromFile(temp));
            }
            break;
        case HEAD:
        	// resultCode is not checked here. Only a null intent or one without extras (a cancelled
        	// crop) is skipped, and a missing "data" extra sets head to null.
        	if(data != null && data.getExtras() != null) {
	            Bundle extra = data.getExtras();    
	             // Kept in a field so other code can read the cropped bitmap through getHead.
	             head = extra.getParcelable("data");   
	             if(head != null) {
	            	   ivHead.setImageBitmap(head);  
	             }	
        	}
        		
             break; 
        // Any other request code is ignored.
        default:break;
		}       
	}
	
	/**
	 * Each view is found by looking up its id name at runtime; a name missing from the layout
	 * resources yields id 0 and a null view.
	 */
	private void intView() {
		int backResource = this.getResources().getIdentifier("win_back", "id", this.getPackageName());
		ivBack = (ImageView) findViewById(backResource);
		ivBack.setVisibility(View.VISIBLE);
		
		int titleResource = this.getResources().getIdentifier("win_title", "id", this.getPackageName());
		tvTitle = (TextView) findViewById(titleResource);
		tvTitle.setText("个人信息");
		
		int ivHeadResource = this.getResources().getIdentifier("iv_head", "id", this.getPackageName());
		ivHead = (ImageView) findViewById(ivHeadResource);
		
		int myHeadLayoutRes = this.getResources().getIdentifier("rl_my_head", "id", this.getPackageName());
		myHeadLayout = (RelativeLayout) findViewById(myHeadLayoutRes);
		
		int addrLayoutRes = this.getResources().getIdentifier("ll_address", "id", this.getPackageName());
		addressLayout = (LinearLayout) findViewById(addrLayoutRes);
		
		int etNickRes = this.getResources().getIdentifier("et_nick", "id", this.getPackageName());
		etNick = (EditText) findViewById(etNickRes);
		
		int birthdayLayoutRes = this.getResources().getIdentifier("ll_birthday", "id", this.getPackageName());
		birthdayLayout = (LinearLayout) findViewById(birthdayLayoutRes);
		
		int btnSaveRes = this.getResources().getIdentifier("btn_save", "id", this.getPackageName());
		btnSave = (Button) findViewById(btnSaveRes);
		
		int tvBirthdayRes = this.getResources().getIdentifier("tv_birthday", "id", this.getPackageName());
		tvBirthday = (TextView) findViewById(tvBirthdayRes);
		
		int tvAddressRes = this.getResources().getIdentifier("tv_address", "id", this.getPackageName());
		tvAddress = (TextView) findViewById(tvAddressRes);
		
		// The resource name is et_address2, which differs from the field name.
		int etAddressRes = this.getResources().getIdentifier("et_address2", "id", this.getPackageName());
		etAddress = (EditText) findViewById(etAddressRes);
		
		int etPhoneRes = this.getResources().getIdentifier("et_phone", "id", this.getPackageName());
		etPhone = (EditText) findViewById(etPhoneRes);
		
		int etNameRes = this.getResources().getIdentifier("et_name", "id", this.getPackageName());
		etName = (EditText) findViewById(etNameRes);
		
		int etEmailRes = this.getResources().getIdentifier("et_email", "id", this.getPackageName());
		etEmail = (EditText) findViewById(etEmailRes);
	}

	/**
	 * Sends any image URI, from the gallery or the camera file, through the system crop action,
	 * and the result comes back to onActivityResult under HEAD.
	 */
	public void cropPhoto(Uri uri) {   
	    Intent intent = new Intent("com.android.camera.action.CROP");     
	    intent.setDataAndType(uri, "image/*");  
	    intent.putExtra("crop", "true");   
	    // aspectX and aspectY of 1 fix the crop frame to a square; outputX and outputY of 150
	    // scale the result to 150 by 150 pixels.
	    intent.putExtra("aspectX", 1);     
	    intent.putExtra("aspectY", 1);     
	    intent.putExtra("outputX", 150);     
	    intent.putExtra("outputY", 150);   
	    // return-data asks for the cropped bitmap inline in the result intent under the key
	    // "data", which is the extra the HEAD branch reads.
	    intent.putExtra("return-data", true); 
	    startActivityForResult(intent, HEAD);   
	    
	}

	public EditText getEtEmail() {
		return etEmail;
	}

	public void setEtEmail(EditText etEmail) {
		this.etEmail = etEmail;
	}

	/**
	 * province, city and zone are only ever set through these setters; no code in this class
	 * assigns them.
	 */
	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public EditText getEtAddress() {
		return etAddress;
	}

	public void setEtAddress(EditText etAddress) {
		this.etAddress = etAddress;
	}

	public LinearLayout getAddressLayout() {
		return addressLayout;
	}

	public void setAddressLayout(LinearLayout addressLayout) {
		this.addressLayout = addressLayout;
	}

	public EditText getEtName() {
		return etName;
	}

	public void setEtName(EditText etName) {
		this.etName = etName;
	}

	/**
	 * headUrl is never assigned inside this class, so it stays null until setHeadUrl is called.
	 */
	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public EditText getEtPhone() {
		return etPhone;
	}

	public void setEtPhone(EditText etPhone) {
		this.etPhone = etPhone;
	}

	public TextView getTvAddress() {
		return tvAddress;
	}

	public void setTvAddress(TextView tvAddress) {
		this.tvAddress = tvAddress;
	}

	public TextView getTvBirthday() {
		return tvBirthday;
	}

	public void setTvBirthday(TextView tvBirthday) {
		this.tvBirthday = tvBirthday;
	}

	public Button getBtnSave() {
		return btnSave;
	}

	public void setBtnSave(Button btnSave) {
		this.btnSave = btnSave;
	}

	public ImageView getIvBack() {
		return ivBack;
	}

	public void setIvBack(ImageView ivBack) {
		this.ivBack = ivBack;
	}

	public ImageView getIvHead() {
		return ivHead;
	}

	public void setIvHead(ImageView ivHead) {
		this.ivHead = ivHead;
	}

	public RelativeLayout getMyHeadLayout() {
		return myHeadLayout;
	}

	public void setMyHeadLayout(RelativeLayout myHeadLayout) {
		this.myHeadLayout = myHeadLayout;
	}

	public EditText getEtNick() {
		return etNick;
	}

	public void setEtNick(EditText etNick) {
		this.etNick = etNick;
	}

	public LinearLayout getBirthdayLayout() {
		return birthdayLayout;
	}

	public void setBirthdayLayout(LinearLayout birthdayLayout) {
		this.birthdayLayout = birthdayLayout;
	}

	/**
	 * Returns null until a crop result carrying a bitmap has been received or setHead has been
	 * called.
	 */
	public Bitmap getHead() {
		return head;
	}

	public void setHead(Bitmap head) {
		this.head = head;
	}

	public LoadingDialog getDialog() {
		return dialog;
	}

	public void setDialog(LoadingDialog dialog) {
		this.dialog = dialog;
	}
	
}
