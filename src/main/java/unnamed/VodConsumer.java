/*
 * Callback that receives a single Vod through onVod.
 */
package unnamed;

import com.tornerix.android.tv.bean.Vod;

public interface VodConsumer {
    void onVod(Vod vod);
}
