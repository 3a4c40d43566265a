/*
 * Keeps payment templates in a JSON file whose top-level object maps each account login to an
 * array of templates. Reads parse that file, and adding or removing rewrites only the current
 * account's array while other accounts' entries are kept. The comparator decides which stored
 * template an add or remove replaces.
 */
package ru.talvinex.controller.repository.templates

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ru.talvinex.LSAppHelper
import ru.talvinex.api.model.client.banking.Templatable
import ru.talvinex.controller.manager.account.AccountManager

class TemplateRepository<T : Templatable> (
        val accountManager: AccountManager,
        val fileName: String,
        val comparator: (T, T) -> Boolean,
        val creator: (JSONObject) -> T
) : TemplateRepositoryI<T> {

    override fun addOrUpdate(itemToAdd: T) {
        changeTemplate(itemToAdd, false)
    }

    override fun remove(item: T) {
        changeTemplate(item, true)
    }

    /**
     * Returns an empty list when there is no file or no entry for the account. If parsing fails
     * partway, it returns the templates read before the error.
     */
    override fun getTemplates(): List<T> {
        val templates = ArrayList<T>()
        try {
            val fileContent = LSAppHelper.loadFromFile(fileName)
            if (fileContent != null) {
                val jsonObject = JSONObject(fileContent as String)
                if (jsonObject.has(accountName)) {
                    val jsonTemplates = jsonObject.getJSONArray(accountName)
                    for (i in 0 until jsonTemplates.length()) {
                        templates.add(creator(jsonTemplates.getJSONObject(i)))
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return templates
    }

    /**
     * For an add, the new item goes first, followed by the remaining stored templates. With stored
     * [A, B] and a new B2 matching B, the result is [B2, A]. Removing B2 instead leaves [A]. On a
     * JSONException nothing is saved.
     */
    private fun changeTemplate(newItem: T, isRemove: Boolean) {
        try {
            val templateItems = ArrayList<T>()
            templateItems.addAll(getTemplates())
            // Remove the first stored template the comparator matches with the new item
            if (templateItems.isNotEmpty()) {
                val iterator = templateItems.iterator()
                var item: T
                while (iterator.hasNext()) {
                    item = iterator.next()
                    if (comparator(item, newItem)) {
                        iterator.remove()
                        break
                    }
                }
            }
            val updatedTemplates = JSONArray()
            if (!isRemove) {
                updatedTemplates.put(newItem.toJson())
            } else {
                templateItems.remove(newItem)
            }
            for (info in templateItems) {
                updatedTemplates.put(info.toJson())
            }
            // The file is read again so that other accounts' arrays survive, and only this login's
            // key is overwritten.
            val fileContent = LSAppHelper.loadFromFile(fileName)
            val jsonTemplates = if (fileContent == null) JSONObject() else JSONObject(fileContent as String)
            jsonTemplates.put(accountName, updatedTemplates)
            LSAppHelper.saveToFile(fileName, jsonTemplates.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * This is read on every call, so it follows whichever account is current at that moment.
     */
    private val accountName: String
        get() = accountManager.account.login

}
