package ru.talvinex.api.model.converter

// Returns null when the item is missing or its conversion fails with a ConvertException.
fun <T, R : Any> maybeConvert(item: T?, converter: (T) -> R): R? {
    // Only ConvertException becomes null. Any other exception from the converter propagates.
    return try {
        if (item != null) converter.invoke(item) else null
    } catch (exc: ConvertException) {
        null
    }
}

@Throws(ConvertException::class)
fun <T> getOrDie(item: T?, binding: String): T {
    // The message names the binding, e.g. "'amount' must not be null".
    return item ?: throw (ConvertException("'$binding' must not be null"))
}

fun <T> getOrDefault(item: T?, default: T): T {
    return item ?: default
}
