// Stand-in for kankan.wheel.widget.OnWheelClickedListener (the kankan android-wheel library,
// not served by any reachable registry): told which item of a wheel was tapped.
package kankan.wheel.widget;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
