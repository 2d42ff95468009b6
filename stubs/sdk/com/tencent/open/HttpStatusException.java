// Stand-in for the QQ SDK's HTTP status exception; not the real SDK.
package com.tencent.open;

public class HttpStatusException extends Exception {
    public HttpStatusException(String message) {
        super(message);
    }
}
