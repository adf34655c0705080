package com.prilavio.vpsxprint.file

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxFile
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyStore
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class SymmetricEncryption {
    private val context: Context = VxApplication.getContext()

    companion object {
        // Built on first access; Kotlin's default lazy is synchronized, so only one instance is
        // created.
        val instance: SymmetricEncryption by lazy { SymmetricEncryption() }

        // Written at the start of every encrypted file and required by decryptFile. Changing it
        // makes existing files unreadable.
        val encryptionPrefix = "@#_ENCRS_#@"
    }

    private val transformation = "AES/GCM/NoPadding"
    private val tagSize = 128
    private val keySize = 256
    private val keyStoreType = "AndroidKeyStore"

    /**
     * Always derived from the package name. Assignments are discarded, so every call uses the same
     * keystore entry.
     */
    private var alias: String
        get() = context.packageName + ".symmetricAlias"
        set(value) {}

    private fun ensureKeyExists() {
        if (!doesKeyExist()) {
            generateKey()
            Message.issue("Key generated and stored under alias: $alias")
        }
        else{
            Message.issue("Key already exist under alias: $alias")

        }
    }
    /** Checks if a key with the given alias exists in the Android KeyStore. */
    private fun doesKeyExist(): Boolean {
        // AndroidKeyStore must be loaded before use, and takes null because it has no stream or
        // password.
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        return keyStore.containsAlias(alias)
    }
    /** Retrieves the SecretKey from the Android KeyStore. */
    private fun getKey(): SecretKey? {
        val keyStore = KeyStore.getInstance(keyStoreType).apply { load(null) }
        // Keystore entries carry no password. The result is null if the alias is missing or holds
        // a non-secret key.
        return keyStore.getKey(alias, null) as? SecretKey
    }

    /** Generates a new secret key and stores it in the Android KeyStore. */
    private fun generateKey() {
        val keyGenerator = KeyGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_AES, keyStoreType
        )
        val keyGenParameterSpec = KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        ).setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(keySize)
            .build()

        keyGenerator.init(keyGenParameterSpec)
        keyGenerator.generateKey()
        Message.issue("AES key generated and stored under alias: $alias")
    }
    /**
     * Deletes the key from the Android KeyStore.
     */
    fun deleteKey() {
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        if (keyStore.containsAlias(alias)) {
            keyStore.deleteEntry(alias)
            Message.issue("Key with alias $alias deleted.")
        } else {
            Message.issue("Key with alias $alias does not exist.")
        }
    }
    /**
     * After this, files encrypted under the old key can no longer be decrypted, because a keystore
     * key cannot be exported and restored.
     */
    fun regenerateKey() {
        deleteKey()  // Deletes old key if it exists
        ensureKeyExists()  // Generates a new one
    }


    /** Encrypts a byte array.
     * @param data The plain text data to encrypt.
     * @param secretKey The AES secret key.
     * @return A Pair of (IV, EncryptedData). */
    private fun encryptData(data: ByteArray, secretKey: SecretKey): Pair<ByteArray, ByteArray> {
        val cipher = Cipher.getInstance(transformation)
        // No IV is passed, so the cipher picks a fresh one per chunk. Keystore keys require
        // randomized encryption by default, so a caller-supplied IV would be rejected.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        val iv = cipher.iv  // Initialization Vector
        val encryptedData = cipher.doFinal(data)
        return Pair(iv, encryptedData)
    }

    /** Decrypts a byte array. */
    private fun decryptData(encryptedData: ByteArray, secretKey: SecretKey, iv: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(transformation)
        // The 128-bit tag must match what encryption produced. A tampered or wrong-key chunk makes
        // doFinal throw, and that exception is not wrapped in FileCryptoException.
        val spec = GCMParameterSpec(tagSize, iv)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, spec)
        return cipher.doFinal(encryptedData)
    }

    /**
     * Encrypts large file using AES-GCM
     * @param inputFile the file to be encrypted
     * @param outputFile Encrypted file
     * @param progress encrypt file progress as a fraction of the input size
     * @param isCancelled to cancel operation while on progress
     */
    fun encryptFile(
        inputFile: VxFile,
        outputFile: VxFile,
        progress: (Double) -> Unit,
        isCancelled: () -> Boolean,
    ) {
        // Validation
        if (!inputFile.exists()) throw FileCryptoException.InputFileNotFound()
        // Checked before ensureKeyExists, so a cancelled request never generates a key.
        if (isCancelled()) throw FileCryptoException.EncryptionCancelled()
        // Key generation
        ensureKeyExists()
        val secretKey =
            getKey() ?: throw FileCryptoException.EncryptionKeyNotFound()
        val chunkSize = 64 * 1024  // 64KB chunks
        val inputStream = BufferedInputStream(FileInputStream(inputFile))
        try {
            val totalSize = inputFile.length()
            var processedSize: Long = 0
            val encryptionPrefixData = encryptionPrefix.toByteArray(Charsets.UTF_8)
            if (isCancelled()) throw FileCryptoException.EncryptionCancelled()
            // Write Prefix
            if (!outputFile.exists()) {
                outputFile.createNewFile()
            }
            // Opening without append truncates any existing content of outputFile.
            val outputStream = FileOutputStream(outputFile)
            try {
                outputStream.write(encryptionPrefixData)
                val buffer = ByteArray(chunkSize)
                // Encrypt the file in chunks
                while (true) {
                    if (isCancelled()) break // for cancellation
                    val bytesRead = inputStream.read(buffer)
                    // This return leaves encryptFile itself, so the delete and throw after the try
                    // run only when the loop breaks on cancellation. An empty input writes just
                    // the prefix and returns before any progress division.
                    if (bytesRead == -1) return  // End of file

                    // The last chunk is usually short. Encrypting the full buffer would append
                    // stale bytes from the previous chunk.
                    val plainTextChunk = buffer.copyOf(bytesRead)
                    val (iv, encryptedData) = encryptData(plainTextChunk, secretKey)
                    // Write metadata size (4 bytes) + IV + Encrypted Data Size (4 bytes) + Encrypted Data

                    // Store IV Size as a 4-byte integer
                    outputStream.write(ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(iv.size).array())
                    outputStream.write(iv)

                    // Store Encrypted Data Size as a 4-byte integer
                    outputStream.write(ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(encryptedData.size).array())
                    outputStream.write(encryptedData)
                    processedSize += bytesRead.toLong()
                    val progressPercentage = processedSize.toDouble() / totalSize
                    // Posted to the main thread, so callbacks arrive asynchronously and may run
                    // after this method has returned.
                    Handler(Looper.getMainLooper()).post { progress(progressPercentage) }
                }
                outputStream.close()
            }
            finally {
                outputStream.close()
            }
            // Immediately delete the partial encrypted file
            outputFile.delete()
            // Reached only through the cancellation break; a completed file never gets here.
            throw FileCryptoException.EncryptionCancelled() // for cancellation
        }
        finally {
            inputStream.close()  // Ensure input stream is closed

        }
    }

    /**
     * Decrypts large file using AES-GCM
     * @param inputFile the file to be Decrypted
     * @param outputFile Decrypted file
     * @param progress Decrypt file progress as a fraction of the encrypted payload size
     * @param isCancelled to cancel operation while on progress
     */
    fun decryptFile(
        inputFile: VxFile,
        outputFile: VxFile,
        progress: (Double) -> Unit,
        isCancelled: () -> Boolean,
    ) {
        // Validation
        if (!inputFile.exists()) throw FileCryptoException.InputFileNotFound()
        // Key generation
        ensureKeyExists()
        val secretKey = getKey() ?: throw FileCryptoException.EncryptionKeyNotFound()

        val inputStream = BufferedInputStream(FileInputStream(inputFile))

        try {
            val prefixBytes = encryptionPrefix.toByteArray(Charsets.UTF_8)
            val readPrefix = ByteArray(prefixBytes.size)

            // A file that does not start with the marker is rejected before the output file is
            // created or truncated.
            if (inputStream.read(readPrefix) != prefixBytes.size || !readPrefix.contentEquals(prefixBytes)) {
                throw FileCryptoException.FileIsNotEncrypted()
            }

            // Calculate total size after subtracting the prefix length
            val totalSize = inputFile.length() - prefixBytes.size
            var processedSize: Long = 0

            if (!outputFile.exists()) {
                outputFile.createNewFile()
            }
            val outputStream = FileOutputStream(outputFile)
            var completed = false

            try {
                while (!isCancelled()) {
                    // Read IV size (4 bytes)
                    val ivSizeBuffer = ByteArray(4)
                    val bytesReadIVSize = inputStream.read(ivSizeBuffer)
                    // End of file is accepted only at a record boundary. A file that ends inside a
                    // record fails one of the length checks below.
                    if (bytesReadIVSize == -1) break  // End of file

                    // Ensure IV size is read properly
                    if (bytesReadIVSize != 4) throw FileCryptoException.DecryptionFailed() // Corrupt file error
                    if (isCancelled()) throw FileCryptoException.DecryptionCancelled()
                    val ivSize = ByteBuffer.wrap(ivSizeBuffer).order(ByteOrder.BIG_ENDIAN).int

                    // Read IV
                    val iv = ByteArray(ivSize)
                    val bytesReadIV = inputStream.read(iv)
                    if (bytesReadIV != ivSize) throw FileCryptoException.DecryptionFailed() // Corrupt or incomplete IV
                    if (isCancelled()) throw FileCryptoException.DecryptionCancelled() // for cancellation

                    // Read encrypted data size (4 bytes)
                    val dataSizeBuffer = ByteArray(4)
                    val bytesReadDataSize = inputStream.read(dataSizeBuffer)
                    if (bytesReadDataSize != 4) throw FileCryptoException.DecryptionFailed() // Corrupt data size
                    val encryptedDataSize = ByteBuffer.wrap(dataSizeBuffer).order(ByteOrder.BIG_ENDIAN).int

                    // Read encrypted data
                    val encryptedData = ByteArray(encryptedDataSize)
                    val bytesReadEncryptedData = inputStream.read(encryptedData)
                    if (bytesReadEncryptedData != encryptedDataSize) {
                        throw FileCryptoException.DecryptionFailed() // Corrupt or incomplete data
                    }
                    if (isCancelled()) throw FileCryptoException.DecryptionCancelled() // for cancellation

                    // Decrypt the data
                    val decryptedChunk = decryptData(encryptedData, secretKey, iv)
                    outputStream.write(decryptedChunk)

                    // Update progress
                    processedSize += (4 + ivSize + 4 + encryptedDataSize)
                    val progressPercentage = processedSize.toDouble() / totalSize
                    Handler(Looper.getMainLooper()).post {
                        progress(progressPercentage)
                    }
                }
                completed = true
            }
            finally {
                outputStream.close()
                if (!completed) outputFile.delete()
                // Checked again after the loop, so a cancel seen here deletes the output even if
                // every chunk was written. It also replaces any exception already in flight with
                // DecryptionCancelled.
                if (isCancelled()) {
                    // Immediately delete the partial decrypted file
                    outputFile.delete()
                    throw FileCryptoException.DecryptionCancelled() // for cancellation
                }
            }
        }
        finally {
            inputStream.close()
        }
    }

    fun basicTest() {
        try {
            // Plain text
            val text = "Hello, world!"
            val textBytes = text.toByteArray()

            // Encrypt data using a new secret key
            val secretKey = KeyGenerator.getInstance("AES").run {
                init(256)
                generateKey()
            }
            // Uses an in-memory key, so this checks the cipher round trip independently of the
            // keystore entry.
            val (iv, encryptedData) = encryptData(textBytes, secretKey)
            println("Encrypted: ${Base64.getEncoder().encodeToString(encryptedData)}")

            // Decrypt data using the same secret key
            val decryptedData = decryptData(encryptedData, secretKey, iv)
            println("Decrypted: ${String(decryptedData)}")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun storedKeyTest(){
        try {
            // Ensure key exists
            ensureKeyExists()

            // Retrieve the stored key
            val secretKey = getKey()  // Debugging
            println("Retrieved SecretKey: $secretKey")  // Debugging
            requireNotNull(secretKey) { "Secret key is null" }

            // Plain text
            val textBytes = "Test".toByteArray()
            println("Plain Bytes (Base64): ${Base64.getEncoder().encodeToString(textBytes)}")

            // Encrypt the text
            val (iv, encryptedData) = encryptData(textBytes, secretKey)
            println("IV (Base64): ${Base64.getEncoder().encodeToString(iv)}")
            println("Encrypted Bytes (Raw): ${encryptedData.contentToString()}")  // Debugging
            println("Encrypted Bytes (Base64): ${Base64.getEncoder().encodeToString(encryptedData)}")

            // Simulate storing and retrieving encrypted data

            val encryptedDataFromStorage = Base64.getDecoder().decode(Base64.getEncoder().encodeToString(encryptedData))
            println("Decoded Encrypted Bytes (Raw): ${encryptedDataFromStorage.contentToString()}")  // Debugging
            // Decrypt the text
            val decryptedData = decryptData(encryptedDataFromStorage, secretKey, iv)
            println("Decrypted Bytes (Raw): ${decryptedData.contentToString()}")  // Debugging

            println("Decrypted: ${String(decryptedData)}")
        } catch (e: Exception) {
            println("Exception: ${e.message}")  // Debugging
            e.printStackTrace()
        }
    }

}
