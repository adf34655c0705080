/*
 * Supplies the fixed labels, titles and icons that the scan screens place into their buttons,
 * dialogs and bars, each held as a composable lambda in one object. Every val is created once,
 * when the object initializes, so callers get the same lambda instance on every recomposition.
 * Text is looked up through stringResource only when a lambda is invoked inside composition, so it
 * follows the current configuration. Lambdas with a RowScope receiver fit button-style content
 * parameters, and the plain ones fit title, text and icon slots. The object holds no mutable state
 * and needs no call order.
 */
package com.prilavio.vpsxprint.scan

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.prilavio.vpsxprint.R

@Suppress("RedundantVisibilityModifier")
internal object ScanHostSlots {
  /**
   * The RowScope receiver lets this lambda be passed where a Material3 Button expects its row
   * content.
   */
  internal val cropCancelLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(stringResource(R.string.Cancel))
  }

  internal val cropRetakeLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(stringResource(R.string.Retake))
  }

  internal val cropApplyLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(stringResource(R.string.Apply))
  }

  internal val sourcePickerTitle: @Composable () -> Unit = @Composable {
    Text(stringResource(R.string.ScanOrSelect))
  }

  internal val sourcePickerText: @Composable () -> Unit = @Composable {
    Text(stringResource(R.string.ScanOrSelectDocument))
  }

  internal val sourcePickerSelectLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(stringResource(R.string.Select))
  }

  internal val sourcePickerCancelLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(stringResource(R.string.Cancel))
  }

  internal val sourcePickerScanLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(stringResource(R.string.Scan))
  }

  /**
   * TopAppBar is marked experimental in Material3, so using it needs this opt-in.
   */
  @OptIn(ExperimentalMaterial3Api::class)
  internal val selectedDocumentTopBar: @Composable () -> Unit = @Composable {
    // selectedDocumentTitle is declared further down, but it is read only when this lambda runs,
    // after the object has fully initialized, so the forward reference is never null.
    TopAppBar(
      title = ScanHostSlots.selectedDocumentTitle, 
      colors = TopAppBarDefaults.topAppBarColors(
        containerColor = MaterialTheme.colorScheme.primaryContainer, 
        titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer
      )
    )
  }

  /**
   * This shows the same string as pageReviewTitle; the two are separate instances, so editing one
   * leaves the other as it is.
   */
  internal val selectedDocumentTitle: @Composable () -> Unit = @Composable {
    Text(stringResource(R.string.ScanPreview))
  }

  /**
   * This matches pageRowDeleteIcon exactly. Changing one of the two delete icons leaves the other
   * unchanged.
   */
  internal val selectedDocumentDeleteIcon: @Composable () -> Unit = @Composable {
    // Color.Red is a fixed color and does not change with the theme's color scheme.
    Icon(
  	Icons.Default.Delete, 
  	contentDescription = stringResource(R.string.Delete), 
  	modifier = Modifier.size(28.dp), 
  	tint = Color.Red
)
  }

  /**
   * This matches pageReviewFinishLabel: both use 18 sp bold text.
   */
  internal val selectedDocumentFinishLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(
  	stringResource(R.string.FinishScan), 
  	fontSize = 18.sp, 
  	fontWeight = FontWeight.Bold
)
  }

  internal val pageReviewTitle: @Composable () -> Unit = @Composable {
    Text(stringResource(R.string.ScanPreview))
  }

  internal val pageReviewCancelIcon: @Composable () -> Unit = @Composable {
    // The onPrimaryContainer tint matches the title color that selectedDocumentTopBar uses on its
    // primaryContainer background.
    Icon(
  	Icons.AutoMirrored.Filled.ArrowBack, 
  	contentDescription = stringResource(R.string.Cancel), 
  	tint = MaterialTheme.colorScheme.onPrimaryContainer
)
  }

  internal val pageReviewAddPageIcon: @Composable () -> Unit = @Composable {
    Icon(
  	Icons.Default.Add, 
  	contentDescription = stringResource(R.string.AddPage), 
  	tint = MaterialTheme.colorScheme.onPrimaryContainer
)
  }

  internal val paperSizeMenuIcon: @Composable () -> Unit = @Composable {
    // With no tint given, the icon takes the surrounding content color.
    Icon(
  	Icons.Default.MoreVert, 
  	contentDescription = stringResource(R.string.PaperSize)
)
  }

  internal val paperSizeLetterText: @Composable () -> Unit = @Composable {
    Text(stringResource(R.string.Letter))
  }

  internal val paperSizeA4Text: @Composable () -> Unit = @Composable {
    Text(stringResource(R.string.A4))
  }

  internal val pageReviewAddPageLabel: @Composable RowScope.() -> Unit = @Composable {
    // The contentDescription is null because the Text beside it already names the action for
    // accessibility.
    Icon(
  	Icons.Default.Add, 
  	contentDescription = null, 
  	modifier = Modifier.size(18.dp)
)

    // Inside the row the text follows the 18 dp icon, and the 4 dp start padding separates the
    // two.
    Text(
  	stringResource(R.string.AddPage), 
  	modifier = Modifier.padding(start = 4.dp)
)
  }

  internal val pageReviewFinishLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(
  	stringResource(R.string.FinishScan), 
  	fontSize = 18.sp, 
  	fontWeight = FontWeight.Bold
)
  }

  internal val pageRowDeleteIcon: @Composable () -> Unit = @Composable {
    Icon(
  	Icons.Default.Delete, 
  	contentDescription = stringResource(R.string.Delete), 
  	modifier = Modifier.size(28.dp), 
  	tint = Color.Red
)
  }

  internal val pageRowMoveUpIcon: @Composable () -> Unit = @Composable {
    // The contentDescription is a literal rather than a string resource, so it reads the same in
    // every locale.
    Icon(Icons.Default.KeyboardArrowUp, contentDescription = "Move up")
  }

  internal val pageRowMoveDownIcon: @Composable () -> Unit = @Composable {
    Icon(Icons.Default.KeyboardArrowDown, contentDescription = "Move down")
  }

  internal val scannerErrorTitle: @Composable () -> Unit = @Composable {
    Text(stringResource(R.string.Error))
  }

  /**
   * This is the only label here for the error dialog's confirm button.
   */
  internal val scannerErrorOkLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(stringResource(R.string.OK))
  }
}
