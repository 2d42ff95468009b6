/*
 * Contract for a channel SDK wrapper: setup, sign-in, payment, account screen, floating button and
 * teardown.
 */
package com.vc.platform;

public interface SDKInterface {

    public void init();

    public void logon();

    public void payment(String orderId, String order, float money);

    public void userCenter();

    public void createFloatButton();

    public void destory();

}
