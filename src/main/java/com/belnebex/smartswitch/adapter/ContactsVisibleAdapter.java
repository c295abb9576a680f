/*
 * Binds a list of string maps to contact rows, each showing an icon, a labelled contact value and
 * an action word. A row's "typeId" entry is parsed as an int and used as one shared index into the
 * drawable array of Entity_UserContact and the two string arrays here, so the order of all three
 * must match.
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

public class ContactsVisibleAdapter extends BaseAdapter {

	/**
	 * Action words indexed by typeId. Both arrays have nine entries, so typeId must lie from 0 to
	 * 8; for example, typeId 2 gives the third label followed by the contact value, and the action
	 * "发邮件".
	 */
	private String[] stringLinksActionArray = { "拨打", "拨打", "发邮件", "拨打",
			"复制", "复制", "复制", "查看", "查看" };

	private String[] stringLinksNameArray = { "手机：", "手机：", "邮箱：", "电话：",
			"微信：", "微博：", "ＱＱ：", "个人网站：", "公司网站：" };

	private List<Map<String, String>> list;

	private Resources resources;

	private LayoutInflater inflater;

	public ContactsVisibleAdapter(Context context, List<Map<String, String>> list) {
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
		// Returns null for a null or empty list instead of indexing into it.
		return list != null && list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is offered; otherwise the old view is refilled
			// below.
			convertView = inflater.inflate(R.layout.item_contacts_visible_list,
					null);
		}
		final Map<String, String> contact = getItem(position);
		final int typeId = Integer.parseInt(contact.get("typeId"));
		Drawable drawable = resources.getDrawable(Entity_UserContact.CONTACT_TYPE_DRAWABLE_ID_ARRAY[typeId]);
		TextView textViewLinks = ViewHolder.get(convertView, R.id.textLink);
		TextView linkAction = ViewHolder.get(convertView, R.id.textLinkHint);
		textViewLinks.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
				null, null);
		textViewLinks.setText(stringLinksNameArray[typeId]
				+ contact.get("contact"));
		linkAction.setText(stringLinksActionArray[typeId]);
		return convertView;
	}

}
