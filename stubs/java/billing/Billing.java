// Stand-in for the payment service (Alipay, paying an order at its address; not available): every payment
// answers unpaid, unless a test has called setAnswerPaid(true).
package billing;

import android.app.Activity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Billing {
    /** The service's result codes: paid, and not paid (cancelled by the user). */
    public static final String PAID = "9000";
    public static final String UNPAID = "6001";

    private static volatile boolean answerPaid;

    private Billing() {
    }

    /** For tests only: makes the next payments answer paid (true) or unpaid (false). */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /**
     * Pays the order at the address (blocking; call it off the main thread). A paid payment confirms the
     * order at its address, as the service does to the seller.
     */
    public static String pay(Activity activity, String payUrl) throws IOException {
        if (!answerPaid) return UNPAID;
        HttpURLConnection connection = (HttpURLConnection) new URL(payUrl).openConnection();
        try {
            return connection.getResponseCode() == 200 ? PAID : UNPAID;
        } finally {
            connection.disconnect();
        }
    }
}
