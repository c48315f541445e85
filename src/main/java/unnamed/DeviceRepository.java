/*
 * Forwards the upsert and id-lookup operations of the inherited repository to the database as
 * blocking tasks. Each override casts its argument, wraps it in an ItemTask or ListTask with a
 * numeric action, and hands that task to DbHelper.performBlocking against the stored database. The
 * two lookup methods return whatever the task yields. The task reaches back into this repository
 * through callSuperUpsert to run the inherited upsert.
 */
package unnamed;

import com.tornerix.android.tv.bean.Device;
import com.tornerix.android.tv.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

public final class DeviceRepository extends PlayerUtils {
    public final BaseDatabase database;
    public final UpdateAdapter dbExecutor;
    public final InsertAdapter serialExecutor = new InsertAdapter(1);
    public final UpdateAdapter ioExecutor = new UpdateAdapter(2);

    public DeviceRepository(AppDatabase appDatabase) {
        this.database = appDatabase;
        this.dbExecutor = new UpdateAdapter(3);
    }

    /** Lets a task run the inherited upsert of this repository. */
    public static void callSuperUpsert(DeviceRepository repository, Device device) {
        repository.superUpsert(device);
    }

    @Override
    public final void assignDefault(Object o) {
        Device device = (Device) o;
        // Action 1 with a single device; getIdOf below uses the same ItemTask with action 2 and
        // returns the task's result as a Long.
        DbHelper.performBlocking(this.database, false, true, new ItemTask(this, device, 1));
    }

    @Override
    public final void assignDefaults(ArrayList arrayList) {
        DbHelper.performBlocking(this.database, false, true, new ListTask(this, arrayList, 1));
    }

    @Override
    public final Long getIdOf(Object o) {
        Device device = (Device) o;
        return (Long) DbHelper.performBlocking(this.database, false, true, new ItemTask(this, device, 2));
    }

    @Override
    public final List mapIds(List list) {
        return (List) DbHelper.performBlocking(this.database, false, true, new ListTask(this, list, 2));
    }

    private void superUpsert(Object device) {
        super.upsert(device);
    }
}
