/*
 * Stand-in for firebase-functions' HttpsCallableResult (see FirebaseFunctions): the decoded
 * "result" of a call.
 */
package com.google.firebase.functions;

public class HttpsCallableResult {

    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
