/*
 * Manages the print setup header, which exists as two alternative view bindings: `header` for the
 * RELEASE_5 display version and `headerR4` for every other version. Each method reads
 * `UserSession.displayVersion` on every call and acts on the binding that matches it, so changing
 * the version redirects later calls without rebuilding this object. Both bindings are nullable and
 * reached only through safe calls, so an operation on an unassigned binding does nothing. Call
 * `setLayoutVisibility` first: it shows the matching layout, hides the other, and applies the dark
 * or light colours to the RELEASE_5 panels.
 */
package com.prilavio.vpsxprint.screens.views

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.databinding.PrintSetupViewBinding
import com.prilavio.vpsxprint.databinding.PrintSetupViewR4Binding
import com.prilavio.vpsxprint.session.UserSession

class PrintSetupView {
    @JvmField
    var header: PrintSetupViewBinding? = null

    /**
     * Binding used for every display version other than RELEASE_5.
     */
    @JvmField
    var headerR4: PrintSetupViewR4Binding? = null

    /**
     * Dark mode is checked at the time of the call, so this must be called again for the colours
     * to follow a later theme change.
     */
    fun setLayoutVisibility() {
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            header?.printSetupView?.visibility = View.VISIBLE
            headerR4?.printSetupView?.visibility = View.GONE
            // The safe cast yields null when the background is missing or is not a
            // `GradientDrawable`, and that panel is then left uncoloured.
            val shape1 = header?.printerMainLayout?.background as? GradientDrawable
            if (shape1 != null) {
                if (VxInterface.isDarkMode(VxApplication.getContext())) shape1.setColor(Color.BLACK) else shape1.setColor(
                    Color.WHITE
                )
                // The fill was changed on the drawable in place, so it is invalidated to get it
                // redrawn.
                shape1.invalidateSelf()
            }
            val shape2 = header?.printerOptionsLayout?.background as? GradientDrawable
            if (shape2 != null) {
                if (VxInterface.isDarkMode(VxApplication.getContext())) shape2.setColor(Color.BLACK) else shape2.setColor(
                    Color.WHITE
                )
                shape2.invalidateSelf()
            }
            val shape3 = header?.copiesMainLayout?.background as? GradientDrawable
            if (shape3 != null) {
                if (VxInterface.isDarkMode(VxApplication.getContext())) shape3.setColor(Color.BLACK) else shape3.setColor(
                    Color.WHITE
                )
                shape3.invalidateSelf()
            }
            // Only the outline of the copy button changes: a 2-pixel stroke, dark gray in dark
            // mode and light gray otherwise.
            val shape = header?.copyButtonLayout?.background as? GradientDrawable
            if (shape != null) {
                if (VxInterface.isDarkMode(VxApplication.getContext())) shape.setStroke(
                    2,
                    VxApplication.getContext().getColor(R.color.dark_gray)
                ) else shape.setStroke(
                    2, VxApplication.getContext().getColor(R.color.light_gray)
                )
                shape.invalidateSelf()
            }
            // Text defaults to black and becomes white in dark mode, so it contrasts with the
            // panel fill chosen above.
            var fontColor = Color.BLACK
            if (VxInterface.isDarkMode(VxApplication.getContext())) fontColor = Color.WHITE
            header?.printerLabel?.setTextColor(fontColor)
            header?.selectedPrinter?.setTextColor(fontColor)
            header?.printOptionsLabel?.setTextColor(fontColor)
            header?.printOptionsSelected?.setTextColor(fontColor)
            header?.copyLabel?.setTextColor(fontColor)
            header?.copyCount?.setTextColor(fontColor)
        } else {
            // The R4 layout only has its visibility switched; none of its colours are touched.
            header?.printSetupView?.visibility = View.GONE
            headerR4?.printSetupView?.visibility = View.VISIBLE
        }
    }

    /**
     * The listener goes on both bindings regardless of version, so it applies to whichever layout
     * is visible.
     */
    fun setPrinterLayoutLongClick(listener: View.OnLongClickListener) {
        header?.printerLayout?.setOnLongClickListener(listener)
        headerR4?.printerLayout?.setOnLongClickListener(listener)
    }

    /**
     * RELEASE_5 shows status by tinting the printer icon, so hiding it means removing the tint and
     * reloading the plain printer drawable. R4 instead hides its separate status image.
     */
    fun hidePrintStatus() {
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            header?.printerIcon?.clearColorFilter()
            header?.printerIcon?.setImageDrawable(
                AppCompatResources.getDrawable(
                    VxApplication.getContext(), R.drawable.printer
                )
            )
        } else {
            headerR4?.printStatusImage?.visibility = View.GONE
        }
    }

    /**
     * `color` is a colour resource id used only for RELEASE_5, where 0 resets the icon to the
     * untinted printer. `resid` is a drawable resource used only for R4, so each argument is
     * ignored in the other mode.
     */
    fun setPrintIcon(color: Int, resid: Int) {
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            if (color == 0) {
                header?.printerIcon?.clearColorFilter()
                header?.printerIcon?.setImageDrawable(
                    ContextCompat.getDrawable(
                        VxApplication.getContext(), R.drawable.printer
                    )
                )
            } else {
                // SRC_ATOP tints only the icon's opaque pixels, which keeps its shape.
                header?.printerIcon?.setColorFilter(
                    ContextCompat.getColor(VxApplication.getContext(), color),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        } else {
            headerR4?.printStatusImage?.setImageResource(resid)
        }
    }

    /**
     * Passes the active binding's printer row to `VxInterface.addErrorLayout`, and passes null if
     * that binding is unset.
     */
    fun addPrinterErrorLayout() {
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            VxInterface.addErrorLayout(
                VxApplication.getContext(),
                header?.printerLayout
            )
        } else {
            VxInterface.addErrorLayout(
                VxApplication.getContext(),
                headerR4?.printerLayout
            )
        }
    }

    /**
     * Mirrors `addPrinterErrorLayout`, acting on the same printer row.
     */
    fun removePrinterErrorLayout() {
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            VxInterface.removeErrorLayout(
                VxApplication.getContext(),
                header?.printerLayout
            )
        } else {
            VxInterface.removeErrorLayout(
                VxApplication.getContext(),
                headerR4?.printerLayout
            )
        }
    }

    /**
     * Hides the options row in both bindings, whatever the version.
     */
    fun hidePrintOptions() {
        header?.printOptionsLayout?.visibility = View.GONE
        headerR4?.printOptionsLayout?.visibility = View.GONE
    }

    /**
     * If the binding or the view is null, `toString()` on the null text returns the string "null"
     * rather than an empty string.
     */
    fun getPrintOptionsSelected(): String {
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            return header?.printOptionsSelected?.text.toString()
        }
        return headerR4?.printOptionsSelected?.text.toString()
    }

    fun setPrintOptionsSelected(value: String) {
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            header?.printOptionsSelected?.text = value
        } else {
            headerR4?.printOptionsSelected?.text = value
        }
    }

    /**
     * Only the active binding's button changes, so the other layout keeps its previous state.
     */
    fun setDecrementCopyCountButton(clickable: Boolean) {
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            header?.decrementCopyCountButton?.isClickable = clickable
        } else {
            headerR4?.decrementCopyCountButton?.isClickable = clickable
        }
    }

    fun setIncrementCopyCountButton(clickable: Boolean) {
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            header?.incrementCopyCountButton?.isClickable = clickable
        } else {
            headerR4?.incrementCopyCountButton?.isClickable = clickable
        }
    }

    fun setPrinterLayoutClickable(clickable: Boolean) {
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            header?.printerLayout?.isClickable = clickable
        } else {
            headerR4?.printerLayout?.isClickable = clickable
        }
    }

    fun setPrintOptionsLayoutClickable(clickable: Boolean) {
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            header?.printOptionsLayout?.isClickable = clickable
        } else {
            headerR4?.printOptionsLayout?.isClickable = clickable
        }
    }

    fun getSelectedPrinter(): String {
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            return header?.selectedPrinter?.text.toString()
        }
        return headerR4?.selectedPrinter?.text.toString()
    }

    fun setSelectedPrinter(value: String) {
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            header?.selectedPrinter?.text = value
        } else {
            headerR4?.selectedPrinter?.text = value
        }
    }

    /**
     * The count is held as view text, so callers receive and pass a string and do any number
     * parsing themselves.
     */
    fun getCopyCount(): String {
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            return header?.copyCount?.text.toString()
        }
        return headerR4?.copyCount?.text.toString()
    }

    fun setCopyCount(value: String) {
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            header?.copyCount?.text = value
        } else {
            headerR4?.copyCount?.text = value
        }
    }
}
