/*
 * Posts parameters to one of two server bases chosen by platform type and returns the reply parsed
 * into the caller's class by the library HttpUtils of the same name. Replies that are
 * DTO_RetSocial also have their ret field split by splitRetAndMessage before they are returned.
 */
package com.belnebex.smartswitch.utils;

import com.ralrovel.utils.utils.MLog;
import com.belnebex.smartswitch.base.BaseNetwork;
import com.belnebex.smartswitch.dto.DTO_RetSocial;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpUtils {

    private static String TAG = HttpUtils.class.getSimpleName();
    private static MLog log = new MLog(TAG, false);

    /**
     * 请求服务器，Entity 封装返回
     *
     * @param platformType 平台类型
     * @param urlFlag      请求相对地址 如：service／login／add
     * @param params       POST 参数
     * @param entityClass  返回Entity 的 Class 类型
     * @return
     */
    public static <T> T basePostReturnEntity(int platformType, String urlFlag, List<NameValuePair> params, Class<T> entityClass) {
        log.info("request--urlFlag--" + urlFlag);
        String url = null;
        // Only 136 and 153 pick a base URL; any other type leaves url null and passes that to the
        // library call.
        if (136 == platformType) {
            url = BaseNetwork.getInstance().getSocialURL(urlFlag);
        } else if (153 == platformType) {
            url = BaseNetwork.getInstance().getSwitchURL(urlFlag);
        }
        T entity_Network_Ret = com.ralrovel.utils.utils.HttpUtils.basePostReturnEntity(url, params, entityClass);
        if (null != entity_Network_Ret && entity_Network_Ret instanceof DTO_RetSocial) {
            ((DTO_RetSocial) entity_Network_Ret).splitRetAndMessage(((DTO_RetSocial) entity_Network_Ret).ret);
        }
        return entity_Network_Ret;
    }
}
