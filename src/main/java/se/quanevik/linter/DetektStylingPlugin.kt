/*
 * Creates the detektStyling extension and passes that same instance to the configurator, which
 * reads its values lazily through providers.
 */
package se.quanevik.linter

import org.gradle.api.Plugin
import org.gradle.api.Project

class DetektStylingPlugin : Plugin<Project> {
    override fun apply(project: Project) {
        val extension = project.extensions.create("detektStyling", DetektStylingExtension::class.java)
        DetektConfigurator.applyConfigurations(project, extension)
    }
}
