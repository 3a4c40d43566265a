/*
 * Draws a basketball score-difference chart. setData turns each segment's team points into a
 * running difference and scales it to half the view height. onDraw renders one bar per segment
 * above or below a central axis, labels the largest lead of each team, and prints both scores at
 * the right. onMeasure keeps the height even and recomputes the same scale as setData, so data and
 * measurement can arrive in either order. In current mode the grid fills the width and the scores
 * sit on filled boxes; otherwise the grid length follows the segment count.
 */
package ru.talvinex.ui.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import ru.talvinex.LSApplication;
import ru.talvinex.R;

public class LSBasketballGraphicView extends View {

    /**
     * Chooses the layout in onDraw: true stretches the grid to the score boxes and colors them,
     * false ends the axis after the last segment and greys the trailing score.
     */
    private boolean mIsCurrent = false;
    // Данные для счета в графике, текущего и последнего
    private String mScoreTeam1 = "";
    private String mScoreTeam2 = "";
    private int mTeam1ScoreInt = 0;
    private int mTeam2ScoreInt = 0;

    /**
     * Set only by a non-null setData; used as the grid length outside current mode.
     */
    private int mCountVerticalLine = 0;
    /**
     * Количество пикселей на единицу разницы в счёте
     */
    private float mValuePerPx = 0;
    /**
     * Входные данные: очки команд 1 и 2 по каждому отрезку графика
     */
    private int[][] mValues = null;
    /**
     * Накопленная разница в счёте для каждого отрезка графика
     */
    private int[] mGraphicValues = null;
    /**
     * Максимальный отрыв команды 1 (вверх от оси)
     */
    private int mMaxTeam1Value = 0;
    /**
     * Максимальный отрыв команды 2 (вниз от оси, отрицательное значение)
     */
    private int mMaxTeam2Value = 0;

    private float mHalfHeight;
    private int mWidth;
    private int mHeight;

    /**
     * Pixel sizes and colors are read once at class load, so LSApplication.getInstance() must
     * already return an instance the first time this class is used.
     */
    private static final float DENSITY;
    private static final float LEFT_OFFSET;
    private static final float VERTICAL_LINE_OFFSET;
    private static final float SCORE_WIDTH;
    private static final float SCORE_HEIGHT;
    private static final int SCORE_COLOR;
    private static final int TEAM1_COLOR;
    private static final int TEAM2_COLOR;
    private static final int GREY_COLOR;
    private static final int LGREY_COLOR;
    private static final int LGREY_50_COLOR;

    static {
        Resources resources = LSApplication.getInstance().getResources();
        DENSITY = resources.getDisplayMetrics().density;
        // At density 2: LEFT_OFFSET is 10 px, the grid step 19 px, and each score box 50 by 38 px.
        LEFT_OFFSET = 5 * DENSITY;
        VERTICAL_LINE_OFFSET = 9.5f * DENSITY;
        SCORE_WIDTH = 25 * DENSITY;
        SCORE_HEIGHT = 19 * DENSITY;
        SCORE_COLOR = resources.getColor(R.color.sr_orange_dark);
        TEAM1_COLOR = resources.getColor(R.color.sr_orange_dark);
        TEAM2_COLOR = resources.getColor(R.color.sr_green_dark);
        GREY_COLOR = resources.getColor(R.color.sr_grey);
        LGREY_COLOR = resources.getColor(R.color.sr_grey_light);
        LGREY_50_COLOR = resources.getColor(R.color.sr_grey_light_50);
    }

    /**
     * Paint для счета проигрывающей команды
     */
    private final Paint mGreyTextPaint = new Paint() {{
        setTextSize(12 * DENSITY);
        setAntiAlias(true);
        setColor(getResources().getColor(R.color.sr_grey));
        setTextAlign(Paint.Align.CENTER);
    }};
    /**
     * Paint для счета ведущей команды и счета в текущем графике
     */
    private final Paint mBlackTextPaint = new Paint() {{
        setTextSize(12 * DENSITY);
        setAntiAlias(true);
        setColor(Color.BLACK);
        setTextAlign(Paint.Align.CENTER);
    }};
    /**
     * Paint для подписей максимального отрыва команд
     */
    private final Paint mTeamTextPaint = new Paint() {{
        setTextSize(14 * DENSITY);
        setAntiAlias(true);
        setTextAlign(Paint.Align.CENTER);
    }};
    /**
     * Paint для линий поля
     */
    private final Paint mGreyLinePaint = new Paint() {{
        setColor(GREY_COLOR);
    }};
    /**
     * Paint для закрашивания счета.
     */
    private final Paint mScoreBackground = new Paint() {{
        setAntiAlias(true);
        setStyle(Style.FILL);
    }};
    /**
     * Область для закрашивания счета команды 1 в текущем графике. Справа над осью.
     */
    private final Rect mTeam1Rect = new Rect();
    /**
     * Область для закрашивания счета команды 2 в текущем графике. Справа под осью.
     */
    private final Rect mTeam2Rect = new Rect();
    /**
     * Reused for text measurement so onDraw allocates no Rect.
     */
    private final Rect mTempRect = new Rect();

    public LSBasketballGraphicView(Context context) {
        this(context, null);
    }

    public LSBasketballGraphicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LSBasketballGraphicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        mHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // высота делается чётной, чтобы ось проходила ровно посередине
        if (mHeight % 2 != 0)
            mHeight -= 1;
        setMeasuredDimension(mWidth, mHeight);
        // Integer division, exact here because the height is even: a measured 101 becomes 100,
        // giving an axis at 50.
        mHalfHeight = mHeight / 2;

        // Team 1's box ends on the axis line; team 2's starts one pixel below it, so the two boxes
        // do not overlap.
        mTeam1Rect.top = (int) (mHalfHeight - SCORE_HEIGHT);
        mTeam1Rect.left = (int) (mWidth - SCORE_WIDTH);
        mTeam1Rect.right = mWidth;
        mTeam1Rect.bottom = (int) mHalfHeight;
        mTeam2Rect.top = (int) (mHalfHeight + 1);
        mTeam2Rect.left = (int) (mWidth - SCORE_WIDTH);
        mTeam2Rect.right = mWidth;
        mTeam2Rect.bottom = (int) (mHalfHeight + SCORE_HEIGHT);

        // Reserves 22.5 dp of headroom for the lead labels and divides by the larger absolute
        // lead, floored at 1 so a flat chart avoids division by zero. Example at density 2: half
        // height 100 px, leads +8 and -12, (100 - 45) / 12 ≈ 4.58 px per point.
        mValuePerPx = (mHalfHeight - 22.5f * DENSITY) / Math.max(1, Math.max(mMaxTeam1Value, Math.abs(mMaxTeam2Value)));
    }

    public void setData(int[][] aData, int aTeam1Score, int aTeam2Score, boolean aIsCurrent) {

        mIsCurrent = aIsCurrent;
        mTeam1ScoreInt = aTeam1Score;
        mTeam2ScoreInt = aTeam2Score;

        mValues = aData;
        // A null array keeps the previous differences, maxima, score strings and segment count;
        // only mValues and the integer scores change, so no bars are drawn.
        if (aData != null) {

            computeGraphicValue();

            // Before the first measure mHalfHeight is 0 and this scale comes out negative;
            // onMeasure replaces it once layout runs.
            mValuePerPx = (mHalfHeight - 22.5f * DENSITY) / Math.max(1, Math.max(mMaxTeam1Value, Math.abs(mMaxTeam2Value)));

            mScoreTeam1 = "" + aTeam1Score;
            mScoreTeam2 = "" + aTeam2Score;

            mCountVerticalLine = aData.length;
        }

        // Only schedules a redraw; no new measure is requested.
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Reset each frame because the grid loop leaves the paint on the last line's color and
        // width.
        mGreyLinePaint.setColor(GREY_COLOR);

        int countVertical;
        float right;

        Paint team1Paint;
        Paint team2Paint;

        if (mIsCurrent) {
            // The grid fills the space between the left offset and the score boxes: width 300 px
            // at density 2 gives (300 - 10 - 50) / 19, which truncates to 12 lines.
            countVertical = (int) ((mWidth - LEFT_OFFSET - SCORE_WIDTH) / VERTICAL_LINE_OFFSET);
            right = mWidth - SCORE_WIDTH;

            mScoreBackground.setColor(SCORE_COLOR);
            canvas.drawRect(mTeam1Rect, mScoreBackground);
            canvas.drawRect(mTeam2Rect, mScoreBackground);

            team1Paint = mBlackTextPaint;
            team2Paint = mBlackTextPaint;

        } else {
            countVertical = mCountVerticalLine;
            // The axis stops one step past the last segment, e.g. 4 segments at density 2 end at
            // 10 + 5 * 19 = 105 px, where a short end tick is drawn.
            right = LEFT_OFFSET + (mCountVerticalLine + 1) * VERTICAL_LINE_OFFSET;

            mGreyLinePaint.setStrokeWidth(2 * DENSITY);
            canvas.drawLine(right + 1, mHalfHeight - 3 * DENSITY, right + 1, mHalfHeight + 3 * DENSITY + 1, mGreyLinePaint);

            // The leading score is black and the trailing one grey; on a tie both are black.
            team1Paint = mTeam1ScoreInt >= mTeam2ScoreInt ? mBlackTextPaint : mGreyTextPaint;
            team2Paint = mTeam2ScoreInt >= mTeam1ScoreInt ? mBlackTextPaint : mGreyTextPaint;

        }

        mGreyLinePaint.setStrokeWidth(1);
        canvas.drawLine(LEFT_OFFSET, mHalfHeight, right, mHalfHeight, mGreyLinePaint);

        mGreyLinePaint.setStrokeWidth(2 * DENSITY);
        canvas.drawLine(LEFT_OFFSET, mHalfHeight - 3 * DENSITY, LEFT_OFFSET, mHalfHeight + 3 * DENSITY + 1, mGreyLinePaint);

        float currentOffset = LEFT_OFFSET + VERTICAL_LINE_OFFSET;

        PointF team1Point = null;
        PointF team2Point = null;


        for (int i = 0; i < countVertical; i++) {

            mGreyLinePaint.setStrokeWidth(1);
            // Indices 0, 5, 10 and so on get the darker grey, the rest the half-transparent light
            // grey.
            mGreyLinePaint.setColor(i % 5 == 0 ? GREY_COLOR : LGREY_50_COLOR);
            canvas.drawLine(currentOffset, 20 * DENSITY, currentOffset, mHeight - 20 * DENSITY + 1, mGreyLinePaint);

            // In current mode the grid can have more lines than segments, so the later lines are
            // drawn without bars.
            if (mValues != null && i < mValues.length) {

                mGreyLinePaint.setStrokeWidth(4 * DENSITY + 1);
                mGreyLinePaint.setColor(LGREY_COLOR);

                int graphicValue = mGraphicValues[i];
                // Positive differences rise above the axis, negative ones fall below: a difference
                // of -6 at 4.58 px per point gives y = mHalfHeight + 27.5.
                float y = mHalfHeight - mValuePerPx * graphicValue;
                canvas.drawLine(currentOffset, mHalfHeight, currentOffset, y, mGreyLinePaint);

                // The dot marks which team scored in the segment: team 1 if its entry is positive,
                // otherwise team 2.
                mScoreBackground.setColor(mValues[i][0] > 0 ? TEAM1_COLOR : TEAM2_COLOR);
                canvas.drawCircle(currentOffset, mHalfHeight, 3 * DENSITY + 0.5f, mScoreBackground);


                // Later matches overwrite the point, so each label sits on the last segment that
                // reaches the maximum; a zero maximum gets no label, which also keeps the two
                // branches from both matching.
                if (graphicValue == mMaxTeam1Value && mMaxTeam1Value != 0) {
                    if (team1Point == null) {
                        team1Point = new PointF();
                    }
                    team1Point.x = currentOffset;
                    team1Point.y = y;
                } else if (graphicValue == mMaxTeam2Value && mMaxTeam2Value != 0) {
                    if (team2Point == null) {
                        team2Point = new PointF();
                    }
                    team2Point.x = currentOffset;
                    team2Point.y = y;
                }
            }
            currentOffset += VERTICAL_LINE_OFFSET;
        }

        if (team1Point != null) {
            mTeamTextPaint.setColor(TEAM1_COLOR);
            // Team 1's label sits 5 dp above its bar top; team 2's goes 15 dp below its bar end to
            // leave room for the text above the baseline. Math.abs shows a team 2 lead of -12 as
            // "+12".
            canvas.drawText("+" + Math.abs(mMaxTeam1Value), team1Point.x, team1Point.y - 5 * DENSITY, mTeamTextPaint);
        }
        if (team2Point != null) {
            mTeamTextPaint.setColor(TEAM2_COLOR);
            canvas.drawText("+" + Math.abs(mMaxTeam2Value), team2Point.x, team2Point.y + 15 * DENSITY, mTeamTextPaint);
        }

        team1Paint.getTextBounds(mScoreTeam1, 0, mScoreTeam1.length(), mTempRect);
        // The baseline is chosen so the measured text is vertically centred in the SCORE_HEIGHT
        // band above the axis, raised by one dp; team 2 uses the same rule for the band below.
        canvas.drawText(mScoreTeam1, mWidth - SCORE_WIDTH / 2, mHalfHeight - (SCORE_HEIGHT - mTempRect.height()) / 2 - DENSITY, team1Paint);

        team2Paint.getTextBounds(mScoreTeam2, 0, mScoreTeam2.length(), mTempRect);
        canvas.drawText(mScoreTeam2, mWidth - SCORE_WIDTH / 2, mHalfHeight + SCORE_HEIGHT - (SCORE_HEIGHT - mTempRect.height()) / 2, team2Paint);

    }

    /**
     * Вычисляет данные для графика из входных данных mValues[][]:
     * для каждого отрезка к накопленной разнице прибавляются очки команды 1,
     * либо, если их нет, вычитаются очки команды 2. Попутно запоминаются
     * максимальные отрывы обеих команд.
     */
    private void computeGraphicValue() {
        int curValue = 0;

        // Both maxima restart at 0, so a team that never leads keeps 0 and gets no label.
        mMaxTeam1Value = 0;
        mMaxTeam2Value = 0;

        mGraphicValues = new int[mValues.length];
        int pos = 0;

        for (int[] value : mValues) {
            // A positive team 1 entry counts alone and team 2's entry is ignored; rows with a
            // non-positive first entry need index 1. Example: {{2,0},{0,3},{1,0}} gives 2, -1, 0
            // with leads +2 and -1.
            if (value[0] > 0) {
                curValue += value[0];
            } else {
                curValue -= value[1];
            }
            if (mMaxTeam1Value < curValue)
                mMaxTeam1Value = curValue;
            if (mMaxTeam2Value > curValue)
                mMaxTeam2Value = curValue;
            mGraphicValues[pos++] = curValue;
        }
    }

}
