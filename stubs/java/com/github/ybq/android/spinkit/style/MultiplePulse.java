/*
 * Stand-in for SpinKit's MultiplePulse style: three rings growing from the centre and fading, one
 * after the other.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class MultiplePulse extends Sprite {
    private static final int PULSES = 3;

    @Override
    protected void drawFrame(Canvas canvas, Rect bounds, float fraction) {
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        for (int i = 0; i < PULSES; i++) {
            float grow = (fraction + (float) i / PULSES) % 1f;
            paint.setAlpha((int) (255 * (1f - grow)));
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius * grow, paint);
        }
        paint.setAlpha(255);
    }
}
