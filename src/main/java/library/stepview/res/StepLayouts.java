package library.stepview.res;

import com.talvora.attendance.R;

/**
 * stepview 的布局
 */
public final class StepLayouts {
    // 指示器 + 步骤文字
    public static final int widget_horizontal_stepsview = R.layout.widget_horizontal_stepsview;
}
