// Stand-in for the 4399 operate center's recharge order.
package cn.m4399.recharge;

public class RechargeOrder {
    private final String price;
    private final String productName;
    private final String ext;

    public RechargeOrder(String price, String productName, String ext) {
        this.price = price;
        this.productName = productName;
        this.ext = ext;
    }

    @Override public String toString() {
        return "RechargeOrder{price=" + price + ", productName=" + productName + ", ext=" + ext + "}";
    }
}
