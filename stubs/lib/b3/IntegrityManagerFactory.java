package b3;

import android.content.Context;

/** Stand-in for the Play Integrity library: its manager refuses every request. */
public class IntegrityManagerFactory {

    public static IntegrityManager create(Context context) {
        // Ignores the context, which Play Integrity's manager uses.
        return new IntegrityManager();
    }
}
