// Stand-in for Google Mobile Ads' AdRequest (no ad server here).
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * A request for an ad, made with {@link Builder}. It only holds the test devices it was built with.
 */
public class AdRequest {
    private final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    /** Builds an AdRequest. */
    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();

        /** Marks a device id as a test device for this request. */
        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
