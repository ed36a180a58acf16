package com.melvanor.photogridbuilder;

import android.app.Activity;
import android.os.Bundle;

/**
 * Explains the controls of the free-flow and frame editor.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}
}
