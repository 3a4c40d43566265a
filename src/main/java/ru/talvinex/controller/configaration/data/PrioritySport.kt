/*
 * Pairs two SparseIntArray tables, one for live and one for line.
 */
package ru.talvinex.controller.configaration.data

import android.util.SparseIntArray

data class PrioritySport(val live: SparseIntArray, val line: SparseIntArray)
