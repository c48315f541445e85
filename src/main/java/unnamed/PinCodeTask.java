/*
 * Runs one of two steps of setting a parent PIN, chosen by mode. Any mode other than 0 validates
 * the four-digit PIN and stores its salted hash in Prefs. It then generates a recovery code,
 * stores that code's salted hash, and posts a mode-0 task carrying the code formatted as four
 * characters, a dash and four more. Mode 0 finishes in the dialog: it clears the generating flag
 * and either shows the code or closes the dialog and hands the code to onDone.
 */
package unnamed;

import com.tornerix.android.tv.App;

import java.util.Locale;
import java.util.function.Consumer;

public final class PinCodeTask implements Runnable {
    public final int mode;
    public final ParentPinDialog host;
    /**
     * Holds the PIN in the storing mode and the formatted recovery code in mode 0.
     */
    public final String code;

    public PinCodeTask(ParentPinDialog host, String code, int mode) {
        this.mode = mode;
        this.host = host;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ParentPinDialog dialog = this.host;
                String code = this.code;
                dialog.generating = false;
                // A dialog that is no longer active is left untouched, though generating has
                // already been reset.
                if (!dialog.isActive()) return;
                if (dialog.showCode) {
                    dialog.binding.codeShow.setText(code);
                    dialog.setState(4);
                    return;
                } else {
                    // completed is set before close, and only then does the code go to onDone,
                    // which may be null.
                    dialog.completed = true;
                    dialog.close();
                    Consumer<String> consumer = dialog.onDone;
                    if (consumer == null) return;
                    consumer.accept(code);
                }
                return;
            }
            default: {
                ParentPinDialog dialog = this.host;
                String pin = this.code;
                PinManager manager = PinManager.getInstance();
                String formattedCode;
                // Holding the manager's lock keeps the five Prefs writes and the change
                // notification from interleaving with other code that synchronizes on the same
                // manager.
                synchronized (manager) {
                    // Only exactly four ASCII digits pass; the exception propagates out of run and
                    // no mode-0 task is posted.
                    if (!pin.matches("\\d{4}")) {
                        throw new IllegalArgumentException("PIN must be 4 digits");
                    }
                    byte[] salt = new byte[16];
                    manager.random.nextBytes(salt);
                    // Each hash gets its own fresh 16-byte random salt, and the iteration count is
                    // stored beside them, so every input the hash used is kept.
                    Prefs.put(PinManager.encode(salt), "parent_pin_salt");
                    Prefs.put(PinManager.encode(PinManager.hash(salt, manager.iterations, pin)), "parent_pin_hash");
                    Prefs.put((long)manager.iterations, "parent_pin_iter");
                    // random recovery code without ambiguous characters
                    StringBuilder builder = new StringBuilder(8);
                    for (int n = 0; n < 8; ++n) {
                        // With 32 symbols, nextInt(32) picks each of the eight characters
                        // uniformly.
                        builder.append("23456789ABCDEFGHJKLMNPQRSTUVWXYZ".charAt(manager.random.nextInt(32)));
                    }
                    String recoveryCode = builder.toString();
                    byte[] recoverySalt = new byte[16];
                    manager.random.nextBytes(recoverySalt);
                    Prefs.put(PinManager.encode(recoverySalt), "parent_pin_recovery_salt");
                    // The generated code already contains only these characters, so normalization
                    // leaves it unchanged here; the normalized form is what gets hashed.
                    String normalized = recoveryCode.toUpperCase(Locale.ROOT).replaceAll("[^0-9A-Z]", "");
                    Prefs.put(PinManager.encode(PinManager.hash(recoverySalt, manager.iterations, normalized)), "parent_pin_recovery_hash");
                    manager.notifyChanged();
                    // A code ABCD2345 reaches the dialog as ABCD-2345.
                    formattedCode = recoveryCode.substring(0, 4) + "-" + recoveryCode.substring(4);
                }

                // Only the formatted code leaves this block; the plain recovery code is not
                // written to Prefs, only its hash.
                App.post(new PinCodeTask(dialog, formattedCode, 0));
                return;
            }
        }
    }
}
