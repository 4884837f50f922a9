/*
 * Finishes in onCreate, so starting it only briefly puts a blank activity over the caller.
 */
package com.synofen.overseasdk.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class EmptyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
