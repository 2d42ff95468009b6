// Stand-in for the QQ SDK's network unavailable exception; not the real SDK.
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
    public NetworkUnavailableException(String message) {
        super(message);
    }
}
