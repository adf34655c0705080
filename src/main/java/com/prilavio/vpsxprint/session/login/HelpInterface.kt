/*
 * Callback contract for screens that react to a help control tapped in a View.
 */
package com.prilavio.vpsxprint.session.login

import android.view.View

interface HelpInterface {
    fun helpTapped(view : View)
}
