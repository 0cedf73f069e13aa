/*
 * Draws the ImageView's own picture, then arcText along a circular arc centred on the view. Each
 * setter stores its value or changes textPaint and then calls invalidate(), so a change shows on
 * the next onDraw. onDraw rebuilds arcPath from the current size every time. It may first trace
 * the same arc the other way round, which flips the side the glyph tops face, for headToCenter and
 * then for keepUpright.
 */
package com.dornelia.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * 沿圆弧绘制文字的 ImageView：
 * - 先按 ImageView 绘制图片，再用 drawTextOnPath 沿圆弧绘制文字
 * - 圆心为视图中心，半径为 radiusRatio × 短边的一半
 * - 角度同 Path.addArc：0 为 3 点钟方向，正值为顺时针
 */
public class ArcTextImageView extends ImageView {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arcPath = new Path();
    private final RectF arcBounds = new RectF();

    private String arcText;
    private float radiusRatio = 0.8f;
    /**
     * The defaults run from 12 o'clock counter-clockwise to 6 o'clock, over the left half of the
     * circle.
     */
    private float startDeg = 270f;
    private float sweepDeg = -180f;
    private boolean headToCenter = false;
    private boolean keepUpright = false;
    /**
     * Fixed at 2dp when the view is built, so at density 2 it is a 4 px blur with the shadow
     * offset 2 px downwards.
     */
    private final float shadowRadiusPx;

    public ArcTextImageView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        shadowRadiusPx = 2 * density;
        // Defaults: white text, 10dp, centred on the arc.
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setArcText(String text) {
        this.arcText = text;
        invalidate();
    }

    public void setTextSizePx(float textSizePx) {
        textPaint.setTextSize(textSizePx);
        invalidate();
    }

    public void setTextColorInt(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setRadiusRatio(float radiusRatio) {
        this.radiusRatio = radiusRatio;
        invalidate();
    }

    /**
     * Glyph tops point into the circle.
     */
    public void setHeadToCenter(boolean headToCenter) {
        this.headToCenter = headToCenter;
        invalidate();
    }

    /**
     * Glyph tops never point down the screen at the arc's middle.
     */
    public void setKeepUpright(boolean keepUpright) {
        this.keepUpright = keepUpright;
        invalidate();
    }

    public void setArcTextShadowEnabled(boolean enabled) {
        if (enabled) {
            textPaint.setShadowLayer(shadowRadiusPx, 0f, shadowRadiusPx / 2f, Color.BLACK);
        } else {
            textPaint.clearShadowLayer();
        }
        invalidate();
    }

    public void setArcRange(float startDeg, float sweepDeg) {
        this.startDeg = startDeg;
        this.sweepDeg = sweepDeg;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(arcText)) return;

        // These are local copies, so the flips below never change the stored range and each draw
        // starts again from it.
        float start = startDeg;
        float sweep = sweepDeg;
        // On a clockwise run glyph tops point out of the circle, so it is reversed to face in.
        if (headToCenter && sweep > 0) {
            // For example, 270 and 180 become 450 and -180, which is the same right half traced
            // counter-clockwise.
            start += sweep;
            sweep = -sweep;
        }
        // Tops point out on a clockwise run and in otherwise; reversed where, at the arc's middle,
        // that is down the screen (y grows downwards).
        if (keepUpright) {
            double middle = Math.toRadians(start + sweep / 2f);
            // This check runs last, so with both flags set it may undo the flip above. With start
            // 270 and sweep -90 the middle is 225°, whose sine is -0.707, and the product 63.6
            // triggers a flip. A middle at 0° or 180° has sideways tops and stays as it is.
            if (sweep * Math.sin(middle) > 1e-6) {
                start += sweep;
                sweep = -sweep;
            }
        }

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The short side keeps the square bounds inside a non-square view: a 100 by 80 view at
        // ratio 0.8 gives a radius of 32.
        float radius = radiusRatio * Math.min(getWidth(), getHeight()) / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The path is cleared so that arcs from earlier draws don't pile up in it.
        arcPath.reset();
        arcPath.addArc(arcBounds, start, sweep);
        // Zero offsets put the text's baseline on the arc itself.
        canvas.drawTextOnPath(arcText, arcPath, 0f, 0f, textPaint);
    }
}
