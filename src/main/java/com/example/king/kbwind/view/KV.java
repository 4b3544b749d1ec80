/*
 * Key and value access shared by form fields; setV returns the field for chaining.
 */
package com.example.king.kbwind.view;

public interface KV {
    String getK();

    String getV();

    KV setV(String s);
}
