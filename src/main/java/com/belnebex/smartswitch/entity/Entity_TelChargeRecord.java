/*
 * Serializable record for one phone top-up entry: its id, the mobile number, the amount as text,
 * the creation time and whether the top-up was done.
 */
package com.belnebex.smartswitch.entity;

import java.io.Serializable;

//话费充值记录
public class Entity_TelChargeRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**话费充值记录id*/
    public int id;

    /**手机号*/
    public String mobile;

    /**话费充值金额*/
    public String rechargemoney;

    /**创建时间*/
    public String createddate;

    /**是否充值1为是0为否*/
    public int isrecharge;

    /**
     * The amount is kept as a String and printed exactly as stored.
     */
    @Override
    public String toString() {
        return "Entity_TelChargeRecord{" +
                "id=" + id +
                ", mobile='" + mobile + '\'' +
                ", rechargemoney='" + rechargemoney + '\'' +
                ", createddate='" + createddate + '\'' +
                ", isrecharge=" + isrecharge +
                '}';
    }
}
