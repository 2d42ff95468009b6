// Stand-in for the UC game SDK's payment request; not the real SDK.
package cn.uc.gamesdk.info;

public class PaymentInfo {
    private float amount;

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
