/*
 * Unchecked exception that getOrDie throws when a required field is null.
 */
package ru.talvinex.api.model.converter

class ConvertException(error: String) : RuntimeException(error)
