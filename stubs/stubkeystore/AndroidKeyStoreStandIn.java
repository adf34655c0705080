// Stand-in for the host's Android keystore: Robolectric has no "AndroidKeyStore" JCA provider,
// so this small in-memory provider lets the app's keystore code run in its host Robolectric.
// Keys are plain JDK keys (SecretKeySpec "AES"/"RAW", JDK RSA keys), so the JDK's Cipher uses them.
package stubkeystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

public final class AndroidKeyStoreStandIn extends Provider {

    public static final String NAME = "AndroidKeyStore";

    /** All keystore entries by alias, shared by every KeyStore instance, as on a device. */
    private static final Map<String, KeyStore.Entry> ENTRIES = Collections.synchronizedMap(new LinkedHashMap<>());

    private AndroidKeyStoreStandIn() {
        super(NAME, "1.0", "In-memory stand-in for the Android keystore");
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
    }

    /**
     * Registers the provider as "AndroidKeyStore". Calling it again does nothing; a provider left
     * by another Robolectric sandbox (other class loader) is replaced.
     */
    public static synchronized void install() {
        Provider current = Security.getProvider(NAME);
        if (current != null && current.getClass() == AndroidKeyStoreStandIn.class) return;
        if (current != null) Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStoreStandIn());
    }

    private static String aliasOf(AlgorithmParameterSpec spec) throws java.security.InvalidAlgorithmParameterException {
        if (!(spec instanceof KeyGenParameterSpec))
            throw new java.security.InvalidAlgorithmParameterException("KeyGenParameterSpec required");
        return ((KeyGenParameterSpec) spec).getKeystoreAlias();
    }

    private static int sizeOf(AlgorithmParameterSpec spec, int dflt) {
        int size = ((KeyGenParameterSpec) spec).getKeySize();
        return size > 0 ? size : dflt;
    }

    /** The JDK's own provider for a service, never this one. */
    private static Provider jdk(String service, String preferred) {
        Provider p = Security.getProvider(preferred);
        if (p != null) return p;
        for (Provider q : Security.getProviders(service)) {
            if (!(q instanceof AndroidKeyStoreStandIn)) return q;
        }
        throw new IllegalStateException("no provider for " + service);
    }

    /** Certificate that only carries the entry's public key. */
    static final class PublicKeyCertificate extends Certificate {
        private final PublicKey publicKey;

        PublicKeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        @Override public PublicKey getPublicKey() { return publicKey; }
        @Override public byte[] getEncoded() { return publicKey.getEncoded(); }
        @Override public void verify(PublicKey key) { }
        @Override public void verify(PublicKey key, String sigProvider) { }
        @Override public String toString() { return "PublicKeyCertificate[" + publicKey.getAlgorithm() + "]"; }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public void engineLoad(InputStream stream, char[] password) { }
        /**
         * Storing does nothing in this stub, whereas the Android keystore throws
         * UnsupportedOperationException, because its entries cannot be written to a stream.
         */
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public boolean engineContainsAlias(String alias) { return ENTRIES.containsKey(alias); }
        @Override public int engineSize() { return ENTRIES.size(); }
        @Override public void engineDeleteEntry(String alias) { ENTRIES.remove(alias); }
        @Override public boolean engineIsKeyEntry(String alias) { return ENTRIES.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        /**
         * Gives the time of this call rather than the time the entry was created, as the Android
         * keystore does, so two calls for one alias return different dates.
         */
        @Override public Date engineGetCreationDate(String alias) { return ENTRIES.containsKey(alias) ? new Date() : null; }

        @Override public Enumeration<String> engineAliases() {
            synchronized (ENTRIES) {
                return Collections.enumeration(new ArrayList<>(ENTRIES.keySet()));
            }
        }

        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
            return ENTRIES.get(alias);
        }

        @Override public Key engineGetKey(String alias, char[] password) {
            KeyStore.Entry e = ENTRIES.get(alias);
            if (e instanceof KeyStore.SecretKeyEntry) return ((KeyStore.SecretKeyEntry) e).getSecretKey();
            if (e instanceof KeyStore.PrivateKeyEntry) return ((KeyStore.PrivateKeyEntry) e).getPrivateKey();
            return null;
        }

        @Override public Certificate[] engineGetCertificateChain(String alias) {
            KeyStore.Entry e = ENTRIES.get(alias);
            return e instanceof KeyStore.PrivateKeyEntry ? ((KeyStore.PrivateKeyEntry) e).getCertificateChain() : null;
        }

        @Override public Certificate engineGetCertificate(String alias) {
            Certificate[] chain = engineGetCertificateChain(alias);
            return chain == null ? null : chain[0];
        }

        @Override public String engineGetCertificateAlias(Certificate cert) {
            synchronized (ENTRIES) {
                for (String alias : ENTRIES.keySet()) {
                    if (cert.equals(engineGetCertificate(alias))) return alias;
                }
            }
            return null;
        }

        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
                throws java.security.KeyStoreException {
            if (key instanceof SecretKey) {
                ENTRIES.put(alias, new KeyStore.SecretKeyEntry((SecretKey) key));
            } else if (key instanceof java.security.PrivateKey && chain != null && chain.length > 0) {
                ENTRIES.put(alias, new KeyStore.PrivateKeyEntry((java.security.PrivateKey) key, chain));
            } else {
                throw new java.security.KeyStoreException("unsupported key entry");
            }
        }

        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain)
                throws java.security.KeyStoreException {
            throw new java.security.KeyStoreException("encoded keys are not supported");
        }

        /**
         * Trusted certificate entries are refused here and engineIsCertificateEntry is always
         * false, while the Android keystore can store certificate entries.
         */
        @Override public void engineSetCertificateEntry(String alias, Certificate cert)
                throws java.security.KeyStoreException {
            throw new java.security.KeyStoreException("certificate entries are not supported");
        }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        private int size;

        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
                throws java.security.InvalidAlgorithmParameterException {
            // Only the alias and key size are read from the spec, here and in RsaGenerator.
            // Purposes, block modes, paddings and user-authentication settings are ignored, so a
            // key works for any use, whereas the Android keystore rejects uses the spec does not
            // allow.
            alias = aliasOf(params);
            size = sizeOf(params, 128);
        }

        @Override protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("init with a KeyGenParameterSpec");
        }

        @Override protected void engineInit(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("init with a KeyGenParameterSpec");
        }

        @Override protected SecretKey engineGenerateKey() {
            if (alias == null) throw new IllegalStateException("Not initialized");
            try {
                KeyGenerator g = KeyGenerator.getInstance("AES", jdk("KeyGenerator.AES", "SunJCE"));
                g.init(size);
                // This is a plain JDK key whose getEncoded returns its raw bytes, whereas Android
                // keystore keys return null there.
                SecretKey key = g.generateKey();
                ENTRIES.put(alias, new KeyStore.SecretKeyEntry(key));
                return key;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class RsaGenerator extends KeyPairGeneratorSpi {
        private String alias;
        private int size;

        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws java.security.InvalidAlgorithmParameterException {
            alias = aliasOf(params);
            size = sizeOf(params, 2048);
        }

        @Override public void initialize(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("initialize with a KeyGenParameterSpec");
        }

        @Override public KeyPair generateKeyPair() {
            if (alias == null) throw new IllegalStateException("Not initialized");
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", jdk("KeyPairGenerator.RSA", "SunRsaSign"));
                g.initialize(size);
                KeyPair pair = g.generateKeyPair();
                // The chain holds one PublicKeyCertificate, not the self-signed X509Certificate a
                // device creates. Code that casts the certificate to X509Certificate fails here,
                // and its verify methods accept any key.
                ENTRIES.put(alias, new KeyStore.PrivateKeyEntry(pair.getPrivate(),
                        new Certificate[] { new PublicKeyCertificate(pair.getPublic()) }));
                return pair;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
