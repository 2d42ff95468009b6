// Stand-in for the WeChat SDK's webpage object; not the real SDK.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
    public String webpageUrl;
}
