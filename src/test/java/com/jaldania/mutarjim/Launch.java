package com.jaldania.mutarjim;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The start command's launcher, not a test: it does the host's part that Android does on a
 * device. Surefire's default patterns skip it; run it with mvn -q test -Dtest=Launch -Dword=buku.
 * The tests use its start, type, settle and row too.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final AtomicInteger pending = new AtomicInteger();

    @Test
    public void run() {
        String word = System.getProperty("word", "");
        MainActivity app = start();
        ListAdapter rows = type(app, word);
        if (rows == null || rows.isEmpty()) {
            System.out.println("No rows for \"" + word + "\"");
            return;
        }
        for (int i = 0; i < rows.getCount(); i++) {
            System.out.println(row(rows, i, app));
        }
    }

    /** What row i of the list shows: "idkonten = idisi". */
    static String row(ListAdapter rows, int i, MainActivity app) {
        View v = rows.getView(i, null, app.listkata);
        return ((TextView) v.findViewById(R.id.idkonten)).getText() + " = "
                + ((TextView) v.findViewById(R.id.idisi)).getText();
    }

    /** Builds MainActivity through its lifecycle and waits for its first-run copy and init. */
    static MainActivity start() {
        // AsyncTask work runs on a real background thread, counted so that settle knows when it ends.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            pending.incrementAndGet();
            worker.execute(() -> {
                try {
                    task.run();
                } finally {
                    pending.decrementAndGet();
                }
            });
        });
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return app;
    }

    /** Types text into the search field, as a user would, and returns what the list then shows. */
    static ListAdapter type(MainActivity app, String text) {
        app.pencarian.setText(text);
        settle();
        return app.listkata.getAdapter();
    }

    /** Waits until no background task is left and the main looper has run what they posted. */
    static void settle() {
        long end = System.currentTimeMillis() + 20000;
        while (pending.get() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
