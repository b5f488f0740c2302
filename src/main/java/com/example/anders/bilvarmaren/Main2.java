/*
 * Activity opened as the help screen; on creation it only inflates the activity_main2 layout.
 */
package com.example.anders.bilvarmaren;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Main2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
    }
}
