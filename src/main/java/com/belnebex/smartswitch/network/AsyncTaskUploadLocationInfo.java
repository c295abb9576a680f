/*
 * Sends the coordinates held in BaseApplication.LATITUDE and LONGITUDE to the server in the
 * background. The server's reply is discarded because onPostExecute is not overridden.
 */
package com.belnebex.smartswitch.network;

import android.os.AsyncTask;

import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.dto.DTO_Ret;

/**
 * 上传用户的地理位置信息给服务器
 */
public class AsyncTaskUploadLocationInfo extends AsyncTask<Void, Void, DTO_Ret>{
    @Override
    protected DTO_Ret doInBackground(Void... params) {
        // The coordinates are read when the background work runs, so they are whatever the latest
        // user info load stored.
        return Network_Account.getInstance().updateLocation(1, BaseApplication.LATITUDE, BaseApplication.LONGITUDE, null, 0);
    }
}
