/*
 * Runs the fragment's pending task once storage access allows it: from API 30 only when the app
 * holds all-files access, and unconditionally on older versions.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class StoragePermissionAction extends LambdaBase implements Function0<Unit> {
    public final TaskFragment fragment;

    public StoragePermissionAction(TaskFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Unit invoke() {
        // isExternalStorageManager exists only from API 30, so the check is guarded by the SDK
        // level.
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                Task task2 = this.fragment.task;
                if (task2 != null) {
                    task2.run();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("task");
                }
            } else {
                // Without all-files access the task does not run; the call returns if the progress
                // bar field is set, and otherwise throws Kotlin's uninitialized-property error for
                // it.
                if (this.fragment.progressBar != null) {
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("pb");
            }
        } else {
            Task task3 = this.fragment.task;
            if (task3 != null) {
                task3.run();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("task");
            }
        }
        return Unit.INSTANCE;
    }
}
