/*
 * Carries a session's login routing: a redirect URI, a document and copy count to print, and an
 * auto-login flag.
 */
package com.prilavio.vpsxprint.session.login

import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.objects.VxDocument

class LoginRouting {

  /**
   * Reached only through the companion accessors, which act on the session's current routing;
   * without one, reads give false and writes are ignored.
   */
  private var autoLogin = true
  var redirectUri: String = ""
  var printDocument: VxDocument? = null
  var printCopies: Int = 0

  companion object {
    @JvmStatic
    fun getAutoLogin(): Boolean {
      return VxApplication.getUserSession().loginRouting?.autoLogin ?: false
    }
    @JvmStatic
    fun setAutoLogin(option: Boolean) {
      val loginRouting = VxApplication.getUserSession().loginRouting
      if (loginRouting != null) {
        loginRouting.autoLogin = option
      }
    }
  }

}
