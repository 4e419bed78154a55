/*
 * The handler's base class owns task bookkeeping and the pause and exit switches shared by all
 * load tasks. Each LoadTask registers itself in a static table keyed by the view id, waits while
 * loading is paused, and asks the processor for a drawable. It reports progress, success, failure
 * or cancellation through publishProgress, and onProgress dispatches those codes to the view's
 * listener. pauseTask, exitTasks and onCancelled notify on the same lock the tasks wait on, so
 * each of them can wake a paused task.
 */
package com.belvebex.library.bitmap;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.belvebex.library.bitmap.view.DisplayView;
import com.belvebex.library.core.AsyncTask;

import java.util.concurrent.atomic.AtomicBoolean;

public class BitmapLoader {

    /**
     * The monitor that paused tasks wait on and that resume, exit and cancel notify.
     */
    private final Object lock = new Object();

    protected BitmapProcessor processor;

    protected AtomicBoolean paused = new AtomicBoolean();

    private AtomicBoolean exited = new AtomicBoolean();

    /**
     * The table is static, so one table serves every loader. A newer task for the same view id
     * replaces the older entry.
     */
    private static SparseArray<LoadTask> tasks = new SparseArray<LoadTask>();

    /**
     * These codes travel as the first publishProgress argument. PROGRESS is followed by total and
     * completed byte counts as Longs, and SUCCESS is followed by the drawable.
     */
    public static final int PROGRESS = 1;

    public static final int SUCCESS = 2;

    public static final int CANCEL = 3;

    public static final int FAILURE = 4;

    /**
     * Returns true when the caller should start a new load, cancelling any old task for the view
     * first. That happens when no task is recorded, when the target URL changed, or when the old
     * task has finished. Returns false when the same URL is still loading.
     */
    protected static boolean cancelPreviousTask(DisplayView displayView) {
        LoadTask task = tasks.get(displayView.getId());

        if ((task != null && task.displayView != null)) {
            String url = displayView.getImageUrls()[displayView.size() - 1];
            String taskUrl = task.displayView.getImageUrls()[task.displayView.size() - 1];

            if (url == null && url != taskUrl) {
                task.cancel();

                return true;
            }

            if (!url.equals(taskUrl)) {
                task.cancel();

                return true;
            }

            // A finished task for the same URL is replaced, so a repeat call checks the memory
            // cache again and reloads if needed.
            if (task.isFinished()) {
                task.cancel();

                return true;
            }

            return false;
        }

        return true;
    }

    /**
     * Setting exit also clears the pause and wakes the waiting tasks. They then see exited, skip
     * processing and report CANCEL.
     */
    public void exitTasks(boolean isExit) {
        exited.set(isExit);

        if (exited.get()) {
            pauseTask(false);
        }
    }

    /**
     * Only clearing the pause notifies waiters; setting it just makes later tasks block before
     * they process anything.
     */
    public void pauseTask(boolean pause) {
        synchronized (lock) {
            paused.set(pause);

            if (!paused.get()) {
                lock.notifyAll();
            }
        }
    }

    public final class LoadTask extends AsyncTask<String, Object, Void> {

        private DisplayView displayView;

        public LoadTask(DisplayView displayView) {
            this.displayView = displayView;

            tasks.put(this.displayView.getId(), this);
        }

        private Void loadInBackground() {
            synchronized (lock) {
                // The condition is rechecked after every wake-up, and interruptions are ignored,
                // so a task leaves only once loading is resumed or the task is cancelled.
                while (paused.get() && !isTaskCancelled()) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }

            BitmapLog.log("com.belvebex.library.bitmap.BitmapLoader", "doInBackground # 开始加载文件缓存图片");

            Drawable drawable = null;

            if (!isTaskCancelled()) {
                drawable = processor.processBitmap(this);
            } else {
                BitmapLog.log("com.belvebex.library.bitmap.BitmapLoader", "doInBackground # 加载文件缓存图片线程已取消或过期");
                publishProgress(CANCEL);
                return null;
            }

            // Cancellation is checked again after processing, so a task cancelled mid-load reports
            // CANCEL instead of delivering its image.
            if (!isTaskCancelled()) {

                if (drawable != null) {
                    BitmapLog.log("com.belvebex.library.bitmap.BitmapLoader", "doInBackground # 文件缓存图片加载成功");
                    publishProgress(SUCCESS, drawable);
                } else {
                    BitmapLog.log("com.belvebex.library.bitmap.BitmapLoader", "doInBackground # 文件缓存图片加载失败");
                    publishProgress(FAILURE);
                }

            } else {
                BitmapLog.log("com.belvebex.library.bitmap.BitmapLoader", "doInBackground # 加载文件缓存图片线程已取消或过期");
                publishProgress(CANCEL);
            }

            return null;
        }

        public final DisplayView getDisplayView() {
            return displayView;
        }

        /**
         * A task counts as cancelled if the AsyncTask was cancelled, the view was marked
         * cancelled, or the loader is exiting.
         */
        public final boolean isTaskCancelled() {
            return (isCancelled() || displayView.isCancel() || exited.get());
        }

        @Override
        protected final Void doInBackground(String... strings) {
            return loadInBackground();
        }

        @Override
        protected final void onCancelled(Void aVoid) {
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override
        protected final void onProgress(Object... objects) {
            OnBitmapListener listener = displayView.getOnBitmapListener();

            // The code is unboxed from the first argument. PROGRESS expects two Longs in the order
            // total, completed, matching fetchToStream.
            switch ((Integer) objects[0]) {
                case PROGRESS:
                    listener.onProgress(displayView, (Long) objects[1], (Long) objects[2]);
                    break;
                case SUCCESS:
                    listener.onSuccess(displayView, (Drawable) objects[1]);
                    break;
                case CANCEL:
                    listener.onCancelled(displayView);
                    break;
                case FAILURE:
                    listener.onFailure(displayView, displayView.getFailureDrawable());
                    break;
            }
        }
    }
}
