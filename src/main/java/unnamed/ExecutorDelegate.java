package unnamed;

import java.util.concurrent.Executor;

/**
 * Executor that hands every task to the wrapped executor (ExecutorFactory wraps a single-thread one).
 */
public class ExecutorDelegate implements Executor {
    public final Executor delegate;

    public ExecutorDelegate(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }
}
