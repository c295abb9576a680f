/*
 * Plain serializable record for one system message, holding its ids, type, title, text, creation
 * date and read flag. Other code fills it and reads its public fields directly.
 */
package com.belnebex.smartswitch.entity;

import java.io.Serializable;

public class Entity_SystemMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    /**消息id*/
    public int msgId;
    /**消息来源用户id*/
    public int fromuserid;
    /**目标对象的业务描述id*/
    public int objectId;
    public int msgType;

    /**消息内容*/
    public String msgContent;

    /**消息标题*/
    public String msgTitle;

    /**创建日期*/
    public String createDate;

    /**消息状态0：未读 1:已读*/
    public int isRead;


    /**
     * String fields are printed inside single quotes and numbers without them, so a null title
     * shows as 'null'.
     */
    @Override
    public String toString() {
        return "Entity_SystemMsg{" +
                "msgId=" + msgId +
                ", fromuserid=" + fromuserid +
                ", objectId=" + objectId +
                ", msgType=" + msgType +
                ", msgContent='" + msgContent + '\'' +
                ", msgTitle='" + msgTitle + '\'' +
                ", createDate='" + createDate + '\'' +
                ", isRead=" + isRead +
                '}';
    }
}
