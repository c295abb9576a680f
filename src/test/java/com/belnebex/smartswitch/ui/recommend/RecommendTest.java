/*
 * Drives the recommend-for-reward screens under Robolectric against the test backend: red packets,
 * recommending from the phone's contacts, manual recommendation, the list of recommended friends,
 * phone top-up and sharing. Most tests log in as ME, seed backend state directly through
 * Network_RecommendFriend or replace one endpoint with server.addSocial, then work the screens and
 * check both the displayed text and what the backend reports afterwards. The static Contacts
 * provider serves the phone contacts once contacts() registers it. visibleRow and clickVisibleRow
 * scroll a list and let the main looper settle before touching a row, because a ListView has child
 * views only for on-screen positions.
 */
package com.belnebex.smartswitch.ui.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.belnebex.backend.ApiException;
import com.belnebex.backend.BackendServer;
import com.belnebex.smartswitch.AppTestBase;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.database.OperateContactsDatabase;
import com.belnebex.smartswitch.dto.DTO_RetRecRedPackageList;
import com.belnebex.smartswitch.entity.Entity_RecRedPackage;
import com.belnebex.smartswitch.entity.Entity_RecommendFriend;
import com.belnebex.smartswitch.network.Network_Account;
import com.belnebex.smartswitch.network.Network_RecommendFriend;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.google.gson.JsonObject;
import com.ralrovel.utils.view.AutoListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;

/**
 * 推荐有奖：红包、从通讯录推荐、手动推荐、我推荐的好友、话费充值、分享
 */
public class RecommendTest extends AppTestBase {

	/**
	 * Every test logs in with ME and PWD; ME is also the number that must be refused with
	 * "不能推荐自己".
	 */
	private static final String ME = "13800000001", PWD = "123456";
	/**
	 * Singleton used to seed and read backend state directly, bypassing the screens, as whoever is
	 * currently logged in.
	 */
	private final Network_RecommendFriend net = Network_RecommendFriend.getInstance();

	/** 手机通讯录(ContactsUtils 查询的列)：姓名、号码、排序键 */
	public static class Contacts extends ContentProvider {
		/**
		 * Names and numbers come in mixed formats (spaces, a +86 prefix with dashes, a landline).
		 * The screen lists 9 of the 10 rows, so the landline row is the one left out. The array is
		 * mutable and static, so a test that swaps a row must restore it.
		 */
		static final String[][] ROWS = { { "王五", "139 0000 0005", "WANG 王 WU 五" },
				{ "张三", "+86 139-0000-0003", "ZHANG 张 SAN 三" }, { "李四", "13900000004", "LI 李 SI 四" },
				{ "赵六", "13900000006", "ZHAO 赵 LIU 六" }, { "陈七", "13900000007", "CHEN 陈 QI 七" },
				{ "周八", "13900000008", "ZHOU 周 BA 八" }, { "孙九", "13900000009", "SUN 孙 JIU 九" },
				{ "吴十", "13900000010", "WU 吴 SHI 十" }, { "钱一", "13900000011", "QIAN 钱 YI 一" },
				{ "单位座机", "010-62345678", "DAN 单 WEI 位" } };

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Ignores the uri, projection, selection and sort order and returns all of ROWS in
			// array order, so any sorting seen on screen is done by the app. A new cursor is built
			// per call, so a row swapped into ROWS shows up on the next query.
			MatrixCursor cursor = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY });
			for (String[] row : ROWS) {
				cursor.addRow(row);
			}
			return cursor;
		}

		/**
		 * The write methods are no-ops returning null or 0, so the provider is effectively
		 * read-only.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	// ---------------- 小方法 ----------------

	/** 列表中第 position 项在屏幕上的视图(先滚动到该项并让列表完成布局) */
	private static View visibleRow(ListView list, int position) {
		// setSelection only requests a scroll; idling the main looper for 100 ms lets the list lay
		// out. The row's view is then found at child index position minus first visible position;
		// getChildAt yields null if the row is still off screen.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void clickVisibleRow(ListView list, int position) {
		// Passes the row's view and adapter id, so the item-click listener receives the same
		// arguments a tap would give it.
		list.performItemClick(visibleRow(list, position), position, list.getItemIdAtPosition(position));
	}

	@Before
	public void noDialogs() {
		// These fields are static and outlive a single test, so they are cleared before each test.
		DialogUtils.messageDialog = null;
		DialogUtils.itemDialog = null;
	}

	/** 打开推荐有奖页面(已登录)，等红包列表加载完 */
	private RecommendActivity home() {
		RecommendActivity home = launch(RecommendActivity.class);
		// The total text appears only after the red-packet list has been loaded, so this is the
		// signal that the page is ready.
		waitUntil(() -> text(home, R.id.textView_predict_money).startsWith("红包合计"));
		return home;
	}

	/** 从推荐有奖页面进入通讯录页面(通讯录由测试的 provider 提供)，等推荐人数显示 */
	private ActivityController<RecContactsListActivity> contacts(RecommendActivity home) {
		// Must be registered before the click, because the contacts screen queries contacts as it
		// opens; queries under ContactsContract.AUTHORITY then reach the Contacts class.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		click(home, R.id.btnRecommendFriend);
		ActivityController<RecContactsListActivity> c = open(home, RecContactsListActivity.class);
		// The button shows the recommended count as "(n人)" only once the recommendation list has
		// loaded.
		waitUntil(() -> text(c.get(), R.id.btnAlreadyRecommend).contains("人)"));
		return c;
	}

	private List<Entity_RecommendFriend> recommended() {
		// A page size of 100 on page 1 fetches every recommendation these tests create.
		return net.recommendlist(100, 1).list;
	}

	/** 推荐 n 位好友(139000001xx)，可拆开其中前 open 个红包 */
	private void recommend(int n, int open) {
		for (int i = 0; i < n; i++) {
			// Friend i gets name 好友i and number 139000001 followed by 10+i, e.g. i=0 gives
			// 13900000110 and i=10 gives 13900000120; each call must report status 0.
			assertEquals(0, net.addrecommend("好友" + i, "139000001" + (10 + i)).status);
		}
		// Opens the first `open` packets in the order the server lists them; `open` must not
		// exceed n.
		List<Entity_RecRedPackage> list = net.recommentvoucherslist(100, 1).list;
		for (int i = 0; i < open; i++) {
			assertEquals("OK", net.openrecommentvoucher(list.get(i).id).ret);
		}
	}

	// ---------------- 红包 ----------------

	@Test
	public void redPacketsAreListedOpenedTotalledRefreshedAndLoaded() {
		loggedIn(ME, PWD);
		// Eleven recommendations make eleven packets, one more than fits on the first page of ten.
		recommend(11, 0);
		RecommendActivity home = home();
		AutoListView list = home.findViewById(R.id.listView_redpackage);
		waitUntil(() -> list.getCount() == 12);// 第一页10个，另有头部和尾部
		assertEquals("红包合计：￥0.0元", text(home, R.id.textView_predict_money));
		// Row 0 is the header, so row 1 is the newest packet, from friend 10.
		assertEquals("推荐好友好友10的话费红包", text(visibleRow(list, 1), R.id.textViewNameAndState));

		// 拆第一个红包：提示金额，合计随之增加
		Entity_RecRedPackage first = (Entity_RecRedPackage) list.getItemAtPosition(1);
		clickVisibleRow(list, 1);
		assertTrue(message().contains("拆中了一个" + first.vouchers + "元的话费红包"));
		waitUntil(() -> text(home, R.id.textView_predict_money).equals("红包合计：￥" + first.vouchers + "元"));
		DTO_RetRecRedPackageList ret = net.recommentvoucherslist(100, 1);
		// diffmoney is the sum of opened packets, here just the one opened above.
		assertEquals(first.vouchers, ret.diffmoney, 0.001);
		assertEquals(1, ret.list.get(0).isopen);
		assertEquals(View.INVISIBLE, visibleRow(list, 1).findViewById(R.id.btnOpenRedPackage).getVisibility());

		// 加载更多：第二页
		visibleRow(list, 10);
		list.findViewById(R.id.more).performClick();
		waitUntil(() -> list.getCount() == 13);
		// 11 packets plus header and footer give 13 rows; row 11 is the oldest packet, from friend
		// 0.
		assertEquals("13900000110", ((Entity_RecRedPackage) list.getItemAtPosition(11)).mobile);

		// 拆第二页的红包：列表从第一页重新加载
		clickVisibleRow(list, 11);
		waitUntil(() -> list.getCount() == 12);
		// After the reload, row 1 holds friend 10's packet (13900000120) again.
		assertEquals("13900000120", ((Entity_RecRedPackage) list.getItemAtPosition(1)).mobile);

		// 下拉刷新：回到第一页，新推荐得的红包在最前
		net.addrecommend("新朋友", "13900000200");
		// The pull gesture starts a refresh only from the top, so the list is scrolled back one
		// step at a time.
		while (list.getFirstVisiblePosition() > 0) {// 滑回顶部再下拉
			list.scrollListBy(-200);
			shadowOf(Looper.getMainLooper()).idle();
		}
		long t = SystemClock.uptimeMillis();
		// All events share one timestamp; the moves drag the finger from y=10 to y=400, a
		// 390-pixel pull.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 30, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
		waitUntil(() -> list.getCount() == 12 && "新朋友".equals(((Entity_RecRedPackage) list.getItemAtPosition(1)).name));
	}

	@Test
	public void expiredPacketsShowExpiredAndTheOthersStayOpenable() {
		loggedIn(ME, PWD);
		recommend(10, 0);
		// 前五个红包已过期
		DTO_RetRecRedPackageList page = net.recommentvoucherslist(10, 1);
		// Marks packets 0 to 4 as expired, which appear at list rows 1 to 5 because of the header.
		for (int i = 0; i < 5; i++) {
			page.list.get(i).isexpired = 1;
		}
		JsonObject json = BackendServer.GSON.toJsonTree(page).getAsJsonObject();
		// The serialized page has no "ret", so one is added to make the response count as
		// successful.
		json.addProperty("ret", "OK::成功");
		// From here on every request for the packet list returns this edited first page.
		server.addSocial("sys_recommentvoucherslist", q -> json);
		RecommendActivity home = home();
		AutoListView list = home.findViewById(R.id.listView_redpackage);
		waitUntil(() -> list.getCount() == 12);
		assertEquals("已过期", text(visibleRow(list, 1), R.id.btnOpenRedPackage));
		// 往下滑：滑出的过期红包的行视图被重用于下面未过期的红包
		while (list.getLastVisiblePosition() < 10) {
			list.scrollListBy(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(list.getFirstVisiblePosition() > 1);
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = list.getFirstVisiblePosition() + i;
			// Rows 6 to 10 hold packets 5 to 9, none of them expired, so their button must read
			// "拆红包" even when the view was reused.
			if (position >= 6 && position <= 10) {
				assertEquals("拆红包", text(list.getChildAt(i), R.id.btnOpenRedPackage));
			}
		}
	}

	// ---------------- 从通讯录推荐 ----------------

	@Test
	public void contactsAreIndexedRecommendedAndWithdrawn() {
		loggedIn(ME, PWD);
		ActivityController<RecContactsListActivity> c = contacts(home());
		RecContactsListActivity a = c.get();
		ListView list = a.findViewById(R.id.listView_recommend_contacts);
		assertEquals("我推荐的好友(0人)", text(a, R.id.btnAlreadyRecommend));
		// 只留手机号码，号码规范化后按排序键排列，并存入本地通讯录
		assertEquals(9, list.getCount());
		assertEquals("陈七", text(visibleRow(list, 0), R.id.textView_contacts_name));
		assertEquals("13900000003", text(visibleRow(list, 6), R.id.textView_contacts_phone));
		assertEquals(9, new OperateContactsDatabase().getMobileContactsList(a).size());

		// 字母索引：按 W 定位到第一个 W 开头的联系人(王五)
		View bar = a.findViewById(R.id.sideBar);
		// Targets the middle of slot 23 of 27 equal slots down the sidebar, the slot for W. With a
		// height of 270 px this gives y = 23.5 × 270 / 27 = 235.
		float y = (23 + 0.5f) * bar.getHeight() / 27;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// 王五 sits at index 4 in the sorted order above, and is the first contact under W.
		assertEquals(4, list.getFirstVisiblePosition());
		assertEquals("王五", text(list.getChildAt(0), R.id.textView_contacts_name));

		// 推荐张三
		int zhang = 6;
		clickVisibleRow(list, zhang);
		toast("推荐成功");
		assertEquals("我推荐的好友(1人)", text(a, R.id.btnAlreadyRecommend));
		assertEquals("已推荐", text(visibleRow(list, zhang), R.id.btnRecommend));
		assertEquals("张三", recommended().get(0).name);
		// Recommending one contact creates exactly one red packet.
		assertEquals(1, net.recommentvoucherslist(10, 1).resultcount);

		// 撤回推荐
		clickVisibleRow(list, zhang);
		assertTrue(answer(R.id.button_dialog_p).contains("确认删除"));
		toast("删除成功");
		assertEquals("推荐", text(visibleRow(list, zhang), R.id.btnRecommend));
		assertEquals("我推荐的好友(0人)", text(a, R.id.btnAlreadyRecommend));
		assertTrue(recommended().isEmpty());
		// Withdrawing the recommendation also removes its red packet.
		assertEquals(0, net.recommentvoucherslist(10, 1).resultcount);

		// 再进来：通讯录从本地数据库加载，推荐列表取不到时仍列出联系人
		server.addSocial("sys_recommendlist", q -> {
			throw new ApiException("服务器繁忙，请稍候重试");
		});
		RecommendActivity home = home();
		click(home, R.id.btnRecommendFriend);
		RecContactsListActivity again = next(home, RecContactsListActivity.class);
		toast("服务器繁忙，请稍候重试");
		ListView list2 = again.findViewById(R.id.listView_recommend_contacts);
		assertEquals(9, list2.getCount());
		assertEquals("陈七", text(visibleRow(list2, 0), R.id.textView_contacts_name));
	}

	@Test
	public void contactNamedOnlyWithBlanksIsIndexedByItsNumber() {
		String[] landline = Contacts.ROWS[9];
		// Replaces the landline with a mobile number whose name is only a blank and whose sort key
		// is empty. The finally block restores the row, because ROWS is shared with the other
		// tests.
		Contacts.ROWS[9] = new String[] { " ", "13900000012", "" };
		try {
			loggedIn(ME, PWD);
			ListView list = contacts(home()).get().findViewById(R.id.listView_recommend_contacts);
			// The new row is a mobile number, so all ten rows are listed, and with an empty sort
			// key it comes first.
			assertEquals(10, list.getCount());
			assertEquals("13900000012", text(visibleRow(list, 0), R.id.textView_contacts_phone));
		} finally {
			Contacts.ROWS[9] = landline;
		}
	}

	// ---------------- 手动推荐 ----------------

	@Test
	public void manualRecommendationChecksNameAndNumberThenJoinsTheList() {
		loggedIn(ME, PWD);
		ActivityController<RecContactsListActivity> c = contacts(home());
		click(c.get(), R.id.btnAddRecommend);
		// Pausing lets the later c.resume() run the contacts screen's resume path.
		c.pause();
		RecManualAddFriendActivity m = next(c.get(), RecManualAddFriendActivity.class);
		View button = m.findViewById(R.id.button_recommend);
		button.performClick();
		assertEquals("请输入推荐人姓名", toast());
		type(m, R.id.editText_recommend_name, "老同学");
		button.performClick();
		assertEquals("请输入推荐人手机号码", toast());
		// Ten digits starting with 2, so the number check fails and nothing is recommended.
		type(m, R.id.editText_recommend_telephone, "2390000012");
		button.performClick();
		assertEquals("请输入正确的手机号码", toast());
		assertTrue(recommended().isEmpty());

		type(m, R.id.editText_recommend_telephone, " 13900000012 ");
		button.performClick();
		waitUntil(m::isFinishing);
		assertEquals("推荐成功", toast());
		assertEquals("13900000012", recommended().get(0).mobile);
		c.resume();// 回到通讯录页面，刷新推荐列表
		waitUntil(() -> text(c.get(), R.id.btnAlreadyRecommend).equals("我推荐的好友(1人)"));
		ListView list = c.get().findViewById(R.id.listView_recommend_contacts);
		assertEquals(10, list.getCount());
		// The manual entry shows first, ahead of 陈七, making ten rows in all.
		assertEquals("老同学", text(visibleRow(list, 0), R.id.textView_contacts_name));
	}

	@Test
	public void recommendingAnAlreadyRecommendedRegisteredOrOwnNumberIsRefused() {
		// A second user recommends 13900000013 first, so that number is already recommended by
		// someone else.
		register("13800000002", PWD);
		Network_Account.getInstance().login(RuntimeEnvironment.getApplication(), "13800000002", PWD);
		assertEquals(0, net.addrecommend("别人的朋友", "13900000013").status);
		loggedIn(ME, PWD);
		ActivityController<RecContactsListActivity> c = contacts(home());
		// Recommended by ME beforehand, so the first case is a duplicate.
		net.addrecommend("老同学", "13900000012");
		click(c.get(), R.id.btnAddRecommend);
		RecManualAddFriendActivity m = next(c.get(), RecManualAddFriendActivity.class);
		type(m, R.id.editText_recommend_name, "某人");
		// Each pair is an entered number and the dialog text expected for it.
		String[][] cases = { { "13900000012", "您已经推荐过该好友" }, { "13800000002", "该好友已是注册用户" },
				{ "13900000013", "该好友已被其他人推荐" }, { ME, "不能推荐自己" } };
		for (String[] k : cases) {
			type(m, R.id.editText_recommend_telephone, k[0]);
			click(m, R.id.button_recommend);
			assertEquals(k[1], answer(R.id.button_dialog_p));
		}
		assertFalse(m.isFinishing());
		assertEquals(1, recommended().size());
		assertEquals(1, net.recommentvoucherslist(10, 1).resultcount);
	}

	// ---------------- 我推荐的好友 ----------------

	@Test
	public void recommendedFriendsAreListedAndThePickedOnesDeleted() {
		loggedIn(ME, PWD);
		recommend(13, 0);
		ActivityController<RecContactsListActivity> c = contacts(home());
		assertEquals("我推荐的好友(13人)", text(c.get(), R.id.btnAlreadyRecommend));
		click(c.get(), R.id.btnAlreadyRecommend);
		RecAlreadyRecommendActivity a = next(c.get(), RecAlreadyRecommendActivity.class);
		AutoListView list = a.findViewById(R.id.listView_contacts);
		// A first page of 10 plus header and footer; row 1 is the newest friend, 好友12.
		waitUntil(() -> list.getCount() == 12);
		assertEquals("好友12", text(visibleRow(list, 1), R.id.textView_contacts_name));
		// 断网时加载更多只提示
		NetworkInfo online = network(null);
		visibleRow(list, 10);
		list.findViewById(R.id.more).performClick();
		toast("您的网络出错了，请检查网络连接");
		network(online);
		// 加载更多：第二页
		visibleRow(list, 10);
		list.findViewById(R.id.more).performClick();
		// All 13 friends plus header and footer.
		waitUntil(() -> list.getCount() == 15);

		// 长按进入删除模式，勾选两位后删除
		list.getOnItemLongClickListener().onItemLongClick(list, visibleRow(list, 1), 1, 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rela_title_delete).getVisibility());
		visibleRow(list, 1).findViewById(R.id.checkbox).performClick();
		// Rows 1 and 3 are 好友12 and 好友10, the two names checked as gone at the end.
		visibleRow(list, 3).findViewById(R.id.checkbox).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已选择2人", text(a, R.id.textView_title_detele));
		click(a, R.id.buttonDelete);
		assertEquals("确定要删除选中的2位好友吗？", answer(R.id.button_dialog_p));
		// 删除后从第一页重新加载
		waitUntil(() -> list.getCount() == 12 && a.findViewById(R.id.rela_title_delete).getVisibility() == View.GONE);
		// Eleven remain; the reloaded first page starts with 好友11.
		assertEquals("好友11", text(visibleRow(list, 1), R.id.textView_contacts_name));
		List<String> left = new ArrayList<>();
		for (Entity_RecommendFriend f : recommended()) {
			left.add(f.name);
		}
		assertEquals(11, left.size());
		assertFalse(left.contains("好友12") || left.contains("好友10"));
	}

	// ---------------- 话费充值 ----------------

	/** 从推荐有奖页面打开充值页面 */
	private RecTopUpTelChargeActivity topUp(RecommendActivity home) {
		click(home, R.id.button_top_up);
		return next(home, RecTopUpTelChargeActivity.class);
	}

	private void chooseMoney(RecTopUpTelChargeActivity a, int position) {
		click(a, R.id.textView_payment_money);
		// The amount picker is the dialog held in DialogUtils.itemDialog, so it must have been
		// opened by the click just above.
		ListView items = DialogUtils.itemDialog.findViewById(R.id.listView_dialog_content);
		clickVisibleRow(items, position);
	}

	@Test
	public void topUpChecksNumberAndAmountSpendsOpenedPacketsAndIsRecorded() {
		loggedIn(ME, PWD);
		// Ten opened packets of at least 1 yuan each cover the 10-yuan top-up chosen below.
		recommend(10, 10);// 每个红包至少1元
		double opened = net.recommentvoucherslist(10, 1).diffmoney;
		RecommendActivity home = home();
		RecTopUpTelChargeActivity a = topUp(home);
		assertEquals("￥" + opened + "元", text(a, R.id.textView_redPackage));
		View button = a.findViewById(R.id.button_topup);
		button.performClick();
		assertEquals("请输入要充值的手机号码", toast());
		// The invalid number is entered before an amount is chosen, so the checks are seen in
		// order: number missing, amount missing, number malformed.
		type(a, R.id.editText_top_up_telephone, "23800000001");
		button.performClick();
		assertEquals("请选择要充值的金额", toast());
		chooseMoney(a, 0);
		assertEquals("10元", text(a, R.id.textView_payment_money));
		button.performClick();
		assertEquals("请输入正确的手机号码", toast());

		type(a, R.id.editText_top_up_telephone, "13900000099");
		button.performClick();
		waitUntil(a::isFinishing);
		assertTrue(toast().startsWith("申请成功"));
		// The opened balance drops by exactly the 10 yuan applied for.
		assertEquals(opened - 10, net.recommentvoucherslist(10, 1).diffmoney, 0.001);

		// 充值记录
		RecTopUpTelChargeActivity again = topUp(home);
		click(again, R.id.button_topup_history);
		RecTopUpRecordActivity r = next(again, RecTopUpRecordActivity.class);
		ListView records = r.findViewById(R.id.listView_record_data);
		waitUntil(() -> records.getCount() == 1);
		View row = visibleRow(records, 0);
		assertEquals("13900000099", text(row, R.id.textView_mobile));
		assertEquals("10元", text(row, R.id.textView_money));
		assertEquals("处理中", text(row, R.id.textView_state));
	}

	@Test
	public void topUpAboveTheOpenedAmountIsRefused() {
		loggedIn(ME, PWD);
		recommend(2, 1);// 已拆一个(至多10元)，另一个未拆的不算
		RecTopUpTelChargeActivity a = topUp(home());
		type(a, R.id.editText_top_up_telephone, "13900000099");
		// Position 1 is the 30-yuan amount, as the "不足30元" refusal below shows.
		chooseMoney(a, 1);
		click(a, R.id.button_topup);
		assertTrue(answer(R.id.button_dialog_p).contains("不足30元"));
		assertFalse(a.isFinishing());
		// The refusal happens before any recharge is recorded.
		assertTrue(net.recommendrechargelist(10, 1).list.isEmpty());

		// 服务器拒绝而没有说明：仍提示，留在本页
		server.addSocial("sys_addrecommendrecharge", q -> {
			JsonObject ret = new JsonObject();
			// "Error::" carries nothing after the separator, so the message shown is empty.
			ret.addProperty("ret", "Error::");
			return ret;
		});
		click(a, R.id.button_topup);
		assertEquals("", message());
		assertFalse(a.isFinishing());
	}

	// ---------------- 分享 ----------------

	@Test
	public void shareSendsTheTextStoredAtLogIn() {
		loggedIn(ME, PWD);
		RecommendActivity home = home();
		click(home, R.id.btnShare2);
		Platform.ShareParams p = Platform.getLastShareParams();
		String stored = BaseApplication.sharedPreferance.getShareString();
		assertTrue(stored.startsWith("我在用求职招聘开关"));
		assertEquals(stored, p.getText());
		assertEquals("亲测，有话费，速来！注册分享赢话费，100%有哦~", p.getTitle());
		assertEquals("http" + stored.split("http")[1], p.getUrl());
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// A successful share is reported as a notification whose text is "分享成功".
		assertEquals("分享成功", shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence("android.text").toString());
	}
}
