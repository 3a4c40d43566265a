/*
 * Specification that holds only when both wrapped specifications hold; the right one is skipped
 * when the left fails.
 */
package ru.talvinex.utils.specification

class AndSpecification<T>(private val mLeft: Specification<T>, private val mRight: Specification<T>):
        CompositeSpecification<T>() {
    override fun isSatisfiedBy(item: T): Boolean {
        return mLeft.isSatisfiedBy(item) && mRight.isSatisfiedBy(item)
    }

}
