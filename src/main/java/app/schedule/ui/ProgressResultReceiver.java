/*
 * Receives progress codes from a service through ResultReceiver and hands them to the activity's
 * main thread through LiveData. onReceiveResult posts each code, and a ScheduleEventObserver bound
 * to the activity's lifecycle reacts to it. The class also holds the progress dialog and snackbar
 * currently shown, and dismissProgress closes and clears both.
 */
package app.schedule.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

@SuppressLint("ParcelCreator")
public class ProgressResultReceiver extends ResultReceiver {

    public final Activity activity;
    public final Context context;
    public final ProgressListener listener;
    public final View anchorView;
    public final MutableLiveData<Integer> progressLiveData = new MutableLiveData<>();
    public ProgressDialog progressDialog;
    public Snackbar snackbar;

    public ProgressResultReceiver(AppCompatActivity activity, ProgressListener listener, View anchorView) {
        // With a null Handler, results are delivered on the sender's binder thread, which is why
        // postValue is used rather than setValue.
        super(null);
        this.activity = activity;
        this.context = activity.getApplication();
        this.listener = listener;
        this.anchorView = anchorView;

        // Observing with the activity as owner means codes are only delivered while the activity
        // is started, and the observer is removed when the activity is destroyed.
        progressLiveData.observe(activity, new ScheduleEventObserver(this));
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        progressLiveData.postValue(resultCode);
    }

    /**
     * Each field is nulled after dismissal, so repeated calls are harmless.
     */
    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    public interface ProgressListener {
    }
}
