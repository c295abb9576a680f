/*
 * Renders a job-intention profile page in which personal fields appear only when their publish
 * flag allows it. Every onResume reads BaseApplication.dtoUserInfo() and hands it to
 * updateDetails, which fills the texts, the share button, the avatar area and the contact grid.
 * When the user's image type is 2, AsyncTaskLoadViewPager fetches the album once and builds two
 * parallel ViewFlow pagers: a small album and a full-screen one. PagerOnClickListener opens the
 * full-screen layer at the small pager's position, and a tap on a big picture reaches onClick,
 * which hides that layer again.
 */
package com.belnebex.smartswitch.ui.jobhunting;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrovel.utils.utils.AsyncImageLoader;
import com.ralrovel.utils.view.CircleFlowIndicator;
import com.ralrovel.utils.view.MGridView;
import com.ralrovel.utils.view.ViewFlow;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.adapter.ContactsInVisibleAdapter;
import com.belnebex.smartswitch.adapter.ViewFlowAdapter;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.constants.Constants;
import com.belnebex.smartswitch.constants.ConstantsSDPath;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.dto.DTO_RetList;
import com.belnebex.smartswitch.entity.Entity_Avatar;
import com.belnebex.smartswitch.entity.Entity_JobIntention;
import com.belnebex.smartswitch.entity.Entity_UserInfo;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.ui.MainActivity;
import com.belnebex.smartswitch.utils.ServiceDateUtils;
import com.belnebex.smartswitch.utils.ShareSDKUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：求职意向（可见设置）页面
 */
public class JobIntentionVisibleSettingActivity extends BaseActivity implements View.OnClickListener {
	/**页面识别TAG*/
	public static final String TAG = "求职意向显示设置页面";
	
	/**
	 * Fields annotated with ViewInject are bound by ViewUtils.inject in onCreate, so they stay
	 * null until that call has run.
	 */
	@ViewInject(R.id.buttonReturn)
	private ImageView buttonReturn;
	@ViewInject(R.id.btnShareFriend)
	private LinearLayout btnShareFriend;
	
	@ViewInject(R.id.scrollView)
	private ScrollView scrollView;
	
	@ViewInject(R.id.layoutAlbum)
	private RelativeLayout layoutAlbum;
	@ViewInject(R.id.viewflowUserAvatar)
	private ViewFlow viewflowUserAvatar;
	@ViewInject(R.id.viewflowUserAvatarBig)
	private ViewFlow viewflowUserAvatarBig;
	@ViewInject(R.id.imageUserAvatar)
	private ImageView imageUserAvatar;
	@ViewInject(R.id.imageUserAvatarMatte)
	private ImageView imageUserAvatarMatte;
	@ViewInject(R.id.layoutBigPictureShow)
	private RelativeLayout layoutBigPictureShow;
	
	@ViewInject(R.id.textRegMobile)
	private TextView textRegMobile;
	@ViewInject(R.id.textVerifyStatus)
	private TextView textVerifyStatus;
	@ViewInject(R.id.textUserBaseInfo)
	private TextView textUserBaseInfo;
	@ViewInject(R.id.textJobIntentionTitle)
	private TextView textJobIntentionTitle;
	@ViewInject(R.id.textJobIntention)
	private TextView textJobIntention;
	@ViewInject(R.id.textLastUpdateTime)
	private TextView textLastUpdateTime;
	
	@ViewInject(R.id.gridLinks)
	private MGridView gridLinksTag;
	
	private LayoutInflater inflater;
	private int colorGreen;
	private int colorGray;
	private Resources resources;
	private Network_JobRecruitment networkJobRecruitment;
	
	/**
	 * The small pages and the full-screen pages are built from the same avatar list with the same
	 * stopping rule, so index i in one list matches index i in the other, which
	 * PagerOnClickListener relies on.
	 */
	private List<View> avatarPagerList = new ArrayList<View>();
	private List<View> avatarPagerListBig = new ArrayList<View>();
	private List<Entity_Avatar> avatarImageList = new ArrayList<Entity_Avatar>();
	private List<Map<String, String>> linksInfoMaps = new ArrayList<Map<String, String>>();
	
	/**
	 * Stays true until an album request succeeds, so the album is not fetched again on later
	 * resumes; a failed request leaves it true and the next resume retries.
	 */
	private boolean needRefreshAlbum = true;
	/**
	 * Both share texts are filled from the job info in updateDetails and read when the share
	 * button is clicked.
	 */
	private String shareString = "";
	private String shareTitle = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_hunting_visible_setting);
		SUB_TAG = TAG;
		// Injection must come before initListener, which sets listeners on the injected views.
		ViewUtils.inject(this);
		initData();
		initListener();
	}

	@Override
	protected void initData() {
		inflater = LayoutInflater.from(context);
		networkJobRecruitment = Network_JobRecruitment.getInstance();
		resources = getResources();
		colorGreen = resources.getColor(R.color.tag_color_green);
		colorGray = resources.getColor(R.color.text_hint_color);
	}

	@Override
	protected void initListener() {
		buttonReturn.setOnClickListener(this);
		btnShareFriend.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buttonReturn:
			finish();
			break;
		case R.id.btnShareFriend:
			ShareSDKUtils.showShare(context, shareTitle, shareString, ConstantsSDPath.APP_SHARE_IMAGE_NAME);
			break;
		// initListener does not register this id; each full-screen page sets this activity as its
		// click listener in AsyncTaskLoadViewPager, so taps on it arrive here and close the
		// overlay.
		case R.id.imageBigPictureShow:
			layoutBigPictureShow.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * A null result, or one missing job or user info, starts MainActivity, checks its my tab
	 * through the static MainActivity.activity and finishes this page.
	 */
	private void updateDetails(DTO_Ret dtoUserInfo) {
		if (dtoUserInfo == null || dtoUserInfo.jobInfo == null || dtoUserInfo.userInfo == null) {
			startActivity(new Intent(context, MainActivity.class));
			MainActivity.activity.main_tab_my.setChecked(true);
			finish();
			return;
		}
		
		Entity_JobIntention jobInfo = dtoUserInfo.jobInfo;
		Entity_UserInfo userInfo = dtoUserInfo.userInfo;
		
		shareString = jobInfo.jobShareContent;
		shareTitle = jobInfo.jobShareTitle;
		// A jobIsShare of 0 hides the share button; any other value shows it.
		if (jobInfo.jobIsShare == 0) {
			setViewVisible(btnShareFriend, false);
		} else {
			setViewVisible(btnShareFriend, true);
		}
		
		// 0 shows no avatar, 1 shows the single middle image if it has a URL, and 2 shows the
		// album; any other value leaves visibility as it was.
		switch (userInfo.imgType) {
		case 0:
			imageUserAvatar.setVisibility(View.GONE);
			imageUserAvatarMatte.setVisibility(View.GONE);
			layoutAlbum.setVisibility(View.GONE);
			break;
		case 1:
			if (TextUtils.isEmpty(userInfo.imgMiddle)) {
				imageUserAvatar.setVisibility(View.GONE);
				imageUserAvatarMatte.setVisibility(View.GONE);
			} else {
				imageUserAvatar.setVisibility(View.VISIBLE);
				imageUserAvatarMatte.setVisibility(View.VISIBLE);
				BaseApplication.asyncImageLoader.loadDrawable(imageUserAvatar, userInfo.imgMiddle);
			}
			layoutAlbum.setVisibility(View.GONE);
			break;
		case 2:
			imageUserAvatar.setVisibility(View.GONE);
			imageUserAvatarMatte.setVisibility(View.GONE);
			layoutAlbum.setVisibility(View.VISIBLE);
			if (needRefreshAlbum) {
				new AsyncTaskLoadViewPager().execute();
			}
			break;
		default:
			break;
		}

		String regMobile = userInfo.regMobile;
		// Masks the mobile number by keeping the first three characters and everything from index
		// 8 onward, e.g. 13812345678 becomes 138*****678; the value needs at least eight
		// characters for substring to succeed.
		textRegMobile.setText(regMobile.substring(0, 3) + "*****" + regMobile.substring(8));
		// 0 and 3 show gray "not verified", 1 shows green "verified" with a tick icon, and 2 and 4
		// show green "in progress"; other values keep the previous text.
		switch (userInfo.perAuthStatus) {
		case 0:
		case 3:
			textVerifyStatus.setText("未实名认证");
			textVerifyStatus.setTextColor(colorGray);
			break;
		case 1:
			textVerifyStatus.setText("实名认证");
			textVerifyStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.ic_common_grenn_v), null);
			textVerifyStatus.setTextColor(colorGreen);
			break;
		case 2:
		case 4:
			textVerifyStatus.setText("实名认证中");
			textVerifyStatus.setTextColor(colorGreen);
			break;
		default:
			break;
		}
		
		// Each part is added only if its publish flag is 1: a non-empty name, sex 1 or 2, and a
		// non-zero age. With every field public, name A, sex 2 and age 25 give "A 女 25岁"; if
		// nothing qualifies, the hidden-info message is shown.
		String userBaseInfo = "";
		if (!TextUtils.isEmpty(userInfo.name)) {
			if (userInfo.isNamePub == 1) {
				userBaseInfo += userInfo.name + " ";
			}
		}
		if (userInfo.isSexPub == 1) {
			switch (userInfo.sex) {
			case 1:
				userBaseInfo += "男 ";
				break;
			case 2:
				userBaseInfo += "女 ";
				break;
			default:
				break;
			}
		}
		if (userInfo.age != 0) {
			if (userInfo.isBirthdayPub == 1) {
				userBaseInfo += userInfo.age + "岁";
			}
		}
		if (!TextUtils.isEmpty(userBaseInfo)) {
			textUserBaseInfo.setText(userBaseInfo);
		} else {
			textUserBaseInfo.setText("个人信息已隐藏");
		}
		
		textJobIntentionTitle.setText(jobInfo.jobTitle);
		textJobIntention.setText(jobInfo.jobContent);
		textLastUpdateTime.setText("更新：" + ServiceDateUtils.yyyymmdd(jobInfo.jobUpdateDate));
		
		// Each contact is "typeId|contact|flag" and only flag "1" is shown, e.g. "2|abc|1" is kept
		// and "2|abc|0" is skipped. A string with fewer than three parts throws, the catch ends
		// the loop, and the grid adapter is not set.
		try {
			if (jobInfo.jobContact != null && jobInfo.jobContact.size() > 0) {
				// Clearing first keeps repeated resumes from duplicating entries; a null or empty
				// contact list leaves the grid's adapter as it was.
				linksInfoMaps.clear();
				for (String link : jobInfo.jobContact) {
					String[] contactTemp = link.split("\\|");
					if (contactTemp[2].equals(String.valueOf(1))) {
						Map<String, String> stringStringMap = new HashMap<String, String>();
						stringStringMap.put("typeId", contactTemp[0]);
						stringStringMap.put("contact", contactTemp[1]);
						linksInfoMaps.add(stringStringMap);
					}
				}
				gridLinksTag.setAdapter(new ContactsInVisibleAdapter(context, linksInfoMaps));
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		
		scrollView.smoothScrollTo(0, 0);
	}
	
	/**
	 * Fetches the album list in the background and builds both pagers in onPostExecute on the UI
	 * thread.
	 */
	class AsyncTaskLoadViewPager extends AsyncTask<Void, Void, DTO_RetList> {

		@Override
		protected DTO_RetList doInBackground(Void... params) {
			return networkJobRecruitment.getImgList(10, 1);
		}
		
		@Override
		protected void onPostExecute(DTO_RetList dtoRetList) {
			// On a null result or a non-OK code, only a toast is shown and needRefreshAlbum stays
			// true.
			if (dtoRetList == null) {
				showShortToast("服务器繁忙，请稍候重试");
				return;
			} else if (dtoRetList.retCode != DTO_Ret.OK) {
				showShortToast(dtoRetList.retMsg);
				return;
			} else {
				needRefreshAlbum = false;
				avatarImageList = dtoRetList.imgList;
				
				if (avatarImageList != null) {
					//获取头像回来查看缩放
					ViewFlowAdapter viewPagerAdapter = new ViewFlowAdapter(avatarPagerList);
					viewflowUserAvatar.setAdapter(viewPagerAdapter);
					
					CircleFlowIndicator circleFlowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
					viewflowUserAvatar.setFlowIndicator(circleFlowIndicator);
					
					PagerOnClickListener pagerOnClickListener = new PagerOnClickListener();
					
					// The album becomes a square whose side is the screen width minus DP_20, e.g.
					// a 1080 px width minus a 40 px dimension gives 1040 by 1040.
					final int android_width = (int) Constants.ANDROID_WIDTH - resources.getDimensionPixelSize(R.dimen.DP_20);
					final int padding = resources.getDimensionPixelSize(R.dimen.DP_30);
					avatarPagerList.clear();
					// Pages are added in order until the first avatar with imgCheckStatus 2; that
					// avatar and every later one are left out.
					for (final Entity_Avatar entityAvatar : avatarImageList) {
						if (entityAvatar.imgCheckStatus == 2) {
							//有不通过的点，后续内容统统不显示
							break;
						}
						final View view = inflater.inflate(R.layout.item_album_avatar, null);
						final ImageView imageView = (ImageView) view;
						// Each page posts its own delayed runnable after 200 ms, so the same
						// layout params and padding are applied once per page before that page's
						// image starts loading.
						layoutAlbum.postDelayed(new Runnable() {
							@Override
							public void run() {
								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(android_width, android_width);
								layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
								layoutAlbum.setLayoutParams(layoutParams);
								layoutAlbum.setPadding(0, padding, 0, 0);
								BaseApplication.asyncImageLoader.loadDrawable(imageView, entityAvatar.imgBig);
							}
						}, 200);
						imageView.setOnClickListener(pagerOnClickListener);
						avatarPagerList.add(view);
					}
					
					// An empty image list, or a first avatar with status 2, leaves no pages, so
					// the whole avatar area is hidden.
					if (avatarPagerList.isEmpty()) {
						imageUserAvatar.setVisibility(View.GONE);
						imageUserAvatarMatte.setVisibility(View.GONE);
						layoutAlbum.setVisibility(View.GONE);
						return;
					}
					
					viewPagerAdapter.setList(avatarPagerList);
					viewPagerAdapter.notifyDataSetChanged();
					
					ViewFlowAdapter viewPagerAdapterBig = new ViewFlowAdapter(avatarPagerListBig);
					viewflowUserAvatarBig.setAdapter(viewPagerAdapterBig);
					
					CircleFlowIndicator circleFlowIndicatorBig = (CircleFlowIndicator) findViewById(R.id.viewflowindicBig);
					viewflowUserAvatarBig.setFlowIndicator(circleFlowIndicatorBig);

					//加载大图
					avatarPagerListBig.clear();
					// The same stopping rule as the small pager keeps the indices of both pagers
					// aligned.
					for (final Entity_Avatar entityAvatar : avatarImageList) {
						if (entityAvatar.imgCheckStatus == 2) {
							//有不通过的点，后续内容统统不显示
							break;
						}
						View view = inflater.inflate(R.layout.item_big_image_view_flow, null);
						final ImageView imageView = (ImageView) view.findViewById(R.id.imageBigPictureShow);
						
						// A non-null return is set on the image at once; otherwise the callback
						// sets the bitmap when it arrives.
						Bitmap bmp = BaseApplication.asyncImageLoaderOld.loadDrawableAndCache(entityAvatar.imgBig, new AsyncImageLoader.ImageCallback() {
							
							@Override
							public void imageLoaded(Bitmap bitmapPicture) {
								imageView.setImageBitmap(bitmapPicture);
							}
							
						});
						if (bmp != null) {
							imageView.setImageBitmap(bmp);
						}
						imageView.setOnClickListener(JobIntentionVisibleSettingActivity.this);
						avatarPagerListBig.add(view);
					}
					
					viewPagerAdapterBig.setList(avatarPagerListBig);
					viewPagerAdapterBig.notifyDataSetChanged();

					
				} else {
					imageUserAvatar.setVisibility(View.GONE);
					imageUserAvatarMatte.setVisibility(View.GONE);
					layoutAlbum.setVisibility(View.GONE);
					return;
				}
			}

			// Reached only on the success path with a non-null image list.
			super.onPostExecute(dtoRetList);
		}
		
	}
	
	/**
	 * The overlay opens only when both the pages and the image list are non-empty, and it jumps
	 * the big pager to the small pager's current position.
	 */
	class PagerOnClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			if (avatarPagerList != null && !avatarPagerList.isEmpty()) {
				if (avatarImageList != null && !avatarImageList.isEmpty()) {
					viewflowUserAvatarBig.setSelection(viewflowUserAvatar.getSelectedItemPosition());
					layoutBigPictureShow.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}

	private void setViewVisible(View view, boolean visible) {
		if (visible) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The data is read again on every resume, so the page shows BaseApplication's current data
	 * after the user returns from another screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		updateDetails(BaseApplication.dtoUserInfo());
	}
	
}
