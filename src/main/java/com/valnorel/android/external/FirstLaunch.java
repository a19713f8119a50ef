/*
 * An activity that runs only the base activity's creation and adds no setup of its own.
 */
package com.valnorel.android.external;

import android.os.Bundle;

import valnorel.BaseActivity;

public class FirstLaunch extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
}
