/*
 * Pairs a filter with a receiver callback, passing both unchanged to AdapterBase.
 */
package unnamed;

public final class IntentReceiverAdapter extends AdapterBase {

    public IntentReceiverAdapter(FilterSpec intentFilter, ReceiverCallback intentReceiver) {
        super(intentFilter, intentReceiver);
    }
}
