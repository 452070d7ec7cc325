package library.stepview.res;

import com.talvora.attendance.R;

/**
 * stepview 用到的颜色资源
 */
public final class StepColors {
    // 步骤文字的颜色
    public static final int text_common = R.color.text_common;
}
