/*
 * Supplies message schemas for classes that extend GeneratedMessage when kind is 0. With any other
 * kind, nothing is supported and asking for a schema throws. The shared instance uses kind 0.
 */
package unnamed;

public final class MessageInfoFactory implements MessageFactory {
    public static final MessageInfoFactory      instance = new MessageInfoFactory(0);
    public final         int                    kind;

    public MessageInfoFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final MessageSchema messageInfoFor(Class cls) {
        switch (this.kind) {
            case 0:
                // The schema is built from the class's default instance. If building fails, the
                // error is reported and null is returned. A class outside GeneratedMessage logs a
                // warning and also gets null.
                if (GeneratedMessage.class.isAssignableFrom(cls)) {
                    try {
                        return (MessageSchema) GeneratedMessage.getDefaultInstance(
                                cls.asSubclass(GeneratedMessage.class)).buildMessageInfo();
                    } catch (Exception e) {
                        ErrorReporter.error("Unable to get message info for " + cls.getName(), e);
                        return null;
                    }
                }
                ErrorLog.warn("Unsupported message type: " + cls.getName());
                return null;
            default:
                throw new IllegalStateException("This should never be called.");
        }
    }

    @Override
    public final boolean isSupported(Class cls) {
        switch (this.kind) {
            case 0:
                return GeneratedMessage.class.isAssignableFrom(cls);
            default:
                return false;
        }
    }
}
