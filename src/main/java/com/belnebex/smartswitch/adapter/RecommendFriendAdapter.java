/*
 * Lists recommended friends by name and mobile number, with a delete mode in which each row swaps
 * its button for a checkbox. Checked rows are recorded in deleteList, keyed by position with the
 * entity as value. Every check change sends MSG_WHAT_UPDATE_DELETE_COUNT to the handler when one
 * is set. Callers switch delete mode on with setDeleteMode, read the selection through
 * getDeleteList, and switching the mode off empties the selection.
 */
package com.belnebex.smartswitch.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.entity.Entity_RecommendFriend;
import com.belnebex.smartswitch.ui.recommend.RecAlreadyRecommendActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendFriendAdapter extends BaseAdapter {

	/**
	 * Map<Integer,Entity_RecommendFriend>
	 * Map<位置,Entity_RecommendFriend实体>
	 */
	private Map<Integer,Entity_RecommendFriend> deleteList;

	private LayoutInflater inflater;

	public List<Entity_RecommendFriend> list;

	/**
	 * 定义是否删除模式
	 */
	private boolean isDeleteMode = false;

	private Handler handler;

	public RecommendFriendAdapter(Context context,
			List<Entity_RecommendFriend> list) {
		this.list = list;
		deleteList = new HashMap<Integer, Entity_RecommendFriend>();
		inflater = LayoutInflater.from(context);
	}

	public void setDeleteMode(boolean isDeleteMode) {
		this.isDeleteMode = isDeleteMode;
		// Leaving delete mode drops every selection, so the next delete session starts with
		// nothing checked.
		if(!isDeleteMode){
			clearDeleteMap();
		}
		notifyDataSetChanged();
	}

	public Map<Integer,Entity_RecommendFriend> getDeleteList() {
		return deleteList;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private void clearDeleteMap() {
		deleteList.clear();
	}

	public void setList(List<Entity_RecommendFriend> list) {
		// deleteList is not touched here; its keys are positions in whatever list is current.
		this.list = list;
		notifyDataSetChanged();
	}

	public void clearData() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_already_recommed_list,
					null);
			viewHolder.textViewName = (TextView) convertView
					.findViewById(R.id.textView_contacts_name);
			viewHolder.textViewPhone = (TextView) convertView
					.findViewById(R.id.textView_contacts_phone);
			viewHolder.btnAlreadyRecommend = (Button) convertView
					.findViewById(R.id.btnAlreadyRecommend);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Entity_RecommendFriend entity_RecommendFriend = list.get(position);
		viewHolder.textViewName.setText(entity_RecommendFriend.name);
		viewHolder.textViewPhone.setText(entity_RecommendFriend.mobile);
		final int recPos = position;
		// A fresh listener per bind ties check changes to this row's position and entity, not to
		// the row the recycled view showed before.
		OnItemCheckedChangeListener ccListener = new OnItemCheckedChangeListener(entity_RecommendFriend, recPos);
		if (isDeleteMode) {
			// The listener is attached before setChecked so that restoring the state fires this
			// row's listener. A view that showed checked row 3 and is reused for unselected row 10
			// calls setChecked(false), which removes the absent key 10 and leaves row 3 selected.
			viewHolder.checkBox.setOnCheckedChangeListener(ccListener);
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.btnAlreadyRecommend.setVisibility(View.INVISIBLE);
			// 刷新复选框的选中事件
			if (deleteList.containsKey(recPos)) {
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.checkBox.setChecked(false);
			}
		} else {
			// Outside delete mode the checkbox is GONE, so it takes no space, and the button shows
			// again.
			viewHolder.checkBox.setVisibility(View.GONE);
			viewHolder.btnAlreadyRecommend.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public class ViewHolder {
		CheckBox checkBox;
		TextView textViewName;
		TextView textViewPhone;
		Button btnAlreadyRecommend;

	}
	
	class OnItemCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

		Entity_RecommendFriend entity_RecommendFriend;
		int position;
		
		public OnItemCheckedChangeListener(Entity_RecommendFriend entity_RecommendFriend,int position) {
			this.entity_RecommendFriend=entity_RecommendFriend;
			this.position=position;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking stores the entity under its position; unchecking removes that key, and
			// removing an absent key changes nothing.
			if (isChecked) {
				deleteList.put(position,
						entity_RecommendFriend);
			} else {
				deleteList.remove(position);
			}
			// The message is sent even when the state change came from rebinding rather than a
			// user tap.
			if (handler != null) {
				handler.sendEmptyMessage(RecAlreadyRecommendActivity.MSG_WHAT_UPDATE_DELETE_COUNT);
			}
		}
		
	}

}
