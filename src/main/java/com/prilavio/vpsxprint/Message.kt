/*
 * Writes debug trace messages and exception reports to standard output, tagging each with the
 * calling class, method and line read from the current thread's stack trace. issue and
 * issueWithTraceIndex print only when Config.getDebugLogging() is on, formatting the message with
 * its args and splitting the output into pieces. A bad format string goes to Logcat instead, and
 * any other failure is handed to logException, which prints whatever the setting says.
 */
package com.prilavio.vpsxprint

import android.util.Log
import com.prilavio.vpsxprint.appconfig.Config
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Formatter

object Message {
    /**
     * Largest piece, in characters, printed in one call.
     */
    private val MAX_MESSAGE_LENGTH = 4000

    // Various trace issue routines
    // ... these are the "go-to" methods for viewing various messages
    // ... NOTE - 5th level of stack trace is where we found that the call is invoked from

    @JvmStatic
    fun issue(message: String, vararg args: Any) {
        issueWithTraceIndex(message, 5, *args)
    }

    @JvmStatic
    fun issueWithTraceIndex(message: String, stackTraceIndex: Int, vararg args: Any) {
        if (Config.getDebugLogging()) {
            try {
                // Build the message string
                val fullMessage = message + " " + getTraceLocation(stackTraceIndex) + "\n"

                val f = Formatter()
                try {
                    f.format(fullMessage, *args)
                } catch (ex: Exception) {
                    // A format string that doesn't fit its args ends here: only the raw message
                    // reaches Logcat and nothing is printed.
                    Log.d("Error issuing Message", message)
                    return
                }

                // Print the message out in chunks
                val outputMessage = f.toString()

                val outputMessageLength = outputMessage.length
                var i = 0
                // For a 9000-character message, i takes 0, 4000 and 8000, giving pieces of 4000,
                // 4000 and 1000 characters; only the pieces before the last get an extra newline.
                while (i < outputMessageLength) {
                    val end = i + MAX_MESSAGE_LENGTH
                    val chunk: String
                    if (end < outputMessageLength) {
                        chunk = outputMessage.substring(i, i + MAX_MESSAGE_LENGTH) + "\n"
                    } else {
                        chunk = outputMessage.substring(i)
                    }

                    print(chunk)

                    i += MAX_MESSAGE_LENGTH
                }
            } catch (ex: Exception) {
                // Whoa!!! We have a runaway exception !!!
                logException("VPSXPRINT MESSAGE", "", ex)
                return
            }

        }
    }

    private fun getTraceLocation(stackIndex: Int): String {
        return "[[" + Thread.currentThread().stackTrace[stackIndex].className.substring(Thread.currentThread().stackTrace[stackIndex].className.lastIndexOf(".") + 1) + " : " + Thread.currentThread().stackTrace[stackIndex].methodName + "]" + " line " + Thread.currentThread().stackTrace[stackIndex].lineNumber + "]"
    }

    @JvmStatic
    val callerLocation: String
        get() {
            try {
                // Uses the same fixed depth as issue, so the reported frame depends on how many
                // calls lie between the caller and this getter.
                return "Caller: " + getTraceLocation(5)
            } catch (ex: Exception) {
            }

            return "Caller: Unable to determine location"
        }

    @JvmStatic
    fun logException(method: String, detailInfo: String, exception: Exception) {
        try {
            // Printed whether or not debug logging is on, unlike issue.
            print("EXCEPTION " + getTraceLocation(5) + "\n")
        } catch (ex2: Exception) {
            print("EXCEPTION              --> Could not determine callers location\n")
        }

        print("EXCEPTION (method)     --> " + method + "\n")
        print("EXCEPTION (detail)     --> " + detailInfo + "\n")
        print("EXCEPTION (message)    --> " + exception.message + "\n")
        print("EXCEPTION (string)     --> " + exception + "\n")
        val sw = StringWriter()
        exception.printStackTrace(PrintWriter(sw))
        val exceptionAsString = sw.toString()
        print("EXCEPTION (stackTrace) --> $exceptionAsString\n")
    }
}
