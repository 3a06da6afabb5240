/*
 * Wraps the dictionary database that ships as an asset: copyDataBase copies the require.db asset
 * to DB_PATH, openDB opens that file read-only, and getArtikata turns a search word into SQL over
 * the mykamus table. A search first runs an exact query, or exact-or-contains for non-Arabic text.
 * Only when that returns fewer than two rows does it run a wider LIKE query, whose extra OR
 * clauses are spelling variants built by the small string helpers. onCreate and onUpgrade are
 * empty because the schema comes with the copied file, and openDB must run before getArtikata or
 * DbCount.
 */
package com.jaldania.mutarjim;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MyDB extends SQLiteOpenHelper {

    //path to access the database
    private static String DB_PATH = "/data/data/com.jaldania.mutarjim.com.jaldania.mutarjim/databases/";
    //database name
    private static final String DB_NAME="require.db";
    /**
     * Null until openDB runs; close checks for that.
     */
    private SQLiteDatabase myDataBase;
    private final Context myContext;
    /**
     * Written by adaAlifLam and isMudhoroah on each call, so they only hold the chars last read
     * there.
     */
    char alif,lam,ya;

    public void openDB(){
        myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
    }

    //constructor
    public MyDB(Context context) {
        super(context, DB_NAME, null, 1);
        this.myContext = context;
        // DB_PATH is static, so each construction replaces the path for every instance with the
        // directory getDatabasePath reports.
        DB_PATH = myContext.getDatabasePath("a.db").getParent() + "/";
    }

    public void copyDataBase() throws IOException {
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        OutputStream myOutput = null;
        try {
            myOutput = new FileOutputStream(DB_PATH+DB_NAME);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop, as does any non-positive
            // count.
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer,0,length);
            }
            myOutput.flush();
        } finally {
            //Close the streams, also when the copy fails
            if(myOutput != null) myOutput.close();
            myInput.close();
        }
    }



    public Boolean adaAlifLam(String word){
        boolean ada = false;
        if(word.length()>1){
            alif = word.charAt(0);
            lam = word.charAt(1);
            if(alif == '\u0627' && lam == '\u0644'){
                ada = true;
            }
        }
        return ada;
    }
    public Boolean isMudhoroah(String word){
        boolean ya2 = false;
        if(word.length()>1){
            ya = word.charAt(0);
            if(ya == '\u064a'){
                ya2 = true;
            }
            if(ya == '\u062a'){
                ya2 = true;
            }
        }
        return ya2;
    }

    /**
     * Returns the word without its first two chars when adaAlifLam holds, and an empty string
     * otherwise, not the original word.
     */
    public String hilangkanAlifLam(String word){
        StringBuilder sb = new StringBuilder();
        if(adaAlifLam(word)){
            for(int i=2; i < word.length(); i++){
                sb.append(word.charAt(i));
            }
        }
        return sb.toString();
    }
    public Integer banyakAlif(String word){
        int jlhalif = 0;
        if(word.length()>0){
            for(int i=0; i < word.length(); i++){
                if(word.charAt(i)=='\u0627'){
                    jlhalif++;
                }
            }
        }
        return jlhalif;
    }
    public String ubahYa(String word, Boolean isArab){
        StringBuilder sb = new StringBuilder();
        char kapendek = word.charAt(word.length()-1);
        if(isArab){
            if (kapendek==  '\u0649') kapendek = '\u064a';
        } else {
            if (kapendek==  '\u064a') kapendek = '\u0649';
        }
        int a = word.length()-1;
        for(int i=0; i < a; i++){
            sb.append(word.charAt(i));
        }
        return sb.toString()+kapendek;
    }
    public String gantiAlif(String word, Boolean isHamza1){
        StringBuilder sb = new StringBuilder();
        if(isHamza1){
            int banyakalif = 0;
            for(int i=0; i < word.length(); i++){
                char a = word.charAt(i);
                if(a == '\u0627'){
                    banyakalif++;
                    if(banyakalif < 2) a = '\u0623';
                }
                sb.append(a);
            }
        } else {
            int banyakalif = 0;
            for(int i=0; i < word.length(); i++){
                char a = word.charAt(i);
                if(a == '\u0627'){
                    banyakalif++;
                    if(banyakalif < 2) a = '\u0625';
                }
                sb.append(a);
            }
        }
        return sb.toString();
    }
    /**
     * Copies chars from awal up to but not including akhir, like substring(awal, akhir); an index
     * past the end throws.
     */
    public String MidStr(String word, Integer awal, Integer akhir){
        StringBuilder sb = new StringBuilder();
        for(int c = awal; c < akhir; c++){
            sb.append(word.charAt(c));
        }
        return sb.toString();
    }
    public ArrayList<HashMap<String, String>> getArtikata(String search2, Boolean isArab) {
        // double single quotes so the search text stays inside the SQL literals
        search2 = search2.replace("'", "''");
        String kolom, akhir="";
        String hasil="";
        String search20 = search2;
        // Arabic searches use the "arab" column. Non-Arabic searches always use "indo", and akhir
        // adds a leading "%" for words longer than one char.
        if(isArab){
            kolom="arab";
        } else{
            if(search2.length()>1){
                kolom="indo";
                akhir="%";
            } else{
                kolom="indo";
            }
        }
        // Each rule appends an " OR ..." clause to hasil, which only the fallback query uses.
        if(adaAlifLam(search2) && search2.length() >= 4){
            hasil+=" OR "+kolom+" LIKE '"+hilangkanAlifLam(search2)+"%'";
        }
        if(isMudhoroah(search2) && search2.length() > 2){
            hasil+=" OR "+kolom+" LIKE '%"+search2+"'";
            hasil+=" OR "+kolom+" LIKE '%"+MidStr(search2, 1,search2.length())+"'";
        }
        Integer banyakalif = banyakAlif(search2);
        Boolean adaalif = adaAlifLam(search2);
        // With exactly one alef both hamza forms are added as prefixes; for words longer than two
        // chars this happens only when there is no alif-lam prefix.
        if(banyakalif == 1){
            if(search2.length() > 2){
                if(!adaalif) {
                    hasil+=" OR "+kolom+" LIKE '"+gantiAlif(search2, true)+"%'";
                    hasil+=" OR "+kolom+" LIKE '"+gantiAlif(search2, false)+"%'";
                }

            } else{
                hasil+=" OR "+kolom+" LIKE '"+gantiAlif(search2, true)+"%'";
                hasil+=" OR "+kolom+" LIKE '"+gantiAlif(search2, false)+"%'";
            }
        } else if (banyakalif > 1){
            // search20 still equals search2 here; it is reassigned only in the final-char step
            // below.
            String gantinya = search20;
            if(adaalif){
                gantinya = hilangkanAlifLam(search20);
            }
            String potong1 = gantiAlif(gantinya, true);
            String potong2 = gantiAlif(gantinya, false);
            hasil+=" OR "+kolom+" LIKE '%"+potong1+"%'";
            hasil+=" OR "+kolom+" LIKE '%"+potong2+"%'";
            hasil+=" OR "+kolom+" LIKE '"+gantiAlif(search2, true)+"%'";
            hasil+=" OR "+kolom+" LIKE '"+gantiAlif(search2, false)+"%'";
        }

        // Requires non-empty search2, which the callers' charAt(0) already demands. The added
        // ORDER BY arab sits inside hasil, so in the fallback query it comes before batas.
        char karakterakhir = search2.charAt(search2.length()-1);
        if(karakterakhir == '\u0649'){
            search20 = ubahYa(search2, true);
            hasil+=" OR "+kolom+" = '"+ search20 +"' OR "+kolom+" LIKE '"+search20+"%' ORDER BY arab";
        } else if(karakterakhir == '\u064a'){
            search20 = ubahYa(search2, false);
            hasil+=" OR "+kolom+" = '"+ search20 +"' OR "+kolom+" LIKE '"+search20+"%' ORDER BY arab";
        }

        String batas = "";
        // Only one- and two-char searches are capped at 50 rows.
        if (search2.length() < 3) batas = " LIMIT 50";
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        String selectQuery0;
        Cursor cursor0;
        if(isArab)
            selectQuery0 = "SELECT * FROM mykamus WHERE "+kolom+" = '"+search2+"'"+batas;
        else
            selectQuery0 = "SELECT * FROM mykamus WHERE "+kolom+" = '"+search2+"' OR "+kolom+" LIKE '%"+search2+"%' ORDER BY indo ASC"+batas;
        // The first query uses none of the variant clauses in hasil.
        cursor0 = myDataBase.rawQuery(selectQuery0, null);
        if (cursor0.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                // Columns are read by position: 0 is the id, 1 indo, 2 arabharokat, 3 arab, so the
                // SELECT * column order of mykamus matters.
                map.put("_Id", cursor0.getString(0));
                map.put("indo", cursor0.getString(1));
                map.put("arabharokat", cursor0.getString(2));
                map.put("arab", cursor0.getString(3));
                // Adding artikata list row
                wordList.add(map);
            } while (cursor0.moveToNext());
        }
        cursor0.close();
        String filtering;
        // The fallback runs only when the first query found zero or one rows; clear drops that
        // row, so it appears again only if the wider query also matches it.
        if(wordList.size() < 2) {
            if(search2.length() > 2){
                if(isArab)
                    filtering = "SELECT * FROM mykamus WHERE "+kolom+" LIKE '"+search2+"%'"+hasil+batas;
                else
                    filtering = "SELECT * FROM mykamus WHERE "+kolom+" LIKE '"+akhir+search2+"%'"+hasil+batas;
            } else {
                // For up to two chars the fallback still needs an exact match, widened only by the
                // hasil clauses.
                filtering = "SELECT * FROM mykamus WHERE "+kolom+" = '"+search2+"'"+hasil+batas;
            }
            wordList.clear();
            cursor0 = myDataBase.rawQuery(filtering, null);
            if (cursor0.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("_Id", cursor0.getString(0));
                    map.put("indo", cursor0.getString(1));
                    map.put("arabharokat", cursor0.getString(2));
                    map.put("arab", cursor0.getString(3));
                    // Adding artikata list row
                    wordList.add(map);
                } while (cursor0.moveToNext());
            }
            cursor0.close();
        }
        return wordList;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    public long DbCount(){
        String count = "SELECT Count(_id) FROM mykamus";
        Cursor mcursor = myDataBase.rawQuery(count, null);
        mcursor.moveToFirst();
        // The COUNT is read as an int and widened to long on return.
        int icount = mcursor.getInt(0);
        mcursor.close();
        return icount;
    }
    @Override
    public synchronized void close() {
        // Closes the database opened by openDB, which the helper's own close does not track,
        // before closing the helper.
        if(myDataBase != null)
            myDataBase.close();
        super.close();
    }
}
