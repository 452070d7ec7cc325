// Stand-in for kankan.wheel.widget.adapters.NumericWheelAdapter (the kankan android-wheel
// library): the numbers minValue..maxValue in steps of step, each formatted with format when
// one is given (e.g. "%02d").
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private int minValue;
    private int maxValue;
    private int step;
    private String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, 1, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this(context, minValue, maxValue, 1, format);
    }

    /**
     * The library's adapter takes no step; the other constructors here pass 1, and, for example,
     * 0..10 with step 5 gives 3 items: 0, 5 and 10.
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, int step, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return (maxValue - minValue) / step + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index * step;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
