package support;

import android.content.Context;

import com.teltetec.mobapp.ResourceIds;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Socket factories for the sync connection. SyncService installs the one from create only on API
 * level 24 and below; it trusts the certificates of the raw resource teltetec_trust_store.
 */
public final class SslSocketFactories {

    private SslSocketFactories() {
    }

    /**
     * The trust store is read in the platform's default key store type, without a password.
     * Hostname verification is left to the connection.
     */
    public static SSLSocketFactory create(Context context) throws GeneralSecurityException, IOException {
        InputStream in = context.getResources().openRawResource(ResourceIds.Raw.teltetec_trust_store);
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(in, null);

            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } finally {
            in.close();
        }
    }
}
