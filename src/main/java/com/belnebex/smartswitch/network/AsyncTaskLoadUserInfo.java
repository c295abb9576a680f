/*
 * Fetches the current user's info in the background, optionally behind a cancellable progress
 * dialog. On success it copies coordinates and the unread message count into BaseApplication
 * statics, sets companyName from recruitCompany when that is present, and stores the response with
 * setDtoUserInfo. It then sends MSG_USER_INFO_UPDATED to BaseApplication.handler when that Handler
 * exists. A null response or an error code only shows a short toast.
 */
package com.belnebex.smartswitch.network;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.utils.DialogUtils;

public class AsyncTaskLoadUserInfo extends AsyncTask<Void, Void, DTO_Ret> {

    private Context context;
    private Network_Account networkAccount;
    private boolean showProgressBar = true;

    /**
     * 加载用户资料(个人信息或者简历信息)的异步任务
     *
     * @param context context
     */
    public AsyncTaskLoadUserInfo(Context context) {
        // The one-argument form always shows the progress dialog.
        this(context, true);
    }

    /**
     * 加载用户资料(个人信息或者简历信息)的异步任务
     *
     * @param context         context
     * @param showProgressBar 是否显示进度框
     */
    public AsyncTaskLoadUserInfo(Context context, boolean showProgressBar) {
        this.context = context;
        this.networkAccount = Network_Account.getInstance();
        this.showProgressBar = showProgressBar;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgressBar) {
            // Dismissing the dialog cancels the task with interruption. AsyncTask then calls
            // onCancelled instead of onPostExecute, so none of the statics are updated.
            DialogUtils.showProgressDialog(context, null, "正在努力加载，请稍候...", true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AsyncTaskLoadUserInfo.this.cancel(true);
                }
            });
        }
    }

    @Override
    protected DTO_Ret doInBackground(Void... params) {
        return networkAccount.getUserInfo();
    }

    @Override
    protected void onPostExecute(DTO_Ret dtoRetSwitch) {
        super.onPostExecute(dtoRetSwitch);
        // The dialog is closed only when this task opened it, so a silent reload does not close
        // another task's dialog.
        if (showProgressBar) {
            DialogUtils.closeProgressDialog();
        }
        if (dtoRetSwitch == null) {
            DialogUtils.showShortToast(context, "服务器繁忙，请稍候重试");
        } else if (dtoRetSwitch.retCode != DTO_Ret.OK) {
            DialogUtils.showShortToast(context, dtoRetSwitch.retMsg);
        } else {
            // On an OK result, userInfo is dereferenced without a null check.
            BaseApplication.LATITUDE = dtoRetSwitch.userInfo.mobileLat;
            BaseApplication.LONGITUDE = dtoRetSwitch.userInfo.mobileLon;

            //招聘信息中有单位名称时用作公司名称
            if (dtoRetSwitch.recruitInfo != null) {
                // A non-empty recruitCompany replaces companyName, while an empty or null value
                // keeps the existing companyName.
                if (!TextUtils.isEmpty(dtoRetSwitch.recruitInfo.recruitCompany)) {
                    dtoRetSwitch.recruitInfo.companyName = dtoRetSwitch.recruitInfo.recruitCompany;
                }
            }

            BaseApplication.unReadMessageCount = dtoRetSwitch.userInfo.unReadMsgCnt;

            // The statics are set before storing and notifying, so a handler reacting to
            // MSG_USER_INFO_UPDATED reads the new values.
            BaseApplication.setDtoUserInfo(dtoRetSwitch);
            //发送消息通知用户信息已更新
            if (BaseApplication.handler != null) {
                BaseApplication.handler.sendEmptyMessage(BaseApplication.MSG_USER_INFO_UPDATED);
            }
        }
    }
}
