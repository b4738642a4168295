/*
 * Stand-in for the one-time purchase library's OneTimeCallbacks (com.aravind.onetimepurchase, not served): the callback
 * the offer screen calls when it closes.
 */
package com.aravind.onetimepurchase;

import android.content.Context;

public class OneTimeCallbacks {
    public interface FinishListener {
        void onFinish(Context context);
    }
}
