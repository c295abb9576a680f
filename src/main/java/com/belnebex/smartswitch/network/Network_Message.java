/*
 * Sends the system-message, tip, feedback and device-token requests to the server. As in the job
 * and recruit class, a caller takes the lazily created shared instance from getInstance. Each
 * method adds the session token first and then its own fields, posts through
 * HttpUtils.basePostReturnEntity, and returns the reply parsed into DTO_Ret or DTO_RetList.
 */
package com.belnebex.smartswitch.network;

import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.dto.DTO_RetList;
import com.belnebex.smartswitch.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网络类。处理系统消息接口
 */

public class Network_Message {
    public static String TAG = "Network_Message";
    private static Network_Message networkSystemMessage = null;

    private Network_Message() {

    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized Network_Message getInstance() {
        if (null == Network_Message.networkSystemMessage) {
            Network_Message.networkSystemMessage = new Network_Message();
        }
        return Network_Message.networkSystemMessage;
    }

    /**
     * 获取系统消息列表
     * @param pageSize
     * @param pageIndex
     * @return
     */
    public DTO_RetList getMsgList(int pageSize, int pageIndex) {
        // pageSize and pageIndex are forwarded unchanged with no range check.
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvs.add(new BasicNameValuePair("pageSize",
                String.valueOf(pageSize)));
        nvs.add(new BasicNameValuePair("pageIndex",
                String.valueOf(pageIndex)));
        return HttpUtils.basePostReturnEntity(153, "getMsgList", nvs,
                DTO_RetList.class);
    }

    /**
     * 根据objectId查看消息时，修改的查看动作
     * @param objectId
     * @return
     */
    public DTO_Ret updateReadStatus(int objectId){
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvs.add(new BasicNameValuePair("objectId", String.valueOf(objectId)));
        // The objectType literal here differs from the "2" that the job and recruit
        // updateReadStatus sends to the same action.
        nvs.add(new BasicNameValuePair("objectType", "1"));
        return HttpUtils.basePostReturnEntity(153, "updateReadStatus", nvs,
                DTO_Ret.class);
    }

    /**
     * 获取提示列表
     * @return
     */
    public DTO_RetList getTipList(){
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        return HttpUtils.basePostReturnEntity(153, "getTipList", nvs,
                DTO_RetList.class);
    }


    /**
     * 反馈接口
     * @param content
     * @return
     */
    public DTO_Ret feedback(String content){
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        // phone is always sent as a fixed literal, not taken from any argument; content is
        // forwarded unchecked.
        nvs.add(new BasicNameValuePair("phone", ""));
        nvs.add(new BasicNameValuePair("content", content));
        return HttpUtils.basePostReturnEntity(153, "feedback", nvs,
                DTO_Ret.class);
    }

    public DTO_Ret sendDeviceToken(String deviceToken){
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvs.add(new BasicNameValuePair("deviceToken", deviceToken));
        // fromApp and platform are fixed literals on every call; only deviceToken varies.
        nvs.add(new BasicNameValuePair("fromApp", "2"));
        nvs.add(new BasicNameValuePair("platform", "2"));
        return HttpUtils.basePostReturnEntity(153, "sendDeviceToken", nvs,
                DTO_Ret.class);
    }

}
