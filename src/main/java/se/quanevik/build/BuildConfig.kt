/*
 * Holds the pinned Detekt version used for both the tool and the formatting rules.
 */
package se.quanevik.build

internal object BuildConfig {
    const val DETEKT_VERSION = "1.23.8"
}
