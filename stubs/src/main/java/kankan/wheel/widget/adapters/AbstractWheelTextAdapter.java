// Stand-in for kankan.wheel.widget.adapters.AbstractWheelTextAdapter (the kankan android-wheel
// library): a wheel's items as text, each shown in a view inflated from the item layout, with
// the text set on the TextView of the item text id (a plain TextView when no layout is set).
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResource;
    protected int itemTextResource;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /** The view of item index, reusing convertView when given. */
    public View getItem(int index, View convertView, ViewGroup parent) {
        // There is no index range check, unlike the library's getItem, which gives null outside
        // 0..count-1.
        if (convertView == null) {
            if (itemResource != 0) {
                convertView = inflater.inflate(itemResource, parent, false);
            } else {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                text.setPadding(0, 8, 0, 8);
                convertView = text;
            }
        }
        TextView text = (TextView) (itemTextResource != 0 ? convertView.findViewById(itemTextResource) : convertView);
        text.setText(getItemText(index));
        return convertView;
    }
}
