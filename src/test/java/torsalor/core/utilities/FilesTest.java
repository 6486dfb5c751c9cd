package torsalor.core.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import torsalor.TestApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesTest {
	
	private String root;
	
	@Before
	public void mount() {
		// Storage is marked mounted before each test because the helpers check its state; the
		// second test shows they give null once it is removed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	@Test
	public void filesOnExternalStorage() throws Exception {
		// Succeeds although new/dir does not exist yet, so putContent creates the missing parent
		// directories itself.
		assertTrue(Utilities.putContent(root + "/new/dir/a.txt", "abc".getBytes()));
		assertArrayEquals("abc".getBytes(), Utilities.getContent(root + "/new/dir/a.txt"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Utilities.md5file(root + "/new/dir/a.txt"));
		assertTrue(Utilities.copy(root + "/new/dir/a.txt", root + "/b/a.txt"));
		assertArrayEquals("abc".getBytes(), Utilities.getContent(root + "/b/a.txt"));
		
		assertNull(Utilities.prepareReadFile(root + "/new/dir"));
		assertNull(Utilities.prepareReadFile(root + "/missing.txt"));
		assertNull(Utilities.prepareReadFile("/sdcard/a.txt"));
		// Refused because new already exists as a directory from the first write.
		assertNull(Utilities.prepareWriteFile(root + "/new"));
		assertFalse(Utilities.putContent(root + "/x.txt", null));
		assertFalse(Utilities.copy(root + "/missing.txt", root + "/c.txt"));
		// A missing file hashes to the empty string rather than null.
		assertEquals("", Utilities.md5file(root + "/missing.txt"));
		
		assertTrue(new String(Utilities.getAssetContent(TestApp.app(), "file:///android_asset/index.html")).contains("<html>"));
		assertNull(Utilities.getAssetContent(TestApp.app(), "missing.html"));
		assertTrue(Utilities.copyAssetToExternalStorage(TestApp.app(), "img/a.png", root + "/a.png"));
		final Bitmap bitmap = Utilities.getBitmap(root + "/a.png");
		// The graphics mode is native, so the decoded asset reports its real size of 6 by 4
		// pixels.
		assertEquals(6, bitmap.getWidth());
		assertEquals(4, bitmap.getHeight());
		
		Utilities.scanMediaStore(TestApp.app());
		Utilities.scanMediaStore(TestApp.app(), root + "/a.png");
		// Broadcasts are kept in sending order: first the scan of the whole storage, then the one
		// whose data string is the a.png URL.
		final List<Intent> broadcasts = shadowOf(TestApp.app()).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(0).getAction());
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(1).getAction());
		assertEquals(root + "/a.png", broadcasts.get(1).getDataString());
	}
	
	@Test
	public void nothingIsReadOrWrittenWithoutExternalStorage() throws Exception {
		// The file is created through a plain path first, so the null results below come from the
		// removed storage and not from a missing file.
		new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/a.txt").close();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(Utilities.prepareReadFile(root + "/a.txt"));
		assertNull(Utilities.prepareWriteFile(root + "/a.txt"));
		assertFalse(Utilities.copyAssetToExternalStorage(TestApp.app(), "img/a.png", root + "/a.png"));
	}
}
