/*
 * Wraps a RelativeLayout and paints a drop shadow behind its children by drawing a transparent
 * rect or circle with a shadow layer. onMeasure insets shadowBounds from the measured size on each
 * side chosen by the shadowSides bit flags. It also shifts the bottom and right edges by dy and
 * dx, and sets matching padding so children sit inside the shape. onDraw rebuilds the paint from
 * the current fields and draws the chosen shape in those bounds. The setters change fields and
 * then request layout and a redraw.
 */
package com.zb.hj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zb.hj.R;

public class ShadowLayout extends RelativeLayout {

    /**
     * Each side uses a separate bit, so sides can be combined with OR and tested with AND in
     * onMeasure.
     */
    public static final int SIDE_LEFT = 1;
    public static final int SIDE_TOP = 1 << 4;
    public static final int SIDE_RIGHT = 1 << 8;
    public static final int SIDE_BOTTOM = 1 << 12;
    public static final int SIDE_ALL = SIDE_LEFT | SIDE_TOP | SIDE_RIGHT | SIDE_BOTTOM;
    /**
     * Shape codes are compared for equality, not tested as flags.
     */
    public static final int SHAPE_RECT = 1;
    public static final int SHAPE_CIRCLE = 1 << 4;

    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF shadowBounds = new RectF();

    private int shadowColor = 0;

    private float shadowRadius = 0;
    private float shadowDx = 0;
    private float shadowDy = 0;
    private int shadowSides = SIDE_ALL;
    private int shadowShape = SHAPE_RECT;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float left, top, right, bottom;
        // The margin on each side is the radius plus 5 dp. At density 2 with radius 8, dpToPx(5)
        // is 10.5, giving a shadowWidth of 18.5 and a padding of 18 after the int cast.
        float shadowWidth = shadowRadius + dpToPx(5);
        float shadowHeight = shadowRadius + dpToPx(5);
        left = 0;
        top = 0;
        right = getMeasuredWidth();
        bottom = getMeasuredHeight();
        getWidth();
        int shadowPaddingLeft = 0;
        int shadowPaddingTop = 0;
        int shadowPaddingRight = 0;
        int shadowPaddingBottom = 0;
        int shapePadding = (int) shadowWidth;
        if ((shadowSides & SIDE_LEFT) == SIDE_LEFT) {
            left = shadowWidth;
            shadowPaddingLeft = shapePadding;
        }
        if ((shadowSides & SIDE_TOP) == SIDE_TOP) {
            top = shadowHeight;
            shadowPaddingTop = shapePadding;
        }
        if ((shadowSides & SIDE_RIGHT) == SIDE_RIGHT) {
            right = getMeasuredWidth() - shadowWidth;
            shadowPaddingRight = shapePadding;
        }
        if ((shadowSides & SIDE_BOTTOM) == SIDE_BOTTOM) {
            bottom = getMeasuredHeight() - shadowHeight;
            shadowPaddingBottom = shapePadding;
        }
        // A positive dy raises the bottom edge and adds to the bottom padding. With height 200,
        // the bottom side flagged, a margin of 18.5 and dy 4, bottom becomes 177.5 and the padding
        // 22. Only the bottom and right edges take the offsets.
        if (shadowDy != 0) {
            bottom = bottom - shadowDy;
            shadowPaddingBottom = shadowPaddingBottom + (int) shadowDy;
        }
        if (shadowDx != 0) {
            right = right - shadowDx;
            shadowPaddingRight = shadowPaddingRight + (int) shadowDx;
        }

        shadowBounds.left = left;
        shadowBounds.top = top;
        shadowBounds.right = right;
        shadowBounds.bottom = bottom;

        // The padding keeps children inside shadowBounds, leaving the outer strip for the blurred
        // shadow.
        setPadding(shadowPaddingLeft, shadowPaddingTop, shadowPaddingRight, shadowPaddingBottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        updateShadowPaint();
        // Any shape value other than the two constants draws nothing.
        if (shadowShape == SHAPE_RECT) {
            canvas.drawRect(shadowBounds, shadowPaint);
        } else if (shadowShape == SHAPE_CIRCLE) {
            // The circle is centred in the bounds and its radius is half their shorter side.
            canvas.drawCircle(shadowBounds.centerX(), shadowBounds.centerY(), Math.min(shadowBounds.width(), shadowBounds.height()) / 2, shadowPaint);
        }
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        requestLayout();
        postInvalidate();
    }

    public void setShadowRadius(float shadowRadius) {
        // The radius sets the margins in onMeasure, so layout has to rerun before the redraw.
        this.shadowRadius = shadowRadius;
        requestLayout();
        postInvalidate();
    }

    private void initAttributes(AttributeSet attrs) {
        // Shadow layers on shapes need software rendering on older Android versions, so the whole
        // layer is kept in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);//禁用硬件加速
        // ViewGroups skip onDraw by default, so without this call no shadow would be painted.
        setWillNotDraw(false);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.ShadowLayout);

        if (typedArray != null) {
            // Color defaults to black. The dimension defaults are dpToPx(0), which returns 0.5 px,
            // not 0.
            shadowColor = typedArray.getColor(R.styleable.ShadowLayout_shadowColor, getContext().getResources().getColor(android.R.color.black));
            shadowRadius = typedArray.getDimension(R.styleable.ShadowLayout_shadowRadius, dpToPx(0));
            shadowDx = typedArray.getDimension(R.styleable.ShadowLayout_shadowDx, dpToPx(0));
            shadowDy = typedArray.getDimension(R.styleable.ShadowLayout_shadowDy, dpToPx(0));
            shadowSides = typedArray.getInt(R.styleable.ShadowLayout_shadowSides, SIDE_ALL);
            shadowShape = typedArray.getInt(R.styleable.ShadowLayout_shadowShape, SHAPE_RECT);

            typedArray.recycle();
        }

        updateShadowPaint();
    }

    private void updateShadowPaint() {
        // reset clears the previous state. The fill is then made transparent so that only the
        // shadow shows around the shape.
        shadowPaint.reset();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    private float dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // The 0.5 is added but the result stays a float, so dp 5 at density 3 gives 15.5.
        return dp * density + 0.5F;
    }
}
