/*
 * Shows one dictionary entry handed over in the launching Intent and lets the user copy it.
 * onCreate puts the "konten" and "isi" extras into two text views and uses "isArab" to decide
 * which view gets the large Arabic-sized text. The copy menu item calls copydata, which joins both
 * texts as "konten = isi" and writes that string to the clipboard through the API that matches the
 * device's SDK level.
 */
package com.jaldania.mutarjim;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

public class Ak_artikata extends Activity {
    TextView kosakata,artikata;
    Intent extra;
    Boolean isArab;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ak_l_artikata);
        extra = getIntent();
        kosakata = (TextView) findViewById(R.id.idkonten);
        artikata = (TextView) findViewById(R.id.idisi);
        // The default of false, used when the extra is missing, selects the non-Arabic sizing
        // below.
        isArab = extra.getBooleanExtra("isArab",false);

        kosakata.setText(extra.getStringExtra("konten"));
        artikata.setText(extra.getStringExtra("isi"));
        kosakata.setTextColor(Color.parseColor("#1B3FA1"));
        // For an Arabic search kosakata holds the Arabic word, so it gets 30 and the meaning 18;
        // otherwise the sizes swap so the Arabic meaning in artikata stays large.
        if (isArab) {
            kosakata.setTextSize(30);
            artikata.setTextSize(18);
        } else {
            kosakata.setTextSize(18);
            artikata.setTextSize(30);
        }

    }

    public void copydata(){
        // Below Honeycomb only android.text.ClipboardManager exists; its setText stores the same
        // joined string.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(kosakata.getText().toString()+" = "+artikata.getText().toString());

        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text label",kosakata.getText().toString()+" = "+artikata.getText().toString());
            clipboard.setPrimaryClip(clip);
        }
        // Shown on both branches, once the clipboard has been written.
        Toast.makeText(Ak_artikata.this, "Copying ...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.copy, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_copy:
                copydata();
                return true;

        }
        return super.onOptionsItemSelected(menuItem);
    }
}
