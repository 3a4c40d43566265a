/*
 * Base for concrete specifications that supplies and, or and not by wrapping this instance and the
 * argument in And, Or and Not specifications, so subclasses only implement isSatisfiedBy.
 */
package ru.talvinex.utils.specification

abstract class CompositeSpecification<T> : Specification<T> {
    abstract override fun isSatisfiedBy(item: T): Boolean

    /**
     * Each combinator returns a new object and leaves the receiver unchanged.
     */
    override fun and(other: Specification<T>): Specification<T> {
        return AndSpecification(this, other)
    }

    override fun or(other: Specification<T>): Specification<T> {
        return OrSpecification(this, other)
    }

    override fun not (): Specification <T> {
        return NotSpecification(this)
    }
}
