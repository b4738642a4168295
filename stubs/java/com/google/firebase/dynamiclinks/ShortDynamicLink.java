/*
 * Stand-in for Firebase Dynamic Links' ShortDynamicLink (firebase-dynamic-links is not served); no task of the
 * stand-in ever yields one.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
