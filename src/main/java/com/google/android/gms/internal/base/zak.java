package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import unnamed.BoundedCache;

public final class zak extends BoundedCache<Object, Drawable> {
    public zak() {
        // Keyed by any object and holds drawables; 10 is the capacity handed to the base cache.
        super(10);
    }
}
