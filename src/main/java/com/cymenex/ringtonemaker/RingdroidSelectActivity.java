/*
 * Lists the device's audio files from the internal and external media stores in one searchable
 * list, and routes a long-pressed row to editing, deletion, sharing, setting it as a system
 * default or assigning it to a contact. Two cursor loaders, ids 0 and 1, each query one store.
 * Their cursors are kept in fields and merged for the adapter only when both have arrived, and
 * restartLoaders reruns both whenever the search text or the show-all-audio option changes. Every
 * row carries its store's content URI as a literal column, which getCurrentUri and deleteRingtone
 * join with the row id to address the item. Around the list the screen also runs promotion
 * buttons, interstitial and banner ads, and a rating dialog driven by the shared
 * AdManager.ratePromptState value.
 */
package com.cymenex.ringtonemaker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.SimpleCursorAdapter.ViewBinder;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cymenex.ringtonemaker.audio.AudioFormats;
import com.cymenex.ringtonemaker.util.AudioFileChecker;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Displays a list of audio files on the device and allows the user
 * to choose one to edit.
 */
public class RingdroidSelectActivity
		extends
		ListActivity
		implements LoaderManager.LoaderCallbacks<Cursor> {
/**
 * Item ids for the long-press menu built in onCreateContextMenu and dispatched in
 * onContextItemSelected; each must stay distinct from the others.
 */
private static final int CMD_EDIT = 4;
private static final int CMD_DELETE = 5;
private static final int CMD_CONTACT = 7;
private static final int CMD_SHARE = 8;
private static final int CMD_DEFAULT_ALARM = 9;
private static final int CMD_DEFAULT_RINGTONE = 10;
private static final int CMD_DEFAULT_NOTIFICATION = 11;
private static final int CMD_EMAIL = 12;

/**
 * Request codes for startActivityForResult; only REQUEST_CODE_EDIT is acted on in
 * onActivityResult.
 */
private static final int REQUEST_CODE_EDIT = 1;
private static final int REQUEST_CODE_CHOOSE_CONTACT = 2;

/**
 * Latest cursor from loader 1, the external store. It is null until that loader reports, and
 * restartLoaders sets it back to null so the merge waits for fresh results.
 */
private Cursor externalCursor;
/**
 * Latest cursor from loader 0, the internal store, with the same null-until-loaded rule as
 * externalCursor.
 */
private Cursor internalCursor;
private AdView adView;
final String tag = "SelectActivity";

/**
 * Connectivity is sampled once in onCreate and not refreshed if the network changes later;
 * showInterstitialAd does nothing while it is false.
 */
boolean hasNetwork;
AdManager adManager = AdManager.getInstance();
long launchCount;
boolean isRated = false;

String adUnitId = "ca-app-pub-0000000000000000/0000000000";
/**
 * Static, so it is shared by every instance of this activity; onPause and onDestroy remove all of
 * its pending callbacks and messages, not only the ones this instance posted.
 */
public static Handler uiHandler = new Handler();
Dialog rateDialog;

public RingdroidSelectActivity() {
	launchCount = 0;
}

/**
 * Projection for the internal store. The final entry is a double-quoted literal rather than a
 * column name, so SQLite returns the store's content URI as text on every row. Rows from the two
 * stores therefore stay distinguishable after merging and can be turned back into item URIs.
 */
private static final String[] INTERNAL_COLUMNS = new String[] {
		MediaStore.Audio.Media._ID,
		MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.TITLE,
		MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.IS_RINGTONE,
		MediaStore.Audio.Media.IS_ALARM,
		MediaStore.Audio.Media.IS_NOTIFICATION,
		MediaStore.Audio.Media.IS_MUSIC,
	    "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\""
};
/**
 * Same projection for the external store, kept in the same column order so the two halves of the
 * merged cursor line up column for column.
 */
private static final String[] EXTERNAL_COLUMNS = new String[] {
		MediaStore.Audio.Media._ID,
		MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.TITLE,
		MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.IS_RINGTONE,
		MediaStore.Audio.Media.IS_ALARM,
		MediaStore.Audio.Media.IS_NOTIFICATION,
		MediaStore.Audio.Media.IS_MUSIC,
	    "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\""
};

/**
 * Locates the column holding the content-URI literal from the projections, not the DATA path
 * column. The column may be reported under the bare URI text or with its surrounding quotes, so
 * both spellings are tried, first for the internal URI and then for the external one. The first
 * index found is returned, or -1 when no spelling is present.
 */
private static int findDataColumn(Cursor cursor) {
	final List<String> contentUris = Arrays.asList(
			MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString(),
			MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()
	);
	int columnIndex;
	for (String column : contentUris) {
		columnIndex = cursor.getColumnIndex(column);
		if (columnIndex >= 0) {
			return columnIndex;
		}
		columnIndex = cursor.getColumnIndex("\"" + column + "\"");
		if (columnIndex >= 0) {
			return columnIndex;
		}
	}
	return -1;
}

private SearchView searchView;

private boolean showAllAudio;
private boolean fromGetContent;
SimpleCursorAdapter adapter;

Random random = new Random();

/**
 * This is the code for loading the list of audio files and
 * populating the ListView based on a filter string.
 */
final void restartLoaders() {
	// Clearing both cursors first makes onLoadFinished wait until both restarted loaders deliver
	// before it swaps; until then the adapter keeps showing the previous merged list.
	internalCursor = null;
	externalCursor = null;
	Bundle args = new Bundle();
	// searchView is assigned in onCreateOptionsMenu, so this must not run before the options menu
	// exists. The text is stored under the filter key, which onCreateLoader reads.
	String query = searchView.getQuery().toString();
	args.putString("filter", query);
	// Restarting discards each loader's earlier query, so the new filter text and the current
	// showAllAudio value both take effect.
	getLoaderManager().restartLoader(0, args, this);
	getLoaderManager().restartLoader(1, args, this);
}

@Override
public void onLoaderReset(Loader<Cursor> loader) {
	// Drops the merged cursor so the list stops reading from cursors the loader is about to close.
	adapter.swapCursor(null);
}

@Override
public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
	// The loader id tells which store the cursor came from; ids other than 0 and 1 are ignored.
	switch (loader.getId()) {
		case 0:
			internalCursor = data;
			break;
		case 1:
			externalCursor = data;
			break;
		default:
			return;
	}

	// Show the list only once both the internal and external queries are done
	if (internalCursor != null && externalCursor != null) {
		// Internal rows come first and external rows follow. Each half is sorted by title key on
		// its own, so the combined list is not sorted as a whole. Once both fields are set, a
		// later reload of either loader swaps in a new merge at once.
		MergeCursor mergeCursor = new MergeCursor(new Cursor[] {internalCursor, externalCursor});
		adapter.swapCursor(mergeCursor);
	}
}

@Override
public Loader<Cursor> onCreateLoader(int id, Bundle args) {

	Uri contentUri;
	String[] columns;
	// Picks the store and its matching projection by loader id; any other id gets no loader.
	switch (id) {
		case 0:
			contentUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
			columns = INTERNAL_COLUMNS;
			break;
		case 1:
			contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			columns = EXTERNAL_COLUMNS;
			break;
		default:
			return null;
	}

	String selection = "";
	List<String> selectionArgsList = new ArrayList<String>();
	// Unless all audio is wanted, only list files with supported extensions
	// and leave out the temporary files of espeak.
	if (this.showAllAudio) {
		// Matches every path, so the only filtering left is the optional search text below.
		selection = "(_DATA LIKE ?)";
		selectionArgsList.add("%");
	}
	else {
		// Builds one OR-ed LIKE clause per supported extension; the length check tells whether a
		// clause was already written after the opening parenthesis. With two extensions a and b,
		// this gives ((_DATA LIKE ?) OR (_DATA LIKE ?)) with arguments %.a and %.b. The group is
		// then wrapped in another pair of parentheses and ANDed with (_DATA NOT LIKE ?), whose
		// argument is %espeak-data/scratch%.
		String supportedExts = "(";

		try {
			String[] extensions = AudioFormats.getSupportedExtensions();
			for (String audioFormat : extensions) {
				selectionArgsList.add("%." + audioFormat);
				if (supportedExts.length() > 1) {
					supportedExts += " OR ";
				}
				supportedExts +=
						"(_DATA LIKE ?)";
			}
		} catch (Exception ex) {
			// An exception here is only logged; each argument is added together with its clause,
			// so whatever was built before the failure stays consistent.
			ex.printStackTrace();
		}

		supportedExts += ")";
		selection =
				"(" + supportedExts + ") AND (_DATA NOT LIKE ?)";
		// Arguments bind to the ? placeholders strictly in list order, so each argument must be
		// added at the same point its placeholder is written: extension patterns first, then this
		// exclusion, then the three search patterns.
		selectionArgsList.add("%espeak-data/scratch%");
	}

	// Filter on user string, if we were given some
	String queryStr = null;
	if (args != null) {
		queryStr = args.getString("filter");
	}
	if ((queryStr != null) && (queryStr.length() > 0)) {
		// Wraps the text in % so it matches anywhere in the field; any % or _ the user types also
		// acts as a LIKE wildcard. For example, typing bell gives %bell%, which is bound three
		// times, once each for title, artist and album.
		queryStr = "%" + queryStr + "%";
		selection =
				"(" + selection + " AND (" +
						"(TITLE LIKE ?)" +
						" OR (ARTIST LIKE ?)" +
						" OR (ALBUM LIKE ?)" +
						"))";
		selectionArgsList.add(queryStr);
		selectionArgsList.add(queryStr);
		selectionArgsList.add(queryStr);
	}

	// The array passed in is exactly the right size, so toArray fills it and returns it as a
	// String[].
	String[] selectionArgsArr = new String[selectionArgsList.size()];
	selectionArgsArr = selectionArgsList.toArray(selectionArgsArr);

	// Results are ordered by MediaStore's title key within each store.
	return new CursorLoader(
			this,
			contentUri,
			columns,
			selection,
			selectionArgsArr,
			MediaStore.Audio.Media.TITLE_KEY
	);
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	getMenuInflater().inflate(R.menu.select_options, menu);
	// Keeps the search view for restartLoaders. Both text change and submit rerun the queries, so
	// every keystroke reloads both stores.
	searchView = (SearchView) menu.findItem(R.id.action_search_filter).getActionView();
	if (searchView != null) {
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {
				restartLoaders();
				// Returning false lets the search view carry out its default action for a text
				// change, while submit returns true to mark the event as handled.
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				restartLoaders();
				return true;
			}
		});
	}
	return true;
}

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Starts crash reporting before the rest of the setup runs.
	Fabric.with(this, new Crashlytics());
	Intent intent = getIntent();
	// Records whether the caller asked for content with GET_CONTENT, and counts a missing action
	// as false; the flag reaches the editor as the was_get_content_intent extra.
	if (intent.getAction() != null) {
		fromGetContent =
				intent.getAction().equals(Intent.ACTION_GET_CONTENT);
	}
	else {
		fromGetContent = false;
	}

	setContentView(R.layout.media_select);
Button insta_button = null;
Button middle = null;
ImageButton pip_button;
	// If any of these lookups throws, pip_button is left null, and the null check further down
	// then skips wiring all three buttons.
	try {
		findViewById(R.id.Myadframe);
		middle = (Button)findViewById(R.id.button1);
		insta_button = (Button) findViewById(R.id.button2);
		pip_button = (ImageButton)findViewById(R.id.button3);
	}catch (Exception e){
		e.printStackTrace();
		pip_button = null;
	}
	boolean instaStudioInstalled = false;
	boolean pipCameraInstalled = false;
	// Each check asks the package manager for the package and is false when the package is not
	// installed.
	try {
		instaStudioInstalled =
      isPackageInstalled("cymenex.filterart.instastudio.photoeditorpro");
		pipCameraInstalled =
				isPackageInstalled("cymenex.filtereffect.photoeditor.pipcamera");
	} catch (Exception ex) {
		ex.printStackTrace();
	}

	// The third button's icon and the middle button's text change only when the first promoted
	// package is installed. Which resources are used then depends on whether the second package is
	// installed too.
	if (instaStudioInstalled) {
		if (pipCameraInstalled) {
			try {
				pip_button.setBackgroundResource(R.drawable.insta_icon);
				middle.setText(getResources().getString(R.string.insta));
			} catch (Resources.NotFoundException ex) {
				ex.printStackTrace();
			}
		} else {
			try {
				pip_button.setBackgroundResource(R.drawable.pip_icon);
				middle.setText(getResources().getString(R.string.pip));
			} catch (Resources.NotFoundException ex) {
				ex.printStackTrace();
			}
		}
	}

	// Pulses the second button between 90% and 110% of its size around its centre, 500 ms each
	// way, reversing forever.
	ScaleAnimation anim = new ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	anim.setDuration(500);
	anim.setFillAfter(true);
	anim.setRepeatMode(ScaleAnimation.REVERSE);
	anim.setRepeatCount(ScaleAnimation.INFINITE);
	try {
		insta_button.startAnimation(anim);
	}catch(Exception e){
		e.printStackTrace();
	}

	// Clicks lead to store pages. If the first package is missing, the middle and third buttons
	// call openInstaStudioStore. If only the first is installed they call openPipCameraStore, and
	// if both are installed they call openInstaShapeStore. The second button skips the first case
	// and chooses only between the last two.
	if ((middle!= null) && (insta_button != null) && (pip_button != null)) {

		final boolean finalInstaStudioInstalled = instaStudioInstalled;
		// true only when both promoted apps are installed
		final boolean bothInstalled = instaStudioInstalled && pipCameraInstalled;

		try {
			middle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if (finalInstaStudioInstalled) {

						if (bothInstalled) {
							openInstaShapeStore();
						} else {
							openPipCameraStore();
						}
					} else {
						openInstaStudioStore();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			insta_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if (bothInstalled) {
						openInstaShapeStore();
					} else {
						openPipCameraStore();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			pip_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (finalInstaStudioInstalled) {
						if (bothInstalled) {
							openInstaShapeStore();
						} else {
							openPipCameraStore();
						}
					} else {
						openInstaStudioStore();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

	// Having no active network, or one that is not connected, counts as offline.
	hasNetwork = activeNetwork != null &&
			activeNetwork.isConnected();

	adView = (AdView) this.findViewById(R.id.adView);
	// Each onCreate puts a new interstitial on adManager, replacing any earlier one, and gives it
	// this activity's ad unit id.
	adManager.interstitialAd = new InterstitialAd(this);
	adManager.interstitialAd.setAdUnitId(adUnitId);
	// The banner stays hidden in both the online and the offline branch.
	adView.setVisibility(View.GONE);
	if (hasNetwork) {

		if (adManager.interstitialAd.a.a()) {

			showInterstitialAd();
		}
		else {

			// With no ad ready yet, one is requested, and the listener shows it as soon as it
			// finishes loading.
			AdRequest adRequest = new AdRequest.Builder().build();
			adManager.interstitialAd.loadAd(adRequest);
			adManager.interstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {

					showInterstitialAd();
				}

			});

		}
	}
	else {

		adView.setVisibility(View.GONE);
	}

	// Resets the rating prompt state, so onResume shows the rating dialog only if the state is
	// later set to 1.
	AdManager.ratePromptState = 0;
	// The list starts filtered to supported extensions; the options menu can widen it once.
	showAllAudio = false;

	// Read-only, shared and missing storage each show a dialog whose OK button finishes the
	// activity; only a writable mount goes on to build the list.
	final String state = Environment.getExternalStorageState();
	boolean externalStorageAvailable = false;

	if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		externalStorageAvailable = false;
		showErrorDialog(getResources().getText(R.string.sdcard_readonly));
	}
	else if (Environment.MEDIA_SHARED.equals(state)) {
		externalStorageAvailable = false;
		showErrorDialog(getResources().getText(R.string.sdcard_shared));
	}
	else if (Environment.MEDIA_MOUNTED.equals(state)) {
		externalStorageAvailable = true;
	}
	else {
		externalStorageAvailable = false;
		showErrorDialog(getResources().getText(R.string.no_sdcard));
	}

	if (externalStorageAvailable) {
		try {

			// _ID is bound to row_icon only to give the view binder a slot for that view; the
			// binder ignores the value and draws the icon from the type flags.
			adapter = new SimpleCursorAdapter
					( this, R.layout.media_select_row, null,
							// R.id.row_artist receives the artist name,
							// R.id.row_album receives the album name,
							// R.id.row_title receives the title,
							// R.id.row_icon receives the type icon.

							new String[] {
									MediaStore.Audio.Media.ARTIST,
									MediaStore.Audio.Media.ALBUM,
									MediaStore.Audio.Media.TITLE,
									MediaStore.Audio.Media._ID,
									MediaStore.Audio.Media._ID },
							new int[] { R.id.row_artist, R.id.row_album,
									R.id.row_title, R.id.row_icon },
							0);

			ListView listView = (ListView) findViewById(android.R.id.list);
			listView.setAdapter(adapter);
			listView.setItemsCanFocus(true);
			// Taps do nothing; the row actions come from the long-press context menu registered
			// below.
			getListView().setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position,
						long id){
				}
			});

			// Both cursors start null so onLoadFinished waits for both initial loads. No filter
			// arguments are passed, so the first queries use only the extension rules.
			internalCursor = null;
			externalCursor = null;
			getLoaderManager().initLoader(0, null, this);
			getLoaderManager().initLoader(1, null, this);
		}
		catch (SecurityException e) {
		}
		catch (IllegalArgumentException e) {
		}

		try {
			// The binder handles every view itself and always returns true, so the adapter's
			// default text binding never runs. The MediaStore unknown marker for artist or album
			// is shown as a local placeholder string. CMD_DELETE later compares the raw artist
			// column with that same artist_name text to choose the dialog body.
			adapter.setViewBinder(new ViewBinder(){

				@Override
				public boolean setViewValue(View view, Cursor cursor,
						int columnIndex) {
					if (view.getId() == R.id.row_icon) {
						setSoundIconFromCursor((ImageView) view, cursor);
					}else if (columnIndex == cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)) {
						TextView artistView = (TextView) view;


						String artist = cursor.getString(columnIndex);
						if (artist.equals(MediaStore.UNKNOWN_STRING)) {
							artist = getResources().getString(
									R.string.artist_name);

						}
						artistView.setText(artist);
					}else if (columnIndex == cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)) {
					TextView albumView = (TextView) view;


						String album = cursor.getString(columnIndex);
						if (album.equals(MediaStore.UNKNOWN_STRING)) {
							album = getResources().getString(
									R.string.album_name);
						}
						albumView.setText(album);
					}else if (columnIndex == cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)){
						TextView titleView = (TextView) view;
						titleView.setText(cursor.getString(columnIndex));
					}

					return true;
				}
			});
		}catch (Exception ex){
			ex.printStackTrace();
		}

		// Long presses on list rows open the menu built in onCreateContextMenu.
		registerForContextMenu(getListView());
	}

}

/**
 * Treats NameNotFoundException as not installed; any other exception goes back to the caller,
 * which onCreate catches.
 */
private boolean isPackageInstalled(String packagename) {
	PackageManager pm = getPackageManager();
	try {
		pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	}
	catch (PackageManager.NameNotFoundException e) {
		return false;
	}
	return true;
}

/**
 * Opens the store page through the market scheme, and falls back to the web store page when no app
 * handles that scheme. NO_HISTORY keeps the store out of this task's back stack, while
 * NEW_DOCUMENT with MULTIPLE_TASK opens it in a task of its own.
 */
private void openInstaShapeStore() {
	Uri uri = Uri.parse("market://details?id=cymenex.instashape.photo.filterart.editor.pros");
	Intent i = new Intent(Intent.ACTION_VIEW, uri);
	i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
			Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
			Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
	try {
		startActivity(i);
	} catch (ActivityNotFoundException anf) {
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=cymenex.instashape.photo.filterart.editor.pros")));
	}
}

/**
 * Same market-then-web fallback and flags as openInstaShapeStore, for a different package.
 */
private void openPipCameraStore() {
	Uri uri = Uri.parse("market://details?id=cymenex.filtereffect.photoeditor.pipcamera");
	Intent i = new Intent(Intent.ACTION_VIEW, uri);
	i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
			Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
			Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
	try {
		startActivity(i);
	} catch (ActivityNotFoundException anf) {
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=cymenex.filtereffect.photoeditor.pipcamera")));
	}
}

/**
 * Same market-then-web fallback and flags as openInstaShapeStore, for the package checked first in
 * onCreate.
 */
private void openInstaStudioStore() {
	Uri uri = Uri.parse("market://details?id=cymenex.filterart.instastudio.photoeditorpro");
	Intent i = new Intent(Intent.ACTION_VIEW, uri);
	i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
			Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
			Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
	try {
		startActivity(i);
	} catch (ActivityNotFoundException anf) {
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=cymenex.filterart.instastudio.photoeditorpro")));
	}
}

/**
 * The flags are checked in the order ringtone, alarm, notification, music, and the first one set
 * decides the icon and row color. If none is set, both are cleared. A file the checker
 * does not support always gets the unsupported background, overriding the type color.
 */
private void setSoundIconFromCursor(ImageView view, Cursor cursor) {
	// The type colour is painted on the icon's parent view, while the icon itself gets the type
	// drawable.
	View parent = (View) view.getParent();
	if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)) != 0) {
		view.setBackgroundResource(R.drawable.type_ringtone);
		parent.setBackgroundColor(getResources().getColor(R.color.type_bkgnd_ringtone));
	} else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)) != 0) {
		view.setBackgroundResource(R.drawable.type_alarm);
		parent.setBackgroundColor(getResources().getColor(R.color.type_bkgnd_alarm));
	} else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)) != 0) {
		view.setBackgroundResource(R.drawable.type_notification);
		parent.setBackgroundColor(getResources().getColor(R.color.type_bkgnd_notification));
	} else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) != 0) {
		view.setBackgroundResource(R.drawable.type_music);
		parent.setBackgroundColor(getResources().getColor(R.color.type_bkgnd_music));
	} else {
		view.setBackgroundResource(0);
		parent.setBackgroundResource(0);
	}

	String filename = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
	if (!AudioFileChecker.isSupported(filename)) {
		parent.setBackgroundColor(getResources().getColor(R.color.type_bkgnd_unsupported));
	}
}

/**
 * Builds the item's content URI from the adapter cursor's current row: the URI literal, then a
 * slash, then _ID. For example, an external row with _ID 42 gives the external audio content URI
 * followed by /42. Returns null when neither spelling of the URI column is found.
 */
private Uri getCurrentUri() {
	Cursor c = adapter.getCursor();
	int uriIndex = findDataColumn(c);
	if (uriIndex == -1) {
		return null;
	}
	String itemUri = c.getString(uriIndex) + "/" +
			c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
	return Uri.parse(itemUri);
}

/**
 * The file on disk is deleted before the media store row, and the row is removed only if the file
 * delete succeeds, so a failed delete leaves the entry in place. Both failure paths use
 * showErrorDialog, whose OK button finishes the activity.
 */
private void deleteRingtone() {
	Cursor c = adapter.getCursor();
	String filename = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
	int uriIndex = findDataColumn(c);
	if (uriIndex == -1) {
		showErrorDialog(getResources().getText(R.string.delete_failed));
		return;
	}

	if (!new File(filename).delete()) {
		showErrorDialog(getResources().getText(R.string.delete_failed));
		return;
	}

	String itemUri = c.getString(uriIndex) + "/" +
			c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
	getContentResolver().delete(Uri.parse(itemUri), null, null);
}

/**
 * Called when an interstitial closes, so that another one is already loading for the next
 * showInterstitialAd.
 */
private void requestNewInterstitial() {
	AdRequest adRequest = new AdRequest.Builder().build();
	adManager.interstitialAd.loadAd(adRequest);
}

/**
 * Does nothing offline. Otherwise the listener set here replaces the earlier one, including the
 * onAdLoaded listener from onCreate, so after this call closing an ad only triggers loading the
 * next one.
 */
final void showInterstitialAd() {

	if (!hasNetwork) {
		return;
	}

	random.nextInt(3);

	if (adManager.interstitialAd.a.a()) {

		adManager.interstitialAd.a();

	}
	adManager.interstitialAd.setAdListener(new AdListener() {

		@Override
		public void onAdClosed() {

			requestNewInterstitial();

		}
	});
}

@Override
public void onCreateContextMenu
		(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
	super.onCreateContextMenu(menu, v, menuInfo);

	// Like every context action below, this reads the adapter's cursor and relies on it being
	// positioned on the long-pressed row.
	final Cursor c = adapter.getCursor();
	menu.setHeaderTitle(c.getString
			(c.getColumnIndexOrThrow
					(MediaStore.Audio.Media.TITLE)));

	// Group 0 holds the file actions and group 1 the system-default, contact and email actions;
	// onContextItemSelected switches on the item ids.
	menu.add
			(0,
					CMD_EDIT, 0,
					R.string.context_menu_edit);
	menu.add(0,CMD_DELETE,0,R.string.context_menu_delete);
	menu.add(0,CMD_SHARE,0,R.string.context_menu_share);

	menu.add
			(1,
					CMD_DEFAULT_ALARM, 0,
					R.string.context_menu_default_alarm);
	menu.add(1,
			CMD_DEFAULT_NOTIFICATION, 0,
			R.string.context_menu_default_notification);
	menu.add(1,
			CMD_DEFAULT_RINGTONE, 0,
			R.string.context_menu_default_ringtone);
	menu.add(1,
			CMD_CONTACT, 0,
			R.string.context_menu_contact);
	menu.add(1,
			CMD_EMAIL, 0,
			R.string.context_menu_email);

}

/**
 * The dialog cannot be cancelled and its only button finishes the activity, so every error shown
 * here ends this screen.
 */
private void showErrorDialog(CharSequence error) {
	new AlertDialog.Builder(this)
			.setTitle(getResources().getText(R.string.alert_title_failure))
			.setMessage(error)
			.setPositiveButton(
					R.string.alert_ok_button,
					new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							finish();
								}
							}
									)
			.setCancelable(false)
			.show();
}


@Override
	public boolean onContextItemSelected(MenuItem item) {
		Cursor c;

		item.getMenuInfo();

		switch(item.getItemId()) {
			case CMD_EDIT:
				c = adapter.getCursor();
				String filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
				try {
					// The file path itself, not a content URI, becomes the intent data. The editor
					// is addressed by explicit class name, and any launch failure is ignored.
					Intent intent = new Intent (Intent.ACTION_EDIT, Uri.parse(filePath));
					intent.putExtra("was_get_content_intent", fromGetContent);
					intent.setClassName("com.cymenex.ringtonemaker", "com.cymenex.ringtonemaker.RingdroidEditActivity");
					startActivityForResult(intent, REQUEST_CODE_EDIT);
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				} catch (Exception e) {
				}
				return true;
			case CMD_DELETE:
				c = adapter.getCursor();

				String artist = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
				CharSequence dialogBody;
				// The artist text picks between the two confirmation bodies, and the first type
				// flag that is set picks the title, checked in the same order as
				// setSoundIconFromCursor.
				if(artist.equals(getResources().getText(R.string.artist_name))) {
					dialogBody = getResources().getText(R.string.confirm_delete_ringdroid);
			} else {
				dialogBody = getResources().getText(R.string.confirm_delete_non_ringdroid);
			}
			CharSequence ringtoneName;
			if(c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)) != 0) {
				ringtoneName = getResources().getText(R.string.delete_ringtone);
			} else if(c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)) != 0) {
				ringtoneName = getResources().getText(R.string.delete_alarm);
			} else if(c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)) != 0) {
				ringtoneName = getResources().getText(R.string.delete_notification);
			} else if(c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) != 0) {
				ringtoneName = getResources().getText(R.string.delete_music);
			} else {
				ringtoneName = getResources().getText(R.string.delete_audio);
			}

			// Deletion happens only from the positive button; cancelling or dismissing the dialog
			// leaves the file untouched.
			new AlertDialog.Builder(this)
					.setTitle(ringtoneName)
					.setMessage(dialogBody)
					.setPositiveButton(R.string.delete_ok_button,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									deleteRingtone();
								}
				})
					.setNegativeButton(R.string.delete_cancel_button,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									/* nothing */
								}
				})
					.setCancelable(true)
					.show();
			return true;
		case CMD_SHARE:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);

			shareIntent.setType("audio/*");

			// The stream extra is the content URI from getCurrentUri, which may be null when no
			// URI column is found.
			Uri contentUri = getCurrentUri();
			shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

			startActivity(Intent.createChooser(shareIntent, "Share via"));
			return true;
			case CMD_DEFAULT_RINGTONE: {
				// Sets the system default of this type to the row's content URI, confirms with a
				// toast and then calls showInterstitialAd. The notification and alarm cases below
				// differ only in type and message.
				RingtoneManager.setActualDefaultRingtoneUri
						(this, RingtoneManager.TYPE_RINGTONE, getCurrentUri());
				Toast.makeText
						(RingdroidSelectActivity.this,
								R.string.default_ringtone_success_message,
								Toast.LENGTH_SHORT).show();
				showInterstitialAd();
				return true;
			}
			case CMD_DEFAULT_NOTIFICATION: {
				RingtoneManager.setActualDefaultRingtoneUri
						(this, RingtoneManager.TYPE_NOTIFICATION, getCurrentUri());
				Toast.makeText
						(RingdroidSelectActivity.this,
								R.string.default_notification_success_message,
								Toast.LENGTH_SHORT).show();
				showInterstitialAd();
				return true;
			}
			case CMD_DEFAULT_ALARM: {
				RingtoneManager.setActualDefaultRingtoneUri
						(this, RingtoneManager.TYPE_ALARM, getCurrentUri());
				Toast.makeText
						(RingdroidSelectActivity.this,
								R.string.default_alarm_success_message,
								Toast.LENGTH_SHORT).show();
				showInterstitialAd();
				return true;
			}
			case CMD_CONTACT: {
				return openContactChooser();
			}
			case CMD_EMAIL:
				// Opens a mail app on a fixed feedback address; this action does not use the
				// selected row.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("mailto:feedback@apps.example"));
				startActivity(i);
				return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Sends the row's content URI to the contact screen by explicit class name under
	 * REQUEST_CODE_CHOOSE_CONTACT. Any exception is swallowed, and true is returned either way.
	 */
	private boolean openContactChooser() {
		try {
			Uri uri = getCurrentUri();

			Intent intent = new Intent (Intent.ACTION_EDIT, uri);
			intent.setClassName("com.cymenex.ringtonemaker", "com.cymenex.ringtonemaker.ContactActivity");
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_CONTACT);
			overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
		} catch (Exception e) {
		}
		return true;
	}


@Override
public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {

		case R.id.action_show_all_audio:
			// Turns off the extension filter for the rest of this activity's life.
			// onPrepareOptionsMenu then disables the item, so there is no way back short of
			// recreating the screen.
			showAllAudio = true;
			restartLoaders();
			break;
		case R.id.action_application:
			//Share url of our application, so that users can share application
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// Shares a text message linking to this app's own store page, built from the package
			// name.
			String shareBody = "Make ringtone and Cut any sound file using Ringtone Maker https://play.google.com/store/apps/details?id="+ getPackageName();
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
			intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

			//This will open share app chooser
			startActivity(Intent.createChooser(intent, "Share via"));
			break;

		case R.id.moreapp:
			Intent intent1 = new Intent(Intent.ACTION_VIEW);
			intent1.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Apps"));
			startActivity(intent1);
			break;

		case R.id.action_rateUs:
			rateUs();
			return true;


		// Unknown items return false so normal menu processing can go on.
		default:
			return false;
	}

	return true;
}

@Override
protected void onDestroy() {
	super.onDestroy();
	// uiHandler is static, so passing null removes all pending work on it, no matter who posted
	// it.
	uiHandler.removeCallbacksAndMessages(null);
}

@Override
protected void onPause() {
	super.onPause();
	// Clearing on pause as well means nothing queued on uiHandler runs while the screen is hidden.
	uiHandler.removeCallbacksAndMessages(null);
}

	/**
	 * Opens this app's own store page with the same market-then-web fallback and flags as the
	 * promotion links.
	 */
	private void rateUs()
	{
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent m = new Intent(Intent.ACTION_VIEW, uri);
		m.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
				Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try
		{
			startActivity(m);
		} catch (ActivityNotFoundException e)
		{
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
		}

	}

@Override
public boolean onPrepareOptionsMenu(Menu menu) {
	super.onPrepareOptionsMenu(menu);
	// Runs before each menu display; once showAllAudio is true, the show-all item stays visible
	// but is greyed out.
	menu.findItem(R.id.action_rateUs).setVisible(true);
	menu.findItem(R.id.moreapp).setVisible(true);
	menu.findItem(R.id.action_show_all_audio).setVisible(true);
	menu.findItem(R.id.action_show_all_audio).setEnabled(!showAllAudio);
	menu.findItem(R.id.action_application).setVisible(true);

	return true;
}

	@Override
	protected void onResume() {


try{
		// The rating dialog appears only when ratePromptState is 1. Before a rating is picked, or
		// when it is below 4.0, the button just closes the dialog; at 4.0 or more it opens the
		// store. For example, 3.5 stars closes it and 4.0 opens the store. Either way the state
		// becomes 2, so later resumes skip the dialog.
		if (AdManager.ratePromptState == 1) {

			rateDialog = new Dialog(this);
			rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			WindowManager.LayoutParams wmlp = rateDialog.getWindow().getAttributes();
			wmlp.gravity = Gravity.CENTER;
			rateDialog.getWindow().setAttributes(wmlp);
			rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			rateDialog.getWindow().setGravity(Gravity.CENTER);
			rateDialog.setCanceledOnTouchOutside(true);
			rateDialog.setContentView(R.layout.popup_rate);
			rateDialog.setCancelable(true);
			rateDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

			final RatingBar rbar = (RatingBar)rateDialog.findViewById(R.id.ratingBar);
			final FlatButton btn = (FlatButton)rateDialog.findViewById(R.id.button);
			// One-element arrays let the anonymous listeners share and update these values,
			// because captured locals must be final.
			final boolean[] push = {false};
			final float[] rating = {0};

			rbar.setOnRatingBarChangeListener(new OnRatingBarChangeListener(){

					@Override
					public void onRatingChanged(RatingBar ratingBar, float rating1, boolean fromUser) {
						btn.setText("Rate");
						rating[0] = rating1;
						// only a good rating leads to the store page
						push[0] = rating[0] >= 4.0f;
					}

				});

				btn.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						if(push[0] == false){
							rateDialog.dismiss();
							AdManager.ratePromptState = 2;
							return;
						}
						AdManager.ratePromptState = 2;
						rateUs();
						rateDialog.dismiss();

						}
					});

					rateDialog.show();
		}
	}catch(Exception e){
		e.printStackTrace();
	}
try{
	// super.onResume runs after the dialog setup, and any exception it throws is ignored.
	super.onResume();
} catch(Exception e){
}

	}

@Override
protected void onActivityResult(
		int requestCode, int resultCode, Intent dataIntent) {
	// Only a successful edit is forwarded, with its data, as this activity's own result; other
	// results, including the contact screen's, are ignored.
	if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
		setResult(RESULT_OK, dataIntent);
	}
}

@Override
public void onBackPressed() {
	super.onBackPressed();
	finish();
	// The transition is applied after finish so the slide animation plays as this screen closes.
	overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
}

}
