package library.stepview.res;

import com.talvora.attendance.R;

/**
 * stepview 布局里的控件 id
 */
public final class StepIds {
    // 指示器 HorizontalStepsViewIndicator
    public static final int steps_indicator = R.id.steps_indicator;
    // 指示器下方放步骤文字的 RelativeLayout
    public static final int rl_text_container = R.id.rl_text_container;
}
