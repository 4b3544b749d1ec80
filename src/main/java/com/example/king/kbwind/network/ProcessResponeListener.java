/*
 * Receives GETOK results on the UI thread: the error, or the raw body text.
 */
package com.example.king.kbwind.network;

import java.io.IOException;

import okhttp3.Call;

public interface  ProcessResponeListener {

    public void onFailure(Call call, IOException e);
    public void onResponse(String str);
}
