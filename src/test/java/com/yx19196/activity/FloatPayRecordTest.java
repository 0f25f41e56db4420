/*
 * Robolectric tests for MyPayRecordActivity against the local backend. Records seeded with
 * FloatApi.addPayRecord are loaded a page at a time whenever the list scrolls to its footer row.
 * The adapter's data list and the footer's yl_more_loading text show how far paging has got.
 */
package com.yx19196.activity;

import static com.yx19196.activity.FloatPersonalCenterTest.text;
import static com.yx19196.activity.FloatPersonalCenterTest.view;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yx19196.TestBackend;
import com.yx19196.base.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.FloatApi;
import backend.Store;

/** The recharge records page: a page at a time, "没有更多" at the end, the empty text when there are none. */
@RunWith(RobolectricTestRunner.class)
public class FloatPayRecordTest {

	private Store store;

	@Before
	public void setUp() {
		store = TestBackend.fresh().store;
		store.addUser("alice", "secret1");
		Constant.USERNAME = "alice";
		Constant.GAMENAME = "示例游戏";
	}

	/**
	 * Returns an empty string while the last position has no view yet, so waitUntil keeps polling
	 * instead of failing.
	 */
	private static String footer(RecyclerView list) {
		View last = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
		return last == null ? "" : ((TextView) last.findViewById(
				list.getResources().getIdentifier("yl_more_loading", "id", list.getContext().getPackageName()))).getText().toString();
	}

	@Test
	public void theRecordsComeAPageAtATimeUntilThereAreNoMore() {
		// The 23 records load as 10, then 20, then 23. Scrolling to positions 10, 20 and 23 brings
		// the footer into view each time, which asks for the next page.
		for (int i = 1; i <= 23; i++)
			FloatApi.addPayRecord(store, "alice", "NO" + i, "2024-01-" + i, "支付宝", i + ".00");
		MyPayRecordActivity page = Robolectric.buildActivity(MyPayRecordActivity.class).setup().get();
		assertEquals("充值记录", text(page, "win_title"));
		assertEquals("账号：alice", text(page, "tv_f_username"));
		assertEquals("游戏：示例游戏", text(page, "tv_f_gamename"));

		RecyclerView list = page.getmRecyclerView();
		TestBackend.waitUntil(() -> page.getRecordAdapt().getDataList() != null);
		assertEquals(10, page.getRecordAdapt().getDataList().size());
		list.scrollToPosition(10);
		TestBackend.waitUntil(() -> page.getRecordAdapt().getDataList().size() == 20);
		list.scrollToPosition(20);
		TestBackend.waitUntil(() -> page.getRecordAdapt().getDataList().size() == 23);
		list.scrollToPosition(23);
		TestBackend.waitUntil(() -> "没有更多".equals(footer(list)));
		// The list is newest first: NO23 is at index 0 and NO1 at index 22.
		assertEquals("NO23", page.getRecordAdapt().getDataList().get(0).getRecharge_pidOrder());
		assertEquals("NO1", page.getRecordAdapt().getDataList().get(22).getRecharge_pidOrder());
		assertEquals(View.GONE, view(page, "tv_none_record").getVisibility());
	}

	@Test
	public void withoutRecordsTheEmptyTextShows() {
		MyPayRecordActivity page = Robolectric.buildActivity(MyPayRecordActivity.class).setup().get();
		// With no records, the empty text shows, the record layout is hidden and the loading
		// dialog is closed.
		TestBackend.waitUntil(() -> view(page, "tv_none_record").getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view(page, "layout_record").getVisibility());
		assertEquals(false, page.getLoadingDialog().isShowing());
	}

	@Test
	public void aServerRefusalIsShown() {
		// An unknown user makes the server refuse the request, and its message is shown as a
		// toast.
		Constant.USERNAME = "nobody";
		MyPayRecordActivity page = Robolectric.buildActivity(MyPayRecordActivity.class).setup().get();
		TestBackend.waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, page.getLoadingDialog().isShowing());
	}
}
