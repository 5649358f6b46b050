/*
 * Declares an empty final class without any fields or methods.
 */
package com.pelnemex.plugin.asm.privacy;

public final class PrivacyTracker {
}
