/*
 * Deletes this device's Firebase Cloud Messaging token and reports success at once; deleteToken
 * only starts the deletion and returns a Task, so the worker does not wait for it to finish.
 */
package com.mirotra.customer.core.common.workers;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.messaging.FirebaseMessaging;

public final class PushTokenRemoveWorker extends Worker {
  public final static int DEFAULT_ATTEMPT = 0;

  public PushTokenRemoveWorker(Context context, WorkerParameters workerParams) {
    super(context, workerParams);
  }

  @Override
  public ListenableWorker.Result doWork() {
    FirebaseMessaging.getInstance().deleteToken();
    return ListenableWorker.Result.success();
  }
}
