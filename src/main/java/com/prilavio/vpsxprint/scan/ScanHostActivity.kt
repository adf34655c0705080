/*
 * Runs the flow that turns a scan, a camera photo or a stored document into an uploaded job. The
 * page source is chosen at start from the session or config: either the document scanner client
 * or, without it, a TakePicture capture followed by a crop step. The chosen pages land in
 * ScanHostViewModel, whose uiState drives the Compose screen and gates every action through
 * isProcessing and isUploading. On Continue the pages become a PDF in the unprinted directory,
 * either by copying the scanner's own PDF or by drawing each page bitmap into a PdfDocument, and
 * that document is handed to a Job for upload.
 */
package com.prilavio.vpsxprint.scan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions
import com.google.mlkit.vision.documentscanner.GmsDocumentScanning
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxFile
import com.prilavio.vpsxprint.VxFileOutputStream
import com.prilavio.vpsxprint.VxGlobal
import com.prilavio.vpsxprint.VxInitialize
import com.prilavio.vpsxprint.appconfig.Config
import com.prilavio.vpsxprint.file.Directory
import com.prilavio.vpsxprint.file.FileUtility
import com.prilavio.vpsxprint.file.SecureFile
import com.prilavio.vpsxprint.objects.VxDocument
import com.prilavio.vpsxprint.screens.DocumentListActivity
import com.prilavio.vpsxprint.screens.views.VxNotificationView
import com.prilavio.vpsxprint.securescan.objects.Job
import com.prilavio.vpsxprint.session.UserSession
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScanHostActivity : ComponentActivity() {
	private val viewModel: ScanHostViewModel by viewModels()
	private lateinit var scannerLauncher: ActivityResultLauncher<IntentSenderRequest>
	private lateinit var cameraLauncher: ActivityResultLauncher<Uri>
	private lateinit var cameraPermissionLauncher: ActivityResultLauncher<String>
	private lateinit var selectDocumentLauncher: ActivityResultLauncher<Intent>
	/**
	 * Replaced on every issueUploadRequest call, so cancelUpload always targets the most recent
	 * upload.
	 */
	private var uploadJob: Job? = null
	/**
	 * Taken from the launching intent's "JobID" extra and copied onto each Job created for upload.
	 */
	private var jobId: String? = null
	/**
	 * Temporary JPEG for the camera fallback. It lives from startCameraCapture until the crop step
	 * confirms, retakes or dismisses, and each of those deletes it.
	 */
	private var cameraCaptureFile: File? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		VxInitialize.initializeActivity(this)
		jobId = intent.getStringExtra("JobID")

		// Back is ignored while processing, asks for confirmation while uploading, and otherwise
		// closes the screen.
		onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
			override fun handleOnBackPressed() {
				when {
					viewModel.uiState.value.isUploading -> cancelUpload()
					viewModel.uiState.value.isProcessing -> Unit
					else -> finish()
				}
			}
		})

		// All launchers are registered here in onCreate because the Activity Result API requires
		// registration before the activity reaches STARTED.
		scannerLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { activityResult ->
			handleScanResult(activityResult.resultCode, activityResult.data)
		}

		cameraLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { didCapture ->
			val outputFile = cameraCaptureFile
			// A zero-length file is treated as a failed capture even if the camera app reports
			// success.
			if (didCapture && outputFile != null && outputFile.length() > 0L) {
				val imageUri = FileProvider.getUriForFile(
					this,
					"com.hp.mobileconnector.fileprovider",
					outputFile
				)
				// The capture file is kept so the crop editor can read it through this content
				// URI.
				viewModel.showCropEditor(imageUri)

			} else {
				outputFile?.delete()
				cameraCaptureFile = null
				// A cancelled capture only closes the screen when no pages were collected yet.
				// Otherwise the user stays on the review with the existing pages.
				if (viewModel.uiState.value.pageUris.isEmpty()) {
					finish()
				}
			}
		}

		cameraPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
			if (granted) {
				startCameraCapture()
			} else if (viewModel.uiState.value.pageUris.isEmpty()) {
				// If permission is refused while pages already exist, no error is shown and the
				// review remains.
				viewModel.setScannerError(getString(R.string.CameraAccessScan))
			}
		}

		// Only an ITEM_SELECTED result that carries an "mxDocument" parcelable continues. Any
		// other outcome closes the screen.
		selectDocumentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
			if (activityResult.resultCode == VxGlobal.ACTIVITY_RESULT_ITEM_SELECTED) {
				val mxDocument = activityResult.data?.getParcelableExtra<VxDocument>("mxDocument")
				if (mxDocument != null) {
					viewModel.setSelectedDocument(mxDocument)
				} else {
					finish()
				}
			} else {
				finish()
			}
		}

		// Each UI callback that starts work re-checks isProcessing and isUploading, so taps during
		// a merge or upload are dropped.
		setContent {
			val state by viewModel.uiState.collectAsStateWithLifecycle()
			ScanHostScreen(
				state = state,
				onScanAction = {
					if (!state.isProcessing && !state.isUploading) {
						viewModel.hideSourcePicker()
						launchDocumentScanner()
					}
				},
				onSelectAction = {
					if (!state.isProcessing && !state.isUploading) {
						viewModel.hideSourcePicker()
						launchDocumentSelection()
					}
				},
				onCancelSourcePicker = {
					if (!state.isProcessing && !state.isUploading) {
						finish()
					}
				},
				onCancelScan = {
					if (!state.isProcessing && !state.isUploading) {
						finish()
					}
				},
				onMoveUpPage = viewModel::movePageUp,
				onMoveDownPage = viewModel::movePageDown,
				onMovePage = viewModel::movePage,
				onRemovePage = viewModel::removePage,
				onAddPages = {
					if (!state.isProcessing && !state.isUploading) {
						viewModel.beginAddPages()
						launchDocumentScanner()
					}
				},
				onPaperSizeChange = viewModel::updatePaperSize,
				onContinue = {
					val reviewState = viewModel.uiState.value
					if (!reviewState.isProcessing && !reviewState.isUploading) {
						// The choice runs in a fixed order. A selected document uploads as-is.
						// Next, the scanner's own PDF is reused when no regeneration is flagged.
						// Any other case rebuilds a PDF from the ordered page images.
						if (reviewState.selectedDocument != null) {
							viewModel.confirmPages()
							launchUpload(reviewState.selectedDocument)
						} else if (!reviewState.requiresPdfGeneration && reviewState.originalPdfUri != null) {
							viewModel.confirmPages()
							useNativeScannerPdf(reviewState.originalPdfUri)
						} else {
							viewModel.confirmPages()
							mergeAndUploadPages()
						}
					}
				},
				onCancelReview = viewModel::clearSelectedDocument,
				onDismissError = { viewModel.clearScannerError(); viewModel.cancelPageReview() },
				onCropConfirm = { corners, grayscale ->
					if (!state.isProcessing && !state.isUploading) {
						viewModel.uiState.value.pendingCaptureUri?.let { sourceUri ->
							processCapturedImage(sourceUri, corners, grayscale)
						}
					}
				},
				onCropRetake = {
					cameraCaptureFile?.delete()
					cameraCaptureFile = null
					viewModel.dismissCropEditor()
					launchCameraFallback()
				},
				onCropDismiss = {
					val hadNoPages = viewModel.uiState.value.pageUris.isEmpty()
					cameraCaptureFile?.delete()
					cameraCaptureFile = null
					viewModel.dismissCropEditor()
					if (hadNoPages) {
						finish()
					}
				},
				onCancelUpload = ::cancelUpload
			)

		}

		// This runs only on first creation. After recreation the view model already holds the
		// flow's state, so the scanner or picker is not launched again.
		if (savedInstanceState == null) {
			val incomingDocument = VxApplication.getUserSession()?.incomingDocument
			if (incomingDocument != null) {
				viewModel.setSelectedDocument(incomingDocument)
			} else {
				routeScanOrSelect()
			}
		}
	}

	private fun routeScanOrSelect() {
		// RELEASE_3 skips the configured prompt and always opens the scanner.
		if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_3) {
			launchDocumentScanner()
			return
		}

		// Prompt values are matched case-insensitively. A missing or unrecognised value shows the
		// source picker.
		val scanPrompt = Config.getScanPrompt().orEmpty()
		when {
			scanPrompt.equals("SCAN", ignoreCase = true) -> launchDocumentScanner()
			scanPrompt.equals("SELECT", ignoreCase = true) -> launchDocumentSelection()
			else -> viewModel.showSourcePicker()
		}
	}

	private fun launchDocumentScanner() {
		// Any engine other than ML_KIT switches to the camera-plus-crop path.
		if (ScannerCapability.activeEngine(this) != ScannerCapability.Engine.ML_KIT) {
			Message.issue("ScanHostActivity.launchDocumentScanner - ML Kit unavailable, using camera fallback")
			launchCameraFallback()
			return
		}

		val options = GmsDocumentScannerOptions.Builder()
			.setScannerMode(1)
			.setResultFormats(102, 101)
			.setGalleryImportAllowed(true)
			.build()

		GmsDocumentScanning.getClient(options)
			.getStartScanIntent(this)
			.addOnSuccessListener { intentSender ->
				Message.issue("ScanHostActivity.launchDocumentScanner - launching ML Kit scanner")
				scannerLauncher.launch(IntentSenderRequest.Builder(intentSender).build())
			}
			.addOnFailureListener { error ->
				Log.e(TAG, "Failed to start ML Kit Document Scanner", error)
				Message.issue("ScanHostActivity.launchDocumentScanner - getStartScanIntent failed: ${error.message}")
				// The launch state is closed before the error is set, because the scanner activity
				// never started.
				viewModel.completeScannerLaunch()
				viewModel.setScannerError(getString(R.string.scanner_unavailable_message))
			}

	}

	private fun launchCameraFallback() {
		if (!ScannerCapability.isCameraCaptureAvailable(this)) {
			viewModel.setScannerError(getString(R.string.scanner_unavailable_message))
			return
		}

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
			return
		}

		startCameraCapture()
	}

	private fun startCameraCapture() {
		// The new temp file is created before the old one is deleted. If creation fails, the
		// previous capture is left untouched.
		val outputFile = try {
			File.createTempFile("vpsx_scan_", ".jpg", cacheDir)
		} catch (error: Exception) {
			Log.e(TAG, "Unable to create camera fallback output file", error)
			viewModel.setScannerError(getString(R.string.scanner_unavailable_message))
			return
		}
		cameraCaptureFile?.delete()
		cameraCaptureFile = outputFile
		val imageUri = FileProvider.getUriForFile(
			this,
			"com.hp.mobileconnector.fileprovider",
			outputFile
		)
		// TakePicture writes the photo into this URI. The outcome arrives in cameraLauncher's
		// callback.
		cameraLauncher.launch(imageUri)
	}

	private fun launchDocumentSelection() {
		val intent = Intent(this, DocumentListActivity::class.java)
		intent.putExtra("selectionList", true)
		intent.putStringArrayListExtra(
			"ExtensionFilter",
			VxApplication.getUserSession()?.scanExtensions
		)
		selectDocumentLauncher.launch(intent)
	}

	private fun handleScanResult(resultCode: Int, data: Intent?) {
		Message.issue("ScanHostActivity.handleScanResult - resultCode=$resultCode dataNull=${data == null}")

		if (resultCode != Activity.RESULT_OK) {
			// Read before completeScannerLaunch, so the flag reflects the launch that just
			// returned.
			val wasAddingPages = viewModel.uiState.value.isAddingPages
			viewModel.completeScannerLaunch()
			// A cancelled "add pages" scan keeps the pages already collected. A cancelled first
			// scan closes the screen.
			if (wasAddingPages && viewModel.uiState.value.pageUris.isNotEmpty()) {
				Message.issue("ScanHostActivity.handleScanResult - add-page cancelled, keeping ${viewModel.uiState.value.pageUris.size} pages")
				return
			}
			Message.issue("ScanHostActivity.handleScanResult - non-OK result, finishing")
			finish()
			return
		}

		viewModel.completeScannerLaunch()

		val result = GmsDocumentScanningResult.fromActivityResultIntent(data)
		if (result == null) {
			Message.issue("ScanHostActivity.handleScanResult - GmsDocumentScanningResult.fromActivityResultIntent returned null")
			viewModel.setScannerError(getString(R.string.scanner_result_error_message))
			return
		}

		val pages = result.pages.orEmpty()
		// Pages without an image URI are dropped, so pageUris can be shorter than pages.
		val pageUris = pages.mapNotNull { it.imageUri }
		Message.issue(
			"ScanHostActivity.handleScanResult - pages=${pages.size} pageUris=${pageUris.size} pdfUri=${result.pdf?.uri}"
		)

		if (pageUris.isNotEmpty()) {
			// The scanner's PDF URI is kept alongside the images, so Continue can reuse it when
			// the pages need no regeneration.
			viewModel.setPages(
				uris = pageUris,
				originalPdfUri = result.pdf?.uri,
				paperSize = configuredScanPaperSize()
			)
		} else {
			Message.issue("ScanHostActivity.handleScanResult - result OK but no page URIs")
			viewModel.setScannerError(getString(R.string.scanner_result_error_message))
		}
	}

	private fun useNativeScannerPdf(pdfUri: Uri) {
		// This guard stops a second tap from starting a parallel copy.
		if (viewModel.uiState.value.isProcessing) {
			return
		}

		viewModel.beginProcessing()
		lifecycleScope.launch {
			// The content URI copy is file I/O, so it runs on the IO dispatcher and resumes on the
			// main thread for the upload.
			val document = withContext(Dispatchers.IO) {
				materializeScanResult(pdfUri)
			}
			if (document != null) {
				launchUpload(document)
			} else {
				viewModel.completeProcessing()
				viewModel.setScannerError(getString(R.string.scanner_result_error_message))
			}
		}

	}

	internal fun materializeScanResult(sourceUri: Uri): VxDocument? {
		// Names are unique only to the second. FileOutputStream overwrites an existing file of the
		// same name in the unprinted directory.
		val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
			.format(Date())
		val docName = "ScannedDocument_$timestamp.pdf"

		return try {
			materializeStandard(
				sourceUri = sourceUri,
				docName = docName
			)
		} catch (error: Exception) {
			// Any failure in the copy is logged and reported as null. The caller turns that into
			// the scanner error message.
			Message.logException("ScanHostActivity.materializeScanResult", "", error)
			null
		}
	}

	private fun materializeStandard(sourceUri: Uri, docName: String): VxDocument {
		val unprintedFile = File(Directory.unprinted().path, docName)

		try {
			// A null stream is turned into an exception inside use, so it takes the same cleanup
			// path as a failed copy.
			contentResolver.openInputStream(sourceUri).use { inputStream ->
				if (inputStream == null) {
					throw IllegalStateException("Unable to open scanner PDF source")
				}
				FileOutputStream(unprintedFile).use { outputStream ->
					inputStream.copyTo(outputStream)
				}
			}

			// An empty or missing result counts as a failure, so no zero-byte PDF is handed to
			// upload.
			if (!unprintedFile.isFile || unprintedFile.length() == 0L) {
				throw IllegalStateException("Scanner PDF output is empty")
			}

			return VxDocument().apply {
				printed = false
				name = docName
			}
		} catch (error: Exception) {
			// Removes a partial file before rethrowing to materializeScanResult.
			unprintedFile.delete()
			throw error
		}
	}

	private fun materializeBlackBerry(sourceUri: Uri, docName: String): VxDocument {
		val tempDir = getExternalFilesDir(null) ?: return materializeStandard(sourceUri, docName)
		val tempFile = File(tempDir, docName)

		val unprintedFile = VxFile(Directory.unprinted().path, docName)

		try {
			contentResolver.openInputStream(sourceUri).use { inputStream ->
				if (inputStream == null) {
					throw IllegalStateException("Unable to open scanner PDF source")
				}
				FileOutputStream(tempFile).use { outputStream ->
					inputStream.copyTo(outputStream)
				}
			}

			if (!tempFile.isFile || tempFile.length() == 0L) {
				throw IllegalStateException("Scanner PDF temporary output is empty")
			}

			tempFile.inputStream().use { inputStream ->
				VxFileOutputStream(unprintedFile).use { outputStream ->
					inputStream.copyTo(outputStream)
				}
			}

			if (!unprintedFile.isFile || unprintedFile.length() == 0L) {
				throw IllegalStateException("Scanner PDF secure output is empty")
			}

			return VxDocument().apply {
				printed = false
				name = docName
			}
		} catch (error: Exception) {
			unprintedFile.delete()
			throw error
		} finally {
			tempFile.delete()
		}
	}

	private fun mergeAndUploadPages() {
		val currentState = viewModel.uiState.value
		// An empty pageOrder is rejected together with missing pages, because it would produce a
		// PDF with no pages.
		if (currentState.isProcessing || currentState.pageUris.isEmpty() || currentState.pageOrder.isEmpty()) {
			viewModel.setScannerError(getString(R.string.scanner_result_error_message))
			return
		}

		viewModel.beginProcessing()
		lifecycleScope.launch {
			// The state snapshot is passed by value, so reordering pages during the merge does not
			// change what is drawn. Decoding and drawing are CPU work, so they run on the Default
			// dispatcher.
			val document = withContext(Dispatchers.Default) {
				mergePagesToPdf(currentState)
			}
			if (document != null) {
				launchUpload(document)
			} else {
				viewModel.completeProcessing()
				viewModel.setScannerError(getString(R.string.scanner_result_error_message))
			}
		}

	}

	internal fun mergePagesToPdf(state: ScanHostUiState): VxDocument? {
		try {
			val pdfDocument = PdfDocument()
			try {
				// pageOrder lists indexes into pageUris in output order. For example, order
				// [2,0,1] makes the third captured image page 1.
				state.pageOrder.forEachIndexed { pageIndex, originalIndex ->
					val pageUri = state.pageUris.getOrNull(originalIndex) ?: return null
					// These returns leave mergePagesToPdf entirely: one unreadable page fails the
					// whole merge, and the finally block still closes the PdfDocument.
					val bitmap = decodeBitmapForPdf(pageUri) ?: return null

					// Determine page size based on configured paper setting (locked to portrait)
					val (pageWidth, pageHeight) = when (state.paperSize) {
						ScanPaperSize.LETTER -> LETTER_WIDTH_POINTS to LETTER_HEIGHT_POINTS
						ScanPaperSize.A4 -> A4_WIDTH_POINTS to A4_HEIGHT_POINTS
					}

					// Use the configured portrait size. Only flip to landscape if the
					// captured image is wider than tall.
					val imageIsLandscape = bitmap.width > bitmap.height
					// Width and height are swapped for wide images. An A4 page for a 3000x2000
					// bitmap becomes 842x595.
					val resolvedPageWidth = if (imageIsLandscape) pageHeight else pageWidth
					val resolvedPageHeight = if (imageIsLandscape) pageWidth else pageHeight

					// PDF page numbers are 1-based, so the loop index is offset by one.
					val pageInfo = PdfDocument.PageInfo.Builder(resolvedPageWidth, resolvedPageHeight, pageIndex + 1).create()
					val page = pdfDocument.startPage(pageInfo)
					val canvas = page.canvas

			val paint = Paint().apply {
				isAntiAlias = true
				isFilterBitmap = true
			}

					// Scale image to fit page with small margin
					val margin = PAGE_MARGIN_POINTS
					val availableWidth = resolvedPageWidth - 2 * margin
					val availableHeight = resolvedPageHeight - 2 * margin

					// The smaller ratio keeps the whole image inside the margins. On A4 with a
					// 2000x2500 bitmap the area is 559x806, so scaleX is 0.2795 and scaleY is
					// 0.3224. The scale is 0.2795, giving a 559x698.75 image placed at x 18, y
					// 71.625.
					val scaleX = availableWidth / bitmap.width
					val scaleY = availableHeight / bitmap.height
					val scale = minOf(scaleX, scaleY)

					val scaledWidth = bitmap.width * scale
					val scaledHeight = bitmap.height * scale

					val xOffset = (resolvedPageWidth - scaledWidth) / 2
					val yOffset = (resolvedPageHeight - scaledHeight) / 2

					canvas.drawBitmap(
						bitmap,
						null,
						RectF(xOffset, yOffset, xOffset + scaledWidth, yOffset + scaledHeight),
						paint
					)

					pdfDocument.finishPage(page)
					// The bitmap is only released after finishPage, once its pixels have been
					// drawn into the page.
					bitmap.recycle()
				}

				val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
				val docName = "ScannedDocument_$timestamp.pdf"

				// The PdfDocument must still be open while it is written to the file. The finally
				// block closes it afterwards.
				return materializePdfStandard(pdfDocument, docName)
			} finally {
				pdfDocument.close()
			}
		} catch (error: Exception) {
			// Write or decode failures are logged under the caller's name and reported as null.
			Message.logException("ScanHostActivity.mergeAndUploadPages", "", error)
			return null
		}
	}

	private fun configuredScanPaperSize(): ScanPaperSize {
		// Only "a4", in any case, selects A4. Every other config value falls back to LETTER.
		return if (Config.getPrintOptionPaperSize().equals("a4", ignoreCase = true)) {
			ScanPaperSize.A4
		} else {
			ScanPaperSize.LETTER
		}
	}

	private fun decodeBitmapForPdf(uri: Uri): Bitmap? {
		// The first pass reads only the dimensions, so the sample size can be chosen without
		// loading the full bitmap.
		val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
		contentResolver.openInputStream(uri)?.use { inputStream ->
			BitmapFactory.decodeStream(inputStream, null, bounds)
		}

		// Integer division is used here. A 4032-pixel side gives 4032 and 2016 for sizes 1 and 2,
		// both above 2000, but 1008 for size 4. The result is sample size 2, and images at or
		// below 2000 keep size 1.
		val largestSide = maxOf(bounds.outWidth, bounds.outHeight)
		// Largest power-of-two sample size that still keeps the longest side above MAX_SCAN_DIMENSION
		val sampleSize = generateSequence(1) { it * 2 }
			.takeWhile { largestSide / it > MAX_SCAN_DIMENSION }
			.lastOrNull() ?: 1

		// The stream is reopened because the bounds pass has already consumed the first one.
		return contentResolver.openInputStream(uri)?.use { inputStream ->
			val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
			BitmapFactory.decodeStream(inputStream, null, options)
		}

	}

	private fun materializePdfStandard(pdfDocument: PdfDocument, docName: String): VxDocument {
		val file = File(Directory.unprinted().path, docName)
		// Write errors propagate to mergePagesToPdf, which logs them and returns null. No partial
		// file is removed here.
		FileOutputStream(file).use { pdfDocument.writeTo(it) }

		return VxDocument().apply {
			printed = false
			name = docName
		}
	}

	private fun materializePdfBlackBerry(pdfDocument: PdfDocument, docName: String): VxDocument {
		val tempDir = getExternalFilesDir(null) ?: return materializePdfStandard(pdfDocument, docName)
		val tempFile = File(tempDir, docName)

		val unprintedFile = VxFile(Directory.unprinted().path, docName)

		return try {
			FileOutputStream(tempFile).use { pdfDocument.writeTo(it) }
			tempFile.inputStream().use { input ->
				VxFileOutputStream(unprintedFile).use { output ->
					input.copyTo(output)
				}
			}
			VxDocument().apply {
				printed = false
				name = docName
			}
		} catch (error: Exception) {
			runCatching { unprintedFile.delete() }
			throw error
		} finally {
			if (tempFile.exists() && !tempFile.delete()) {
				Log.w(TAG, "Failed to delete temp scan file: ${tempFile.absolutePath}")
			}
		}
	}

	private fun processCapturedImage(sourceUri: Uri, corners: FloatArray, grayscale: Boolean) {
		// This guard stops a repeated crop confirm from running the crop twice.
		if (viewModel.uiState.value.isProcessing) {
			return
		}

		viewModel.beginProcessing()
		lifecycleScope.launch {
			val pageUri = withContext(Dispatchers.Default) {
				processCapturedImageUri(this@ScanHostActivity, sourceUri, corners, grayscale)
			}
			// The raw capture is deleted whether or not cropping succeeded, because only the
			// processed page URI is kept.
			cameraCaptureFile?.delete()
			cameraCaptureFile = null
			viewModel.dismissCropEditor()
			viewModel.completeProcessing()

			if (pageUri != null) {
				// No originalPdfUri is passed, so the camera path reaches Continue without a
				// scanner PDF.
				viewModel.setPages(
					uris = listOf(pageUri),
					paperSize = configuredScanPaperSize()
				)
			} else {
				viewModel.setScannerError(getString(R.string.scanner_result_error_message))
			}
		}

	}

	private fun launchUpload(mxDocument: VxDocument?) {
		// Uploading state and status text are set before file lookup, so the back button routes to
		// cancelUpload from here on.
		viewModel.beginUploading()
		viewModel.setUploadStatusText(R.string.UploadingFile)

		val uploadFile = VxDocument.getFileFromDocumentObject(mxDocument)

		if (setOf("appstore", "hpadvance").contains("hpadvance")) {
			FileUtility.clearTempDirectory(this)

			// An encrypted file is first turned into a browsable copy through SecureFile,
			// asynchronously. Plain files go straight to issueUploadRequest.
			val secureFile = SecureFile()
			if (uploadFile != null &&
				secureFile.isEncrypted(uploadFile)
			) {
				secureFile.requestBrowse(
					uploadFile,
					{
					},
					{ requestBrowseResult ->
						runOnUiThread {
							// The result callback is moved onto the UI thread because it updates
							// view model state and starts the upload.
							requestBrowseResult.onSuccess { browsableFile ->
								issueUploadRequest(browsableFile, mxDocument)
							}
							requestBrowseResult.exceptionOrNull()?.let { error ->
								viewModel.completeUploading()
								VxNotificationView.post(error.message, "")
							}
						}
					}
				)
				// Returning here stops the unreadable encrypted file from also being uploaded
				// directly.
				return
			}

			issueUploadRequest(uploadFile, mxDocument)
			return
		}

		issueUploadRequest(uploadFile, mxDocument)
	}

	private fun issueUploadRequest(uploadFile: VxFile?, mxDocument: VxDocument?) {
		Message.issue("issueUploadRequest - uploadFile - $uploadFile")
		// A fresh Job is created per upload, carrying the intent's job id. The save-after-scan
		// config is forwarded to upload.
		uploadJob = Job().apply {
			id = jobId
		}
		uploadJob?.upload(this, uploadFile, mxDocument, Config.getSaveDocAfterScan())
	}

	private fun cancelUpload() {
		val job = uploadJob
		// No dialog is shown unless a job exists with a live uploadRequest.
		if (job == null || job.uploadRequest == null) {
			return
		}

		MaterialAlertDialogBuilder(this)
			.setTitle(R.string.CancelScan)
			.setPositiveButton(R.string.Yes) { _, _ ->
				job.uploadRequest.cancel()
				VxNotificationView.post(getString(R.string.ScanCancelled), null)
				job.uploadRequest = null
				// The incoming document is cleared so the next launch does not route straight to
				// it again at onCreate.
				VxApplication.getUserSession().incomingDocument = null
				viewModel.completeUploading()
				finish()
			}
			.setNegativeButton(R.string.No, null)
			.show()

	}

	companion object {
		private const val TAG = "ScanHostActivity"
		/**
		 * The longest-side pixel threshold that decodeBitmapForPdf downsamples towards by powers
		 * of two.
		 */
		private const val MAX_SCAN_DIMENSION = 2000
		/**
		 * PdfDocument page sizes are in points of 1/72 inch, so 18 points is a quarter-inch margin
		 * on every side.
		 */
		private const val PAGE_MARGIN_POINTS = 18f
		// A4: 595.28 x 841.89 pt  |  Letter: 612 x 792 pt
		private const val A4_WIDTH_POINTS = 595
		/**
		 * The PageInfo builder takes whole points, so the A4 height is rounded.
		 */
		private const val A4_HEIGHT_POINTS = 842
		private const val LETTER_WIDTH_POINTS = 612
		private const val LETTER_HEIGHT_POINTS = 792
	}
}
