/*
 * Errors raised by file encryption and decryption, as a sealed hierarchy so that a when over
 * FileCryptoException can list every case without an else branch. Custom carries caller-supplied
 * text; every other subclass reads a localized string resource through the application context, so
 * that context must be ready whenever one is constructed.
 */
package com.prilavio.vpsxprint.file

import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxApplication

sealed class FileCryptoException(message: String) : Exception(message) {
    /**
     * For failures no fixed resource message fits; the exception message is exactly the text
     * passed in.
     */
    class Custom(message: String) : FileCryptoException(message)
    /**
     * The resource is resolved at construction time, so the message is in whatever locale the
     * context has at that moment.
     */
    class InputFileNotFound : FileCryptoException(VxApplication.getContext().getString(R.string.InputFileNotFound))
    class FileIsNotEncrypted : FileCryptoException(VxApplication.getContext().getString(R.string.FileIsNotEncrypted))
    class InvalidFilePrefix : FileCryptoException(VxApplication.getContext().getString(R.string.InvalidFilePrefix))
    class EncryptionFailed : FileCryptoException(VxApplication.getContext().getString(R.string.EncryptionFailed))
    class EncryptionCancelled : FileCryptoException(VxApplication.getContext().getString(R.string.EncryptionCancelled))
    class EncryptionKeyNotFound : FileCryptoException(VxApplication.getContext().getString(R.string.EncryptionKeyNotFound))
    class DecryptionFailed : FileCryptoException(VxApplication.getContext().getString(R.string.DecryptionFailed))
    class DecryptionCancelled : FileCryptoException(VxApplication.getContext().getString(R.string.DecryptionCancelled))
    class InvalidPublicKey : FileCryptoException(VxApplication.getContext().getString(R.string.InvalidPublicKey))
    class SealingFailed : FileCryptoException(VxApplication.getContext().getString(R.string.SealingFailed))
    class ReadFileError : FileCryptoException(VxApplication.getContext().getString(R.string.ReadFileError))
    class WriteFileError : FileCryptoException(VxApplication.getContext().getString(R.string.WriteFileError))
    class RenameFileFailed : FileCryptoException(VxApplication.getContext().getString(R.string.RenameFileFailed))
    class OutputFileCreationFailed : FileCryptoException(VxApplication.getContext().getString(R.string.OutputFileCreationFailed))
}
