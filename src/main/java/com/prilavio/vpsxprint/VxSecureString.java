/*
 * Encrypts and decrypts strings with AES-GCM under a key kept in the Android Keystore. The stored
 * form is Base64, without line breaks, of a 12-byte random IV followed by the ciphertext and its
 * tag. The key is looked up or created once, at class load, under an alias chosen by build flavor.
 * Empty input gives an empty string, and any failure is logged and also gives an empty string, so
 * callers cannot tell the two apart.
 */
package com.prilavio.vpsxprint;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class VxSecureString {

    private static final String ENCRYPTION_MODE = "AES/GCM/NoPadding";
    private static final String KEYSTORE_PROVIDER = "AndroidKeyStore";

    /**
     * Decryption splits the first 12 bytes off as the IV, so both directions must use this same
     * length.
     */
    private static final int INITIALIZATION_VECTOR_LENGTH = 12;
    /**
     * Tag length in bits: doFinal appends a 16-byte tag, so a 5-byte input becomes 21 bytes of
     * ciphertext, 33 bytes with the IV, and 44 Base64 characters.
     */
    private static final int GCM_TAG_LENGTH = 128;

    /**
     * Null when the key cannot be loaded or created; every later cipher init then throws, and both
     * methods return an empty string.
     */
    private static final SecretKey ENCRYPTION_KEY = getEncryptionKey();

    public static String getDecryptedValue( String inputString ) {
        if(TextUtils.isEmpty(inputString))
            return( "" );
        String outputString="";
        try{
            byte[] encryptedValueCombined = Base64.decode(inputString, Base64.NO_WRAP );

            byte[] initializationVector = Arrays.copyOfRange( encryptedValueCombined, 0, INITIALIZATION_VECTOR_LENGTH );
            byte[] encryptedValue = Arrays.copyOfRange( encryptedValueCombined, INITIALIZATION_VECTOR_LENGTH, encryptedValueCombined.length );

            final Cipher cipher = Cipher.getInstance( ENCRYPTION_MODE );
            GCMParameterSpec parameterSpec = new GCMParameterSpec( GCM_TAG_LENGTH, initializationVector );
            cipher.init( Cipher.DECRYPT_MODE, ENCRYPTION_KEY, parameterSpec );

            // A wrong key or any altered byte fails the GCM tag check here, and the catch leaves
            // an empty string as the result.
            byte[] decryptedValue = cipher.doFinal( encryptedValue );
            outputString = new String( decryptedValue, StandardCharsets.UTF_8 );
        }
        catch(Exception e)
        {
            Message.logException( "getDecryptedValue", "", e );
        }

        return( outputString);
    }

    public static String getEncryptedValue( String input ) {

        if(TextUtils.isEmpty(input))
            return( "" );
        String outputString="";
        try{
            byte[] initializationVector = new byte[INITIALIZATION_VECTOR_LENGTH];
            // A fresh random IV is made on each call, so equal inputs encrypt to different
            // strings; GCM needs an IV that is never reused with the same key.
            SecureRandom sr = new SecureRandom();
            sr.nextBytes( initializationVector );
            final javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance( ENCRYPTION_MODE );
            GCMParameterSpec parameterSpec = new GCMParameterSpec( GCM_TAG_LENGTH, initializationVector );
            cipher.init( javax.crypto.Cipher.ENCRYPT_MODE, ENCRYPTION_KEY, parameterSpec );


            byte[] encryptedValue = cipher.doFinal( input.getBytes( StandardCharsets.UTF_8 ) );
            byte[] encryptedValueCombined = getCombined( initializationVector, encryptedValue );
            outputString = Base64.encodeToString( encryptedValueCombined, Base64.NO_WRAP );
        }
        catch(Exception e) {
            Message.logException( "getEncryptedValue", "", e );
        }

        return( outputString);
    }

    /**
     * Places the IV first and the ciphertext after it; for example, 12 + 21 bytes gives 33, with
     * index 12 holding ciphertext byte 0.
     */
    private static byte[] getCombined( byte[] initializationVector, byte[] encryptedValue ) {
        int totalSize = initializationVector.length + encryptedValue.length;
        byte[] combined = new byte[totalSize];
        for( int i=0; i<totalSize; i++) {
            if( i < initializationVector.length )
                combined[i] = initializationVector[i];
            else
                combined[i] = encryptedValue[i - initializationVector.length ];
        }
        return( combined );
    }

    private static SecretKey getEncryptionKey() {
        String ALIAS;
        if (BuildConfig.FLAVOR.equals("hpadvance") || (BuildConfig.FLAVOR.equals("hpadvanceintune")) )
            ALIAS = "HPAdvance";
        else
            ALIAS = "VPSXPrint";

        try {
            final KeyStore keyStore = KeyStore.getInstance( KEYSTORE_PROVIDER );
            keyStore.load( null );
            // A key is generated only when the alias is absent; later runs reuse the stored key,
            // so earlier values stay decryptable.
            if( ! keyStore.containsAlias( ALIAS ) ) {

                final KeyGenerator keyGenerator = KeyGenerator
                        .getInstance( KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_PROVIDER );

                // Randomized encryption is turned off because the code supplies its own IV at
                // init, which the Keystore otherwise refuses for encryption.
                keyGenerator.init(
                        new KeyGenParameterSpec.Builder(
                                ALIAS,
                                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT )
                                .setBlockModes( KeyProperties.BLOCK_MODE_GCM )
                                .setEncryptionPaddings( KeyProperties.ENCRYPTION_PADDING_NONE )
                                .setRandomizedEncryptionRequired( false )
                                .build());

                return keyGenerator.generateKey();
            }
            else {
                // The cast expects a secret-key entry under the alias; any other entry type throws
                // and is logged, leaving the key null.
                KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry)keyStore.getEntry( ALIAS, null );
                return( secretKeyEntry.getSecretKey() );
            }
        }
        catch(Exception e) {
            Message.logException( "getEncryptionKey", "", e );
        }
        return( null );
    }

}
