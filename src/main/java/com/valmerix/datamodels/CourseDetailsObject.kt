/*
 * Gson target for course details; contentList defaults to an empty list when the class is built in
 * code.
 */
package com.valmerix.datamodels

class CourseDetailsObject(val contentList: List<String> = emptyList())
