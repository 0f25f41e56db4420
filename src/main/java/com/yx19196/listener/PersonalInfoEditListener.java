/*
 * Backs the personal-info edit screen. It fills the activity's views from the PersonalInfo passed
 * in the intent extra "userinfo", then attaches click handlers that open a birthday wheel dialog,
 * a photo-source chooser and a three-level address wheel dialog, or save the form. The address
 * dialog shares state with saving: wheel moves keep cityTxt and editCityId current, confirming
 * copies editCityId into currentCityId, and saveListener trusts cityTxt only when those two match.
 * Saving builds a fresh PersonalInfo from the views and either hands it to UploadHeadTask with the
 * chosen head image or runs PersonalInfoUpdateThread with it.
 */
package com.yx19196.listener;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yx19196.activity.PersonalInfoEditActivity;
import com.yx19196.bean.PersonalInfo;
import com.yx19196.handler.PersonalInfoUpdateHandler;
import com.yx19196.handler.PersonalInfoUpdateThread;
import com.yx19196.handler.UploadHeadTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yx19196.lib.selecttimeutils.ScreenInfo;
import com.yx19196.lib.selecttimeutils.WheelMain;
import com.yx19196.lib.selectzoneutils.AddressData;
import com.yx19196.lib.selectzoneutils.ArrayWheelAdapter;
import com.yx19196.lib.selectzoneutils.CountryAdapter;
import com.yx19196.lib.selectzoneutils.OnWheelChangedListener;
import com.yx19196.lib.selectzoneutils.WheelView;

import java.io.File;

public class PersonalInfoEditListener {
	private PersonalInfoEditActivity activity;
	/**
	 * Rebuilt each time the birthday dialog opens; the confirm button reads its selected time.
	 */
	WheelMain wheelMain;
	/**
	 * Saved address as wheel indices "province-city-zone", for example "3-0-2"; it falls back to
	 * "1-1-1" when empty, seeds the wheel positions and is the save fallback.
	 */
	private String cityId;
	private PersonalInfo personalInfo;
	private String province;
	private String city;
	private String zone;
	/**
	 * Indices confirmed in the address dialog; stays null until the first confirm.
	 */
	private String currentCityId;
	private String imgUrl;
	/**
	 * Names at the current wheel positions joined with "-". Every wheel change updates it, even in
	 * a dialog that is later dismissed without confirming.
	 */
	private String cityTxt;
	/**
	 * Indices at the current wheel positions, in the same format as cityId.
	 */
	private String editCityId;

	/**
	 * The activity's views must already exist, because initData and addListener both call its view
	 * getters at once.
	 */
	public PersonalInfoEditListener(PersonalInfoEditActivity activty) {
		this.activity = activty;
		
		initData();
		addListener();
	}

	/**
	 * The "userinfo" extra must be present. Without it personalInfo is null and the first getter
	 * call throws.
	 */
	private void initData() {
		personalInfo = (PersonalInfo) activity.getIntent().getSerializableExtra(
				"userinfo");
		cityId = personalInfo.getCityiId();
		if(TextUtils.isEmpty(cityId)){
			cityId = "1-1-1";
		}
		String nick = personalInfo.getUserIName();
		String birthday = personalInfo.getBirthday();
		String address = personalInfo.getAddress();
		String phone = personalInfo.getPhone();
		String name = personalInfo.getRealName();
		imgUrl = personalInfo.getImageUrl();
		String email = personalInfo.getEmail();
		String mProvince = personalInfo.getProvince();
		String mCity = personalInfo.getCity();
		String mZone = personalInfo.getZone();
		String tvAddress = personalInfo.getTvAddress();
		// A stored display address is shown first. It is replaced below when province, city and
		// zone are all set.
		if(tvAddress != null){
			activity.getTvAddress().setText(tvAddress);
		}
		if(imgUrl != null){
			ImageLoader.getInstance().displayImage(imgUrl, activity.getIvHead());
		}
		if (nick != null) {
			activity.getEtNick().setText(nick);
		}
		if (birthday != null) {
			activity.getTvBirthday().setText(birthday);
		} else {
			activity.getTvBirthday().setText("1999-09-09");
		}
		if (address != null) {
			activity.getEtAddress().setText(address);
		}
		if (phone != null) {
			activity.getEtPhone().setText(phone);
		}
		if (name != null) {
			activity.getEtName().setText(name);
		}
		if (email != null) {
			activity.getEtEmail().setText(email);
		}
		// For example, province "A", city "B" and zone "C" show as "A-B-C". saveListener later
		// splits that text back on "-".
		if(mProvince != null && mCity != null && mZone != null){
			activity.getTvAddress().setText(mProvince +"-"+mCity +"-"+mZone);
		}
		// Writes the birthday text a second time. This write decides what is finally shown,
		// including the fallback for a missing birthday.
		if (personalInfo.getBirthday() != null) {
			activity.getTvBirthday().setText(personalInfo.getBirthday());
		}else {
			activity.getTvBirthday().setText("1999-9-9");
		}
	}

	private void addListener() {
		activity.getIvBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		activity.getMyHeadLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChooseImgDialog();
			}
		});
		activity.getBirthdayLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBirthdayDialog();
			}
		});
		activity.getBtnSave().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveListener();
			}

		});
		activity.getAddressLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showSelectAddressDialog();
			}
		});
	}

	/**
	 * Opens a date wheel dialog seeded from the saved birthday, not from the text view. A date
	 * picked but not yet saved is therefore not shown again on reopening. Layout, style and view
	 * ids are looked up by name at run time.
	 */
	protected void showBirthdayDialog() {
		int layoutId = activity.getResources().getIdentifier("_yl_timepicker", "layout", activity.getPackageName());
		View timepickerview = LayoutInflater.from(activity).inflate(layoutId, null);
		ScreenInfo screenInfo = new ScreenInfo(activity);
		wheelMain = new WheelMain(timepickerview, activity);
		wheelMain.screenheight = screenInfo.getHeight();
		if (TextUtils.isEmpty(personalInfo.getBirthday())
				|| "0".equals(personalInfo.getBirthday())) {
			wheelMain.initDateTimePicker(1999, 8, 9);
		} else {
			// The birthday must have three numeric parts separated by "-", or the split and parse
			// throw. For example, "1990-05-20" becomes initDateTimePicker(1990, 4, 20). The picker
			// takes months from 0, so the fallback (1999, 8, 9) is the ninth month.
			String[] s = personalInfo.getBirthday().split("-");
			int year = Integer.parseInt(s[0]);
			int month = Integer.parseInt(s[1]);
			int day = Integer.parseInt(s[2]);
			// 初始化时间
			wheelMain.initDateTimePicker(year, month - 1, day);
		}
		int themeId = activity.getResources().getIdentifier("Dialog", "style", activity.getPackageName());
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, themeId);
		final AlertDialog dialog = builder.create();
		// The content view is set after show(), because AlertDialog installs its own layout when
		// first shown and would replace a view set before then.
		dialog.show();
		dialog.setContentView(timepickerview, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		showAnimation(dialog);
		int btnId = activity.getResources().getIdentifier("btn_confirm", "id", activity.getPackageName());
		Button btnConfirm = (Button) timepickerview.findViewById(btnId);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only the text view changes here; the date reaches the server when the form is
				// saved.
				activity.getTvBirthday().setText(wheelMain.getTime());
			}
		});
	}

	/**
	 * Gives a shown dialog its window animation style, full screen width and wrapped height. It
	 * sets y to the display height and lets a tap outside cancel the dialog. Both callers run it
	 * after show(), once the window exists.
	 */
	@SuppressWarnings("deprecation")
	private void showAnimation(final AlertDialog dialog) {
		// 设置窗口动画及窗口大小
		Window window = dialog.getWindow();
		window.setWindowAnimations(activity.getResources().getIdentifier("main_menu_animstyle", "style", activity.getPackageName()));
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Offers three choices: camera, gallery or cancel. Camera and gallery results come back to the
	 * activity under the request codes CAMERA and GALERY.
	 */
	protected void showChooseImgDialog() {
		int themeId = activity.getResources().getIdentifier("Dialog", "style", activity.getPackageName());
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, themeId);
		final AlertDialog dialog = builder.create();

		int layoutId = activity.getResources().getIdentifier("_yl_select_photo_dialog", "layout", activity.getPackageName());
		int photoLayoutId = activity.getResources().getIdentifier("ll_camera", "id", activity.getPackageName());
		int galleryLayoutId = activity.getResources().getIdentifier("ll_gallery", "id", activity.getPackageName());
		int cancelLayoutId = activity.getResources().getIdentifier("ll_cancel", "id", activity.getPackageName());
		View view = LayoutInflater.from(activity).inflate(layoutId, null);
		LinearLayout photoLayout = (LinearLayout) view.findViewById(photoLayoutId);
		LinearLayout galleryLayout = (LinearLayout) view.findViewById(galleryLayoutId);
		LinearLayout cancelLayout = (LinearLayout) view.findViewById(cancelLayoutId);

		dialog.show();
		dialog.getWindow().setContentView(view);
		photoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If no app handles the capture intent, the exception skips dismiss(), so the
				// chooser stays open behind the toast.
				try {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 调用拍照程序

					// The camera writes the full picture to head.jpg in the root of external
					// storage instead of returning it in the result intent.
					intent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(), "head.jpg")));
					activity.startActivityForResult(intent, PersonalInfoEditActivity.CAMERA);
					dialog.dismiss();
				} catch (Exception e) {
					Toast.makeText(activity, "找不到相机~", Toast.LENGTH_LONG)
							.show();
				}
			}

		});
		galleryLayout.setOnClickListener(new View.OnClickListener() { // 图库

					@Override
					public void onClick(View v) {
						// Lets the user pick any image from the media store's external images.
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						activity.startActivityForResult(intent, PersonalInfoEditActivity.GALERY);
						dialog.dismiss();
					}
				});
		cancelLayout.setOnClickListener(new View.OnClickListener() { // 取消

					@Override
					public void onClick(View v) {

						dialog.dismiss();
					}
				});
	}

	/**
	 * dialogm builds the wheels and positions them from cityId before the dialog is shown.
	 * Confirming accepts the current wheel position. Dismissing without confirming leaves
	 * currentCityId unchanged, but the cityTxt and editCityId values from the wheel moves remain.
	 */
	protected void showSelectAddressDialog() {
		View view = dialogm();
		int themeId = activity.getResources().getIdentifier("Dialog", "style", activity.getPackageName());
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, themeId);
		final AlertDialog dialog = builder.create();
		dialog.show();
		showAnimation(dialog);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		int btnId = activity.getResources().getIdentifier("btn_confirm", "id", activity.getPackageName());
		Button btnConfirm = (Button) view.findViewById(btnId);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// This assignment marks the selection as confirmed; saveListener compares
				// editCityId against it.
				currentCityId = editCityId;
				activity.getTvAddress().setText(cityTxt);
			}
		});
	}

	/**
	 * Builds the province, city and county wheels. The city and county arrays are indexed
	 * [province][city][county]. Every change listener rebuilds cityTxt and editCityId from all
	 * three current items; for example, items 2, 0 and 3 give editCityId "2-0-3".
	 */
	private View dialogm() {
		int layoutId = activity.getResources().getIdentifier("_yl_wheelcity_cities_layout", "layout", activity.getPackageName());
		View view = LayoutInflater.from(activity).inflate(layoutId, null);
		int countryId = activity.getResources().getIdentifier("wheelcity_country", "id", activity.getPackageName());
		final WheelView wvProvince = (WheelView) view.findViewById(countryId);
		wvProvince.setVisibleItems(3);
		wvProvince.setViewAdapter(new CountryAdapter(activity));

		final String cities[][] = AddressData.CITIES;
		final String ccities[][][] = AddressData.COUNTIES;

		int cityViewId = activity.getResources().getIdentifier("wheelcity_city", "id", activity.getPackageName());
		final WheelView city = (WheelView) view.findViewById(cityViewId);
		city.setVisibleItems(5);
		int ccityId = activity.getResources().getIdentifier("wheelcity_ccity", "id", activity.getPackageName());
		final WheelView ccity = (WheelView) view.findViewById(ccityId);
		ccity.setVisibleItems(5);

		// A new province reloads its cities, which resets the city wheel to item 0, and then loads
		// the counties for the city wheel's current item.
		wvProvince.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities(city, cities, newValue);
				updatecCities(ccity, ccities, newValue, city.getCurrentItem());//城市已在第0项时不会触发其监听, 区县需在此更新
				cityTxt = AddressData.PROVINCES[wvProvince.getCurrentItem()] + "-"
						+ AddressData.CITIES[wvProvince.getCurrentItem()][city.getCurrentItem()] + "-"
						+ AddressData.COUNTIES[wvProvince.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
				editCityId = wvProvince.getCurrentItem() + "-" + city.getCurrentItem() + "-"+ ccity.getCurrentItem();
			}
		});

		// A new city reloads the county list for the current province and that city, which resets
		// the county wheel to item 0.
		city.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatecCities(ccity, ccities, wvProvince.getCurrentItem(),
						newValue);
				cityTxt = AddressData.PROVINCES[wvProvince.getCurrentItem()] + "-"
						+ AddressData.CITIES[wvProvince.getCurrentItem()][city.getCurrentItem()] + "-"
						+ AddressData.COUNTIES[wvProvince.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
				editCityId = wvProvince.getCurrentItem() + "-" + city.getCurrentItem() + "-"+ ccity.getCurrentItem();
			}
		});

		ccity.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				cityTxt = AddressData.PROVINCES[wvProvince.getCurrentItem()] + "-"
						+ AddressData.CITIES[wvProvince.getCurrentItem()][city.getCurrentItem()] + "-"
						+ AddressData.COUNTIES[wvProvince.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
				editCityId = wvProvince.getCurrentItem() + "-" + city.getCurrentItem() + "-"+ ccity.getCurrentItem();
			}
		});
		// Positions the wheels top-down from the saved indices. The province wheel already stands on
		// item 0, where setting 0 notifies no listener, so a province index of 0 turns it to 1 and
		// back to load its cities. A city index of 0 is where the province change leaves the city.
		String[] s = cityId.split("-");
		// Trace for cityId "0-2-1": the province moves 1 then 0, which loads province 0's cities.
		// The city is then set to 2, which loads its counties, and the county is set to 1. Each
		// part must parse as an index within its array.
		if(Integer.parseInt(s[0])== 0){
			wvProvince.setCurrentItem(1);
			wvProvince.setCurrentItem(0);
			city.setCurrentItem(Integer.parseInt(s[1]));
			ccity.setCurrentItem(Integer.parseInt(s[2]));
		}else if(Integer.parseInt(s[1]) == 0){
			wvProvince.setCurrentItem(Integer.parseInt(s[0]));
			city.setCurrentItem(0);
			ccity.setCurrentItem(Integer.parseInt(s[2]));
		}else{
			wvProvince.setCurrentItem(Integer.parseInt(s[0]));
			city.setCurrentItem(Integer.parseInt(s[1]));
			ccity.setCurrentItem(Integer.parseInt(s[2]));
		}
		return view;
	}

	/**
	 * Swaps in the city names of province index at text size 18 and selects the first city. This
	 * selection fires the city listener when the wheel was on another item.
	 */
	private void updateCities(WheelView city, String cities[][], int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				activity, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

	/**
	 * Swaps in the county names for province index and city index2, then selects the first county.
	 */
	private void updatecCities(WheelView ccity, String ccities[][][], int index,
			int index2) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				activity, ccities[index][index2]);
		adapter.setTextSize(18);
		ccity.setViewAdapter(adapter);
		ccity.setCurrentItem(0);
	}

	/**
	 * Shows the activity's progress dialog, then gathers every field into a new PersonalInfo. The
	 * image URL carried over is the one loaded at start.
	 */
	protected void saveListener() {
		
		activity.getDialog().setMessage("保存中...");
		activity.getDialog().show();
		String nick = activity.getEtNick().getText().toString();
		String name = activity.getEtName().getText().toString();
		String birthday = activity.getTvBirthday().getText().toString();
		String phone = activity.getEtPhone().getText().toString();
		String tvAddress = activity.getTvAddress().getText().toString();
		String address = activity.getEtAddress().getText().toString();
		String email = activity.getEtEmail().getText().toString();

		final PersonalInfo editInfo = new PersonalInfo();
		editInfo.setAddress(address);
		editInfo.setPhone(phone);
		editInfo.setRealName(name);
		editInfo.setUserIName(nick);
		editInfo.setBirthday(birthday);
		editInfo.setEmail(email);
		editInfo.setTvAddress(tvAddress);
		editInfo.setImageUrl(imgUrl);
		// The address text must hold at least three parts separated by "-". For example, "A-B-C"
		// gives province A, city B and zone C; fewer parts throw.
		if (!TextUtils.isEmpty(tvAddress)) {
			String[] s = tvAddress.split("-");
			String province = s[0];
			String city = s[1];
			String zone = s[2];
			editInfo.setProvince(province);
			editInfo.setCity(city);
			editInfo.setZone(zone);
		}
		// Without a confirmed selection, the original cityId is sent and also stored as
		// currentCityId. A later save compares against it too.
		if (currentCityId != null) {
			editInfo.setCityiId(currentCityId);
		} else {
			currentCityId = cityId;
			editInfo.setCityiId(currentCityId);
		}
		// A confirmed wheel selection overrides the province, city and zone taken from tvAddress
		// above; one left by a cancelled dialog does not.
		if (cityTxt != null && editCityId.equals(currentCityId)){
			String[] s = cityTxt.split("-");
			editInfo.setProvince(s[0]);
			editInfo.setCity(s[1]);
			editInfo.setZone(s[2]);
		}
		// If the activity holds a chosen head image, it goes to UploadHeadTask together with
		// editInfo. Otherwise editInfo goes straight to a PersonalInfoUpdateThread, which is given
		// a PersonalInfoUpdateHandler bound to the activity.
		if (activity.getHead() != null) {
			new UploadHeadTask(activity, editInfo)
					.execute(activity.getHead());
		} else {
			final PersonalInfoUpdateHandler handler = new PersonalInfoUpdateHandler(
					activity, editInfo);
			final PersonalInfoUpdateThread thread = new PersonalInfoUpdateThread(
					activity, handler, editInfo);
			thread.start();
		}
	}

}
