/*
 * Builds the music screen's three groups in the background from the activity's files plus media
 * store data, then shows them. doInBackground fills the activity's musicInfos map (path to artist,
 * duration and album key) and albumArts map (album key to art path) from two queries. It then
 * turns each file the media store knows into a GroupItem and splits the items into long, short and
 * recording groups. onPostExecute stores the returned list as activity.groups, binds the list view
 * and hides the loading view.
 */
package app.filecategory.controller;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import app.clean.main.core.task.BackgroundTask;
import app.ui.floatlist.listeners.GroupStateAdapter;
import app.ui.groupselect.GroupItem;
import app.ui.groupselect.GroupListAdapter;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;
import com.pelmezo.cleanmst.functions.filecategory.CategoryFile;
import com.pelmezo.cleanmst.functions.filecategory.activity.FileCategoryMusicActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class MusicScanTask extends BackgroundTask {
	public final MusicScanCallback callback;

	public MusicScanTask(final MusicScanCallback callback) {
		this.callback = callback;
	}

	@Override
	public Object doInBackground(final Object[] params) {
		final ArrayList<GroupListAdapter> musics = new ArrayList<>();
		final ArrayList<GroupItem> orgMusics = new ArrayList<>();
		final ArrayList<GroupItem> longMusics = new ArrayList<>();
		final ArrayList<GroupItem> shortMusics = new ArrayList<>();
		final ArrayList<GroupItem> callMusics = new ArrayList<>();
		final int scanType = FileCategoryMusicActivity.scanType;
		// collect artist, duration and album key of every audio file, keyed by its path
		final Cursor musicCan = this.callback.activity.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				null, null, null, "title_key");
		if (musicCan != null && musicCan.moveToFirst()) {
			do {
				// getColumnIndexOrThrow throws IllegalArgumentException if a column is absent.
				final int index = musicCan.getColumnIndexOrThrow("_data");
				final String path = musicCan.getString(index);
				final FileCategoryMusicActivity.MusicInfo item =
						this.callback.activity.new MusicInfo();
				final int index2 = musicCan.getColumnIndexOrThrow("album_id");
				final int albumId = musicCan.getInt(index2);
				final String albumKey = musicCan.getString(musicCan.getColumnIndexOrThrow("album_key"));
				final String artist = musicCan.getString(musicCan.getColumnIndexOrThrow("artist"));
				final long duration = musicCan.getLong(musicCan.getColumnIndexOrThrow("duration"));
				item.artist = artist;
				item.duration = duration;
				item.albumKey = albumKey;
				// Rows without a path are skipped; a later row with the same path replaces the
				// earlier entry.
				if (path != null) {
					this.callback.activity.musicInfos.put(path, item);
				}
			} while (musicCan.moveToNext());
			musicCan.close();
		}
		// map album keys to album art paths
		final String[] proj = {"album_key", "album_art"};
		final Cursor cursor = this.callback.activity.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, proj, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				// Indices follow the proj order: 0 is album_key, 1 is album_art. A null art path
				// is stored as it is.
				final String albumKey2 = cursor.getString(0);
				final String coverPath = cursor.getString(1);
				if (albumKey2 != null) {
					this.callback.activity.albumArts.put(albumKey2, coverPath);
				}
			} while (cursor.moveToNext());
			cursor.close();
		}
		final Iterator<CategoryFile> itr = this.callback.activity.files.iterator();
		while (itr.hasNext()) {
			GroupItem groupItem = null;
			final CategoryFile file = itr.next();
			final GroupItem item2 = new GroupItem();
			// Matching is by exact path string against the media store's _data values.
			final FileCategoryMusicActivity.MusicInfo info = this.callback.activity.musicInfos.get(file.path);
			// files unknown to the media store are skipped
			if (info != null) {
				// GroupItem fields carry music data here: size holds the duration in milliseconds,
				// path the artist, summary the file name, modifiedTime the file size, hash the
				// file path and name the album art path, which is null when the album has no
				// entry.
				item2.size = info.duration;
				item2.path = info.artist;
				item2.summary = file.name;
				item2.modifiedTime = file.size;
				item2.selected = false;
				item2.hash = file.path;
				item2.name = this.callback.activity.albumArts.get(info.albumKey);
				groupItem = item2;
			}
			if (groupItem != null) {
				orgMusics.add(groupItem);
			}
		}
		for (final GroupItem rtItem : orgMusics) {
			// recording formats get their own group, the rest is split by duration
			if (rtItem.summary.toLowerCase().endsWith("qcp") || rtItem.summary.toLowerCase().endsWith("amr") || rtItem.summary.toLowerCase().endsWith("3gpp") || rtItem.summary.toLowerCase().endsWith("m4a")) {
				callMusics.add(rtItem);
			} else {
				// 30000 ms is 30 seconds: a duration of exactly 30000 counts as short, 30001 as
				// long.
				if (rtItem.size <= 30000L) {
					shortMusics.add(rtItem);
				} else {
					longMusics.add(rtItem);
				}
			}
		}
		final FileCategoryMusicActivity.SortComparator comparator = this.callback.activity.new SortComparator(null);
		Collections.sort(longMusics, comparator);
		Collections.sort(shortMusics, comparator);
		Collections.sort(callMusics, comparator);
		// Position order is long, short, recording, with ids 1, 2 and 3.
		musics.add(new GroupListAdapter(1, longMusics));
		musics.add(new GroupListAdapter(2, shortMusics));
		musics.add(new GroupListAdapter(3, callMusics));
		return musics;
	}

	@Override
	public void onPostExecute(final Object result) {
		final FileCategoryMusicActivity activity = this.callback.activity;
		activity.groups = (ArrayList<GroupListAdapter>) result;
		this.callback.activity.groupAdapter = this.callback.activity.new MusicGroupAdapter(this.callback.activity.groups, CleanApplication.getInstance().getApplicationContext());
		final GroupStateAdapter groupStateAdapter = new GroupStateAdapter(this.callback.activity.groupAdapter);
		// The list view is looked up here, so it must be assigned before the adapter is set and
		// before the click listener uses it.
		this.callback.activity.listView = (FloatingGroupExpandableListView) this.callback.activity.findViewById(R.id.container_fragment_music);
		this.callback.activity.listView.setAdapter(groupStateAdapter);
		// expand only the first group that has items
		for (int i = 0; i < this.callback.activity.groups.size(); ++i) {
			if (this.callback.activity.groups.get(i).getChildCount() != 0) {
				this.callback.activity.listView.expandGroup(i);
				break;
			}
		}
		// The listener reaches the list through this task, so it stays tied to this activity.
		this.callback.activity.listView.setOnGroupClickListener(new MusicGroupToggleListener(this));
		// The loading view still keeps its space in the layout.
		this.callback.activity.loadingView.setVisibility(View.INVISIBLE);
	}
}
