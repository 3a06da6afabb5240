package com.jaldania.mutarjim;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen that MainActivity's about button opens. It holds no settings, as nothing reads any.
 */
public class pengaturan extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengaturan);
    }
}
