/*
 * Shows either a Dropbox sign-in prompt or a file list, chosen on each resume by whether
 * RootActivity holds a stored key. When linked, listFiles pages through the root folder on a
 * background thread and fills two parallel lists, paths and names, whose shared indices let a
 * tapped row find its Dropbox path. download writes that path into
 * RootActivity.appDirectoryOnSdCard under the shown name and, on success, hands the local path to
 * ChooseDatabaseActivity.openDatabase. Every Dropbox call goes through
 * DropboxClientFactory.getClient, so the client must be initialised before either task runs.
 */
package com.landelio.android.database;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.core.DbxException;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.landelio.android.R;
import com.landelio.android.RootActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * File > Dropbox. Until the app is linked it offers the sign-in; then it lists the .rmgc files of
 * the linked Dropbox, and a tapped one is downloaded into the database folder and opened as File >
 * On Device does.
 */
public class DropBoxActivity extends DatabaseActivity {

	private TextView message, header;
	private Button linkButton;
	private ListView fileList;
	/**
	 * Dropbox lower-case paths, index for index with the display names in names; onPostExecute
	 * refills both together, so a row position picks the matching path.
	 */
	private final ArrayList<String> paths = new ArrayList<String>();
	private ArrayAdapter<String> names;

	@Override
	public void onCreate(Bundle savedInstanceState, int layoutID) {
		// Always inflates drop_box, whatever layoutID the caller passes.
		super.onCreate(savedInstanceState, R.layout.drop_box);
		message = (TextView) findViewById(R.id.message);
		header = (TextView) findViewById(R.id.header);
		linkButton = (Button) findViewById(R.id.linkButton);
		fileList = (ListView) findViewById(R.id.fileList);
		names = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		fileList.setAdapter(names);
		linkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Auth.startOAuth2Authentication(DropBoxActivity.this, RootActivity.APP_KEY);
			}
		});
		fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes both lists, so the download uses the exact Dropbox path while
				// the local file takes the display name, e.g. Remote.rmgc rather than
				// /remote.rmgc.
				download(paths.get(position), names.getItem(position));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		RootActivity.checkForAuthenticationKeyAndUserId();
		boolean linked = RootActivity.getStoredKey() != null;
		message.setVisibility(linked ? View.GONE : View.VISIBLE);
		linkButton.setVisibility(linked ? View.GONE : View.VISIBLE);
		header.setVisibility(linked ? View.VISIBLE : View.GONE);
		fileList.setVisibility(linked ? View.VISIBLE : View.GONE);
		// Listing runs on every resume, so coming back from the sign-in screen refreshes the list
		// without restarting the activity.
		if (linked)
			listFiles();
	}

	/** Lists the .rmgc files of the Dropbox folder, off the UI thread. */
	private void listFiles() {
		new AsyncTask<Void, Void, ArrayList<Metadata>>() {
			@Override
			protected ArrayList<Metadata> doInBackground(Void... params) {
				ArrayList<Metadata> found = new ArrayList<Metadata>();
				try {
					ListFolderResult result = DropboxClientFactory.getClient().files().listFolder("");
					while (true) {
						for (Metadata entry : result.getEntries())
							if (entry instanceof FileMetadata && entry.getName().endsWith(".rmgc"))
								found.add(entry);
						// Pages are followed by cursor until has_more is false; a DbxException
						// keeps the entries found so far, so a failure part way through shows a
						// partial list and an immediate failure shows an empty one.
						if (!result.getHasMore())
							break;
						result = DropboxClientFactory.getClient().files().listFolderContinue(result.getCursor());
					}
				} catch (DbxException e) {
					Log.e("DropBoxActivity", "listing failed", e);
				}
				return found;
			}

			@Override
			protected void onPostExecute(ArrayList<Metadata> found) {
				paths.clear();
				names.clear();
				for (Metadata entry : found) {
					paths.add(entry.getPathLower());
					names.add(entry.getName());
				}
			}
		}.execute();
	}

	/** Downloads the file at path into the database folder as name, off the UI thread, then opens it. */
	private void download(final String path, final String name) {
		new AsyncTask<Void, Void, File>() {
			@Override
			protected File doInBackground(Void... params) {
				File file = new File(RootActivity.appDirectoryOnSdCard, name);
				try (OutputStream out = new FileOutputStream(file)) {
					DropboxClientFactory.getClient().files().download(path).download(out);
					return file;
				} catch (DbxException | IOException e) {
					Log.e("DropBoxActivity", "download failed", e);
					// The stream is already closed when the catch runs, so the partly written file
					// is removed, and null tells onPostExecute to open nothing.
					file.delete();
					return null;
				}
			}

			@Override
			protected void onPostExecute(File file) {
				if (file == null)
					return;
				ChooseDatabaseActivity.openDatabase(DropBoxActivity.this, file.toString());
			}
		}.execute();
	}
}
