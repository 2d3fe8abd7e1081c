package com.learn.english.CPFirestore;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.functions.FirebaseFunctions;

/**
 * The callable functions client for the region the app's functions are deployed in.
 */
public final class FirebaseFunctionInstance {

    private static final String MUMBAI_REGION = "asia-south1";

    private FirebaseFunctionInstance() {
    }

    public static FirebaseFunctions getMumbaiRegionFunctionInstance(Context context) {
        return FirebaseFunctions.getInstance(FirebaseApp.initializeApp(context), MUMBAI_REGION);
    }
}
