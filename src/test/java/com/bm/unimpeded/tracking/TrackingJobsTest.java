package com.bm.unimpeded.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.bm.unimpeded.Map;
import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.ImageViewPagerActivity;
import com.bm.unimpeded.activity.MainAc;
import com.bm.unimpeded.activity.ShenSuTiaoKuanAc;
import com.bm.unimpeded.activity.order.CheYuanZhuiZongActivity;
import com.bm.unimpeded.activity.order.ComplaintsOrderDetailsActivity;
import com.bm.unimpeded.activity.order.DetailsOfCompletedOrdersActivity;
import com.bm.unimpeded.activity.order.ShenSuActivity;
import com.bm.unimpeded.activity.order.SuccessfulAppealActivity;
import com.bm.unimpeded.activity.person.PersonDealActivity;
import com.bm.unimpeded.activity.person.PersonPingJiaActivity;
import com.bm.unimpeded.activity.person.update.NewHistoryOrderAc;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.fragment.NewOrderCenterFragment;
import com.bm.unimpeded.fragment.NewPersonCenterFragment;
import com.bm.unimpeded.server.stub.State;
import com.bm.unimpeded.server.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** Appeal, logistics tracking, the person centre with completed orders, images full screen. */
public class TrackingJobsTest extends TrackingSteps {

	/** MainAc's order tab, the under-way order's row: its detail screen (stage "6"). */
	private ComplaintsOrderDetailsActivity openUnderWay(MainAc home) {
		click(home, R.id.ll_ddzx);
		// The tab's fragment view holds the list, and rows waits for the one under-way row.
		View orders = tab(home, NewOrderCenterFragment.class).getView();
		assertTrue(rows(orders, R.id.lv_order, 1).get(0).contains("待收货"));
		tapRow(orders, R.id.lv_order, 0);
		return next(ComplaintsOrderDetailsActivity.class);
	}

	@Test
	public void appealAnOrderWithPhotos() throws Exception {
		parties();
		String id = inTransport(1);
		ComplaintsOrderDetailsActivity detail = openUnderWay(home());
		assertEquals("申诉", text(detail, R.id.tv_base_right));
		click(detail, R.id.tv_base_right);

		ShenSuActivity appeal = next(ShenSuActivity.class);
		// Opened from an order, the appeal hides its order chooser and prefills the route, the
		// driver, and the owner's name and phone.
		assertEquals(View.GONE, appeal.findViewById(R.id.tv_xzssdd).getVisibility());
		assertEquals("北京市至广东省", text(appeal, R.id.tv_address));
		assertEquals("被申诉人: 李师傅", text(appeal, R.id.tv_qdr));
		assertEquals("张三", text(appeal, R.id.et_shensuren));
		assertEquals("13800000009", text(appeal, R.id.et_lxfs));
		// The title bar's right button opens the appeal terms.
		click(appeal, R.id.tv_base_right);
		ShenSuTiaoKuanAc terms = next(ShenSuTiaoKuanAc.class);
		WebView wv = terms.findViewById(R.id.wv);
		waitUntil(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("<h3>申诉条款</h3>"));

		((EditText) appeal.findViewById(R.id.et_shensu_content)).setText("货物破损");
		// Photos go into the first and third slots, one from the camera and one from the gallery,
		// and the stored appeal counts both.
		click(appeal, R.id.iv_first);
		photo(appeal, true);
		click(appeal, R.id.iv_thrid);
		photo(appeal, false);
		click(appeal, R.id.tv_xyb);
		next(SuccessfulAppealActivity.class);
		// The appeal screen finishes as the success screen starts.
		assertTrue(appeal.isFinishing());
		// Read under the state object's lock, as only() does.
		synchronized (StubServer.state()) {
			assertEquals(1, StubServer.state().appeals.size());
			State.Appeal a = StubServer.state().appeals.get(0);
			assertEquals(id, a.ordersId);
			assertEquals(owner.userId, a.usersId);
			assertEquals("货物破损", a.cause);
			assertEquals(2, a.images.size());
		}
	}

	/** Answers the photo dialog: the camera with a bitmap, or the gallery with a file. */
	static void photo(Activity a, boolean camera) throws Exception {
		if (camera) {
			takePhoto(a);
			return;
		}
		// btn_three_second picks the gallery. The start is recorded on both the activity's queue
		// and the application's queue, and both are drained so later started-activity checks see
		// neither.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_three_second).performClick();
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the same start, plain queue
		File f = File.createTempFile("pick", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(png());
		}
		// The file's Uri comes back as the picker's result data, with RESULT_OK.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	@Test
	public void trackAnOrderAndOpenAPointOnTheMap() {
		parties();
		String id = inTransport(1);
		// The first point carries coordinates and the second has only a remark; the list shows the
		// newer point first, so row 0 has no coordinates.
		call("driver/track", "userId", driver, "ordersId", id, "latitude", "39.90", "ongitude", "116.40", "remark", "北京市东城区");
		call("driver/track", "userId", driver, "ordersId", id, "remark", "河北省石家庄市");
		MainAc home = home();
		click(home, R.id.ll_ddzx);
		View orders = tab(home, NewOrderCenterFragment.class).getView();
		rows(orders, R.id.lv_order, 1);
		// Switching lists with ll_huoyuan clears the title bar's right text and reloads the rows,
		// which are awaited again.
		click(orders, R.id.ll_huoyuan);
		assertEquals("", text(home, R.id.tv_base_right));
		rows(orders, R.id.lv_order, 1);
		tapRow(orders, R.id.lv_order, 0);

		CheYuanZhuiZongActivity track = next(CheYuanZhuiZongActivity.class);
		assertEquals("物流追踪", text(track, R.id.tv_base_title));
		ViewPager pager = track.findViewById(R.id.vp_cheyuan);
		// The tracking pager has five pages, switched by the rb_ radio buttons.
		assertEquals(5, pager.getAdapter().getCount());
		List<String> points = rows(pager, R.id.lv_cheyuanxinxi, 2);
		assertTrue(points.get(0), points.get(0).startsWith("河北省石家庄市"));
		assertTrue(points.get(1), points.get(1).startsWith("北京市东城区"));
		click(track, R.id.rb_two);
		// Page two's order number and page three's driver name come from later requests, so each
		// is awaited.
		waitUntil(() -> text(pager, R.id.tv_ddh).equals(order(id).ordersCode));
		click(track, R.id.rb_thrid);
		waitUntil(() -> text(pager, R.id.tv_driver_name).equals("司机姓名:李师傅"));
		click(track, R.id.rb_first);

		tapRow(pager, R.id.lv_cheyuanxinxi, 0); // no coordinates: nothing opens
		assertTrue(nothingStarted());
		// The point with coordinates opens the map, with its remark as the address and its
		// longitude shown.
		tapRow(pager, R.id.lv_cheyuanxinxi, 1);
		Map map = next(Map.class);
		assertEquals("北京市东城区", text(map, R.id.tv_address));
		assertEquals("经度:116.40", text(map, R.id.tv_longitude));
	}

	@Test
	public void personCentreCountsLatestOrderAndCompletedOrders() {
		parties();
		String done = completed();
		// The driver rates the owner and the owner rates the driver: the reviews list shows the
		// driver's remark, and the completed order's evaluation page shows the owner's.
		call("driver/rate", "userId", driver, "ordersId", done, "attitude", "5", "speed", "4", "intach", "5", "remark", "爽快");
		call("evaluation/saveEvaluation.do", "reviewId", owner.userId, "usersId", driver, "ordersId", done,
				"attitude", "4", "speed", "4", "intach", "3", "remark", "准时");
		completedCar();
		inTransport(0);
		MainAc home = home();
		click(home, R.id.ll_mycenter);
		View me = tab(home, NewPersonCenterFragment.class).getView();
		// The person centre's counts load asynchronously, so tv_fdzs reaching 2笔 marks them filled
		// before the others are read.
		waitUntil(() -> text(me, R.id.tv_fdzs).equals("2笔"));
		assertEquals("30吨", text(me, R.id.tv_zfhl));
		assertEquals("2笔", text(me, R.id.tv_lsdd));
		assertEquals("1笔", text(me, R.id.tv_wdpj));
		// The latest-order block shows the under-way order, and tapping it opens that order's
		// detail screen.
		waitUntil(() -> "待收货".equals(text(me, R.id.tv_state)));
		click(me, R.id.ll_order);
		next(ComplaintsOrderDetailsActivity.class);

		click(me, R.id.ll_fdzs);
		PersonDealActivity deals = next(PersonDealActivity.class);
		// The deals list holds one row, the Beijing order, and tapping it opens the five-page
		// completed detail.
		assertTrue(rows(deals.getWindow().getDecorView(), R.id.lv_person_deal, 1).get(0).contains("北京"));
		tapRow(deals.getWindow().getDecorView(), R.id.lv_person_deal, 0);
		DetailsOfCompletedOrdersActivity detail = next(DetailsOfCompletedOrdersActivity.class);
		ViewPager pager = detail.findViewById(R.id.vp_cheyuan);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals("物流信息", text(detail, R.id.rb_five));
		waitUntil(() -> text(pager, R.id.tv_ddh).equals(order(done).ordersCode));
		click(detail, R.id.rb_two);
		waitUntil(() -> text(pager, R.id.tv_driver_name).equals("司机姓名:李师傅"));
		click(detail, R.id.rb_thrid);
		assertTrue(rows(pager, R.id.lv_pingjia, 1).get(0).contains("准时"));
		click(detail, R.id.rb_four);
		assertTrue(rows(pager, R.id.lv_jwls, 1).get(0).contains("上海"));
		click(detail, R.id.rb_five);
		assertTrue(rows(pager, R.id.lv_cheyuanxinxi, 1).get(0).startsWith("广州市天河区"));

		click(me, R.id.ll_history);
		NewHistoryOrderAc history = next(NewHistoryOrderAc.class);
		List<String> past = rows(history.getWindow().getDecorView(), R.id.lv_history_order, 2);
		assertTrue(past.get(0), past.get(0).matches("北京市 上海市 2000.00元 属日用品 需厢式货车 李师傅 .*发布"));
		tapRow(history.getWindow().getDecorView(), R.id.lv_history_order, 1);
		// The history row's intent carries the order as a Serializable post extra, which is read
		// back to check that it is the completed order.
		assertEquals(done, ((XuanZeShenSuDingDanEntity) nextIntent(DetailsOfCompletedOrdersActivity.class)
				.getSerializableExtra("post")).ordersId);

		click(me, R.id.ll_wdpj);
		PersonPingJiaActivity reviews = next(PersonPingJiaActivity.class);
		assertTrue(rows(reviews.getWindow().getDecorView(), R.id.lv_person_pingjia, 1).get(0).contains("爽快"));
	}

	@Test
	public void photoOpensFullScreenSwipesAndClosesOnTap() {
		parties();
		String id = inTransport(2);
		ComplaintsOrderDetailsActivity detail = openUnderWay(home());
		click(detail, R.id.rb_two);
		GridView grid = detail.findViewById(R.id.mgv_chepic);
		// The grid's adapter arrives with the order detail, so two photos are awaited before the
		// tap.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		shadowOf(grid).performItemClick(1);
		ImageViewPagerActivity viewer = next(ImageViewPagerActivity.class);
		ViewPager vp = viewer.findViewById(R.id.vp_viewpager);
		// The viewer receives the order's image list as a string array extra, in stored order.
		assertEquals(order(id).images, java.util.Arrays.asList(viewer.getIntent().getStringArrayExtra("images")));
		assertEquals(2, vp.getAdapter().getCount());
		// The tapped position becomes the starting page.
		assertEquals(1, vp.getCurrentItem());
		swipe(vp, +1);
		assertEquals(0, vp.getCurrentItem());
		// Opened for viewing only, the viewer hides its delete button, which the cargo list's
		// viewer shows.
		assertEquals(View.GONE, viewer.findViewById(R.id.btn_delete).getVisibility());
		View page = vp.getChildAt(0);
		// ViewPager children need not be in page order, so the visible page is the child whose
		// left edge equals the scroll offset.
		for (int i = 0; i < vp.getChildCount(); i++) if (vp.getChildAt(i).getLeft() == vp.getScrollX()) page = vp.getChildAt(i);
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at one point make a tap on the page.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		// Idling the main looper for 400 ms lets delayed tap handling run before the finish is
		// checked.
		ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(viewer.isFinishing());
	}

	/** A finger drag across the pager: direction +1 moves to the page on the left. */
	static void swipe(ViewPager vp, int direction) {
		// The drag runs along the vertical middle, from 20% to 80% of the width for +1 and back
		// for -1: with a width of 1000, that is 200 to 800.
		int w = vp.getWidth(), y = vp.getHeight() / 2;
		float from = direction > 0 ? w * 0.2f : w * 0.8f, to = direction > 0 ? w * 0.8f : w * 0.2f;
		long t = SystemClock.uptimeMillis();
		vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		// Ten moves 10 ms apart, each 60 further with that width, give the pager both distance and
		// speed.
		for (int i = 1; i <= 10; i++) {
			vp.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
		}
		vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
		// One second of looper time lets the settle animation finish, so getCurrentItem reports
		// the new page.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}
}
