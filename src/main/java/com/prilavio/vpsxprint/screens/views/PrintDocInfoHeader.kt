/*
 * Routes document-header reads and writes to one of two alternative view bindings, and
 * UserSession.displayVersion chooses which on every call: RELEASE_5 selects header, and any other
 * version selects headerR4. Both bindings are assigned from outside and may be null, in which case
 * calls through them do nothing. setLayoutVisibility keeps the shown layout in step with the one
 * the accessors target.
 */
package com.prilavio.vpsxprint.screens.views

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout

import com.prilavio.vpsxprint.databinding.PrintDocInfoHeaderBinding
import com.prilavio.vpsxprint.databinding.PrintDocInfoHeaderR4Binding
import com.prilavio.vpsxprint.session.UserSession

class PrintDocInfoHeader {
    /**
     * This is set by the owner before use; while it is null, setters aimed at this layout have no
     * effect and getters fall back.
     */
    @JvmField
    var header: PrintDocInfoHeaderBinding? = null
    @JvmField
    var headerR4: PrintDocInfoHeaderR4Binding? = null
    /**
     * Exactly one layout ends up visible. Call this again after displayVersion changes, or the
     * visible layout and the updated one can differ.
     */
    fun setLayoutVisibility() {
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            header?.printDocInfoHeader?.visibility = LinearLayout.VISIBLE
            headerR4?.documentNameLayout?.visibility = LinearLayout.GONE
        } else {
            header?.printDocInfoHeader?.visibility = LinearLayout.GONE
            headerR4?.documentNameLayout?.visibility = LinearLayout.VISIBLE
        }
    }

    /**
     * Only the binding for the current version gets the listener, so a later version switch leaves
     * the other layout without one.
     */
    fun setDocumentLayoutClick(listener: View.OnClickListener) {
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {

            header?.documentNameLayout?.setOnClickListener(listener)
            return

        }
        headerR4?.documentNameLayout?.setOnClickListener(listener)
    }

    fun setDocumentLayoutClickable(clickable: Boolean) {
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            header?.documentNameLayout?.isClickable = clickable
            return
        }
        headerR4?.documentNameLayout?.isClickable = clickable
    }

    /**
     * If the matching binding is null, the safe call yields null and toString() returns the text
     * "null", not an empty string.
     */
    fun getDocumentName(): String {
        return if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            header?.documentName?.text.toString()
        } else {
            headerR4?.documentName?.text.toString()
        }
    }

    fun setDocumentName(value: String) {
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            header?.documentName?.text = value
            return
        }
        headerR4?.documentName?.text = value
    }

    /**
     * This returns Color.WHITE when the binding or its text view is absent.
     */
    fun getDocumentNameColor(): Int {
        return if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            header?.documentName?.currentTextColor ?: Color.WHITE
        } else {
            headerR4?.documentName?.currentTextColor ?: Color.WHITE
        }
    }

    fun setDocumentNameColor(value: Int) {
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            header?.documentName?.setTextColor(value)
            return
        }
        headerR4?.documentName?.setTextColor(value)
    }

    /**
     * The same null-to-"null" rule as getDocumentName applies here.
     */
    fun getDocumentSize(): String {
        return if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            header?.documentSize?.text.toString()
        } else {
            headerR4?.documentSize?.text.toString()
        }
    }

    fun setDocumentSize(value: String) {
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            header?.documentSize?.text = value
            return
        }
        headerR4?.documentSize?.text = value
    }
}
