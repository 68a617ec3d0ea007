/*
 * Stand-in for the app store's in-app billing: no store runs here. Every purchase is answered
 * unpaid, unless a test's own call to setAnswersPaid(true) makes it answer paid.
 */
package store.billing;

public class StoreBilling {

    /**
     * Told once per purchase, on the caller's thread, whether the store took the payment.
     */
    public interface PurchaseListener {
        void onPurchaseFinished(boolean paid, String message);
    }

    private static boolean answersPaid = false;

    public static void setAnswersPaid(boolean paid) {
        answersPaid = paid;
    }

    public void purchase(String productId, PurchaseListener listener) {
        if (answersPaid) {
            listener.onPurchaseFinished(true, "Purchased " + productId);
        } else {
            listener.onPurchaseFinished(false, "The store is not available, " + productId + " was not bought.");
        }
    }
}
