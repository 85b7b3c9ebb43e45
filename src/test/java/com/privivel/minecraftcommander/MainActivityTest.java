/*
 * Drives MainActivity and ServersetupActivity under Robolectric against a GameServer on loopback,
 * and checks the commands the server records, the dialogs, toasts and started intents. Before each
 * test a fresh server starts on a free port with three players, and its port and askedRating go
 * into the shared preferences. Helpers start an activity or click, then drain the main looper, so
 * that work posted to the main thread has run before the checks. The dialog helpers act only on
 * the latest AlertDialog. DeviceSpinner replaces the spinner shadow so a section change reaches
 * the activity's listener once.
 */
package com.privivel.minecraftcommander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The jobs of the main screen, each run as a user runs it against the game server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.DeviceSpinner.class)
public class MainActivityTest {

	/**
	 * Recreated for each test in startServer; its commands list is what the assertions compare
	 * against.
	 */
	private GameServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the OS pick a free port; the password matches ServersetupActivity's default,
		// so only serverPort has to be written. The players' order, Alice, Bob, Carol, is the
		// order the dialogs offer them.
		server = new GameServer(0, "password", "Alice", "Bob", "Carol");
		server.start();
		// askedRating set to true keeps the rating prompt away, and
		// ratingPromptComesBackUntilAnswered removes it to see the prompt; commit makes the values
		// readable before any activity starts.
		prefs().edit().putString("serverPort", String.valueOf(server.getPort())).putBoolean("askedRating", true).commit();
	}

	/**
	 * Same file name as ServersetupActivity's PREFS_NAME, so the tests read and write what the app
	 * stores.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.privivel.minecraftcommander.prefsfile", Context.MODE_PRIVATE);
	}

	/**
	 * setup() takes the activity through create, start and resume; the idle afterwards lets the
	 * connection's posted work finish before any assertion.
	 */
	static MainActivity start() {
		return idle(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	/**
	 * Runs every task queued on the main looper, then hands back its argument, so a call such as
	 * performClick can be wrapped in it.
	 */
	static <T> T idle(T result) {
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Collects the item texts of the latest dialog's list in order, so a test can check the
	 * offered players or items before choosing.
	 */
	private static List<String> choices() {
		ListAdapter adapter = dialog().getListView().getAdapter();
		List<String> choices = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			choices.add(adapter.getItem(i).toString());
		}
		return choices;
	}

	private static void choose(int which) {
		shadowOf(dialog()).clickOnItem(which);
		idle(null);
	}

	/**
	 * Treats the latest dialog's custom view as the EditText itself, then presses the positive
	 * button and drains the looper so the command or saved list is in place for the next step.
	 */
	private static void type(String text) {
		((EditText) shadowOf(dialog()).getView()).setText(text);
		idle(dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick());
	}

	private static void click(MainActivity activity, int button) {
		idle(activity.findViewById(button).performClick());
	}

	/** Picks a section in the action bar's dropdown. */
	private static Fragment section(MainActivity activity, int position) {
		// Position 0 is Player, 1 Console and 2 Admin, as sectionsSwapAndSurviveRecreation checks;
		// the fragment is looked up only after idling, so queued work has run.
		activity.getActionBar().setSelectedNavigationItem(position);
		return idle(activity).getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/**
	 * Robolectric's spinner calls its listener at once on setSelection, and again when it lays
	 * out; this one calls it once, on layout, as a device does.
	 */
	@Implements(AbsSpinner.class)
	public static class DeviceSpinner extends ShadowAbsSpinner {
		/**
		 * The spinner being shadowed, which the reflector needs in order to reach its own
		 * setSelection.
		 */
		@RealObject
		AbsSpinner spinner;

		@Implementation
		@Override
		protected void setSelection(int position) {
			// The @Direct reflector calls AbsSpinner's real setSelection instead of
			// ShadowAbsSpinner's, which would call the listener at once.
			reflector(SpinnerReflector.class, spinner).setSelection(position);
		}
	}

	/**
	 * Reflector view of AbsSpinner, used only by DeviceSpinner to reach the unshadowed method.
	 */
	@ForType(AbsSpinner.class)
	interface SpinnerReflector {
		@Direct
		void setSelection(int position);
	}

	@Test
	public void connectsAndFetchesThePlayers() {
		MainActivity activity = start();
		// Connecting sends list and nothing else, and no other activity, such as the setup screen,
		// is started.
		assertEquals("[list]", server.commands.toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void badSettingsOpenTheSetupScreen() {
		// The first change is not undone, so the second pass runs with both the wrong password and
		// the non-numeric port.
		for (String[] setting : new String[][] {{"serverPass", "wrong"}, {"serverPort", "none"}}) {
			prefs().edit().putString(setting[0], setting[1]).commit();
			MainActivity activity = start();
			assertEquals(activity.getString(R.string.credentialsnotright), ShadowToast.getTextOfLatestToast());
			// With no connection, the Console section and a server button open the setup screen again.
			section(activity, 1);
			section(activity, 2);
			click(activity, R.id.admin_setTimeNightButton);
			// Each getNextStartedActivity call takes one started intent, so three calls check that
			// the first three started were all ServersetupActivity.
			for (int opened = 0; opened < 3; opened++) {
				assertEquals(ServersetupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			}
		}
		// 70000 is numeric but above 65535, the largest TCP port, and gets the portnotright toast
		// rather than credentialsnotright.
		prefs().edit().putString("serverPort", "70000").commit();
		assertTrue(ShadowToast.showedToast(start().getString(R.string.portnotright)));
	}

	@Test
	public void setupSavesTheSettingsAndTheMainScreenConnectsWithThem() throws Exception {
		GameServer other = new GameServer(0, "secret", "Dave");
		other.start();
		ServersetupActivity setup = Robolectric.buildActivity(ServersetupActivity.class).setup().get();
		EditText port = (EditText) setup.findViewById(R.id.input_serverport);
		// The setup screen shows what startServer stored, proving it reads the same preferences
		// file.
		assertEquals(String.valueOf(server.getPort()), port.getText().toString());
		assertEquals("password", ((EditText) setup.findViewById(R.id.input_serverpass)).getText().toString());
		// First the other server's port, then an empty port: saving accepts both, but only the
		// empty one makes the new MainActivity open the setup screen.
		for (String typed : new String[] {String.valueOf(other.getPort()), ""}) {
			((EditText) setup.findViewById(R.id.input_serverpass)).setText("secret");
			port.setText(typed);
			((ViewGroup) port.getParent()).getChildAt(3).performClick();
			assertEquals(setup.getString(R.string.settingssaved), ShadowToast.getTextOfLatestToast());
			assertEquals(typed, prefs().getString("serverPort", null));
			// The intent ServersetupActivity started is used to build a new MainActivity,
			// mirroring the relaunch after saving.
			MainActivity main = idle(Robolectric.buildActivity(MainActivity.class, shadowOf(setup).getNextStartedActivity()).setup().get());
			assertEquals(typed.isEmpty(), shadowOf(main).getNextStartedActivity() != null);
		}
		// Only the first pass reached other, with the password secret typed, so it logged a single
		// list.
		assertEquals("[list]", other.commands.toString());
	}

	@Test
	public void sectionsSwapAndSurviveRecreation() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = idle(controller.get());
		// Three dropdown entries; Player is shown before any section is chosen.
		assertEquals(3, activity.getActionBar().getNavigationItemCount());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Player);
		assertTrue(section(activity, 2) instanceof Admin);
		assertTrue(section(activity, 0) instanceof Player);
		assertTrue(section(activity, 1) instanceof Console);
		// recreate() destroys and rebuilds the activity, and the Console fragment comes back, so
		// the chosen section survives.
		activity = idle(controller.recreate().get());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Console);
	}

	@Test
	public void consoleSendsAndLogsNewestFirst() {
		MainActivity activity = start();
		section(activity, 1);
		TextView input = (TextView) activity.findViewById(R.id.input_consoletext);
		// The empty command is sent too, but the assertion below shows it never reaches the
		// server.
		for (String command : new String[] {"say hi", "weather clear", ""}) {
			input.setText(command);
			click(activity, R.id.input_sendconsoletextButton);
		}
		assertEquals("[list, say hi, weather clear]", server.commands.toString());
		String log = ((TextView) ((LinearLayout) activity.findViewById(R.id.consolescreen)).getChildAt(0)).getText().toString();
		// Each entry is a time-stamped line with the newest on top, so weather clear comes before
		// say hi; the empty command adds no line.
		assertTrue(log, log.matches("\\(\\d\\d:\\d\\d:\\d\\d\\) Command: weather clear\n\\(\\d\\d:\\d\\d:\\d\\d\\) Command: say hi\n"));
		assertEquals("", input.getText().toString());
		// The server stops: the next command opens the setup screen.
		for (String command : new String[] {"stop", "list"}) {
			input.setText(command);
			click(activity, R.id.input_sendconsoletextButton);
		}
		assertEquals(ServersetupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void givesTheChosenItemToTheChosenPlayer() {
		prefs().edit().putString("itemlist", "[\"stone\",\"diamond\"]").commit();
		MainActivity activity = start();
		click(activity, R.id.player_giveplayeritemButton);
		// The first dialog lists the players, and index 1 picks Bob before the item dialog opens.
		choose(1);
		assertEquals("[stone, diamond]", choices().toString());
		choose(1);
		assertEquals("give Bob diamond", server.commands.get(2));
	}

	@Test
	public void itemListIsKeptInThePreferences() {
		MainActivity activity = start();
		// RoboMenu lets the options menu be built and its items selected without a real action
		// bar.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (String item : new String[] {"stone", "dirt", "sand"}) {
			activity.onOptionsItemSelected(menu.findItem(R.id.player_additemButton));
			type(item);
		}
		activity.onOptionsItemSelected(menu.findItem(R.id.player_deleteitemButton));
		// The list is stone, dirt, sand here, so index 1 deletes dirt and the stored JSON keeps
		// insertion order.
		choose(1);
		assertEquals("[\"stone\",\"sand\"]", prefs().getString("itemlist", null));
		activity.onOptionsItemSelected(menu.findItem(R.id.action_settings));
		assertEquals(ServersetupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// A fresh activity reads the saved list back: choose(0) picks Alice, then the item dialog
		// offers the two items that remain.
		click(start(), R.id.player_giveplayeritemButton);
		choose(0);
		assertEquals("[stone, sand]", choices().toString());
	}

	@Test
	public void adminKicksBansAndOpsTheChosenPlayer() {
		MainActivity activity = start();
		section(activity, 2);
		int[] buttons = {R.id.admin_kickplayerButton, R.id.admin_banplayerButton, R.id.admin_opplayerButton};
		// GameServer drops kicked and banned names, so each dialog is one name shorter, and index
		// 0 picks Alice, Bob, then Carol in turn.
		String[] lists = {"[Alice, Bob, Carol]", "[Bob, Carol]", "[Carol]"};
		String[] toasts = {"Kicked Alice", "Banned Bob", "Opped Carol"};
		for (int i = 0; i < 3; i++) {
			click(activity, buttons[i]);
			assertEquals(lists[i], choices().toString());
			choose(0);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		// The leading list comes from start; after it, each button sends list to fill its dialog
		// before the action itself.
		assertEquals("[list, list, kick Alice, list, ban Bob, list, op Carol]", server.commands.toString());
	}

	@Test
	public void adminSetsNightAndTogglesDownfall() {
		MainActivity activity = start();
		section(activity, 2);
		click(activity, R.id.admin_setTimeNightButton);
		click(activity, R.id.admin_toggledownfallButton);
		// Neither button asks for a player, so no list appears between their commands.
		assertEquals("[list, time set 18000, toggledownfall]", server.commands.toString());
	}

	@Test
	public void pardonsAndDeopsByTypedOrChosenName() throws Exception {
		MainActivity activity = start();
		// UsernameDialog takes a typed name and sends pardon without a list; SelectUsernameDialog
		// sends list first and offers the online names.
		activity.UsernameDialog("pardon");
		type("Eve");
		activity.SelectUsernameDialog("pardon");
		choose(1);
		activity.SelectUsernameDialog("deop");
		// Index 2 is Carol, whom the deop toast names.
		choose(2);
		assertEquals("Deopped Carol", ShadowToast.getTextOfLatestToast());
		assertEquals("[list, pardon Eve, list, pardon Bob, list, deop Carol]", server.commands.toString());
	}

	@Test
	public void ratingPromptComesBackUntilAnswered() {
		prefs().edit().remove("askedRating").commit();
		start();
		// The neutral answer defers, so the next start shows the prompt again.
		idle(dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick());
		start();
		assertTrue(dialog().isShowing());
		// The negative answer declines for good, so the following start shows no prompt.
		idle(dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick());
		start();
		assertFalse(dialog().isShowing());

		prefs().edit().remove("askedRating").commit();
		MainActivity activity = start();
		// The positive answer opens the store page for this package with ACTION_VIEW, shows
		// ratingasked and also ends the prompt.
		idle(dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.privivel.minecraftcommander", store.getDataString());
		assertEquals(activity.getString(R.string.ratingasked), ShadowToast.getTextOfLatestToast());
		start();
		assertFalse(dialog().isShowing());
	}
}
