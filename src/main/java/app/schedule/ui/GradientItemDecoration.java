/*
 * Draws one faded band behind the attached rows of a RecyclerView. The band runs from the top of
 * the first child to the bottom of the last child that still maps to an adapter item. Its color
 * and sizes come from resources.
 */
package app.schedule.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telmenia.android.njrailtime.R;

/**
 * An item decoration that draws an edge-faded highlight behind the adapter's items shown on screen
 */

public class GradientItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Reused on every draw, with only its bounds changed each time.
     */
    public final Drawable gradient;
    /**
     * Inset applied at the list's start and at a clamped end.
     */
    public final int edgeMargin;

    /**
     * onDraw casts the RecyclerView's adapter to this type, so any adapter used with this
     * decoration must implement it.
     */
    public interface CountingAdapter {
        int getItemCount();
    }

    public GradientItemDecoration(Context context) {
        Drawable grad = new GradientEdgeDrawable(androidx.core.content.ContextCompat.getColor(context, R.color.inflight_highlight), (int)context.getResources().getDimension(R.dimen.inflight_gradient_size));
        int margin = (int)context.getResources().getDimension(R.dimen.inflight_gradient_margin);

        this.gradient = grad;
        this.edgeMargin = margin;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        int nChildren = recyclerView.getChildCount();
        if (nChildren == 0) {
            return;
        }

        View firstChild = recyclerView.getChildAt(0);
        int totalItems = ((CountingAdapter)recyclerView.getAdapter()).getItemCount();

        RecyclerView.ViewHolder firstHolder = recyclerView.getChildViewHolder(firstChild);
        // Example: 10 items, first child at position 7 and 5 children give 3 items from here.
        // effChildren is then 3, lastIndex is 2, and the two extra children are left uncovered.
        int firstPosition = firstHolder!=null ? firstHolder.getAdapterPosition() : -1;
        int visibleFromHere = totalItems - firstPosition;
        int effChildren = Math.min(visibleFromHere, nChildren);
        int lastIndex = effChildren - 1;
        if (lastIndex < 0) {
            return;
        }
        View lastChild = recyclerView.getChildAt(lastIndex);

        // The horizontal extent comes from the first child alone.
        int l = firstChild.getLeft();
        int r = firstChild.getRight();

        int t = firstChild.getTop();
        int b = lastChild.getBottom();

        // The top is inset only when the very first item is on screen.
        if (firstPosition == 0) {
            t += edgeMargin;
        }

        // True only when the clamp dropped children, as in the example above, so the band stops
        // short of the last item's bottom.
        if (lastIndex < nChildren - 1) {
            b -= edgeMargin;
        }

        this.gradient.setBounds(l, t, r, b);
        this.gradient.draw(canvas);
    }
}
