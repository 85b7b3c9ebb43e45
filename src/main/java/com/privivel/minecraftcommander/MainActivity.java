/*
 * Hosts a three-section screen, opens one RCon connection from saved server settings when created,
 * and turns button taps and dialog choices into server commands on that connection. onCreate reads
 * host, port and password, connects, and builds the Console fragment and fetches players only on
 * success; every failure path opens the server setup screen. The action-bar dropdown swaps the
 * Player, Console or Admin fragment into the container. A user item list is stored as a JSON array
 * string in the same preferences file, and a rating prompt reappears until it is answered yes or
 * no.
 */
package com.privivel.minecraftcommander;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.rconclient.rcon.AuthenticationException;
import com.google.rconclient.rcon.IncorrectRequestIdException;
import com.google.rconclient.rcon.RCon;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends FragmentActivity implements ActionBar.OnNavigationListener, AdListener {

	/**
	 * The serialization (saved instance state) Bundle key representing the
	 * current dropdown position.
	 */
	private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
	/**
	 * One preferences file holds the server settings, the "itemlist" JSON string and the
	 * "askedRating" flag.
	 */
	private static final String PREFS_NAME = "com.privivel.minecraftcommander.prefsfile";


	//Servervars
	private RCon rcon;
	private Server server;
	private int serverPort;
	private String serverHost;
	private String serverPass;
	Player player;
	Admin admin;
	Console console;
	/**
	 * The player pickers show this placeholder until setPlayerList replaces it with the server's
	 * answer.
	 */
	private String[] playerlist={"No players connected"};
	/**
	 * An in-memory copy of the "itemlist" preference, which onCreate reloads from storage.
	 */
	private ArrayList<String> itemlist = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// permitAll lifts the thread checks, so the blocking RCon calls below and in the click
		// handlers can run on the main thread without throwing.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); 

		// Set up the action bar to show a dropdown list.
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		// Set up the dropdown list navigation in the action bar.
		actionBar.setListNavigationCallbacks(
				// Specify a SpinnerAdapter to populate the dropdown list.
				new ArrayAdapter<String>(
						getActionBar().getThemedContext(),
						android.R.layout.simple_list_item_1,
						android.R.id.text1,
						new String[] {
								getString(R.string.title_section1),
								getString(R.string.title_section2),
								getString(R.string.title_section3) }),
								this);
		// If initServer could not parse the port, server stays null and server.getPort() throws
		// NullPointerException. The last catch sends that into the same retry path as a failed
		// connection.
		try {
			initServer();

			/* create rcon instance and test its connection */
			if(server.getPort()>65535){
				Toast.makeText(getApplicationContext(), R.string.portnotright, Toast.LENGTH_SHORT).show();
				server.setPort(25575);
			}

			rcon = new RCon(server.getHost(), server.getPort(), server.getPassword().toCharArray());
			// console is only assigned here, so after any failure it stays null, and onClick and
			// onNavigationItemSelected check for that.
			if (rcon.succes()){
				console = new Console(server, rcon);
				setPlayerList();
			}else{
				retryServerSetup();
			}
		} catch (IncorrectRequestIdException e) {
			// The response id was not the same as the challenge id.
			retryServerSetup();
			e.printStackTrace();
		} catch (IOException e) {
			// There was a connection problem.
			retryServerSetup();
			e.printStackTrace();
		} catch (AuthenticationException e) {
			// Wrong server/password.
			retryServerSetup();
			e.printStackTrace();
		} catch (NullPointerException e){
			retryServerSetup();
			e.printStackTrace();
		}

		// Player and Admin are created even when the connection failed, so those sections can
		// still be shown.
		player = new Player();
		admin = new Admin();

		// Replaces the initial empty list. An absent or malformed stored value yields an empty
		// list.
		itemlist = getStringArrayPref(this, "itemlist");
		
		try {
			AskRatingDialog();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AuthenticationException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onStart() {
	  super.onStart();
	  EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}
	/**
	 * Starts the setup screen on top of this activity, which stays open underneath, and shows a
	 * credentials message.
	 */
	private void retryServerSetup(){
		Intent intent = new Intent(this, ServersetupActivity.class);
		startActivity(intent);
		Toast.makeText( getApplicationContext(), R.string.credentialsnotright, Toast.LENGTH_SHORT ).show();	
	}
	
	/**
	 * A blocking call on the caller's thread; its exceptions pass to the caller, and playerlist
	 * keeps its old value if the call throws.
	 */
	private void setPlayerList() throws IOException, AuthenticationException{
		playerlist = rcon.list();
	}
	
	private void initServer(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		try{
			serverHost  = settings.getString("serverHost", "127.0.0.1");
			serverPort  = Integer.parseInt(settings.getString("serverPort", "25575"));
			serverPass  = settings.getString("serverPass", "password");
		    server = new Server(serverHost,serverPort,serverPass);
		    settings.getBoolean("askedRating", false);
		}catch (NumberFormatException e) {
			serverPort = 25575;
			e.printStackTrace();
		}
	}
	
	/**
	 * sort picks what OK does with the typed text: "pardon" sends a pardon, "addItem" stores it,
	 * "delItem" removes matching entries, and any other value does nothing. A title is set only
	 * for "pardon" and "addItem".
	 */
	public void UsernameDialog(final String sort) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		if(sort.equals("pardon")){
			builder.setTitle(R.string.addusername);
		}else if(sort.equals("addItem")){
			builder.setTitle(R.string.additem);
		}
		final EditText input = new EditText(this);
		builder.setView(input);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(sort.equals("pardon")){
					try {
						rcon.pardon(input.getText().toString());
					} catch (AuthenticationException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if(sort.equals("addItem")){
					addItemToList(input.getText().toString());
				}else if(sort.equals("delItem")){
					deleteItemFromList(input.getText().toString());
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		 builder.show();
	}
	
	/**
	 * Fetches playerlist from the server before building the dialog, so the choices match the
	 * server at the moment it opens. sort chooses the command and the toast prefix; an unmatched
	 * sort sends nothing and the toast shows only the name.
	 */
	public void SelectUsernameDialog(final String sort) throws IOException, AuthenticationException {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
				setPlayerList();
				builder.setTitle(R.string.selectusername);
				builder.setItems(playerlist, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int which) {
			               // The 'which' argument contains the index position
			               // of the selected item
			            	String player = playerlist[which];
			            	String result = "";
							try {
								if(sort.equals("kick")){
									rcon.kick(player);
									result = "Kicked ";
								}else if(sort.equals("ban")){
									rcon.ban(player);
									result = "Banned ";
								}else if(sort.equals("pardon")){
									rcon.pardon(player);
									result = "Pardoned ";
								}else if(sort.equals("op")){
									rcon.op(player);
									result = "Opped ";
								}else if(sort.equals("deop")){
									rcon.deOp(player);
									result = "Deopped ";
								}
								Toast.makeText(getApplicationContext(), result + player, Toast.LENGTH_SHORT).show();
							} catch (AuthenticationException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
			           }
		});
		 builder.show();
	}
	
	/**
	 * names is a snapshot, but the tap index is read from itemlist at tap time. "delItem" removes
	 * every entry equal to the tapped one, and "give" sends it to player. A failed authentication
	 * opens the setup screen.
	 */
	public void SelectItemDialog(final String sort,final String player){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] names= itemlist.toArray(new String[itemlist.size()]);
				builder.setTitle(R.string.selectitem);
				builder.setItems(names, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int which) {
			               // The 'which' argument contains the index position
			               // of the selected item
			            	
							try {
								if(sort.equals("delItem")){
									deleteItemFromList(itemlist.get(which));
								}else if(sort.equals("give")){
									rcon.give(player, itemlist.get(which));
								}
							} catch (IncorrectRequestIdException e) {
								Toast.makeText(getApplicationContext(), R.string.incorrectrequest, Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (AuthenticationException e) {
								retryServerSetup();
								e.printStackTrace();
							}
			           }
		});
		 builder.show();
	}
	
	/**
	 * The first step of giving an item: choosing a player opens SelectItemDialog in "give" mode
	 * for that name.
	 */
	public void GivePlayerDialog()  throws IOException, AuthenticationException {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
				setPlayerList();
				builder.setTitle(R.string.selectusername);
				builder.setItems(playerlist, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int which) {
			               // The 'which' argument contains the index position
			               // of the selected item
			            	SelectItemDialog("give",playerlist[which]);
			            	
			           }
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		 builder.show();
	}

	//ItemDatabaseSaving
	
	public void addItemToList(String item){
		itemlist.add(item);
		setStringArrayPref(this, "itemlist", itemlist);
	}
	/**
	 * Reloads from storage first, so removals apply to the saved list. Removing at i and then
	 * decrementing i makes the loop check the element that shifted into that index, so deleting
	 * "a" from [a, a, b] leaves [b]. Storage is rewritten after each removal.
	 */
	public void deleteItemFromList(String item){
		itemlist = getStringArrayPref(this, "itemlist");
		for(int i = 0;i < itemlist.size();i++){
			if(itemlist.get(i).equals(item)){
				itemlist.remove(i--);
				setStringArrayPref(this, "itemlist", itemlist);
			}
		}
	}
	
	/**
	 * Stores the values in order as a JSON array string, so [stone, dirt] becomes
	 * ["stone","dirt"]. An empty list stores null, which SharedPreferences treats as removing the
	 * key, so a later read returns an empty list. commit writes synchronously.
	 */
	public void setStringArrayPref(Context context, String key, ArrayList<String> values) {
		 
		 SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = prefs.edit();
		 JSONArray a = new JSONArray();
		 for (int i = 0; i < values.size(); i++) {
		 a.put(values.get(i));
		 }
		 if (!values.isEmpty()) {
		 editor.putString(key, a.toString());
		 } else {
		 editor.putString(key, null);
		 }
		 editor.commit();
	}
	
	/**
	 * The reverse of setStringArrayPref: a missing key or unparsable JSON gives an empty list, and
	 * optString turns a non-string element into its string form.
	 */
	public ArrayList<String> getStringArrayPref(Context context, String key) {
		 SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	      String json = prefs.getString(key, null);
	      ArrayList<String> values = new ArrayList<String>();
	      if (json != null) {
	        try {
	          JSONArray a = new JSONArray(json);
	          for (int i = 0; i < a.length(); i++) {
	            String value = a.optString(i);
	            values.add(value);
	          }
	        } catch (JSONException e) {
	          e.printStackTrace();
	        }
	      }
	      return values;
	 }
	
	/**
	 * Opens the app's store page through the market: URI scheme and confirms with a toast.
	 */
	public void askRating(){
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://details?id=com.privivel.minecraftcommander"));
		startActivity(i);
		Toast.makeText(getApplicationContext(), R.string.ratingasked, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Positions 0, 1 and 2 map to Player, Console and Admin, and each gets section number position
	 * + 1 under the same "section_number" key. Any other position leaves fragment null.
	 */
	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		Fragment fragment = null;
		Bundle args = new Bundle();
		switch(position){
		case 0:
			// Player
			fragment = player;
			args.putInt("section_number", position + 1);
			break;
		case 1:
			// Console
			fragment = console;
			args.putInt(Console.ARG_SECTION_NUMBER, position + 1);
			break;
		case 2:
			// Admin
			fragment = admin;
			args.putInt("section_number", position + 1);
			break;

		}
		// console stays null when the connection failed: the setup screen is opened again.
		if(fragment == null){
			retryServerSetup();
			return false;
		}
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the dropdown index so onRestoreInstanceState can reselect the same section after
		// the activity is recreated.
		outState.putInt(STATE_SELECTED_NAVIGATION_ITEM,getActionBar().getSelectedNavigationIndex());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState.containsKey(STATE_SELECTED_NAVIGATION_ITEM)) {
			getActionBar().setSelectedNavigationItem(savedInstanceState.getInt(STATE_SELECTED_NAVIGATION_ITEM));
		}
	}

	/**
	 * Add opens the name dialog and delete opens the item picker with an empty player name.
	 * Settings opens the setup screen, and other ids go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.player_additemButton:
			UsernameDialog("addItem");
			break;
		case R.id.player_deleteitemButton:
			SelectItemDialog("delItem","");
			break;
		case R.id.action_settings:
			Intent intent = new Intent(this, ServersetupActivity.class);
			startActivity(intent);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	//OnClickListeners
	
	/** Called when the user clicks one of the buttons */
	public void onClick(View view) {
		// console stays null when the connection failed: the setup screen is opened again.
		if(console == null){
			retryServerSetup();
			return;
		}
		// Each case blocks on a network call; losing the connection or being refused in any of
		// them opens the setup screen.
		try {
			switch(view.getId()){
			case R.id.input_sendconsoletextButton:
				TextView tv = (TextView) findViewById(R.id.input_consoletext);
				String message = tv.getText().toString();
				// Empty input sends nothing and leaves the log unchanged.
				if(message.length() > 0){
					console.sendConsoleMessage(message);
				}
				break;
			case R.id.player_giveplayeritemButton:
				GivePlayerDialog();
				break;
			case R.id.admin_kickplayerButton:
				SelectUsernameDialog("kick");
				break;
			case R.id.admin_banplayerButton:
				SelectUsernameDialog("ban");
				break;
			case R.id.admin_opplayerButton:
				SelectUsernameDialog("op");
				break;
			case R.id.admin_setTimeNightButton:
				rcon.timeSet(18000);
				break;
			case R.id.admin_toggledownfallButton:
				rcon.toggleDownfall();
				break;
			}
		} catch (IOException | AuthenticationException e) {
			// The connection was lost or refused.
			retryServerSetup();
			e.printStackTrace();
		}
	}


	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
		
	}
	
	/**
	 * Shows the prompt only while "askedRating" is false. Yes opens the store and sets the flag,
	 * No just sets it, and Later leaves it unset, so the prompt returns on the next onCreate.
	 */
	public void AskRatingDialog() throws IOException, AuthenticationException {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		boolean asked = settings.getBoolean("askedRating", false);
		if(!asked){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.askrating);
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int which) {
			            	askRating();
							SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
						      SharedPreferences.Editor editor = settings.edit();
						      editor.putBoolean("askedRating", true);
						      editor.commit();
			           }
			});
			builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				      SharedPreferences.Editor editor = settings.edit();
				      editor.putBoolean("askedRating", true);
				      editor.commit();
				}
			});
			builder.setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			 builder.show();
		}
	}
	
}
