package ru.talvinex.utils

import kotlin.jvm.JvmStatic

import ru.talvinex.api.model.client.line.Topic

/**
 * Builds the line service filters for the events of a topic. Each entry names a nid, and the
 * "_2" suffix asks for two levels below it.
 */
object LineFilterUtils {

    /**
     * "filter=<nid>_2" for every event of the topic, joined with "&": events 5 and 9 give
     * "filter=5_2&filter=9_2". An empty topic gives "".
     */
    @JvmStatic
    fun getLightFilter(topic: Topic): String =
            topic.sortedChildren.joinToString("&") { "filter=" + it.nid + "_2" }

    /**
     * Every entry starts with "&", so a non-empty result begins with "&". Each event's blocks are
     * walked in order up to its full-time block. Blocks before it add their special group nid or
     * the event nid. In the full-time block every win group is added, but only the first total,
     * fora and double group in sorted order.
     */
    @JvmStatic
    fun getFullFilter(topic: Topic): String {
        val filter = StringBuilder()
        for (event in topic.sortedChildren) {
            for (block in event.blocks) {
                if (block.isFullTime) {
                    var isTotalAdded = false
                    var isForaAdded = false
                    var isDblAdded = false
                    for (group in block.sortedChildren) {
                        val add = when {
                            group.isWin -> true
                            group.isTotal && !isTotalAdded -> { isTotalAdded = true; true }
                            group.isFora && !isForaAdded -> { isForaAdded = true; true }
                            group.isDouble && !isDblAdded -> { isDblAdded = true; true }
                            else -> false
                        }
                        if (add) {
                            filter.append("&filter=").append(group.nid)
                        }
                    }
                    break
                } else if (block.isSpecialCase) {
                    filter.append("&filter=").append(block.specialGroup?.nid ?: event.nid)
                } else {
                    filter.append("&filter=").append(event.nid)
                }
            }
        }
        return filter.toString()
    }
}
