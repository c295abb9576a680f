/*
 * Adapts the contacts chosen for a job intention or recruitment notice into rows with a type icon
 * plus the contact text. setList sorts the given list in place by the contact entity's natural
 * order and swaps it in, but does not call notifyDataSetChanged, so the caller must do that after
 * replacing the list.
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

import java.util.Collections;
import java.util.List;

/**
 * 求职意向、招聘启事编辑页面中已选择的联系方式列表适配器
 */
public class JISelectedContactsListAdapter extends BaseAdapter {

	private Resources resources;

	private LayoutInflater inflater;

	private List<Entity_UserContact> list;

	public JISelectedContactsListAdapter(Context context, List<Entity_UserContact> list) {
		super();
		this.resources = context.getResources();
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setList(List<Entity_UserContact> list) {
		// Sorts the caller's own list object, so its order also changes outside the adapter; a
		// null list throws here.
		Collections.sort(list); // 按联系方式类型排序
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Entity_UserContact getItem(int position) {
		return list != null && list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_edit_job_intention_contacts_list, null);
		}
		Entity_UserContact contact = getItem(position);
		TextView textContact = ViewHolder.get(convertView, R.id.textContact);
		// 联系方式类型对应的图标
		Drawable drawable = resources.getDrawable(Entity_UserContact.CONTACT_TYPE_DRAWABLE_ID_ARRAY[contact.contactTypeId]);
		// contactTypeId indexes the shared drawable array, so it must lie within that array's
		// range; the icon is placed left of the text.
		textContact.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		textContact.setText(contact.contactContent);
		return convertView;
	}

}
