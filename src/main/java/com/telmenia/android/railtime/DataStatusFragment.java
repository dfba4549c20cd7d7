/*
 * Lists the rows of the vars table and edits the stored update URL. onCreateView builds the views
 * and the VarsAdapter. onResume then restarts loader 1, whose callbacks are that same adapter, so
 * each resume requeries the table through the content provider and swaps the new cursor in. The
 * save view calls saveUrl, which removes the stored URL when the field is empty and otherwise
 * saves it only after it parses as a URL.
 */
package com.telmenia.android.railtime;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.database.RailDataHelper;

import com.telmenia.android.njrailtime.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

/**
 * Shows the stored data status variables and lets the update URL be changed.
 */
public class DataStatusFragment extends Fragment implements View.OnClickListener {
    /**
     * Index 0 is the vars status text, 1 the URL label, 2 the save view and 3 the URL field.
     */
    public final TextView statusViews[] = new TextView[4];
    public RailDataHelper database;
    public VarsAdapter varsAdapter;

    @Override
    public void onResume() {
        // Resumes the fragment before starting the loader with id 1, which feeds varsAdapter.
        super.onResume();

        androidx.loader.app.LoaderManager.getInstance(this).restartLoader(
                1, null, varsAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the view to the container.
        final View view = inflater.inflate(R.layout.fragment_data_status, container, false);

        database = RailDataHelper.getInstance(getContext());

        // This runs before onResume, so the adapter exists by the time the loader is restarted.
        varsAdapter = new VarsAdapter();

        ((ListView)view.findViewById(R.id.vars)).setAdapter(varsAdapter);
        statusViews[0] = view.findViewById(R.id.status_vars);
        statusViews[1] = view.findViewById(R.id.status_url_label);
        statusViews[2] = view.findViewById(R.id.status_save);
        statusViews[3] = view.findViewById(R.id.status_url);
        statusViews[2].setOnClickListener(this);
        // The field starts with the stored URL, or empty when none is saved.
        statusViews[3].setText(database.getString(RailDataHelper.MetaKey.URL, ""));

        return view;
    }

    public final void saveUrl() throws MalformedURLException {
        String text = statusViews[3].getText().toString();
        if (text.isEmpty()) {
            // An empty field deletes the url row directly with SQL, and no toast is shown for this
            // case.
            database.getWritableDatabase().execSQL("DELETE FROM vars WHERE key=?", new String[]{"url"});
        } else {
            // The URL is parsed only to validate it; a MalformedURLException leaves the stored
            // value unchanged and onClick reports it.
            new URL(text);
            database.putValue(RailDataHelper.MetaKey.URL, text);
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            saveUrl();
        } catch (MalformedURLException e) {
            Toast.makeText(getContext(), "Malformed URL", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * List adapter for the vars table, which also serves as its loader callbacks.
     */
    public class VarsAdapter extends ResourceCursorAdapter implements androidx.loader.app.LoaderManager.LoaderCallbacks {

        public VarsAdapter() {
            // Starts with no cursor and no auto-requery; rows appear once the loader delivers a
            // cursor.
            super(getContext(), android.R.layout.two_line_list_item, null, false);
        }

        @Override
        public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // The id and args are ignored: every load queries the ALL_VARS route with no
            // projection, selection or sort order.
            return new androidx.loader.content.CursorLoader(getContext(), ScheduleContentProvider.Route.ALL_VARS.toUri(), null, null, null, null);
        }

        @Override
        public void onLoadFinished(androidx.loader.content.Loader loader, Object o) {
            // wrap the cursor so the adapter can't close it
            Cursor cursor = (Cursor)o;
            // changeCursor closes the cursor it replaces. The wrapper turns that close into a
            // no-op and leaves the loader's cursor for the loader to close.
            changeCursor(new NonClosingCursor(cursor));
        }

        @Override
        public void onLoaderReset(androidx.loader.content.Loader loader) {
            // Dropping the cursor here keeps the list from reading one the loader is releasing.
            changeCursor(null);
        }


        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView key = view.findViewById(android.R.id.text1);
            TextView value = view.findViewById(android.R.id.text2);

            // Column 1 holds the key and column 2 the value.
            key.setText(cursor.getString(1));
            // The value is read as a number first: a millisecond timestamp such as 1500000000000
            // is shown as a Date, while 42 is shown as the stored text.
            long longVal = cursor.getLong(2);

            // values above 1000000 are shown as dates, others as stored text
            value.setText(longVal > 1000000 ? new Date(longVal).toString() : cursor.getString(2));
        }

        // cursor wrapper whose close() does nothing
        public class NonClosingCursor extends CursorWrapper {
            public NonClosingCursor(Cursor wrapped) {
                super(wrapped);
            }

            @Override
            public void close() {
                //don't really close the wrapped cursor
            }
        }
    }
}
