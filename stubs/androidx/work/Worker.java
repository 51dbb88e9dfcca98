// Stand-in for androidx.work's Worker: a() is its work, and `a` the future of its result.
package androidx.work;

import android.content.Context;
import app.task.ActionRunnable;
import futures.SettableFuture;

public abstract class Worker extends ListenableWorker {
    public final SettableFuture a = new SettableFuture();

    public Worker(Context context, WorkerParameters params) {
        super(context, params);
    }

    public abstract Object a();

    @Override
    public SettableFuture startWork() {
        getBackgroundExecutor().execute(new ActionRunnable(this, 4));
        return a;
    }
}
