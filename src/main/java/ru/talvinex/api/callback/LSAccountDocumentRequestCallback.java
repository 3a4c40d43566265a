/*
 * Delivers a list of account documents, or an inherited string error message.
 */
package ru.talvinex.api.callback;

import java.util.List;

import ru.talvinex.api.model.client.user.LSAccountDocument;

public interface LSAccountDocumentRequestCallback extends LSErrorRequestCallback {

  void onComplete(final List<LSAccountDocument> documents);

}
