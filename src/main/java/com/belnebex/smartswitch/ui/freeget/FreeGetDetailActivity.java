/*
 * Shows the details of one free-get activity, identified by the "activityId" intent extra, and
 * lets the user share it, apply for it and browse its pictures. Each onResume starts
 * AsyncLoadActivityDetail, and its result goes through updateDetails, which fills the texts,
 * builds the two picture flows and the condition list, and picks the state of the confirm button.
 * Applying runs AsyncApplyActivity, which reloads the details on success. Sharing runs
 * AsyncSaveShareRec after a delay. The picture lists, jumpUrl and the share texts are fields that
 * updateDetails rewrites on every reload and that the click handlers read.
 */
package com.belnebex.smartswitch.ui.freeget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.utils.implement.DefaultBitmapLoadCallBack;
import com.ralrovel.utils.utils.AsyncImageLoader;
import com.ralrovel.utils.view.CircleFlowIndicator;
import com.ralrovel.utils.view.MListView;
import com.ralrovel.utils.view.ViewFlow;
import com.ralrovel.utils.view.ViewHolder;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.adapter.ViewFlowAdapter;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.constants.Constants;
import com.belnebex.smartswitch.constants.ConstantsSDPath;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.entity.Entity_FreeGetActivityInfo;
import com.belnebex.smartswitch.entity.Entity_FreeGetImage;
import com.belnebex.smartswitch.network.Network_FreeGet;
import com.belnebex.smartswitch.ui.setting.WebViewActivity;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.belnebex.smartswitch.utils.ServiceDateUtils;
import com.belnebex.smartswitch.utils.ShareSDKUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FreeGetDetailActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "白领详情页面";

	@ViewInject(R.id.buttonReturn)
	private ImageView buttonReturn;
	@ViewInject(R.id.buttonMore)
	private ImageView buttonMore;
	@ViewInject(R.id.layout_free_get_menu)
	private RelativeLayout layout_free_get_menu;

	@ViewInject(R.id.textPrice)
	private TextView textPrice;
	@ViewInject(R.id.textCount)
	private TextView textCount;
	@ViewInject(R.id.textCity)
	private TextView textCity;
	@ViewInject(R.id.textTime)
	private TextView textTime;
	@ViewInject(R.id.btnConfirm)
	private Button btnConfirm;
	@ViewInject(R.id.btnShareFriend)
	private LinearLayout btnShareFriend;
	/** 相册的那个大layout */
	@ViewInject(R.id.layoutAlbum)
	private RelativeLayout layoutAlbum;
	// 获取活动条件信息
	@ViewInject(R.id.layoutActivityConditionInfo)
	private RelativeLayout layoutActivityConditionInfo;
	// 如果已经申请过，这个layout显示
	@ViewInject(R.id.layoutAlreadyApply)
	private RelativeLayout layoutAlreadyApply;
	// 大图显示相册的内容
	@ViewInject(R.id.layoutBigPictureShow)
	private RelativeLayout layoutBigPictureShow;
	@ViewInject(R.id.layoutCommodityProvider)
	private RelativeLayout layoutCommodityProvider;

	@ViewInject(R.id.viewflowUserAvatar)
	private ViewFlow viewflowUserAvatar;
	@ViewInject(R.id.viewflowUserAvatarBig)
	private ViewFlow viewflowUserAvatarBig;

	/**
	 * Thumbnail page views for viewflowUserAvatar; cleared and refilled on every updateDetails,
	 * and checked by PagerOnClickListener before it opens the big view.
	 */
	private List<View> avatarPagerList = new ArrayList<View>();
	/**
	 * Full-size page views for viewflowUserAvatarBig, in the same order as avatarPagerList so a
	 * position in one flow matches the other.
	 */
	private List<View> avatarPagerListBig = new ArrayList<View>();
	/**
	 * Images of the last loaded activity; replaced by the server list in updateDetails, so it can
	 * become null when the response has no images.
	 */
	private List<Entity_FreeGetImage> avatarImageList = new ArrayList<Entity_FreeGetImage>();

	@ViewInject(R.id.textCommodityTitle)
	private TextView textCommodityTitle;
	@ViewInject(R.id.textCommodityDescribe)
	private TextView textCommodityDescribe;
	@ViewInject(R.id.textCommodityProvider)
	private TextView textCommodityProvider;
	@ViewInject(R.id.textCommodityProviderDescribe)
	private TextView textCommodityProviderDescribe;
	@ViewInject(R.id.listViewFinishCondition)
	private MListView listViewFinishCondition;
	@ViewInject(R.id.btnFreeGetActivityExplain)
	private Button btnFreeGetActivityExplain;
	@ViewInject(R.id.btnFreeGetRecord)
	private Button btnFreeGetRecord;
	@ViewInject(R.id.btnFreeGetSetLocation)
	private Button btnFreeGetSetLocation;

	@ViewInject(R.id.imageCommodityProvider)
	private ImageView imageCommodityProvider;

	private LayoutInflater inflater;
	/**
	 * Side length in pixels of the square album area, set in initData.
	 */
	private int image_android_width;
	/**
	 * Width in pixels of the provider banner; its height is derived from it when the banner loads.
	 */
	private int provider_android_width;

	/**
	 * Provider link from the last loaded details; an empty or null value makes the provider image
	 * click show a toast instead of opening a browser.
	 */
	private String jumpUrl;
	// 活动ID
	private int activityId;
	/**
	 * Empty until the first successful load, so a share before then passes empty title and
	 * content.
	 */
	private String shareString = "";
	private String shareTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_free_get_detail);

		SUB_TAG = TAG;

		// Injection must follow setContentView and come before initData and initListener, because
		// the @ViewInject fields are null until this call binds them.
		ViewUtils.inject(this);

		initData();
		initListener();
	}

	@Override
	protected void initData() {
		activityId = getIntent().getIntExtra("activityId", 0);

		// For example, with Constants.ANDROID_WIDTH 720 and DP_20 resolving to 40 pixels,
		// image_android_width is 680.
		image_android_width = (int) Constants.ANDROID_WIDTH
				- getResources().getDimensionPixelSize(R.dimen.DP_20);
		provider_android_width = (int) Constants.ANDROID_WIDTH
				- getResources().getDimensionPixelSize(R.dimen.DP_30);

		inflater = LayoutInflater.from(context);
	}

	@Override
	protected void initListener() {
		buttonReturn.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnShareFriend.setOnClickListener(this);
		imageCommodityProvider.setOnClickListener(this);
		btnFreeGetActivityExplain.setOnClickListener(this);
		btnFreeGetRecord.setOnClickListener(this);
		btnFreeGetSetLocation.setOnClickListener(this);
		buttonMore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.buttonReturn:
			finish();
			break;
		case R.id.btnConfirm:
			// Records an analytics event before the apply request starts; the button is only
			// enabled when updateDetails found every condition met.
			MobclickAgent.onEvent(context, "free_get_id6");
			// 申请免费领取，
			new AsyncApplyActivity().execute();
			break;
		case R.id.buttonMore:
			// Toggles the drop-down menu; the menu items below hide it again after starting their
			// screen.
			if (layout_free_get_menu.getVisibility() == View.GONE) {
				layout_free_get_menu.setVisibility(View.VISIBLE);
			} else {
				layout_free_get_menu.setVisibility(View.GONE);
			}
			break;
		case R.id.imageCommodityProvider:
			// Opens the provider link in whatever app handles ACTION_VIEW for that URI.
			if (!TextUtils.isEmpty(jumpUrl)) {
				MobclickAgent.onEvent(context, "free_get_id9");
				startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
						.parse(jumpUrl)));
			} else {
				showShortToast("尽请期待");
			}
			break;
		case R.id.btnShareFriend:
			// 分享朋友
			ShareSDKUtils.showShare(context, shareTitle, shareString,
					ConstantsSDPath.APP_SHARE_IMAGE_NAME);
			MobclickAgent.onEvent(context, "free_get_id5");

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					new AsyncSaveShareRec().execute();
				}
			}, 3000);
			break;
		case R.id.btnFreeGetActivityExplain:
			MobclickAgent.onEvent(context, "free_get_id2");
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title",
					getString(R.string.title_text_free_get_rule));
			intent.putExtra("url", "http://app.example/bailing.html");
			startActivity(intent);
			layout_free_get_menu.setVisibility(View.GONE);
			break;
		case R.id.btnFreeGetRecord:
			MobclickAgent.onEvent(context, "free_get_id3");
			// 活动记录
			startActivity(new Intent(context, FreeGetRecordActivity.class));
			layout_free_get_menu.setVisibility(View.GONE);
			break;
		case R.id.btnFreeGetSetLocation:
			MobclickAgent.onEvent(context, "free_get_id4");
			startActivity(new Intent(context, FreeGetLocationActivity.class));
			layout_free_get_menu.setVisibility(View.GONE);
			break;
		// Clicks on a full-size picture arrive here because updateDetails registers this activity
		// as their listener.
		case R.id.imageBigPictureShow:
			// 隐藏大图显示
			layoutBigPictureShow.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Applies a successful detail response to the whole screen; it runs again on every reload, so
	 * each step resets the visibility and text it owns instead of assuming a fresh layout.
	 */
	private void updateDetails(DTO_Ret dtoRet) {
		Entity_FreeGetActivityInfo activityInfo = dtoRet.activityInfo;
		// 判断是否已分享
		boolean isShare = activityInfo.isShare == 1;

		textTime.setText(activityInfo.startTime + " 开始");
		textCount.setText("共 " + activityInfo.productDisplayNum + " 件，剩余 "
				+ activityInfo.remainDisplayNum + " 件");
		// 分享标题
		shareTitle = activityInfo.activityShareTitle;
		// 分享内容
		shareString = activityInfo.activityShareContent;
		// 设置活动标题
		textCommodityTitle.setText(activityInfo.activityName);
		// 市场价
		textPrice.setText("市场价：" + activityInfo.productPrice);
		// 领取城市
		String str = "";
		// Joins the cities with " | "; for ["A", "B"] the loop builds "A | B | " and the substring
		// drops the last two characters, giving "A | B ".
		for (String temp : activityInfo.areaList) {
			str += temp + " | ";
		}
		if (!TextUtils.isEmpty(str)) {
			textCity.setText("可领城市：" + str.substring(0, str.length() - 2));
		} else {
			textCity.setText("可领城市：");
		}
		jumpUrl = activityInfo.providerUrl;

		avatarImageList = activityInfo.imgList;
		// A null or empty image list hides the whole album, and both flows keep whatever adapters
		// they had.
		if (avatarImageList != null && !avatarImageList.isEmpty()) {
			layoutAlbum.setVisibility(View.VISIBLE);
			avatarPagerList.clear();
			// ////////// 相册 //////////
			ViewFlowAdapter viewPagerAdapter = new ViewFlowAdapter(
					avatarPagerList);
			viewflowUserAvatar.setAdapter(viewPagerAdapter);
			CircleFlowIndicator flowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
			viewflowUserAvatar.setFlowIndicator(flowIndicator);
			PagerOnClickListener pagerOnClickListener = new PagerOnClickListener();
			// Every thumbnail posts its own delayed task, so the album's square layout params are
			// reapplied once per image, and each image is loaded 200 ms after being queued.
			for (final Entity_FreeGetImage avatarImageInfo : avatarImageList) {
				final ImageView view = (ImageView) inflater.inflate(
						R.layout.item_album_avatar, null);
				layoutAlbum.postDelayed(new Runnable() {

					@Override
					public void run() {
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								image_android_width, image_android_width);
						lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
						layoutAlbum.setLayoutParams(lp);

						BaseApplication.asyncImageLoader.loadDrawable(view,
								avatarImageInfo.bigImg);
					}
				}, 200);

				view.setOnClickListener(pagerOnClickListener);
				avatarPagerList.add(view);
			}

			// The adapter already holds the same list object; setList and notifyDataSetChanged
			// make the flow pick up the views just added.
			viewPagerAdapter.setList(avatarPagerList);
			viewPagerAdapter.notifyDataSetChanged();

			// 相册大图显示
			avatarPagerListBig.clear();
			ViewFlowAdapter viewPagerAdapterBig = new ViewFlowAdapter(
					avatarPagerListBig);
			viewflowUserAvatarBig.setAdapter(viewPagerAdapterBig);
			CircleFlowIndicator flowIndicatorBig = (CircleFlowIndicator) findViewById(R.id.viewflowindicBig);
			viewflowUserAvatarBig.setFlowIndicator(flowIndicatorBig);
			for (final Entity_FreeGetImage avatarImageInfo : avatarImageList) {
				View view = inflater.inflate(R.layout.item_big_image_view_flow,
						null);
				final ImageView imageView = (ImageView) view
						.findViewById(R.id.imageBigPictureShow);
				// When this call returns a bitmap it is shown at once; otherwise the callback sets
				// the image once loading finishes.
				Bitmap bitmap = BaseApplication.asyncImageLoaderOld.loadDrawableAndCache(
						avatarImageInfo.bigImg, new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);
							}
						});
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
				// 点击关闭显示
				imageView.setOnClickListener(this);
				avatarPagerListBig.add(view);
			}

			viewPagerAdapterBig.setList(avatarPagerListBig);
			viewPagerAdapterBig.notifyDataSetChanged();
		} else {
			layoutAlbum.setVisibility(View.GONE);
		}

		// The provider block is made visible only inside the load callback, after the banner has
		// been sized, so it appears together with its image.
		if (!TextUtils.isEmpty(activityInfo.providerImg)) {
			BaseApplication.asyncImageLoader.loadDrawable(imageCommodityProvider,
					activityInfo.providerImg,
					new DefaultBitmapLoadCallBack() {
						@Override
						public void onLoadCompleted(ImageView container, String uri,
								Bitmap bitmap,
								BitmapDisplayConfig bitmapDisplayConfig,
								BitmapLoadFrom from) {
							// The height is computed with integer division first: a width of 690
							// gives 690 / 60 = 11, then 11 * 25 = 275 pixels.
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									provider_android_width,
									provider_android_width / 60 * 25);
							lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
							imageCommodityProvider.setLayoutParams(lp);
							container.setBackgroundDrawable(new BitmapDrawable(
									bitmap));
							layoutCommodityProvider.setVisibility(View.VISIBLE);
						}
					});
		} else {
			layoutCommodityProvider.setVisibility(View.GONE);
		}
		// 活动的描述
		textCommodityDescribe.setText(activityInfo.productDesc);
		// 服务的描述
		textCommodityProvider.setText("本活动产品由" + activityInfo.providerName
				+ "提供");
		// 服务的描述
		textCommodityProviderDescribe.setText(activityInfo.providerSlogan + "\n"
				+ activityInfo.providerDesc);

		// 参与条件
		List<String[]> conditionListTemp = new ArrayList<String[]>();
		// 判断是否完成参与条件
		boolean isFinishCondition = true;

		// Each condition is "text|flag"; a flag of "1" means done. "Bind phone|1" counts as
		// finished, "Bind phone|0" clears isFinishCondition, and "Bind phone|" splits to a single
		// element because trailing empty strings are dropped, so it is skipped.
		if (activityInfo.conditionList != null
				&& !activityInfo.conditionList.isEmpty()) {
			for (String string : activityInfo.conditionList) {
				String[] tempStrings = string.split("\\|");
				if (tempStrings.length > 1 && !TextUtils.isEmpty(tempStrings[1])) {
					conditionListTemp.add(tempStrings);
					// 同时判断是否是完成任务,当然是有个未完成就是false;
					if (!tempStrings[1].equals("1")) {
						isFinishCondition = false;
					}
				}
			}
		}

		// With no valid conditions the list and its divider are hidden, and isFinishCondition
		// stays true.
		if (conditionListTemp.size() == 0) {
			listViewFinishCondition.setVisibility(View.GONE);
			findViewById(R.id.viewDivider5).setVisibility(View.GONE);
		} else {
			listViewFinishCondition.setVisibility(View.VISIBLE);
			findViewById(R.id.viewDivider5).setVisibility(View.VISIBLE);
			listViewFinishCondition.setAdapter(new MBaseAdapter(
					conditionListTemp));
		}

		// 如果已经申请过了，显示另外一个布局{不需要判断时间什么的}
		layoutAlreadyApply.setVisibility(View.GONE);
		// 获取添加地址信息, 地址信息，条件(这些在已经申请过之后就不需要判断了)
		btnConfirm.setVisibility(View.VISIBLE);
		// Button states are checked in a fixed order: already applied, then activity finished
		// (status 2), then not yet started, then unmet conditions, then not shared; only when
		// every check passes is the button enabled.
		if (activityInfo.isAlreadyApply == 1) {
			// 判断为已经申请
			// 不需要显示条件，但是按钮显示已经申请了状态
			layoutActivityConditionInfo.setVisibility(View.GONE);
			btnConfirm.setEnabled(false);

			btnConfirm.setText("已申请白领" + "( "
					+ ServiceDateUtils.yyyymmdd(activityInfo.getTime) + " )");
			btnConfirm.setBackgroundResource(R.drawable.ic_btn_bailing_begin);

			// 显示已经申请的布局
			setAlreadyApply(activityInfo);
		} else {
			// 地址（address）
			// 判断用户是否已经填写收货地址，只有未填写的时候才会弹框,
			if (activityInfo.isDeliveryAddr != 1) {

				DialogUtils.showMessageDialog(context, "提示",
						"参加白领活动必须填写收货地址，是否立即去完善？", "立即设置", "稍后再说",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startActivity(new Intent(context,
										FreeGetLocationActivity.class));
								DialogUtils.closeMessageDialog();
							}
						}, null);
			}
			layoutActivityConditionInfo.setVisibility(View.VISIBLE);
			// 判断其它的条件是否成立(条件,时间)
			if (activityInfo.activityStatus == 2) {
				btnConfirm.setEnabled(false);
				btnConfirm.setText("已领完，活动已结束");
				btnConfirm.setBackgroundResource(R.drawable.ic_btn_bailing_over);

				textCount.setText("共 " + activityInfo.productDisplayNum
						+ " 件，剩余 " + 0 + " 件");
			} else if (activityInfo.startTime.compareTo(activityInfo.systemTime) > 0) {
				// 不能超过开始时间
				btnConfirm.setEnabled(false);
				btnConfirm.setText(activityInfo.startTime + " 开始白领");
				btnConfirm.setBackgroundResource(R.drawable.ic_btn_bailing_waiting);
			} else if (!isFinishCondition) {
				btnConfirm.setEnabled(false);
				btnConfirm.setText("不符合条件，暂时不能白领");
				btnConfirm.setBackgroundResource(R.drawable.ic_btn_bailing_over);
			} else {
				if (isShare) {
					// 可以点击
					btnConfirm.setEnabled(true);
					btnConfirm.setText("立即免费白领");
					btnConfirm
							.setBackgroundResource(R.drawable.ic_btn_bailing_begin);
				} else {
					// 不可以点击
					btnConfirm.setEnabled(false);
					btnConfirm.setText("分享给小伙伴，才可以白领");
					btnConfirm
							.setBackgroundResource(R.drawable.ic_btn_bailing_over);
				}
			}
		}

	}

	/**
	 * 已经申请过
	 * 
	 * @param activityInfo
	 */
	private void setAlreadyApply(Entity_FreeGetActivityInfo activityInfo) {
		// Fills the applied-order block with the delivery details and a status badge derived from
		// orderStatus and isDelivery.
		layoutAlreadyApply.setVisibility(View.VISIBLE);
		TextView textGetTime = (TextView) findViewById(R.id.textGetTime);
		TextView textGetPeople = (TextView) findViewById(R.id.textGetPeople);
		TextView textGetPhone = (TextView) findViewById(R.id.textGetPhone);
		TextView textAddress = (TextView) findViewById(R.id.textAddress);
		TextView textStatus = (TextView) findViewById(R.id.textStatus);
		textGetTime.setText("领取时间：" + activityInfo.getTime);
		textGetPeople.setText("收件人：" + activityInfo.deliveryName);
		textGetPhone.setText("联系电话：" + activityInfo.deliveryPhone);
		textAddress.setText("收货地址："
				+ activityInfo.cityName
				+ " "
				+ activityInfo.countyName
				+ " "
				+ activityInfo.address
				+ "("
				+ activityInfo.postCode + ")");
		// 0：未处理；1被管理员取消；2已处理
		switch (activityInfo.orderStatus) {
		case 0:
			textStatus.setText("待处理");
			textStatus.setBackgroundResource(R.drawable.ic_state_bailing_check);
			break;
		case 1:
			textStatus.setText("被管理员取消");
			textStatus.setBackgroundResource(R.drawable.ic_state_bailing_over);
			break;
		case 2:
			// A processed order (2) is split further by isDelivery: 0 shows "not shipped", any
			// other value shows "shipped".
			if (activityInfo.isDelivery == 0) {
				textStatus.setText("未发货");
				textStatus
						.setBackgroundResource(R.drawable.ic_state_bailing_check);
			} else {
				textStatus.setText("已发货");
				textStatus.setBackgroundResource(R.drawable.ic_state_bailing_sent);
			}
			break;
		// Any orderStatus other than 0, 1 or 2 leaves the badge text and background as they were.
		default:
			break;
		}
		// Setting a background drawable can replace the view's padding, so the padding is applied
		// after the switch.
		int padding = getResources().getDimensionPixelSize(R.dimen.DP_3);
		textStatus.setPadding(padding, padding, padding, padding);
	}

	@Override
	public void onBackPressed() {
		// Back closes the menu first, then the big-picture view, and only then leaves the screen.
		if (layout_free_get_menu.getVisibility() == View.VISIBLE) {
			layout_free_get_menu.setVisibility(View.GONE);
		} else if (layoutBigPictureShow.getVisibility() == View.VISIBLE) {
			layoutBigPictureShow.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Lists the parsed conditions; each item is a split "text|flag" array with at least two
	 * elements, as guaranteed by the filtering in updateDetails.
	 */
	class MBaseAdapter extends BaseAdapter {
		private List<String[]> list;

		public MBaseAdapter(List<String[]> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public String[] getItem(int position) {
			return (list != null && !list.isEmpty()) ? list.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are inflated only when none is recycled; ViewHolder.get looks up the child
			// views for both new and reused rows.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_free_get_detail_condition, null);
			}

			String[] temps = getItem(position);
			TextView textMessage = ViewHolder
					.get(convertView, R.id.textMessage);
			View viewDivider = ViewHolder.get(convertView, R.id.viewDivider);
			ImageView imageIsFinish = ViewHolder.get(convertView,
					R.id.imageIsFinish);

			// 隐藏第一个
			if (position == 0) {
				viewDivider.setVisibility(View.GONE);
			} else {
				viewDivider.setVisibility(View.VISIBLE);
			}
			String message = "";
			if (!TextUtils.isEmpty(temps[0])) {
				message += temps[0] + " ";
			}
			textMessage.setText(message);

			// Only the flag "1" shows the complete icon; any other non-empty flag shows the
			// unfinished one.
			if (temps[1].equals("1")) {
				imageIsFinish
						.setBackgroundResource(R.drawable.ic_task_bailing_complete);
			} else {
				imageIsFinish
						.setBackgroundResource(R.drawable.ic_task_bailing_unfinished);
			}

			return convertView;
		}

	}

	/**
	 * Saves a share record for activityId in the background; the 1 passed to saveShareRec is sent
	 * as is. Success is silent, and failure only shows a toast.
	 */
	class AsyncSaveShareRec extends AsyncTask<Void, Void, DTO_Ret> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected DTO_Ret doInBackground(Void... params) {
			return Network_FreeGet.getInstance().saveShareRec(activityId, 1);
		}

		@Override
		protected void onPostExecute(DTO_Ret result) {
			super.onPostExecute(result);
			// A null result is treated as a network or server failure, with a generic retry
			// message.
			if (result == null) {
				showLongToast("服务器繁忙，请稍候重试");
			} else {
				if (result.retCode == DTO_Ret.OK) {
					// 成功
				} else {
					showLongToast(result.retMsg);
				}
			}
		}

	}

	/**
	 * Sends the apply request under a progress dialog and, on success, reloads the details so the
	 * button switches to the applied state.
	 */
	class AsyncApplyActivity extends AsyncTask<Void, Void, DTO_Ret> {

		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(context);
			super.onPreExecute();
		}

		@Override
		protected DTO_Ret doInBackground(Void... params) {
			return Network_FreeGet.getInstance().applyActivity(activityId);
		}

		@Override
		protected void onPostExecute(DTO_Ret result) {
			super.onPostExecute(result);

			// 刷新免费领取的列表
			FreeGetFragment.needRefresh = true;
			DialogUtils.closeProgressDialog();
			if (result == null) {
				showLongToast("服务器繁忙，请稍候重试");
			} else {
				if (result.retCode == DTO_Ret.OK) {
					// 申请成功
					MobclickAgent.onEvent(context, "free_get_id7");
					showLongToast("申请成功，请耐心等待审核");
					// 刷新界面，
					new AsyncLoadActivityDetail().execute();
				} else {
					showLongToast(result.retMsg);
				}
			}
		}
	}

	/**
	 * Fetches the activity details under a progress dialog and passes a successful result to
	 * updateDetails.
	 */
	class AsyncLoadActivityDetail extends AsyncTask<Void, Void, DTO_Ret> {

		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(context);
			super.onPreExecute();
		}

		@Override
		protected DTO_Ret doInBackground(Void... params) {
			return Network_FreeGet.getInstance().getActivityInfo(activityId);
		}

		@Override
		protected void onPostExecute(DTO_Ret result) {
			super.onPostExecute(result);
			if (result == null) {
				// The dialog is closed on every path; on success this happens after updateDetails,
				// so the dialog stays up while the screen is rebuilt.
				DialogUtils.closeProgressDialog();
				showLongToast("服务器繁忙，请稍候重试");
			} else {
				if (result.retCode == DTO_Ret.OK) {
					// 更新界面后关闭对话框
					updateDetails(result);
					DialogUtils.closeProgressDialog();
				} else {
					DialogUtils.closeProgressDialog();
					showLongToast(result.retMsg);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// Reloading on each resume means changes made in the location or record screens show up
		// when the user returns here.
		super.onResume();
		// 重新刷新数据
		new AsyncLoadActivityDetail().execute();
	}

	/**
	 * Opens the full-size picture view at the picture currently selected in the thumbnail flow.
	 */
	class PagerOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The checks keep the big view closed when no pictures have been loaded.
			if (avatarPagerList != null && !avatarPagerList.isEmpty()
					&& avatarImageList != null && !avatarImageList.isEmpty()) {

				// Both flows were built from the same image list in the same order, so the
				// thumbnail position selects the matching full-size page.
				viewflowUserAvatarBig.setSelection(viewflowUserAvatar
						.getSelectedItemPosition());

				layoutBigPictureShow.setVisibility(View.VISIBLE);
			}
		}

	}
}
