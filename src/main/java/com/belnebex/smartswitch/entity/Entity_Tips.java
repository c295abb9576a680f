/*
 * Serializable pair of a tip keyword and its text, filled from the server's tip list before local
 * storage.
 */
package com.belnebex.smartswitch.entity;

import java.io.Serializable;

public class Entity_Tips implements Serializable{

    /**小贴士关键字*/
    public String tipsTag;
    /**小贴士内容*/
    public String tipsContent;

    @Override
    public String toString() {
        return "Entity_Tips{" +
                "tipsTag='" + tipsTag + '\'' +
                ", tipsContent='" + tipsContent + '\'' +
                '}';
    }
}
