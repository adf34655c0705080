/*
 * Detects which of two encryption prefixes a file begins with and routes encryption and decryption
 * to the matching symmetric or asymmetric engine. Each outcome reaches the caller through a
 * completion callback posted to the main looper, and one lazily created instance holds both engine
 * instances. getEncryptionType reads the file's first bytes and compares them with each engine's
 * prefix; isEncrypted and decrypt rely on it, while encrypt uses whatever type the caller passes.
 * The engines run synchronously on the calling thread, and only completion is moved to the main
 * looper.
 */
package com.prilavio.vpsxprint.file

import android.os.Handler
import android.os.Looper
import com.prilavio.vpsxprint.BuildConfig
import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.VxFile
import java.io.FileInputStream
import java.io.IOException
import kotlin.jvm.JvmStatic

/**
 * The private constructor leaves instance as the only way in, so all callers share one manager.
 */
class CryptoManager private constructor() {

    private val asymmetricEncryption = AsymmetricEncryption.instance
    private val symmetricEncryption = SymmetricEncryption.instance

    companion object {
        /**
         * Built on first access; Kotlin's default lazy is synchronized, so concurrent first calls
         * still get the same object.
         */
        val instance: CryptoManager by lazy { CryptoManager() }
    }

    enum class EncryptionType(val type: String) {
        None("NONE"),
        Asymmetric_Rsa("ASYMMETRIC"),
        Symmetric_Aes("SYMMETRIC"),
        ;

        companion object {
            @JvmStatic
            fun fromType(type: String): EncryptionType? {
                // Matches the exact, case-sensitive string: "SYMMETRIC" gives Symmetric_Aes, while
                // "symmetric" or any unknown value gives null.
                return entries.firstOrNull { it.type == type }
            }
        }
    }

    /**
     * Throws InputFileNotFound for a missing path and lets any IOException from opening or reading
     * escape, so callers decide how to report them.
     */
    @Throws(FileCryptoException::class, IOException::class)
    private fun getEncryptionType(path: String): EncryptionType {
        // Check if the file exists
        val file = VxFile(path)
        if (!file.exists()) {
            throw FileCryptoException.InputFileNotFound()
        }

        // Read the prefix of the file to determine if it's encrypted
        val bytesA = SymmetricEncryption.encryptionPrefix.toByteArray()
        val bytesB = AsymmetricEncryption.encryptionPrefix.toByteArray()

        FileInputStream(file).use { inputStream ->
            val prefixLength = maxOf(bytesA.size, bytesB.size)
            // Sized to the longer prefix so that one read can serve both comparisons.
            val buffer = ByteArray(prefixLength)
            val bytesRead = inputStream.read(buffer)
            // read returns -1 for an empty file and may return fewer bytes than asked for; if even
            // the shorter prefix was not filled, the file counts as unencrypted.
            if (bytesRead < bytesA.size && bytesRead < bytesB.size) {
                return EncryptionType.None
            }

            val prefixA = buffer.copyOf(bytesA.size)
            // Symmetric is checked first, so if one prefix were the start of the other, a match on
            // the symmetric one wins.
            if (prefixA.contentEquals(bytesA)) {
                return EncryptionType.Symmetric_Aes
            }

            val prefixB = buffer.copyOf(bytesB.size)
            if (prefixB.contentEquals(bytesB)) {
                return EncryptionType.Asymmetric_Rsa
            }
        }
        return EncryptionType.None
    }

    fun isEncrypted(file: VxFile): Boolean {
        // Flavors in this set always report false without opening the file; decrypt does not
        // consult this check and still detects the prefix.
        val disable = setOf("blackberry","intune", "hpadvanceintune").contains(BuildConfig.FLAVOR)
        if (disable) {
            return false
        }
        // Exceptions from getEncryptionType are not caught here and reach the caller.
        return getEncryptionType(file.path) != EncryptionType.None
    }

    fun encrypt(file: VxFile, outputFile: VxFile, type: EncryptionType, progress: (progress: Double) -> Unit, completion: (result: Result<Boolean>) -> Unit, isCancelled: () -> Boolean) {
        // Check if input and output file paths are the same
        if (file.path == outputFile.path) {
            // An identical path is rejected before any work; the failure is still posted to the
            // main looper, so completion arrives the same way as on the other paths.
            val issue = "Input file and output file must be different for encryption."
            Message.issue(issue)
            Handler(Looper.getMainLooper()).post {
                completion(Result.failure(FileCryptoException.OutputFileCreationFailed()))
            }
            return
        }

        try {
            when (type) {
                EncryptionType.Asymmetric_Rsa -> asymmetricEncryption.encryptFile(file, outputFile, progress, isCancelled)
                EncryptionType.Symmetric_Aes  -> symmetricEncryption.encryptFile(file, outputFile, progress, isCancelled)
                // With None nothing is written to outputFile, and completion still receives
                // success(true).
                EncryptionType.None -> {}
            }
            Message.issue("Encryption completed successfully: $outputFile")
            Handler(Looper.getMainLooper()).post {
                completion(Result.success(true))
            }
        } catch (error: Exception) {
            Message.issue("Error during encryption: ${error.message}")
            Message.logException("encrypt", "Encryption Error", error)
            Handler(Looper.getMainLooper()).post {
                completion(Result.failure(error))
            }
        }
    }

    /**
     * Decrypts into a temporary file whose path comes from FileUtility. The output file, or the
     * input file itself when it is not encrypted, is handed to completion on the main looper.
     */
    fun decrypt(file: VxFile, progress: (progress: Double) -> Unit, completion: (result: Result<VxFile>) -> Unit, isCancelled: () -> Boolean) {
        // The temp path is obtained before detection, so an unavailable path fails the call even
        // for an unencrypted file.
        val output = FileUtility.tempFilePath(file) ?: run {
            val issue = "Error creating output file for decrypt"
            Message.issue(issue)
            Handler(Looper.getMainLooper()).post {
                completion(Result.failure(FileCryptoException.OutputFileCreationFailed()))
            }
            return
        }

        // An unreadable input hands its error to completion too.
        val encryptionType = try { getEncryptionType(file.path) } catch (error: Exception) {
            Handler(Looper.getMainLooper()).post {
                completion(Result.failure(error))
            }
            return
        }

        Message.issue("CryptoManager - decrypt - Detected file encryption type: $encryptionType")

        when (encryptionType) {
            EncryptionType.Asymmetric_Rsa -> {
                try {
                    asymmetricEncryption.decryptFile(file, output, progress, isCancelled)
                    Handler(Looper.getMainLooper()).post {
                        completion(Result.success(output))
                    }
                } catch (error: Exception) {
                    Message.logException("decrypt", "Asymmetric RSA", error)
                    Handler(Looper.getMainLooper()).post {
                        completion(Result.failure(error))
                    }
                }
            }

            EncryptionType.Symmetric_Aes -> {
                try {
                    symmetricEncryption.decryptFile(file, output, progress, isCancelled)
                    Handler(Looper.getMainLooper()).post {
                        completion(Result.success(output))
                    }
                } catch (error: Exception) {
                    Message.logException("decrypt", "Symmetric AES", error)
                    Handler(Looper.getMainLooper()).post {
                        completion(Result.failure(error))
                    }
                }
            }

            EncryptionType.None -> {
                Handler(Looper.getMainLooper()).post {
                    completion(Result.success(file))
                }
            }
        }
    }
}
