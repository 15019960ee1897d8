/*
 * Draws a circular progress indicator in four layers: a translucent filled disc, a full background
 * ring, a gradient progress arc built from one-degree segments, and an inner track ring.
 * setProgress scales its input to a 0..100 percentage. In animated mode it tweens the progress
 * field from 0 over 1500 ms. Otherwise it sets progress at once and runs a 1000 ms animation that
 * grows animatedMax from 0 to 100, which sets how far the inner ring reaches. onDraw also steps
 * drawnProgress up one unit per frame until it reaches progress. Both draw helpers write the
 * shared sweepAngle field, and center and radius are recomputed on every draw.
 */
package com.zb.hj.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zb.hj.R;

public class RoundProgress extends View {
    private static final String TAG = "roundProgress";
    private Paint circlePaint;//绘制背景
    private Paint bgPaint;
    private Paint progressPaint;
    private Paint innerPaint;
    private float roundWidth;//圆弧宽度
    private int[] progressColor;//进度条颜色
    private int[] trackColors;
    private int bgColor;//底层背景颜色
    private int iconColor;//图标颜色
    private int max;//最大进度
    private int radius;//半径
    private int center;//中心点
    private float progress;//当前进度
    private float sweepAngle;//扇形的角度
    /**
     * Grows by 1 per onDraw call and limits how many one-degree segments drawProgressGradient
     * paints.
     */
    private float drawnProgress;//已经画出的进度
    /**
     * Runs 0..100 only through the non-animated setProgress path.
     */
    private float animatedMax;
    /**
     * -90 puts the start at the top, because Android measures angles clockwise from the 3 o'clock
     * position.
     */
    private float startAngle = -90;//开始位置的角度
    public RoundProgress(Context context) {
        this(context,null);
    }

    public RoundProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index 0..3 of the styleable array: background color, icon color,
        // max and ring width. The width default of 5 is in pixels.
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.RoundProgress);
        bgColor=typedArray.getColor(0, Color.parseColor("#2d2d2d"));
        iconColor=typedArray.getColor(1, Color.parseColor("#ffffff"));
        roundWidth=typedArray.getDimension(3,5);
        max=typedArray.getInteger(2,100);
        // The third color is transparent. With gradient positions {0, percent, 1} the progress arc
        // runs from yellow to red over its filled span, and the transparent part falls outside the
        // drawn arc.
        progressColor=new int[]{Color.parseColor("#FFEE36"),Color.parseColor("#B12B1F"),0};
        trackColors=new int[]{Color.parseColor("#FFEE36"),Color.parseColor("#333333"),0};
        typedArray.recycle();
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width=MeasureSpec.getSize(widthMeasureSpec);
        int height=MeasureSpec.getSize(heightMeasureSpec);
        // Makes the view square using the smaller size and ignores the measure mode, so a 300x200
        // spec gives 200x200.
        setMeasuredDimension(Math.min(width,height),Math.min(width,height));
    }

    //初始化画笔
    private void initPaints() {
        //绘制背景圆环画笔
        bgPaint=new Paint();
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);
        bgPaint.setStrokeWidth(roundWidth);
        //绘制背景圆
        circlePaint=new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.parseColor("#99333333"));
        //绘制进度圆环画笔
        progressPaint=new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(roundWidth);

        //绘制内圈
        innerPaint=new Paint();
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setAntiAlias(true);
        innerPaint.setStrokeWidth(4);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a side of 200 and roundWidth 10: center is 100 and radius is 95, so the ring's rect
        // spans 5..195 and the stroke stays inside the view.
        center=Math.min(getWidth(),getHeight())/2;
        radius= (int) (center-roundWidth/2);//半径
        // 半透明圆背景
        canvas.drawCircle(center,center,center,circlePaint);
//        画灰色的背景
        RectF rectF=new RectF(center-radius, center-radius, center+radius, center+radius);

        canvas.drawArc(rectF,startAngle,360,false,bgPaint);//开始位置的角度，扇形的角度

        //画彩色圆
        drawProgressGradient(canvas,rectF);
        // Draws the full sweepAngle span in one call, using the shader left on progressPaint by
        // the loop above.
        canvas.drawArc(rectF,startAngle,sweepAngle,false,progressPaint);

        int padding = 2;
        int innerWidth= (int) roundWidth+padding;
        // The inner ring is inset by the stroke width plus 2 px. With roundWidth 10 and radius 95
        // the inset is 12, giving a rect of 17..183.
        rectF=new RectF(center-radius+innerWidth,center-radius+innerWidth,center+radius-innerWidth,center+radius-innerWidth);
        drawTrackGradient(canvas,rectF,innerPaint);

        // 已画出的进度未达到当前进度时继续重绘
        if (drawnProgress < progress) {
            // postInvalidate schedules another onDraw, so redrawing repeats once per frame until
            // drawnProgress is no longer below progress.
            drawnProgress = drawnProgress + 1;
// 刷新重绘
            postInvalidate();
        }

    }

    private void drawProgressGradient(Canvas canvas, RectF rectF) {//绘制进度扇形区
        // progress is already clamped to 0..100 here. For progress 50: percent 0.5, sweepAngle
        // 180, degreesPerUnit 1.8, and drawnProgress 10 allows 18 degrees.
        float percent = progress/(float)100;
        sweepAngle=360*percent;
        double degreesPerUnit = (sweepAngle/(double)100);
        float drawnSweep = (drawnProgress * (float)degreesPerUnit);

        // Paints one-degree arcs from startAngle; p <= drawnSweep gives floor(drawnSweep)+1
        // segments. Each pass builds a shader rotated by startAngle so that gradient position 0
        // lines up with the arc's start.
        for(float p = 0; p <= drawnSweep; p += 1) {
            SweepGradient sweepGradient = new SweepGradient(center, center,this.progressColor, new float[]{0.0F, percent, 1.0F});
            Matrix matrix = new Matrix();
            matrix.setRotate(startAngle, center, center);
            sweepGradient.setLocalMatrix(matrix);
            this.progressPaint.setShader(sweepGradient);
            canvas.drawArc(rectF, startAngle + p, 1, false, progressPaint);
        }
    }

    private void drawTrackGradient(Canvas canvas, RectF rectF, Paint innerPaint) {


        // This overwrites the sweepAngle field set by drawProgressGradient. trackSweep equals
        // sweepAngle, e.g. animatedMax 50 gives 180 degrees, drawn from 0 degrees with no
        // rotation.
        sweepAngle = (animatedMax / 100) * 360;

        double degreesPerUnit = (sweepAngle/(double)100);
        // degreesPerUnit times 100 cancels the division, so trackSweep equals sweepAngle.
        float trackSweep = ((float)degreesPerUnit ) * 100;

        for(float p = 0; p <= trackSweep; p += 1) {
            // Positions {0, 1, 1} spread the first two colors over the full circle, and the
            // transparent color only lands at the very end.
            SweepGradient sweepGradient = new SweepGradient(center, center, trackColors, new float[]{0.0F, 1F, 1.0F});
            Matrix matrix = new Matrix();
            matrix.setRotate((float)0, center, center);
            sweepGradient.setLocalMatrix(matrix);
            innerPaint.setShader(sweepGradient);
            // Segments start at angle 0 (3 o'clock), not at startAngle.
            canvas.drawArc(rectF, p, 1, false, innerPaint);
        }


    }




    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Same geometry as onDraw, so getCenter and getRadius are valid before the first draw.
        center=Math.min(w,h)/2;
        radius= (int) (center-roundWidth/2);//半径
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // A negative max is logged and rejected, and the previous value stays.
        if (max<0){
            Log.e(TAG,"max progress not allow <0");
            return;
        }
        this.max = max;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress,boolean animate) {
        // The input is scaled by 100/max and then clamped to 0..100, e.g. max 200 and input 60
        // give 30.
        progress=progress*100f/max;

        if (progress < 0f) progress = 0f;
        if (progress > 100f) progress = 100F;
        if (animate) {

            // Every frame stores the tweened value into progress and repaints. drawnProgress still
            // advances separately inside onDraw.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, progress);
             valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {            @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                RoundProgress.this.progress = (float) animation.getAnimatedValue();
                postInvalidate();
            }
            });
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setDuration(1500);
            valueAnimator.start();
        } else {
            this.progress = progress;
            postInvalidate();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 100);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {            @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                RoundProgress.this.animatedMax = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setDuration(1000);
            valueAnimator.start();
        }
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        // Only the geometry in onDraw uses the new value. The paint stroke widths set in
        // initPaints stay as they were.
        this.roundWidth = roundWidth;
    }

    public int[] getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int[] progressColor) {
        this.progressColor = progressColor;
        postInvalidate();
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        bgPaint.setColor(bgColor);
        postInvalidate();
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        // onDraw and onSizeChanged recompute radius, so a value set here lasts only until the next
        // draw or resize.
        this.radius = radius;
    }

    public int getCenter() {
        return center;
    }

    public void setCenter(int center) {
        // Replaced by the recomputation in onDraw and onSizeChanged, like radius.
        this.center = center;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        // Takes effect on the next draw, because no invalidate is posted here.
        this.startAngle = startAngle;
    }


}
