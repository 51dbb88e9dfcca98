// Stand-in for androidx.work's ConstraintTrackingWorker: it runs the worker named in its input
// once that work's constraints are met.
package androidx.work.impl.workers;

import android.content.Context;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import app.task.ActionRunnable;
import constraints.ConstraintsCallback;
import futures.SettableFuture;
import java.util.List;

/**
 * This stub does not override onStopped, so stopping this worker does not stop delegate, unlike
 * androidx.work, whose onStopped also stops the delegate.
 */
public class ConstraintTrackingWorker extends ListenableWorker implements ConstraintsCallback {
    public static final String TAG = "ConstraintTrkngWrkr";
    public final WorkerParameters workerParameters;
    /** Guards areConstraintsUnmet. */
    public final Object lock = new Object();
    public volatile boolean areConstraintsUnmet;
    public final SettableFuture future = new SettableFuture();
    public ListenableWorker delegate;

    public ConstraintTrackingWorker(Context context, WorkerParameters params) {
        super(context, params);
        workerParameters = params;
    }

    @Override
    public SettableFuture startWork() {
        getBackgroundExecutor().execute(new ActionRunnable(this, 7));
        return future;
    }

    @Override
    public void onConstraintsNotMet(List<String> workSpecIds) {
        synchronized (lock) {
            areConstraintsUnmet = true;
        }
    }
}
