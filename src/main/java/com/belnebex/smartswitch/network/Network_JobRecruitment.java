/*
 * Builds form-style POST requests for the job-seeking and recruiting features and returns the
 * server reply parsed into DTO_Ret or DTO_RetList. A caller takes the one shared instance from
 * getInstance and then calls one method per server action. Each method except uploadImg adds the
 * session token from BaseApplication first, then its own name-value pairs, and passes the list, an
 * action name and the result class to HttpUtils.basePostReturnEntity. Before sending, optional
 * fields are dropped or given defaults, and a distance of 1000 is sent as 0. uploadImg instead
 * posts a multipart body and parses the JSON reply with Gson.
 */
package com.belnebex.smartswitch.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.base.BaseNetwork;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.dto.DTO_RetList;
import com.belnebex.smartswitch.entity.Entity_JobIntention;
import com.belnebex.smartswitch.entity.Entity_Recruit;
import com.belnebex.smartswitch.entity.Entity_UserContact;
import com.belnebex.smartswitch.utils.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网络类。处理用户的切换模块的数据的提交到后台。
 */

public class Network_JobRecruitment // switch
{
    public static String TAG = "Network_JobHunter";
    /**
     * Null until the first getInstance call creates it, then reused for the life of the process;
     * it is the only state the class holds.
     */
    private static Network_JobRecruitment networkJobRecruitment = null;

    /**
     * Private so that instances can only come from getInstance.
     */
    private Network_JobRecruitment() {

    }

    /**
     * Synchronized on the class, so two threads calling at the same moment cannot both see null
     * and build two instances; after the first call it always returns the same object.
     */
    public static synchronized Network_JobRecruitment getInstance() {
        if (null == Network_JobRecruitment.networkJobRecruitment) {
            Network_JobRecruitment.networkJobRecruitment = new Network_JobRecruitment();
        }
        return Network_JobRecruitment.networkJobRecruitment;
    }

    /**
     * 设置切换
     *
     * @param switchType
     * @param switchValue
     * @return
     */
    public DTO_Ret setSwitch(int switchType, int switchValue) {
        // Both ints are sent as decimal strings without any range check: switchType 2 and
        // switchValue 1 become "2" and "1".
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvs.add(new BasicNameValuePair("switchType",
                String.valueOf(switchType)));
        nvs.add(new BasicNameValuePair("switchValue", String
                .valueOf(switchValue)));
        // Every basePostReturnEntity call in this class passes the same first argument, so only
        // the action name and the parameters tell requests apart.
        return HttpUtils.basePostReturnEntity(153,
                "setSwitch", nvs, DTO_Ret.class);
    }

    /**
     * pageSize and pageIndex are forwarded unchanged, so zero or negative values reach the server
     * as they are.
     */
    public DTO_RetList getJobCaseList(int pageSize, int pageIndex) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvs.add(new BasicNameValuePair("pageSize",
                String.valueOf(pageSize)));
        nvs.add(new BasicNameValuePair("pageIndex",
                String.valueOf(pageIndex)));
        return HttpUtils.basePostReturnEntity(153, "getJobCaseList", nvs,
                DTO_RetList.class);
    }

    /**
     * Same request shape as getJobCaseList; only the action name differs.
     */
    public DTO_RetList getRecruitCaseList(int pageSize, int pageIndex) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvs.add(new BasicNameValuePair("pageSize",
                String.valueOf(pageSize)));
        nvs.add(new BasicNameValuePair("pageIndex",
                String.valueOf(pageIndex)));
        return HttpUtils.basePostReturnEntity(153, "getRecruitCaseList", nvs,
                DTO_RetList.class);
    }

    /**
     * 设置求职意向
     *
     * @param entity_jobIntention
     * @return
     */
    public DTO_Ret setJob(Entity_JobIntention entity_jobIntention) {
        // entity_jobIntention must not be null, or the first field access below throws
        // NullPointerException.
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        // TextUtils.isEmpty is true for both null and "", so an unset title or content is left out
        // entirely rather than sent blank.
        if (!TextUtils.isEmpty(entity_jobIntention.jobTitle)) {
            nvs.add(new BasicNameValuePair("jobTitle",
                    entity_jobIntention.jobTitle));
        }
        if (!TextUtils.isEmpty(entity_jobIntention.jobContent)) {
            nvs.add(new BasicNameValuePair("jobContent",
                    entity_jobIntention.jobContent));
        }
        // contact is sent only when the list exists and has at least one entry; the value is the
        // toString of the list built by processDataToStringList.
        if (null != entity_jobIntention.contactEntitys
                && !entity_jobIntention.contactEntitys.isEmpty()) {
            nvs.add(new BasicNameValuePair("contact",
                    Entity_UserContact
                            .processDataToStringList(entity_jobIntention.contactEntitys)
                            .toString()));
        }
        // isPub is always sent, even at its default value, unlike the optional text fields above.
        nvs.add(new BasicNameValuePair("isPub", String
                .valueOf(entity_jobIntention.isPub)));
        return HttpUtils.basePostReturnEntity(153,
                "setJob", nvs, DTO_Ret.class);
    }

    /**
     * 设置招聘信息
     *
     * @param entityRecruit
     * @return
     */
    public DTO_Ret setRecruit(Entity_Recruit entityRecruit) {
        // entityRecruit must not be null; the field access on the next line would throw first.
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        if (!TextUtils.isEmpty(entityRecruit.recruitTitle)) {
            nvs.add(new BasicNameValuePair("recruitTitle",
                    entityRecruit.recruitTitle));
        }
        if (!TextUtils.isEmpty(entityRecruit.recruitContent)) {
            nvs.add(new BasicNameValuePair("recruitContent",
                    entityRecruit.recruitContent));
        }
        // payType 0 counts as unset and is omitted; any other value, such as 3, is sent as "3".
        if (0 != entityRecruit.payType) {
            nvs.add(new BasicNameValuePair("payType", String
                    .valueOf(entityRecruit.payType)));
        }
        // payment1 is simply omitted when empty, while payment2 below gets a default, so the
        // server always receives payment2 but not always payment1.
        if (!TextUtils.isEmpty(entityRecruit.payment1)) {
            nvs.add(new BasicNameValuePair("payment1", entityRecruit.payment1));
        }
        // Example: payment1 "3000" with payment2 null sends payment1=3000 and payment2=0.
        if (!TextUtils.isEmpty(entityRecruit.payment2)) {
            nvs.add(new BasicNameValuePair("payment2", entityRecruit.payment2));
        } else {
            nvs.add(new BasicNameValuePair("payment2", String.valueOf(0)));
        }
        // paymentDesc is always present: either the caller's text or the fixed default string on
        // the else branch.
        if (!TextUtils.isEmpty(entityRecruit.paymentDesc)) {
            nvs.add(new BasicNameValuePair("paymentDesc",
                    entityRecruit.paymentDesc));
        } else {
            nvs.add(new BasicNameValuePair("paymentDesc", "元"));
        }

        // isInsurance and isPub are always sent, whatever their values.
        nvs.add(new BasicNameValuePair("isInsurance", String
                .valueOf(entityRecruit.isInsurance)));
        if (!TextUtils.isEmpty(entityRecruit.benefits)) {
            nvs.add(new BasicNameValuePair("benefits", entityRecruit.benefits));
        }
        // Same rule as in setJob: contact is sent only for a non-null, non-empty list.
        if (null != entityRecruit.contactEntitys
                && !entityRecruit.contactEntitys.isEmpty()) {
            nvs.add(new BasicNameValuePair("contact",
                    Entity_UserContact.processDataToStringList(
                            entityRecruit.contactEntitys).toString()));
        }
        nvs.add(new BasicNameValuePair("isPub", String
                .valueOf(entityRecruit.isPub)));
        return HttpUtils.basePostReturnEntity(153,
                "setRecruit", nvs, DTO_Ret.class);
    }

    /**
     * 设置公司名称
     *
     * @param companyName
     * @return
     */
    public DTO_Ret setCompanyName(String companyName) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        // companyName is sent without the emptiness check the entity fields get, so a null or
        // blank name goes through as given.
        nvs.add(new BasicNameValuePair("companyName",
                companyName));
        return HttpUtils.basePostReturnEntity(153, "setCompanyName", nvs,
                DTO_Ret.class);
    }

    /**
     * 关闭招聘
     *
     * @param recruitId
     * @return
     */
    public DTO_Ret closeRecruit(int recruitId) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        // The posting to close is identified only by this id plus the token.
        nvs.add(new BasicNameValuePair("recruitId", String
                .valueOf(recruitId)));
        return HttpUtils.basePostReturnEntity(153, "closeRecruit", nvs,
                DTO_Ret.class);
    }

    /**
     * 商家名称以及认证信息
     *
     * @return
     */
    public DTO_Ret getCompanyAuthInfo() {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        // No parameter other than the token is sent.
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        return HttpUtils.basePostReturnEntity(153, "getCompanyAuthInfo", nvs,
                DTO_Ret.class);
    }

    /**
     * 获取标签相关信息
     *
     * @param lableType   标签类型
     * @param distance    为1000时按0提交
     * @return
     */

    public DTO_RetList getLableList(int lableType, int distance) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        // Only the exact value 1000 is rewritten: 1000 goes out as "0" and 500 as "500". The
        // reassignment touches the local parameter only, so the caller's variable keeps its value.
        if (distance == 1000) {
            distance = 0;
        }

        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvs.add(new BasicNameValuePair("lableType", String.valueOf(lableType)));
        nvs.add(new BasicNameValuePair("distance", String.valueOf(distance)));
        return HttpUtils.basePostReturnEntity(153,
                "getLableList", nvs, DTO_RetList.class);
    }

    /**
     * 根据标签, 地理位置的半径返回相应的求职信息
     *
     * @param pageSize
     * @param pageIndex
     * @param distance
     * @param lableId
     * @return
     */
    public DTO_RetList getJobList(int pageSize, int pageIndex, int distance,
                                  int lableId) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        // Same 1000-to-0 rewrite as getLableList, so both requests send the same distance for the
        // same selection.
        if (distance == 1000) {
            distance = 0;
        }

        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvs.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        nvs.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
        nvs.add(new BasicNameValuePair("distance", String.valueOf(distance)));
        // lableId is sent even when it is 0, unlike recId in getJobMutualRec.
        nvs.add(new BasicNameValuePair("lableId", String.valueOf(lableId)));
        return HttpUtils.basePostReturnEntity(153,
                "getJobList", nvs, DTO_RetList.class);
    }


    /**
     * 根据标签, 地理位置的半径返回相应的招聘信息
     *
     * @param pageSize
     * @param pageIndex
     * @param distance
     * @param lableId
     * @return
     */
    public DTO_RetList getRecruitList(int pageSize, int pageIndex,
                                      int distance, int lableId) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        // Same 1000-to-0 rewrite as getJobList.
        if (distance == 1000) {
            distance = 0;
        }

        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvs.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        nvs.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
        nvs.add(new BasicNameValuePair("distance", String.valueOf(distance)));
        nvs.add(new BasicNameValuePair("lableId", String.valueOf(lableId)));
        return HttpUtils.basePostReturnEntity(153,
                "getRecruitList", nvs, DTO_RetList.class);
    }

    /**
     * 申请招聘
     *
     * @param recruitId
     * @return
     */
    public DTO_Ret apply(int recruitId) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        // The recruitId names the posting being applied to; the applicant comes from the token.
        nvs.add(new BasicNameValuePair("recruitId", String
                .valueOf(recruitId)));
        return HttpUtils.basePostReturnEntity(153, "apply", nvs,
                DTO_Ret.class);
    }


    /**
     * 邀请面试
     *
     * @param jobId
     * @return
     */
    public DTO_Ret invete(int jobId) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        // Counterpart of apply: this one names a jobId rather than a recruitId.
        nvs.add(new BasicNameValuePair("jobId", String
                .valueOf(jobId)));
        return HttpUtils.basePostReturnEntity(153, "invete", nvs,
                DTO_Ret.class);
    }

    /**
     * 投诉
     *
     * @param complaintInfoId
     * @param complaintType
     * @param complaintObject
     * @return
     */
    public DTO_Ret complain(int complaintInfoId, int complaintType, int complaintObject) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        // All three ints are sent as decimal strings with no validation.
        nvs.add(new BasicNameValuePair("complaintInfoId", String.valueOf(complaintInfoId)));
        nvs.add(new BasicNameValuePair("complaintType", String.valueOf(complaintType)));
        nvs.add(new BasicNameValuePair("complaintObject", String.valueOf(complaintObject)));
        return HttpUtils.basePostReturnEntity(153, "complain", nvs,
                DTO_Ret.class);
    }


    /**
     * 修改（求职和招聘）的关系状态
     *
     * @param userType
     * @param objectId
     * @param lastStatus
     * @return
     */
    public DTO_Ret changeRelationStatus(int userType, int objectId, int lastStatus) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvs.add(new BasicNameValuePair("userType", String.valueOf(userType)));
        nvs.add(new BasicNameValuePair("objectId", String.valueOf(objectId)));
        // lastStatus is forwarded exactly as given; this method does not check it against any
        // current status.
        nvs.add(new BasicNameValuePair("lastStatus", String
                .valueOf(lastStatus)));
        return HttpUtils.basePostReturnEntity(153, "changeRelationStatus", nvs,
                DTO_Ret.class);
    }

    /**
     * 求职方收到的邀请
     *
     * @return
     */
    public DTO_Ret getLastInviteCnt() {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        // Token-only request; getLastApplyCnt below has the same shape with a different action
        // name.
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        return HttpUtils.basePostReturnEntity(153,
                "getLastInviteCnt", nvs, DTO_Ret.class);
    }

    /**
     * 招聘方收到的申请
     *
     * @return
     */
    public DTO_Ret getLastApplyCnt() {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        return HttpUtils.basePostReturnEntity(153,
                "getLastApplyCnt", nvs, DTO_Ret.class);
    }

    /**
     *更新地理位置
     * @param locationType
     * @param lat
     * @param lon
     * @param locationAddr
     * @param districtId
     * @return
     */
    public DTO_Ret updateLocation(int locationType, String lat, String lon, String locationAddr, int districtId) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvs.add(new BasicNameValuePair("locationType", String.valueOf(locationType)));
        // lat and lon are sent as the caller's strings without parsing or range checks.
        nvs.add(new BasicNameValuePair("lat", lat));
        nvs.add(new BasicNameValuePair("lon", lon));
        // An empty or null address is left out rather than sent blank.
        if(!TextUtils.isEmpty(locationAddr)){
            nvs.add(new BasicNameValuePair("locationAddr", locationAddr));
        }
        // districtId 0 counts as unset: 0 sends no districtId key, while 12 sends "12".
        if (districtId != 0) {
            nvs.add(new BasicNameValuePair("districtId", String.valueOf(districtId)));
        }
        return HttpUtils.basePostReturnEntity(153, "updateLocation", nvs,
                DTO_Ret.class);
    }

    /**
     * 设置使用的地理位置类型
     * @param useType
     * @param locationType
     * @return
     */
    public DTO_Ret setUseLocation(int useType, int locationType) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        // Both values are sent as given; nothing here checks that locationType matches one set by
        // updateLocation.
        nvs.add(new BasicNameValuePair("useType", String.valueOf(useType)));
        nvs.add(new BasicNameValuePair("locationType", String.valueOf(locationType)));
        return HttpUtils.basePostReturnEntity(153, "setUseLocation", nvs,
                DTO_Ret.class);
    }

    /**
     * 获取求职信息
     *
     * @param jobId
     * @return
     */
    public DTO_Ret getJobInfo(int jobId) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        // Token plus a single jobId; getRecruitInfo below follows the same pattern with recruitId.
        nvs.add(new BasicNameValuePair("jobId", String.valueOf(jobId)));
        return HttpUtils.basePostReturnEntity(153,
                "getJobInfo", nvs, DTO_Ret.class);
    }

    /**
     * 获取招聘信息
     *
     * @param recruitId
     * @return
     */
    public DTO_Ret getRecruitInfo(int recruitId) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvs.add(new BasicNameValuePair("recruitId", String.valueOf(recruitId)));
        return HttpUtils.basePostReturnEntity(153,
                "getRecruitInfo", nvs, DTO_Ret.class);
    }

    /**
     * 修改图片类型
     *
     * @param imgType
     * @return
     */
    public DTO_Ret updateImgType(int imgType) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        // Only the type number is sent; no image id is included, so it is not tied to one picture
        // in this request.
        nvs.add(new BasicNameValuePair("imgType", String.valueOf(imgType)));
        return HttpUtils.basePostReturnEntity(153,
                "updateImgType", nvs, DTO_Ret.class);
    }

    /**
     * 删除图片
     *
     * @param imgId
     * @return
     */
    public DTO_Ret deleteImg(String imgId) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        // imgId is a String here, unlike the int ids used elsewhere, and is sent unchecked.
        nvs.add(new BasicNameValuePair("imgId", imgId));
        return HttpUtils.basePostReturnEntity(153,
                "deleteImg", nvs, DTO_Ret.class);
    }

    /**
     * 设置头像
     *
     * @param imgId
     * @return
     */
    public DTO_Ret setIcon(String imgId) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        // Same parameters as deleteImg; only the action name differs.
        nvs.add(new BasicNameValuePair("imgId", imgId));
        return HttpUtils.basePostReturnEntity(153,
                "setIcon", nvs, DTO_Ret.class);
    }

    /**
     * 获取求职相互推荐列表
     *
     * @param jobId
     * @param recId 为0时不提交
     * @return
     */
    public DTO_RetList getJobMutualRec(int jobId, int recId) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvs.add(new BasicNameValuePair("jobId", String.valueOf(jobId)));
        // recId 0 counts as unset and is omitted: recId 0 sends only jobId, while recId 7 adds
        // recId=7.
        if (recId != 0) {
            nvs.add(new BasicNameValuePair("recId", String.valueOf(recId)));
        }
        return HttpUtils.basePostReturnEntity(153,
                "getJobMutualRec", nvs, DTO_RetList.class);
    }

    /**
     * 求职推荐列表
     *
     * @param jobType
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public DTO_RetList getJobRecList(int jobType, int pageIndex, int pageSize) {
        // The signature takes pageIndex before pageSize, the reverse of getJobCaseList; both are
        // ints, so swapping them compiles without warning.
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvs.add(new BasicNameValuePair("jobType", String.valueOf(jobType)));
        nvs.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
        nvs.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        return HttpUtils.basePostReturnEntity(153,
                "getJobRecList", nvs, DTO_RetList.class);
    }

    /**
     * 招聘推荐列表
     * @param recruitType
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public DTO_RetList getRecruitRecList(int recruitType, int pageIndex, int pageSize) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        // Same parameter order as getJobRecList: type, then pageIndex, then pageSize.
        nvs.add(new BasicNameValuePair("recruitType", String.valueOf(recruitType)));
        nvs.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
        nvs.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        return HttpUtils.basePostReturnEntity(153,
                "getRecruitRecList", nvs, DTO_RetList.class);
    }

    /**
     * 招聘 - 相互推荐列表
     * @param recruitId
     * @return
     */
    public DTO_RetList getRecruitMutualRec(int recruitId) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        // Unlike getJobMutualRec there is no optional recId here; only recruitId is sent.
        nvs.add(new BasicNameValuePair("recruitId", String.valueOf(recruitId)));
        return HttpUtils.basePostReturnEntity(153,
                "getRecruitMutualRec", nvs, DTO_RetList.class);
    }
    /**
     * 招聘/求职表态
     * @param userType
     * @param markType
     * @param objectId
     * @return
     */
    public DTO_RetList addRemark(int userType, int markType, int objectId) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        // The reply is parsed into DTO_RetList, not DTO_Ret as in the other write actions.
        nvs.add(new BasicNameValuePair("userType", String.valueOf(userType)));
        nvs.add(new BasicNameValuePair("markType", String.valueOf(markType)));
        nvs.add(new BasicNameValuePair("objectId", String.valueOf(objectId)));
        return HttpUtils.basePostReturnEntity(153,
                "addRemark", nvs, DTO_RetList.class);
    }

    /**
     * 获取区域信息
     * @param countyId
     * @return
     */
    public DTO_RetList getDistrictList(int countyId) {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        // countyId is sent even when 0; nothing is omitted.
        nvs.add(new BasicNameValuePair("countyId", String.valueOf(countyId)));
        return HttpUtils.basePostReturnEntity(153,
                "getDistrictList", nvs, DTO_RetList.class);
    }

    /**
     * 获取图像库
     * @param pageSize
     * @param pageIndex
     * @return
     */
    public DTO_RetList getImgList(int pageSize, int pageIndex) {
        // The signature is (pageSize, pageIndex), the reverse of getJobRecList and
        // getRecruitRecList.
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvs.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
        nvs.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        return HttpUtils.basePostReturnEntity(153,
                "getImgList", nvs, DTO_RetList.class);
    }

    /**
     * 查看他人的图像库
     * @param destUserId
     * @param pageSize
     * @param pageIndex
     * @return
     */
    public DTO_RetList getUserImgList(int destUserId, int pageSize, int pageIndex){
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        // Adds destUserId to the paging fields of getImgList, to list another user's images.
        nvs.add(new BasicNameValuePair("destUserId", String.valueOf(destUserId)));
        nvs.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
        nvs.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        return HttpUtils.basePostReturnEntity(153,
                "getUserImgList", nvs, DTO_RetList.class);
    }


    /**
     * 图片上传
     * @param stringParams
     * @param fileParams
     * @return 失败时为null
     */
    public DTO_Ret uploadImg(
            Map<String, String> stringParams,
            Map<String, File> fileParams
    ) {
        // Stays null unless both the upload and the parse succeed, so callers must check for null.
        DTO_Ret ret = null;
        try {
            // Unlike the other methods, no token is added here; only the caller's two maps are
            // sent, to the URL that BaseNetwork gives for "uploadImg".
            String jsonString = com.ralrovel.utils.utils.HttpUtils.uploadTextAndFile(
                    BaseNetwork.getInstance().getSwitchURL("uploadImg"),
                    stringParams, fileParams);
            Gson gson = new Gson();
            // Gson returns null for a null input string, so a null reply also ends as a null
            // result.
            ret = gson.fromJson(jsonString, DTO_Ret.class);
        } catch (Exception e) {
            // The exception is not rethrown; a fixed message goes to standard output and the
            // method falls through to return null.
            System.out.println("图片上传失败");
        }

        return ret;
    }

    /**
     * 根据用户查询招聘或求职申请列表的查看动作
     * @param objectId
     * @return
     */
    public DTO_Ret updateReadStatus(int objectId){
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        nvs.add(new BasicNameValuePair("token", BaseApplication.token()));
        nvs.add(new BasicNameValuePair("objectId", String.valueOf(objectId)));
        // Same action as Network_Message.updateReadStatus, which sends objectType "1"; only this
        // value tells the two uses apart.
        nvs.add(new BasicNameValuePair("objectType", "2"));
        return HttpUtils.basePostReturnEntity(153, "updateReadStatus", nvs,
                DTO_Ret.class);
    }

}
