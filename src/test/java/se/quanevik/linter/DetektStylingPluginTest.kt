/*
 * Tests the detekt styling plugin by writing a throwaway module into a JUnit temporary directory,
 * applying the plugin from its build script, and then either reading the configured extension and
 * tasks or running task actions directly through the runner's run function. Each test gets a fresh
 * directory, so sources and baselines from one test don't reach another.
 */
package se.quanevik.linter

import example.module
import example.run
import io.gitlab.arturbosch.detekt.Detekt
import io.gitlab.arturbosch.detekt.DetektCreateBaselineTask
import io.gitlab.arturbosch.detekt.extensions.DetektExtension
import java.io.File
import org.gradle.api.Project
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DetektStylingPluginTest {
    @TempDir
    lateinit var dir: File

    private val clean = "fun twice(one: Int): Int = one * 2\n"
    /**
     * Contains one+1 without spaces; the tests expect it to be reported as SpacingAroundOperators
     * and formatted to one + 1.
     */
    private val badlySpaced = "package a\n\nfun two(one: Int): Int {\n    return one+1\n}\n"

    /**
     * Writes build.gradle with script appended after the plugin and repository lines, an empty
     * detekt-config.yml, and each name-to-text pair beside them, then evaluates the module through
     * the runner's module function.
     */
    private fun module(vararg sources: Pair<String, String>, script: String = ""): Project {
        dir.resolve("build.gradle").writeText("apply plugin: 'se.quanevik.detekt-styling'\nrepositories { mavenCentral() }\n$script")
        dir.resolve("detekt-config.yml").writeText("")
        sources.forEach { (name, text) -> dir.resolve(name).writeText(text) }
        return module(dir)
    }

    @Test
    fun `applying registers the three tasks on detekt 1_23_8 with its formatting rules`() {
        val project = module()
        // getByName throws for an unknown task, so each lookup acts as an assertion.
        listOf("detektCheck", "detektFormat", "detektIgnore").forEach { project.tasks.getByName(it) }
        assertEquals("1.23.8", project.extensions.getByType(DetektExtension::class.java).toolVersion)
        val plugins = project.configurations.getByName("detektPlugins").dependencies
        assertTrue(plugins.any { "${it.group}:${it.name}:${it.version}" == "io.gitlab.arturbosch.detekt:detekt-formatting:1.23.8" })
    }

    @Test
    fun `values set in detektStyling reach detekt and the three tasks`() {
        val project = module("base.xml" to "", script = "detektStyling { configPath = 'cfg.yml'; baselinePath = 'base.xml'; jvmTarget = '17' }")
        // Order matches the lists built below: config file, baseline file, jvm target.
        val expected = listOf(dir.resolve("cfg.yml"), dir.resolve("base.xml"), "17")
        assertEquals(expected[0], project.extensions.getByType(DetektExtension::class.java).config.singleFile)
        listOf("detektCheck", "detektFormat").map { project.tasks.getByName(it) as Detekt }.forEach {
            assertEquals(expected, listOf(it.config.singleFile, it.baseline.get().asFile, it.jvmTarget))
        }
        val ignore = project.tasks.getByName("detektIgnore") as DetektCreateBaselineTask
        assertEquals(expected, listOf(ignore.config.singleFile, ignore.baseline.get().asFile, ignore.jvmTarget))
    }

    @Test
    fun `detektIgnore writes a baseline that lists a finding`() {
        // Only the rule name, file name and separator are checked, not the rest of the signature.
        run(module("A.kt" to badlySpaced), "detektIgnore")
        assertTrue(dir.resolve("detekt-baseline.xml").readText().contains("<ID>SpacingAroundOperators:A.kt$"))
    }

    @Test
    fun `detektCheck passes on clean code and fails on a finding not in the baseline`() {
        val project = module("A.kt" to clean)
        run(project, "detektCheck")
        // The baseline is written while only clean code exists, so B.kt's finding is new to it.
        run(project, "detektIgnore")
        dir.resolve("B.kt").writeText(badlySpaced)
        val failure = assertThrows(Exception::class.java) { run(project, "detektCheck") }
        assertTrue(failure.message!!.startsWith("Analysis failed with"))
        // A failing check must leave the source unchanged.
        assertEquals(badlySpaced, dir.resolve("B.kt").readText())
    }

    @Test
    fun `detektFormat rewrites a badly spaced file in place`() {
        val project = module("A.kt" to badlySpaced)
        // The finding is baselined first; formatting is still expected to rewrite it.
        run(project, "detektIgnore")
        run(project, "detektFormat")
        assertEquals(badlySpaced.replace("+", " + "), dir.resolve("A.kt").readText())
    }
}
