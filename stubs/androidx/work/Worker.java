// Stand-in for androidx.work's Worker: doWork() is its work, and future the future of its result.
package androidx.work;

import android.content.Context;
import app.task.ActionRunnable;
import futures.SettableFuture;

public abstract class Worker extends ListenableWorker {
    public final SettableFuture future = new SettableFuture();

    public Worker(Context context, WorkerParameters params) {
        super(context, params);
    }

    public abstract Object doWork();

    @Override
    public SettableFuture startWork() {
        getBackgroundExecutor().execute(new ActionRunnable(this, 4));
        // Shares one future; Worker makes a new one on each call.
        return future;
    }
}
