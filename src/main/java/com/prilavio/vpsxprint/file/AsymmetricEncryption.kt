package com.prilavio.vpsxprint.file

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxFile

import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import java.util.Base64

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException

/**
 * Encrypts files in RSA chunks with one key pair kept in the Android KeyStore under a single
 * alias.
 */
class AsymmetricEncryption() {

    companion object {
        // Singleton instance
        val instance: AsymmetricEncryption by lazy { AsymmetricEncryption() }
        /**
         * Written as the first 11 bytes of every encrypted file. decryptFile rejects input that
         * does not start with it.
         */
        val encryptionPrefix = "@#_ENCRA_#@"
    }
    /**
     * Read when the instance is built, so VxApplication must already provide a context.
     */
    private val context: Context = VxApplication.getContext()

    // Key store alias derived from the app package name
    private var alias: String
        get() { return "${context.packageName}.asymmetricAlias" }
        /**
         * The setter ignores its argument, so the alias always comes from the getter.
         */
        private set(value) {}


    private val keyStoreType = "AndroidKeyStore"
    /**
     * A 2048-bit key yields 256-byte ciphertext blocks, which is why decryptFile reads 256-byte
     * chunks.
     */
    private val keySize = 2048
    /**
     * OAEP with SHA-1 allows at most 256 - 2*20 - 2 = 214 plaintext bytes per block. The 190-byte
     * read buffer stays below that limit.
     */
    private val transformation = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding"

    /**
     * Generates a pair only when the alias is absent. An existing pair is reused unchanged.
     */
    private fun ensureKeysExists() {
        if (!doKeysExist()) {
            // Generate a key pair in Android KeyStore
            val keyPairGenerator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_RSA, keyStoreType
            )

            // SHA-1 must be among the authorised digests because the transformation uses OAEP with
            // SHA-1. Without it, initialising the cipher with this keystore key fails.
            val keyGenParameterSpec = KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setKeySize(keySize)
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA1)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                .build()

            keyPairGenerator.initialize(keyGenParameterSpec)
            keyPairGenerator.generateKeyPair()
            Message.issue("Key pair generated and stored under alias: $alias")
            return

        }

        Message.issue("Keys already exist under alias: $alias")
    }

    private fun doKeysExist(): Boolean {
        val keyStore = java.security.KeyStore.getInstance(keyStoreType)
        // AndroidKeyStore must be loaded with a null parameter before any lookup.
        keyStore.load(null)
        return keyStore.containsAlias(alias)
    }

    private fun getPublicKey(): PublicKey? {
        val keyStore = java.security.KeyStore.getInstance(keyStoreType).apply { load(null) }
        // The public key is taken from the certificate stored with the entry. Returns null when
        // the alias is absent.
        return keyStore.getCertificate(alias)?.publicKey
    }

    private fun getPrivateKey(): PrivateKey? {
        val keyStore = java.security.KeyStore.getInstance(keyStoreType).apply { load(null) }
        // Keystore entries here have no password, hence null. Returns null if the entry is missing
        // or is not a private key.
        return keyStore.getKey(alias, null) as? PrivateKey
    }

    /**
     * After deletion, files encrypted under the old pair can no longer be decrypted. A missing
     * alias is only reported.
     */
    fun deleteKeys() {
        val keyStore = java.security.KeyStore.getInstance(keyStoreType)
        keyStore.load(null)
        if (keyStore.containsAlias(alias)) {
            // Delete the key
            keyStore.deleteEntry(alias)

            // Issue a message to indicate that the keys have been deleted
            Message.issue("Keys under alias $alias have been deleted.")
        } else {
            // Issue a message if there are no keys to delete
            Message.issue("No keys found under alias $alias to delete.")
        }
    }

    /**
     * Replaces the pair, so files encrypted with the previous one cannot be decrypted afterwards.
     */
    fun regenerateKeys() {
        deleteKeys()
        ensureKeysExists()
    }

    private fun initCipher(mode: Int, key: Key): Cipher {
        return Cipher.getInstance(transformation).apply {
            init(mode, key)
        }
    }

    /**
     * A single doFinal call, so data must fit in one RSA block of at most 214 bytes.
     */
    private fun encryptData(data: ByteArray, publicKey: PublicKey?): ByteArray {
        if (publicKey == null){
            // This should never happen
            throw FileCryptoException.EncryptionKeyNotFound()
        }
        val cipher = initCipher(Cipher.ENCRYPT_MODE, publicKey)
        return cipher.doFinal(data)
    }

    private fun decryptData(encryptedData: ByteArray, privateKey: PrivateKey?): ByteArray {
        if(privateKey == null){
            // This should never happen
            throw FileCryptoException.EncryptionKeyNotFound()
        }
        val cipher = initCipher(Cipher.DECRYPT_MODE, privateKey)
        return cipher.doFinal(encryptedData)
    }

      /**
     * Encrypts input file to output file, starting with the encryption prefix.
     * Can be cancelled at any time, including during setup.
     * 
     * @param inputFile Source file to encrypt
     * @param outputFile Destination of the encrypted data
     * @param progress Progress callback, posted to the main thread
     * @param isCancelled Cancellation check function
     */
    @Throws(FileCryptoException::class)
    fun encryptFile(inputFile: VxFile, outputFile: VxFile, progress: (Double) -> Unit, isCancelled: () -> Boolean) {
        // Check if file exists before setup
        if (!inputFile.exists()) {
            throw FileCryptoException.InputFileNotFound()
        }

        // Check cancellation before setup
        if (isCancelled()) {
            throw FileCryptoException.EncryptionCancelled()
        }

        // Creates keys on first use. These setup steps run outside the try, so a failure here
        // never deletes the output file.
        ensureKeysExists()

        val publicKey = getPublicKey()
        if (publicKey == null) {
            throw FileCryptoException.EncryptionKeyNotFound()
        }

        val cipher = initCipher(Cipher.ENCRYPT_MODE, publicKey)
        // Each read, even a short one, becomes exactly one 256-byte block. Example: a 1000-byte
        // file gives 6 chunks and 11 + 6*256 = 1547 output bytes.
        val buffer = ByteArray(190)
        var bytesRead: Int
        var total: Long = 0
        val fileSize = inputFile.length()
        var lastProgress = -1

        try {
            FileInputStream(inputFile).use { inputStream ->
                // Create output file if it doesn't exist
                if (!outputFile.exists() && !outputFile.createNewFile()) {
                    throw FileCryptoException.OutputFileCreationFailed()
                }

                // Opening the stream truncates any existing content before the prefix is written.
                FileOutputStream(outputFile).use { outputStream ->
                    // Write encryption prefix at the start of the file
                    outputStream.write(encryptionPrefix.toByteArray(Charsets.UTF_8))

                    while (true) {
                        // Check cancellation at start of each chunk
                        if (isCancelled()) {
                            throw FileCryptoException.EncryptionCancelled()
                        }

                        bytesRead = try {
                            inputStream.read(buffer)
                        } catch (e: IOException) {
                            throw FileCryptoException.ReadFileError()
                        }

                        // An empty input exits here on the first pass, so the division by fileSize
                        // below never runs with zero.
                        if (bytesRead == -1) break

                        val encryptedBytes = try {
                            // Each chunk is an independent RSA block. The cipher resets after
                            // doFinal and can be reused for the next chunk.
                            cipher.doFinal(buffer, 0, bytesRead)
                        } catch (e: Exception) {
                            throw FileCryptoException.EncryptionFailed()
                        }

                        try {
                            outputStream.write(encryptedBytes)
                        } catch (e: IOException) {
                            throw FileCryptoException.WriteFileError()
                        }

                        total += bytesRead
                        // Percent of plaintext consumed. Example: 380 of 1900 bytes gives 20.
                        val currentProgress = ((total.toDouble() / fileSize) * 100).toInt()
                        // Posts only when the whole percent rises, so there are at most about 101
                        // posts.
                        if (currentProgress > lastProgress) {
                            // Update progress on the main thread
                            Handler(Looper.getMainLooper()).post {
                                progress(currentProgress / 100.0)
                            }
                            lastProgress = currentProgress
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Clean up
            outputFile.delete()
            
            // Any failure or cancellation inside the try deletes the output, even a file that
            // existed beforehand. IOExceptions from opening streams become ReadFileError.
            throw when (e) {
                is FileCryptoException -> e
                is IOException -> FileCryptoException.ReadFileError()
                else -> FileCryptoException.EncryptionFailed()
            }
        }
    }


    /**
     * Reverses encryptFile by checking the prefix, then decrypting 256-byte blocks. Errors delete
     * the output and are logged, and non-FileCryptoException errors become DecryptionFailed.
     */
    fun decryptFile(
        inputFile: VxFile,
        outputFile: VxFile,
        progress: (Double) -> Unit,
        isCancelled: () -> Boolean
    ) {
        // Throw InputFileNotFound if the input file does not exist
        if (!inputFile.exists()) {
            throw FileCryptoException.InputFileNotFound()
        }

        if (isCancelled()) {
            throw FileCryptoException.DecryptionCancelled()
        }

        // If the pair was deleted, this creates a fresh one, and decrypting older files then
        // fails.
        ensureKeysExists()

        // Retrieve the private key to use for decryption
        val privateKey = getPrivateKey() ?: throw FileCryptoException.EncryptionKeyNotFound()
        if (isCancelled()) {
            throw FileCryptoException.DecryptionCancelled()
        }

        // Initialize the cipher in decrypt mode
        val cipher = initCipher(Cipher.DECRYPT_MODE, privateKey)

        // Get the total size of the input file for progress calculation
        val totalBytes = inputFile.length()

        try {
            // Open the input file for reading
            FileInputStream(inputFile).use { inputStream ->
                // Check if cancelled before starting file operations
                if (isCancelled()) {
                    throw FileCryptoException.DecryptionCancelled()
                }

                // Create the output file if it doesn't already exist
                if (!outputFile.exists()) {
                    outputFile.createNewFile()
                }

                // Open the output file for writing
                FileOutputStream(outputFile).use { outputStream ->
                    // Validate the file prefix to ensure it starts with the expected encryption prefix
                    val prefix = encryptionPrefix.toByteArray()
                    val buffer = ByteArray(prefix.size)
                    val bytesRead = inputStream.read(buffer)

                    // A file shorter than the prefix, or with different leading bytes, is
                    // rejected. The catch below then removes the output created above.
                    if (bytesRead != prefix.size || String(buffer) != String(prefix)) {
                        // Throw InvalidFilePrefix if the file prefix is invalid
                        throw FileCryptoException.InvalidFilePrefix()
                    }


                    // Read and decrypt the file in chunks
                    val chunkSize = 256 // Define the size of each chunk
                    // Must match the 256-byte ciphertext block of a 2048-bit key, so that one
                    // block is decrypted per read.
                    val encryptedBuffer = ByteArray(chunkSize)
                    var total = prefix.size.toLong()
                    var lastProgress = -1

                    while (true) {
                        // Check for cancellation
                        if (isCancelled()) {
                            // Throw DecryptionCancelled if the operation is cancelled
                            outputStream.close()
                            // The stream is closed before deleting. The outer catch deletes again,
                            // which has no effect on a missing file.
                            outputFile.delete()
                            throw FileCryptoException.DecryptionCancelled()
                        }

                        // Read the next chunk of encrypted data
                        val bytesRead = inputStream.read(encryptedBuffer)
                        if (bytesRead == -1) break // Exit loop when end of file is reached

                        // Decrypt the chunk and write it to the output file
                        val decryptedBytes = cipher.doFinal(encryptedBuffer, 0, bytesRead)
                        outputStream.write(decryptedBytes)

                        // Update progress based on the amount of data processed
                        total += bytesRead
                        // totalBytes is nonzero because the prefix was read. The 11 prefix bytes
                        // are counted in total from the start, so a 1547-byte file ends at
                        // 1547*100/1547 = 100.
                        val currentProgress = ((total * 100) / totalBytes).toInt()

                        // Only update progress if it changed since the last issued
                        if (currentProgress != lastProgress) {
                            Handler(Looper.getMainLooper()).post {
                                progress(currentProgress / 100.0)
                            }
                            lastProgress = currentProgress
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Clean up and log the exception
            outputFile.delete()
            // Logged before rethrowing, which encryptFile does not do.
            Message.logException("decrypt", "", e)

            // If the exception is FileCryptoException, rethrow it
            if (e is FileCryptoException) {
                throw e
            }

            // Throw DecryptionFailed for any other exceptions
            throw FileCryptoException.DecryptionFailed()
        }
    }

    // Developer tools
    // Round-trip check of encryptData/decryptData with a freshly generated key pair
    fun basicTest() {
        // Generate RSA key pair
        val keyPairGenerator = KeyPairGenerator.getInstance("RSA")
        // Uses an in-memory pair from the default provider rather than the keystore alias, so
        // stored keys stay untouched.
        keyPairGenerator.initialize(2048) // 2048-bit keys
        val keyPair = keyPairGenerator.generateKeyPair()
        val publicKey = keyPair.public
        val privateKey = keyPair.private

        // Test data
        val plainText = "Hello, world!"

        // Encrypt with public key
        val plainTextBytes = plainText.toByteArray()
        val encryptedBytes = encryptData(plainTextBytes, publicKey)
        val encryptedText = Base64.getEncoder().encodeToString(encryptedBytes)
        println("Encrypted: $encryptedText")

        // Decrypt with private key
        val decryptedBytes = decryptData(Base64.getDecoder().decode(encryptedText), privateKey)
        val decryptedText = decryptedBytes.toString(Charsets.UTF_8)
        println("Decrypted: $decryptedText")
    }

    fun storedKeyTest() {
        // Leaves a pair stored under the alias if none existed before the test.
        ensureKeysExists()

        try {
            val publicKey: PublicKey? = getPublicKey()
            val privateKey: PrivateKey? = getPrivateKey()

            println("Public Key: $publicKey")
            println("Private Key: $privateKey")

            if (publicKey == null) {
                throw IllegalArgumentException("Public key is null")
            }
            if (privateKey == null) {
                throw IllegalArgumentException("Private key is null")
            }

            // Convert plain text to byte array
            val plainBytes = "Test".toByteArray(Charsets.UTF_8)
            println("Plain Bytes (Base64): ${Base64.getEncoder().encodeToString(plainBytes)}")

            // Encrypt the plain text
            val encryptedBytes = encryptData(plainBytes, publicKey)
            println("Encrypted Bytes (Raw): ${encryptedBytes.contentToString()}")
            println("Encrypted Bytes (Base64): ${Base64.getEncoder().encodeToString(encryptedBytes)}")

            // Decode the encrypted data from base64 (for verification)
            val decodedEncryptedBytes = Base64.getDecoder().decode(Base64.getEncoder().encodeToString(encryptedBytes))
            println("Decoded Encrypted Bytes (Raw): ${decodedEncryptedBytes.contentToString()}")

            // Decrypt the data
            val decryptedBytes = decryptData(decodedEncryptedBytes, privateKey)
            println("Decrypted Bytes (Raw): ${decryptedBytes.contentToString()}")
            println("Decrypted: ${String(decryptedBytes, Charsets.UTF_8)}")
        } catch (e: InvalidKeyException) {
            println("InvalidKeyException: ${e.message}")
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            println("BadPaddingException: ${e.message}")
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            println("IllegalBlockSizeException: ${e.message}")
            e.printStackTrace()
        } catch (e: Exception) {
            println("Other Exception: ${e.message}")
            e.printStackTrace()
        }
    }
}
