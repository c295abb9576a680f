/*
 * Shows a list of contact methods by type only: each row gets the type's icon and a fixed name,
 * never the contact's content. getView reads a "typeId" string from each map, parses it to an int
 * and uses it as the index into both the shared drawable array and the local name array, so the
 * two arrays must follow the same type numbering.
 */
package com.belnebex.smartswitch.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.utils.view.ViewHolder;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.entity.Entity_UserContact;

import java.util.List;
import java.util.Map;

/**
 * 联系方式（只显示类型，不显示内容）的适配器
 */
public class ContactsInVisibleAdapter extends BaseAdapter {

	/**
	 * Names indexed by type id, 0 to 8; ids 0 and 1 both show the same name.
	 */
	private String[] stringLinksNameArray = { "手机", "手机", "邮箱", "电话",
			"微信", "微博", "ＱＱ", "个人网站", "公司网站" };

	/**
	 * The caller's list object is kept, so changes to it show after notifyDataSetChanged.
	 */
	private List<Map<String, String>> list;

	private Resources resources;

	private LayoutInflater inflater;

	public ContactsInVisibleAdapter(Context context, List<Map<String, String>> list) {
		super();
		this.list = list;
		inflater = LayoutInflater.from(context);
		resources = context.getResources();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return list != null && list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_contacts_invisible_list,
					null);
		}
		final Map<String, String> contact = getItem(position);
		// A "typeId" of "4" becomes index 4 for both the icon and the name; a missing or
		// non-numeric value makes parseInt throw.
		final int typeId = Integer.parseInt(contact.get("typeId"));
		Drawable drawable = resources.getDrawable(Entity_UserContact.CONTACT_TYPE_DRAWABLE_ID_ARRAY[typeId]);
		TextView textViewLinks = ViewHolder.get(convertView, R.id.textLink);
		// 图标 + 联系方式类型名称
		textViewLinks.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
				null, null);
		textViewLinks.setText(stringLinksNameArray[typeId]);
		return convertView;
	}

}
