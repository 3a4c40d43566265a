/*
 * Lets callers read, add or replace, and remove stored templates of type T.
 */
package ru.talvinex.controller.repository.templates

interface TemplateRepositoryI<T> {

    fun addOrUpdate(itemToAdd: T)

    fun getTemplates(): List<T>

    fun remove(item: T)

}
