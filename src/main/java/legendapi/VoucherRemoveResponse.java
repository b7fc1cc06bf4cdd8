package legendapi;

/**
 * A voucher removal that succeeded. The answer holds nothing the app reads: the cart is loaded
 * again.
 */
public class VoucherRemoveResponse {
}
