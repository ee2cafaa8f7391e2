/* Stand-in for the Welretia core SDK, the host that loads this plug-in (not served by any registry). */
package com.welretia.sdk;

public class PayResult {
    private final String productId;
    private final String cpOrderId;
    private final String productName;
    private final String extension;

    public PayResult(String productId, String cpOrderId, String productName, String extension) {
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.productName = productName;
        this.extension = extension;
    }

    @Override
    public String toString() {
        return "PayResult{productId=" + productId + ", cpOrderId=" + cpOrderId
                + ", productName=" + productName + ", extension=" + extension + "}";
    }
}
