// Stand-in for the WeChat SDK's base request; not the real SDK.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
