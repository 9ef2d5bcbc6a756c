/*
 * Builds an SSLContext from the platform's default trust store and wraps its socket factory,
 * passing each created socket through upgradeTLS before returning it. delegate and trustManager
 * are set only in the constructor, so every other method relies on it having finished.
 * Cipher-suite queries go straight to the delegate, so only the enabled protocol list differs from
 * the platform factory.
 */
package com.torrera.ysmap.retrofit;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The platform's TLS socket factory with every TLS version the platform supports switched on (older Android
 * ships TLSv1.1/1.2 disabled) and SSL dropped. trustManager is the one the factory was initialised with.
 */
public class SSLSocketFactoryCompat extends SSLSocketFactory {

    public X509TrustManager trustManager;
    public SSLSocketFactory delegate;

    public SSLSocketFactoryCompat() throws KeyManagementException, NoSuchAlgorithmException {
        // Init with a null KeyStore makes the factory use the platform's default set of trusted
        // certificates. A KeyStoreException is rethrown as KeyManagementException, so the
        // constructor declares only two exception types.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            factory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            throw new KeyManagementException(e);
        }
        // The first X509TrustManager in the factory's list is kept, and the loop stops there.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                trustManager = (X509TrustManager) manager;
                break;
            }
        }
        SSLContext context = SSLContext.getInstance("TLS");
        // No key managers are given, so no client certificate is offered; a null SecureRandom
        // leaves the default random source.
        context.init(null, new TrustManager[]{trustManager}, null);
        delegate = context.getSocketFactory();
    }

    public Socket upgradeTLS(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> protocols = new ArrayList<>();
            // Keeps each supported protocol whose name begins with "TLS". A socket supporting
            // SSLv3, TLSv1, TLSv1.1 and TLSv1.2 ends with the last three enabled. A socket that is
            // not an SSLSocket is returned unchanged.
            for (String protocol : sslSocket.getSupportedProtocols()) {
                if (protocol.startsWith("TLS")) {
                    protocols.add(protocol);
                }
            }
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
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
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return upgradeTLS(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return upgradeTLS(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return upgradeTLS(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return upgradeTLS(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return upgradeTLS(delegate.createSocket(address, port, localAddress, localPort));
    }
}
