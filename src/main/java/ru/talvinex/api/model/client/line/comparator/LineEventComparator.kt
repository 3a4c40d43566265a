package ru.talvinex.api.model.client.line.comparator

import java.util.Comparator
import ru.talvinex.api.model.client.line.Event

class LineEventComparator : Comparator<Event> {
    override fun compare(lhs: Event?, rhs: Event?): Int {
        // A null rhs date yields 0 without looking at priority or title.
        if (lhs == null || rhs == null || rhs.finBetDate == null) {
            return 0
        }
        // сначала сравниваем по времени
        var cmpDate = 0
        // A null lhs date leaves cmpDate at 0, so ordering falls to priority.
        if (lhs.finBetDate != null) {
            cmpDate = lhs.finBetDate!!.compareTo(rhs.finBetDate)
        }
        // если времена одинаковые, то сравниваем по приоритету
        if (cmpDate == 0) {
            if (lhs.priority == rhs.priority) {
                // если приоритеты одинаковые, то по алфавиту
                val strl = rhs.title
                var strr: String? = ""
                if (lhs.title != null) {
                    strr = lhs.title
                    cmpDate = strr!!.compareTo(strl!!)
                }
            } else {
                // событие с приоритетом 1 идёт первым
                if (lhs.priority == 1L) return -1
                else if (rhs.priority == 1L) return 1
            }
        }
        return cmpDate
    }
}
