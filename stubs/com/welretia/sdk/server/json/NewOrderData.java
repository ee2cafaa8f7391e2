/* Stand-in for the Welretia core SDK, the host that loads this plug-in (not served by any registry). */
package com.welretia.sdk.server.json;

/** An order made by the host: its own order id and the product it sells. */
public class NewOrderData {
    private final String cpOrderId;
    private final String productId;

    public NewOrderData(String cpOrderId, String productId) {
        this.cpOrderId = cpOrderId;
        this.productId = productId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getProductId() {
        return productId;
    }
}
