/*
 * Renders the signed-in user's settings tab and routes taps to the edit screens. The page shows
 * the avatar, base info, verification state, contact icons, resume completeness, location, and the
 * job and recruit switch states. It can also check for a new version and download the APK, with a
 * progress dialog. Data comes from the DTO_Ret cached in BaseApplication and is re-rendered
 * through a UserInfoObserver. That observer is registered in initData, marked running or paused in
 * onResume and onPause, and unregistered in onDestroy. Download progress reaches the dialog as
 * Handler messages handled in handleMessage.
 */
package com.belnebex.smartswitch.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrovel.utils.utils.NumberUtils;
import com.ralrovel.utils.view.InfoNotificationManager;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.base.BaseFragment;
import com.belnebex.smartswitch.constants.ConstantsSDPath;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.entity.Entity_JobIntention;
import com.belnebex.smartswitch.entity.Entity_Recruit;
import com.belnebex.smartswitch.entity.Entity_UserInfo;
import com.belnebex.smartswitch.entity.Entity_Version;
import com.belnebex.smartswitch.interfaces.UserInfoObserver;
import com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo;
import com.belnebex.smartswitch.network.Network_DownloadApp;
import com.belnebex.smartswitch.ui.jobhunting.JobHuntingEditActivity;
import com.belnebex.smartswitch.ui.jobhunting.JobHuntingInfoSettingActivity;
import com.belnebex.smartswitch.ui.recruit.RecruitEditActivity;
import com.belnebex.smartswitch.ui.recruit.RecruitInfoSettingActivity;
import com.belnebex.smartswitch.utils.CheckVersion;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Map;

/**
 * Acts as the Handler callback for the download task's progress messages and as the observer
 * listener that re-renders when cached user info changes.
 */
public class SettingFragment extends BaseFragment implements Handler.Callback,
		UserInfoObserver.OnChangeListener {

	/**
	 * Also reused as SUB_TAG, as the "acTag" extra passed to every settings screen started here,
	 * and as the prefix of the resume-percent parse error log.
	 */
	public static final String TAG = "设置页面";
	// 注册的手机号
	@ViewInject(R.id.textRegisterPhoneNumber)
	private TextView textRegisterPhoneNumber;
	@ViewInject(R.id.progressFilePercent)
	private ProgressBar progressFilePercent;
	@ViewInject(R.id.textFilePercentTag)
	private TextView textFilePercentTag;
	@ViewInject(R.id.imageUserAvatar)
	private ImageView imageUserAvatar;
	@ViewInject(R.id.textBaseInfo)
	private TextView textBaseInfo;
	@ViewInject(R.id.textVerifyStatus)
	private TextView textVerifyStatus;
	@ViewInject(R.id.imageLinkPhone)
	private ImageView imageLinkPhone;
	@ViewInject(R.id.imageLinkPhoneExtra)
	private ImageView imageLinkPhoneExtra;
	@ViewInject(R.id.imageLinkEmail)
	private ImageView imageLinkEmail;
	@ViewInject(R.id.imageLinkTel)
	private ImageView imageLinkTel;
	@ViewInject(R.id.imageLinkWeixin)
	private ImageView imageLinkWeixin;
	@ViewInject(R.id.imageLinkWeibo)
	private ImageView imageLinkWeibo;
	@ViewInject(R.id.imageLinkQQ)
	private ImageView imageLinkQQ;
	@ViewInject(R.id.imageLinkUserUrl)
	private ImageView imageLinkUserUrl;
	@ViewInject(R.id.imageLinkCompanyUrl)
	private ImageView imageLinkCompanyUrl;
	@ViewInject(R.id.btnLocationSettingData)
	private TextView btnLocationSettingData;
	@ViewInject(R.id.textJobSwitchStatus)
	private TextView textJobSwitchStatus;
	@ViewInject(R.id.textRecruitSwitchStatus)
	private TextView textRecruitSwitchStatus;
	/**
	 * Snapshot of the user data. It is set in initData and on every updateUserInfo; null means not
	 * yet loaded, and the job and recruit taps in onClick return early then.
	 */
	private DTO_Ret dtoRet;
	/**
	 * Set only by message 2 in handleMessage. The download dialog's button reads it to choose
	 * between installing and closing.
	 */
	private boolean isDownloadFinish = false;
	/**
	 * These four dialog views are captured from showDownloadDialog's view map. They stay null
	 * until a dialog is shown, so handleMessage checks each one before use.
	 */
	private TextView downloadDialogTitle = null;
	private TextView downloadDialogMessage = null;
	private Button downloadDialogBtnP = null;
	private ProgressBar downloadDialogProgressBar = null;
	/**
	 * Assigned only in updateUserInfo, so it stays null after initData even when dtoRet is already
	 * set. The verify and base-info taps are ignored until the first update.
	 */
	private Entity_UserInfo ui;
	// 针对观察者模式，用于更新页面
	private UserInfoObserver userInfoObserver;
	/**
	 * Total APK size in bytes from message 0. It is the divisor for the percentage computed in
	 * message 1.
	 */
	private double fileSize = 0;
	private double fileSizeM = 0;
	/**
	 * Created on the UI thread in initData with this fragment as callback. Download messages are
	 * therefore handled on the main looper, after the current click handler returns.
	 */
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_main_tab_setting, container,
				false);
		SUB_TAG = TAG;
		// Injection must come before initData and initListener, because initListener dereferences
		// imageUserAvatar.
		ViewUtils.inject(this, view);
		initData();
		initListener();
		return view;
	}

	@Override
	protected void initListener() {
		imageUserAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 去更改头像页面
				startActivity(new Intent(context, SettingAvatarActivity.class));
			}
		});
	}

	@Override
	protected void initData() {
		handler = new Handler(this);
		dtoRet = BaseApplication.dtoUserInfo();
		// The observer is created and registered here once per view creation; onDestroy
		// unregisters the same instance.
		userInfoObserver = new UserInfoObserver(this);
		// 注册观察者
		BaseApplication.application.registerObserver(userInfoObserver);
	}

	/**
	 * Dispatches on the tapped view's id; ids not listed fall through to default and do nothing.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnLinkUs:
			startActivity(new Intent(context, ContactUsActivity.class));
			break;
		case R.id.btnCheckVersion:// 检查版本 软件升级
			// 友盟统计
			MobclickAgent.onEvent(context, "my_id17");
			// When no version entity is cached, the app is treated as up to date and no check
			// runs.
			Entity_Version entity_Version = BaseApplication.entity_Version;
			if (entity_Version != null) {
				CheckVersion cb = new CheckVersion(context,
						entity_Version.version, entity_Version.updateversion);
				if (cb.check()) {
					DialogUtils.showMessageDialog(context, "发现新版本",
							"发现新版本，是否立即更新？", "马上更新", "以后再说",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The task is started before the dialog is shown. Its messages
									// are queued to the main looper, so the dialog views are
									// captured before the first message is handled.
									updateVersion(entity_Version, handler);
									showDownloadDialog("后台下载", true, null);
									DialogUtils.closeMessageDialog();
								}
							}, null);
				} else {
					showShortToast("已经是最新版本");
				}
			} else {
				showShortToast("已经是最新版本");
			}
			break;
		case R.id.buttonAccountSetting:
			startActivity(new Intent(context, SettingAccountActivity.class));
			break;
		case R.id.btnJobHuntingTag:
			if (dtoRet == null) break;// 用户信息尚未加载
			Entity_JobIntention ej = dtoRet.jobInfo;
			// 求职不是草稿且 id!=0 时进入求职设置，否则进入编辑
			if (ej.jobIsDraft != 1 && ej.jobId != 0) {
				startActivity(new Intent(context,
						JobHuntingInfoSettingActivity.class));
			} else {
				startActivity(new Intent(context, JobHuntingEditActivity.class));
			}
			break;
		case R.id.btnLocationSetting:
			startActivity(new Intent(context, SettingMyLocationActivity.class)
					.putExtra("acTag", TAG));
			break;
		case R.id.btnPhotoInfoSetting:
			startActivity(new Intent(context, SettingAvatarActivity.class)
					.putExtra("acTag", TAG));
			break;
		case R.id.btnLinkInfo:
			startActivity(new Intent(context, SettingContactsInfoActivity.class)
					.putExtra("acTag", TAG));
			break;
		case R.id.textVerifyTag:
			// 已提交认证时先弹出提示
			if (ui == null) break;// 用户信息尚未加载
			int status = ui.perAuthStatus;
			// Statuses 1, 2 and 4 are the ones updateUserInfo labels as verified or in review.
			// Only those ask for confirmation first; 0, 3 and unknown values open the verify
			// screen directly.
			if (status == 1 || status == 2 || status == 4) {
				DialogUtils
						.showMessageDialog(context, "提示",
								"您已提交实名认证，重新提交信息将导致认证失效。", "继续提交", "暂不提交",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(new Intent(context,
												SettingPersonVerifyActivity.class)
												.putExtra("acTag", TAG));
									}
								}, null);
			} else {
				startActivity(new Intent(context,
						SettingPersonVerifyActivity.class).putExtra("acTag",
						TAG));
			}
			break;
		case R.id.btnUpdateBaseUserInfo:
			// 已提交认证时先弹出提示
			if (ui == null) break;// 用户信息尚未加载
			int status2 = ui.perAuthStatus;
			// Same status rule as the verify tap. Here the confirmed path also passes the current
			// ui entity as the "entity" extra.
			if (status2 == 1 || status2 == 2 || status2 == 4) {
				DialogUtils
						.showMessageDialog(context, "提示",
								"您已提交实名认证，修改基本信息将导致认证失败。是否继续？", "继续修改", "取消修改",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// 编辑基本信息，需要传递实体类进去
										startActivity(new Intent(context,
												SettingBaseUserInfoActivity.class)
												.putExtra("entity", ui)
												.putExtra("acTag", TAG));
									}
								}, null);
			} else {
				// 编辑基本信息，需要传递实体类进去
				startActivity(new Intent(context,
						SettingBaseUserInfoActivity.class)
						.putExtra("entity", ui).putExtra("acTag", TAG));
			}
			break;
		case R.id.btnRecruitTag:
			if (dtoRet == null) break;// 用户信息尚未加载
			Entity_Recruit er = dtoRet.recruitInfo;
			// 招聘不是草稿且 id!=0 时进入招聘设置，否则进入编辑
			if (er.recruitIsDraft != 1 && er.recruitId != 0) {
				startActivity(new Intent(context,
						RecruitInfoSettingActivity.class));
			} else {
				startActivity(new Intent(context, RecruitEditActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 使用异步任务下载新版本
	 * 
	 * @param entity_Version
	 * @param handler
	 */
	private void updateVersion(Entity_Version entity_Version, Handler handler) {
		// A new download starts only when none is running. A second "update" tap during a download
		// skips this block, but the caller still reopens the progress dialog.
		if (asyncDownloadApp == null
				|| asyncDownloadApp.getStatus() != AsyncTask.Status.RUNNING) {
			// 异步下载
			asyncDownloadApp = new Network_DownloadApp(context,
					entity_Version.downloadurl, entity_Version.downloadmd5,
					ConstantsSDPath.APP_SD_PATH, "求职招聘开关.apk", handler);
			asyncDownloadApp.execute();
			// 显示后台下载通知
			InfoNotificationManager im = new InfoNotificationManager(
					context);
			im.sendDownloadBeginNotification("正在下载...",
					"下载完成后将提示您，请稍后...");
		}
	}

	/**
	 * 显示下载对话框。下载完成后按钮用于安装；未完成且可取消时按钮用于关闭对话框。
	 * 
	 * @param canCancel
	 */
	private void showDownloadDialog(String btnName, boolean canCancel,
			DialogInterface.OnCancelListener onCancelListener) {
		// The dialog starts at 0 percent. The returned map exposes its title, message, positive
		// button and progress bar, keyed by the strings read below.
		Map<String, View> viewMap = DialogUtils.showProgressBarDialog(context,
				"正在下载", "已下载0%", btnName, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The install intent points at the same directory and file name passed to
						// Network_DownloadApp, so it opens exactly the APK that was downloaded.
						if (isDownloadFinish) {
							Intent intent = new Intent();
							// 执行动作
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(Intent.ACTION_VIEW);
							// 执行的数据类型
							intent.setDataAndType(
									Uri.fromFile(new File(
											ConstantsSDPath.APP_SD_PATH,
											"求职招聘开关.apk")),
									"application/vnd.android.package-archive");
							startActivity(intent);
						} else {
							// Before the download finishes, the button closes the dialog only when
							// it was opened as cancelable; otherwise the tap has no effect.
							if (canCancel) {
								DialogUtils.closeProgressDialog();
							}
						}
					}
				}, null, canCancel, onCancelListener);
		// A null map leaves the previous view references in place, so later messages update
		// whatever dialog was captured last.
		if (viewMap != null) {
			downloadDialogTitle = (TextView) viewMap.get("title");
			downloadDialogMessage = (TextView) viewMap.get("msgContent");
			downloadDialogBtnP = (Button) viewMap.get("btnP");
			downloadDialogProgressBar = (ProgressBar) viewMap.get("progressBar");
		}
	}

	// 异步下载apk
	private Network_DownloadApp asyncDownloadApp;

	/**
	 * Network_DownloadApp异步执行时候的回调
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Message codes: 0 means the download started and arg1 holds the total bytes, 1 means
		// progress and arg1 holds the bytes received so far, and 2 means finished.
		switch (msg.what) {
		case 0:
			// 前台更新
			if (downloadDialogTitle != null) {
				downloadDialogTitle.setText("正在下载");
			}
			if (downloadDialogMessage != null) {
				// 文件大小，单位为字节
				fileSize = msg.arg1;
				// 转换单位为M，并保留两位小数
				fileSizeM = NumberUtils.omit2DotAfterNumber(fileSize / 1024.0
						/ 1024.0);
				downloadDialogMessage.setText("已下载0%，共" + fileSizeM + "M。");
			}
			break;
		case 1:
			if (downloadDialogMessage != null) {
				// With fileSize 3145728, a currentSize of 1572864 gives 1572864 / 3145728 × 100 =
				// 50.0, shown as "已下载50.0%，共3.0M。".
				int currentSize = msg.arg1;
				downloadDialogMessage.setText("已下载"
						+ NumberUtils
								.omit2DotAfterNumber(currentSize / fileSize
										* 100) + "%" + "，共" + fileSizeM + "M。");
			}
			break;
		case 2:
			// The flag is set before the views change, so from here the positive button launches
			// the installer.
			isDownloadFinish = true;
			// 前台更新
			if (downloadDialogProgressBar != null) {
				downloadDialogProgressBar.setVisibility(View.GONE);
			}
			if (downloadDialogBtnP != null) {
				downloadDialogBtnP.setText("点击安装");
			}
			if (downloadDialogTitle != null) {
				downloadDialogTitle.setText("提示");
			}
			if (downloadDialogMessage != null) {
				downloadDialogMessage.setText("下载完成，请点击按钮安装新版本。");
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh observer is created here when none exists. Otherwise the page is marked running
		// again, and a refresh flagged while the page was paused is applied now.
		if (userInfoObserver == null) {
			userInfoObserver = new UserInfoObserver(this);
		} else {
			userInfoObserver.isRunning = true;
			if (userInfoObserver.needUpdate) {
				// The flag is cleared before refreshing so one pending change triggers only one
				// refresh.
				userInfoObserver.needUpdate = false;
				DTO_Ret ret = BaseApplication.dtoUserInfo();
				// The cached DTO is preferred. When the cache is empty, the user info is requested
				// from the network instead, and this method does not render anything itself.
				if (ret != null) {
					updateUserInfo(ret);
				} else {
					new AsyncTaskLoadUserInfo(context).execute();
				}
			}
		}
	}

	/**
	 * 更新个人信息
	 * 
	 * @param dtoRet_userInfo
	 */
	private void updateUserInfo(DTO_Ret dtoRet_userInfo) {

		// The argument is dereferenced at once, so it must be non-null; onChanged passes
		// BaseApplication.dtoUserInfo() straight through.
		dtoRet = dtoRet_userInfo;
		ui = dtoRet_userInfo.userInfo;
		Entity_JobIntention ej = dtoRet_userInfo.jobInfo;
		Entity_Recruit er = dtoRet_userInfo.recruitInfo;

		if (ui != null) {
			// 头像
			if (!TextUtils.isEmpty(ui.imgMiddle)) {
				BaseApplication.asyncImageLoader.loadDrawable(imageUserAvatar,
						ui.imgMiddle);
			} else {
				imageUserAvatar
						.setImageResource(R.drawable.ic_albums_list_default);
			}
			textRegisterPhoneNumber.setText(ui.regMobile);

			// 姓名 性别 年龄
			String userBaseInfo = "";
			if (!TextUtils.isEmpty(ui.name)) {
				userBaseInfo += ui.name + " ";
			}
			switch (ui.sex) {
			case 1:
				userBaseInfo += "男 ";
				break;
			case 2:
				userBaseInfo += "女 ";
				break;
			default:
				break;
			}
			if (ui.age != 0) {
				userBaseInfo += ui.age + "岁";
			}
			if (!TextUtils.isEmpty(userBaseInfo)) {
				textBaseInfo.setText(userBaseInfo);
			} else {
				textBaseInfo.setText("设置个人信息");
			}

			// 实名认证
			int status = ui.perAuthStatus;
			// Statuses 2 and 4 share the in-review label. An unlisted value leaves the previous
			// text unchanged.
			switch (status) {
			case 0:
				textVerifyStatus.setText("未认证");
				break;
			case 1:
				textVerifyStatus.setText("已认证");
				break;
			case 2:
			case 4:
				textVerifyStatus.setText("认证中");
				break;
			case 3:
				textVerifyStatus.setText("认证未通过");
				break;
			default:
				break;
			}

			// 手机号非空
			imageLinkPhone
					.setVisibility((TextUtils.isEmpty(ui.regMobile)) ? View.GONE
							: View.VISIBLE);
			// 联系手机非空
			imageLinkPhoneExtra
					.setVisibility((TextUtils.isEmpty(ui.contactMobile)) ? View.GONE
							: View.VISIBLE);
			// 邮箱非空
			imageLinkEmail
					.setVisibility((TextUtils.isEmpty(ui.contactEmail)) ? View.GONE
							: View.VISIBLE);
			// 联系电话非空
			imageLinkTel
					.setVisibility((TextUtils.isEmpty(ui.contactTelophone)) ? View.GONE
							: View.VISIBLE);
			// 微信非空
			imageLinkWeixin
					.setVisibility((TextUtils.isEmpty(ui.contactWeixin)) ? View.GONE
							: View.VISIBLE);
			// 微博非空
			imageLinkWeibo
					.setVisibility((TextUtils.isEmpty(ui.contactWeibo)) ? View.GONE
							: View.VISIBLE);
			// QQ非空
			imageLinkQQ.setVisibility((TextUtils.isEmpty(ui.contactQq)) ? View.GONE
					: View.VISIBLE);
			// 个人网址非空
			imageLinkUserUrl
					.setVisibility((TextUtils.isEmpty(ui.contactPerWeb)) ? View.GONE
							: View.VISIBLE);
			// 公司网址非空
			imageLinkCompanyUrl
					.setVisibility((TextUtils.isEmpty(ui.contactFirmWeb)) ? View.GONE
							: View.VISIBLE);

			// 完善简历
			int percent = 0;
			// The value is read as digits plus one trailing character. "80%" becomes 80. A
			// one-character value such as "8" leaves percent at 0, and "ab%" fails to parse, logs,
			// and also shows 0. The finally block displays the bar and label in every case that
			// reaches the try.
			String userFilePer = ui.userFilePer;
			if (!TextUtils.isEmpty(userFilePer) && userFilePer.length() > 0) {
				try {
					if (userFilePer.length() > 1) {
						percent = Integer.parseInt(userFilePer.substring(0,
								userFilePer.length() - 1));
					}
				} catch (NumberFormatException e) {
					System.out.println(TAG + e.getMessage());
				} finally {
					// 简历完成度为非空字符串
					progressFilePercent.setProgress(percent);
					textFilePercentTag.setText(percent + "%");
					textFilePercentTag.setVisibility(View.VISIBLE);
				}
			} else {
				// 简历完成度为空字符串
				textFilePercentTag.setVisibility(View.INVISIBLE);
			}

			// 位置设置
			if (ui.locationType == 1) {
				btnLocationSettingData.setText("手机位置");
			} else if (ui.locationType == 2) {
				btnLocationSettingData.setText(ui.customCountyName + " "
						+ ui.customDistrictName);
			} else {
				btnLocationSettingData.setText("未指定位置");
			}

		}
		// 求职、招聘开启状态
		if (ej != null) {
			// 求职开启状态
			switch (ej.jobSwitchStatus) {
			// Values outside 0 to 2 leave the job label as it was; the recruit switch below
			// follows the same rule.
			case 0:
				textJobSwitchStatus.setText("未开启");
				break;
			case 1:
				textJobSwitchStatus.setText("暂停求职");
				break;
			case 2:
				textJobSwitchStatus.setText("求职中");
				break;
			default:
				break;
			}
		}
		if (er != null) {
			// 招聘开启状态
			switch (er.recruitSwitchStatus) {
			case 0:
				textRecruitSwitchStatus.setText("未开启");
				break;
			case 1:
				textRecruitSwitchStatus.setText("暂停招聘");
				break;
			case 2:
				textRecruitSwitchStatus.setText("招聘中");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 页面暂停时标记观察者不在运行
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (userInfoObserver != null) {
			// While paused the observer is marked not running; onResume sets it back and applies
			// any refresh that was flagged meanwhile.
			userInfoObserver.isRunning = false;
		}
	}

	/**
	 * 销毁界面时候取消注册观察者
	 */
	@Override
	public void onDestroy() {
		// Unregistering drops the application's reference to this observer once the fragment is
		// destroyed.
		BaseApplication.application.unregisterObserver(userInfoObserver);
		super.onDestroy();
	}

	@Override
	public void onChanged() {
		// Re-renders from the application's current cached DTO rather than from data carried by
		// the notification.
		updateUserInfo(BaseApplication.dtoUserInfo());
	}
}
