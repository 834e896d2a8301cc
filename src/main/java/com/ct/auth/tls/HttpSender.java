/*
 * Sends a Request as a JSON POST over HTTPS on a background thread and reports the outcome to a
 * ResultCallback. The connection uses a socket factory built from CertificateStore's trust store
 * instead of the default one. A 200 response body is read fully and passed to onSuccess, any other
 * status goes to onFailure, and exceptions thrown before success is delivered become an onFailure
 * with the formatted exception. Callbacks run on the worker thread, not the caller's.
 */
package com.ct.auth.tls;

import com.ct.auth.util.ExceptionFormatter;
import com.ct.auth.communication.request.Request;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public class HttpSender {
    public static void postRequest(final String url, final Request request, final ResultCallback callback)
    {
        // 返回一个ExecutorService对象，将根据需要创建新线程，
        // 但会在先前构建的线程可用时重用它
        ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
        cachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                request.getType().getCode();
                HttpsURLConnection conn=null;
                boolean delivered=false;
                try
                {
                    conn = (HttpsURLConnection) new URL(url).openConnection();
                    conn.setSSLSocketFactory(SslFactories.createSocketFactory(CertificateStore.getTrustStore()));
                    // Ten seconds to connect and thirty seconds between reads before a
                    // SocketTimeoutException reaches the catch below.
                    conn.setConnectTimeout(10*1000);
                    conn.setReadTimeout(30*1000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    conn.setRequestProperty("User-Agent", "");
                    BufferedWriter buffw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
                    buffw.write(request.toJson());
                    buffw.flush();
                    buffw.close();

                    // Only status 200 counts as success; 201 or 204 also go to onFailure.
                    if (conn.getResponseCode()==200)
                    {
                        InputStream input=conn.getInputStream();
                        ByteArrayOutputStream output=new ByteArrayOutputStream();
                        byte[] buffer=new byte[1024];
                        int len=0;
                        while ((len=input.read(buffer))!=-1){
                            output.write(buffer,0,len);
                        }
                        input.close();
                        // Decodes with the platform default charset, not the UTF-8 requested in
                        // the headers.
                        String result=output.toString();
                        // The callback runs before output is closed; an exception it throws is
                        // printed below but not reported again through onFailure.
                        delivered=true;
                        callback.onSuccess(result);
                        output.close();
                    }
                    else
                    {
                        callback.onFailure("获取失败");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (!delivered)
                        callback.onFailure("获取失败异常Exception:" + ExceptionFormatter.format(e));
                }
                finally
                {
                    // Runs after both success and failure, so the connection is released even when
                    // a callback throws.
                    if (conn != null)
                        conn.disconnect();
                }
            }
        });
    }
}
