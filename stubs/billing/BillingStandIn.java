// Stand-in for the in-app billing library used by MainActivity's upgrade (no store here).
package billing;

import android.app.Activity;
import android.content.Context;

/**
 * Answers "unpaid": there is no store to buy from, so no purchase is ever held. Only a test's own
 * call to {@link #setPurchasedForTest(boolean)} makes it answer "paid".
 */
public class BillingStandIn {

    private static boolean purchased = false;

    /** True only when a test has set a purchase. */
    public static boolean isPurchased(Context context) {
        return purchased;
    }

    /**
     * Runs the purchase and reports whether it is paid; with no store it stays unpaid unless a
     * test has set it.
     */
    public static boolean purchase(Activity activity) {
        return purchased;
    }

    /** For tests only: makes the stand-in answer paid (true) or unpaid (false). */
    public static void setPurchasedForTest(boolean paid) {
        purchased = paid;
    }
}
