package com.google.android.gms.internal;

/** One step over a shared ng state, which the implementing class gets in its constructor. */
interface ni {
    /**
     * Example and the tests always pass null for both arrays.
     */
    void a(byte[] input, byte[] output);
}
