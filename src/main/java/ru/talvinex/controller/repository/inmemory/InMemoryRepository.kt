/*
 * Generic in-memory store: adds items with or without duplicate checks, reads all items or those
 * matching a Specification, and reports size.
 */
package ru.talvinex.controller.repository.inmemory

import ru.talvinex.utils.specification.Specification

interface InMemoryRepository<T> {
    fun addItem(item: T)
    fun addAll(items: List<T>)
    fun addAllAbsent(items: List<T>)
    fun getAll(): List<T>
    fun getAll(specification: Specification<T>): List<T>
    fun getFirst(specification: Specification<T>): T
    fun count(): Int
    fun isEmpty(): Boolean
    fun isNotEmpty(): Boolean
    fun clear()
}
