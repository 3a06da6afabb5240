/*
 * Drives MainActivity, Ak_artikata and pengaturan through Robolectric as a user would. Each test
 * starts the app with Launch.start, which waits for the background copy and init. Searches are
 * typed with Launch.type, and rows are read back with Launch.row as their two sides joined by " =
 * ". Screens pass an entry only through the Intent extras konten, isi and isArab. The row-tap test
 * reads those extras and feeds them to a fresh Ak_artikata, so it covers both ends of that
 * hand-off.
 */
package com.jaldania.mutarjim;

import static com.jaldania.mutarjim.Launch.row;
import static com.jaldania.mutarjim.Launch.settle;
import static com.jaldania.mutarjim.Launch.start;
import static com.jaldania.mutarjim.Launch.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** What a user does with the app, one test each, through MainActivity as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Length in bytes the dictionary file must have after a copy. The later-start test shows that
     * a file of this length is left alone and that a file of any other length is copied again.
     */
    private static final long BUNDLED_LENGTH = 1561600L;

    @Test
    public void firstStartCopiesTheDictionaryBehindTheSpinnerThenBuildsTheSearchScreen() {
        MainActivity app = start();
        // start has already settled, so the latest dialog is the spinner shown during the copy. By
        // now it must be dismissed and the file must hold the full copy.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertEquals("Loading...", shadowOf(spinner).getTitle());
        assertFalse(spinner.isShowing());
        assertEquals(BUNDLED_LENGTH, app.DBme().length());
        assertNotNull(app.findViewById(R.id.idlistkata));
    }

    @Test
    public void laterStartKeepsACopyOfTheBundledLengthAndRecopiesAnyOther() throws IOException {
        File db = start().DBme();
        // A marker time, checked after the second start: had that start rewritten the file, its
        // modification time would no longer be this value.
        assertTrue(db.setLastModified(1000000L));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is read before any settle, so on a later start the search field exists straight
        // after setup without waiting for background work.
        assertNotNull("init runs at once", again.pencarian);
        assertEquals(1000000L, db.lastModified());

        // Three bytes make the length differ from BUNDLED_LENGTH, which must make the next start
        // copy the dictionary again.
        try (FileOutputStream out = new FileOutputStream(db)) {
            out.write(new byte[] {1, 2, 3});
        }
        MainActivity recopied = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle waits for that recopy to end before the length and a search over the new copy are
        // checked.
        settle();
        assertEquals(BUNDLED_LENGTH, db.length());
        assertEquals("buku = كِتَابٌ", row(type(recopied, "buku"), 0, recopied));
    }

    @Test
    public void typingSearchesTheSideOfItsScriptAndStylesTheRows() {
        MainActivity app = start();
        ListAdapter rows = type(app, "buku");
        assertEquals(1, rows.getCount());
        assertEquals("buku = كِتَابٌ", row(rows, 0, app));
        // Typing text makes the clear button visible.
        assertEquals(View.VISIBLE, app.btnhapus.getVisibility());
        View v = rows.getView(0, null, app.listkata);
        TextView konten = v.findViewById(R.id.idkonten);
        // A Latin term gives rows with the Latin side first, in this colour and at size 12. The
        // Arabic term below puts the Arabic side first, at size 20.
        assertEquals(Color.parseColor("#1B3FA1"), konten.getCurrentTextColor());
        assertEquals(12f, konten.getTextSize(), 0.01);

        rows = type(app, "الكتاب");
        assertEquals("كِتَابٌ = buku", row(rows, 0, app));
        v = rows.getView(0, null, app.listkata);
        assertEquals(20f, ((TextView) v.findViewById(R.id.idkonten)).getTextSize(), 0.01);
    }

    @Test
    public void emptyTextHidesTheClearButtonAndEmptiesTheListAndEnterDoesNothing() {
        MainActivity app = start();
        type(app, "buku");
        // Empty text leaves no adapter at all rather than an empty one, so the check is on null.
        // Enter on the empty field must not set one either.
        assertNull(type(app, ""));
        assertEquals(View.GONE, app.btnhapus.getVisibility());
        app.pencarian.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertNull(app.listkata.getAdapter());
    }

    @Test
    public void enterSearchesOnTheCallingThread() {
        MainActivity app = start();
        type(app, "guru");
        // The adapter is cleared, and after Enter it is read again with no settle, which shows
        // that Enter fills the list synchronously rather than through a background task.
        app.listkata.setAdapter(null);
        app.pencarian.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("guru = مُعَلِّمٌ", row(app.listkata.getAdapter(), 0, app));
    }

    @Test
    public void clearButtonEmptiesTheFieldAndTheListAndHidesItself() {
        MainActivity app = start();
        type(app, "buku");
        app.btnhapus.performClick();
        // settle lets anything the click posted run before the field, the list and the button are
        // checked.
        settle();
        assertEquals("", app.pencarian.getText().toString());
        assertNull(app.listkata.getAdapter());
        assertEquals(View.GONE, app.btnhapus.getVisibility());
    }

    @Test
    public void tappingARowOpensTheEntryWithTheArabicSideLarger() {
        MainActivity app = start();
        ListAdapter rows = type(app, "الكتاب");
        // Row 0 of the Arabic search is clicked. The started Intent carries that row's two sides
        // as konten and isi, with isArab true, and Ak_artikata then shows kosakata at 30 and
        // artikata at 18.
        app.listkata.performItemClick(rows.getView(0, null, app.listkata), 0, 0);
        Intent klik = shadowOf(app).getNextStartedActivity();
        assertEquals(Ak_artikata.class.getName(), klik.getComponent().getClassName());
        assertEquals("كِتَابٌ", klik.getStringExtra("konten"));
        assertEquals("buku", klik.getStringExtra("isi"));
        assertTrue(klik.getBooleanExtra("isArab", false));

        Ak_artikata entry = Robolectric.buildActivity(Ak_artikata.class, klik).setup().get();
        assertEquals("كِتَابٌ", entry.kosakata.getText().toString());
        assertEquals(30f, entry.kosakata.getTextSize(), 0.01);
        assertEquals(18f, entry.artikata.getTextSize(), 0.01);
    }

    @Test
    public void copyMenuPutsTheEntryOnTheClipboard() {
        // The entry is built straight from extras, with no isArab. The copied text joins konten
        // and isi with " = ", in that order.
        Intent klik = new Intent().putExtra("konten", "buku").putExtra("isi", "كِتَابٌ");
        Ak_artikata entry = Robolectric.buildActivity(Ak_artikata.class, klik).setup().get();
        assertNotNull(shadowOf(entry).getOptionsMenu().findItem(R.id.action_copy));
        shadowOf(entry).clickMenuItem(R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) entry.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("buku = كِتَابٌ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copying ...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutMenuShowsVersionAndWordCount() {
        MainActivity app = start();
        assertNotNull(shadowOf(app).getOptionsMenu().findItem(R.id.action_about));
        shadowOf(app).clickMenuItem(R.id.action_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        // Both the title and the word count are read from the dialog's own views, and the dialog
        // must report 21 words for the bundled dictionary.
        assertEquals("Kamus v1.3", shadowOf(about).getTitle().toString());
        assertEquals("Database : 21 Kata",
                ((TextView) about.findViewById(R.id.iddbcount)).getText().toString());
    }

    @Test
    public void aboutButtonOpensPengaturan() {
        MainActivity app = start();
        // The about button is found by position, as the last child of the list's parent, so
        // reordering that layout breaks this test.
        ViewGroup screen = (ViewGroup) app.listkata.getParent();
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(pengaturan.class.getName(), intent.getComponent().getClassName());
        pengaturan about = Robolectric.buildActivity(pengaturan.class, intent).setup().get();
        ViewGroup content = about.findViewById(android.R.id.content);
        // pengaturan only sets its layout, so the check is on that layout's first view.
        assertEquals("Kamus", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void updatePromptOpensThePageOnYesOnly() {
        MainActivity app = start();
        // alertMessage is called directly. No must start nothing, while Yes must start a view
        // Intent for the update page.
        app.alertMessage();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.alertMessage();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("http://mutarjim.example/index.php/kamus-mutarjim"), page.getData());
    }
}
