/*
 * Stand-in for the ripple library that lollipin's PIN keyboard uses (the library is not served):
 * a layout that, when touched, draws a growing circle in rv_color over rv_rippleDuration and then
 * tells its RippleAnimationListener. lollipin takes a PIN digit's end of input from that call.
 */
package com.andexert.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RippleView extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int duration;
    private final boolean centered;
    private final float padding;
    private float x, y, radius;
    private RippleAnimationListener listener;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        duration = a.getInt(R.styleable.RippleView_rv_rippleDuration, 400);
        centered = a.getBoolean(R.styleable.RippleView_rv_centered, false);
        padding = a.getDimension(R.styleable.RippleView_rv_ripplePadding, 0);
        paint.setColor(a.getColor(R.styleable.RippleView_rv_color, Color.WHITE));
        paint.setAlpha(a.getInt(R.styleable.RippleView_rv_alpha, 90));
        a.recycle();
        setWillNotDraw(false);
    }

    public void setRippleAnimationListener(RippleAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && event.getActionMasked() == MotionEvent.ACTION_UP) {
            x = centered ? getWidth() / 2f : event.getX();
            y = centered ? getHeight() / 2f : event.getY();
            ripple();
        }
        super.onTouchEvent(event);
        return true;
    }

    private void ripple() {
        float max = Math.max(getWidth(), getHeight()) / 2f - padding;
        ValueAnimator animator = ValueAnimator.ofFloat(0, Math.max(max, 1));
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                radius = 0;
                invalidate();
                if (listener != null) {
                    listener.onRippleAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
