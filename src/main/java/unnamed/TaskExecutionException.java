/*
 * An ExecutionException that carries only a message and no cause.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

public final class TaskExecutionException extends ExecutionException {
    public TaskExecutionException(String message) {
        super(message);
    }
}
