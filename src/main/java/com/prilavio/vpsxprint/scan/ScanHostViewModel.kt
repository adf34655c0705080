/*
 * Holds the scanner screen's state as one immutable ScanHostUiState exposed through a StateFlow,
 * and each method replaces it with a modified copy. Flags move through a fixed order:
 * beginProcessing, then beginUploading, then completeUploading. Captured pages live in pageUris in
 * arrival order. pageOrder holds indices into pageUris that give the display order, so reordering
 * and removal touch only pageOrder. setPages appends while a review with pages is open, and
 * otherwise starts a fresh set.
 */
package com.prilavio.vpsxprint.scan

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.prilavio.vpsxprint.objects.VxDocument
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Scanner state holder. Survives configuration changes.
 */
class ScanHostViewModel : ViewModel() {
    /**
     * update applies each change as an atomic compare-and-set on the current copy, so concurrent
     * calls do not overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(ScanHostUiState())
    val uiState: StateFlow<ScanHostUiState> = _uiState.asStateFlow()

    fun showSourcePicker() {
        _uiState.update { it.copy(showSourcePicker = true) }
    }

    fun hideSourcePicker() {
        _uiState.update { it.copy(showSourcePicker = false) }
    }

    fun beginAddPages() {
        _uiState.update { it.copy(isAddingPages = true) }
    }

    fun completeScannerLaunch() {
        _uiState.update { it.copy(isAddingPages = false) }
    }

    fun beginProcessing() {
        _uiState.update { it.copy(isProcessing = true) }
    }

    fun completeProcessing() {
        // Finishing processing also clears any upload status text left from an earlier upload.
        _uiState.update { it.copy(isProcessing = false, uploadStatusText = null) }
    }

    fun beginUploading() {
        // Both flags change in a single emission, so observers see the change from processing to
        // uploading in one step.
        _uiState.update { it.copy(isProcessing = false, isUploading = true) }
    }

    fun completeUploading() {
        _uiState.update { it.copy(isUploading = false, uploadStatusText = null) }
    }

    fun setUploadStatusText(resId: Int) {
        // The value is stored as given and stays until completeProcessing or completeUploading
        // clears it.
        _uiState.update { it.copy(uploadStatusText = resId) }
    }

    fun setScannerError(message: String) {
        _uiState.update { it.copy(scannerError = message) }
    }

    fun clearScannerError() {
        _uiState.update { it.copy(scannerError = null) }
    }

    fun showCropEditor(captureUri: Uri) {
        _uiState.update {
            it.copy(
                pendingCaptureUri = captureUri,
                showCropEditor = true,
            )
        }
    }

    fun dismissCropEditor() {
        _uiState.update { it.copy(showCropEditor = false, pendingCaptureUri = null) }
    }

    fun updatePaperSize(paperSize: ScanPaperSize) {
        _uiState.update { it.copy(paperSize = paperSize) }
    }

    fun setPages(
        uris: List<Uri>,
        originalPdfUri: Uri? = null,
        paperSize: ScanPaperSize = ScanPaperSize.LETTER,
    ) {
        _uiState.update { current ->
            if (current.showPageReview && current.pageUris.isNotEmpty()) {
                // The append path keeps the existing order and adds the new indices at the end.
                // For example, order [2,0,1] plus two new uris gives [2,0,1,3,4]. The
                // originalPdfUri and paperSize arguments are ignored in this branch.
                val combined = current.pageUris + uris
                val newIndices = (current.pageUris.size until combined.size).toList()
                current.copy(
                    pageUris = combined,
                    pageOrder = current.pageOrder + newIndices,
                    showPageReview = true,
                    hasPageChanges = true,
                )
            } else {
                // A fresh set uses identity order [0..n-1], marks it unchanged, and takes the
                // given PDF source and paper size.
                current.copy(
                    pageUris = uris,
                    pageOrder = uris.indices.toList(),
                    showPageReview = true,
                    originalPdfUri = originalPdfUri,
                    hasPageChanges = false,
                    paperSize = paperSize,
                )
            }
        }
    }

    fun movePageUp(index: Int) {
        _uiState.update { current ->
            if (index <= 0 || index >= current.pageOrder.size) return@update current
            val order = current.pageOrder.toMutableList()
            val temp = order[index - 1]
            order[index - 1] = order[index]
            order[index] = temp
            current.copy(pageOrder = order, hasPageChanges = true)
        }
    }

    fun movePageDown(index: Int) {
        _uiState.update { current ->
            if (index < 0 || index >= current.pageOrder.size - 1) return@update current
            val order = current.pageOrder.toMutableList()
            val temp = order[index + 1]
            order[index + 1] = order[index]
            order[index] = temp
            current.copy(pageOrder = order, hasPageChanges = true)
        }
    }

    fun removePage(index: Int) {
        _uiState.update { current ->
            if (index < 0 || index >= current.pageOrder.size) return@update current
            val order = current.pageOrder.toMutableList()
            // The uri stays in pageUris, so the indices held by the remaining pageOrder entries
            // still point at the right pages.
            order.removeAt(index)
            current.copy(
                pageOrder = order,
                showPageReview = true,
                hasPageChanges = true,
            )
        }
    }

    fun confirmPages() {
        _uiState.update { it.copy(showPageReview = false) }
    }

    fun movePage(from: Int, to: Int) {
        _uiState.update { current ->
            if (from < 0 || from >= current.pageOrder.size || to < 0 || to >= current.pageOrder.size) return@update current
            val order = current.pageOrder.toMutableList()
            // The element is removed first and then inserted into the shortened list. For example,
            // [a,b,c,d] with from=0 and to=2 becomes [b,c,a,d].
            order.add(to, order.removeAt(from))
            current.copy(pageOrder = order, hasPageChanges = true)
        }
    }

    fun setSelectedDocument(document: VxDocument) {
        // The review opens with no pages, so the next setPages call takes the fresh-set branch
        // because pageUris is empty.
        _uiState.update { current ->
            current.copy(
                selectedDocument = document,
                pageUris = emptyList(),
                pageOrder = emptyList(),
                showPageReview = true,
                originalPdfUri = null,
                hasPageChanges = false,
            )
        }
    }

    fun clearSelectedDocument() {
        // Pages and order are left in place. Only the document selection and the review flag are
        // reset.
        _uiState.update { current ->
            current.copy(
                selectedDocument = null,
                showPageReview = false,
            )
        }
        showSourcePicker()
    }

    fun cancelPageReview() {
        _uiState.update { current ->
            current.copy(
                pageUris = emptyList(),
                pageOrder = emptyList(),
                showPageReview = false,
                selectedDocument = null,
                originalPdfUri = null,
                hasPageChanges = false,
            )
        }
        // The reset and the picker display are two separate updates, so collectors may observe the
        // intermediate state.
        showSourcePicker()
    }
}
