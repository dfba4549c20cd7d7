/*
 * Lets DiffUtil compare two cursors row by row. Rows are the same item when their values in the
 * given id column match. They have the same content when every column both cursors share holds
 * equal text.
 */
package app.schedule.time;

import android.database.Cursor;

import androidx.recyclerview.widget.DiffUtil;

public class CursorDiffCallback extends DiffUtil.Callback {
    public final Cursor oldCursor;
    public final Cursor newCursor;
    public final int oldNameColumn;
    public final int newNameColumn;
    public final int columnCount;

    public CursorDiffCallback(Cursor oldCursor, Cursor newCursor, String idColumn) {
        super();
        this.oldCursor = oldCursor;
        this.newCursor = newCursor;
        oldNameColumn = oldCursor.getColumnIndex(idColumn);
        newNameColumn = newCursor.getColumnIndex(idColumn);
        // Only the first min(old, new) columns are compared: with 5 old columns and 4 new ones,
        // the fifth old column is never checked.
        columnCount = Math.min(oldCursor.getColumnCount(), newCursor.getColumnCount());
    }

    @Override
    public int getOldListSize() {
        return oldCursor.getCount();
    }

    @Override
    public int getNewListSize() {
        return newCursor.getCount();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Both cursors are repositioned on each call, so code sharing them cannot rely on their
        // position afterwards.
        oldCursor.moveToPosition(oldItemPosition);
        newCursor.moveToPosition(newItemPosition);
        for (int i=0; i<columnCount; ++i) {
            // Values are compared as strings, so each column's text form decides equality.
            if(!oldCursor.getString(i).equals(newCursor.getString(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        oldCursor.moveToPosition(oldItemPosition);
        newCursor.moveToPosition(newItemPosition);
        return oldCursor.getString(oldNameColumn).equals(newCursor.getString(newNameColumn));
    }
}
