/*
 * Sends a switch type and a new status to the server on a background thread while a cancellable
 * progress dialog is shown. Once a response arrives, it shows any server error message and starts
 * a silent user info reload. It also posts a message with code msgWhat to the caller's Handler.
 */
package com.belnebex.smartswitch.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.utils.DialogUtils;

public class AsyncTaskChangeSwitchStatus extends AsyncTask<Integer, Void, DTO_Ret> {

    private Context context;
    private Handler handler;
    /**
     * The what value the caller's Handler should match to recognize this task's result.
     */
    public static final int msgWhat = 801;
    private int switchType;
    private int switchStatus;

    public AsyncTaskChangeSwitchStatus(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        DialogUtils.showSampleProgressDialogAndCancelTask(context, this);
        super.onPreExecute();
    }

    @Override
    protected DTO_Ret doInBackground(Integer... params) {
        // execute must be given at least two Integers, the switch type first and the status
        // second. With fewer, this throws ArrayIndexOutOfBoundsException, and a null argument
        // throws NullPointerException when unboxed.
        switchType = params[0];
        switchStatus = params[1];
        return Network_JobRecruitment.getInstance().setSwitch(switchType, switchStatus);
    }

    @Override
    protected void onPostExecute(DTO_Ret dto_ret) {
        super.onPostExecute(dto_ret);
        DialogUtils.closeProgressDialog();
        // A null result is treated as no response from the server. Any non-null result, even an
        // error code, still triggers the reload and the Handler message.
        if (dto_ret == null) {
            DialogUtils.showLongToast(context, "服务器繁忙，请稍候重试");
        } else {
            //显示服务器提示信息
            if (dto_ret.retCode != DTO_Ret.OK) {
                DialogUtils.showLongToast(context, dto_ret.retMsg);
            }
            //更新用户信息
            new AsyncTaskLoadUserInfo(context, false).execute();

            if (handler != null) {
                // arg1 and arg2 carry the type and status that were sent, so the receiver knows
                // which switch the DTO in obj refers to.
                Message message = Message.obtain();
                message.what = msgWhat;
                message.obj = dto_ret;
                message.arg1 = switchType;
                message.arg2 = switchStatus;
                handler.sendMessage(message);
            }
        }
    }
}
