package ru.talvinex.api.model.client.line.comparator

import java.util.Comparator
import ru.talvinex.api.model.client.line.Event

class LineEventComparator : Comparator<Event> {
    override fun compare(lhs: Event?, rhs: Event?): Int {
        // A null event yields 0 without looking at priority or title.
        if (lhs == null || rhs == null) {
            return 0
        }
        // сначала сравниваем по времени
        var cmpDate = 0
        // Two null dates leave cmpDate at 0, so ordering falls to priority; a single null date goes last.
        if (lhs.finBetDate != null && rhs.finBetDate != null) {
            cmpDate = lhs.finBetDate!!.compareTo(rhs.finBetDate!!)
        } else if (lhs.finBetDate != null) {
            return -1
        } else if (rhs.finBetDate != null) {
            return 1
        }
        // если времена одинаковые, то сравниваем по приоритету
        if (cmpDate == 0) {
            if (lhs.priority == rhs.priority) {
                // если приоритеты одинаковые, то по алфавиту
                val rhsTitle = rhs.title ?: ""
                var lhsTitle: String? = ""
                if (lhs.title != null) {
                    lhsTitle = lhs.title
                }
                cmpDate = lhsTitle!!.compareTo(rhsTitle)
            } else {
                // событие с приоритетом 1 идёт первым
                if (lhs.priority == 1L) return -1
                else if (rhs.priority == 1L) return 1
            }
        }
        return cmpDate
    }
}
