/*
 * Tests background music on the pattern page (SlHomeAct) and the MusicAct library against the
 * MusicLibrary provider, which offers three songs by default and none in its NoMusic form. The
 * page's static MediaPlayer is reset before each test. playsSong checks the player through the
 * shadow's recorded data source, art reads which drawable a button's background came from, and
 * chosen lists the titles DataSplit marks as chosen.
 */
package com.example.geekhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.geekhome.act.HomeActivity;
import com.example.geekhome.act.MusicAct;
import com.example.geekhome.act.SlHomeAct;
import com.example.geekhome.been.Musicbeen;
import com.example.geekhome.host.HostStandIns;
import com.example.geekhome.host.MusicLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

/** Background music on the pattern page, and the music library screen (MusicAct). */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	@Before
	public void standIns() {
		HostStandIns.install();
		// myMediaPlayer is static, so a player from an earlier test would be seen here without
		// this reset. The tests find a non-null player once the page is set up.
		SlHomeAct.myMediaPlayer = null;
	}

	/**
	 * Robolectric records the resource a drawable was inflated from. The play button shows
	 * sl_pager_t while stopped and sl_pager_k while playing.
	 */
	static int art(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** The titles of the chosen songs (code "1") in the phone's database. */
	static String chosen() {
		StringBuilder s = new StringBuilder();
		// querymusics gives only the chosen songs, whereas querymusic gives every stored song.
		// Titles are joined with commas and no trailing comma, so with none chosen the result is
		// "".
		for (Musicbeen m : HomeActivity.dataSplit.querymusics()) {
			s.append(s.length() > 0 ? "," : "").append(m.getTitle());
		}
		return s.toString();
	}

	/** Lets the list re-bind its rows, then taps one. */
	static void tick(ListView list, int row) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		shadowOf(list).performItemClick(row);
	}

	static void playsSong(int song) {
		assertTrue(SlHomeAct.myMediaPlayer.isPlaying());
		// toDataSource turns the path into the form the shadow records from setDataSource, so the
		// check compares the player's source with PATHS[song].
		assertEquals(DataSource.toDataSource(MusicLibrary.PATHS[song]), shadowOf(SlHomeAct.myMediaPlayer).getDataSource());
	}

	/**
	 * With no song chosen, the page plays the library from song 0, and next and last wrap: 0 to 1,
	 * two lasts give 0 and then 2, and next goes back to 0. While paused, next changes only the
	 * title. After one song is ticked in MusicAct, the page plays only that song, so next stays on
	 * song 1.
	 */
	@Test
	public void patternPagePlaysPausesAndStepsTheMusic() throws Exception {
		TestSupport.login(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button1).performClick();
		ActivityController<SlHomeAct> controller = Robolectric.buildActivity(SlHomeAct.class, shadowOf(main).getNextStartedActivity()).setup();
		SlHomeAct home = controller.get();
		View play = home.findViewById(R.id.sl_pager_image_stop), last = home.findViewById(R.id.sl_pager_image_last),
				next = home.findViewById(R.id.sl_pager_image_next);
		TextView title = (TextView) home.findViewById(R.id.sl_pager_image_text);
		// None chosen: the phone's songs, not playing yet.
		assertEquals(MusicLibrary.TITLES[0], title.getText().toString());
		assertEquals(R.drawable.sl_pager_t, art(play));
		assertFalse(SlHomeAct.myMediaPlayer.isPlaying());
		play.performClick();
		playsSong(0);
		assertEquals(R.drawable.sl_pager_k, art(play));
		next.performClick();
		playsSong(1);
		assertEquals(MusicLibrary.TITLES[1], title.getText().toString());
		last.performClick();
		last.performClick();
		playsSong(2);
		assertEquals(MusicLibrary.TITLES[2], title.getText().toString());
		next.performClick();
		playsSong(0);
		play.performClick();
		assertFalse(SlHomeAct.myMediaPlayer.isPlaying());
		assertEquals(R.drawable.sl_pager_t, art(play));
		next.performClick();
		next.performClick();
		assertFalse(SlHomeAct.myMediaPlayer.isPlaying());
		assertEquals(MusicLibrary.TITLES[2], title.getText().toString());

		// On the 3rd song, the library button opens MusicAct; the one song chosen there is what the page plays.
		home.findViewById(R.id.sl_pager_image_linearlayout).performClick();
		Intent library = shadowOf(home).getNextStartedActivity();
		assertEquals(MusicAct.class.getName(), library.getComponent().getClassName());
		// The page is paused around the library visit as on a device, and the title is checked
		// only after resume.
		controller.pause();
		MusicAct music = Robolectric.buildActivity(MusicAct.class, library).setup().get();
		tick((ListView) music.findViewById(R.id.listView2), 1);
		music.finish();
		controller.resume();
		assertEquals(MusicLibrary.TITLES[1], title.getText().toString());
		play.performClick();
		playsSong(1);
		next.performClick();
		playsSong(1);
	}

	/** The phone's music library with no songs. */
	public static class NoMusic extends MusicLibrary {
		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			// An empty MatrixCursor with the caller's projection has the requested columns but no
			// rows.
			return new android.database.MatrixCursor(projection);
		}
	}

	@Test
	public void patternPageWithoutMusicIgnoresItsButtons() throws Exception {
		// Registering NoMusic under MediaStore's authority replaces the library for this test. All
		// three buttons must then leave the player idle and the title empty.
		Robolectric.buildContentProvider(NoMusic.class).create(android.provider.MediaStore.AUTHORITY);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button1).performClick();
		SlHomeAct home = Robolectric.buildActivity(SlHomeAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
		for (int id : new int[] { R.id.sl_pager_image_next, R.id.sl_pager_image_last, R.id.sl_pager_image_stop }) {
			home.findViewById(id).performClick();
		}
		assertFalse(SlHomeAct.myMediaPlayer.isPlaying());
		assertEquals("", ((TextView) home.findViewById(R.id.sl_pager_image_text)).getText().toString());
	}

	/**
	 * A tick toggles a song's chosen flag in DataSplit at once, so ticking row 0 twice leaves it
	 * unchosen. button_4 reloads the chosen list, button_2 inverts, button_1 selects all, button_3
	 * clears and button_5 deletes every song. Building MusicAct again must not store the library's
	 * three songs a second time.
	 */
	@Test
	public void libraryChangesWhatIsChosen() throws Exception {
		// Building MainActivity first sets HomeActivity.dataSplit, which MusicAct and chosen both
		// use.
		Robolectric.buildActivity(MainActivity.class).setup();
		MusicAct music = Robolectric.buildActivity(MusicAct.class).setup().get();
		ListView phone = (ListView) music.findViewById(R.id.listView2), picked = (ListView) music.findViewById(R.id.listView1);
		assertEquals(3, phone.getAdapter().getCount());
		assertEquals(0, picked.getAdapter().getCount());
		assertEquals(3, HomeActivity.dataSplit.querymusic().size());
		// Tick, then reload shows the chosen ones.
		tick(phone, 2);
		assertTrue(((CheckBox) phone.getChildAt(2).findViewById(R.id.checkBox_item)).isChecked());
		assertEquals(MusicLibrary.TITLES[2], chosen());
		music.findViewById(R.id.button_4).performClick();
		assertEquals(1, picked.getAdapter().getCount());
		// Invert, select all, clear.
		music.findViewById(R.id.button_2).performClick();
		assertEquals(MusicLibrary.TITLES[0] + "," + MusicLibrary.TITLES[1], chosen());
		music.findViewById(R.id.button_1).performClick();
		assertEquals(String.join(",", MusicLibrary.TITLES), chosen());
		music.findViewById(R.id.button_4).performClick();
		assertEquals(3, picked.getAdapter().getCount());
		music.findViewById(R.id.button_3).performClick();
		assertEquals("", chosen());
		tick(phone, 0);
		tick(phone, 0);
		assertEquals("", chosen());
		// Opening it again adds no song twice; delete empties the list.
		tick(phone, 1);
		Robolectric.buildActivity(MusicAct.class).setup();
		assertEquals(3, HomeActivity.dataSplit.querymusic().size());
		assertEquals(MusicLibrary.TITLES[1], chosen());
		music.findViewById(R.id.button_5).performClick();
		assertEquals(0, HomeActivity.dataSplit.querymusic().size());
	}
}
