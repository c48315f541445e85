/*
 * Callback pair that receives each LogRecord as it is added or removed.
 */
package unnamed;

public interface ItemCallback {
    public void onAdd(LogRecord record);

    public void onRemove(LogRecord record);
}
