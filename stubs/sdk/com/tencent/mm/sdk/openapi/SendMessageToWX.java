// Stand-in for the WeChat SDK's send-message request; not the real SDK.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        private static final int TYPE_SEND_MESSAGE = 2;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE_SEND_MESSAGE;
        }
    }
}
