/*
 * Binder interface that sends a Bundle and a string and returns a Bundle; failures surface as
 * RemoteException.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteBundleService extends IInterface {

    Bundle transact(Bundle in, String s) throws RemoteException;
}
