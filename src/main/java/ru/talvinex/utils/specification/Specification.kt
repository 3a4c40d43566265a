/*
 * Contract for predicate objects over T that can be chained with infix and, infix or, and not.
 */
package ru.talvinex.utils.specification

interface Specification<T> {
    fun isSatisfiedBy(item: T): Boolean;
    infix fun and(other: Specification<T>): Specification<T>
    infix fun or(other: Specification<T>): Specification<T>
    fun not(): Specification<T>
}
