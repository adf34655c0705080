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

/**
 * Each lambda is built once when this object initializes, and every caller shares that same
 * instance. The RowScope receivers let a lambda fill a row-scoped content slot, such as a button's
 * content.
 */
@Suppress("RedundantVisibilityModifier")
internal object `ComposableSingletons$ScanHostActivityKt` {
  /**
   * stringResource resolves when the lambda composes, so each label follows the current
   * configuration's locale.
   */
  internal val `lambda$-2046065835`: @Composable RowScope.() -> Unit = @Composable {
    Text(stringResource(R.string.Cancel))
  }

  internal val `lambda$461161676`: @Composable RowScope.() -> Unit = @Composable {
    Text(stringResource(R.string.Retake))
  }

  internal val `lambda$-1989653933`: @Composable RowScope.() -> Unit = @Composable {
    Text(stringResource(R.string.Apply))
  }

  internal val `lambda$1512596835`: @Composable () -> Unit = @Composable {
    Text(stringResource(R.string.ScanOrSelect))
  }

  internal val `lambda$1657006530`: @Composable () -> Unit = @Composable {
    Text(stringResource(R.string.ScanOrSelectDocument))
  }

  internal val `lambda$84181834`: @Composable RowScope.() -> Unit = @Composable {
    Text(stringResource(R.string.Select))
  }

  internal val `lambda$1401867492`: @Composable RowScope.() -> Unit = @Composable {
    Text(stringResource(R.string.Cancel))
  }

  internal val `lambda$-1074998771`: @Composable RowScope.() -> Unit = @Composable {
    Text(stringResource(R.string.Scan))
  }

  /**
   * The title lambda is declared further down. It is read only when this body runs during
   * composition, after the object has finished initializing, so it is never null here.
   */
  @OptIn(ExperimentalMaterial3Api::class)
  internal val `lambda$-1528515547`: @Composable () -> Unit = @Composable {
    TopAppBar(
      title = `ComposableSingletons$ScanHostActivityKt`.`lambda$2099075553`, 
      colors = TopAppBarDefaults.topAppBarColors(
        containerColor = MaterialTheme.colorScheme.primaryContainer, 
        titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer
      )
    )
  }

  internal val `lambda$2099075553`: @Composable () -> Unit = @Composable {
    Text(stringResource(R.string.ScanPreview))
  }

  /**
   * This matches lambda$-1903478435 exactly. Changing one of the two delete icons leaves the other
   * unchanged.
   */
  internal val `lambda$1099924080`: @Composable () -> Unit = @Composable {
    Icon(
  	Icons.Default.Delete, 
  	contentDescription = stringResource(R.string.Delete), 
  	modifier = Modifier.size(28.dp), 
  	tint = Color.Red
)
  }

  internal val `lambda$-1311126214`: @Composable RowScope.() -> Unit = @Composable {
    Text(
  	stringResource(R.string.FinishScan), 
  	fontSize = 18.sp, 
  	fontWeight = FontWeight.Bold
)
  }

  internal val `lambda$1709116552`: @Composable () -> Unit = @Composable {
    Text(stringResource(R.string.ScanPreview))
  }

  /**
   * Screen readers announce this back arrow as "Cancel", not "Back".
   */
  internal val `lambda$2098644968`: @Composable () -> Unit = @Composable {
    Icon(
  	Icons.AutoMirrored.Filled.ArrowBack, 
  	contentDescription = stringResource(R.string.Cancel), 
  	tint = MaterialTheme.colorScheme.onPrimaryContainer
)
  }

  internal val `lambda$2140064694`: @Composable () -> Unit = @Composable {
    Icon(
  	Icons.Default.Add, 
  	contentDescription = stringResource(R.string.AddPage), 
  	tint = MaterialTheme.colorScheme.onPrimaryContainer
)
  }

  /**
   * Accessibility services describe this as the paper-size control, though the glyph is the
   * generic overflow icon.
   */
  internal val `lambda$1749558437`: @Composable () -> Unit = @Composable {
    Icon(
  	Icons.Default.MoreVert, 
  	contentDescription = stringResource(R.string.PaperSize)
)
  }

  internal val `lambda$-724290212`: @Composable () -> Unit = @Composable {
    Text(stringResource(R.string.Letter))
  }

  internal val `lambda$-917571899`: @Composable () -> Unit = @Composable {
    Text(stringResource(R.string.A4))
  }

  /**
   * The description is null because the text beside the icon already names the action, so screen
   * readers do not say it twice.
   */
  internal val `lambda$368720023`: @Composable RowScope.() -> Unit = @Composable {
    Icon(
  	Icons.Default.Add, 
  	contentDescription = null, 
  	modifier = Modifier.size(18.dp)
)

    // A 4dp start padding separates the label from the 18dp icon.
    Text(
  	stringResource(R.string.AddPage), 
  	modifier = Modifier.padding(start = 4.dp)
)
  }

  internal val `lambda$1851392089`: @Composable RowScope.() -> Unit = @Composable {
    Text(
  	stringResource(R.string.FinishScan), 
  	fontSize = 18.sp, 
  	fontWeight = FontWeight.Bold
)
  }

  internal val `lambda$-1903478435`: @Composable () -> Unit = @Composable {
    Icon(
  	Icons.Default.Delete, 
  	contentDescription = stringResource(R.string.Delete), 
  	modifier = Modifier.size(28.dp), 
  	tint = Color.Red
)
  }

  internal val `lambda$657959123`: @Composable () -> Unit = @Composable {
    Icon(Icons.Default.KeyboardArrowUp, contentDescription = "Move up")
  }

  internal val `lambda$2109645578`: @Composable () -> Unit = @Composable {
    Icon(Icons.Default.KeyboardArrowDown, contentDescription = "Move down")
  }

  internal val `lambda$298616730`: @Composable () -> Unit = @Composable {
    Text(stringResource(R.string.Error))
  }

  internal val `lambda$1616192211`: @Composable RowScope.() -> Unit = @Composable {
    Text(stringResource(R.string.OK))
  }
}
