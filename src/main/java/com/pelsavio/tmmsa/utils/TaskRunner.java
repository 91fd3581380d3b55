package com.pelsavio.tmmsa.utils;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Runs the callback on an AsyncTask. onPostExecute runs only while the owner is still reachable;
 * a null owner means results are never delivered.
 */
public class TaskRunner<UT, T, R, Q> {
  private TaskCallback callback;
  private AsyncTask<T, R, Q> task;
  private WeakReference<UT> ownerRef;

  public TaskRunner(UT owner, TaskCallback callback) {
    if (owner != null) {
      this.ownerRef = new WeakReference<>(owner);
    }
    this.callback = callback;
  }

  public interface TaskCallback<U, V, W> {
    void onPreExecute();

    W doInBackground(U... params);

    void onPostExecute(W w);
  }

  public void execute(T... params) {
    task = new AsyncTask<T, R, Q>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
          callback.onPreExecute();
        }
      }

      @Override
      protected Q doInBackground(T... params) {
        // The callback's result is cast unchecked to Q.
        return callback != null ? (Q) callback.doInBackground(params) : null;
      }

      @Override
      protected void onPostExecute(Q w) {
        super.onPostExecute(w);
        // deliver the result only while the owner is still referenced
        if (isOwnerAlive()) {
          if (callback != null) {
            callback.onPostExecute(w);
          }
        }
      }
    };
    // Each execute builds a new AsyncTask, since one instance can run only once, and replaces the
    // reference to the previous task.
    task.execute(params);
  }

  public boolean isOwnerAlive() {
    return ownerRef != null && ownerRef.get() != null;
  }
}
