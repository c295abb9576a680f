/*
 * Feeds label entities into a grid built from item_recruit_label_grid, giving lableId 0 the green
 * tag colour and every other id the normal text colour. Colours are looked up once in the
 * constructor, and the list starts empty so the grid can be counted before setList.
 */
package com.belnebex.smartswitch.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.utils.view.ViewHolder;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.entity.Entity_Label;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位发布，展示推荐标签的适配器
 */
public class RecruitLabelGridAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	private List<Entity_Label> list;

	private int colorGreen;

	private int colorText;

	public RecruitLabelGridAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		list = new ArrayList<Entity_Label>();
		Resources resources = context.getResources();
		colorGreen = resources.getColor(R.color.tag_color_green);
		colorText = resources.getColor(R.color.text_color);
	}

	public void setList(List<Entity_Label> list) {
		// Null is replaced by an empty list. Nothing notifies the grid, so the caller calls
		// notifyDataSetChanged afterwards.
		this.list = list == null ? new ArrayList<Entity_Label>() : list;
	}

	public List<Entity_Label> getList() {
		// Returns the live list the adapter reads from, not a copy, so changes through it reach
		// the grid on refresh.
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Entity_Label getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_recruit_label_grid,
					null);
		}
		Entity_Label entity_Label = getItem(position);
		TextView positionClass = ViewHolder.get(convertView,
				R.id.textPositionClass);
		// Each bind sets the colour in both cases, since a reused view would otherwise keep its
		// previous label's colour.
		if (entity_Label.lableId == 0) {
			positionClass.setTextColor(colorGreen);
		} else {
			positionClass.setTextColor(colorText);
		}
		positionClass.setText(entity_Label.lableName);
		return convertView;
	}

}
