/*
 * Stand-in for the client of Firebase callable functions (com.google.firebase:firebase-functions),
 * which no registry here serves. Written for this project from its callers; only the members they
 * call. It does the client's work: posts {"data": ...} as JSON to the function's URL and completes
 * the Task with the reply's "result", or fails it with the reply's error.
 *
 * The URL is https://REGION-PROJECT_ID.cloudfunctions.net/NAME; the system property
 * "firebase.functions.emulator" (host:port) points it at http://host:port/PROJECT_ID/REGION/NAME
 * instead, as the functions emulator serves them.
 */
package com.google.firebase.functions;

import com.google.firebase.FirebaseApp;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseFunctions {

    public static final String EMULATOR_PROPERTY = "firebase.functions.emulator";

    static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private final String projectId;
    private final String region;

    private FirebaseFunctions(String projectId, String region) {
        this.projectId = projectId;
        this.region = region;
    }

    public static FirebaseFunctions getInstance(FirebaseApp app, String region) {
        return new FirebaseFunctions(app.getOptions().getProjectId(), region);
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(url(name));
    }

    String url(String name) {
        String emulator = System.getProperty(EMULATOR_PROPERTY);
        if (emulator != null && !emulator.isEmpty()) {
            return "http://" + emulator + "/" + projectId + "/" + region + "/" + name;
        }
        return "https://" + region + "-" + projectId + ".cloudfunctions.net/" + name;
    }
}
