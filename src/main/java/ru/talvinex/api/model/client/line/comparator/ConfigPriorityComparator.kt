/*
 * Orders Ttl items: those whose id has a position in the priority map come first by that position,
 * the rest by descending priority, then by title.
 */
package ru.talvinex.api.model.client.line.comparator

import android.util.SparseIntArray
import java.util.Comparator
import ru.talvinex.api.model.client.Ttl

/**
 * Сначала элементы с порядком из конфигурации, затем по убыванию приоритета, затем по названию.
 */
class ConfigPriorityComparator<T : Ttl>(val priority: SparseIntArray?) : Comparator<T> {

    override fun compare(lhs: T?, rhs: T?): Int {
        if (lhs == null || rhs == null) return 0

        if (priority != null) {
            // A missing id reads as -1, meaning unconfigured.
            val idxLhs = priority[lhs.getId().toInt(), -1]
            val idxRhs = priority[rhs.getId().toInt(), -1]
            if (idxLhs != -1 && idxRhs != -1) {
                return idxLhs.compareTo(idxRhs)
            } else if (idxLhs != -1) {
                return -1
            } else if (idxRhs != -1) {
                return 1
            }
        }
        // Higher priority sorts first: priorities 5 and 2 give -1.
        if (lhs.getPriority() != rhs.getPriority()) return if (lhs.getPriority() < rhs.getPriority()) 1 else -1
        val strl = lhs.getTitle()
        // A null title on either side makes the items equal.
        val strr = rhs.getTitle() ?: return 0
        return if (strl != null) {
            strl.compareTo(strr)
        } else {
            0
        }

    }
}
