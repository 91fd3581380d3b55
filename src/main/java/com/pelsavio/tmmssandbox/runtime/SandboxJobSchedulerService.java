package com.pelsavio.tmmssandbox.runtime;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Message;

/**
 * Runs on API 21+, where JobScheduler is available. Every job is finished right away and does no
 * work of its own.
 */
@TargetApi(21)
public class SandboxJobSchedulerService extends JobService {
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			jobFinished((JobParameters) msg.obj, false);
			return true;
		}
	});

	@Override
	public boolean onStartJob(JobParameters params) {
		handler.sendMessage(Message.obtain(handler, params.getJobId(), params));
		// Returning true keeps the job open until the handler calls jobFinished on the main
		// thread.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		// This drops only the pending finish message for this job. Returning false
		// asks for no reschedule.
		handler.removeMessages(params.getJobId());
		return false;
	}
}
