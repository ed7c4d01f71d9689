/*
 * A course known only by its id string.
 */
package com.valmerix.datamodels

class Course(val id: String)
