/*
 * Supplies TLS 1.2 sockets to the Apache HTTP client from its own SSLContext, whose one trust
 * manager is the nested AdditionalKeyStoresTrustManager. That manager gathers the X509 trust
 * managers of the platform default trust store and of the supplied truststore, and accepts a
 * server chain once any of them accepts it. When the linked request is a logon options request, or
 * both certificate validation settings are off, it instead checks only the first certificate's
 * validity period. Every server check records its outcome in the user session's certificateError
 * flag.
 */
package com.prilavio.vpsxprint.requests;

import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.appconfig.Config;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class VxSSLSocketFactory extends SSLSocketFactory {

    /**
     * Field initializers run right after the super call and before the rest of the constructor, so
     * the context exists by the time it is initialised below; a missing TLSv1.2 provider surfaces
     * as the constructor's NoSuchAlgorithmException.
     */
    public SSLContext sslContext = SSLContext.getInstance("TLSv1.2");

    public VxSSLSocketFactory(VxRequest vxRequest, KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        // The parent is given no key or trust material; the two overridden createSocket methods
        // take their sockets from sslContext instead.
        super(null, null, null, null, null, null);
        AdditionalKeyStoresTrustManager additionalKeyStoresTrustManager = new AdditionalKeyStoresTrustManager(truststore);

        // link back to the current request object so we can check to see if we are performing a server contact check.
        additionalKeyStoresTrustManager.vxRequest = vxRequest;

        // Null key managers and a null random leave those to the provider's defaults, so only the
        // trust decision is customised.
        sslContext.init(null, new TrustManager[] { additionalKeyStoresTrustManager }, null);


    }


    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
    {
        // Layers TLS over an already connected socket for the given host and port; autoClose
        // decides whether closing the TLS socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }


    @Override
    public Socket createSocket( ) throws IOException
    {
        // Returns an unconnected socket for the caller to connect later.
        return sslContext.getSocketFactory().createSocket();
    }


    /**
     * The trust managers are tried in list order, and the list starts with those taken from the
     * default trust store factory.
     */
    public static class AdditionalKeyStoresTrustManager implements X509TrustManager {
        /**
         * Assigned by the outer constructor; while null, checkServerTrusted never takes the
         * logon-options path.
         */
        private VxRequest vxRequest;

        protected ArrayList<X509TrustManager> x509TrustManagers = new ArrayList<X509TrustManager>();

        /**
         * Passing a null key store to init makes a factory use the default trust store, so a null
         * truststore only repeats the first entry. Any factory failure is rethrown as a
         * RuntimeException.
         */
        protected AdditionalKeyStoresTrustManager(KeyStore... additionalkeyStores) {
            final ArrayList<TrustManagerFactory> factories = new ArrayList<TrustManagerFactory>();

            try {
                // The default Trustmanager with default keystore
                final TrustManagerFactory original = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                original.init((KeyStore) null);
                factories.add(original);

                for (KeyStore keyStore : additionalkeyStores) {
                    final TrustManagerFactory additionalCerts = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    additionalCerts.init(keyStore);
                    factories.add(additionalCerts);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            /*
             * Iterate over the trustmanagers, and hold on to any that are X509TrustManagers
             */
            for (TrustManagerFactory tmf : factories)
                for (TrustManager tm : tmf.getTrustManagers())
                    if (tm instanceof X509TrustManager)
                        x509TrustManagers.add( (X509TrustManager)tm );

            if (x509TrustManagers.size()==0)
                throw new RuntimeException("Couldn't find any X509TrustManagers");

        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Client chains are checked only against the first collected manager, not the
            // additional stores.
            final X509TrustManager defaultX509TrustManager = x509TrustManagers.get(0);
            defaultX509TrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Cleared at the start of each check and set again just before the throw, so the flag
            // always reflects the latest server check.
            VxApplication.getUserSession().certificateError = false;
            if ((vxRequest != null && vxRequest.vxTridType == VxTrid.Type.MX_LOGON_OPTIONS) ||
                (!Config.getValidateCertificate() && !Config.getSystemOptValidateCertificate())) {
                // Only the validity period of the server certificate is checked
                try {
                    // Only the dates of the first certificate are tested. An expired or not yet
                    // valid certificate, or an empty chain through its index error, falls through
                    // to the failure at the end.
                    chain[0].checkValidity(); // throws exception if fails
                    return;
                } catch (Exception e) {
                    // nothing to do
                }
            } else {
                /*
                 * Loop over the trustmanagers until we find one that accepts our certificate
                 */
                for (X509TrustManager tm : x509TrustManagers) {
                    // The first manager that accepts the chain ends the check; when each one
                    // throws, the loop finishes and the failure below is reported.
                    try {
                        tm.checkServerTrusted(chain, authType);
                        return;
                    } catch (CertificateException e) {
                        // Try the next TrustManager if this one doesn't trust it
                    }
                }
            }
            VxApplication.getUserSession().certificateError = true;
            throw new CertificateException();
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            /*
             * Construct a new collection of all the accepted ca's in all x509trustmanagers
             */
            ArrayList<X509Certificate> list = new ArrayList<X509Certificate>();


            // Issuers are concatenated without removing duplicates, for example when a null
            // truststore repeats the default store.
            for (X509TrustManager tm: x509TrustManagers)
                list.addAll(Arrays.asList( tm.getAcceptedIssuers() ));

            return list.toArray(new X509Certificate[list.size()]);
        }
    }
}
