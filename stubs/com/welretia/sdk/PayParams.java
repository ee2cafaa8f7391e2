/* Stand-in for the Welretia core SDK, the host that loads this plug-in (not served by any registry). */
package com.welretia.sdk;

public class PayParams {
    private final String productId;
    private final String productName;
    private final String price;
    private final int buyNum;
    private final String cpOrderId;

    public PayParams(String productId, String productName, String price, int buyNum, String cpOrderId) {
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.buyNum = buyNum;
        this.cpOrderId = cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }
}
