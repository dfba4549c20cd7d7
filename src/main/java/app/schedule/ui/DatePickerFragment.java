/*
 * A date dialog that opens on today, keeps the chosen day as a Calendar set to noon, and, when the
 * dialog closes with a day chosen, starts DateScheduleActivity with that time in milliseconds and
 * the current tab as extras.
 */
package app.schedule.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import com.telmenia.android.railtime.DateScheduleActivity;

import java.util.Calendar;

public class DatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Null until onDateSet runs; onDismiss starts the schedule screen only when this is non-null.
     */
    public Calendar selectedDate = null;
    /**
     * Forwarded unchanged as the "current-tab" extra.
     */
    public int currentTab;
    public static final int ZERO = 0;

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (this.selectedDate != null) {
            Intent intent = new Intent(getContext(), DateScheduleActivity.class);
            intent.putExtra("timestamp", this.selectedDate.getTimeInMillis());
            intent.putExtra("current-tab", this.currentTab);
            startActivity(intent);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // opens on today's date
        Calendar today = Calendar.getInstance();
        return new DatePickerDialog(requireContext(), this, today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Clearing the date means a later onDismiss finds nothing to launch.
        this.selectedDate = null;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // getInstance starts from the current moment, so minutes, seconds and milliseconds keep
        // their current values. DatePicker and Calendar both count months from zero, so March
        // arrives as 2 and is stored as 2.
        this.selectedDate = Calendar.getInstance();
        this.selectedDate.set(Calendar.YEAR, year);
        this.selectedDate.set(Calendar.MONTH, month);
        this.selectedDate.set(Calendar.DAY_OF_MONTH, day);
        // Noon keeps the timestamp well inside the chosen day rather than on its boundary.
        this.selectedDate.set(Calendar.HOUR_OF_DAY, 12);
    }
}
