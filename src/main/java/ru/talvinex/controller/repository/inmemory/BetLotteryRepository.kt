/*
 * Stores BetLottery items in a CopyOnWriteArrayList, so reads see a snapshot while each write
 * copies the array. Lookups filter the items through a Specification.
 */
package ru.talvinex.controller.repository.inmemory

import java.util.concurrent.CopyOnWriteArrayList

import ru.talvinex.api.model.client.lottery.BetLottery
import ru.talvinex.utils.specification.Specification

class BetLotteryRepository : InMemoryRepository<BetLottery> {
    private val items = CopyOnWriteArrayList<BetLottery>()

    override fun addAllAbsent(items: List<BetLottery>) {
        // Adds only items not already equal to one in the list. Duplicates within the input are
        // also added once.
        this.items.addAllAbsent(items)
    }

    override fun addItem(item: BetLottery) {
        // Appends even if an equal item is already stored.
        items.add(item)
    }

    override fun addAll(items: List<BetLottery>) {
        this.items.addAll(items)
    }

    /**
     * Returns a separate list, so callers cannot change the stored items through it.
     */
    override fun getAll() = items.toList()

    override fun getAll(specification: Specification<BetLottery>): List<BetLottery> =
            items.asSequence()
                    .filter { specification.isSatisfiedBy(it) }
                    .toList()

    /**
     * Throws NoSuchElementException when nothing matches, including when the repository is empty.
     */
    override fun getFirst(specification: Specification<BetLottery>): BetLottery =
            items.asSequence()
                    .filter { specification.isSatisfiedBy(it) }
                    .first()

    override fun count() = items.size
    override fun isEmpty() = items.isEmpty()
    override fun isNotEmpty() = items.isNotEmpty()
    override fun clear() = items.clear()
}
