/*
 * Displays the activity_talmenia_history layout and adds no behaviour beyond the standard
 * AppCompatActivity lifecycle.
 */
package com.velvoro.fix.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velvoro.fix.R;

public class TalmeniaHistoryActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talmenia_history);
	}
}
