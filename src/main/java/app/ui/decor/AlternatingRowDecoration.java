/*
 * Paints a background behind alternating RecyclerView rows. Each row's drawable is chosen by the
 * parity of its adapter position, so the pattern stays fixed to the same items while scrolling.
 */
package app.ui.decor;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AlternatingRowDecoration extends RecyclerView.ItemDecoration {
    /**
     * Index 0 serves even adapter positions and holds no drawable; index 1 serves odd positions.
     */
    public Drawable[] rowBackgrounds;

    public AlternatingRowDecoration(Drawable oddBackground) {
        rowBackgrounds = new Drawable[2];
        rowBackgrounds[0] = null;
        rowBackgrounds[1] = oddBackground;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        if(childCount > 0) {
            RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(parent.getChildAt(0));
            // The first visible child's position sets the phase. At position 5 the offset is 1, so
            // child 0 uses index 1 and child 1 uses index 0. A missing holder or a position of -1
            // gives -1 here, which the check below turns into 0.
            int offset = (viewHolder == null ? -1 : viewHolder.getAdapterPosition()) % rowBackgrounds.length;
            if (offset < 0) {
                offset = 0;
            }

            for(int i=0; i<childCount; ++i) {
                Drawable background = rowBackgrounds[(i+offset)%rowBackgrounds.length];
                if (background != null) {
                    View child = parent.getChildAt(i);
                    // Bounds span the full width, from the child's top to its bottom. onDraw runs
                    // before the items draw, so the fill sits behind them.
                    background.setBounds(0, child.getTop(), parent.getWidth(), child.getBottom());
                    background.draw(c);
                }
            }
        }
    }
}
