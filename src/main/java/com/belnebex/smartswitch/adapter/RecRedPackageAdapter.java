/*
 * Renders received red packets as rows with the mobile number, the amount, a description, and an
 * image-and-button pair whose look follows each packet's isopen and isexpired flags. Child views
 * are looked up once per inflated row and kept in a ViewHolder stored as the row's tag. setList
 * and clearData both call notifyDataSetChanged. The list field holds the caller's own list object,
 * so clearData empties that list too.
 */
package com.belnebex.smartswitch.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.entity.Entity_RecRedPackage;

import java.util.List;

public class RecRedPackageAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	public List<Entity_RecRedPackage> list;

	private int colorNoPass;

	private int colorAlreadyPass;

	public RecRedPackageAdapter(Context context, List<Entity_RecRedPackage> list) {
		this.list = list;
		Resources res = context.getResources();
		colorNoPass = res.getColor(R.color.white);
		colorAlreadyPass = res.getColor(R.color.text_color);
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<Entity_RecRedPackage> list) {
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
			convertView = inflater.inflate(R.layout.item_rec_redpackage_list,
					null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView_redpackage);
			viewHolder.textViewNameAndState = (TextView) convertView
					.findViewById(R.id.textViewNameAndState);
			viewHolder.textViewPhone = (TextView) convertView
					.findViewById(R.id.textViewPhone);
			viewHolder.textViewMoney = (TextView) convertView
					.findViewById(R.id.textViewMoney);
			viewHolder.btnOpenRedPackage = (Button) convertView
					.findViewById(R.id.btnOpenRedPackage);
			// Storing the holder as the tag lets recycled rows skip findViewById; the else branch
			// relies on every reused view carrying this tag.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Entity_RecRedPackage entity_RecRedPackage = list.get(position);
		viewHolder.textViewPhone.setText(entity_RecRedPackage.mobile);
		// The amount is framed between "￥" and "元", so vouchers 5 shows as ￥5元.
		viewHolder.textViewMoney.setText("￥"+entity_RecRedPackage.vouchers+"元");
		// An empty or null description falls back to a fixed message.
		if (!TextUtils.isEmpty(entity_RecRedPackage.description)) {
			viewHolder.textViewNameAndState
					.setText(entity_RecRedPackage.description);
		} else {
			viewHolder.textViewNameAndState.setText("推荐的好友成功注册应用");
		}

		// Unopened, unexpired packets show a closed image and a visible open button with white
		// text.
		if (entity_RecRedPackage.isopen == 0
				&& entity_RecRedPackage.isexpired == 0) {
			viewHolder.imageView
					.setBackgroundResource(R.drawable.ic_common_redpack_closed);
			// Visibility is set again because a recycled row may come from the branch that hides
			// the button.
			viewHolder.btnOpenRedPackage.setVisibility(View.VISIBLE);
			viewHolder.btnOpenRedPackage
					.setBackgroundResource(R.drawable.ic_btn_redpack_open);
			viewHolder.btnOpenRedPackage.setTextColor(colorNoPass);
			viewHolder.btnOpenRedPackage.setText("拆红包");
		} else if (entity_RecRedPackage.isopen == 0
				&& entity_RecRedPackage.isexpired == 1) {
			viewHolder.imageView
					.setBackgroundResource(R.drawable.ic_common_redpack_disabled);
			viewHolder.btnOpenRedPackage.setVisibility(View.VISIBLE);
			viewHolder.btnOpenRedPackage
					.setBackgroundResource(R.drawable.ic_btn_redpack_disabled);
			viewHolder.btnOpenRedPackage.setTextColor(colorAlreadyPass);
			viewHolder.btnOpenRedPackage.setText("已过期");
		} else {
			viewHolder.imageView
					.setBackgroundResource(R.drawable.ic_common_redpack_open);
			viewHolder.btnOpenRedPackage.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	public class ViewHolder {
		TextView textViewNameAndState;
		TextView textViewPhone;
		TextView textViewMoney;
		public ImageView imageView;
		public Button btnOpenRedPackage;
	}

}
