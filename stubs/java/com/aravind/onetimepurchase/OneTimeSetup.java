/*
 * Stand-in for the one-time purchase library's OneTimeSetup (com.aravind.onetimepurchase, not served): init() keeps
 * the app's listeners for the PremiumOneTime screen started next.
 */
package com.aravind.onetimepurchase;

import android.content.Context;

public class OneTimeSetup {
    static PremiumOneTime.NotifyListener notifyListener;
    static OneTimeCallbacks.FinishListener finishListener;

    public void init(String packageName, PremiumOneTime.NotifyListener notifyListener, Context context,
                     OneTimeCallbacks.FinishListener finishListener) {
        OneTimeSetup.notifyListener = notifyListener;
        OneTimeSetup.finishListener = finishListener;
    }
}
