/*
 * Downloads the tip list in the background and saves it to the local tips database on the main
 * thread. No dialog or message is shown on failure.
 */
package com.belnebex.smartswitch.network;

import android.content.Context;
import android.os.AsyncTask;

import com.belnebex.smartswitch.database.OperateTipsDatabase;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.dto.DTO_RetList;

/*加载小贴士列表进行本地存储*/
public class AsyncTaskLoadTipsList extends AsyncTask<Void, Void, DTO_RetList> {

    private Context context;

    public AsyncTaskLoadTipsList(Context context) {
        this.context = context;
    }

    @Override
    protected DTO_RetList doInBackground(Void... params) {
        return Network_Message.getInstance().getTipList();
    }

    @Override
    protected void onPostExecute(DTO_RetList dtoRet) {
        super.onPostExecute(dtoRet);
        // The tips are stored only when the response is non-null, its retCode is OK and the list
        // has at least one entry. In every other case the local data is left unchanged.
        if (dtoRet != null) {
            if (dtoRet.retCode == DTO_Ret.OK)
                if (dtoRet.tipList != null && dtoRet.tipList.size() > 0) {
                    OperateTipsDatabase.insertTips(context, dtoRet.tipList);
                }
        }
    }
}
