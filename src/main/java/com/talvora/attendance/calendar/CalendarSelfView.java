/*
 * Draws a six-row, seven-column month grid of day cells on a canvas, colours and labels each day,
 * and turns a tap into a selected date. fillMonthDate builds the Row and Cell objects for the
 * month held in mShowDate, and fillDate then stores that month as viewTag (year*12+month). onDraw
 * asks the shared CalendarView.CallBack for the selected date, marks the matching cell, and has
 * each Row draw its cells. Each Cell asks the same callback for a DayModel to choose its label and
 * colours. A tap outside touch slop is ignored; otherwise it clears the old selection, selects the
 * new cell and reports it through clickDate.
 */
package com.talvora.attendance.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.talvora.attendance.R;
import com.talvora.attendance.model.DayModel;
import com.talvora.attendance.util.MyLog;

/**
 * 自定义日历视图
 */
public class CalendarSelfView extends View {

    /**
     * Instance constants compared against style; initDate, fillDate and switchStyle branch on
     * them.
     */
    public final int MONTH_STYLE = 0; // 月日历
    public final int WEEK_STYLE = 1; // 周日历

    private Paint mCirclePaint; // 绘制画笔
    private Paint mTextPaint; // 绘制画笔
    private Paint mDayPaint;
    
    private Cell mClickCell; // 点击的Cell
    private int mCellWith; // 单元格宽度
    private int mCellHeight; // 单元格高度
    private CalendarView.CallBack mCallBack; // 回调函数
    private float mDownX; // 点击时x坐标
    private float mDownY; // 点击时y坐标
    /**
     * Month being shown; setTag and scroolToView rewrite its year and month before a refill.
     */
    private CustomDate mShowDate; // 起始日期
    /**
     * Rebuilt by fillMonthDate; onDraw, measureClickCell and the callback's weekRow/weekDay values
     * index into it as rows[row].cells[col].
     */
    private Row rows[] = new Row[6]; // 行数组
    private int mViewWidth; // 视图宽度
    private int touchSlop; // 判断滑动的距离
    public int style = MONTH_STYLE; // 周或者月的日历样式
    private boolean callBackCellSpace; // 用于回调单元格的高度，只会执行一次
    private final int WEEK = 7; // 7天
    
	/**
	 * Labels longer than this are cut to three characters plus "..".
	 */
	private int MAX_TEXT_LENGTH = 3;
	/**
	 * Colour resource ids, not colour values; each use resolves them with getResources().getColor.
	 */
	private final int COLOR_WHITE = R.color.white;
	private final int COLOR_HOLDAY = R.color.text_red;
	private final int COLOR_NORMAL = R.color.text_black_today;
	private final int COLOR_GRAY = R.color.text_gray;
	/**
	 * Month 12 of year 10 gives 132 and month 1 of year 11 gives 133, so December is a multiple of
	 * 12.
	 */
	public int viewTag = 0; // 标记月份（年*12+月）

	private static final String TAG = "CalendarView";
    public CalendarSelfView(Context context) {
        super(context);
        init(context);
    }

    /**
     * style is assigned before init so that initDate chooses the matching start date and fillDate
     * can notify the callback.
     */
    public CalendarSelfView(Context context, int style, CalendarView.CallBack callBack) {
        super(context);
        this.style = style;
        mCallBack = callBack;
        init(context);
    }

    public CalendarSelfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarSelfView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Turns viewTag back into a month from 1 to 12: 132 % 12 is 0, which becomes 12.
        int tag = viewTag % 12;
        if (tag == 0) tag = 12;
        
        // 画圆背景
        CustomDate date = mCallBack.getCLickDate();
        // The callback's date carries its grid position in weekDay and weekRow, which locate the
        // cell; when it returns null, the previous mClickCell is kept.
        if (date != null) {
            State state = getStateByDate(date);
            mClickCell = new Cell(date, state, date.weekDay, date.weekRow);
        }
        if (mClickCell != null) {
            Cell mCell = rows[mClickCell.j].cells[mClickCell.i];
            // Marks the cell only when the date at that position is the same day, so a selection
            // made in another month does not highlight an unrelated cell here.
            if (mCell.date.year == mClickCell.date.year
                    && mCell.date.month == mClickCell.date.month
                    && mCell.date.day == mClickCell.date.day) {
                rows[mClickCell.j].cells[mClickCell.i].state = State.CLICK_DAY;
            }
        }

        // 画文本
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] != null) rows[i].drawCells(canvas, tag);
        }
    }

    private void init(Context context) {
        // 初始化
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(Color.parseColor("#FF7074"));
        
        // Movement allowed between down and up before the gesture stops counting as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initDate();
    }

    private void initDate() {
        if (style == MONTH_STYLE) {
            mShowDate = new CustomDate();
        }
        else if (style == WEEK_STYLE) {
            mShowDate = DateUtil.getNextSunday();
        }
        // true makes fillDate pass the new month to the callback's changeDate.
        fillDate(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        // A 700px-wide view gives cells 100 wide and 120 high, a label size of 25 and a day-number
        // size of 40 (100/5 is 20, times 2).
        mCellWith = mViewWidth / 7;
        mCellHeight = (int)(mCellWith * 1.2);
        // The cell height is reported only on the first size change of this view.
        if (!callBackCellSpace) {
            mCallBack.onMesureCellHeight(mCellHeight);
            callBackCellSpace = true;
        }
        mTextPaint.setTextSize(mCellWith / 4);
        mDayPaint.setTextSize(mCellWith / 5 * 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float disX = event.getX() - mDownX;
                float disY = event.getY() - mDownY;
                // Both axes must move less than the slop; a swipe is ignored here.
                if (Math.abs(disX) < touchSlop && Math.abs(disY) < touchSlop) {
                    // Uses the down position: a tap at (250, 130) with 100x120 cells selects
                    // column 2, row 1.
                    int col = (int)(mDownX / mCellWith);
                    int row = (int)(mDownY / mCellHeight);
                    measureClickCell(col, row);
                }
                break;
        }
        return true;
    }



    private void measureClickCell(int col, int row) {
        // Ignores taps below or right of the grid; negative values are not checked.
        if (col >= WEEK || row >= 6) return;
        CustomDate date = rows[row].cells[col].date;
        // Returns the previously selected cell to the state its date would normally have before a
        // new cell is selected.
        if (mClickCell != null) {
        	CustomDate mDate = rows[mClickCell.j].cells[mClickCell.i].date;
        	mDate.weekDay = mClickCell.i; //position of week
        	mDate.weekRow = mClickCell.j; //position of row
        	
            rows[mClickCell.j].cells[mClickCell.i].state = getStateByDate(mDate);
        }
        if (rows[row] != null) {
            mClickCell = new Cell(rows[row].cells[col].date, rows[row].cells[col].state,
                    rows[row].cells[col].i, rows[row].cells[col].j);
            date.week = col; //position of week
            date.weekDay = col; //position of week
            date.weekRow = row; //position of row
            // Reports the tapped date, with its column and row filled in, together with the month
            // tag of this view.
            mCallBack.clickDate(date, viewTag);
            invalidate();
        }
    }

    private float calculatorX(int i, Paint p, String content){
        // Centres text in column i: with cells 100 wide and text 30 wide, column 2 gives 250 - 15
        // = 235.
        return (float)((i + 0.5) * mCellWith - p.measureText(content) / 2);
    }
    
    /**
     * <p>Description: 填充数据 </p>
     */
    private void fillDate(boolean changeDate) {
        if (style == MONTH_STYLE) {
            fillMonthDate();
        }else if(style == WEEK_STYLE) {
            fillWeekDate();
        }
        // Computed after filling, so it always follows mShowDate.
        viewTag = mShowDate.year * 12 + mShowDate.month;
        
        if(changeDate) {
        	mCallBack.changeDate(mShowDate);
        }
    }
    
	private void fillWeekDate() {
	}
    
    private State getStateByDate(CustomDate date) {
        // Compares months as year*12+month with this view's tag: equal gives TODAY or
        // CURRENT_MONTH_DAY, lower gives PAST_MONTH_DAY, higher gives NEXT_MONTH_DAY.
        int month = date.month + date.year * 12;
        return viewTag == month ? isToday(date) ? State.TODAY : State.CURRENT_MONTH_DAY :
            month < viewTag ? State.PAST_MONTH_DAY : State.NEXT_MONTH_DAY;
    }

    private void fillMonthDate() {
        int monthDay = DateUtil.getCurrentMonthDay(); // 今天
        int lastMonthDays = DateUtil.getMonthDays(mShowDate.year, mShowDate.month - 1); // 上个月的天数
        int currentMonthDays = DateUtil.getMonthDays(mShowDate.year, mShowDate.month); // 当前月天数
        int firstDayWeek = DateUtil.getWeekDayFromDate(mShowDate.year, mShowDate.month); // 第一天从星期几开始
        boolean isCurrentMonth = false; // 判断当前月有没有当前天
        // For a month from 1 to 12 this remainder, with 0 mapped to 12, equals the month again, so
        // today's date is only used when DateUtil.isCurrentMonth agrees.
        int tag = (mShowDate.year * 12 + mShowDate.month) % 12;
        if (tag == 0) tag = 12;
        if (tag == mShowDate.month && DateUtil.isCurrentMonth(mShowDate)) {
            isCurrentMonth = true;
        }

        int day = 0;
        for (int j = 0; j < TOTAL_ROW; j++) { // 行
            rows[j] = new Row(j);
            for (int i = 0; i < TOTAL_COL; i++) { // 列
                // Cells are numbered 0 to 41 row by row. With the first day at 3, a 31-day month
                // and a 30-day previous month, positions 0 to 2 hold 28 to 30, positions 3 to 33
                // hold days 1 to 31, and position 34 holds day 1 of the next month.
                int postion = i + j * TOTAL_COL; // 当前单元格位置

                if (postion >= firstDayWeek 
                		&& postion < firstDayWeek + currentMonthDays) { // 判断单元格位置与第一天位置
                    day++;
                    // Only the cell matching today's day in the real current month gets TODAY, and
                    // its date also records its column and row.
                    if (isCurrentMonth && day == monthDay) { // 今天
                        CustomDate date = CustomDate.modifiDayForObject(mShowDate, day);
                        date.week = i;
                        date.weekRow = j;
                        rows[j].cells[i] = new Cell(date, State.TODAY, i, j);
                    }
                    else {
                        // 当前月
                        rows[j].cells[i] = new Cell(CustomDate.modifiDayForObject(
                        		mShowDate, day), State.CURRENT_MONTH_DAY, i, j);
                    }
                }
                else if (postion < firstDayWeek) {
                    // 上一个月
                    rows[j].cells[i] = new Cell(new CustomDate(mShowDate.year, 
                            mShowDate.month - 1, lastMonthDays 
                            - (firstDayWeek - postion - 1)), State.PAST_MONTH_DAY,
                            i, j);
                } else if (postion >= firstDayWeek + currentMonthDays) {
                    // 下一个月
                    rows[j].cells[i] = new Cell(new CustomDate(mShowDate.year, 
                            mShowDate.month + 1, postion - firstDayWeek
                            - currentMonthDays + 1), State.NEXT_MONTH_DAY, i, j);
                }
            }
        }
    }
    
    /**
     * Compares against the device's current date through DateUtil.
     */
    private boolean isToday(CustomDate date) {
        return date.year == DateUtil.getYear() && date.month == DateUtil.getMonth()
                && date.day == DateUtil.getCurrentMonthDay();
    }

    /**
     * <p>Description: 更新日历日期 </p>
     */
    public void update(boolean changeDate) {
        // Refills the grid and then requests a redraw; changeDate controls whether the callback
        // hears of the month.
        fillDate(changeDate);
        invalidate();
    }

    private static final int TOTAL_COL = 7; // 总列数
    private static final int TOTAL_ROW = 6; // 总行数
    enum State {
        CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY, TODAY, CLICK_DAY
    }
    
    /**
     * Splits a month tag back into year and month: 132 gives remainder 0 and quotient 11, which
     * become month 12 of year 10.
     */
    public void setTag(int tag) {  
        viewTag = tag;
        mShowDate.month = viewTag % 12;
        mShowDate.year = viewTag / 12;
        if (mShowDate.month == 0) {
            mShowDate.month = 12;
            mShowDate.year--;
        }
    }

    /**
     * <p>Description: 单元格 </p>
     */
    class Cell {
        /**
         * The same object can be the selected date passed to the callback, and drawSelf writes its
         * desc and weekDay.
         */
        public CustomDate date; // 日期
        public State state; // 日期状态
        /**
         * i is the column and j the row, matching their indexes in rows.
         */
        public int i; // 第几列
        public int j; // 第几行

        public Cell(CustomDate date, State state, int i, int j) {
            this.date = date;
            this.state = state;
            this.i = i;
            this.j = j;
        }

        /**
         * <p>Description: 画自己 </p>
         */
        public void drawSelf(Canvas canvas, int weekDay, int curMonth) {
            // curMonth is the 1-to-12 month from onDraw; the year is not compared.
            boolean isCurMonth = date.month == curMonth;
            switch (state) {
            // The state is recomputed, so a stored TODAY becomes CURRENT_MONTH_DAY once the date
            // is no longer today, and the circle is drawn only while it still is today.
            case TODAY:
            	 // 绘制日期圆背景
            	state = getStateByDate(date);
            	// 当前日期是否是今天的日期
            	if(state == State.TODAY) {
            		// The circle is centred in the column and sits w/3 below the row top with
            		// radius w/3; with 100-wide cells in row 1 that is (250, 153) with radius 33.
            		mCirclePaint.setColor(getResources().getColor(COLOR_NORMAL));
        			canvas.drawCircle((float)(mCellWith * (i+0.5)), j * mCellHeight + mCellWith/3, mCellWith/3, mCirclePaint);
            	}
                
				break;
			// The selected day gets the same circle in the holiday colour.
			case CLICK_DAY://点击事件改变颜色
				mCirclePaint.setColor(getResources().getColor(COLOR_HOLDAY));
				canvas.drawCircle((float) (mCellWith * (i + 0.5)), j
						* mCellHeight + mCellWith / 3, mCellWith / 3,
						mCirclePaint);
				break;
			default:
				break;
			}

            String day = date.day + ""; // 天
            String chineseDay = ""; // 日期描述
	    	// weekDay here is the column index passed by Row.drawCells.
	    	DayModel hModel = mCallBack.getDayModel(date, weekDay);
	    	if(hModel != null) {
	    		chineseDay = hModel.getDayName();
	    	}
	    	
	    	// -1 means no DayModel; 0 is a statutory holiday, and the other types are sorted into
	    	// the groups used below.
	    	int type = -1; //默认无效类型
	    	if(hModel != null) {
	    		type = hModel.getDayType();
	    	}
	    	date.desc = chineseDay;
		    	
    		// A type-0 day always carries the fixed rest label in desc, whatever name the model
    		// gave.
    		if(type == 0) {//法定节假日
    			date.desc = "休息";
    		}
    		// When there is no name but the model has a real type, desc gets the workday label;
    		// chineseDay, the text that is drawn, is left unchanged.
    		if(TextUtils.isEmpty(date.desc)){
    			if(hModel != null && hModel.getDayType()!= -1)
    				date.desc = "工作日";
    		}

            // Days of this month with types 0, 1, 3 or 4 are drawn in the holiday colour, other
            // days of this month get a grey label and a normal number, and days outside this month
            // are all grey.
            if (state == State.CURRENT_MONTH_DAY) {
            	//当月的字体染色，除开：休息日，节假日
	        	if(type == 3 || type == 0 || type == 1 || type == 4){
	            	// 非工作日
	            	mTextPaint.setColor(getResources().getColor(COLOR_HOLDAY));
	            	mDayPaint.setColor(getResources().getColor(COLOR_HOLDAY));
	        	}else{
	        		mTextPaint.setColor(getResources().getColor(COLOR_GRAY));
		        	mDayPaint.setColor(getResources().getColor(COLOR_NORMAL));
	        	}
            }
            else { // 其它天：text_gray
            	mTextPaint.setColor(getResources().getColor(COLOR_GRAY));
            	mDayPaint.setColor(getResources().getColor(COLOR_GRAY));
            }
            
           // On a filled circle the number is white, and the label is red for holiday-like types
           // or grey otherwise.
           if(state == State.CLICK_DAY || state == State.TODAY){
        	    mDayPaint.setColor(getResources().getColor(COLOR_WHITE));
        	    // For no model, type 2 or type 5, the drawn label becomes the on-duty text, unless
        	    // the model's type is -1.
        	    if(type < 0 || type == 2 || type == 5){
        	    	// 非法类型：非周末放假,出勤日
        	    	if(hModel != null && hModel.getDayType()!= -1)
        	    		chineseDay = "上班";
        	    	mTextPaint.setColor(getResources().getColor(COLOR_GRAY));
        	    }else{
        	    	mTextPaint.setColor(getResources().getColor(COLOR_HOLDAY));
        	    }
            }
            
            if(! TextUtils.isEmpty(chineseDay)){
            	// With the limit of 3, a five-character name is drawn as its first three
            	// characters followed by "..".
            	if(chineseDay.length() > MAX_TEXT_LENGTH){
            		chineseDay = chineseDay.substring(0,MAX_TEXT_LENGTH) + "..";
            	}
            	float dayX = calculatorX(i, mTextPaint, chineseDay);
           	 	float day2X = mTextPaint.measureText(chineseDay) / 2;
           	 	// A label wider than the cell is left-aligned at the cell edge instead of being
           	 	// centred.
           	 	if(day2X > mCellWith/2){
           	 		dayX = i*mCellWith;
           	 	}
           	 	// Labels show only on today or the selected day or for types 1 to 4, so types 0
           	 	// and 5 on other days draw only the number.
           	 	if(state == State.CLICK_DAY || state == State.TODAY || type == 2 || type==1 || type==3 || type == 4){
               	 	 canvas.drawText(chineseDay, dayX , (float)((j + 0.9) * mCellHeight - 
                				mTextPaint.measureText(chineseDay, 0, 1) / 2), mTextPaint); //描述显示字体位置
               	 }
            }
            //字体
            canvas.drawText(day, calculatorX(i,mDayPaint,day), j * mCellHeight + mCellWith / 5 * 3 - 
            		mDayPaint.measureText(day, 0, 1) / 2, mDayPaint); //显示字体位置

            // Until a cell has been selected, drawing today's cell reports today to the callback
            // as the selection.
            if (isCurMonth && state == State.TODAY && mClickCell == null) {
                date.weekDay = i;
                mCallBack.clickDate(date, viewTag);
            }
        }
    }

    /**
     * A grid row; it draws its seven cells from left to right.
     */
    class Row {
        public int j;

        Row(int j) {
            this.j = j;
        }

        /**
         * Filled only by fillMonthDate; null entries are skipped when drawing.
         */
        public Cell[] cells = new Cell[TOTAL_COL];

        // 绘制单元格
        public void drawCells(Canvas canvas, int curMonth) {
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null) cells[i].drawSelf(canvas, i, curMonth);
            }
        }
    }

    /**
     * <p>Description: 重置日历 </p>
     */
    public void backToday() {
    	MyLog.e(TAG, "backToday");
        // Resets mShowDate to the start date for the current style, refills the grid and notifies
        // the callback with changeDate.
        initDate();
        invalidate();
    }

    /**
     * <p>Description: 切换样式 </p>
     */
    public void switchStyle(int style) {
        // Assigned before update so that fillDate takes the new style's branch.
        this.style = style;
        switch (style) {
            case MONTH_STYLE:
                update(false);
                break;
            case WEEK_STYLE:
                int firstDayWeek = DateUtil.getWeekDayFromDate(mShowDate.year, mShowDate.month);
                // Picks the day in the first cell of the second grid row: with the first day at
                // position 3, day 5 sits at position 3 + 4 = 7.
                int day = 8 - firstDayWeek;
                mShowDate.day = day;
                update(false);
                break;
        }
    }

	/**
	 * <p>
	 * Description: 日历滚动到某月
	 * </p>
	 */
	public void scroolToView(int currentView) {
		// Same month split as setTag, followed by a refill that notifies changeDate.
		viewTag = currentView;
        mShowDate.month = viewTag % 12;
        mShowDate.year = viewTag / 12;
        if(mShowDate.month == 0) {
        	mShowDate.month = 12;
        	mShowDate.year--;
        }
		update(true);
	}
}
