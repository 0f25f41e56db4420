/*
 * Robolectric tests for the profile edit page, the personal centre and the phone-binding page, run
 * against a fresh in-process store from TestBackend. setUp makes the store, adds the user alice
 * and points Constant.USERNAME at her, so every page acts for that account unless a test
 * overwrites it. The wheel tests click a row, take the latest dialog and move its WheelViews, then
 * confirm and read the page's text. Saves and server answers arrive later than the click, so those
 * tests poll with TestBackend.waitUntil for a toast or for the page finishing before asserting.
 */
package com.yx19196.activity;

import static com.yx19196.activity.FloatPersonalCenterTest.text;
import static com.yx19196.activity.FloatPersonalCenterTest.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yx19196.TestBackend;
import com.yx19196.base.Constant;
import com.yx19196.bean.PersonalInfo;
import com.yx19196.lib.selectzoneutils.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Store;

/** The profile page's wheels (address cascade, birthday) and the refusals of the personal-centre pages. */
@RunWith(RobolectricTestRunner.class)
public class FloatProfileEditTest {

	private Store store;

	@Before
	public void setUp() {
		store = TestBackend.fresh().store;
		// The image loader is a process-wide singleton shared by every test in the run, so only
		// the first setUp initialises it and later ones reuse it.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		store.addUser("alice", "secret1");
		// Constant.USERNAME is a static read by the pages; the refusal tests overwrite it with
		// "nobody", an account the store does not hold.
		Constant.USERNAME = "alice";
		// Clears the recorded toasts so an assertion can never read a toast left over from an
		// earlier test.
		ShadowToast.reset();
	}

	/**
	 * Passes the profile under the "userinfo" extra; setup() takes the activity through create,
	 * start and resume before it is returned.
	 */
	private PersonalInfoEditActivity edit(PersonalInfo info) {
		Intent intent = new Intent().putExtra("userinfo", info);
		return Robolectric.buildActivity(PersonalInfoEditActivity.class, intent).setup().get();
	}

	private static String[] shown(WheelView wheel) {
		// Trims the displayed-values array to indices 0..maxValue, so a wheel whose max is 1
		// yields exactly two names whatever the array's length.
		return Arrays.copyOf(wheel.getDisplayedValues(), wheel.getMaxValue() + 1);
	}

	@Test
	public void theAddressWheelsCascadeFromProvinceToCitiesToCounties() {
		PersonalInfo info = new PersonalInfo();
		// The id is province-city-county indices: "3-1-1" is province 3, its city 1 (绵阳) and that
		// city's county 1, which is why the city wheel shows 成都 and 绵阳.
		info.setCityiId("3-1-1");
		PersonalInfoEditActivity page = edit(info);
		view(page, "ll_address").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView province = view(dialog, "wheelcity_country");
		WheelView city = view(dialog, "wheelcity_city");
		WheelView county = view(dialog, "wheelcity_ccity");
		assertEquals(3, province.getCurrentItem());
		assertArrayEquals(new String[] {"成都", "绵阳"}, shown(city));
		assertArrayEquals(new String[] {"涪城区", "游仙区"}, shown(county));

		// Moving the province refills the city wheel, returns it to item 0 and refills the
		// counties from that first city.
		province.setCurrentItem(0);
		assertArrayEquals(new String[] {"广州", "深圳", "珠海"}, shown(city));
		assertEquals(0, city.getCurrentItem());
		assertArrayEquals(new String[] {"天河区", "越秀区", "海珠区"}, shown(county));
		// the city wheel is already on its first item: the counties still follow the province
		province.setCurrentItem(1);
		assertArrayEquals(new String[] {"西湖区", "上城区", "滨江区"}, shown(county));
		// City 2 of province 1 is 温州; with county 1 the confirmed text reads 浙江-温州-龙湾区.
		city.setCurrentItem(2);
		assertArrayEquals(new String[] {"鹿城区", "龙湾区"}, shown(county));
		county.setCurrentItem(1);
		view(dialog, "btn_confirm").performClick();
		assertEquals("浙江-温州-龙湾区", text(page, "tv_address"));
	}

	@Test
	public void theAddressWheelsOpenOnASavedFirstProvinceOrCity() {
		// Each saved id has index 0 in one position: "0-2-1" is the first province, "1-0-2" the
		// first city. Confirming without touching the wheels must still give the saved names.
		String[][] cases = {{"0-2-1", "广东-珠海-斗门区"}, {"1-0-2", "浙江-杭州-滨江区"}};
		for (String[] c : cases) {
			PersonalInfo info = new PersonalInfo();
			info.setCityiId(c[0]);
			PersonalInfoEditActivity page = edit(info);
			view(page, "ll_address").performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			view(dialog, "btn_confirm").performClick();
			assertEquals(c[1], text(page, "tv_address"));
		}
	}

	@Test
	public void aCancelledCropOrAddressDialogKeepsTheSavedValues() {
		PersonalInfo info = new PersonalInfo();
		info.setCityiId("3-1-0");
		info.setTvAddress("四川-绵阳-涪城区");
		PersonalInfoEditActivity page = edit(info);
		// A cancelled result for the HEAD request must leave the profile as it was.
		page.onActivityResult(PersonalInfoEditActivity.HEAD, Activity.RESULT_CANCELED, new Intent());
		view(page, "ll_address").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) view(dialog, "wheelcity_country")).setCurrentItem(0);
		dialog.cancel();
		view(page, "btn_save").performClick();
		// The page finishes only once the save has answered, so the store is read after that.
		TestBackend.waitUntil(page::isFinishing);
		assertEquals("四川", store.user("alice").profile.get("province"));
		assertEquals("涪城区", store.user("alice").profile.get("zone"));
		assertEquals("3-1-0", store.user("alice").profile.get("localid"));
	}

	@Test
	public void theBirthdayWheelsOpenOnTheSavedDayAndKeepDaysInTheMonth() {
		PersonalInfo info = new PersonalInfo();
		// The day wheel is zero-based, so the 31st opens as item 30.
		info.setBirthday("2001-03-31");
		PersonalInfoEditActivity page = edit(info);
		view(page, "ll_birthday").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView day = view(dialog, "day");
		assertEquals(30, day.getCurrentItem());
		((WheelView) view(dialog, "month")).setCurrentItem(1);
		assertEquals(27, day.getMaxValue());
		view(dialog, "btn_confirm").performClick();
		assertEquals("2001-2-28", text(page, "tv_birthday"));
	}

	@Test
	public void aRefusedSaveKeepsThePageOpen() {
		Constant.USERNAME = "nobody";
		PersonalInfoEditActivity page = edit(new PersonalInfo());
		((EditText) view(page, "et_nick")).setText("x");
		view(page, "btn_save").performClick();
		TestBackend.waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the page stays open and its dialog is no longer showing.
		assertFalse(page.isFinishing());
		assertFalse(page.getDialog().isShowing());
	}

	@Test
	public void theCentreShowsTheServersRefusal() {
		Constant.USERNAME = "nobody";
		// The centre asks the server for the user on start, and the unknown name comes back as the
		// 用户不存在 toast.
		Robolectric.buildActivity(FloatPersonalMainActivity.class).setup();
		TestBackend.waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bindingAPhoneChecksTheNumberAndTheCode() {
		Intent intent = new Intent().putExtra("userName", "alice");
		PersonalSecurityActivity page = Robolectric.buildActivity(PersonalSecurityActivity.class, intent).setup().get();
		((EditText) view(page, "et_bind_phone")).setText("12345");
		// Five digits fail the number check, so the toast appears at once without waiting.
		view(page, "btn_bind_get_code").performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		((EditText) view(page, "et_bind_phone")).setText("13800001234");
		((EditText) view(page, "et_bind_code")).setText("12");
		// A two-digit code fails the six-digit length check before anything is sent.
		view(page, "btn_bind_confirm").performClick();
		assertEquals("请输入6位的验证码", ShadowToast.getTextOfLatestToast());

		store.sendCode("13800001234");
		((EditText) view(page, "et_bind_code")).setText("000000".equals(store.codes.get("13800001234")) ? "111111" : "000000");
		view(page, "btn_bind_confirm").performClick();
		// Waits for any toast other than the length error, which can only be the server's answer.
		TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && !"请输入6位的验证码".equals(ShadowToast.getTextOfLatestToast()));
		// The wrong code leaves alice with no bound phone.
		assertEquals("", store.user("alice").phone);
	}
}
