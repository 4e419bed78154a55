package com.belvebex.library.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Runs doInBackground on a ThreadExecutor; onPreExecute runs on the calling thread, onProgress
 * and onCancelled on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private static final int MESSAGE_PROGRESS = 1;
    private static final int MESSAGE_FINISH = 2;

    /**
     * Bound to the main looper, so onProgress and onCancelled run on the main thread whatever
     * thread posted.
     */
    private static final MainHandler handler = new MainHandler();

    /**
     * execute() runs its tasks one after another on this single thread.
     */
    private static final ThreadExecutor serialExecutor = ThreadExecutor.newFixedThreadPool(1, 1);

    private volatile boolean cancelled = false;
    private volatile boolean finished = false;
    private volatile boolean invoked = false;

    private FutureTask<Result> future;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onProgress(Progress... values) {
    }

    /**
     * Called on the main thread instead of any result once a cancelled task has ended; result is
     * null when the task was cancelled before it started.
     */
    protected void onCancelled(Result result) {
    }

    public final void execute(Params... params) {
        executeOnExecutor(serialExecutor, params);
    }

    public final void executeOnExecutor(ThreadExecutor executor, final Params... params) {
        // Runs before the task is queued, on the caller's thread.
        onPreExecute();
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                // Set first, so done() can tell a task that ran from one cancelled in the queue.
                invoked = true;
                Result result = null;
                try {
                    result = doInBackground(params);
                } finally {
                    // In finally so a doInBackground that throws still reports its end, with a
                    // null result.
                    postFinish(result);
                }
                return result;
            }
        }) {
            @Override
            protected void done() {
                // A task cancelled while still queued never runs call(), so it is finished here.
                if (!invoked) {
                    postFinish(null);
                }
            }
        };
        executor.execute(future);
    }

    /**
     * Hands values to onProgress on the main thread; dropped once the task is cancelled.
     */
    public final void publishProgress(Progress... values) {
        if (!isCancelled()) {
            // The Progress array itself becomes values and is handed back unchanged to onProgress.
            handler.obtainMessage(MESSAGE_PROGRESS, new TaskMessage(this, values)).sendToTarget();
        }
    }

    /**
     * Interrupts a running doInBackground; a queued task is dropped before it runs.
     */
    public void cancel() {
        // Also stops publishProgress from posting further values.
        cancelled = true;
        if (future != null) {
            future.cancel(true);
        }
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * True once doInBackground has ended (or a queued task was cancelled) and the main thread has
     * been told.
     */
    public final boolean isFinished() {
        return finished;
    }

    private void postFinish(Result result) {
        // Wrapped as a one-element array; finish takes values[0].
        handler.obtainMessage(MESSAGE_FINISH, new TaskMessage(this, result)).sendToTarget();
    }

    @SuppressWarnings("unchecked")
    private void finish(Object result) {
        // A cancel racing the start of call() can post the end twice; only the first counts.
        if (finished) {
            return;
        }
        // Set on the main thread; a task that was not cancelled gets no callback here.
        finished = true;
        if (cancelled) {
            onCancelled((Result) result);
        }
    }

    private static final class TaskMessage {
        final AsyncTask task;
        final Object[] values;

        TaskMessage(AsyncTask task, Object... values) {
            this.task = task;
            this.values = values;
        }
    }

    private static final class MainHandler extends Handler {
        MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        @SuppressWarnings("unchecked")
        public final void handleMessage(Message msg) {
            TaskMessage m = (TaskMessage) msg.obj;
            if (msg.what == MESSAGE_PROGRESS) {
                m.task.onProgress(m.values);
            } else {
                // For MESSAGE_FINISH, values[0] is the result or null.
                m.task.finish(m.values[0]);
            }
        }
    }

}
