package com.selnerio.iapps.assistivetouch.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

public class NavigationService extends AccessibilityService {

    public static NavigationService instance;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    /**
     * Keeps a reference to the connected service.
     */
    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        // Static handle so other code can reach the connected service; it holds null until the
        // system connects it and again after it is destroyed.
        instance = this;
    }

    /**
     * Drops the static handle once the system disconnects the service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onInterrupt() {

    }

}
