/*
 * Lets the user pick one of three languages; each button saves the choice through
 * NpmConfig.setLanguage, which also updates its cached value, and then opens NpmMain.
 */
package com.welvotro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellavel.npm.insight.R;

public class NpmLng extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.npm_lng);
		
		findViewById(R.id.btn_chinese).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NpmConfig.setLanguage(NpmLng.this, NpmConfig.LNG_CHINESE);
				nextStep();
			}
		});
		
		findViewById(R.id.btn_english).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NpmConfig.setLanguage(NpmLng.this, NpmConfig.LNG_ENGLISH);
				nextStep();
			}
		});
		
		findViewById(R.id.btn_japenese).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NpmConfig.setLanguage(NpmLng.this, NpmConfig.LNG_JAPANESE);
				nextStep();
			}
		});
	}
	
	/**
	 * finish removes the picker, so back from NpmMain does not return to it.
	 */
	public void nextStep() {
		startActivity( new Intent(this,NpmMain.class));
		finish();
	}
}
