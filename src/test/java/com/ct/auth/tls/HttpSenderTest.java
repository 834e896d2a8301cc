/*
 * Checks the HTTPS sender and its trust store. The first test needs exactly one valid certificate
 * entry under alias "0" in the trust store. The other two tests send a fixed request and expect it
 * to fail: one targets a loopback TLS server with a freshly generated key, the other a closed
 * loopback port. postAndFail turns the asynchronous callback into a blocking result, and each
 * failure test matches the exception class named in the callback's message.
 */
package com.ct.auth.tls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ct.auth.communication.request.Request;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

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

    /**
     * getType returns a lambda, so Type must declare a single abstract method; both tests post
     * this same JSON body.
     */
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

    /**
     * Posts to url and returns the text handed to onFailure; a success fails the test.
     */
    private static String postAndFail(String url) throws Exception {
        CompletableFuture<String> failure = new CompletableFuture<>();
        HttpSender.postRequest(url, REQUEST, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // A success completes the future exceptionally, so get below throws and the test
                // fails with the result in its text.
                failure.completeExceptionally(new AssertionError("succeeded: " + result));
            }

            @Override
            public void onFailure(String message) {
                failure.complete(message);
            }
        });
        // Waits at most 30 seconds; if neither callback fires, get throws TimeoutException instead
        // of hanging the run.
        return failure.get(30, TimeUnit.SECONDS);
    }

    @Test
    public void trustStoreHoldsTheEmbeddedCertificate() throws Exception {
        KeyStore store = CertificateStore.getTrustStore();

        // The store must hold exactly one entry, a certificate under alias "0"; checkValidity
        // throws once that certificate is expired or not yet valid.
        assertEquals(1, store.size());
        assertTrue(store.isCertificateEntry("0"));
        ((X509Certificate) store.getCertificate("0")).checkValidity();
    }

    @Test
    public void failsOnAServerOutsideThePinnedStore() throws Exception {
        File keys = new File(tmp.getRoot(), "server.p12");
        // Uses keytool from the running JDK to make a fresh RSA key pair with CN=localhost, valid
        // for one day. Because it is new on every run, it cannot be in the sender's store.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "server",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "1").inheritIO().start();
        // keytool must exit with 0 before the file is loaded with the same password.
        assertEquals(0, keytool.waitFor());
        KeyStore serverKeys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            serverKeys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(serverKeys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given; the server presents the key but checks no client
        // certificate.
        tls.init(kmf.getKeyManagers(), null, null);

        try (SSLServerSocket server = (SSLServerSocket) tls.getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Bounds accept so the thread ends even if the client never connects.
            server.setSoTimeout(30_000);
            Thread serve = new Thread(() -> {
                try (SSLSocket client = (SSLSocket) server.accept()) {
                    // The handshake is started explicitly; it throws when the client rejects the
                    // certificate, and the catch swallows that.
                    client.startHandshake();
                } catch (Exception expected) {
                    // the client refuses the certificate
                }
            });
            serve.start();
            String message = postAndFail("https://127.0.0.1:" + server.getLocalPort() + "/auth");
            // Waits for the server thread before try-with-resources closes the socket.
            serve.join(30_000);
            // Passing message as the assertion text shows the real failure text if the prefix
            // differs.
            assertTrue(message, message.startsWith("获取失败异常Exception:javax.net.ssl.SSLHandshakeException"));
        }
    }

    @Test
    public void failsOnARefusedConnection() throws Exception {
        int closedPort;
        // The probe takes a free port and closes at once, so nothing listens there when the post
        // connects.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = probe.getLocalPort();
        }
        String message = postAndFail("https://127.0.0.1:" + closedPort + "/auth");
        assertTrue(message, message.startsWith("获取失败异常Exception:java.net.ConnectException"));
    }
}
