package com.jalretro.sxgravity;

/**
 * Lightweight R stub for Java-only SDK modules (no resources).
 */
public final class R {
    private R() {}
}
