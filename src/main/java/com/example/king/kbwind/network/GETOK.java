/*
 * Builds and sends multipart form POSTs through one shared OkHttpClient with 60-second timeouts.
 * Each instance starts its form with an application id, a password, a timestamp, a four-digit
 * nonce and a signature over them. Callers add parts with addParams and then call buildAndPost.
 * OkHttp runs the call off the main thread, and the reply or failure reaches a
 * ProcessResponeListener on the Activity's UI thread.
 */
package com.example.king.kbwind.network;

import android.app.Activity;

import com.example.king.kbwind.utils.HMACMD5;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GETOK {

    /**
     * The static block below replaces this client; newBuilder keeps the default client's
     * connection pool and dispatcher.
     */
    static private OkHttpClient client = new OkHttpClient();
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();
    /**
     * Form for this instance; parts pile up here until buildAndPost builds it, and nothing clears
     * them afterwards.
     */
    MultipartBody.Builder builder;

    static {
        client = client.newBuilder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .build();
    }

    public OkHttpClient getOkClient() {
        return client;
    }

    public MultipartBody.Builder addParams(String files, String fileName, RequestBody fileBody){
        return builder.addFormDataPart(files,fileName,fileBody);
    }
    public MultipartBody.Builder addParams(String params,String value){

        return builder.addFormDataPart(params,value);

    }

    public GETOK() {
        builder = new MultipartBody.Builder().setType(MultipartBody.FORM);


        // The time is taken once here, so the timestamp and signature reflect when this object was
        // made, not when the request is sent.
        long timestamps = System.currentTimeMillis();

        // nextInt(9000) yields 0 to 8999, so the nonce is 1000 to 9999 and always has four digits.
        String nonce = String.valueOf(NONCE_RANDOM.nextInt(9000) + 1000);

        // The signed text is "2-", the timestamp, "-", then the nonce; for example, timestamp 1234
        // and nonce 5678 give "2-1234-5678", and the HMAC result is upper-cased.
        String signature = HMACMD5.sStringToHMACMD5( "2-" + timestamps +"-"+ nonce, "YOUR_SIGNATURE_KEY").toUpperCase();

        builder.addFormDataPart("applicationId","2")
                .addFormDataPart("applicationPassword","YOUR_APPLICATION_PASSWORD")
                .addFormDataPart("timestamp", timestamps+"")
                .addFormDataPart("nonce", nonce)
                .addFormDataPart("signature", signature);
    }
    public void buildAndPost(final Activity activity, String url, final ProcessResponeListener processResponeListener){
        post(activity,builder.build(),url,processResponeListener);
    }

    private void post(final Activity activity, RequestBody requestBody, String url, final ProcessResponeListener processResponeListener){

        OkHttpClient client = getOkClient();
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        // The new thread only enqueues the call; OkHttp's dispatcher then runs it and invokes the
        // callback on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(processResponeListener != null) {
                                    try {
                                        processResponeListener.onFailure(call, e);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        });

                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // The body is read on OkHttp's thread because reading it does network I/O,
                        // and only the finished string crosses to the UI thread. Any HTTP status,
                        // including an error status, reaches onResponse.
                        final String respStr = response.body().string();

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(respStr != null && processResponeListener != null) {
                                    try {
                                        processResponeListener.onResponse(respStr);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                    }
                });
            }
        }).start();

    }
}
