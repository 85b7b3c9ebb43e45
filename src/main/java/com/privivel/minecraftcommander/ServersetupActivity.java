/*
 * Shows and edits the saved connection settings: onCreate fills the three fields from the private
 * preferences file, falling back to defaults, and onClick writes all three back as text, confirms
 * with a toast and returns to the main screen. The port is kept as typed, so an empty or
 * out-of-range value is saved unchanged.
 */
package com.privivel.minecraftcommander;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class ServersetupActivity extends Activity {

	private static final String PREFS_NAME = "com.privivel.minecraftcommander.prefsfile";

	private EditText host;
	private EditText port;
	private EditText pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serversetup);
		host = (EditText) findViewById(R.id.input_serverhost);
		port = (EditText) findViewById(R.id.input_serverport);
		pass = (EditText) findViewById(R.id.input_serverpass);

		// The same keys and defaults as MainActivity.initServer.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		host.setText(settings.getString("serverHost", "127.0.0.1"));
		port.setText(settings.getString("serverPort", "25575"));
		pass.setText(settings.getString("serverPass", "password"));
	}

	/** Called when the user clicks Save */
	public void onClick(View view) {
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("serverHost", host.getText().toString());
		editor.putString("serverPort", port.getText().toString());
		editor.putString("serverPass", pass.getText().toString());
		// commit writes at once, so the new MainActivity reads the saved values.
		editor.commit();
		Toast.makeText(getApplicationContext(), R.string.settingssaved, Toast.LENGTH_SHORT).show();

		// A new MainActivity in place of the one below connects with the saved settings.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Finishing removes this screen, so going back does not return to it.
		finish();
	}
}
