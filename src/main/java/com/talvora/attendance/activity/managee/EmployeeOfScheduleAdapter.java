/*
 * Adapts EmployeeInfo items into list rows that show the nickname and the mobile number formatted
 * by SystemUtils.prettyPhoneNumber. A new row is inflated only when no recycled view is given.
 * Each row's TextViews are cached in an EmployeeViewHolder kept as the view's tag, and getView
 * reads them back from there.
 */
package com.talvora.attendance.activity.managee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.adapter.SetBaseAdapter;
import com.talvora.attendance.model.EmployeeInfo;
import com.talvora.attendance.util.SystemUtils;

public class EmployeeOfScheduleAdapter extends SetBaseAdapter<EmployeeInfo> {
    LayoutInflater inflater;
    Context context;

    public EmployeeOfScheduleAdapter(Context context) {
        this.context = context;
        // The inflater is created only for a non-null context, and getView needs it whenever a new
        // row must be inflated.
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmployeeInfo employeeModel = getItem(position);
        EmployeeViewHolder viewHolder;
        if (convertView == null) {
            // The row is inflated with a null parent, so the layout is not attached to the list
            // here.
            convertView = inflater.inflate(R.layout.list_management_emp_added, null);
            viewHolder = initViewHolder(convertView);
        } else {
            viewHolder = (EmployeeViewHolder) convertView.getTag();
            // A recycled view that carries no holder tag gets a new holder built from its own
            // child views.
            if (viewHolder == null) {
                viewHolder = initViewHolder(convertView);
            }
        }

        // A null item leaves the recycled row's old texts unchanged.
        if (viewHolder != null && employeeModel != null) {
            viewHolder.name.setText(employeeModel.getNickname());
            viewHolder.phone.setText(SystemUtils.prettyPhoneNumber(employeeModel.getMobile()));
        }
        convertView.setTag(viewHolder);

        return convertView;
    }

    /**
     * Returns null for a null view. Otherwise it finds both TextViews once and tags the view with
     * the holder so later calls can reuse it.
     */
    private EmployeeViewHolder initViewHolder(View convertView) {
        EmployeeViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = new EmployeeViewHolder();
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.management_list_item_name);
            viewHolder.phone = (TextView) convertView
                    .findViewById(R.id.management_list_item_tel);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }

    public class EmployeeViewHolder {
        TextView name;
        TextView phone;
    }
}
