/*
 * Scheduled job service that only logs when a job starts. Returning false from both callbacks
 * reports the work as finished and asks for no reschedule.
 */
package com.quarolin.v1.btsalarm.fcm;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

public class MyJobService extends JobService {

    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(final JobParameters params) {

        Log.d(TAG, "Performing long running task in scheduled job");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
