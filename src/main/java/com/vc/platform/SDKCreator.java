/*
 * Maps a channel type string to an SDKInterface: "uc" gives a new UC, and any other value,
 * including "xiaomi", gives null.
 */
package com.vc.platform;

import android.content.Context;

public class SDKCreator {

    public SDKInterface creator(String type, Context context, Boolean debugModel) {
        SDKInterface result = null;

        if ("uc".equals(type)) {
            result = new UC(context, debugModel);
        } else if ("xiaomi".equals(type)) {

        }

        return result;
    }
}
