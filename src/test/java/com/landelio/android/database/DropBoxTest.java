/*
 * Drives File > Dropbox from the app's start twice: once with no stored key, expecting the sign-in
 * prompt and AuthActivity, and once with a key and a client whose HttpRequestor plays Dropbox's
 * servers. That requestor records each POST path in requests and answers from remoteFile. The test
 * can then check which calls were made, that only the .rmgc entry is listed, and that the
 * downloaded copy opens into a Pedigree. The client goes into DropboxClientFactory's static field
 * by reflection and is cleared after each test.
 */
package com.landelio.android.database;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.v2.DbxClientV2;
import com.landelio.android.R;
import com.landelio.android.RootActivity;
import com.landelio.android.RootsMenuActivity;
import com.landelio.android.SavedStates;
import com.landelio.android.TestApp;
import com.landelio.android.view.PedigreeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** File > Dropbox, run from the app's start, with Dropbox's servers played by a recording HttpRequestor. */
@RunWith(RobolectricTestRunner.class)
public class DropBoxTest {

	private final List<String> requests = new ArrayList<String>();
	private byte[] remoteFile;

	@Before
	public void setUp() {
		TestApp.reset();
	}

	@After
	public void tearDown() throws Exception {
		// init only builds a client when none is set, so a client left here would outlive this
		// test.
		setClient(null);
	}

	private static void setClient(DbxClientV2 client) throws Exception {
		Field field = DropboxClientFactory.class.getDeclaredField("client");
		field.setAccessible(true);
		field.set(null, client);
	}

	/** Answers list_folder with one .rmgc file and one other file, and download with the file's bytes. */
	private final HttpRequestor dropbox = new HttpRequestor() {
		@Override
		public Response doGet(String url, Iterable<Header> headers) {
			throw new UnsupportedOperationException(url);
		}

		@Override
		public Uploader startPut(String url, Iterable<Header> headers) {
			throw new UnsupportedOperationException(url);
		}

		@Override
		public Uploader startPost(final String url, Iterable<Header> headers) {
			// Keeps the part from /2/ onward, so a list_folder call is recorded as
			// /2/files/list_folder.
			requests.add(url.substring(url.lastIndexOf("/2/")));
			return new Uploader() {
				private final ByteArrayOutputStream body = new ByteArrayOutputStream();

				@Override
				public OutputStream getBody() {
					return body;
				}

				@Override
				public void close() {
				}

				@Override
				public void abort() {
				}

				@Override
				public Response finish() {
					// Entry template filled with name, path_lower, path_display, id suffix and
					// size, in that order.
					String file = "{\".tag\":\"file\",\"name\":\"%s\",\"path_lower\":\"/%s\",\"path_display\":\"/%s\",\"id\":\"id:%s\","
							+ "\"client_modified\":\"2020-01-01T00:00:00Z\",\"server_modified\":\"2020-01-01T00:00:00Z\",\"rev\":\"0123456789abcdef\",\"size\":%d}";
					// has_more is false, so the app makes a single listing request; notes.txt is
					// there to be filtered out.
					if (url.endsWith("/files/list_folder"))
						return new Response(200, new ByteArrayInputStream(("{\"entries\":[" + String.format(file, "Remote.rmgc", "remote.rmgc", "Remote.rmgc", "1", remoteFile.length)
								+ "," + String.format(file, "notes.txt", "notes.txt", "notes.txt", "2", 5) + "],\"cursor\":\"c\",\"has_more\":false}").getBytes()),
								Collections.<String, List<String>>emptyMap());
					// Any other POST is taken as the download: the body is the remoteFile bytes,
					// and the metadata travels in the dropbox-api-result header without the .tag
					// field.
					Map<String, List<String>> headers = Collections.singletonMap("dropbox-api-result",
							Collections.singletonList(String.format(file.replace("\".tag\":\"file\",", ""), "Remote.rmgc", "remote.rmgc", "Remote.rmgc", "1", remoteFile.length)));
					return new Response(200, new ByteArrayInputStream(remoteFile), headers);
				}
			};
		}
	};

	@Test
	public void withoutATokenTheScreenOffersTheSignIn() {
		RootsMenuActivity help = TestApp.next(TestApp.start(RootActivity.class));
		DropBoxActivity dropBox = TestApp.menu(help, R.id.file_button, 1);
		assertEquals(View.VISIBLE, dropBox.findViewById(R.id.message).getVisibility());
		assertEquals(View.GONE, dropBox.findViewById(R.id.fileList).getVisibility());
		dropBox.findViewById(R.id.linkButton).performClick();
		Intent auth = shadowOf(dropBox).getNextStartedActivity();
		assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
	}

	@Test
	public void withATokenTheScreenListsDownloadsAndOpensTheFiles() throws Exception {
		File made = TestApp.createFile("made.rmgc", "family.sql");
		// The built file is read into remoteFile and then deleted, so the file found after the tap
		// can only be the downloaded copy.
		remoteFile = Files.readAllBytes(made.toPath());
		made.delete();
		setClient(new DbxClientV2(DbxRequestConfig.newBuilder("test").withHttpRequestor(dropbox).build(), "token"));
		RootsMenuActivity help = TestApp.next(TestApp.start(RootActivity.class));
		// The key is stored after the help screen is up and before the Dropbox screen opens and
		// runs its onResume check.
		RootActivity.instance.storeKeys("token");
		DropBoxActivity dropBox = TestApp.menu(help, R.id.file_button, 1);
		// Background work runs inline after reset, but onPostExecute is posted to the main looper,
		// which must be idled before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList("/2/files/list_folder"), requests);
		assertEquals(View.GONE, dropBox.findViewById(R.id.message).getVisibility());
		ListView list = dropBox.findViewById(R.id.fileList);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Remote.rmgc", list.getAdapter().getItem(0));

		TestApp.tapRow(list, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("/2/files/download", requests.get(1));
		File downloaded = new File(RootActivity.appDirectoryOnSdCard, "Remote.rmgc");
		assertTrue(downloaded.exists());
		assertEquals(downloaded.toString(), SavedStates.lastFilenameLoaded);
		// lastFilenameLoaded and rootPersonID come from opening the downloaded file, and the
		// Pedigree is the screen that opening starts.
		assertEquals(11, SavedStates.rootPersonID);
		assertEquals(PedigreeActivity.class.getName(), shadowOf(dropBox).getNextStartedActivity().getComponent().getClassName());
	}
}
