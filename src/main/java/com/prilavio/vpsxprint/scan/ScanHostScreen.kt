/*
 * Draws the scan flow from a single ScanHostUiState. ScanHostScreen chooses the crop editor, a
 * selected document's review or the page list, and lays a touch-blocking progress overlay and the
 * dialogs on top. Every user action leaves through a callback, and only local UI state lives here:
 * the open paper menu, the dragged row, the crop handles and the grayscale choice. Images come in
 * through rememberBitmap, which runs decodeOrientedBitmap off the main thread, so thumbnails and
 * the crop preview appear only after a first empty frame. The crop editor hands back four
 * normalized corners and the grayscale flag for the caller to process.
 */
package com.prilavio.vpsxprint.scan

import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.objects.VxDocument
import com.prilavio.vpsxprint.securescan.screens.ScanBottomView
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every row of the page list has this height, padding included, so a drag of one item height
 * moves a page by one slot.
 */
private val PAGE_REVIEW_ITEM_HEIGHT = 112.dp

/**
 * This is the drawn size of each crop corner handle; half of it is subtracted from the handle's
 * position so the circle sits centred on its corner.
 */
private val CROP_HANDLE_SIZE = 28.dp

/**
 * Decoded size limit for the crop editor preview; the crop itself is made on the full capture.
 */
private const val CROP_PREVIEW_DIMENSION = 1600

/**
 * This is the longest decoded side, in pixels, of the thumbnails in the page list.
 */
private const val THUMBNAIL_DIMENSION = 256

/**
 * The scan screen. Which part shows follows state: the crop editor for a camera capture, the
 * review of a selected document or of scanned pages, the source picker and the error dialog. A
 * progress overlay covers everything while pages are processed or uploaded.
 */
@Composable
fun ScanHostScreen(
    state: ScanHostUiState,
    onScanAction: () -> Unit,
    onSelectAction: () -> Unit,
    onCancelSourcePicker: () -> Unit,
    onCancelScan: () -> Unit,
    onMoveUpPage: (Int) -> Unit,
    onMoveDownPage: (Int) -> Unit,
    onMovePage: (from: Int, to: Int) -> Unit,
    onRemovePage: (Int) -> Unit,
    onAddPages: () -> Unit,
    onPaperSizeChange: (ScanPaperSize) -> Unit,
    onContinue: () -> Unit,
    onCancelReview: () -> Unit,
    onDismissError: () -> Unit,
    onCropConfirm: (corners: FloatArray, grayscale: Boolean) -> Unit,
    onCropRetake: () -> Unit,
    onCropDismiss: () -> Unit,
    onCancelUpload: () -> Unit
) {
    // Back during an upload asks to cancel it.
    BackHandler(enabled = state.isUploading, onBack = onCancelUpload)

    // The dialogs sit outside the Surface but inside the theme, so they show over whichever screen
    // is chosen below.
    MaterialTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            val captureUri = state.pendingCaptureUri
            val selectedDocument = state.selectedDocument
            // The branches are tried in order: the crop editor wins over any review, and a
            // selected document wins over the page list. When none applies the surface stays
            // empty, for example while only the source picker is up.
            when {
                // captureUri and selectedDocument are local copies, so the null checks in these
                // conditions also give non-null values to pass on.
                state.showCropEditor && captureUri != null -> CropEditor(
                    captureUri = captureUri,
                    onConfirm = onCropConfirm,
                    onRetake = onCropRetake,
                    onDismiss = onCropDismiss
                )
                state.showPageReview && selectedDocument != null -> SelectedDocumentReview(
                    document = selectedDocument,
                    onContinue = onContinue,
                    onRemove = onCancelReview
                )
                state.showPageReview -> PageReview(
                    state = state,
                    onCancelScan = onCancelScan,
                    onMoveUpPage = onMoveUpPage,
                    onMoveDownPage = onMoveDownPage,
                    onMovePage = onMovePage,
                    onRemovePage = onRemovePage,
                    onAddPages = onAddPages,
                    onPaperSizeChange = onPaperSizeChange,
                    onContinue = onContinue
                )
            }

            // This is composed after the chosen screen in the same Surface, so it lies on top of
            // it.
            if (state.isProcessing || state.isUploading) {
                ProgressOverlay(statusText = state.uploadStatusText)
            }
        }

        // Select goes in the dismiss slot and Scan in the confirm slot; tapping outside the dialog
        // calls onCancelSourcePicker.
        if (state.showSourcePicker) {
            AlertDialog(
                onDismissRequest = onCancelSourcePicker,
                title = ScanHostSlots.sourcePickerTitle,
                text = ScanHostSlots.sourcePickerText,
                dismissButton = {
                    Row {
                        TextButton(
                            onClick = onSelectAction,
                            content = ScanHostSlots.sourcePickerSelectLabel
                        )
                        TextButton(
                            onClick = onCancelSourcePicker,
                            content = ScanHostSlots.sourcePickerCancelLabel
                        )
                    }
                },
                confirmButton = {
                    TextButton(
                        onClick = onScanAction,
                        content = ScanHostSlots.sourcePickerScanLabel
                    )
                }
            )
        }

        // The dialog stays up while scannerError is non-null; OK and dismissal both call
        // onDismissError, which has to clear the error for the dialog to close.
        state.scannerError?.let { message ->
            AlertDialog(
                onDismissRequest = onDismissError,
                title = ScanHostSlots.scannerErrorTitle,
                text = { Text(message) },
                confirmButton = {
                    TextButton(
                        onClick = onDismissError,
                        content = ScanHostSlots.scannerErrorOkLabel
                    )
                }
            )
        }
    }
}

/**
 * statusText is a string resource id; when it is null the card shows the spinner alone.
 */
@Composable
private fun ProgressOverlay(statusText: Int?) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.4f))
            // Swallows touches so the screen underneath cannot be used meanwhile.
            .pointerInput(Unit) { awaitPointerEventScope { while (true) awaitPointerEvent() } },
        contentAlignment = Alignment.Center
    ) {
        // The card is centred over a 40 percent black scrim that fills the screen.
        Card {
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator()
                if (statusText != null) {
                    Text(stringResource(statusText), modifier = Modifier.padding(top = 16.dp))
                }
            }
        }
    }
}

/**
 * A document picked from the list is uploaded as it is: the screen shows its name, a delete
 * button that goes back to the source picker, and the finish button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SelectedDocumentReview(
    document: VxDocument,
    onContinue: () -> Unit,
    onRemove: () -> Unit
) {
    // The finish button sits in the bottom bar, and the row above holds the file view and the
    // delete icon.
    Scaffold(
        topBar = ScanHostSlots.selectedDocumentTopBar,
        bottomBar = {
            Button(
                onClick = onContinue,
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                content = ScanHostSlots.selectedDocumentFinishLabel
            )
        }
    ) { innerPadding ->
        Row(
            modifier = Modifier.fillMaxWidth().padding(innerPadding).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // factory runs once per view, while update runs again whenever document changes, so
            // the shown name follows the current document; a null name shows as empty.
            AndroidView(
                // Inflated from its layout: the view binds its children in onFinishInflate.
                factory = { context -> LayoutInflater.from(context).inflate(R.layout.scan_selected_document, null) as ScanBottomView },
                modifier = Modifier.weight(1f),
                update = { bottomView ->
                    bottomView.setFileName(document.name.orEmpty())
                    // The finish button below takes the place of the view's own button.
                    bottomView.hideButton()
                }
            )
            // Delete calls onRemove, which the caller wires to onCancelReview.
            IconButton(
                onClick = onRemove,
                content = ScanHostSlots.selectedDocumentDeleteIcon
            )
        }
    }
}

/**
 * This is the list of scanned pages, with adding, reordering by buttons or by drag, deleting,
 * paper size and finish; the empty case shows a message in place of the list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PageReview(
    state: ScanHostUiState,
    onCancelScan: () -> Unit,
    onMoveUpPage: (Int) -> Unit,
    onMoveDownPage: (Int) -> Unit,
    onMovePage: (from: Int, to: Int) -> Unit,
    onRemovePage: (Int) -> Unit,
    onAddPages: () -> Unit,
    onPaperSizeChange: (ScanPaperSize) -> Unit,
    onContinue: () -> Unit
) {
    // Only whether the menu is open is kept here; the chosen size comes from state.paperSize and
    // changes through onPaperSizeChange.
    var paperMenuExpanded by remember { mutableStateOf(false) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = ScanHostSlots.pageReviewTitle,
                navigationIcon = {
                    IconButton(
                        onClick = onCancelScan,
                        content = ScanHostSlots.pageReviewCancelIcon
                    )
                },
                actions = {
                    IconButton(
                        onClick = onAddPages,
                        content = ScanHostSlots.pageReviewAddPageIcon
                    )
                    Box {
                        IconButton(
                            onClick = { paperMenuExpanded = true },
                            content = ScanHostSlots.paperSizeMenuIcon
                        )
                        DropdownMenu(
                            expanded = paperMenuExpanded,
                            onDismissRequest = { paperMenuExpanded = false }
                        ) {
                            // The tick follows state.paperSize, so it moves only once the caller
                            // has updated state; choosing an entry also closes the menu.
                            DropdownMenuItem(
                                text = ScanHostSlots.paperSizeLetterText,
                                onClick = {
                                    paperMenuExpanded = false
                                    onPaperSizeChange(ScanPaperSize.LETTER)
                                },
                                trailingIcon = { Checkbox(checked = state.paperSize == ScanPaperSize.LETTER, onCheckedChange = null) }
                            )
                            DropdownMenuItem(
                                text = ScanHostSlots.paperSizeA4Text,
                                onClick = {
                                    paperMenuExpanded = false
                                    onPaperSizeChange(ScanPaperSize.A4)
                                },
                                trailingIcon = { Checkbox(checked = state.paperSize == ScanPaperSize.A4, onCheckedChange = null) }
                            )
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                    titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer
                )
            )
        },
        bottomBar = {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                OutlinedButton(
                    onClick = onAddPages,
                    content = ScanHostSlots.pageReviewAddPageLabel
                )
                // Finish is disabled while pageOrder is empty, matching the empty message below.
                Button(
                    onClick = onContinue,
                    enabled = state.pageOrder.isNotEmpty(),
                    modifier = Modifier.weight(1f),
                    content = ScanHostSlots.pageReviewFinishLabel
                )
            }
        }
    ) { innerPadding ->
        if (state.pageOrder.isEmpty()) {
            // The early return means the drag states below are created only once there are pages
            // to show.
            Box(modifier = Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
                Text(stringResource(R.string.NoPagesScanned))
            }
            return@Scaffold
        }

        // -1 marks no dragged row.
        val draggedIndexState = remember { mutableIntStateOf(-1) }
        // Both drag states are created here, above the rows, and handed to PageReviewItemContent,
        // so they survive while rows move or recompose.
        val dragOffsetYState = remember { mutableFloatStateOf(0f) }
        // This is the fixed row height converted to pixels, handed on as itemHeightPx together
        // with onMovePage.
        val itemHeightPx = with(LocalDensity.current) { PAGE_REVIEW_ITEM_HEIGHT.toPx() }
        val pageOrder = state.pageOrder
        // PageReviewItemContent is the compiled form of the item lambda, (scope, index, composer,
        // changed), which is what the composable item type is at run time.
        @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
        val itemContent = PageReviewItemContent(
            items = pageOrder,
            pageUris = state.pageUris,
            draggedIndexState = draggedIndexState,
            dragOffsetYState = dragOffsetYState,
            pageOrder = pageOrder,
            onMoveUp = onMoveUpPage,
            onMoveDown = onMoveDownPage,
            onRemove = onRemovePage,
            itemHeightPx = itemHeightPx,
            onMovePage = onMovePage
        ) as @Composable LazyItemScope.(Int) -> Unit

        // The row count is pageOrder.size, and each row's key and content type are derived from
        // pageOrder.
        LazyColumn(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            items(
                count = pageOrder.size,
                // Each page keeps its original index as key, so a moved row keeps its state.
                key = PageReviewItemKey({ _, originalIndex -> originalIndex }, pageOrder),
                contentType = PageReviewItemContentType(pageOrder),
                itemContent = itemContent
            )
        }
    }
}

/**
 * One row of the page list, called from PageReviewItemContent with the composer it runs in.
 * changed and mask are the caller's change flags and default mask; no parameter has a default.
 */
internal fun PageReviewItem(
    pageNumber: Int,
    uri: Uri?,
    isFirst: Boolean,
    isLast: Boolean,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onRemove: () -> Unit,
    onDragStart: () -> Unit,
    onDragMove: (Float) -> Unit,
    onDragEnd: () -> Unit,
    composer: Composer,
    changed: Int,
    mask: Int
) {
    // Invoking the lambda with the given composer and changed flags runs PageReviewItemRow inside
    // the caller's composition.
    val content: @Composable () -> Unit = {
        PageReviewItemRow(
            pageNumber = pageNumber,
            uri = uri,
            isFirst = isFirst,
            isLast = isLast,
            onMoveUp = onMoveUp,
            onMoveDown = onMoveDown,
            onRemove = onRemove,
            onDragStart = onDragStart,
            onDragMove = onDragMove,
            onDragEnd = onDragEnd
        )
    }
    // At run time a composable lambda is a function of (composer, changed).
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    (content as (Composer, Int) -> Unit).invoke(composer, changed)
}

/**
 * Each row is a card of fixed height holding the thumbnail, the page number and the move up, move
 * down and delete buttons, with the drag gesture on the whole card.
 */
@Composable
private fun PageReviewItemRow(
    pageNumber: Int,
    uri: Uri?,
    isFirst: Boolean,
    isLast: Boolean,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onRemove: () -> Unit,
    onDragStart: () -> Unit,
    onDragMove: (Float) -> Unit,
    onDragEnd: () -> Unit
) {
    // The gesture handler lives as long as the row; it reaches the latest callbacks, whose index
    // changes as the row moves during a drag.
    val currentDragStart by rememberUpdatedState(onDragStart)
    val currentDragMove by rememberUpdatedState(onDragMove)
    val currentDragEnd by rememberUpdatedState(onDragEnd)
    // The handler is remembered without keys and pointerInput is keyed on Unit, so the gesture
    // keeps running through recompositions and a drag in progress is not restarted.
    val dragHandler = remember {
        PageReviewItemDragHandler(
            onDragStart = { currentDragStart() },
            onDragEnd = { currentDragEnd() },
            onDrag = { delta -> currentDragMove(delta) }
        )
    }
    // This is null until the decode finishes, so the thumbnail box starts empty.
    val thumbnail = rememberBitmap(uri, THUMBNAIL_DIMENSION)

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(PAGE_REVIEW_ITEM_HEIGHT)
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .pointerInput(Unit, dragHandler)
    ) {
        Row(
            modifier = Modifier.fillMaxSize().padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The box keeps a fixed 72 dp width, and the image fits inside it with its aspect
            // ratio kept.
            Box(modifier = Modifier.width(72.dp).fillMaxSize(), contentAlignment = Alignment.Center) {
                thumbnail?.let { bitmap ->
                    Image(
                        bitmap = bitmap.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize().graphicsLayer(PageReviewAlphaLayer),
                        contentScale = ContentScale.Fit
                    )
                }
            }
            // pageNumber is shown as given, so the caller decides what numbering starts from.
            Text(
                "$pageNumber",
                modifier = Modifier.padding(start = 16.dp),
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(modifier = Modifier.weight(1f))
            // The first row cannot move up and the last row cannot move down; delete is always
            // enabled.
            IconButton(
                onClick = onMoveUp,
                enabled = !isFirst,
                content = ScanHostSlots.pageRowMoveUpIcon
            )
            IconButton(
                onClick = onMoveDown,
                enabled = !isLast,
                content = ScanHostSlots.pageRowMoveDownIcon
            )
            IconButton(
                onClick = onRemove,
                content = ScanHostSlots.pageRowDeleteIcon
            )
        }
    }
}

/**
 * Lets the user drag the four corners of the page over the capture, choose black and white, and
 * apply, retake or cancel. Corners go out as normalized x,y pairs: top-left, top-right,
 * bottom-right, bottom-left.
 */
@Composable
private fun CropEditor(
    captureUri: Uri,
    onConfirm: (corners: FloatArray, grayscale: Boolean) -> Unit,
    onRetake: () -> Unit,
    onDismiss: () -> Unit
) {
    // While the preview is decoding, a spinner shows in its place and Apply stays disabled.
    val preview = rememberBitmap(captureUri, CROP_PREVIEW_DIMENSION)
    // This is keyed on captureUri, so each new capture resets the handles to a frame inset 5
    // percent from every edge, the top-left corner at (0.05, 0.05).
    val handles = remember(captureUri) {
        mutableStateOf(
            listOf(Offset(0.05f, 0.05f), Offset(0.95f, 0.05f), Offset(0.95f, 0.95f), Offset(0.05f, 0.95f))
        )
    }
    // The black and white choice also resets with each capture.
    var grayscale by remember(captureUri) { mutableStateOf(false) }
    // This is the measured image box in pixels; it is zero until the first layout, and the handles
    // stay hidden until then.
    var contentSize by remember { mutableStateOf(IntSize.Zero) }
    val handleColor = MaterialTheme.colorScheme.primary
    val handleSizePx = with(LocalDensity.current) { CROP_HANDLE_SIZE.toPx() }

    Column(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier.weight(1f).fillMaxWidth().padding(24.dp),
            contentAlignment = Alignment.Center
        ) {
            // The preview box takes the bitmap's aspect ratio, so FillBounds shows the image
            // undistorted and a normalized position maps straight onto the image. A 1200 by 1600
            // bitmap gives a ratio of 0.75.
            preview?.let { bitmap ->
                Box(
                    modifier = Modifier
                        .aspectRatio(bitmap.width.toFloat() / bitmap.height)
                        .onSizeChanged { contentSize = it }
                ) {
                    Image(
                        bitmap = bitmap.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                    // The outline joins the handles in list order and closes back to the first, so
                    // it follows their top-left, top-right, bottom-right, bottom-left order.
                    Canvas(modifier = Modifier.fillMaxSize()) {
                        // Fractions become box pixels, so in a 600 by 800 box a handle at (0.5,
                        // 0.25) is drawn at (300, 200).
                        val points = handles.value.map { Offset(it.x * size.width, it.y * size.height) }
                        val outline = Path().apply {
                            moveTo(points[0].x, points[0].y)
                            points.drop(1).forEach { lineTo(it.x, it.y) }
                            close()
                        }
                        drawPath(outline, handleColor, style = Stroke(width = 3.dp.toPx()))
                    }
                    val contentW = contentSize.width.toFloat()
                    val contentH = contentSize.height.toFloat()
                    // Handles appear only once a size is known, since both their placement and
                    // their drag handler are scaled by it.
                    if (contentW > 0f && contentH > 0f) {
                        handles.value.indices.forEach { index ->
                            Box(
                                modifier = Modifier
                                    .offset {
                                        // The handle is read inside the offset lambda, so moving
                                        // it repositions the circle at layout without recomposing
                                        // the editor.
                                        val handle = handles.value[index]
                                        // At 3 px per dp the 28 dp handle is 84 px wide, so in a
                                        // 600 px box a handle at x = 0.5 is placed at 300 − 42 =
                                        // 258 px.
                                        IntOffset(
                                            (handle.x * contentW - handleSizePx / 2).roundToInt(),
                                            (handle.y * contentH - handleSizePx / 2).roundToInt()
                                        )
                                    }
                                    .size(CROP_HANDLE_SIZE)
                                    .background(handleColor.copy(alpha = 0.7f), CircleShape)
                                    .pointerInput(contentW, contentH, CropEditorDragHandler(index, contentW, contentH, handles))
                            )
                        }
                    }
                }
            } ?: CircularProgressIndicator()
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(checked = grayscale, onCheckedChange = { grayscale = it })
            Text(stringResource(R.string.BlackAndWhite))
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End)
        ) {
            TextButton(
                onClick = onDismiss,
                content = ScanHostSlots.cropCancelLabel
            )
            OutlinedButton(
                onClick = onRetake,
                content = ScanHostSlots.cropRetakeLabel
            )
            // flatMap yields the eight values x0, y0 … x3, y3 in handle order, the exact size
            // processCapturedImageUri accepts.
            Button(
                onClick = {
                    val corners = handles.value.flatMap { listOf(it.x, it.y) }.toFloatArray()
                    onConfirm(corners, grayscale)
                },
                enabled = preview != null,
                content = ScanHostSlots.cropApplyLabel
            )
        }
    }
}

/**
 * Decodes the image at uri off the main thread, upright and at most maxDimension on its longest
 * side; null until it is ready or when it cannot be read.
 */
@Composable
private fun rememberBitmap(uri: Uri?, maxDimension: Int): Bitmap? {
    val context = LocalContext.current
    // produceState restarts its decode when uri changes but keeps the previous bitmap until the
    // new value is set.
    val bitmap by produceState<Bitmap?>(initialValue = null, uri) {
        // A null uri yields null without any decoding.
        value = uri?.let {
            withContext(Dispatchers.IO) {
                // Both a thrown exception and a null from decodeOrientedBitmap end as null, so the
                // caller cannot tell them apart.
                runCatching { decodeOrientedBitmap(context, it, maxDimension) }.getOrNull()
            }
        }
    }
    return bitmap
}
