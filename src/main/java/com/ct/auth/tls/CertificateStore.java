/*
 * Builds an in-memory KeyStore of trusted certificates from one PEM block embedded as a string.
 * loadTrustStore parses that stream with an X.509 CertificateFactory and rejects an empty result.
 * It then puts each certificate into a fresh, empty keystore of the platform default type made by
 * createKeyStore. Security exceptions are printed and turn into a null return, while the
 * IllegalArgumentException for an empty set propagates to the caller. getTrustStore does no
 * caching, so each call parses the certificates again.
 */
package com.ct.auth.tls;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collection;

public class CertificateStore
{
    public static KeyStore loadTrustStore()
    {
        InputStream inStream = null;
        try
        {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            inStream = getCertificateStream();

            // Reads every certificate in the stream; the single PEM block here yields one entry.
            Collection <? extends Certificate> certs = certFactory.generateCertificates(inStream);
            if (certs.isEmpty())
            {
                throw new IllegalArgumentException("expected non-empty set of trusted certificates");
            }

            // Put the certificates a key store.
            char[] password = "password".toCharArray(); // Any password will work.
            KeyStore keyStore = createKeyStore(password);
            // Aliases are the zero-based positions "0", "1" and so on, so they never collide
            // within one store.
            int index = 0;
            for (Certificate certificate : certs)
            {
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificate);
            }
            return keyStore;
        }catch (CertificateException e) {
            e.printStackTrace();
        }catch (KeyStoreException e) {
            e.printStackTrace();
        }catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        finally
        {
            // Runs on every exit path, including the uncaught IllegalArgumentException, so the
            // stream is always closed once it was opened.
            try
            {
                if (inStream != null) inStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Loading with a null stream initialises an empty store; since nothing is read, an IOException
     * is not expected and is rethrown as an AssertionError instead of being declared.
     */
    public static KeyStore createKeyStore(char[] password) throws KeyStoreException, NoSuchAlgorithmException, CertificateException
    {
        // Create a new empty trust store.
        KeyStore keyStore;
        try
        {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, password);
        }
        catch (IOException e)
        {
            throw new AssertionError(e);
        }
        return keyStore;
    }
    public static KeyStore getTrustStore()
    {
        return loadTrustStore();
    }
    /**
     * Each call returns a new stream over the same bytes, which the caller must close. getBytes
     * uses the platform default charset, which gives the same bytes for this ASCII-only text under
     * the usual charsets.
     */
    public static InputStream getCertificateStream()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("-----BEGIN CERTIFICATE-----\n");
        buffer.append("MIIE0zCCA7ugAwIBAgIQGNrRniZ96LtKIVjNzGs7SjANBgkqhkiG9w0BAQUFADCB\n");
        buffer.append("yjELMAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMR8wHQYDVQQL\n");
        buffer.append("ExZWZXJpU2lnbiBUcnVzdCBOZXR3b3JrMTowOAYDVQQLEzEoYykgMjAwNiBWZXJp\n");
        buffer.append("U2lnbiwgSW5jLiAtIEZvciBhdXRob3JpemVkIHVzZSBvbmx5MUUwQwYDVQQDEzxW\n");
        buffer.append("ZXJpU2lnbiBDbGFzcyAzIFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0\n");
        buffer.append("aG9yaXR5IC0gRzUwHhcNMDYxMTA4MDAwMDAwWhcNMzYwNzE2MjM1OTU5WjCByjEL\n");
        buffer.append("MAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMR8wHQYDVQQLExZW\n");
        buffer.append("ZXJpU2lnbiBUcnVzdCBOZXR3b3JrMTowOAYDVQQLEzEoYykgMjAwNiBWZXJpU2ln\n");
        buffer.append("biwgSW5jLiAtIEZvciBhdXRob3JpemVkIHVzZSBvbmx5MUUwQwYDVQQDEzxWZXJp\n");
        buffer.append("U2lnbiBDbGFzcyAzIFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0aG9y\n");
        buffer.append("aXR5IC0gRzUwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCvJAgIKXo1\n");
        buffer.append("nmAMqudLO07cfLw8RRy7K+D+KQL5VwijZIUVJ/XxrcgxiV0i6CqqpkKzj/i5Vbex\n");
        buffer.append("t0uz/o9+B1fs70PbZmIVYc9gDaTY3vjgw2IIPVQT60nKWVSFJuUrjxuf6/WhkcIz\n");
        buffer.append("SdhDY2pSS9KP6HBRTdGJaXvHcPaz3BJ023tdS1bTlr8Vd6Gw9KIl8q8ckmcY5fQG\n");
        buffer.append("BO+QueQA5N06tRn/Arr0PO7gi+s3i+z016zy9vA9r911kTMZHRxAy3QkGSGT2RT+\n");
        buffer.append("rCpSx4/VBEnkjWNHiDxpg8v+R70rfk/Fla4OndTRQ8Bnc+MUCH7lP59zuDMKz10/\n");
        buffer.append("NIeWiu5T6CUVAgMBAAGjgbIwga8wDwYDVR0TAQH/BAUwAwEB/zAOBgNVHQ8BAf8E\n");
        buffer.append("BAMCAQYwbQYIKwYBBQUHAQwEYTBfoV2gWzBZMFcwVRYJaW1hZ2UvZ2lmMCEwHzAH\n");
        buffer.append("BgUrDgMCGgQUj+XTGoasjY5rw8+AatRIGCx7GS4wJRYjaHR0cDovL2xvZ28udmVy\n");
        buffer.append("aXNpZ24uY29tL3ZzbG9nby5naWYwHQYDVR0OBBYEFH/TZafC3ey78DAJ80M5+gKv\n");
        buffer.append("MzEzMA0GCSqGSIb3DQEBBQUAA4IBAQCTJEowX2LP2BqYLz3q3JktvXf2pXkiOOzE\n");
        buffer.append("p6B4Eq1iDkVwZMXnl2YtmAl+X6/WzChl8gGqCBpH3vn5fJJaCGkgDdk+bW48DW7Y\n");
        buffer.append("5gaRQBi5+MHt39tBquCWIMnNZBU4gcmU7qKEKQsTb47bDN0lAtukixlE0kF6BWlK\n");
        buffer.append("WE9gyn6CagsCqiUXObXbf+eEZSqVir2G3l6BFoMtEMze/aiCKm0oHw0LxOXnGiYZ\n");
        buffer.append("4fQRbxC1lfznQgUy286dUV4otp6F01vvpX1FQHKOtw5rDgb7MzVIcbidJ4vEZV8N\n");
        buffer.append("hnacRHr2lVz2XTIIM6RUthg/aFzyQkqFOFSDX9HoLPKsEdao7WNq\n");
        buffer.append("-----END CERTIFICATE-----\n");
        return new ByteArrayInputStream(buffer.toString().getBytes());
    }

}
