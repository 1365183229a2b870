/*
 * Custom view that draws a dashed arc gauge whose gap is centered at the bottom. A full track in
 * the unfinished color is overlaid by a finished-color segment proportional to animatedProgress
 * over max, and a thin fixed-color outline sits just outside it. onMeasure forces a square and
 * derives the concentric rectangles that onDraw uses. Every setter ends in the overridden
 * invalidate, which rebuilds both paints before redrawing. animateProgress drives a ValueAnimator
 * whose updates go to ProgressUpdateListener.
 */
package com.ixrirel.guanjia.ui.fragment.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.ixrirel.guanjia.AppResources;
import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.util.DensityUtil;

public class ArcProgress extends View {
    /**
     * Keys for the saved instance state
     */
    private static final String SAVED_INSTANCE_KEY = "saved_instance";
    private static final String STROKE_WIDTH_KEY = "stroke_width";
    private static final String PROGRESS_KEY = "progress";
    private static final String FINISHED_STROKE_COLOR_KEY = "finished_stroke_color";
    private static final String UNFINISHED_STROKE_COLOR_KEY = "unfinished_stroke_color";
    private static final String ARC_ANGLE_KEY = "arc_angle";


    /**
     * The length of dash in the progress arc
     */
    private int dashLength = 2;

    /**
     * The gap length of dash in the progress arc
     */
    private int dashGap = 6;

    /**
     * The sweep angle of the arc in degrees
     */
    private float arcAngle;

    /**
     * the width of painted arc
     */
    private float strokeWidth;

    /**
     * the max value of progress
     */
    private int max;

    /**
     * The first color of progress
     */
    private int finishedStrokeColor;

    /**
     * The second color of progress
     */
    private int unfinishedStrokeColor;

    /**
     * The rect of painted view
     */
    private RectF boundsRect = new RectF();

    /**
     * The rect for painted the progress
     */
    private RectF progressRect = new RectF();

    /**
     * The rect of the background
     */
    private RectF backgroundRect = new RectF();

    /**
     * Stroke width of the background path
     */
    private float backgroundStrokeWidth = 1;

    /**
     * The progress
     */
    private int progress = 0;

    /**
     * Paint for drawing the background path
     */
    private Paint arcPaint;

    /**
     * Paint for drawing progress
     */
    private Paint progressPaint;

    /**
     * The default values of attributes
     */
    private final int defaultFinishedStrokeColor = Color.WHITE;
    private final int defaultUnfinishedStrokeColor = Color.BLACK;
    private final float defaultArcAngle = 270;
    private final int defaultMax = 100;

    ValueAnimator animator;
    /**
     * onDraw sweeps the finished arc from this value, not from progress, so setProgress alone does
     * not move the drawn segment.
     */
    float animatedProgress;
    private Context context;


    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Must be assigned before readAttributes, which converts the default stroke width with
        // this context.
        this.context = context;

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, AppResources.Styleable.ArcProgress,defStyle, 0);
        readAttributes(ta);
        ta.recycle();

        // Replaces the pixel defaults 2 and 6 with 1dp and 3dp; at density 2 that gives 2px dashes
        // with 6px gaps.
        dashLength = DensityUtil.dp2px(context, 1);
        dashGap = DensityUtil.dp2px(context, 3);
        // setMax and setProgress inside readAttributes already triggered initPaints, but before
        // strokeWidth and the dp dash sizes were set; this call rebuilds the paints with the final
        // values.
        initPaints();
        initAnimator();
    }

    /**
     * Read the styled attributes from XML file
     *
     * @param ta The attributes to be styled
     */
    protected void readAttributes(TypedArray ta) {
        finishedStrokeColor = ta.getColor(R.styleable.ArcProgress_arc_finished_color, defaultFinishedStrokeColor);
        unfinishedStrokeColor = ta.getColor(R.styleable.ArcProgress_arc_unfinished_color, defaultUnfinishedStrokeColor);
        arcAngle = ta.getDimension(R.styleable.ArcProgress_arc_angle, defaultArcAngle);
        // setMax drops values of zero or below and keeps the previous max.
        setMax(ta.getInt(R.styleable.ArcProgress_arc_max, defaultMax));
        setProgress(ta.getInt(R.styleable.ArcProgress_arc_progress, 0));
        // Falls back to a 17dp stroke when the attribute is absent.
        strokeWidth = ta.getDimension(R.styleable.ArcProgress_arc_stroke_width, DensityUtil.dp2px(context, 17));
    }

    /**
     * Initialize the paint.
     */
    protected void initPaints() {
        arcPaint = new Paint();
        // The outline color and its 1px width are fixed and are not read from attributes.
        arcPaint.setColor(0xFF72C6E3);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(backgroundStrokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);


        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);

        // Pattern of dashLength on and dashGap off with phase dashGap, so a thick stroke is drawn
        // as separate tick marks along the arc.
        progressPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, dashGap));
    }

    private void initAnimator() {
        animator = new ValueAnimator();
        animator.addUpdateListener(new ProgressUpdateListener(this));
    }

    /**
     * Rebuilding the paints here lets stroke width changes reach progressPaint; every setter calls
     * this.
     */
    @Override
    public void invalidate() {
        initPaints();
        super.invalidate();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            this.invalidate();
        }
    }

    /**
     * Sets progress without invalidating, resets the drawn value to 0 and animates from 0 to
     * progress over 1000 ms, so the arc refills from empty on each call.
     */
    public void animateProgress(int progress) {
        animatedProgress = 0;
        this.progress = progress;

        if (animator != null) {
            animator.setFloatValues(0, progress);
            animator.setDuration(1000);
            animator.start();
        }
    }

    public int getFinishedStrokeColor() {
        return finishedStrokeColor;
    }

    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
        this.invalidate();
    }

    public int getUnfinishedStrokeColor() {
        return unfinishedStrokeColor;
    }

    public void setUnfinishedStrokeColor(int unfinishedStrokeColor) {
        this.unfinishedStrokeColor = unfinishedStrokeColor;
        this.invalidate();
    }

    public float getArcAngle() {
        return arcAngle;
    }

    public void setArcAngle(float arcAngle) {
        this.arcAngle = arcAngle;
        this.invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses only the spec sizes and keeps the smaller side, so 400x300 becomes 300x300.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (width > height) {
            width = height;
        }else {
            if(width<height){
                height = width;
            }
        }


        // Insetting by half the stroke keeps the stroke inside the view: width 300 and stroke 20
        // give 10..290.
        boundsRect.set(0 + strokeWidth / 2f, 0 + strokeWidth / 2f, width - strokeWidth / 2f, height - strokeWidth / 2f);

        // The outline sits 1dp inside the bounds and the progress arc another 25dp further in; at
        // density 2, bounds 10..290 give an outline at 12..288 and progress at 64..236.
        int padding = DensityUtil.dp2px(context, 1);
        backgroundRect.set(boundsRect.left + padding, boundsRect.top + padding, boundsRect.right - padding, boundsRect.bottom - padding);
        padding += DensityUtil.dp2px(context, 25);
        progressRect.set(backgroundRect.left + padding, backgroundRect.top + padding, backgroundRect.right - padding, backgroundRect.bottom - padding);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centers the sweep on the top: with 270 degrees the start is 135 and the end 405 (45),
        // leaving the 90-degree gap centered at the bottom.
        float offset = 270 - arcAngle / 2;
        // For example, animatedProgress 50 with max 100 and arcAngle 270 gives a 135-degree
        // finished segment.
        float progressAngle = animatedProgress / (float) getMax() * arcAngle;

        // The full unfinished track is drawn first so that the finished segment drawn next lies on
        // top of it.
        progressPaint.setColor(unfinishedStrokeColor);
        canvas.drawArc(progressRect, offset, arcAngle, false, progressPaint);

        progressPaint.setColor(finishedStrokeColor);
        canvas.drawArc(progressRect, offset, progressAngle, false, progressPaint);

        canvas.drawArc(backgroundRect, offset, arcAngle, false, arcPaint);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Superclass state is nested under its own key so onRestoreInstanceState can hand it back
        // unchanged.
        final Bundle bundle = new Bundle();
        bundle.putParcelable(SAVED_INSTANCE_KEY, super.onSaveInstanceState());
        bundle.putFloat(STROKE_WIDTH_KEY, getStrokeWidth());
        bundle.putInt(PROGRESS_KEY, getProgress());
        bundle.putInt(FINISHED_STROKE_COLOR_KEY, getFinishedStrokeColor());
        bundle.putInt(UNFINISHED_STROKE_COLOR_KEY,getUnfinishedStrokeColor());
        bundle.putFloat(ARC_ANGLE_KEY, getArcAngle());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            // Fields are assigned directly, then initPaints rebuilds the paints from them; the
            // restored progress does not touch animatedProgress.
            strokeWidth = bundle.getFloat(STROKE_WIDTH_KEY);
            setProgress(bundle.getInt(PROGRESS_KEY));
            finishedStrokeColor = bundle.getInt(FINISHED_STROKE_COLOR_KEY);
            unfinishedStrokeColor = bundle.getInt(UNFINISHED_STROKE_COLOR_KEY);
            initPaints();
            // The superclass must get its own nested state, not this Bundle.
            super.onRestoreInstanceState(bundle.getParcelable(SAVED_INSTANCE_KEY));
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
