/*
 * Exercises the free-get tab of MainActivity and the detail, address and record pages it opens,
 * against the in-process test server. Most tests set up the user's state straight through the
 * network layer first: a published job or recruit, a delivery address, a recorded share. They then
 * check what the pages show, so page behaviour and the server's rules can each be tested on their
 * own. server.addSwitch replaces a single API's answer, which lets a test fake an extra page or an
 * extra condition. The AutoListView adapters hold two rows beyond their items: the first item is
 * row 1, and an empty list counts 2.
 */
package com.belnebex.smartswitch.ui.freeget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.belnebex.backend.ApiException;
import com.belnebex.backend.BackendServer;
import com.belnebex.smartswitch.AppTestBase;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.entity.Entity_JobIntention;
import com.belnebex.smartswitch.entity.Entity_Recruit;
import com.belnebex.smartswitch.entity.Entity_UserContact;
import com.belnebex.smartswitch.network.Network_FreeGet;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.ui.MainActivity;
import com.belnebex.smartswitch.ui.setting.WebViewActivity;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.google.gson.JsonObject;
import com.ralrovel.utils.view.AutoListView;
import com.ralrovel.utils.view.ViewFlow;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import cn.sharesdk.framework.Platform;

/**
 * 免费白领：活动列表、详情与申请、收货地址、白领记录
 */
public class FreeGetTest extends AppTestBase {

	private static final String MOBILE = "13800000008";
	private static final String PWD = "abc123";
	private static final String TITLE1 = "求职季白领：20000mAh 快充充电宝";

	@Before
	public void resetStatics() {
		FreeGetFragment.needRefresh = false;
	}

	// ---------------- 小工具 ----------------

	/** 登录后打开主界面的白领页，等列表加载完 */
	private static ActivityController<MainActivity> freeGetTab() {
		// Builds MainActivity directly, so callers must log in first; waiting for more than 2
		// adapter rows means at least one activity row has loaded.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get(), R.id.main_tab_free_get);
		waitUntil(() -> list(main.get()) != null && list(main.get()).getAdapter().getCount() > 2);
		return main;
	}

	private static AutoListView list(Activity a) {
		return (AutoListView) a.findViewById(R.id.autoListView);
	}

	/** 从白领页的菜单打开一项 */
	private static <T extends Activity> ActivityController<T> menu(Activity main, int id, Class<T> c) {
		// Requires the menu to have closed after the tap, before the started page is taken.
		click(main, R.id.buttonMore);
		click(main, id);
		assertEquals(View.GONE, main.findViewById(R.id.layout_free_get_menu).getVisibility());
		return open(main, c);
	}

	/** 打开详情并等它加载完 */
	private static FreeGetDetailActivity detail(ActivityController<FreeGetDetailActivity> c) {
		// textCount stays empty until the detail data arrives, so a non-empty value marks the load
		// as finished.
		waitUntil(() -> !text(c.get(), R.id.textCount).isEmpty());
		return c.get();
	}

	private static void pull(ListView l) {
		// A synthetic drag at the same x from y 0 to 1000 within 20 ms, which the list handles as
		// a pull-down refresh.
		long t = SystemClock.uptimeMillis();
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 500, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t + 15, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 1000, 0));
	}

	private static Entity_UserContact mobile(String m) {
		return new Entity_UserContact(m, 0);
	}

	/** 发布求职意向，如同求职意向编辑页面所做 */
	private static void publishJob(String m) {
		Network_JobRecruitment n = Network_JobRecruitment.getInstance();
		// Each call must return retCode 0; publishing a job with a single mobile contact is what
		// clears activity 1's job condition.
		assertEquals(0, n.setUseLocation(1, 1).retCode);
		Entity_JobIntention job = new Entity_JobIntention();
		job.jobTitle = "求职行政文员";
		job.jobContent = "大专学历，两年行政前台工作经验，熟练使用办公软件。";
		job.contactEntitys = Collections.singletonList(mobile(m));
		job.isPub = 1;
		assertEquals(0, n.setJob(job).retCode);
	}

	/** 发布招聘启事：单位名称、工作地点、启事 */
	private static void publishRecruit(String m) {
		Network_JobRecruitment n = Network_JobRecruitment.getInstance();
		// Each call must return retCode 0; the tests that apply for activity 2 call this first.
		assertEquals(0, n.setCompanyName("印象科技").retCode);
		assertEquals(0, n.updateLocation(3, null, null, "中关村大街1号", 11010801).retCode);
		Entity_Recruit rc = new Entity_Recruit();
		rc.recruitTitle = "招聘前台";
		rc.recruitContent = "负责接待来访客人、收发快递，要求形象好、有耐心。";
		rc.payType = 1;
		rc.payment1 = "5000";
		rc.contactEntitys = Collections.singletonList(mobile(m));
		rc.isPub = 1;
		assertEquals(0, n.setRecruit(rc).retCode);
	}

	/** 经网络层设收货地址（省、市、县区的 id） */
	private static void address(int province, int city, int county) {
		// Name, phone, street and postcode are fixed and appear later as 收件人：张三 and
		// 中关村大街1号(100080); only the three region ids vary between tests.
		assertEquals(0, Network_FreeGet.getInstance()
				.setDeliveryAddr("张三", "13900000000", province, city, county, "中关村大街1号", "100080").retCode);
	}

	/** 登录，满足活动 1 的条件：求职意向、北京的收货地址、已分享 */
	private static void readyForActivity1() {
		loggedIn(MOBILE, PWD);
		publishJob(MOBILE);
		address(110000, 110100, 110108);
		// Records a share for activity 1, the last requirement before applying for it.
		assertEquals(0, Network_FreeGet.getInstance().saveShareRec(1, 1).retCode);
	}

	// ---------------- 1. 活动列表 ----------------

	@Test
	public void tabListsActivitiesWithPicturesRefreshesOpensRuleAndBacksOut() {
		loggedIn(MOBILE, PWD);
		MainActivity main = freeGetTab().get();
		AutoListView l = list(main);
		// Three activities: row 1 is the first, and row 3 is the third, which has not started yet.
		assertEquals(3, l.getAdapter().getCount() - 2);
		View r = row(l, 1);
		assertEquals(TITLE1, text(r, R.id.textCommodityTitle));
		assertEquals("市场价：￥129.00", text(r, R.id.textPrice));
		assertEquals("共50件，剩余50件", text(r, R.id.textStatus));
		assertEquals("免费白领", text(r, R.id.btnStatus));
		assertEquals("共20件，即将开始", rowText(l, 3, R.id.textStatus));
		assertEquals("即将开始", rowText(l, 3, R.id.btnStatus));
		ImageView pic = (ImageView) r.findViewById(R.id.imageCommodityPic);
		waitUntil(() -> pic.getDrawable() != null);
		// The list thumbnail is expected to be 200 pixels wide, whereas the detail page loads a
		// 640-pixel picture.
		assertEquals(200, pic.getDrawable().getIntrinsicWidth());
		// 全部已加载：尾部显示“已全部加载”，不再加载更多
		assertEquals(View.VISIBLE, l.findViewById(com.ralrovel.utils.R.id.loadFull).getVisibility());

		// 经网络层申请一件，下拉刷新后剩余减一
		publishJob(MOBILE);
		address(110000, 110100, 110108);
		Network_FreeGet.getInstance().saveShareRec(1, 1);
		// Meeting every requirement through the network layer means only the pull-to-refresh is
		// tested here: the remaining count drops from 50 to 49.
		assertEquals(0, Network_FreeGet.getInstance().applyActivity(1).retCode);
		pull(l);
		waitUntil(() -> rowText(l, 1, R.id.textStatus).equals("共50件，剩余49件"));

		// 活动说明
		ActivityController<WebViewActivity> web = menu(main, R.id.btnFreeGetActivityExplain, WebViewActivity.class);
		assertEquals("免费领取活动规则", text(web.get(), R.id.textViewTitle));
		assertEquals("http://jobswitch.example/bailing.html", web.get().getIntent().getStringExtra("url"));

		// 返回：先收起菜单，再问是否退出
		click(main, R.id.buttonMore);
		// With the menu open, the first back only closes it and shows no dialog; the second back
		// asks to quit, and confirming finishes main with nowTab back at 0.
		main.onBackPressed();
		assertEquals(View.GONE, main.findViewById(R.id.layout_free_get_menu).getVisibility());
		assertFalse(DialogUtils.messageDialog != null && DialogUtils.messageDialog.isShowing());
		main.onBackPressed();
		assertEquals("确定退出求职招聘开关吗？", answer(R.id.button_dialog_p));
		assertTrue(main.isFinishing());
		assertEquals(0, MainActivity.nowTab);
	}

	@Test
	public void tabLoadsMoreWhenTheServerCountsMoreActivities() {
		loggedIn(MOBILE, PWD);
		// 服务器说还有更多活动：不分页的列表每次都是全部活动
		JsonObject all = BackendServer.GSON.toJsonTree(Network_FreeGet.getInstance().getActivityList()).getAsJsonObject();
		all.addProperty("listCount", 4);
		AtomicInteger calls = new AtomicInteger();
		server.addSwitch("getActivityList", q -> {
			calls.incrementAndGet();
			return all;
		});
		MainActivity main = freeGetTab().get();
		AutoListView l = list(main);
		View more = l.findViewById(com.ralrovel.utils.R.id.more);
		assertEquals(View.VISIBLE, more.getVisibility());
		// 断网时加载更多只提示，恢复后仍能加载
		NetworkInfo online = network(null);
		more.performClick();
		toast("您的网络出错了，请检查网络连接");
		network(online);
		// The offline click makes no server call. Once online, each click makes exactly one call,
		// and the count stays at 3 after each load.
		int before = calls.get();
		more.performClick();
		waitUntil(() -> calls.get() == before + 1 && !DialogUtils.progressDialog.isShowing());
		assertEquals(3, l.getAdapter().getCount() - 2);
		assertEquals(TITLE1, rowText(l, 1, R.id.textCommodityTitle));
		// 加载更多已完成，可以再加载
		more.performClick();
		waitUntil(() -> calls.get() == before + 2 && !DialogUtils.progressDialog.isShowing());
		assertEquals(3, l.getAdapter().getCount() - 2);
	}

	// ---------------- 2. 活动详情、分享与申请 ----------------

	@Test
	public void detailShowsActivitySharesAndApplies() {
		loggedIn(MOBILE, PWD);
		publishJob(MOBILE);
		address(110000, 110100, 110108);
		ActivityController<MainActivity> mc = freeGetTab();
		// Activity 1 with the job published and the address set, but no share yet.
		clickRow(list(mc.get()), 1);
		ActivityController<FreeGetDetailActivity> dc = open(mc.get(), FreeGetDetailActivity.class);
		FreeGetDetailActivity d = detail(dc);
		View v = d.getWindow().getDecorView();
		assertEquals(TITLE1, text(v, R.id.textCommodityTitle));
		assertEquals("共 50 件，剩余 50 件", text(v, R.id.textCount));
		assertEquals("可领城市：北京市 | 上海市 | 杭州市 | 广州市 | 深圳市 ", text(v, R.id.textCity));
		assertEquals("本活动产品由闪电数码提供", text(v, R.id.textCommodityProvider));
		// 商品图片：两页，加载服务器的大图
		ViewFlow flow = (ViewFlow) d.findViewById(R.id.viewflowUserAvatar);
		assertEquals(2, flow.getAdapter().getCount());
		// Two pictures in the flow; the first view's image is expected to be the 640-pixel one
		// from the server.
		ImageView big = (ImageView) flow.getAdapter().getView(0, null, flow);
		// The main looper is advanced 300 ms before waiting, so delayed work posted for the
		// picture can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		waitUntil(() -> big.getDrawable() != null);
		assertEquals(640, big.getDrawable().getIntrinsicWidth());
		// 点图片看大图，返回键收起
		big.performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.layoutBigPictureShow).getVisibility());
		d.onBackPressed();
		assertEquals(View.GONE, d.findViewById(R.id.layoutBigPictureShow).getVisibility());
		// Back only closes the big picture; the page itself does not finish.
		assertFalse(d.isFinishing());
		// 条件已满足，有收货地址不提示；还没分享
		ListView conditions = (ListView) d.findViewById(R.id.listViewFinishCondition);
		assertEquals("发布求职意向 ", rowText(conditions, 0, R.id.textMessage));
		assertFalse(DialogUtils.messageDialog != null && DialogUtils.messageDialog.isShowing());
		Button confirm = (Button) d.findViewById(R.id.btnConfirm);
		assertEquals("分享给小伙伴，才可以白领", confirm.getText().toString());
		assertFalse(confirm.isEnabled());

		// 分享：经一键分享交给平台，3 秒后记下分享
		click(d, R.id.btnShareFriend);
		// getLastShareParams gives what the share button handed to the platform; the title is 免费白领
		// followed by the part of TITLE1 after the colon.
		Platform.ShareParams shared = Platform.getLastShareParams();
		assertEquals("免费白领20000mAh 快充充电宝", shared.getTitle());
		assertTrue(shared.getText().startsWith("我在求职招聘开关参加“" + TITLE1 + "”"));
		// The share counts as done and the button is enabled only after 3 seconds of idling and a
		// pause/resume of the page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		dc.pause().resume();
		waitUntil(() -> confirm.isEnabled());
		assertEquals("立即免费白领", confirm.getText().toString());

		// 申请，界面改为已申请，白领页回来时刷新
		confirm.performClick();
		waitUntil(() -> d.findViewById(R.id.layoutAlreadyApply).getVisibility() == View.VISIBLE);
		assertEquals("申请成功，请耐心等待审核", toast());
		assertFalse(confirm.isEnabled());
		// After applying, the button stays disabled with an applied label, the delivery details
		// appear and the condition section is hidden.
		assertTrue(confirm.getText().toString().startsWith("已申请白领( 20"));
		assertEquals("收件人：张三", text(v, R.id.textGetPeople));
		assertEquals("收货地址：北京市 海淀区 中关村大街1号(100080)", text(v, R.id.textAddress));
		assertEquals("待处理", text(v, R.id.textStatus));
		assertEquals(View.GONE, d.findViewById(R.id.layoutActivityConditionInfo).getVisibility());
		mc.pause().resume();
		waitUntil(() -> rowText(list(mc.get()), 1, R.id.textStatus).equals("共50件，剩余49件"));
	}

	@Test
	public void applyingWithoutAddressIsRefusedAndLeadsToTheAddress() {
		loggedIn(MOBILE, PWD);
		publishJob(MOBILE);
		// Job published and share recorded but no address, so only the address requirement is
		// unmet.
		assertEquals(0, Network_FreeGet.getInstance().saveShareRec(1, 1).retCode);
		ActivityController<MainActivity> mc = freeGetTab();
		clickRow(list(mc.get()), 1);
		FreeGetDetailActivity d = detail(open(mc.get(), FreeGetDetailActivity.class));
		// The page asks about the missing address as it opens. Answering no keeps the page open
		// with an enabled button, and pressing that button is refused with a toast.
		assertEquals("参加白领活动必须填写收货地址，是否立即去完善？", answer(R.id.button_dialog_n));
		Button confirm = (Button) d.findViewById(R.id.btnConfirm);
		assertTrue(confirm.isEnabled());
		confirm.performClick();
		toast("参加白领活动必须填写收货地址，请先设置收货地址");
		// 再进来库存未动、仍提示，去设置
		clickRow(list(mc.get()), 1);
		FreeGetDetailActivity again = detail(open(mc.get(), FreeGetDetailActivity.class));
		// The refused application left the stock at 50; this time answering yes leads to the
		// address page.
		assertEquals("共 50 件，剩余 50 件", text(again, R.id.textCount));
		assertEquals("参加白领活动必须填写收货地址，是否立即去完善？", answer(R.id.button_dialog_p));
		open(again, FreeGetLocationActivity.class);
	}

	// ---------------- 3. 收货地址 ----------------

	private static FreeGetLocationActivity addressScreen(Activity main) {
		// Waits for the progress dialog to close, so any saved address is in the form before
		// callers read it.
		FreeGetLocationActivity a = menu(main, R.id.btnFreeGetSetLocation, FreeGetLocationActivity.class).get();
		waitUntil(() -> !DialogUtils.progressDialog.isShowing());
		return a;
	}

	@Test
	public void addressIsCheckedSavedAndShownNextTime() {
		loggedIn(MOBILE, PWD);
		MainActivity main = freeGetTab().get();
		FreeGetLocationActivity a = addressScreen(main);
		// The checks run in this order: receiver name, then province, then postcode; phone
		// 13900000001 passes before a province is picked.
		assertEquals("", text(a, R.id.editUsername));
		click(a, R.id.btnConfirm);
		assertEquals("请填写收货人姓名", toast());
		type(a, R.id.editUsername, "李四");
		type(a, R.id.editPhone, "13900000001");
		click(a, R.id.btnConfirm);
		assertEquals("请先选择省份!", toast());
		click(a, R.id.btnSelectProvince);
		// Province, city and county are picked one after another from the lists the buttons open.
		pick("浙江省");
		pick("杭州市");
		pick("西湖区");
		type(a, R.id.editAddress, "文三路1号");
		// A 4-digit postcode is refused and the 6-digit 310012 accepted, after which the page
		// finishes on its own.
		type(a, R.id.editPostcode, "3100");
		click(a, R.id.btnConfirm);
		assertEquals("请填写正确的邮政编码", toast());
		type(a, R.id.editPostcode, "310012");
		click(a, R.id.btnConfirm);
		waitUntil(a::isFinishing);

		// 下次打开显示保存的地址；服务器不收的电话不保存
		FreeGetLocationActivity b = addressScreen(main);
		View v = b.getWindow().getDecorView();
		assertEquals("李四", text(v, R.id.editUsername));
		assertEquals("浙江省", text(v, R.id.btnSelectProvince));
		assertEquals("杭州市", text(v, R.id.btnSelectCity));
		assertEquals("西湖区", text(v, R.id.btnSelectCounty));
		assertEquals("文三路1号", text(v, R.id.editAddress));
		assertEquals("310012", text(v, R.id.editPostcode));
		// The page refuses 电话 and stays open; reopening then shows the earlier phone 13900000001.
		type(b, R.id.editPhone, "电话");
		click(b, R.id.btnConfirm);
		toast("请填写正确的收货人电话");
		assertFalse(b.isFinishing());
		assertEquals("13900000001", text(addressScreen(main), R.id.editPhone));
	}

	// ---------------- 4. 白领记录 ----------------

	@Test
	public void recordsListWhatWasAppliedAndOpenTheDetail() {
		readyForActivity1();
		MainActivity main = freeGetTab().get();
		FreeGetRecordActivity rec = menu(main, R.id.btnFreeGetRecord, FreeGetRecordActivity.class).get();
		AutoListView l = list(rec);
		// Nothing has been applied for yet, so the empty-state view shows and the adapter holds
		// only its 2 extra rows.
		waitUntil(() -> rec.findViewById(R.id.relativeLayout_no_data).getVisibility() == View.VISIBLE);
		assertEquals(2, l.getAdapter().getCount());
		// One application through the network layer plus a pull adds exactly one record row.
		assertEquals(0, Network_FreeGet.getInstance().applyActivity(1).retCode);
		pull(l);
		waitUntil(() -> l.getAdapter().getCount() == 3);
		assertEquals(View.GONE, rec.findViewById(R.id.relativeLayout_no_data).getVisibility());
		View r = row(l, 1);
		assertEquals(TITLE1, text(r, R.id.textTitle));
		assertEquals("待处理", text(r, R.id.textStatus));
		assertEquals("收件人：张三", text(r, R.id.textGetPeople));
		assertEquals("联系电话：13900000000", text(r, R.id.textGetPhone));
		assertEquals("收货地址：北京市 海淀区 中关村大街1号(100080)", text(r, R.id.textAddress));
		// A record opens the detail page already in its applied state.
		clickRow(l, 1);
		FreeGetDetailActivity d = detail(open(rec, FreeGetDetailActivity.class));
		assertEquals(TITLE1, text(d, R.id.textCommodityTitle));
		assertEquals(View.VISIBLE, d.findViewById(R.id.layoutAlreadyApply).getVisibility());

		// 还有下一页时：断网加载更多只提示，恢复后加载的是第 2 页；它失败时已列出的记录仍在
		JsonObject first = BackendServer.GSON.toJsonTree(Network_FreeGet.getInstance().getActivityRecList(10, 1)).getAsJsonObject();
		// listCount 11 is more than this first answer holds, so the list offers to load more.
		first.addProperty("listCount", 11);
		List<Integer> pages = new CopyOnWriteArrayList<>();
		server.addSwitch("getActivityRecList", q -> {
			// Every requested pageIndex is recorded; any page after the first fails with an
			// ApiException, whose message the page shows as a toast.
			pages.add(q.num("pageIndex"));
			if (q.num("pageIndex") > 1) {
				throw new ApiException("服务器繁忙，请稍候重试");
			}
			return first;
		});
		// The pull asks for page 1 only, the offline click asks for nothing and the online click
		// asks for page 2. So pages ends as [1, 2], and the failure leaves the 3 rows and the
		// hidden empty view as they were.
		pull(l);
		waitUntil(() -> pages.size() == 1 && !DialogUtils.progressDialog.isShowing());
		NetworkInfo online = network(null);
		l.findViewById(com.ralrovel.utils.R.id.more).performClick();
		toast("您的网络出错了，请检查网络连接");
		network(online);
		l.findViewById(com.ralrovel.utils.R.id.more).performClick();
		toast("服务器繁忙，请稍候重试");
		assertEquals(Arrays.asList(1, 2), pages);
		assertEquals(3, l.getAdapter().getCount());
		assertEquals(View.GONE, rec.findViewById(R.id.relativeLayout_no_data).getVisibility());
	}

	// ---------------- 规则：条件、时间、分享、每人一次、可领城市、库存 ----------------

	@Test
	public void detailButtonFollowsConditionsAndStartTime() {
		loggedIn(MOBILE, PWD);
		address(110000, 110100, 110108);
		MainActivity main = freeGetTab().get();
		clickRow(list(main), 1);
		Button confirm = (Button) detail(open(main, FreeGetDetailActivity.class)).findViewById(R.id.btnConfirm);
		// Address set but no job published, so activity 1 reports its conditions as unmet.
		assertEquals("不符合条件，暂时不能白领", confirm.getText().toString());
		assertFalse(confirm.isEnabled());
		clickRow(list(main), 3);
		FreeGetDetailActivity d = detail(open(main, FreeGetDetailActivity.class));
		confirm = (Button) d.findViewById(R.id.btnConfirm);
		// Activity 3 has not started, so the button shows when it starts and stays disabled; it
		// lists 2 conditions, the second being 完成实名认证.
		assertTrue(confirm.getText().toString().endsWith(" 开始白领"));
		assertFalse(confirm.isEnabled());
		ListView conditions = (ListView) d.findViewById(R.id.listViewFinishCondition);
		assertEquals(2, conditions.getAdapter().getCount());
		assertEquals("完成实名认证 ", rowText(conditions, 1, R.id.textMessage));

		// 服务器没给出完成情况的条件不列出
		DTO_Ret info = Network_FreeGet.getInstance().getActivityInfo(3);
		// 上传头像| has nothing after the bar, and the list still holds 2 rows when the detail reopens
		// with this answer.
		info.activityInfo.conditionList.add("上传头像|");
		JsonObject json = BackendServer.GSON.toJsonTree(info).getAsJsonObject();
		server.addSwitch("getActivityInfo", q -> json);
		clickRow(list(main), 3);
		conditions = (ListView) detail(open(main, FreeGetDetailActivity.class)).findViewById(R.id.listViewFinishCondition);
		assertEquals(2, conditions.getAdapter().getCount());
	}

	@Test
	public void applyIsRefusedWithoutConditionOrShareTwiceOrOutsideTheCities() {
		Network_FreeGet n = Network_FreeGet.getInstance();
		loggedIn(MOBILE, PWD);
		address(110000, 110100, 110108);
		// The server's refusals follow the requirements as they are met one by one: missing job,
		// then missing share, then a second application once one has succeeded; activity 3 is
		// refused because it has not started.
		assertEquals("不符合条件，暂时不能白领：请先发布求职意向", n.applyActivity(1).retMsg);
		publishJob(MOBILE);
		assertEquals("分享给小伙伴，才可以白领", n.applyActivity(1).retMsg);
		assertTrue(n.applyActivity(3).retMsg.startsWith("活动尚未开始，"));
		n.saveShareRec(1, 1);
		assertEquals(0, n.applyActivity(1).retCode);
		assertEquals("您已申请过该活动，每人只能白领一次", n.applyActivity(1).retMsg);
		publishRecruit(MOBILE);
		// After a recruit and a share for activity 2, the newly set address is refused as outside
		// its cities.
		address(330000, 330100, 330106);
		n.saveShareRec(2, 1);
		assertEquals("您的收货地址不在本活动的可领城市内", n.applyActivity(2).retMsg);
	}

	@Test
	public void activityIsOverWhenStockRunsOut() {
		// Three other users, 13800008101 to 13800008103, each meet activity 2's requirements and
		// take one item, using up its stock of 3.
		for (int i = 1; i <= 3; i++) {
			String m = "1380000810" + i;
			loggedIn(m, PWD);
			publishRecruit(m);
			address(110000, 110100, 110108);
			Network_FreeGet.getInstance().saveShareRec(2, 1);
			assertEquals(0, Network_FreeGet.getInstance().applyActivity(2).retCode);
		}
		// A fourth qualified user is refused, and both the list and the detail show the activity
		// as finished with 0 left.
		loggedIn(MOBILE, PWD);
		publishRecruit(MOBILE);
		address(110000, 110100, 110108);
		Network_FreeGet.getInstance().saveShareRec(2, 1);
		assertEquals("已领完，活动已结束", Network_FreeGet.getInstance().applyActivity(2).retMsg);
		MainActivity main = freeGetTab().get();
		assertEquals("共3件，已领完", rowText(list(main), 2, R.id.textStatus));
		assertEquals("已领完", rowText(list(main), 2, R.id.btnStatus));
		clickRow(list(main), 2);
		FreeGetDetailActivity d = detail(open(main, FreeGetDetailActivity.class));
		assertEquals("已领完，活动已结束", ((Button) d.findViewById(R.id.btnConfirm)).getText().toString());
		assertEquals("共 3 件，剩余 0 件", text(d, R.id.textCount));
	}
}
