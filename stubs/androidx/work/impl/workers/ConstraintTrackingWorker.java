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

public class ConstraintTrackingWorker extends ListenableWorker implements ConstraintsCallback {
    public static final String f = "ConstraintTrkngWrkr";
    public final WorkerParameters a;
    /** Guards c. */
    public final Object b = new Object();
    /** Set once the constraints turn unmet. */
    public volatile boolean c;
    public final SettableFuture d = new SettableFuture();
    /** The delegate worker. */
    public ListenableWorker e;

    public ConstraintTrackingWorker(Context context, WorkerParameters params) {
        super(context, params);
        a = params;
    }

    @Override
    public SettableFuture startWork() {
        getBackgroundExecutor().execute(new ActionRunnable(this, 7));
        return d;
    }

    @Override
    public void onConstraintsNotMet(List<String> workSpecIds) {
        synchronized (b) {
            c = true;
        }
    }
}
