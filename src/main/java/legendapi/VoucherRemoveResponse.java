package legendapi;

/** A voucher removal that succeeded (the cart is then loaded again). */
public class VoucherRemoveResponse {
}
