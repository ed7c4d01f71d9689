/*
 * Builds a string map of request parameters; add stores null as an empty string, and a repeated
 * key keeps the last value.
 */
package com.valmerix.retrofit2

class CommonParams(builder: Builder) {
    private val map = builder.map

    fun getMap() = map

    class Builder {
        val map = HashMap<String, String>()

        fun add(value: Any?, key: String) = apply { map[key] = value?.toString().orEmpty() }
    }
}
