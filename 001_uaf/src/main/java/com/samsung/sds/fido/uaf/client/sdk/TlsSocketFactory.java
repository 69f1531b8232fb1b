/*
 * Decorates another SSLSocketFactory. Each createSocket overload asks the delegate for the socket,
 * then passes it through tls, which limits an SSLSocket's enabled protocols to TLSv1.2 alone.
 * Cipher suite queries go straight to the delegate.
 */
package com.samsung.sds.fido.uaf.client.sdk;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps a socket factory so that every socket it makes speaks TLSv1.2.
 */
class TlsSocketFactory extends SSLSocketFactory {
    private static final String[] PROTOCOLS = {"TLSv1.2"};

    private final SSLSocketFactory delegate;

    TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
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
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; the result is limited to TLSv1.2 in the
        // same way.
        return tls(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return tls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return tls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return tls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return tls(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * A socket that is not an SSLSocket comes back untouched. setEnabledProtocols throws
     * IllegalArgumentException if the delegate's sockets do not support TLSv1.2.
     */
    private static Socket tls(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(PROTOCOLS);
        }
        return socket;
    }
}
