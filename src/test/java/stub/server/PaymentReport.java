package stub.server;

/**
 * Test code only: the payment service (Alipay / WeChat) reporting a trade as paid, which nothing that the
 * app runs can do. Reaches the server replacement's waiting trades.
 */
public final class PaymentReport {

    private PaymentReport() {
    }

    /** The trade of this order, reward, tip, deposit or recharge id is paid; false when no such trade waits. */
    public static boolean reportPaid(StubServer server, String id) {
        StubApi api = server.state;
        synchronized (api) {
            StubApi.Pending p = api.pending.remove(id);
            if (p == null) {
                return false;
            }
            if (p.spend) {
                api.book(p.uid, StubApi.EXPEND, p.amount, id, null, p.subject, p.payType);
                api.divide(p.uid, p.amount);
            }
            p.paid.run();
            return true;
        }
    }
}
