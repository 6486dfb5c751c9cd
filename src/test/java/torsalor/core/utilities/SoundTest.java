/*
 * Plays a content URI and a file URI through Utilities.playSound on Robolectric's fake MediaPlayer
 * and records every player created. Exactly one player must come into being and reach the started
 * state within the wait.
 */
package torsalor.core.utilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import torsalor.TestApp;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	
	@Test
	public void soundsOfTheWebAndFilesArePlayed() throws Exception {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			// Players may be created off the test thread, so the shared list is guarded on both
			// sides.
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) { synchronized (players) { players.add(player); } }
		});
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			// Every data source reports a duration of 1000 ms and a preparation delay of 0, so the
			// fake player can be prepared and started.
			public ShadowMediaPlayer.MediaInfo get(DataSource source) { return new ShadowMediaPlayer.MediaInfo(1000, 0); }
		});
		Utilities.playSound(TestApp.app(), "content://media/a.mp3");
		Utilities.playSound(TestApp.app(), "file:///sdcard/a.mp3");
		// Waits up to 5 seconds, 50 steps of 100 ms, for the first player; the 300 ms after it
		// give a second player time to show up before the count is checked.
		for (int i = 0; i < 50 && players.isEmpty(); i++) Thread.sleep(100);
		Thread.sleep(300);
		synchronized (players) {
			assertEquals(1, players.size());
			assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
		}
	}
}
