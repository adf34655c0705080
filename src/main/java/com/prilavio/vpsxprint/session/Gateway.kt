/*
 * Builds and sends the OAuth 2.0 authorization-code requests with PKCE that let the app log on
 * directly to a gateway, all as static members of a companion object. The flow runs discovery
 * first, then getAuthCodeURL to form the browser URL, then getAccessToken to exchange the returned
 * code for tokens, and later refreshAccessToken to renew them. The code verifier is kept in Config
 * and shared by these steps. getAuthCodeURL hashes it into the challenge and getAccessToken sends
 * it unhashed, so it must stay unchanged between those two calls. clearAccess empties it, so the
 * next call makes a fresh one. Network calls go through VxHttp and answer asynchronously through
 * GatewayRequestCallback, while getAuthCodeURL answers through its callback at once.
 */
package com.prilavio.vpsxprint.session

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.appconfig.Config
import com.prilavio.vpsxprint.appconfig.TestingOverrides
import com.prilavio.vpsxprint.callbacks.GatewayRequestCallback
import com.prilavio.vpsxprint.requests.JsonParsing
import com.prilavio.vpsxprint.requests.VxHttp
import com.prilavio.vpsxprint.requests.VxRequest
import com.prilavio.vpsxprint.screens.views.VxNotificationView
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.HashMap
import java.util.Locale

class Gateway
{
    companion object
    {
        enum class Error
        {
            PARSE_FAILED,
            NO_ACTION,
            RESET,
            UPDATE_ACCESS_TOKEN
        }

        //
        //  OAUTH 2.0
        //
        var REDIRECT_URI : String = "https://mobile.gateway.example/vpsxprint/?method=redirect"
        var REDIRECT_URI_BLACKBERRY : String = "com.prilavio.vpsxprint.blackberry://redirect"
        var REDIRECT_URI_INTUNE : String = "https://mobile.gateway.example/vpsxprint/intune/?method=redirect"
        var REDIRECT_URI_HPADVANCE : String = "https://mobile.gateway.example/hpadvance/?method=redirect"
        var REDIRECT_URI_HPADVANCE_INTUNE : String = "https://mobile.gateway.example/hpadvance/intune/?method=redirect"

        // Legacy
        var REDIRECT_URI_LEGACY : String = "com.prilavio.vpsxprint://redirect"
        var REDIRECT_URI_BLACKBERRY_LEGACY : String = "com.prilavio.vpsxprint.blackberry://redirect"
        var REDIRECT_URI_INTUNE_LEGACY : String = "com.prilavio.vpsxprint.intune://redirect"
        var REDIRECT_URI_HPADVANCE_LEGACY : String = "https://mobile.gateway.example/hpadvance/?method=redirect"
        var REDIRECT_URI_HPADVANCE_INTUNE_LEGACY : String = "https://mobile.gateway.example/hpadvance/intune/?method=redirect"

        var REDIRECT_URL_SCHEME : String = "com.prilavio.vpsxprint://redirect"
        var REDIRECT_URL_SCHEME_BLACKBERRY : String = "com.prilavio.vpsxprint.blackberry://redirect"
        var REDIRECT_URL_SCHEME_INTUNE : String = "com.prilavio.vpsxprint.intune://redirect"
        var REDIRECT_URL_SCHEME_HPADVANCE : String = "com.hp.mobileconnecter://redirect"
        var REDIRECT_URL_SCHEME_HPADVANCE_INTUNE : String = "com.hp.mobileconnecter.intune://redirect"

        // Picks the redirect URI in a fixed order. A testing override wins outright. Otherwise a
        // non-empty logonOptions.urlScheme chooses the legacy group ("Legacy" in any letter case)
        // or the current group. With no scheme, the current group is used only when the gateway
        // prompt is on or the browser is EXTERNAL. Within each group the when subject selects the
        // entry.
        fun getRedirectUri() : String
        {
            // Testing override
            val urlScheme : String? = TestingOverrides.redirectUrlScheme
            if (urlScheme != null)
            {
                return urlScheme
            }

            // The browser is read once here. The switch to INTERNAL below writes logonOptions, not
            // this local, so the EXTERNAL test further down still sees the value read now.
            val authenticationBrowser : Authentication.Companion.Browser = Authentication.browser
            // A missing mobileSiteRedirect counts as false, which lets the gateway-direct browser
            // check below run.
            val gatewayPrompt : Boolean = VxApplication.getUserSession().mobileSiteRedirect ?: false
            if (!gatewayPrompt)
            {
                if (authenticationBrowser != Authentication.Companion.Browser.INTERNAL &&
                    VxApplication.getUserSession().logonOptions?.gatewayDirect == true)
                {
                    // Gateway direct logons use the internal browser
                    VxApplication.getUserSession().logonOptions?.authenticationBrowser = Authentication.Companion.Browser.INTERNAL

                    Message.issue("Authentication - gatewayPrompt - Override Logon Options Authentication Browser - Setting to Internal")

                    // With the RELEASE_3 display version no notice is shown. For any other version
                    // the browser is still switched, but the user is also told.
                    if (UserSession.displayVersion != UserSession.DisplayVersion.RELEASE_3)
                    {
                        // Posting to the main looper with a 1000 ms delay shows the notice on the
                        // UI thread after the current call has returned, whatever thread called
                        // this method.
                        Handler(Looper.getMainLooper()).postDelayed({
                            VxNotificationView.post(VxApplication.getContext().getString(R.string.InvalidSetup), "Gateway Update required for external browser usage")
                        }, 1000)
                    }
                }
            }

            val urlSchemeProperty : String? = VxApplication.getUserSession().logonOptions?.urlScheme

            // An empty scheme is treated like null and falls through to the prompt and browser
            // based choice.
            if (urlSchemeProperty != null && urlSchemeProperty.isNotEmpty())
            {
                // Environment Specified URL Scheme
                if (urlSchemeProperty.equals("Legacy", ignoreCase = true))
                {
                    // Build flavour
                    return when ("hpadvance")
                    {
                        "blackberry" -> REDIRECT_URI_BLACKBERRY_LEGACY
                        "intune" -> REDIRECT_URI_INTUNE_LEGACY
                        "hpadvanceintune" -> REDIRECT_URI_HPADVANCE_INTUNE_LEGACY
                        "hpadvance" -> REDIRECT_URI_HPADVANCE_LEGACY
                        else -> REDIRECT_URI_LEGACY
                    }
                }
                else
                {
                    // The when subject is the fixed literal "hpadvance", so the hpadvance branch
                    // is the one taken, here REDIRECT_URI_HPADVANCE. The current and legacy
                    // HPADVANCE constants hold the same text, so for this subject the
                    // legacy/current choice does not change the result.
                    return when ("hpadvance")
                    {
                        "blackberry" -> REDIRECT_URI_BLACKBERRY
                        "intune" -> REDIRECT_URI_INTUNE
                        "hpadvanceintune" -> REDIRECT_URI_HPADVANCE_INTUNE
                        "hpadvance" -> REDIRECT_URI_HPADVANCE
                        else -> REDIRECT_URI
                    }
                }
            }
            else
            {
                // Example: with no urlScheme, mobileSiteRedirect false and the browser INTERNAL,
                // the legacy group is used. Setting mobileSiteRedirect true, or the browser to
                // EXTERNAL, selects the current group.
                if (gatewayPrompt ||
                    authenticationBrowser == Authentication.Companion.Browser.EXTERNAL)
                {
                    // No environment specified URL Scheme, Go with latest
                    return when ("hpadvance")
                    {
                        "blackberry" -> REDIRECT_URI_BLACKBERRY
                        "intune" -> REDIRECT_URI_INTUNE
                        "hpadvanceintune" -> REDIRECT_URI_HPADVANCE_INTUNE
                        "hpadvance" -> REDIRECT_URI_HPADVANCE
                        else -> REDIRECT_URI
                    }
                }
                else
                {
                    // No environment specified URL Scheme, Go with legacy
                    return when ("hpadvance")
                    {
                        "blackberry" -> REDIRECT_URI_BLACKBERRY_LEGACY
                        "intune" -> REDIRECT_URI_INTUNE_LEGACY
                        "hpadvanceintune" -> REDIRECT_URI_HPADVANCE_INTUNE_LEGACY
                        "hpadvance" -> REDIRECT_URI_HPADVANCE_LEGACY
                        else -> REDIRECT_URI_LEGACY
                    }
                }
            }
        }

        // Builds a string of size characters, each drawn independently from allowedCharacters with
        // SecureRandom. A size of 0 returns "".
        private fun generateRandomString(size : Int) : String
        {
            val allowedCharacters: String = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvxyz"
            val random = SecureRandom()
            val randomString = StringBuilder(size)
            for (i in 0 until size)
            {
                randomString.append(allowedCharacters[random.nextInt(allowedCharacters.length)])
            }
            return randomString.toString()
        }

        private fun generateCodeVerifier() : String
        {
            // All 32 characters are ASCII, so the raw verifier is 32 bytes in UTF-8.
            return generateRandomString(32)
        }

        //--------------------------------------------------------------------------------
        //
        //  getCodeVerifier
        //
        //--------------------------------------------------------------------------------
        //
        //  Base64url encode the stored code verifier, creating one if none is stored.
        //
        @JvmStatic
        fun getCodeVerifier() : String
        {
            var codeVerifier : String? = Config.getCodeVerifier()
            // A null or empty stored value, including the "" written by clearAccess, triggers a
            // new verifier. It is stored in Config so later calls return the same one. Config.save
            // is not called here.
            if (codeVerifier == null || codeVerifier.isEmpty())
            {
                codeVerifier = generateCodeVerifier()
                Config.setCodeVerifier(codeVerifier)
            }
            // The protocol never sees the stored raw string. Its UTF-8 bytes are base64url encoded
            // without padding, so 32 bytes become 43 characters. This encoded form is both the
            // input to the challenge hash and the code_verifier sent in getAccessToken.
            return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(codeVerifier.toByteArray(StandardCharsets.UTF_8))
        }

        //--------------------------------------------------------------------------------
        //
        //  getClientIndicator
        //
        //  The client indicator depends on the application.
        //
        //--------------------------------------------------------------------------------
        @JvmStatic
        fun getClientIndicator() : String
        {
            // Sent as client_secret in both token requests. With the fixed "hpadvance" subject the
            // result is "CLIENT_SECRET_HPADVANCE".
            return when ("hpadvance")
            {
                "blackberry" -> "CLIENT_SECRET_BLACKBERRY"
                "intune" -> "CLIENT_SECRET_INTUNE"
                "hpadvanceintune" -> "CLIENT_SECRET_HPADVANCE_INTUNE"
                "hpadvance" -> "CLIENT_SECRET_HPADVANCE"
                else -> "CLIENT_SECRET_DEFAULT"
            }
        }

        //--------------------------------------------------------------------------------
        //
        //  getScope
        //
        //--------------------------------------------------------------------------------
        @JvmStatic
        fun getScope() : String
        {
            // The request builders below embed their own percent-escaped copy of these scopes
            // instead of calling this method, so a scope change must be made in both places.
            return "email profile openid offline_access"
        }

        //--------------------------------------------------------------------------------
        //
        //  getClientId
        //
        //  The application id without a debug suffix.
        //
        //--------------------------------------------------------------------------------
        @JvmStatic
        fun getClientId() : String
        {
            val packageName : String = VxApplication.getContext().getPackageName()
            packageName.lowercase(Locale.getDefault())
            var applicationId : String = "com.hp.mobileconnecter"
            // A trailing ".debug" is cut off, for example "a.b.debug" becomes "a.b". Any other
            // value is returned as it is.
            if (applicationId.contains(".debug") && applicationId.endsWith(".debug"))
            {
                val endingLength : Int = ".debug".length
                applicationId = applicationId.substring(0, applicationId.length - endingLength)
            }
            return applicationId
        }

        //--------------------------------------------------------------------------------
        //
        //  baseURL
        //
        //  Get the base name space endpoint.
        //
        //--------------------------------------------------------------------------------
        @JvmStatic
        fun baseURL() : String
        {
            val mobileConnectorURLName: String? = UserSession.mobileConnectorURL
            // Finds the first "/mx" in any letter case. A null URL gives a null index, which makes
            // the base "".
            val index : Int? = mobileConnectorURLName?.indexOfAny(setOf("/mx"), startIndex = 0, ignoreCase = true)
            return if ((mobileConnectorURLName != null) && (index != null))
            {
                val matchIndex : Int = index
                if (matchIndex != -1)
                {
                    mobileConnectorURLName.substring(startIndex = 0, endIndex = matchIndex + 1)
                }
                else
                {
                    mobileConnectorURLName
                }
            }
            else
            {
                ""
            }
        }

        //--------------------------------------------------------------------------------
        //
        //  discoveryEndpoint
        //
        //--------------------------------------------------------------------------------
        @JvmStatic
        fun discoveryEndpoint() : String
        {
            return String.format("%s%s", baseURL(), ".well-known/openid-configuration")
        }

        //--------------------------------------------------------------------------------
        //
        //  clearAccess
        //
        //--------------------------------------------------------------------------------
        @JvmStatic
        fun clearAccess(context: Context?)
        {
            // Empties the access token, refresh token and verifier, then saves. Afterwards
            // getCodeVerifier creates a new verifier, so an auth code obtained with the old
            // challenge cannot be redeemed by the next token request.
            Config.setAccessToken("")
            Config.setRefreshToken("")
            Config.setCodeVerifier("")
            Config.save(context)
        }

        //--------------------------------------------------------------------------------
        //
        //  processDirectResponse
        //
        //--------------------------------------------------------------------------------
        @JvmStatic
        fun processDirectResponse(response : String) : HashMap<String, String>
        {
            // Turns the gateway's JSON reply into a string map by delegating to JsonParsing, with
            // no further checks here.
            return JsonParsing().parse(response)
        }

        // Computes the S256 PKCE challenge. It hashes with SHA-256 the UTF-8 bytes of the encoded
        // verifier from getCodeVerifier, then applies standard Base64 without line breaks.
        // urlEncode finishes the conversion to base64url at the call site.
        private fun getCodeChallenge() : String
        {
            val codeVerifier: String = getCodeVerifier()
            val plainText: ByteArray = ByteArray(codeVerifier.toByteArray(Charsets.UTF_8).size)
            System.arraycopy(codeVerifier.toByteArray(Charsets.UTF_8), 0, plainText, 0, codeVerifier.toByteArray(Charsets.UTF_8).size)
            val digest = try
            {
                // SHA-256 yields 32 bytes, so the Base64 text here is 44 characters ending in one
                // "=".
                MessageDigest.getInstance("SHA-256").digest(plainText)
            }
            catch (e: Exception)
            {
                // Digest unavailable, use an empty digest
                ByteArray(0)
            }
            val digestCopy = ByteArray(digest.size)
            System.arraycopy(digest, 0, digestCopy, 0, digest.size)
            return String(android.util.Base64.encode(digestCopy, android.util.Base64.NO_WRAP), StandardCharsets.UTF_8)
        }

        // Turns standard Base64 into base64url by mapping "/" to "_" and "+" to "-" and dropping
        // "=" padding. The 44-character challenge becomes 43 characters.
        private fun urlEncode(string: String) : String
        {
            return string
                .replace("/", "_", ignoreCase = false)
                .replace("+", "-", ignoreCase = false)
                .replace("=", "", ignoreCase = false)
        }

        // Percent-encodes a value for a query string or form body. URLEncoder escapes reserved
        // characters, and the replacements below also escape "_", "-" and ".", which URLEncoder
        // leaves as they are.
        private fun escapeUrlString(string: String) : String
        {
            var codeString : String = try
            {
                java.net.URLEncoder.encode(string, "UTF-8")
            }
            catch (ex : Exception)
            {
                string
            }

            codeString = codeString.replace("+", "%2B", ignoreCase = false)
            codeString = codeString.replace("&", "%26", ignoreCase = false)
            codeString = codeString.replace("_", "%5F", ignoreCase = false)
            codeString = codeString.replace("-", "%2D", ignoreCase = false)
            codeString = codeString.replace(".", "%2E", ignoreCase = false)

            return codeString
        }

        //--------------------------------------------------------------------------------
        //
        //  discovery
        //
        //--------------------------------------------------------------------------------
        @JvmStatic
        fun discovery(vxRequest : VxRequest?, discoveryEndpoint : String?, callback : GatewayRequestCallback?)
        {
            Message.issue("*--------------------------------------------------------------------------------")
            Message.issue("* issueRequest --> discovery (Gateway Direct)")
            Message.issue("*--------------------------------------------------------------------------------")

            // The gateway connection is set up before each VxHttp is built, the same order both
            // token calls use.
            VxHttp.setupGatewayConnection()
            val session : VxHttp = VxHttp(vxRequest)
            // Issues a GET with a null body, and the discovery document reaches callback
            // asynchronously. Unlike the token calls, this method has no guard for an empty
            // endpoint.
            session.issueGatewayAsync("GET", discoveryEndpoint, null, callback)
        }

        //--------------------------------------------------------------------------------
        //
        //  getAuthCodeURL
        //
        //  Builds the auth code URL and returns it through the callback
        //
        //--------------------------------------------------------------------------------
        @JvmStatic
        fun getAuthCodeURL(vxRequest : VxRequest?, authorizationEndpoint : String?, callback : GatewayRequestCallback)
        {
            Message.issue("*--------------------------------------------------------------------------------")
            Message.issue("* issueRequest --> getAuthCodeURL (Gateway Direct)")
            Message.issue("*--------------------------------------------------------------------------------")

            // Computing the challenge also creates and stores a verifier if none exists, even when
            // the endpoint below turns out to be empty.
            val codeChallenge = urlEncode(getCodeChallenge())
            var baseURI = ""
            // With a null or empty endpoint the URL stays "", and that empty value is still stored
            // and sent to the callback.
            if (!TextUtils.isEmpty(authorizationEndpoint))
            {
                baseURI = String.format("%s", authorizationEndpoint)
                try
                {
                    // The scope is escaped by hand, with spaces as %20 and the underscore as %5F,
                    // and matches getScope. The challenge is appended unescaped because base64url
                    // uses only letters, digits, "-" and "_". prompt=login asks the provider to
                    // show its login page again.
                    baseURI = baseURI + "?client_id=" + escapeUrlString(getClientId()) +
                            "&redirect_uri=" + escapeUrlString(getRedirectUri()) +
                            "&response_type=code" +
                            "&scope=" + "email%20profile%20openid%20offline%5Faccess" +
                            "&code_challenge=" + codeChallenge + "&code_challenge_method=S256" +
                            "&prompt=login"
                }
                catch (ux: Exception)
                {
                    Message.logException("getAuthCodeURL", "Building url string", ux)
                }
            }

            // The URL is stored on the user session before the callback runs, so a callback that
            // reads authCodeUrl sees the new value.
            VxApplication.getUserSession().authCodeUrl = baseURI
            val map : HashMap <String, String> = HashMap<String, String>()
            map["AuthCodeUrl"] = baseURI
            // The callback is called synchronously on the caller's thread, with the URL under the
            // key "AuthCodeUrl". No network request is made.
            callback.requestReturned(map)
        }

        //--------------------------------------------------------------------------------
        //
        //  getAccessToken
        //
        //--------------------------------------------------------------------------------
        @JvmStatic
        fun getAccessToken(vxRequest: VxRequest?, tokenUriEndpoint: String?, callback: GatewayRequestCallback?)
        {
            Message.issue("*--------------------------------------------------------------------------------")
            Message.issue("* issueRequest --> getAccessToken (Gateway Direct)")
            Message.issue("*--------------------------------------------------------------------------------")

            // A null or empty endpoint ends the call after a log line, and the callback is never
            // invoked, so a caller waiting on it gets no reply.
            if (tokenUriEndpoint.isNullOrEmpty())
            {
                Message.issue("getAccessToken - Invalid token uri endpoint - Ignoring request")
                return
            }

            VxHttp.setupGatewayConnection()
            val session: VxHttp = VxHttp(vxRequest)
            // Builds the form body for the authorization-code exchange. code_verifier is the same
            // encoded string that was hashed for the challenge in getAuthCodeURL, so the stored
            // verifier must not be cleared between the two calls.
            val parameters = try
            {
                "client_id=" + escapeUrlString(getClientId()) +
                        "&client_secret=" + escapeUrlString(getClientIndicator()) +
                        "&redirect_uri=" + escapeUrlString(getRedirectUri()) +
                        "&scope=" + "email%20profile%20openid%20offline%5Faccess" +
                        "&grant_type=" + escapeUrlString("authorization_code") +
                        "&code=" + VxApplication.getUserSession().authCode?.let { escapeUrlString(it) } +
                        "&code_verifier=" + getCodeVerifier()
            }
            catch (ux: Exception)
            {
                Message.logException("getAuthCodeURL", "Building url string", ux)
                ""
            }
            // If building the body throws, the POST is still sent, with an empty body.
            session.issueGatewayAsync("POST", tokenUriEndpoint, parameters, callback)
        }

        //--------------------------------------------------------------------------------
        //
        //  refreshAccessToken
        //
        //--------------------------------------------------------------------------------
        @JvmStatic
        fun refreshAccessToken(vxRequest: VxRequest?, tokenUriEndpoint: String?, callback: GatewayRequestCallback?)
        {
            Message.issue("*--------------------------------------------------------------------------------")
            Message.issue("* issueRequest --> refreshAccessToken (Gateway Direct)")
            Message.issue("*--------------------------------------------------------------------------------")

            // Same guard as getAccessToken: an empty endpoint returns without a callback.
            if (tokenUriEndpoint.isNullOrEmpty())
            {
                Message.issue("refreshAccessToken - Invalid token uri endpoint - Ignoring request")
                return
            }

            VxHttp.setupGatewayConnection()
            val session: VxHttp = VxHttp(vxRequest)
            // The refresh grant reuses the client_id, client_secret indicator, redirect URI and
            // scope. The grant type escapes to "refresh%5Ftoken", and the refresh token is read
            // from Config at call time.
            val parameters = try
            {
                "client_id=" + escapeUrlString(getClientId()) +
                        "&client_secret=" + escapeUrlString(getClientIndicator()) +
                        "&redirect_uri=" + escapeUrlString(getRedirectUri()) +
                        "&scope=" + "email%20profile%20openid%20offline%5Faccess" +
                        "&grant_type=" + escapeUrlString("refresh_token") +
                        "&refresh_token=" + Config.getRefreshToken()
            }
            catch (ux: Exception)
            {
                Message.logException("refreshAccessToken", "Building url string", ux)
                ""
            }
            // The new tokens reach callback asynchronously. A failure while building the body
            // still sends the POST, with an empty body.
            session.issueGatewayAsync("POST", tokenUriEndpoint, parameters, callback)
        }
    }
}
