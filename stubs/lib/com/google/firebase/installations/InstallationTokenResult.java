package com.google.firebase.installations;

/** Stand-in for Firebase installations (see FirebaseInstallations). */
public class InstallationTokenResult {
    private final String token;

    InstallationTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
