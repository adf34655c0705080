/*
 * Encrypts local files into the unprinted directory and decrypts encrypted files so they can be
 * opened in a viewer, handing the cryptography itself to the shared CryptoManager. The companion's
 * prepareFile decides whether encryption applies and starts requestEncrypt on an IO coroutine.
 * requestEncrypt encrypts a temporary copy into a file carrying the "_encrypted" suffix, strips
 * the suffix and moves the result into the unprinted directory. Along the way it reports progress
 * and the final status to the user session by file URL. requestBrowse clears the temp directory
 * and decrypts encrypted files, while browseFile opens the result on the main thread. The
 * shouldCancel flag is shared state that each request exposes to CryptoManager through a lambda.
 */
package com.prilavio.vpsxprint.file

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.webkit.MimeTypeMap

import com.prilavio.vpsxprint.BuildConfig
import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxFile
import com.prilavio.vpsxprint.appconfig.TestingOverrides
import com.prilavio.vpsxprint.screens.views.VxNotificationView

import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// ===========================================================
// SecureFile
//
// ABOUT
//
// This class provides a generic interface for encrypting files
// and decrypting them so they can be viewed.
//
// ===========================================================

class SecureFile {
    companion object {
        /**
         * Marks the encrypted output while it is incomplete; requestEncrypt strips this same
         * suffix only after CryptoManager reports success.
         */
        val encryptFileSuffix = "_encrypted"

        /**
         * Returns at once and encrypts in the background. Status is keyed by the file's URL, and
         * requestEncrypt's own completion resets it to 0.0 before calling back. A success
         * therefore ends at 100.0, and an encryption failure ends at 0.0. Early validation
         * failures in requestEncrypt never touch the status.
         */
        fun prepareFile(file: VxFile, context: Context) {
            // Only these two build flavors encrypt, and only with an encryption type other than
            // None. Otherwise the file is left unencrypted and no status is recorded.
            if (BuildConfig.FLAVOR in setOf("appstore", "hpadvance") &&
                VxApplication.getUserSession().mxSysInfo.fileEncryptionType != CryptoManager.EncryptionType.None) {
                // A fresh scope and a local SecureFile are created per call, so no other code
                // holds them; that instance's shouldCancel stays false throughout this encryption.
                CoroutineScope(Dispatchers.IO).launch {
                    val secureFile = SecureFile()
                    secureFile.requestEncrypt(file, { progress ->
                        VxApplication.getUserSession()
                            .updateEncryptionStatus(file.toURI().toURL(), progress)
                    }, { result ->
                        if (result.isSuccess) {
                            val encrypted = result.getOrNull()
                            Message.issue("Encryption completed : $encrypted")
                            VxApplication.getUserSession()
                                .updateEncryptionStatus(file.toURI().toURL(), 100.0)
                            // setPackage limits delivery of this broadcast to receivers in this
                            // app's own package.
                            context.sendBroadcast(
                                Intent("RefreshDocumentList")
                                    .setPackage(context.packageName)
                            )
                        }
                        // Failures are only logged here; no broadcast is sent, so the document
                        // list is not told to refresh.
                        result.exceptionOrNull()?.let { exception ->
                            Message.issue("Encryption failed: ${exception}")
                        }
                    })
                }
            }
        }
    }
    /**
     * These three are shared singleton instances, so every SecureFile, including the one made in
     * prepareFile, works with the same keys.
     */
    private val cryptoManager = CryptoManager.Companion.instance
    private val asymmetricEncryption = AsymmetricEncryption.instance
    private val symmetricEncryption = SymmetricEncryption.instance
    /**
     * Read through the { shouldCancel } lambda passed to CryptoManager, so CryptoManager sees the
     * value at the moment it calls isCancelled, not the value at launch.
     */
    var shouldCancel = false

    /**
     * Regenerates both the asymmetric key pair and the symmetric key on the shared instances,
     * which affects every later request in the process.
     */
    fun recreateKeys() {
        asymmetricEncryption.regenerateKeys()
        symmetricEncryption.regenerateKey()
    }

    // ===========================================================
    // encrypt
    //
    // Encrypt a file with RSA or AES
    //
    // ===========================================================

    private fun encrypt(
        file: VxFile,
        outputFile: VxFile,
        type: CryptoManager.EncryptionType,
        progress: (Double) -> Unit,
        completion: (Result<Boolean>) -> Unit,
        isCancelled: () -> Boolean
    )  {
        // Pure delegation; the encryption work, progress values and cancellation checks all happen
        // inside CryptoManager.encrypt.
        cryptoManager.encrypt(file, outputFile, type, progress, completion, isCancelled)
    }

    private fun decrypt(
        file: VxFile,
        progress: (Double) -> Unit,
        completion: (Result<VxFile>) -> Unit,
        isCancelled: () -> Boolean
    )  {
        // CryptoManager picks the output location and passes it back as the Result value.
        cryptoManager.decrypt(file, progress, completion, isCancelled)
    }

    // ===========================================================
    // isEncrypted
    //
    // This is a command method which provides information about
    // the presence of encryption.
    //
    // ===========================================================

    fun isEncrypted(file: VxFile): Boolean {
        // With this override set, requestBrowse passes every file through undecrypted and
        // performTest always takes the encryption branch.
        if (TestingOverrides.treatFilesAsUnencrypted) {
            return false
        }

        return cryptoManager.isEncrypted(file)
    }

    // ===========================================================
    // requestBrowse
    //
    // This is a command method which will perform the decryption
    // needed to open and browse the requested file as a local file.
    // Files that are not encrypted are passed on unchanged.
    //
    // The completion method is for providing file decryption
    // results - filename location OR error.
    //
    // ===========================================================

    fun requestBrowse(file: VxFile, progress: (Double) -> Unit, completion: (Result<VxFile>) -> Unit) {
        // Runs on every browse, encrypted or not, so an earlier decrypted copy in the temp
        // directory may be removed before this request is served.
        FileUtility.clearTempDirectory(VxApplication.getContext())

        if(isEncrypted(file)) {
            // Decryption runs on an IO coroutine, so completion is invoked off the main thread;
            // browseFile handles the move back to the main thread.
            CoroutineScope(Dispatchers.IO).launch {
                decrypt(file, progress, { result ->
                if (result.isSuccess) {
                    val outputFile = result.getOrNull()
                    Message.issue("requestBrowse - Decryption completed - Output file: ${outputFile}")
                    completion(result)
                }

                // A success has no exception and a failure has no value, so completion runs
                // exactly once either way. A FileCryptoException's message becomes the
                // notification title by itself. Any other error is shown under the generic
                // DecryptionFailed text.
                result.exceptionOrNull()?.let { exception ->
                    if(exception is FileCryptoException) {
                        VxNotificationView.post(exception.localizedMessage, "")
                    } else {
                        VxNotificationView.post(
                            VxApplication.getContext().getString(R.string.DecryptionFailed),
                            exception.localizedMessage
                        )
                    }
                    Message.issue("requestBrowse - Decryption failed - ${exception.message}")
                    completion(result)
                }
                }, { shouldCancel })
            }
        } else {
            // Unencrypted files complete synchronously on the caller's thread, unlike the decrypt
            // path.
            completion(Result.success(file))
        }
    }

    // ===========================================================
    // requestEncrypt
    //
    // This is a command method which will perform the encryption
    // needed to process a file for secure storage. The encrypted
    // file is moved to the unprinted directory.
    //
    // The completion method is for providing file encryption
    // results - success OR error.
    //
    // ===========================================================

    fun requestEncrypt(file: VxFile, progress: (Double) -> Unit, completion: (Result<Boolean>) -> Unit) {
        // This value is nullable and is checked before any work starts.
        val encryptionType = VxApplication.getUserSession().mxSysInfo.fileEncryptionType

        Message.issue("requestEncrypt - encryptionType: $encryptionType")

        if (encryptionType == null) {
            Message.issue("requestEncrypt - No encryption type")
            completion(Result.failure(IllegalStateException("No encryption type")))
            return
        }

        // All checks up to the temp copy call completion on the caller's thread and return before
        // any coroutine starts.
        if (!file.exists()) {
            Message.issue("requestEncrypt - INPUT file does not exist")
            completion(Result.failure(IllegalStateException("INPUT file does not exist")))
            return
        }

        if (FileUtility.isFileInUse(file)) {
            Message.issue("requestEncrypt - INPUT file in use")
            completion(Result.failure(IllegalStateException("INPUT file in use")))
            return
        }

        // The original stays untouched during encryption because CryptoManager reads only this
        // temporary copy.
        val createdTempFile = FileUtility.tempFilePath(file)
        if (createdTempFile == null) {
            Message.issue("requestEncrypt - Error creating TEMP file for encrypt")
            completion(Result.failure(IllegalStateException("Error creating TEMP file for encrypt")))
            return
        }

        // The copy's outcome is not returned, so the existence check below is the only sign that
        // it worked.
        FileUtility.copyFile(file, createdTempFile)

        if (!createdTempFile.exists()) {
            Message.issue("requestEncrypt - TEMP file not found after copy")
            completion(Result.failure(IllegalStateException("TEMP file not found after copy")))
            return
        }

        // CryptoManager writes into this suffixed path, which is separate from the temp copy it
        // reads.
        val outputFile = FileUtility.createFileWithSuffix(createdTempFile, encryptFileSuffix)
        Message.issue("TEMP file: ${createdTempFile}, OUTPUT file: ${outputFile}")

        CoroutineScope(Dispatchers.IO).launch {
            encrypt(createdTempFile, outputFile, encryptionType, progress, { result ->
                VxApplication.getUserSession().updateEncryptionStatus(file.toURI().toURL(), 0.0)
                if (result.isSuccess) {
                    val success = result.getOrNull()
                    Message.issue("requestEncrypt - Encryption successful: $outputFile")
                    // Here we remove the _encrypted suffix
                    val finalFile = FileUtility.removeSuffixFromFile(outputFile, encryptFileSuffix)
                    // The temp copy is deleted before the rename. That keeps its path free in case
                    // stripping the suffix yields the temp copy's own name. A failed delete is
                    // only logged.
                    if (createdTempFile.delete()) {
                        Message.issue("requestEncrypt - Source file deleted: $createdTempFile")
                    } else {
                        Message.issue("requestEncrypt - Failed to delete source file: $createdTempFile")
                    }
                    if (outputFile.renameTo(finalFile)) {
                        // updateDirectory gives finalFile a destination path in the unprinted
                        // directory. Any file already at that path is deleted first, so the move
                        // replaces it.
                        val destDir = Directory.unprinted()
                        val uniqDestFile =
                            FileUtility.updateDirectory(finalFile, destDir.getPath())
                        Message.issue("requestEncrypt - Moving INPUT: $finalFile to DEST: $uniqDestFile")

                        // Remove file of the same name in Unprinted dir (if exist)
                        FileUtility.deleteFile(uniqDestFile)
                        FileUtility.moveFile(finalFile, uniqDestFile)
                        completion(Result.success(true))
                    } else {
                        Message.issue("requestEncrypt - Rename of files without encrypted suffix FAILED")
                        // When the rename fails, the encrypted data stays at the suffixed path and
                        // nothing is moved.
                        completion(Result.failure(FileCryptoException.RenameFileFailed()))
                    }
                }
                // Failures from CryptoManager are passed on unchanged; the temp copy is not
                // deleted on this path.
                result.exceptionOrNull()?.let { exception ->
                    Message.issue("requestEncrypt - Encryption failed: ${exception.message}")
                    completion(Result.failure(exception))
                }
            }, { shouldCancel })
        }
    }

    // ===========================================================
    // browseFile
    //
    // This is a command method which will open and view the file
    //
    // ===========================================================

    fun browseFile(browseFile: VxFile) {
        // Posting to the main looper lets callers use this from the IO-thread completions of
        // requestBrowse.
        Handler(Looper.getMainLooper()).post{
            val myMime = MimeTypeMap.getSingleton()
            val extension = browseFile.extension
            val mimeType = myMime.getMimeTypeFromExtension(extension) ?: "*/*"
            VxFile.viewFile(VxApplication.getContext(), browseFile, mimeType)
        }
    }

    // ===========================================================
    // TEST
    // ===========================================================

    @Throws(
        FileCryptoException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class
    )
    fun test() {
        System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%")
        System.out.println("----------------------------------------------------------------------------------")
        System.out.println("   Asymmetric - KEY TEST")
        System.out.println("----------------------------------------------------------------------------------")
        asymmetricEncryption.storedKeyTest()
        System.out.println("----------------------------------------------------------------------------------")
        System.out.println("   Symmetric - KEY TEST")
        System.out.println("----------------------------------------------------------------------------------")
        symmetricEncryption.storedKeyTest()
        System.out.println("----------------------------------------------------------------------------------")
        System.out.println("   Asymmetric - RSA")
        System.out.println("----------------------------------------------------------------------------------")
        asymmetricEncryption.basicTest()
        System.out.println("----------------------------------------------------------------------------------")
        System.out.println("   Symmetric - AES")
        System.out.println("----------------------------------------------------------------------------------")
        symmetricEncryption.basicTest()

        System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%")
    }

    /**
     * Chooses a direction from isEncrypted: encrypted files are decrypted and opened, all others
     * are encrypted.
     */
    fun performTest(file: VxFile) {
        // Clear old temporary files
        FileUtility.clearTempDirectory(VxApplication.getContext())

        // Determine if the file needs encryption or decryption
        if (isEncrypted(file)) {
            // On success the decrypted copy is passed straight to browseFile; on failure the
            // notification has already been posted inside requestBrowse.
            requestBrowse(file, { progress ->
                println("Decryption progress: ${"%.2f".format(progress)}%")
            }, { result ->
                result.getOrNull()?.let { decryptedFile ->
                    browseFile(decryptedFile)
                }
                result.exceptionOrNull()?.let { error ->
                    println("Decryption failed: ${error.message}")
                }
            })
        } else {
            // In this branch only progress is printed; nothing is printed for success or failure.
            requestEncrypt(file, { progress ->
                println("Encryption progress: ${"%.2f".format(progress)}%")
            }, { result ->
                result.onSuccess {
                }
                result.onFailure { error ->
                }
            })
        }
    }
}
