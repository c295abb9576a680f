/*
 * Shows the phone's contacts as a sorted list with a letter side bar, and lets the user recommend
 * any unregistered contact or withdraw a recommendation. Loading runs as a chain of background
 * tasks. Contacts are read from the local database, or, if that is empty, read from the phone and
 * stored first. The server's recommendation list is then merged in, the list is sorted, and the
 * recommend count is shown on the button. The tasks, the adapter and the click handler all share
 * one contacts list field, indexed by row position, and the static needUpdate flag makes onResume
 * fetch the server list again.
 */
package com.belnebex.smartswitch.ui.recommend;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralrovel.utils.utils.ContactsUtils;
import com.ralrovel.utils.utils.HardwareStateCheck;
import com.ralrovel.utils.view.ContactsListSideBar;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.constants.ConstantsState;
import com.belnebex.smartswitch.database.OperateContactsDatabase;
import com.belnebex.smartswitch.dto.DTO_RetRecommendFriendList;
import com.belnebex.smartswitch.dto.DTO_RetSocial;
import com.belnebex.smartswitch.entity.Entity_MobilContactList;
import com.belnebex.smartswitch.entity.Entity_RecommendFriend;
import com.belnebex.smartswitch.network.Network_RecommendFriend;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecContactsListActivity extends BaseActivity {

	private static final String TAG = "推荐赢话费-联系人列表页面";

	private ListView listViewContacts = null;
	private List<Entity_MobilContactList> entity_Mobil_ContactLists = null;
	private ContactsUtils contactsUtils = null;
	private ContactsAdapter contactsAdapter = null;

	private ImageView imageView;
	private ImageView btnAddRecommend;

	private Network_RecommendFriend network_RecommendFriend;

	private OperateContactsDatabase operateContactsDatabase = null;

	private RelativeLayout relativeLayout_no_data;

	/**
	 * Read in onResume: when true, the server recommendation list is fetched again. It is cleared
	 * on pause and when a fetch starts, and set back to true when a fetch gets no reply, so the
	 * next resume retries.
	 */
	public static boolean needUpdate = false;

	private WindowManager mWindowManager;

	private TextView mDialogText;

	private Button btnAlreadyRecommend;

	/**
	 * Number of recommended friends shown on the button. It is set from the server's result count,
	 * then raised or lowered by one after each successful add or delete without fetching again,
	 * e.g. 5 becomes 6 after an add.
	 */
	private int recommendCount = 0;

	/**
	 * The window manager is fetched before initView because initView adds the letter popup to it.
	 * initData and initListener come after because both use the views found in initView.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rec_contacts_list);
		SUB_TAG = "推荐赢话费-联系人列表页面";
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		initView();
		initData();
		initListener();
	};

	@Override
	public void initView() {
		imageView = (ImageView) findViewById(R.id.button_return);
		btnAddRecommend = (ImageView) findViewById(R.id.btnAddRecommend);

		listViewContacts = (ListView) findViewById(R.id.listView_recommend_contacts);
		relativeLayout_no_data = (RelativeLayout) findViewById(R.id.relativeLayout_no_data);
		btnAlreadyRecommend = (Button) findViewById(R.id.btnAlreadyRecommend);
		ContactsListSideBar indexBar = (ContactsListSideBar) findViewById(R.id.sideBar);
		// The side bar gets the list so it can move it; the adapter implements SectionIndexer for
		// the letter-to-row lookup.
		indexBar.setListView(listViewContacts);

		try {
			// 创建字母提示弹出窗口
			mDialogText = (TextView) LayoutInflater.from(this)
					.inflate(R.layout.contacts_side_bar_dialog, null);
			mDialogText.setVisibility(View.INVISIBLE);

			// The popup is a separate window that can't be touched or focused, so taps pass
			// through to the list. If adding it throws, the error is only logged and the side bar
			// gets no text view.
			WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);

			mWindowManager.addView(mDialogText, mLayoutParams);
			indexBar.setTextView(mDialogText);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	@Override
	public void initData() {
		btnAlreadyRecommend.setText("我推荐的好友");
		// 集成网络组件初始化
		network_RecommendFriend = Network_RecommendFriend.getInstance();
		operateContactsDatabase = new OperateContactsDatabase();

		contactsUtils = new ContactsUtils();
		entity_Mobil_ContactLists = new ArrayList<>();
		// Starts the load chain. Setting the adapter right after still works because the task
		// fills the list only in onPostExecute, which runs on the main thread after initData
		// returns.
		new AsyncTaskLoadContacts().execute();

		contactsAdapter = new ContactsAdapter(context);
		listViewContacts.setAdapter(contactsAdapter);
	}

	@Override
	public void initListener() {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnAddRecommend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "recommend_id8");
				startActivity(new Intent(context, RecManualAddFriendActivity.class));
			}
		});
		btnAlreadyRecommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, RecAlreadyRecommendActivity.class));
			}
		});
		listViewContacts
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											final int position, long id) {

						Entity_MobilContactList entity_Mobil_contactList = entity_Mobil_ContactLists
								.get(position);
						// Only unregistered contacts react to taps; registered rows do nothing.
						// Both actions need a network connection. A row already recommended asks
						// for confirmation before the recommendation is deleted, and any other row
						// is recommended at once.
						if (entity_Mobil_contactList.IsRegister == 0) {
							if (HardwareStateCheck.isConectInternet(context)) {
								if (entity_Mobil_contactList.is_recommend) {

									MobclickAgent.onEvent(context, "recommend_id11");
									DialogUtils.showMessageDialog(context, "删除推荐提示",
											"删除对好友的推荐后，即使该好友成功注册，您也无法获得红包。确认删除？", "确定",
											"取消", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// 删除好友
													MobclickAgent.onEvent(context, "recommend_id12");
													// The captured row position is passed on, so the
													// delete applies to the row that was tapped when the
													// dialog opened.
													new AsyncTaskDeleteFriend()
															.execute(position);
													DialogUtils.closeMessageDialog();
												}
											}, null);

								} else {
									// 请求添加推荐用户
									MobclickAgent.onEvent(context, "recommend_id10");
									new AsyncTackRecommend().execute(position);
								}
							} else {
								showShortToast("您的网络出错了，请检查网络连接");
							}
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// needUpdate is false on the first resume, since onCreate's own chain already fetches the
		// list.
		if (needUpdate) {
			// 刷新推荐列表
			new AsyncTaskLoadRecommend().execute();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Because the flag is cleared here, only a true value set while this screen is paused
		// causes a fetch on return.
		needUpdate = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// getParent is non-null only if addView in initView succeeded, so removeView is skipped
		// when the popup never reached the window.
		if (mDialogText != null && mDialogText.getParent() != null) {
			mWindowManager.removeView(mDialogText);
		}
	}

	/**
	 * 删除好友
	 */
	class AsyncTaskDeleteFriend extends AsyncTask<Integer, Void, Void> {
		private DTO_RetSocial dtoRetSocial;
		private int position;
		/**
		 * Server-side id of the recommendation, read from the row. It came either from the server
		 * list or from the id returned by a successful add.
		 */
		private int id;

		@Override
		protected void onPreExecute() {
			DialogUtils.showProgressDialog(context, null, "正在删除好友，请稍候...", true,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog cancels the task, so onPostExecute does not
							// run and the row keeps its state.
							cancel(true);
						}
					});
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			position = params[0];
			id = entity_Mobil_ContactLists.get(position).id;
			dtoRetSocial = network_RecommendFriend.deleterecommend(id);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			DialogUtils.closeProgressDialog();

			// A null reply means no response, and a reply whose ret is not OK carries its own
			// message. Only on OK is the row unmarked, the list redrawn and the count lowered.
			if (dtoRetSocial == null) {
				showShortToast("服务器繁忙，请稍候重试");
			} else if (!dtoRetSocial.ret.equals("OK")) {
				showShortToast(dtoRetSocial.message);
			} else {
				// 成功
				entity_Mobil_ContactLists.get(position).is_recommend = false;
				contactsAdapter.notifyDataSetChanged();
				showShortToast("删除成功");
				btnAlreadyRecommend.setText("我推荐的好友(" + (--recommendCount) + "人)");
				super.onPostExecute(result);
			}
		}
	}

	// 添加推荐
	class AsyncTackRecommend extends AsyncTask<Integer, Void, Void> {
		private DTO_RetSocial entity_Ret;
		private int recommendId;
		private String errorMsg = "";

		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(BaseActivity.context);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... integers) {
			// The integer parameter is the row position, not an id. The server's new id is written
			// into that row on success so a later delete can send it.
			recommendId = integers[0];
			Entity_MobilContactList entity_Mobil_ContactList = entity_Mobil_ContactLists
					.get(recommendId);
			entity_Ret = network_RecommendFriend.addrecommend(
					entity_Mobil_ContactList.name,
					entity_Mobil_ContactList.mobile);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			DialogUtils.closeProgressDialog();
			// errorMsg stays empty only when ret is OK and status is 0. A nonzero status is turned
			// into a constant name by prefixing "id", e.g. status 3 looks up id3, whose type text
			// follows the failure prefix. A status with no such constant makes valueOf throw
			// IllegalArgumentException.
			if (entity_Ret == null) {
				errorMsg = "推荐失败，网络异常，请稍候重试";
			} else if (!entity_Ret.ret.equals("OK")) {
				errorMsg = entity_Ret.message;
			} else if (entity_Ret.status != 0) {
				errorMsg = "推荐失败，"
						+ ConstantsState.AddRecommendResultState.valueOf(
						"id" + entity_Ret.status).type;
			} else {
				errorMsg = "";
			}
			// An empty errorMsg means success: the row is marked recommended, gets the server id
			// and the count goes up by one. Any other value is shown in a dialog and the row is
			// unchanged.
			if (!TextUtils.isEmpty(errorMsg)) {
				DialogUtils.showMessageDialog(RecContactsListActivity.this, "提示", errorMsg,
						"确定", null, null, null);
			} else {
				// 推荐成功
				showShortToast("推荐成功");
				entity_Mobil_ContactLists.get(recommendId).is_recommend = true;
				entity_Mobil_ContactLists.get(recommendId).id = entity_Ret.id;
				contactsAdapter.notifyDataSetChanged();
				btnAlreadyRecommend.setText("我推荐的好友(" + (++recommendCount) + "人)");
			}
			super.onPostExecute(result);
		}
	}

	// 获取推荐列表
	class AsyncTaskLoadRecommend extends
			AsyncTask<Void, Void, Void> {

		private DTO_RetRecommendFriendList ret_And_RecommendFriendList;

		@Override
		protected Void doInBackground(Void... params) {
			// Cleared before the request so that a resume during the fetch does not start a second
			// one.
			needUpdate = false;
			ret_And_RecommendFriendList = network_RecommendFriend.recommendlist(1000, 1);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			DialogUtils.closeProgressDialog();
			// A null reply sets needUpdate again so the next resume retries; a reply that is not
			// OK only shows its message and leaves the flag cleared.
			if (ret_And_RecommendFriendList == null) {
				needUpdate = true;
				showShortToast("服务器繁忙，请稍候重试");
			} else if (!ret_And_RecommendFriendList.ret.equals("OK")) {
				showShortToast(ret_And_RecommendFriendList.message);
			} else {
				// 过滤获取到的数据
				needUpdate = false;
				// 更新推荐人数
				recommendCount = ret_And_RecommendFriendList.resultcount;
				btnAlreadyRecommend.setText("我推荐的好友(" + recommendCount + "人)");
				List<Entity_RecommendFriend> list = ret_And_RecommendFriendList.list;
				// Each server entry replaces any equal entry already in the list and is added with
				// sort key "#", recommended set to true and the server's registration state.
				// Recommended friends missing from the phone book therefore still appear. Whether
				// two entries are equal is decided by the entity's equals.
				for (Entity_RecommendFriend entity_RecommendFriend : list) {

					Entity_MobilContactList entity_Mobil_contactList = new Entity_MobilContactList(
							entity_RecommendFriend.id,
							entity_RecommendFriend.name,
							entity_RecommendFriend.mobile, "#", true,
							entity_RecommendFriend.IsRegister);

					// 把推荐人加入到entity_Mobil_ContactLists中，并且设置推荐状态
					if (entity_Mobil_ContactLists
							.contains(entity_Mobil_contactList)) {
						entity_Mobil_ContactLists
								.remove(entity_Mobil_contactList);
					}
					entity_Mobil_ContactLists.add(entity_Mobil_contactList);
				}

				// Sorting after the merge places server entries by the entity's natural order. The
				// no-data view shows only when neither the contacts nor the server gave any rows.
				if (entity_Mobil_ContactLists.size() > 0) {
					relativeLayout_no_data.setVisibility(View.GONE);
					Collections.sort(entity_Mobil_ContactLists);
					contactsAdapter.notifyDataSetChanged();
				} else {
					relativeLayout_no_data.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	class AsyncTaskUpdateContacts extends
			AsyncTask<Void, Void, Void> {
		private List<Map<String, String>> contactList;
		// 后台整理的通讯录，在主线程换给列表
		private List<Entity_MobilContactList> contacts;

		private boolean isSuccess = false;

		@SuppressWarnings("unchecked")
		@Override
		protected Void doInBackground(Void... params) {
			try {
				contactList = contactsUtils.getPhoneContacts(RecContactsListActivity.this);
				if (contactList != null && !contactList.isEmpty()) {
					Map<String, String> map;
					Entity_MobilContactList entityContact;
					contacts = new ArrayList<>();
					for (Iterator<Map<String, String>> it = contactList.iterator(); it
							.hasNext();) {
						map = it.next();
						// Only 11-character numbers starting with 1 are kept; e.g. a 10-character
						// number or one starting with 0 is skipped. A map with no mobile value
						// throws here and is caught below.
						String mobile = map.get("mobile");
						// 只保留手机号码
						if (mobile.startsWith("1") && mobile.length() == 11) {
							// 去掉重复的记录
							entityContact = new Entity_MobilContactList(
									map.get("name"), map.get("mobile"),
									map.get("sort_key"));
							// Duplicates are dropped using the entity's equals; the skipped record
							// is only printed.
							if (!contacts.contains(entityContact)) {
								contacts.add(entityContact);
							} else {
								System.out.println("entityContact = "
										+ entityContact);
							}
						}
					}
					// 将通讯录插入到数据库中
					OperateContactsDatabase operateContactsDatabase = new OperateContactsDatabase();
					// Storing the list lets the next LoadContacts find rows in the database and
					// skip reading the phone.
					operateContactsDatabase.insertContacts(BaseActivity.context,
							contacts);

					isSuccess = true;
				} else {
					isSuccess = false;
				}
			} catch (Exception e) {
				isSuccess = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (isSuccess) {
				// The list field is swapped to the new list on the main thread, so the adapter
				// reads the new list from then on. The recommendation fetch then merges into it
				// and closes the progress dialog.
				entity_Mobil_ContactLists = contacts;
				contactsAdapter.notifyDataSetChanged();
				// 刷新推荐列表
				new AsyncTaskLoadRecommend().execute();
			} else {
				DialogUtils.closeProgressDialog();
				relativeLayout_no_data.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 从本地数据库加载通讯录
	 */
	class AsyncTaskLoadContacts extends AsyncTask<Void, Void, Void> {
		List<Map<String, String>> list;

		@Override
		protected void onPreExecute() {
			// The dialog opened here stays up through the chain. It is closed by the
			// recommendation fetch or by a failed phone read.
			DialogUtils.showSampleProgressDialog(RecContactsListActivity.this);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			//加载通讯录
			list = operateContactsDatabase
					.getMobileContactsList(BaseActivity.context);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Database rows are appended to the list made in initData. An empty or null result
			// falls back to reading the phone instead of fetching recommendations.
			if (list != null && !list.isEmpty()) {
				for (Map<String, String> map : list) {
					entity_Mobil_ContactLists.add(new Entity_MobilContactList(map
							.get("name"), map.get("mobile"), map.get("sort_key")));
				}
				contactsAdapter.notifyDataSetChanged();

				//刷新推荐列表
				new AsyncTaskLoadRecommend().execute();
			} else {
				//更新通讯录
				new AsyncTaskUpdateContacts().execute();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 通讯录 适配器
	 *
	 */
	class ContactsAdapter extends BaseAdapter implements SectionIndexer {

		LayoutInflater layoutInflater = null;

		public ContactsAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return entity_Mobil_ContactLists.size();
		}

		@Override
		public Object getItem(int position) {
			return entity_Mobil_ContactLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position, matching how the click handler and tasks index
			// the shared list.
			return position;
		}

		/**
		 * A single holder field is shared by all calls. getView assigns it before each use, so it
		 * never carries one row's views into another row.
		 */
		ViewHolder viewHolder = null;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only when it carries a holder tag; otherwise a new row is
			// inflated and tagged.
			if (convertView != null && convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(RecContactsListActivity.this).inflate(R.layout.item_recommend_contacts_list, null);
				viewHolder = new ViewHolder();
				viewHolder.textViewName = (TextView) convertView.findViewById(R.id.textView_contacts_name);
				viewHolder.textViewPhone = (TextView) convertView.findViewById(R.id.textView_contacts_phone);
				viewHolder.textViewCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
				viewHolder.btnRecommend = (Button) convertView.findViewById(R.id.btnRecommend);
				convertView.setTag(viewHolder);
			}

			Entity_MobilContactList entity_Mobil_ContactList = entity_Mobil_ContactLists.get(position);

			if (!TextUtils.isEmpty(entity_Mobil_ContactList.name)) {
				viewHolder.textViewName.setText(entity_Mobil_ContactList.name);
			} else {
				//没名字，则显示电话
				viewHolder.textViewName.setText(entity_Mobil_ContactList.mobile);
			}
			viewHolder.textViewPhone.setText(entity_Mobil_ContactList.mobile);

			// Three button states: a row not recommended shows 推荐; a recommended row with
			// IsRegister 1 shows 已注册; any other recommended row shows 已推荐.
			if (!entity_Mobil_ContactList.is_recommend) {
				viewHolder.btnRecommend.setText("推荐");
				viewHolder.btnRecommend.setBackgroundResource(R.drawable.ic_state_read_watch);
			} else {
				if (entity_Mobil_ContactList.IsRegister == 1) {
					viewHolder.btnRecommend.setText("已注册");
					viewHolder.btnRecommend.setBackgroundResource(R.drawable.ic_state_unread);
				} else {
					viewHolder.btnRecommend.setText("已推荐");
					viewHolder.btnRecommend.setBackgroundResource(R.drawable.ic_state_gray);
				}
			}

			return convertView;
		}

		@Override
		public int getPositionForSection(int section) {
			// Scans rows in order for the first whose sort key starts with the character equal to
			// section, e.g. section 65 ('A') returns the first row whose key starts with A, and -1
			// when none does. Server-only rows have key "#". An empty sort key would throw.
			int i = -1;
			for (int j = 0; j < entity_Mobil_ContactLists.size(); j++) {
				Entity_MobilContactList entityContact = entity_Mobil_ContactLists
						.get(j);
				char firstChar = entityContact.sort_key.charAt(0);
				if (firstChar == section) {
					return j;
				}
			}
			return i;
		}

		/**
		 * This adapter only answers the letter-to-row lookup; the reverse mapping always returns 0
		 * and no section array is offered.
		 */
		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		class ViewHolder {
			TextView textViewCatalog;
			TextView textViewName;
			TextView textViewPhone;
			Button btnRecommend;
		}
	}
}
