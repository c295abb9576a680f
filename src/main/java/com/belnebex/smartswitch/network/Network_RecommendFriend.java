/*
 * Wraps the server calls for recommending friends and reading recommendation, red-package and
 * recharge records. Each public method builds a form list that starts with the current session
 * token from BaseApplication. It then adds its own fields and posts them through
 * HttpUtils.basePostReturnEntity, always with the first argument 136 and an action name. The
 * parsed response is returned directly as the DTO class passed in. getInstance hands out one
 * lazily created instance, and since the class keeps no per-call state, its methods can be called
 * in any order.
 */
package com.belnebex.smartswitch.network;

import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.dto.DTO_RetRecRedPackageList;
import com.belnebex.smartswitch.dto.DTO_RetRecTelChargeRecordList;
import com.belnebex.smartswitch.dto.DTO_RetRecommendFriendList;
import com.belnebex.smartswitch.dto.DTO_RetSocial;
import com.belnebex.smartswitch.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能:推荐好友相关网络请求
 */
public class Network_RecommendFriend {

    /**
     * Stays null until the first getInstance call creates the single shared instance.
     */
    private static Network_RecommendFriend recommendFriend = null;
    public static String TAG = "Network_RecommendFriend";

    private Network_RecommendFriend() {

    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot both see null
     * and create two instances.
     */
    public static synchronized Network_RecommendFriend getInstance() {
        if (recommendFriend == null) {
            recommendFriend = new Network_RecommendFriend();
        }
        return recommendFriend;
    }

    /**
     * Sends name and mobile exactly as given, with no local checks, so any validation must happen
     * before the call.
     */
    public DTO_RetSocial addrecommend(String name, String mobile) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvps.add(new BasicNameValuePair("name", name));
        nvps.add(new BasicNameValuePair("mobile", mobile));
        return HttpUtils.basePostReturnEntity(136, "addsys_recommend", nvps, DTO_RetSocial.class);
    }

    /**
     * Paging ints become decimal strings through +"", so pagesize 20 and pageindex 2 are sent as
     * "20" and "2".
     */
    public DTO_RetRecommendFriendList recommendlist(int pagesize, int pageindex) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvps.add(new BasicNameValuePair("pagesize", pagesize+""));
        nvps.add(new BasicNameValuePair("pageindex", pageindex+""));
        return HttpUtils.basePostReturnEntity(136, "sys_recommendlist", nvps, DTO_RetRecommendFriendList.class);
    }

    /**
     * Same paging form as recommendlist, posted to the voucher-list action and parsed into a
     * red-package list.
     */
    public DTO_RetRecRedPackageList recommentvoucherslist(int pagesize, int pageindex) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvps.add(new BasicNameValuePair("pagesize", pagesize+""));
        nvps.add(new BasicNameValuePair("pageindex", pageindex+""));
        return HttpUtils.basePostReturnEntity(136, "sys_recommentvoucherslist", nvps, DTO_RetRecRedPackageList.class);
    }

    /**
     * Same paging form again, posted to the recharge-record action.
     */
    public DTO_RetRecTelChargeRecordList recommendrechargelist(int pagesize, int pageindex) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvps.add(new BasicNameValuePair("pagesize", pagesize+""));
        nvps.add(new BasicNameValuePair("pageindex", pageindex+""));
        return HttpUtils.basePostReturnEntity(136, "sys_recommendrechargelist", nvps, DTO_RetRecTelChargeRecordList.class);
    }

    /**
     * The record id is sent as its decimal string, for example 57 becomes "57".
     */
    public DTO_RetSocial deleterecommend(int id) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvps.add(new BasicNameValuePair("id", id+""));
        return HttpUtils.basePostReturnEntity(136, "sys_deleterecommend", nvps, DTO_RetSocial.class);
    }

    /**
     * Takes a voucher id in the same form as deleterecommend, but posts to the open-voucher
     * action.
     */
    public DTO_RetSocial openrecommentvoucher(int id) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvps.add(new BasicNameValuePair("id", id+""));
        return HttpUtils.basePostReturnEntity(136, "sys_openrecommentvoucher", nvps, DTO_RetSocial.class);
    }

    /**
     * rechargemoney is passed through as a string unchanged, so the caller decides its number
     * format.
     */
    public DTO_RetSocial addrecommendrecharge(String mobile, String rechargemoney) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("rechargemoney", rechargemoney));
        return HttpUtils.basePostReturnEntity(136, "sys_addrecommendrecharge", nvps, DTO_RetSocial.class);
    }
}
