/*
 * Base reply for the social interfaces, kept apart from DTO_Ret. Here the result travels as the
 * String ret, with OK as its success value, plus a message, and alongside them a token, user id,
 * user entity and login flags. The three paged list replies extend this class, and
 * splitRetAndMessage fills ret and message from one combined string.
 */
package com.belnebex.smartswitch.dto;

import com.belnebex.smartswitch.entity.Entity_UserInfo;
import com.belnebex.smartswitch.entity.Entity_Version;

import java.io.Serializable;

/**
 * 社交数据返回父类
 */
public class DTO_RetSocial implements Serializable{

    /**
     * NO and YES match the 0/1 encoding that the existing comment gives for isrecommend.
     */
    public static final int NO = 0;
    public static final int YES = 1;
    public static final String OK = "OK";
    private static final long serialVersionUID = 1L;
    public String ret;                   //返回结果，OK 或Error
    public String message;          //返回消息，当ret等于Error时，详细的错误提示
    public String token;
    public int id;                      //用户ID 用于调用正常接口是添加参数`user_id`
    public Entity_UserInfo user;
    public String name;
    public String mobile;                //用于社交修改手机号
    public int isrecommend;                //1 推荐人、0 普通用户
    public String share;
    public Entity_Version version;
    public int status;
    public int qqxblogin;
    public int joblogin;

    // 将 "结果::消息" 格式的字符串拆分为 ret 与 message
    public void splitRetAndMessage(String retString) {
        // The -1 limit keeps trailing empty parts, so "OK::" splits to ["OK", ""]. "Error::Bad
        // token" sets ret to "Error" and message to "Bad token". Without the separator, as in
        // "OK", message becomes "". Any text after a second "::" is dropped, and a null argument
        // throws NullPointerException.
        String [] temps = retString.split("::", -1);
        ret = temps[0];
        message = temps.length > 1 ? temps[1] : "";
    }

    @Override
    public String toString() {
        return "DTO_RetSocial{" +
                "ret='" + ret + '\'' +
                ", msgContent='" + message + '\'' +
                ", token='" + token + '\'' +
                ", user=" + user +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", isrecommend=" + isrecommend +
                ", share='" + share + '\'' +
                ", version=" + version +
                ", status=" + status+
                ", qqxblogin=" + qqxblogin+
                ", joblogin=" + joblogin+
                '}';
    }
}
