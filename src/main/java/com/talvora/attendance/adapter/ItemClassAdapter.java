/*
 * Builds a menu list of title rows and clickable entry rows from item models. A model with no jump
 * class is a title drawn with the gray text layout, and any other model is an entry drawn with the
 * arrow layout. getView keeps a holder in each row's tag and, for entries with an icon, puts the
 * model in the text view's tag. onClick reads the model back through the row's holder and opens
 * the jump class, either directly or through the declare screen.
 */
package com.talvora.attendance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.work.WorkDeclareActivity;
import com.talvora.attendance.model.ItemClassModel;

public class ItemClassAdapter extends SetBaseAdapter<ItemClassModel> implements View.OnClickListener {

    private Context mContext;

    /**
     * Must equal the number of distinct values getItemViewType returns, so the list keeps a
     * separate recycle pool for each layout.
     */
    private final int COUNT_TYPE = 2;
    private final int TYPE_TITLE = 0;
    private final int TYPE_ITEM = 1;

    public ItemClassAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getViewTypeCount() {
        return COUNT_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        ItemClassModel model = getItem(position);
        // Calls getItem, so every position must hold a non-null model.
        return model.getJumpClass() == null ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        ViewHolder holder = null;
        // A row without a holder tag is inflated afresh, since there is no holder to reuse.
        if (convertView == null || convertView.getTag() == null) {
            switch (type) {
                case TYPE_TITLE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text_gray, null);
                    holder = new ViewHolder(convertView);
                    break;
                case TYPE_ITEM:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text_arrow, null);
                    holder = new ViewHolder(convertView);
                    break;
                default:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text_arrow, null);
                    holder = new ViewHolder(convertView);
                    break;
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ItemClassModel model = getItem(position);
        holder.textView.setText(model.getNamResID());
        // Only rows with a positive icon id get an icon, a model tag and a click listener; because
        // recycling is per type, an arrow row without an icon has its icon and model cleared so
        // nothing from an earlier row is shown or opened.
        if (type == TYPE_ITEM && model.getIconResId() > 0) {
            holder.iconView.setImageResource(model.getIconResId());
            holder.textView.setTag(model);
            convertView.setOnClickListener(this);
        } else if (type == TYPE_ITEM) {
            holder.iconView.setImageDrawable(null);
            holder.textView.setTag(null);
        }
        convertView.setTag(holder);
        return convertView;
    }

    private class ViewHolder {
        private ImageView iconView;
        private TextView textView;

        public ViewHolder(View v) {
            iconView = (ImageView) v.findViewById(R.id.icon);
            textView = (TextView) v.findViewById(R.id.tv);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the row's holder from getView, and a click only goes through when
        // MyApplication.isClickAble() returns true.
        if (v.getTag() != null && MyApplication.isClickAble()){
            ViewHolder holder = (ViewHolder) v.getTag();
            ItemClassModel model = (ItemClassModel) holder.textView.getTag();
            if (model != null && model.getClass() != null) {
                // A model with the declare flag opens the declare screen with its name resource
                // and target class, while other models start the target class directly. A row
                // whose text tag was cleared yields a null model and does nothing.
                if (model.isHasDeclare()) {
                    WorkDeclareActivity.launchActivity(mContext, model.getNamResID(), model.getJumpClass());
                } else {
                    mContext.startActivity(new Intent(mContext, model.getJumpClass()));
                }
            }
        }

    }
}
