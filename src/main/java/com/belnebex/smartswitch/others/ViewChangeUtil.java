/*
 * Integer indices for the five main pages, numbered zero through four.
 */
package com.belnebex.smartswitch.others;

public class ViewChangeUtil {
    //页面序号,0:我的，1:求职开关，2：招聘开关，3：免费抢，4：设置
    public static final int My = 0,JobHunting = 1,Recruit = 2,FreeGet = 3 ,Setting = 4;
}
