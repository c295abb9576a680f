/*
 * Describes one free-giveaway activity and the current user's application and delivery state for
 * it: product and provider details, stock counts, a time window, eligible areas, images,
 * conditions, sharing text and a delivery address. Values are stored exactly as received, and
 * nothing here checks that remaining counts stay within totals or that imgNum matches the size of
 * imgList. Times and the price are Strings, so they must be parsed before any comparison or
 * arithmetic.
 */
package com.belnebex.smartswitch.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 免费领取活动信息
 */
public class Entity_FreeGetActivityInfo implements Serializable {
    public int activityId;
    public String productImg;
    public int status;/**0：未申请，1：已申请**/
    public String getTime;
    /**
     * These delivery contact and address fields are separate from the address fields on DTO_Ret,
     * and nothing keeps the two sets in step.
     */
    public String deliveryName;
    public String deliveryPhone;
    public String provinceName;
    public String cityName;
    public String countyName;
    public String address;
    public String postCode;
    public int orderStatus;/**0：未投递，1：投递成功**/

    public int isDelivery;
    public String deliveryTime;
    public String providerName;
    public String providerShortName;
    public String providerSlogan;
    public String activityName;

    public String productName;
    public String productPrice;
    public String startTime;
    public String endTime;
    /**
     * productNum, remainNum and their Display variants are four independent ints, and the caller
     * decides which of them a screen shows.
     */
    public int productNum;
    public int productDisplayNum;
    public int remainNum;
    public int remainDisplayNum;
    /**
     * None of the lists has an initial value, so each stays null unless the reply filled it.
     * Iterate only after a null check.
     */
    public List<String> areaList;

    public int imgNum;
    /**
     * Holds Entity_FreeGetImage items, which are also Serializable, so the whole activity can go
     * through Java serialization as long as the List implementation supports it.
     */
    public List<Entity_FreeGetImage> imgList;
    public String productDesc;
    public String providerImg;
    public String providerUrl;
    public String providerDesc;
    public List<String> conditionList;
    public int activityStatus;
    public String systemTime;
    public int isShare;
    public String activityShareTitle;
    public String activityShareContent;
    public int isDeliveryAddr;
    public int isAlreadyApply;

    @Override
    public String toString() {
        // Fields are joined by concatenation, so null Strings and lists print as "null".
        return "Entity_FreeGetActivityInfo{" +
                "activityId=" + activityId +
                ", productImg='" + productImg + '\'' +
                ", status=" + status +
                ", getTime='" + getTime + '\'' +
                ", deliveryName='" + deliveryName + '\'' +
                ", deliveryPhone='" + deliveryPhone + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", countyName='" + countyName + '\'' +
                ", address='" + address + '\'' +
                ", postCode='" + postCode + '\'' +
                ", orderStatus=" + orderStatus +
                ", isDelivery=" + isDelivery +
                ", deliveryTime='" + deliveryTime + '\'' +
                ", providerName='" + providerName + '\'' +
                ", providerShortName='" + providerShortName + '\'' +
                ", providerSlogan='" + providerSlogan + '\'' +
                ", activityName='" + activityName + '\'' +
                ", productName='" + productName + '\'' +
                ", productPrice='" + productPrice + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", productNum=" + productNum +
                ", productDisplayNum=" + productDisplayNum +
                ", remainNum=" + remainNum +
                ", remainDisplayNum=" + remainDisplayNum +
                ", areaList=" + areaList +
                ", imgNum=" + imgNum +
                ", imgList=" + imgList +
                ", productDesc='" + productDesc + '\'' +
                ", providerImg='" + providerImg + '\'' +
                ", providerUrl='" + providerUrl + '\'' +
                ", providerDesc='" + providerDesc + '\'' +
                ", conditionList=" + conditionList +
                ", activityStatus=" + activityStatus +
                ", isShare=" + isShare +
                ", isDeliveryAddr=" + isDeliveryAddr +
                ", isAlreadyApply=" + isAlreadyApply +
                '}';
    }
}
