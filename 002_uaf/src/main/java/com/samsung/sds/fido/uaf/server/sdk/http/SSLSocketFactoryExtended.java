/*
 * Wraps another SSLSocketFactory so that every socket it creates uses only the cipher suites and
 * protocols from SSLSocketFactoryContextHelper. Each createSocket overload lets the wrapped
 * factory build the socket, casts it to SSLSocket, and sets the enabled suites and protocols
 * before returning it. The restriction is therefore already in place before the caller can start a
 * handshake.
 */
package com.samsung.sds.fido.uaf.server.sdk.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SSLSocketFactoryExtended extends SSLSocketFactory {

    /**
     * Does the real socket creation and is set once by the package-private constructor; if it is
     * null, every createSocket call fails with NullPointerException.
     */
    SSLSocketFactory mSocketFactory;

    SSLSocketFactoryExtended(final SSLSocketFactory socketFactory) {
        mSocketFactory = socketFactory;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Reports the configured list instead of the wrapped factory's defaults, and every
        // createSocket passes this array to setEnabledCipherSuites.
        return SSLSocketFactoryContextHelper.getCipherSuitesAsArray();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        // Returns the configured list rather than asking the wrapped factory. A name the
        // underlying provider does not support makes setEnabledCipherSuites throw
        // IllegalArgumentException.
        return SSLSocketFactoryContextHelper.getCipherSuitesAsArray();
    }

    @Override
    public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose)
            throws IOException {
        // The cast below requires the wrapped factory to return an SSLSocket; any other Socket
        // type raises ClassCastException, and the same holds in every overload.
        final Socket newSocket = mSocketFactory.createSocket(socket, host, port, autoClose);
        ((SSLSocket)newSocket).setEnabledCipherSuites(getDefaultCipherSuites());
        ((SSLSocket)newSocket).setEnabledProtocols(SSLSocketFactoryContextHelper.getProtocolSuitesAsArray());

        return newSocket;
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException, UnknownHostException {
        final Socket newSocket = mSocketFactory.createSocket(host, port);
        ((SSLSocket)newSocket).setEnabledCipherSuites(getDefaultCipherSuites());
        ((SSLSocket)newSocket).setEnabledProtocols(SSLSocketFactoryContextHelper.getProtocolSuitesAsArray());

        return newSocket;
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localAddress, final int localPort)
            throws IOException, UnknownHostException {
        final Socket newSocket = mSocketFactory.createSocket(host, port, localAddress, localPort);
        ((SSLSocket)newSocket).setEnabledCipherSuites(getDefaultCipherSuites());
        ((SSLSocket)newSocket).setEnabledProtocols(SSLSocketFactoryContextHelper.getProtocolSuitesAsArray());

        return newSocket;
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port) throws IOException {
        final Socket newSocket = mSocketFactory.createSocket(address, port);
        ((SSLSocket)newSocket).setEnabledCipherSuites(getDefaultCipherSuites());
        ((SSLSocket)newSocket).setEnabledProtocols(SSLSocketFactoryContextHelper.getProtocolSuitesAsArray());

        return newSocket;
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress,
            final int localPort) throws IOException {
        final Socket newSocket = mSocketFactory.createSocket(address, port, localAddress, localPort);
        ((SSLSocket)newSocket).setEnabledCipherSuites(getDefaultCipherSuites());
        ((SSLSocket)newSocket).setEnabledProtocols(SSLSocketFactoryContextHelper.getProtocolSuitesAsArray());

        return newSocket;
    }
}
