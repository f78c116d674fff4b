// Stand-in for Gradle's launcher, which no registry serves: hosts a module with Gradle's ProjectBuilder, evaluates
// its build.gradle and runs the named tasks' actions in order. Usage: <module dir> <task>...
package example

import java.io.File
import kotlin.system.exitProcess
import org.gradle.api.Project
import org.gradle.testfixtures.ProjectBuilder

fun module(dir: File): Project = ProjectBuilder.builder().withProjectDir(dir)
    .withGradleUserHomeDir(File(System.getProperty("user.home"), ".gradle")).build()
    .also { it.apply(mapOf("from" to "build.gradle")) }

fun run(project: Project, name: String) {
    val task = project.tasks.getByName(name)
    task.actions.forEach { it.execute(task) }
}

fun main(args: Array<String>) {
    val project = module(File(args[0]).absoluteFile)
    var failed = false
    for (name in args.drop(1)) {
        try {
            run(project, name)
            println("$name: done")
        } catch (e: Exception) {
            failed = true
            println("$name failed: ${generateSequence(e as Throwable) { it.cause }.last().message}")
        }
    }
    // Gradle's thread pools would keep the JVM alive.
    exitProcess(if (failed) 1 else 0)
}
