/*
 * Delivers orders as a list of Long and String pairs, or an inherited error.
 */
package ru.talvinex.api.callback;

import java.util.List;

import ru.talvinex.utils.Pair;

public interface LSOrderBatchCallback extends LSErrorRequestCallback {
  void onComplete( final List<Pair<Long, String>> orders );
}
