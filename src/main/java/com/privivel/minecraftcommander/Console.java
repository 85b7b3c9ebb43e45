/*
 * Keeps a timestamped log of commands typed into the console screen and sends each one over the
 * shared RCon connection. sendConsoleMessage adds the entry, redraws the log through fillList, and
 * only then sends, so a command whose send throws still shows in the log. fillList uses the
 * layout, params and container stored by onCreateView, so it can only run after the view exists.
 */
package com.privivel.minecraftcommander;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.rconclient.rcon.AuthenticationException;
import com.google.rconclient.rcon.RCon;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("ValidFragment")
public class Console extends Fragment {

	private RCon rcon;
	
	ViewGroup container;
	View rootView;
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	public static final String ARG_SECTION_NUMBER = "section_number";
	public static final String PREFS_NAME = "com.privivel.minecraftcommander.prefsfile";

	public Console(Server server, RCon rcon) {
		this.rcon = rcon;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_console, container, false);
		this.container = container;
		layout = (LinearLayout)rootView.findViewById(R.id.consolescreen);
		lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams.bottomMargin = 20;
		lparams.leftMargin = 32;
		return rootView;
	}

	ArrayList<String> messages = new ArrayList<String>();
	LinearLayout.LayoutParams lparams;
	LinearLayout layout;
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	public void clearConsoleInput(){
		((TextView) rootView.findViewById(R.id.input_consoletext)).setText("");
	}
	

	/**
	 * Each entry reads like "(14:05:09) Command: say hi" followed by a newline, with the time
	 * taken from the device clock when the call is made.
	 */
	public void sendConsoleMessage(String s) throws IOException, AuthenticationException {

		String currentTime = timeFormat.format(new Date());

		messages.add("(" + currentTime + ") Command: " + s + "\n");
		fillList();
		rcon.send(s);
	}

	/**
	 * Removes every child of the console layout and adds one new TextView holding all messages,
	 * newest on top. It then empties the input field.
	 */
	public void fillList(){
		
		// Only the size bits of screenLayout are kept: a large screen gets text size 20 and every
		// other size gets 16, in scaled pixels.
		int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		layout.removeAllViewsInLayout();
		TextView tv = new TextView(container.getContext());
		tv.setLayoutParams(lparams);
		tv.setTextColor(Color.WHITE);
		switch (size){
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			tv.setTextSize(20);
			break;
		default:
			tv.setTextSize(16);
			break;
		}
		// Newest message first

		for(int i = messages.size();i > 0;i--){
			tv.append(messages.get(i-1));
		}
		layout.addView(tv);
		clearConsoleInput();
	}
}
