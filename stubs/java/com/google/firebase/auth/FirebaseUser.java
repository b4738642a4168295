/*
 * Stand-in for Firebase Authentication's FirebaseUser (firebase-auth is not served): the signed-in user of the local
 * FirebaseAuth stand-in.
 */
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getEmail();
}
