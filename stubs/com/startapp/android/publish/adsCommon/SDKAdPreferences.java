/*
 * Stand-in for the StartApp SDK's SDKAdPreferences (the SDK is served by no registry here): holds the
 * targeting the app sets.
 */
package com.startapp.android.publish.adsCommon;

public class SDKAdPreferences {
    public enum Gender {
        FEMALE
    }

    Gender gender;

    public SDKAdPreferences setGender(Gender gender) {
        this.gender = gender;
        return this;
    }
}
