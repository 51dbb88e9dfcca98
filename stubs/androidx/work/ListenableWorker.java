// Stand-in for androidx.work's ListenableWorker.
package androidx.work;

import android.content.Context;
import futures.SettableFuture;
import java.util.UUID;
import java.util.concurrent.Executor;

public abstract class ListenableWorker {
    private final Context context;
    private final WorkerParameters params;

    /**
     * No null checks here; WorkManager's throws IllegalArgumentException for a null context or
     * null parameters.
     */
    public ListenableWorker(Context context, WorkerParameters params) {
        this.context = context;
        this.params = params;
    }

    public Context getApplicationContext() {
        return context;
    }

    public UUID getId() {
        return params.getId();
    }

    public Data getInputData() {
        return params.getInputData();
    }

    public Executor getBackgroundExecutor() {
        return params.getBackgroundExecutor();
    }

    public Executor getTaskExecutor() {
        return params.getTaskExecutor();
    }

    public WorkerFactory getWorkerFactory() {
        return params.getWorkerFactory();
    }

    public abstract SettableFuture startWork();
}
