/*
 * Opens MenuActivity and finishes at once, so pressing back from the menu does not return to this
 * screen.
 */
package com.valdano.flavorFrame;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Simple redirect to menu activity.
 */
public class MainActivity extends AppCompatActivity {
    int test = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        startActivity(new Intent(this,MenuActivity.class));
        finish();
    }
}
