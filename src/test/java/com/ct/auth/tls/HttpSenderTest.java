package com.ct.auth.tls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ct.auth.communication.request.Request;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpSenderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final Request REQUEST = new Request() {
        @Override
        public Type getType() {
            return () -> 1;
        }

        @Override
        public String toJson() {
            return "{\"phone\":\"138****5678\"}";
        }
    };

    private static final BlockingQueue<String> EVENTS = new LinkedBlockingQueue<>();

    static {
        URL.setURLStreamHandlerFactory(protocol -> !"answer200".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new Answer200(url);
            }
        });
    }

    /**
     * A connection that answers 200 with the body {} and notes its disconnect in EVENTS.
     */
    private static final class Answer200 extends HttpsURLConnection {
        Answer200(URL url) {
            super(url);
        }

        @Override public void connect() {}
        @Override public void disconnect() { EVENTS.add("disconnected"); }
        @Override public boolean usingProxy() { return false; }
        @Override public String getCipherSuite() { return null; }
        @Override public Certificate[] getLocalCertificates() { return null; }
        @Override public Certificate[] getServerCertificates() { return null; }
        @Override public OutputStream getOutputStream() { return new ByteArrayOutputStream(); }
        @Override public int getResponseCode() { return 200; }
        @Override public InputStream getInputStream() { return new ByteArrayInputStream("{}".getBytes()); }
    }

    /**
     * Posts to url and returns the text handed to onFailure; a success fails the test.
     */
    private static String postAndFail(String url) throws Exception {
        CompletableFuture<String> failure = new CompletableFuture<>();
        HttpSender.postRequest(url, REQUEST, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                failure.completeExceptionally(new AssertionError("succeeded: " + result));
            }

            @Override
            public void onFailure(String message) {
                failure.complete(message);
            }
        });
        return failure.get(30, TimeUnit.SECONDS);
    }

    @Test
    public void trustStoreHoldsTheEmbeddedCertificate() throws Exception {
        KeyStore store = CertificateStore.getTrustStore();

        assertEquals(1, store.size());
        assertTrue(store.isCertificateEntry("0"));
        ((X509Certificate) store.getCertificate("0")).checkValidity();
    }

    @Test
    public void failsOnAServerOutsideThePinnedStore() throws Exception {
        File keys = new File(tmp.getRoot(), "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "server",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "1").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore serverKeys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            serverKeys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(serverKeys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        try (SSLServerSocket server = (SSLServerSocket) tls.getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(30_000);
            Thread serve = new Thread(() -> {
                try (SSLSocket client = (SSLSocket) server.accept()) {
                    client.startHandshake();
                } catch (Exception expected) {
                    // the client refuses the certificate
                }
            });
            serve.start();
            String message = postAndFail("https://127.0.0.1:" + server.getLocalPort() + "/auth");
            serve.join(30_000);
            assertTrue(message, message.startsWith("获取失败异常Exception:javax.net.ssl.SSLHandshakeException"));
        }
    }

    @Test
    public void failsOnARefusedConnection() throws Exception {
        int closedPort;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = probe.getLocalPort();
        }
        String message = postAndFail("https://127.0.0.1:" + closedPort + "/auth");
        assertTrue(message, message.startsWith("获取失败异常Exception:java.net.ConnectException"));
    }

    @Test
    public void aSuccessCallbackThatThrowsIsNotAlsoAFailure() throws Exception {
        HttpSender.postRequest("answer200://localhost/auth", REQUEST, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                EVENTS.add("success " + result);
                throw new IllegalStateException("thrown by the caller");
            }

            @Override
            public void onFailure(String message) {
                EVENTS.add("failure " + message);
            }
        });
        assertEquals("success {}", EVENTS.poll(30, TimeUnit.SECONDS));
        assertEquals("disconnected", EVENTS.poll(30, TimeUnit.SECONDS));
    }
}
