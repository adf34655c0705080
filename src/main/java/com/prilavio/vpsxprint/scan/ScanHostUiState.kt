package com.prilavio.vpsxprint.scan

import android.net.Uri
import com.prilavio.vpsxprint.objects.VxDocument

/**
 * Immutable state for the scan screen. The defaults describe an idle screen with no pages, Letter
 * paper and no dialogs or progress. Change it with copy() so the other fields are kept.
 */
data class ScanHostUiState(
    val showSourcePicker: Boolean = false,
    val scannerError: String? = null,
    val pageUris: List<Uri> = emptyList(),
    val pageOrder: List<Int> = emptyList(),
    val showPageReview: Boolean = false,
    val selectedDocument: VxDocument? = null,
    val originalPdfUri: Uri? = null,
    val hasPageChanges: Boolean = false,
    val paperSize: ScanPaperSize = ScanPaperSize.LETTER,
    val showCropEditor: Boolean = false,
    val pendingCaptureUri: Uri? = null,
    val isAddingPages: Boolean = false,
    val isProcessing: Boolean = false,
    val isUploading: Boolean = false,
    val uploadStatusText: Int? = null
) {
    // A new PDF is needed when pages changed, there is no original PDF, or A4 output is selected.
    val requiresPdfGeneration: Boolean
        get() = hasPageChanges || originalPdfUri == null || paperSize == ScanPaperSize.A4
}
