// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the job service callback (AppMeasurementJobService.jobFinished).
package app.parcel;

import android.app.job.JobParameters;

public interface JobCallback {
    void finishJob(JobParameters params);
}
