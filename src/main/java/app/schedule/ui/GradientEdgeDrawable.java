/*
 * Paints a horizontal band in one color whose left and right ends fade to transparent. draw splits
 * the current bounds into a left strip, a middle and a right strip, and draws three child
 * drawables into them. Alpha and color filter are passed to all three so the band changes as one
 * piece.
 */
package app.schedule.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;

public class GradientEdgeDrawable extends Drawable {
    public final int edgeWidth;
    public final Drawable center;
    public final Drawable leftEdge;
    public final Drawable rightEdge;

    public GradientEdgeDrawable(int mainColor, int offset) {
        this.edgeWidth = offset;
        // Masking clears the alpha byte, so 0xFF3366CC becomes 0x003366CC: the same RGB, fully
        // transparent.
        int[] colors = new int[] { mainColor, mainColor & 0xffffff };
        this.center = new PaintDrawable(mainColor);
        // With the opaque color listed first and RIGHT_LEFT, the left strip is solid at its inner
        // side and clear at the outer edge; the right strip mirrors it.
        this.leftEdge = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        this.rightEdge = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = this.getBounds();
        // With bounds 0 to 300 wide and edgeWidth 40, the strips run 0–40, 40–260 and 260–300.
        this.leftEdge.setBounds(bounds.left, bounds.top, bounds.left + this.edgeWidth, bounds.bottom);
        this.center.setBounds(bounds.left + this.edgeWidth, bounds.top, bounds.right-this.edgeWidth, bounds.bottom);
        this.rightEdge.setBounds(bounds.right - this.edgeWidth, bounds.top, bounds.right, bounds.bottom);
        this.leftEdge.draw(canvas);
        this.center.draw(canvas);
        this.rightEdge.draw(canvas);
    }

    @Override
    public void setAlpha(int i) {
        this.leftEdge.setAlpha(i);
        this.center.setAlpha(i);
        this.rightEdge.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.leftEdge.setColorFilter(colorFilter);
        this.center.setColorFilter(colorFilter);
        this.rightEdge.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because the edges are partly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
