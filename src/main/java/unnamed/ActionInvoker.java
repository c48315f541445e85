/*
 * Player action that delivers the stored AudioSession to a Listener. Every kind, including 0,
 * takes the same path, so kind has no effect on the call.
 */
package unnamed;

public final class ActionInvoker
implements PlayerAction {
    public final int kind;
    public final AudioSession payload;

    public ActionInvoker(AudioSession audioSession, int n) {
        this.kind = n;
        this.payload = audioSession;
    }

    @Override
    public final void invoke(Object object) {
        switch (this.kind) {
            default: {
                ((Listener)object).onAudioSession(this.payload);
                return;
            }
            case 0: 
        }
        ((Listener)object).onAudioSession(this.payload);
    }
}
