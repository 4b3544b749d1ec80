/*
 * Gives subclasses an AccountManager, created from the fragment's Context in onCreate.
 */
package com.example.king.kbwind.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.example.king.kbwind.manager.AccountManager;

public class BaseFragment extends Fragment {


    public AccountManager accountManager;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // getContext() is non-null here because a fragment is attached before onCreate runs.
        accountManager = new AccountManager(getContext());
        super.onCreate(savedInstanceState);
    }
}
