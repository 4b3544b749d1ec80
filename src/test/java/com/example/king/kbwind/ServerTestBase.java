/*
 * Base class for the Robolectric tests. Each test gets its own StubServer on the port taken from
 * the kbwind.url system property, and the static helpers drive views the way a user would. Every
 * helper that can reach the network ends in settle, which loops the main looper until the OkHttp
 * dispatcher and the looper are both quiet, so callers can assert right away. rows lays a
 * RecyclerView out so that every item gets a bound view, and texts, names and tap all read from
 * it. popup and choose reach the last PopupWindow through the shadow application.
 */
package com.example.king.kbwind;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.network.GETOK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kbwind.server.StubServer;
import java.util.ArrayList;
import java.util.List;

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
        // The loop watches the running and queued call counts of this client's dispatcher.
        Dispatcher dispatcher = new GETOK().getOkClient().dispatcher();
        // The loop gives up after 20 seconds without failing, so a reply that never arrives shows
        // up as a failed assertion later rather than as a hang.
        long end = System.currentTimeMillis() + 20000;
        // quiet counts consecutive idle checks. Five in a row, at least 100 ms at 20 ms each, are
        // needed because work run by idle() can start a new request.
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives OkHttp's background threads time to progress, since idle() runs
                // only main-thread work.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            boolean idle = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
        }
    }

    /** Lays the list out tall enough for every row; returns the rows' views in order. */
    public static List<View> rows(RecyclerView list) {
        // A 1080 by 60000 pixel layout gives the RecyclerView room to bind a holder for each
        // position that the loop below reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 60000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        return rows;
    }

    /** The texts of a row's visible TextViews, joined by spaces. */
    public static String text(View view) {
        // Hidden and gone views add nothing, which is how a hidden price or status reads as empty.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder b = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup skips the loop and yields an empty
        // string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = text(((ViewGroup) view).getChildAt(i));
            if (!t.isEmpty()) b.append(b.length() > 0 ? " " : "").append(t);
        }
        return b.toString();
    }

    /**
     * Makes one string per adapter position, with header rows included.
     */
    public static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) texts.add(text(row));
        return texts;
    }

    /** The text of each row's tv_name. */
    public static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) names.add(text(row.findViewById(R.id.tv_name)));
        return names;
    }

    /** Taps the first row whose text starts with the given text. */
    public static void tap(RecyclerView list, String start) {
        // Matches on a prefix of the whole row text, so when a name repeats, the first row in
        // adapter order wins.
        for (View row : rows(list)) if (text(row).startsWith(start)) { row.performClick(); return; }
        throw new AssertionError("no row " + start + " in " + texts(list));
    }

    /** Scrolls the list to its end and pulls its refresh layout up, as a finger asks for the next page. */
    public static void loadMore(RecyclerView list) {
        // Scrolling far past the end puts the list at its bottom. A down at y=300, then a move and
        // an up at y=0, then make a 300-pixel upward drag on the parent.
        list.scrollBy(0, 100000);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++)
            ((View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 10, i == 0 ? 300 : 0, 0));
        settle();
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Opens a drop-down menu and taps its item that starts with the given text. */
    public static void choose(View menu, String item) {
        menu.performClick();
        tap((RecyclerView) popup().findViewById(R.id.lv_select), item);
        settle();
    }

    /** Types the words into the field and presses enter, as the keyboard does. */
    public static void enter(EditText field, String words) {
        field.setText(words);
        // The field is made the activity's current focus before enter is sent, as it would be when
        // a real keyboard is used.
        shadowOf((Activity) field.getContext()).setCurrentFocus(field);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    /** Logs in through the app's AccountManager, as the login forms do. */
    public static void login(Activity activity, String userName, String password) {
        // settle afterwards waits for the login request, so screens opened later see the logged-in
        // account.
        new AccountManager(activity).login(activity, userName, password, null);
        settle();
    }
}
