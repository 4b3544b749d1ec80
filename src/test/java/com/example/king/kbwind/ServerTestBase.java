package com.example.king.kbwind;

import android.app.Activity;
import android.os.Looper;

import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.network.GETOK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kbwind.server.StubServer;
import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

/** Starts a fresh stand-in server on the port of kbwind.url for each test; waits for the app's replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(Integer.parseInt(System.getProperty("kbwind.url").replaceAll(".*:", "")));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until no request is under way and no reply is left to deliver. */
    public static void settle() {
        Dispatcher dispatcher = new GETOK().getOkClient().dispatcher();
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            boolean idle = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
        }
    }

    /** Logs in through the app's AccountManager, as the login forms do. */
    public static void login(Activity activity, String userName, String password) {
        new AccountManager(activity).login(activity, userName, password, null);
        settle();
    }
}
