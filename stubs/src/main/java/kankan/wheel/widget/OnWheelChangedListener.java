// Stand-in for kankan.wheel.widget.OnWheelChangedListener (the kankan android-wheel library):
// told when a wheel's current item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
