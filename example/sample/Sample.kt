/*
 * Builds a greeting by joining a fixed prefix with the given name.
 */
package sample

fun greet(name: String): String {
    val greeting="Hello, "+name
    return greeting
}
