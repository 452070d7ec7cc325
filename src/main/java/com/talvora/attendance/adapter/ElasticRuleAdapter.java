/*
 * Binds elastic rules with the views cached per row. The condition and result texts are always
 * set, and the otherwise text is shown only when it is non-empty.
 */
package com.talvora.attendance.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.ElasticRuleModel;

/**
 * 弹性规则列表：每行一条规则的条件、结果与否则的说明
 */
public class ElasticRuleAdapter extends SetBaseAdapter<ElasticRuleModel> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ElasticRuleModel model = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with the parent and attachToRoot false keeps the row layout's own layout
			// parameters.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_elastic_rule, parent, false);
			holder = new ViewHolder();
			holder.ifText = (TextView) convertView.findViewById(R.id.item_if);
			holder.thenText = (TextView) convertView.findViewById(R.id.item_then);
			holder.defaultText = (TextView) convertView.findViewById(R.id.item_default_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ifText.setText(model.getIfDesc());
		holder.thenText.setText(model.getThenDesc());
		// 否则的说明只在有时显示
		holder.defaultText.setVisibility(TextUtils.isEmpty(model.getDefaultDesc()) ? View.GONE : View.VISIBLE);
		// The text is set even while hidden, so a recycled row never keeps an older rule's
		// otherwise text.
		holder.defaultText.setText(model.getDefaultDesc());
		return convertView;
	}

	/**
	 * Kept in the row's tag so reuse skips the three lookups.
	 */
	class ViewHolder {
		TextView ifText;
		TextView thenText;
		TextView defaultText;
	}
}
