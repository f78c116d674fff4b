/*
 * Holds the user-settable Detekt paths, relative to the project directory, and the JVM target.
 */
package se.quanevik.linter

open class DetektStylingExtension {
    var configPath: String = "detekt-config.yml"
    var baselinePath: String = "detekt-baseline.xml"
    var jvmTarget: String = "21"
}
