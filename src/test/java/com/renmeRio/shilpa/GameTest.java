/*
 * Drives the game's three screens on Robolectric's host runtime and checks what they show and what
 * they start. The chooser (Second) starts a round (MainActivity) for one category. A round shows
 * an intro, then twenty-one timed images, then a result, and ResultPage offers a replay or a
 * return to the chooser. Every activity is built through start, which records its controller so
 * that closeActivities can close whatever a test left open. Time moves only when a test calls
 * idle, so each test steps the round's 2000 ms intro and 1300 ms ticks by hand. Other helpers map
 * the shown image's resource id back to its index in the category's array, where return_array
 * holds that image's answer.
 */
package com.renmeRio.shilpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * These are the values a round's intent carries as its "option" extra. Their order matches the
	 * chooser buttons in choosingACategoryStartsItsRound and the intro views in the round test,
	 * which index them by the same position.
	 */
	private static final String[] OPTIONS = {"number_images", "color_images", "flag_images"};
	/**
	 * Holds controllers not yet closed. close removes each one, so no activity is taken down
	 * twice.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void setUpHost() {
		// Drawing a frame takes no time on the host's clock, so ticks come at their own times.
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		// The host's media player, not the app, must know a data source before create() succeeds.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1500, 0));
	}

	/** Takes an activity through the rest of its lifecycle, as the host does once it finishes. */
	private void close(ActivityController<?> controller) {
		// Runs the steps in lifecycle order; each builds on the state the one before it left.
		controller.pause().stop().destroy();
		controllers.remove(controller);
	}

	/**
	 * Always takes index 0 because close shrinks the list; iterating with for-each while close
	 * removes entries would throw ConcurrentModificationException.
	 */
	@After
	public void closeActivities() {
		while (!controllers.isEmpty()) close(controllers.get(0));
	}

	private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		// setup() creates, starts, resumes and shows the activity, so its views can be read and
		// clicked as soon as this returns.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.add(controller);
		return controller;
	}

	private ActivityController<MainActivity> round(String option) {
		return start(MainActivity.class, new Intent().putExtra("option", option));
	}

	/**
	 * Advances the main looper's clock and runs every task that falls due within the span, in time
	 * order. So 2000 ends the intro and 1300 covers one tick.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Compares images by the resource id their drawable was loaded from, not by their pixels.
	 */
	private static int shownImage(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Any string other than the first two maps to flag_images.
	 */
	private static int[] images(String option) {
		return option.equals("number_images") ? MainActivity.number_images
				: option.equals("color_images") ? MainActivity.color_images : MainActivity.flag_images;
	}

	private static int position(int[] images, int resId) {
		for (int i = 0; i < images.length; i++) {
			if (images[i] == resId) return i;
		}
		// Callers that ignore the returned index use this throw as their check that the image
		// belongs to the category.
		throw new AssertionError("image not in the category: " + resId);
	}

	/** Whether the image on screen is a right one, by the round's own answers. */
	private static boolean shownIsRight(MainActivity game, String option) {
		int index = position(images(option), shownImage(game, R.id.images));
		return game.return_array(option)[index].equals("true");
	}

	private static int background(Activity activity, int id) {
		// The cast holds only while the view's background is a plain colour, as the scoring
		// colours are.
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void appStartsOnTheChooser() {
		// Asks the package manager which activity the manifest marks as the launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.renmeRio.shilpa");
		assertEquals(Second.class.getName(), launch.getComponent().getClassName());
		Second chooser = start(Second.class, launch).get();
		int numbers = shownImage(chooser, R.id.numbers), colors = shownImage(chooser, R.id.colors);
		int flags = shownImage(chooser, R.id.flags);
		// Pairwise inequality proves all three images are loaded and all differ.
		assertTrue(numbers != 0 && numbers != colors && colors != flags && flags != numbers);
		assertTrue(chooser.findViewById(R.id.flags).isShown());
	}

	@Test
	public void choosingACategoryStartsItsRound() {
		int[] views = {R.id.numbers, R.id.colors, R.id.flags};
		for (int i = 0; i < views.length; i++) {
			// Builds a fresh chooser on each pass, because a click finishes the one before it.
			Second chooser = start(Second.class, new Intent()).get();
			chooser.findViewById(views[i]).performClick();
			Intent next = shadowOf(chooser).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(OPTIONS[i], next.getStringExtra("option"));
			assertTrue(chooser.isFinishing());
		}
	}

	@Test
	public void roundShowsItsIntroThenTwentyOneImagesThenTheResult() {
		int[] intros = {R.id.num_dialog, R.id.color_dialog, R.id.flag_dialog};
		for (int i = 0; i < OPTIONS.length; i++) {
			ActivityController<MainActivity> controller = round(OPTIONS[i]);
			MainActivity game = controller.get();
			for (int intro : intros) {
				// Only the intro for this category may be visible.
				assertEquals(intro == intros[i], game.findViewById(intro).isShown());
			}
			assertFalse(game.findViewById(R.id.images).isShown());
			idle(2000);
			assertFalse(game.findViewById(intros[i]).isShown());
			assertTrue(game.findViewById(R.id.player1).isShown());
			assertEquals("Timer: 20", text(game, R.id.timer));
			// The index is discarded; the call only asserts that the image comes from this
			// category.
			position(images(OPTIONS[i]), shownImage(game, R.id.images));
			// Twenty ticks take the timer from 20 to 0. With the first image, that makes
			// twenty-one images.
			idle(20 * 1300);
			assertEquals("Timer: 0", text(game, R.id.timer));
			position(images(OPTIONS[i]), shownImage(game, R.id.images));
			// At zero the round still waits one more tick before it ends.
			assertNull(shadowOf(game).getNextStartedActivity());
			idle(1300);
			Intent result = shadowOf(game).getNextStartedActivity();
			assertEquals(ResultPage.class.getName(), result.getComponent().getClassName());
			// Nobody tapped, so both scores stay 0 and the round ends in a tie.
			assertEquals("Its a tie", result.getStringExtra("key"));
			assertEquals(OPTIONS[i], result.getStringExtra("option_value"));
			assertTrue(game.isFinishing());
			close(controller);
		}
	}

	/**
	 * The player who should win taps first on each "true" image, the other first on each "false"
	 * one; the second tap on an image never counts, nor does a tap during the intro.
	 */
	@Test
	public void tapsScoreByTheImagesValueOnceAndTheHigherScoreWins() {
		for (int winner : new int[] {R.id.player1, R.id.player2}) {
			int loser = winner == R.id.player1 ? R.id.player2 : R.id.player1;
			ActivityController<MainActivity> controller = round("number_images");
			MainActivity game = controller.get();
			// These taps fall inside the intro, so they must leave both scores at zero.
			game.findViewById(winner).performClick();
			game.findViewById(loser).performClick();
			idle(2000);
			int won = 0, lost = 0;
			// Ticks 0 to 20 cover all twenty-one images, one per 1300 ms.
			for (int tick = 0; tick <= 20; tick++) {
				boolean right = shownIsRight(game, "number_images");
				int first = right ? winner : loser, second = right ? loser : winner;
				game.findViewById(first).performClick();
				game.findViewById(second).performClick();
				// The winner only gains and the loser only loses. For example, 12 right images and
				// 9 wrong ones end at 12 against -9, so the winner always finishes strictly ahead.
				int score = first == winner ? (won += 1) : (lost -= 1);
				String label = text(game, first == R.id.player1 ? R.id.player1score : R.id.player2score);
				assertEquals("Score : " + score, label);
				assertEquals(right ? Color.GREEN : Color.RED, background(game, first));
				// The second tap does not count, so its button keeps the neutral colour.
				assertEquals(Color.LTGRAY, background(game, second));
				idle(1300);
			}
			String expected = winner == R.id.player1 ? "Player 1 wins" : "Player 2 wins";
			assertEquals(expected, shadowOf(game).getNextStartedActivity().getStringExtra("key"));
			close(controller);
		}
	}

	@Test
	public void eachShownImageLinesUpWithItsAnswer() {
		MainActivity game = round("number_images").get();
		for (String option : OPTIONS) {
			// Checks the first 27 entries of each category. Only images named "correct" or "wrong"
			// have a known expected answer.
			for (int i = 0; i < 27; i++) {
				String name = game.getResources().getResourceEntryName(images(option)[i]);
				String value = game.return_array(option)[i];
				if (name.contains("correct") || name.contains("wrong")) {
					assertEquals(option + " " + name, name.contains("correct") ? "true" : "false", value);
				}
			}
		}
	}

	@Test
	public void pausingRestartsTheIntroTheTimerAndTheScores() {
		ActivityController<MainActivity> controller = round("flag_images");
		MainActivity game = controller.get();
		// This is the intro plus one tick, so the timer shows 19.
		idle(2000 + 1300);
		assertEquals("Timer: 19", text(game, R.id.timer));
		// This tap scores before the pause. After resume, the score must start again from zero.
		game.findViewById(R.id.player1).performClick();
		controller.pause().resume();
		assertTrue(game.findViewById(R.id.flag_dialog).isShown());
		// This tap falls in the restarted intro and must not count.
		game.findViewById(R.id.player1).performClick();
		idle(2000);
		assertFalse(game.findViewById(R.id.flag_dialog).isShown());
		assertEquals("Timer: 20", text(game, R.id.timer));
		// Read before the tap, while the image the tap will score is on screen. Exactly ±1 shows
		// that neither earlier tap carried over.
		String score = shownIsRight(game, "flag_images") ? "1" : "-1";
		game.findViewById(R.id.player1).performClick();
		assertEquals("Score : " + score, text(game, R.id.player1score));
	}

	@Test
	public void backAsksBeforeLeavingTheRound() {
		MainActivity game = round("color_images").get();
		idle(2000);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Do you want to exit current game?", shadowOf(ask).getMessage().toString());
		// Declining must keep the round running; one more tick takes the timer from 20 to 19.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(1300);
		assertFalse(game.isFinishing());
		assertEquals("Timer: 19", text(game, R.id.timer));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work already queued on the main looper without moving the clock.
		idle(0);
		assertEquals(Second.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(game.isFinishing());
	}

	@Test
	public void menuHoldsSettings() {
		MainActivity game = round("number_images").get();
		// A PopupMenu supplies a real Menu for the activity to inflate into, since the test never
		// opens the options menu itself.
		Menu menu = new PopupMenu(game, game.findViewById(R.id.timer)).getMenu();
		assertTrue(game.onCreateOptionsMenu(menu));
		MenuItem settings = menu.findItem(R.id.action_settings);
		assertEquals("Settings", settings.getTitle());
		assertTrue(game.onOptionsItemSelected(settings));
	}

	@Test
	public void resultPageApplaudsAndOffersTheSameCategoryOrTheChooser() {
		// Uses a new page for each button, because a click finishes the page.
		for (int button : new int[] {R.id.yes, R.id.no}) {
			Intent intent = new Intent().putExtra("key", "Player 2 wins").putExtra("option_value", "color_images");
			ResultPage page = start(ResultPage.class, intent).get();
			assertEquals("Player 2 wins", text(page, R.id.result));
			// Playback works on the host only because setUpHost gave the shadow media player a
			// data source.
			assertTrue(page.mp.isPlaying());
			page.findViewById(button).performClick();
			Intent next = shadowOf(page).getNextStartedActivity();
			if (button == R.id.yes) {
				assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
				assertEquals("color_images", next.getStringExtra("option"));
			} else {
				assertEquals(Second.class.getName(), next.getComponent().getClassName());
			}
			assertTrue(page.isFinishing());
		}
	}
}
