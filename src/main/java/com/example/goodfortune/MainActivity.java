/*
 * Wires the main screen's buttons: one opens WeatherActivity, three each store a reminder number
 * (1, 2 or 3) in PreferenceUtil and then start MyService, and one stops MyService.
 */
package com.example.goodfortune;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.goodfortune.Service.MyService;
import com.example.goodfortune.Utils.PreferenceUtil;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.weather).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, WeatherActivity.class));
            }
        });
        remind(R.id.drink, 1);
        remind(R.id.eat, 2);
        remind(R.id.smile, 3);
        findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopService(new Intent(MainActivity.this, MyService.class));
            }
        });
    }

    /**
     * Binds the button with this id to a click that records the given reminder number and then
     * starts MyService. The number is stored before the service starts, so it is already in place
     * when the service is started.
     */
    private void remind(int id, final int reminder) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.setReminder(reminder);
                startService(new Intent(MainActivity.this, MyService.class));
            }
        });
    }
}
