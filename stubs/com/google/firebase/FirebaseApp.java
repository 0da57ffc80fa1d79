// Stand-in for com.google.firebase.FirebaseApp (Firebase, not served): the named app instances that Firebase Auth's
// users belong to (auth/internal's FirebaseUserImpl keeps its app's name and looks it up again). An app is made the
// first time its name is asked for; nothing here talks to Google.
package com.google.firebase;

import java.util.HashMap;
import java.util.Map;

public class FirebaseApp {

    public static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static final Map<String, FirebaseApp> APPS = new HashMap<>();
    private final String name;

    private FirebaseApp(String name) {
        this.name = name;
    }

    public static synchronized FirebaseApp getInstance(String name) {
        return APPS.computeIfAbsent(name, FirebaseApp::new);
    }

    public String getName() {
        return name;
    }
}
