/*
 * Asks each factory in array order and hands schema lookup to the first one that supports the
 * class.
 */
package unnamed;

/** 按顺序找第一个支持该类型的 MessageFactory */
public final class CompositeMessageFactory implements MessageFactory {

    public MessageFactory[] factories;

    @Override
    public final MessageSchema schemaFor(Class<?> clazz) {
        for (MessageFactory factory : factories) {
            if (factory.isSupported(clazz)) {
                return factory.schemaFor(clazz);
            }
        }
        ErrorReporter.fail("No factory is available for message type: "
                + clazz.getName());
        return null;
    }

    @Override
    public final boolean isSupported(Class<?> clazz) {
        // Runs the same scan as schemaFor, so it is true exactly when schemaFor would find a
        // factory.
        for (MessageFactory factory : factories) {
            if (factory.isSupported(clazz)) {
                return true;
            }
        }
        return false;
    }
}
