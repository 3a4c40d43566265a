/*
 * Specification that inverts the result of the one it wraps.
 */
package ru.talvinex.utils.specification

class NotSpecification <T>(private val mOther: Specification<T>): CompositeSpecification<T>() {

    override fun isSatisfiedBy(item: T) : Boolean {
        return !mOther.isSatisfiedBy(item)
    }

}
