/*
 * Every createSocket overload forwards to the SSLContext's factory and then passes the new socket
 * through enableTls12. getTrustManager is static and cached, so the same X509TrustManager can be
 * handed to an HTTP client together with this factory. Construction fails with
 * IllegalStateException when TLS or a default trust manager is unavailable.
 */
package com.telraren.eitvcloudapi.network.security;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Socket factory of the app's clients: TLS from an SSLContext initialised with the platform's default trust
 * manager, with TLS 1.2 enabled on every socket where the platform supports it but leaves it off (old Androids).
 */
public class EiTVSSLSocketFactory extends SSLSocketFactory {

    /**
     * Filled once by getTrustManager and shared by every instance; all access goes through that
     * synchronized method.
     */
    private static X509TrustManager trustManager;

    private final SSLSocketFactory delegate;

    public EiTVSSLSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers and a null random source make the context use its defaults: no
            // client certificate and the default SecureRandom.
            context.init(null, new TrustManager[]{getTrustManager()}, null);
            delegate = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("No TLS context", e);
        }
    }

    /**
     * @return the platform's default X509 trust manager
     */
    public static synchronized X509TrustManager getTrustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the system's default certificate
                // authorities.
                factory.init((KeyStore) null);
                // The first X509 manager found wins; the null check below turns a missing one into
                // an exception rather than a null return.
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("No default trust manager", e);
            }
            if (trustManager == null) {
                throw new IllegalStateException("No default X509 trust manager");
            }
        }
        return trustManager;
    }

    private Socket enableTls12(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // Adds TLSv1.2 only when the socket supports it, because enabling an unsupported
            // protocol throws IllegalArgumentException. Example: enabled [TLSv1] with supported
            // [TLSv1, TLSv1.1, TLSv1.2] becomes [TLSv1, TLSv1.2]; the LinkedHashSet keeps the
            // original order and adds nothing when TLSv1.2 is already on.
            if (Arrays.asList(sslSocket.getSupportedProtocols()).contains("TLSv1.2")) {
                Set<String> protocols = new LinkedHashSet<>(Arrays.asList(sslSocket.getEnabledProtocols()));
                protocols.add("TLSv1.2");
                sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
            }
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        // The socket is not yet connected, so the protocol list is in place before the handshake
        // starts.
        return enableTls12(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }
}
