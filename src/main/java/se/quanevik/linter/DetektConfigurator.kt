/*
 * Wires Detekt into a Gradle project from a DetektStylingExtension: it applies the Detekt plugin,
 * adds the formatting rules at the pinned version, and registers three tasks that format, check,
 * or rewrite the baseline. Paths are read through providers, so extension values are read only
 * when the tasks resolve their inputs. The format and check tasks share one config file and one
 * baseline.
 */
package se.quanevik.linter

import io.gitlab.arturbosch.detekt.Detekt
import io.gitlab.arturbosch.detekt.DetektCreateBaselineTask
import io.gitlab.arturbosch.detekt.DetektPlugin
import io.gitlab.arturbosch.detekt.extensions.DetektExtension
import org.gradle.api.Project
import org.gradle.kotlin.dsl.configure
import org.gradle.kotlin.dsl.register
import org.gradle.kotlin.dsl.withType
import se.quanevik.build.BuildConfig

internal object DetektConfigurator {

    // Main method to apply all Detekt configurations
    internal fun applyConfigurations(project: Project, extension: DetektStylingExtension) {
        // Providers, so values set in detektStyling { } after the plugin is applied are used.
        val configFilePath = project.layout.projectDirectory.file(project.provider { extension.configPath })
        val baselineFile = project.layout.projectDirectory.file(project.provider { extension.baselinePath })
        // detektCheck and detektFormat take no baseline until detektIgnore has written one.
        val existingBaseline = baselineFile.filter { it.asFile.exists() }
        val configFile = project.files(configFilePath)
        // The whole module directory is the source root, and the include and exclude patterns
        // below narrow it to Kotlin sources and scripts.
        val projectSource = project.files(project.projectDir)

        // File filtering patterns
        val kotlinFiles = "**/*.kt"
        val ktsFiles = "**/*.kts"
        val resourceFiles = "**/resources/**"
        val buildFiles = "**/build/**"

        // ---------------- Plugins ----------------

        project.plugins.apply(DetektPlugin::class.java)
        // detektPlugins is the configuration the Detekt plugin creates, so this must come after
        // plugins.apply; these formatting rules are what detektFormat can auto-correct.
        project.dependencies.add(
            "detektPlugins",
            "io.gitlab.arturbosch.detekt:detekt-formatting:${BuildConfig.DETEKT_VERSION}"
        )

        // ---------------- Extension ----------------

        // Apply core Detekt extension (version + configured config file)
        project.extensions.configure<DetektExtension> {
            toolVersion = BuildConfig.DETEKT_VERSION
            config.setFrom(configFilePath)
            // Rules in the config file are layered over Detekt's default rule set instead of
            // replacing it.
            buildUponDefaultConfig = true
        }

        // ---------------- Tasks ----------------

        project.tasks.register<Detekt>("detektFormat") {
            group = "verification"
            description = "Custom Detekt (auto-correct ON) for this module"
            // With autoCorrect on, findings the formatting rules can fix are rewritten in the
            // source files.
            autoCorrect = true
            parallel = true
            ignoreFailures = false
            buildUponDefaultConfig = true
            setSource(projectSource)
            baseline.set(existingBaseline)
            config.setFrom(configFile)
            include(kotlinFiles, ktsFiles)
            exclude(resourceFiles, buildFiles)
            reports {
                html.required.set(true)
                xml.required.set(false)
                txt.required.set(false)
            }
        }

        project.tasks.register<Detekt>("detektCheck") {
            group = "verification"
            description = "Custom Detekt (check only) for this module"
            autoCorrect = false
            parallel = true
            ignoreFailures = false
            buildUponDefaultConfig = true
            setSource(projectSource)
            baseline.set(existingBaseline)
            config.setFrom(configFile)
            include(kotlinFiles, ktsFiles)
            exclude(resourceFiles, buildFiles)
            reports {
                html.required.set(true)
                xml.required.set(false)
                txt.required.set(false)
            }
        }

        project.tasks.register<DetektCreateBaselineTask>("detektIgnore") {
            group = "verification"
            description = "Overrides current Detekt baseline from project sources"
            parallel.set(true)
            ignoreFailures.set(true)
            buildUponDefaultConfig.set(true)
            // Unlike the other two tasks, this one scans from the root project directory, not just
            // this module.
            setSource(project.files(project.rootDir))
            // The unfiltered path is used so this task can create the file that the other tasks
            // later pick up.
            baseline.set(baselineFile)
            config.setFrom(configFile)
            include(kotlinFiles, ktsFiles)
            exclude(resourceFiles, buildFiles)
        }

        // ---------------- JVM target ----------------

        project.tasks.withType<Detekt>().configureEach {
            jvmTarget = extension.jvmTarget
        }
        project.tasks.withType<DetektCreateBaselineTask>().configureEach {
            jvmTarget = extension.jvmTarget
        }
    }
}
