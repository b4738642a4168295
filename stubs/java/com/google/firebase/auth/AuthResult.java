/*
 * Stand-in for Firebase Authentication's AuthResult (firebase-auth is not served): the result of a sign-in task.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
