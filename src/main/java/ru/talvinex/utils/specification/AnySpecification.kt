/*
 * Specification satisfied by every item, so and-ing it with another leaves that other's result
 * unchanged.
 */
package ru.talvinex.utils.specification

class AnySpecification<T> : CompositeSpecification<T>() {

    override fun isSatisfiedBy(item: T): Boolean {
        return true
    }

}
