/*
 * Stand-in for Firebase Dynamic Links' FirebaseDynamicLinks (firebase-dynamic-links is not served, and the service
 * itself was shut down in August 2025). It starts the DynamicLink builder chain; building a short link always fails.
 */
package com.google.firebase.dynamiclinks;

public abstract class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks() {
                @Override
                public DynamicLink.Builder createDynamicLink() {
                    return new DynamicLink.Builder();
                }
            };
        }
        return instance;
    }

    public abstract DynamicLink.Builder createDynamicLink();
}
