/*
 * Runs the dictionary's search screen. onCreate checks that the database file exists and has the
 * expected byte length. If it does not, LoadViewTask copies the file from assets behind a progress
 * dialog and calls init afterwards; otherwise init runs at once. init opens a read-only MyDB, and
 * each edit of the search box starts a prcCari task that queries it off the main thread and
 * installs a SpecialAdapter on the list, while Enter runs the same search on the main thread
 * through carikata. Tapping a row sends its two visible texts and the shared isArab flag to
 * Ak_artikata.
 */
package com.jaldania.mutarjim;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity {
    ProgressDialog progressDialog;

    /**
     * dbtemp is used only to copy the database on first run and is set to null afterwards; mydb is
     * the read-only handle that every search and DbCount use, and onDestroy closes it.
     */
    MyDB dbtemp,mydb;
    EditText pencarian;
    ListView listkata;
    ImageView logodepan;
    ImageButton btnhapus;
    /**
     * Whether the current search text starts with a char that isArabic accepts; it picks the row
     * columns and the text sizes SpecialAdapter applies.
     */
    Boolean isArab;
    String DB_PATH,DB_NAME,versionName;

    static{
        // permitAll turns off StrictMode detection for this thread policy, so disk work on the
        // main thread, such as carikata's query, is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must name the same file that MyDB opens and copies to through its own DB_PATH,
        // which its constructor takes from getDatabasePath.
        DB_PATH = this.getFilesDir().getParent() + "/databases/";
        DB_NAME = "require.db";
        // Expected byte length of the copied database; a file of any other length, for example one
        // left by an interrupted copy, is deleted and copied again.
        Long sizedb = 1561600L;
        dbtemp = new MyDB(this);
        // In both copy branches init waits for LoadViewTask's onPostExecute, so mydb is opened
        // only after the copy task has run.
        if(!AdaDB()){
            new LoadViewTask().execute();
        } else if(!DBsize().equals(sizedb)){
            DBme().delete();
            new LoadViewTask().execute();
        } else {
            try {
                init();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void init() throws PackageManager.NameNotFoundException {
        setContentView(R.layout.activity_main);
        mydb = new MyDB(this);
        // Must run before any search, because getArtikata and DbCount query the database this
        // opens.
        mydb.openDB();
        versionName = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
        pencarian = (EditText) findViewById(R.id.idpencarian);
        listkata = (ListView) findViewById(R.id.idlistkata);
        btnhapus = (ImageButton) findViewById(R.id.btnclear);
        btnhapus.setVisibility(View.GONE);

        pencarian.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box hides the clear button and clears the list; the prcCari started
                // in afterTextChanged then throws at charAt(0) inside its try, so it installs a
                // null adapter.
                if(pencarian.getText().length() == 0){
                    btnhapus.setVisibility(View.GONE);
                    listkata.setAdapter(null);

                } else {
                    btnhapus.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including one that empties the box, starts its own search task.
                new prcCari().execute();

            }
        });
        pencarian.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey fires for both key-down and key-up of Enter, so carikata can run twice for
                // one press; returning false lets the EditText handle the key as well.
                if(keyCode==KeyEvent.KEYCODE_ENTER){
                    carikata();
                }
                return false;
            }
        });
    }

    /**
     * Same search as prcCari, but it queries on the main thread and sets isArab before replacing
     * the list.
     */
    public void carikata() {
        ArrayList<HashMap<String,String>> hasil = null;
        String kolom1 = "", kolom2 = "";
        String katacari = pencarian.getText().toString();
        if (katacari.length() == 0) {
            return;
        }
        // Only the first char picks the direction: for "kitab", 'k' is below U+0621, so isArab is
        // false, kolom1 is "indo" and kolom2 is "arabharokat".
        isArab = isArabic(katacari.charAt(0));
        if (isArab) {
            kolom1 = "arabharokat"; kolom2 = "indo";
        } else {
            kolom1 = "indo"; kolom2 = "arabharokat";
        }
        hasil = mydb.getArtikata(katacari, isArab);
        // idkonten always receives the searched language and idisi the other one; for an Arabic
        // search idkonten shows "arabharokat" and idisi shows "indo".
        SpecialAdapter adapter = new SpecialAdapter(this,
                hasil,
                R.layout.view_artikata,
                new String[] {"_Id", kolom1, "indo", kolom2},
                new int[] {R.id.idkata, R.id.idkonten, R.id.idindo, R.id.idisi});
        listkata.setAdapter(adapter);
        listkata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Texts are read from the tapped row's views, not from the list data, so the
                // detail screen gets exactly what the row showed.
                TextView konten = (TextView) view.findViewById(R.id.idkonten);
                TextView isi = (TextView) view.findViewById(R.id.idisi);
                Intent klik = new Intent(MainActivity.this, Ak_artikata.class);
                klik.putExtra("konten",konten.getText().toString());
                klik.putExtra("isi",isi.getText().toString());
                // isArab is read when the row is tapped, not when this listener was created.
                klik.putExtra("isArab", isArab);
                startActivity(klik);
            }
        });
    }

    public void hapusdata(View v){
        listkata.setAdapter(null);
        // Setting null text also fires the TextWatcher, which clears the list and hides the button
        // once more.
        pencarian.setText(null);
        btnhapus.setVisibility(View.GONE);
    }

    public Boolean isArabic(char input){
        // Any char whose code is above U+0621 counts as Arabic, so Latin letters, digits and
        // spaces give false.
        if(input>'\u0621'){
            return true;
        } else {
            return false;
        }
    }

    /**
     * These three helpers check DB_PATH + DB_NAME, the file MyDB copies into and opens.
     */
    public File DBme(){
        return new File(DB_PATH+DB_NAME);
    }
    public Boolean AdaDB(){
        File dbpath = new File(DB_PATH+DB_NAME);
        return dbpath.exists();
    }
    public Long DBsize(){
        return new File(DB_PATH+DB_NAME).length();
    }

    @Override
    protected void onDestroy() {
        // mydb is null when the activity is destroyed before init has run.
        if(mydb != null) mydb.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_about:
                aboutDialog(MainActivity.this);
                return true;

        }
        return super.onOptionsItemSelected(menuItem);
    }
    public void aboutDialog(Context c){
        String kamus = getString(R.string.app_name) + " v" + versionName;
        LayoutInflater inflater = getLayoutInflater();
        final View alertDialogView = inflater.inflate(R.layout.ak_l_about, null);
        AlertDialog alertDialog = new AlertDialog.Builder(c).create();
        alertDialog.setTitle(kamus);
        // DbCount runs a COUNT query on the main thread each time the dialog opens.
        Long count = mydb.DbCount();
        alertDialog.setView(alertDialogView);
        TextView jmlkamus = (TextView) alertDialogView.findViewById(R.id.iddbcount);
        jmlkamus.setText("Database : " + count.toString() + " Kata");
        // The Close listener is empty; pressing the button dismisses the dialog.
        alertDialog.setButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    public void aboutbtn(View v){
        startActivity(new Intent(MainActivity.this, pengaturan.class));
    }

    public void alertMessage() {
        String message = "Kamus Mutarjim terdapat versi baru. Apakah Anda ingin Update ?";
        // Both buttons share this listener; only the positive button opens the page, through
        // openWebURL.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    openWebURL("http://mutarjim.example/index.php/kamus-mutarjim");
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setMessage(message)
                .setPositiveButton("Yes", onClickListener)
                .setNegativeButton("No", onClickListener).show();
    }
    public void openWebURL( String inURL ) {
        // startActivity throws ActivityNotFoundException when no installed app can handle the URL.
        Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );
        startActivity( browse );
    }

    /**
     * Runs the search in doInBackground and defers every change to shared state to onPostExecute
     * on the main thread, so a list is never shown with another search's isArab.
     */
    private class prcCari extends AsyncTask<Void,Integer,Void> {
        private ListAdapter adapter;
        private Boolean arab;
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Every prcCari locks the same activity object, so only one of them queries the
                // database at a time.
                synchronized (MainActivity.this) {
                    String kolom1 = "", kolom2 = "";
                    String katacari = pencarian.getText().toString();
                    // isArab, which SpecialAdapter and the click handlers read, changes only in
                    // onPostExecute, together with the list, so rows still shown keep theirs.
                    arab = isArabic(katacari.charAt(0));
                    if (arab) {
                        kolom1 = "arabharokat"; kolom2 = "indo";
                    } else {
                        kolom1 = "indo"; kolom2 = "arabharokat";
                    }
                    ArrayList<HashMap<String, String>> hasil;
                    hasil = mydb.getArtikata(katacari, arab);
                    adapter = new SpecialAdapter(MainActivity.this,
                            hasil,
                            R.layout.view_artikata,
                            new String[] {"_Id", kolom1, "indo", kolom2},
                            new int[] {R.id.idkata, R.id.idkonten, R.id.idindo, R.id.idisi});
                }
            } catch (Exception e) {
                // For empty search text charAt(0) throws and lands here, leaving adapter and arab
                // null.
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            isArab = arab;
            listkata.setAdapter(adapter);
            // Set again on every search, with the same behaviour as the listener in carikata.
            listkata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView konten = (TextView) view.findViewById(R.id.idkonten);
                    TextView isi = (TextView) view.findViewById(R.id.idisi);
                    Intent klik = new Intent(MainActivity.this, Ak_artikata.class);
                    klik.putExtra("konten",konten.getText().toString());
                    klik.putExtra("isi",isi.getText().toString());
                    klik.putExtra("isArab", isArab);
                    startActivity(klik);
                }
            });
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Restyles each row after SimpleAdapter binds it. Sizes follow the activity's isArab, which
     * is set on the main thread together with the list that shows these rows.
     */
    public class SpecialAdapter extends SimpleAdapter {
        Typeface face;
        /**
         * Overwritten on each getView call; they hold only the row most recently bound.
         */
        TextView kontenView , isiView;
        public SpecialAdapter(Context context, List<HashMap<String, String>> items, int resource, String[] from, int[] to) {
            super(context, items, resource, from, to);

        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // SimpleAdapter can hand back a recycled convertView, so colours and sizes are set on
            // every call, not only for new rows.
            View v = super.getView(position, convertView, parent);
            kontenView = (TextView)v.findViewById(R.id.idkonten);
            isiView = (TextView)v.findViewById(R.id.idisi);
            kontenView.setTextColor(Color.parseColor("#1B3FA1"));
            isiView.setTextColor(Color.parseColor("#463838"));
            // An Arabic search puts Arabic in idkonten, which gets 20 while idisi gets 12;
            // otherwise the Arabic meaning in idisi gets 20.
            if (isArab) {
                kontenView.setTextSize(20);
                isiView.setTextSize(12);
            } else {
                isiView.setTextSize(20);
                kontenView.setTextSize(12);
            }

            return v;
        }
    }
    /**
     * Copies the database before any UI exists; the dialog cannot be cancelled, so the user waits
     * until onPostExecute dismisses it and calls init.
     */
    private class LoadViewTask extends AsyncTask<Void, Integer,Void> {
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("Loading...");
            progressDialog.setMessage("Loading application View, please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                synchronized(this) {
                    dbtemp.copyDataBase();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressDialog.setProgress(progress[0]);
        }
        @Override protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // init makes its own MyDB for mydb, so the copying helper is no longer needed.
            dbtemp = null;
            try {
                init();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

    }
}
