/*
 * Holds one user contact method as a type id, a type name and its content. It converts between
 * this object and the "id|content|status" strings used for server data. Equality, hash code and
 * ordering all use only contactTypeId, so a list or set treats contacts as one per type.
 */
package com.belnebex.smartswitch.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.constants.ConstantsState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户联系方式实体类
 */
public class Entity_UserContact implements Serializable, Comparable<Entity_UserContact> {

    /**
     * Nine icons in the same order as the type ids 1 to 9 listed below: ids 1 and 2 share the
     * phone icon, and ids 8 and 9 share the web icon.
     */
    public static final int[] CONTACT_TYPE_DRAWABLE_ID_ARRAY = {
            R.drawable.ic_link_phone_col,
            R.drawable.ic_link_phone_col,
            R.drawable.ic_link_email_col,
            R.drawable.ic_link_tel_col,
            R.drawable.ic_link_wechat_col,
            R.drawable.ic_link_weibo_col,
            R.drawable.ic_link_qq_col,
            R.drawable.ic_link_url_col,
            R.drawable.ic_link_url_col
    };

    /**
     * 联系方式id:1手机 2手机右上角 3邮箱 4座机 5微信 6微博 7QQ 8个人网址 9 公司网址
     */
    public int contactTypeId;

    /**
     * 联系方式名称
     */
    public String contactTypeName;

    /**
     * 联系方式内容
     */
    public String contactContent;

    public Entity_UserContact() {
    }

    public Entity_UserContact(int contactTypeId) {
        this.contactTypeId = contactTypeId;
    }

    public Entity_UserContact(String contactContent, int id) {
        this.contactTypeId = id;
        this.contactContent = contactContent;
    }

    public Entity_UserContact(int id, String contactTypeName) {
        this.contactTypeId = id;
        this.contactTypeName = contactTypeName;
    }

    /**
     * Builds an enum constant name from the id, so id 3 looks up "id3". An id with no matching
     * constant makes valueOf throw IllegalArgumentException. The result is the constant's
     * toString, which is its name unless the enum overrides it.
     */
    public String contactTypeName() {
        ConstantsState.ContactsTypeStatus status = ConstantsState.ContactsTypeStatus.valueOf("id" + contactTypeId);
        return String.valueOf(status);
    }

    /**
     * Two contacts are equal when their contactTypeId values match, even if their name or content
     * differs. This matches hashCode and compareTo.
     */
    @Override
    public boolean equals(Object o) {
        boolean b = true;
        if (this != o) {
            if (!(o instanceof Entity_UserContact)) {
                b = false;
            } else {
                Entity_UserContact entity = (Entity_UserContact) o;
                if (this.contactTypeId != entity.contactTypeId) {
                    b = false;
                }
            }
        }
        return b;
    }

    /**
     * 把一个含有\"id|content|1\"格式的list转化成Entity_UserContact的list
     *
     * @param contacts List<String>
     * @return List<Entity_UserContact>
     */
    public static List<Entity_UserContact> progressDataToEntityList(List<String> contacts) {
        List<Entity_UserContact> entityUserContacts = new ArrayList<>();
        for (String s : contacts) {
            // 格式:\"id|content|1\"
            String[] contactTemp = s.split("\\|");
            // 1表示正常的数据
            if (contactTemp[2].equals(String.valueOf(1))) {
                Entity_UserContact contact = new Entity_UserContact();
                contact.contactTypeId = Integer.parseInt(contactTemp[0]);
                contact.contactContent = contactTemp[1];
                entityUserContacts.add(contact);
            }
        }
        return entityUserContacts;
    }

    /**
     * 把一个含有Entity_UserContact的list转化成List<String>的list
     *
     * @param list List<Entity_UserContact>
     * @return List<String>
     */
    public static List<String> processDataToStringList(List<Entity_UserContact> list) {
        List<String> temp = new ArrayList<>();
        // Each result carries literal double quotes and has no status field. For example, type 5
        // with content abc gives "\"5|abc\"", and null content is written as null.
        for (Entity_UserContact contact : list) {
            // {"id|content"}
            temp.add("\"" + contact.contactTypeId + "|" + contact.contactContent + "\"");
        }
        return temp;
    }

    /**
     * 判断该实体数据是否符合上传服务器的条件:联系id不能为0且content不能为空
     *
     * @return boolean
     */
    public boolean isOk() {
        // A type id of 0 means the type was never set, which is the state after the no-argument
        // constructor.
        return contactTypeId != 0 && !TextUtils.isEmpty(contactContent);
    }

    @Override
    public int hashCode() {
        // Using the type id as the hash keeps hashing consistent with equals, which also compares
        // only the type id.
        return this.contactTypeId;
    }

    @Override
    public String toString() {
        return "Entity_UserContact{" +
                "id=" + contactTypeId +
                ", contactTypeName='" + contactTypeName + '\'' +
                ", contactContent='" + contactContent + '\'' +
                '}';
    }

    @Override
    public int compareTo(@NonNull Entity_UserContact another) {
        // Sorts by type id in ascending order, so 2 comes before 7. Equal ids return 0, which
        // agrees with equals.
        return this.contactTypeId > another.contactTypeId ? 1 : (this.contactTypeId < another.contactTypeId ? -1 : 0);
    }
}
