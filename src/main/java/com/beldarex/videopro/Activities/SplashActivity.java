/*
 * Shows the splash layout, then a background thread waits about one second before opening
 * VideoPickerActivity and calling finish(), which closes this splash screen.
 */
package com.beldarex.videopro.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.beldarex.videopro.R;

public class SplashActivity extends AppCompatActivity {


    ImageView logo;

    /**
     * The wait loop keeps counting only while this stays true; once it is false, the loop exits at
     * its next check and the picker opens at once.
     */
    protected boolean running = true;
    protected int duration = 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        logo = findViewById(R.id.logo);

        Thread timer = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // With duration 1000 and steps of 100 ms, the loop sleeps ten times.
                    while (running && (waited < duration)) {
                        sleep(100);
                        if (running) {
                            waited += 100;
                        }
                    }
                } catch (Exception e) {
                    // An interrupted wait still opens the picker below
                } finally {
                    Intent intent = new Intent(SplashActivity.this, VideoPickerActivity.class);
                    // This runs in finally, so the picker opens however the loop ends.
                    startActivity(intent);
                    finish();
                }
            }
        };
        timer.start();

    }


}
