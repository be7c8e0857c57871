/*
 * Lists the chapters (tracks) of one book and lets the user play a downloaded chapter through the
 * shared MusicPlayerService, or offers to download one that is not downloaded yet. onCreate reads
 * the callingActivity, appVersion and highlightedChapterId extras, picks the book name, fills the
 * chapters list from BookLookup, builds a ChapterAdapter and wires item clicks. onResume registers
 * two receivers on one update action and reloads the list, and onPause unregisters them. When
 * opened from the download screen, only chapters with status 0 are listed. When opened from the
 * player menu, the chosen chapter is returned with setResult instead of starting the player.
 */
package com.renmebex.ekadash_rudra;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.renmebex.ekadash_rudra.musicplayer.MusicPlayerActivity;

import java.io.File;
import java.util.ArrayList;

import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import unnamed.BookLookup;
import unnamed.ChapterAdapter;
import unnamed.ChapterInfo;
import unnamed.FileUtilities;
import unnamed.AppHelper;
import unnamed.MusicPlayerService;

public class ChapterListActivity extends AppCompatActivity {
	/**
	 * Static, so it is shared by every instance of this screen. It is replaced each time chapters
	 * load, and the broadcast receivers refresh whichever adapter it holds at that moment.
	 */
	public static ChapterAdapter chapterAdapter;
	private ListView chapterList;
	ImageButton backButton, optionsButton;
	ChapterInfo[] chapterArray;
	ArrayList<ChapterInfo> chapters;
	BookLookup dataManager;
	Intent intent;
	/**
	 * Static and set only by the "Only This" download button, then readable through
	 * getSelectedChapter.
	 */
	private static ChapterInfo selectedChapter;
	Dialog currentDialog;
	String callingActivity;
	/**
	 * Takes the value of MainActivity.musicService when this activity object is constructed. Later
	 * reassignments of that static are not seen through this field.
	 */
	private MusicPlayerService playerService = MainActivity.musicService;
	/**
	 * -1 means no highlight jump was requested. Any other value forces isSameChapterOpened to
	 * false in the click handler.
	 */
	int highlightedChapterId = -1;
	
	/**
	 * 0 selects the free book name and sample-track wording. Any other value selects the premium
	 * book name.
	 */
	int appVersion;
	String bookName;
	
	File dataDir;
	FileUtilities mediaScanner;
	
	AppHelper toolbarBuilder;
	Toolbar toolbar;
	AdView adView;
	
	/**
	 * Set to true just before it is tested in the click handler, so the error toast branch there
	 * is not reached.
	 */
	Boolean chapterReady;
	
	/**
	 * Keeps the ad view hidden until an ad arrives. The listener shows both the view and its
	 * container on success and hides both on failure.
	 */
	private void setupAds() {
		final LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
		
		adView = (AdView) this.findViewById(R.id.adView);
		adView.setVisibility(View.GONE);
		
		// The two device IDs are registered as test devices on the ad request.
		AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
			.addTestDevice("C52289A7DC2EA7FC26DF556001C5CBD9")
			.build();
		adView.loadAd(adRequest);
		
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
				adLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int error) {
				super.onAdFailedToLoad(error);
				adView.setVisibility(View.GONE);
				Log.d("ChapterListActivity", "ad loading fail" + error);
				adLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Redraws the current adapter without reading BookLookup again, so only changes already in the
	 * chapters list appear.
	 */
	BroadcastReceiver updateUiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("ChapterListActivity", "Received a broadcast to update UI");
			
			// Update UI here
			chapterAdapter.notifyDataSetChanged();
			chapterList.setAdapter(chapterAdapter);
		}
	};
	
	/**
	 * Reads the chapters from BookLookup again, because a finished download changes chapter
	 * status. This receiver is filtered on the same action as updateUiReceiver, so one broadcast
	 * triggers both.
	 */
	BroadcastReceiver downloadUiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("ChapterListActivity", "Received a broadcast to update Download UI");
			
			// Update UI here
			chapterAdapter.notifyDataSetChanged();
			// loadChapters installs a new static adapter, and the next line binds that new adapter
			// to the list.
			loadChapters();
			chapterList.setAdapter(chapterAdapter);
		}
	};

	String downloadAction;
	
	@SuppressLint("InlinedApi")
	public void showDownloadDialog(final int position) {
		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setCancelable(true);

		TextView dialogHeader = (TextView) dialog.findViewById(R.id.dialogHeaderTextView);
		TextView dialogText = (TextView) dialog.findViewById(R.id.dialogTextView);

		dialogHeader.setText("This Track is not downloaded.");
		dialogText.setText("Do you want to download it?");

		Button onlyThisButton = (Button) dialog.findViewById(R.id.okButton);
		Button allButton = (Button) dialog.findViewById(R.id.yesButton);
		Button cancelBtn = (Button) dialog.findViewById(R.id.noButton);

		onlyThisButton.setText("Only This");
		allButton.setText("All");

		cancelBtn.setText("Cancel");

		onlyThisButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While hasMediaVolume reports true, the whole activity finishes rather than just
				// the dialog.
				if (mediaScanner.hasMediaVolume(ChapterListActivity.this)) {
					Toast.makeText(getApplicationContext(), "Please wait, Media Scanner is running. Try again after scanning finishes...", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Intent intent = new Intent(getApplicationContext(), DownloadManagerNewActivity.class);
					intent.putExtra("DOWNLOAD_ONLY_SELECTED_CHAPTER", true);
					intent.putExtra("appVersion", appVersion);
					// Stored statically before the download screen starts, so it can be read
					// through getSelectedChapter.
					selectedChapter = chapters.get(position);
					intent.putExtra("callingActivity", "ChapterListActivity");
					startActivity(intent);
					dialog.dismiss();
				}
			}
		});

		allButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadAction = "Update";
				if (mediaScanner.hasMediaVolume(ChapterListActivity.this)) {
					Toast.makeText(getApplicationContext(), "Please wait, Media Scanner is running. Try again after scanning finishes...", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Intent intent = new Intent(getApplicationContext(), DownloadManagerNewActivity.class);
					// The "All" path passes the book name but not appVersion. The "Only This" path
					// does the opposite.
					intent.putExtra("DOWNLOAD_ONLY_SELECTED_CHAPTER", false);
					intent.putExtra("selectedBookName", bookName);
					startActivity(intent);
					dialog.dismiss();
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
		// Kept so that onDestroy can dismiss a dialog that is still showing.
		currentDialog = dialog;
	}

	public ChapterInfo getSelectedChapter() {
		return selectedChapter;
	}

	/**
	 * Needs callingActivity and toolbar to be set already, and onCreate calls it only after both
	 * are. A null callingActivity would throw at the first comparison.
	 */
	public void setupButtons() {
		backButton = (ImageButton) findViewById(R.id.AppLogoImageButton);
		optionsButton = (ImageButton) findViewById(R.id.ChapterOptionsButton);
		
		if (callingActivity.equalsIgnoreCase("DownloadManagerActivity")) {
			toolbar.setTitle("Click to download");
		} else {
			toolbar.setTitle("Select a track to play");
		}
		
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// From the player menu the options button is hidden. onCreateOptionsMenu returns false for
		// the same caller.
		if (callingActivity.equals("MusicPlayerActivity-Menu")) {
			optionsButton.setVisibility(View.INVISIBLE);
		}else {
			optionsButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openOptionsMenu();
				}
			});
		}
	}

	/**
	 * Confirms removal of all data for the current book. The middle button of the shared layout is
	 * hidden, which leaves a Yes/No pair.
	 */
	public void showDeleteDialog() {

		final Dialog dialog = new Dialog(this);
				
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setCancelable(true);
		
		TextView dialogHeader = (TextView) dialog.findViewById(R.id.dialogHeaderTextView);
		TextView dialogText = (TextView) dialog.findViewById(R.id.dialogTextView);
		
		dialogHeader.setText("Confirm Deletion");

		// For an appVersion other than 0 or 1, neither branch runs and the layout's own text
		// stays.
		if(appVersion == 0){
			dialogText.setText("This will clean everything from Sample Tracks including audio files, bookmarks, highlight" + "\n\n" +
				"Also, it will cancel all current downloading. Do want to Continue?");
		}
		if(appVersion == 1){
			dialogText.setText("This will clean everything from Full Tracks including audio files, bookmarks, highlight" + "\n\n" +
					"Also, it will cancel all current downloading.Do want to Continue?");
		}
		
		Button yesBtn = (Button) dialog.findViewById(R.id.okButton);
		Button noBtn = (Button) dialog.findViewById(R.id.yesButton);
		Button cancelBtn = (Button) dialog.findViewById(R.id.noButton);

		yesBtn.setText("Yes");
		noBtn.setVisibility(View.GONE);
		cancelBtn.setText("NO");
		
		yesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebuilds the same per-book path that onCreate uses, in case the field is still
				// null.
				if (dataDir == null) {
					dataDir = getExternalFilesDir(".system data/SO/android/secured/" + bookName);
				}
				
				try {
					// While the service is playing, it is moved one track forward and back before
					// files are removed. Any exception is only printed, so deletion goes on.
					if (playerService != null && playerService.isPlaying()) {
						playerService.skipNext();
						playerService.skipPrevious();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				

				// Deletes only the direct children. File.delete fails on a non-empty subdirectory,
				// so nested content stays in place.
				if (dataDir.isDirectory()) {
					String[] children = dataDir.list();
					for (int i = 0; i < children.length; i++) {
						new File(dataDir, children[i]).delete();
					}
				}
				
				// Removes the book's records from the database. Download entries are then cleared
				// through a DownloadManagerNewActivity object constructed here.
				dataManager.deleteBookData(bookName);
				DownloadManagerNewActivity dm = new DownloadManagerNewActivity();
				dm.clearDownloads();
				dm.refreshList();
				
				Toast.makeText(getApplicationContext(), "Data clean Sucessfully", Toast.LENGTH_SHORT).show();
				
				// Closes the list because its chapters no longer exist. The still-open dialog is
				// dismissed by onDestroy through currentDialog.
				finish();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
		currentDialog = dialog;
	}
	
	/**
	 * Clears this screen's own chapters first, then appends to them, so entries do not appear
	 * twice. The static adapter may belong to another instance, whose list is left alone.
	 */
	public void loadChapters() {
		chapters.clear();
		
		// Uses the same choice as onCreate: status 0 when called from the download screen, and
		// every chapter otherwise.
		if (callingActivity.equalsIgnoreCase("DownloadManagerActivity")) {
			chapterArray = dataManager.getChaptersByStatus(bookName, 0);
		} else {
			chapterArray = dataManager.getAllChapters(bookName);
		}
		
		// A null array leaves the list cleared and keeps the previous static adapter, which
		// onResume then notifies.
		if (chapterArray != null) {
			for (int i = 0; i < chapterArray.length; i++) {
				chapters.add(chapterArray[i]);
			}

			chapterAdapter = new ChapterAdapter(ChapterListActivity.this,R.layout.list_item_chapter, chapters);
			
			chapterList.setAdapter(chapterAdapter);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Order matters here. The toolbar must exist before setupButtons, and the extras must be read
	 * before the book name, data folder and chapter query. The callingActivity extra must be
	 * present, because it is compared without a null check.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.chapter_list);
		
		toolbarBuilder = new AppHelper();
		toolbar = toolbarBuilder.setupToolbar(ChapterListActivity.this, R.id.ChapterListToolBar);
		
		setupAds();

		chapters = new ArrayList<ChapterInfo>();
		mediaScanner = new FileUtilities();
		
		intent = getIntent();
		dataManager = new BookLookup(this);
		
		highlightedChapterId = intent.getIntExtra("highlightedChapterId", -1);
		callingActivity = intent.getStringExtra("callingActivity");
		appVersion = intent.getIntExtra("appVersion", 0);
		// Example: a missing appVersion extra defaults to 0, which selects freeBookName.
		if (appVersion == 0) {
			bookName = getResources().getString(R.string.freeBookName);
		} else {
			bookName = getResources().getString(R.string.premiumBookName);
		}
		
		if (dataDir == null) {
			dataDir = getExternalFilesDir(".system data/SO/android/secured/" + bookName);
		}

		if (callingActivity.equalsIgnoreCase("DownloadManagerActivity")) {
			chapterArray = dataManager.getChaptersByStatus(bookName, 0);
		} else {
			chapterArray = dataManager.getAllChapters(bookName);
		}
		
		// When no chapters come back, a toast explains why and the activity finishes. In that case
		// chapterList and the buttons are never set up.
		if (chapterArray != null) {
			for (int i = 0; i < chapterArray.length; i++) {
				
				chapters.add(chapterArray[i]);
			}
			
			chapterAdapter = new ChapterAdapter(ChapterListActivity.this,R.layout.list_item_chapter, chapters);
			
			chapterList = (ListView) findViewById(R.id.ChapterListView);
			chapterList.setAdapter(chapterAdapter);
			
			setupButtons();

			chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick( AdapterView<?> parent, View view, final int position, long id) {
					
					chapterReady = true;
				
					if (chapterReady) {
						try {
							// Status 0 means not downloaded, which leads to the download branch.
							// Any other status builds playback.
							if(dataManager.getChapterStatus(chapters.get(position).getChapterId()) != 0){
								
								Log.d("ChapterListActivity", "chapter status" + dataManager.getChapterStatus(chapters.get(position).getChapterId()));
								try {
									// When the service reports muted, shuffle is turned off and
									// repeat is toggled before playback is prepared.
									if (playerService.isMuted()) {
										playerService.setShuffle(false);
										playerService.toggleRepeat();
									}
								} catch (RemoteException e) {
									e.printStackTrace();
								}
								
								boolean isSameChapterOpened = false;
								
								// Track info entries are read as [0] chapter index, [1] title, [2]
								// book name, [3] start point and [4] stop point.
								if (highlightedChapterId != -1) {
									isSameChapterOpened = false;
								} else if (playerService.isChapterLoaded() && playerService.isBuffering()) {
									String[] values = playerService.getCurrentTrackInfo();
									
									if (values != null) {
										// Indexes chapterArray with a position from the chapters
										// list. In onCreate both are filled in the same order from
										// the same array.
										if (bookName.equalsIgnoreCase(values[2]) && chapterArray[position].getTitle().equalsIgnoreCase(values[1])) {
											isSameChapterOpened = true;
										}
									}
								}
								
								// Requests the chosen chapter with every numeric argument at 0. A
								// false return produces the playlist error toast.
								if (playerService.playSegment(
										bookName, 
										chapterArray[position].getTitle(),
										0, 
										0,
										0, 
										0)) {
									
									intent = new Intent(getApplicationContext(), MusicPlayerActivity.class);
									intent.putExtra("selectedChapterIndex", position);
									intent.putExtra("selectedBookName",  bookName);
									intent.putExtra("callingActivity",  "ChapterListActivity");
									intent.putExtra("isSameChapterOpened", isSameChapterOpened);
									
									// When the player menu opened this screen, the chapter goes
									// back as result code 1 and the screen closes instead of
									// starting a new player.
									if (callingActivity.equals("MusicPlayerActivity-Menu")) {
										setResult(1, intent);
										finish();
									} else {
										startActivity(intent);
									}
									
								} else {
									Toast.makeText(getApplicationContext(), "Sorry. Error occured while building playlist", Toast.LENGTH_SHORT).show();
								}
							}else{
								// While a download task is held by DownloadManagerActivity, a
								// toast is shown instead of a second download offer.
								if (DownloadManagerActivity.fileDownloadTask != null)
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_msgWhenDownloadInProgress), Toast.LENGTH_SHORT).show();
								else
									showDownloadDialog(position);
							}
						} catch (RemoteException e) {e.printStackTrace();}
					} else {
						Toast.makeText(getApplicationContext(), "Sorry. Error occured while reading Audiobook files", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			if (callingActivity.equalsIgnoreCase("DownloadManagerActivity")) {
				Toast.makeText(getApplicationContext(), "All Tracks are up-to-date.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "No Tracks found. Please use 'Download' menu to download data.", Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (this.callingActivity.equals("MusicPlayerActivity-Menu")) { //this is called from MusicPlayerActivity Menu. So no need to show menu on it.
			return false;
		} else {
			MenuInflater inflater = getMenuInflater();
		    inflater.inflate(R.menu.list_activity_menu, menu);
		    // The settings item from the shared menu resource is not offered on this screen.
		    menu.removeItem(R.id.AppSettingsMenuItem);
		    return true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("DESTROYED", "ChapterList Destroyed");
		System.gc();
		
		// Dismissing here keeps the dialog's window from outliving the activity.
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.SC_BookmarkPeriod:
			intent = new Intent(getApplicationContext(),ExpandableBookmarkListActivity.class);
			intent.putExtra("callingActivity", "ChapterListActivity");
			startActivity(intent);
			break;
		case R.id.SC_HighlightPeriod:
			intent = new Intent(getApplicationContext(),ExpandableHighlightListActivity.class);
			intent.putExtra("selectedBookName", "ALL");
			intent.putExtra("callingActivity", "ChapterListActivity");
			startActivity(intent);
			break;
		case R.id.SC_OpenActivePlayer:
			try {
				// Reads MainActivity.musicService directly, so it sees the current service rather
				// than the field captured at construction. Track info index 0 is parsed as an int;
				// the start and stop points are passed on as strings.
				if (MainActivity.musicService.isChapterLoaded()) {
					String[] values = MainActivity.musicService.getCurrentTrackInfo();
					
					if (values != null) {
						intent = new Intent(getApplicationContext(), MusicPlayerActivity.class);
						intent.putExtra("selectedChapterIndex", Integer.parseInt(values[0]));
						intent.putExtra("selectedBookName",  values[2]);
						intent.putExtra("startPoint",  values[3]);
						intent.putExtra("stopPoint",  values[4]);
						intent.putExtra("callingActivity", "SHORTCUT-MENU");
						startActivity(intent);
					}
				} else {
					Toast.makeText(getApplicationContext(), "No Chapter is opened", Toast.LENGTH_SHORT).show();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case R.id.SC_StopPlayer:
			intent = new Intent(getApplicationContext(), MainActivity.class);
			// CLEAR_TOP brings back an existing MainActivity and closes the activities above it.
			// This screen also finishes itself.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.SC_DeleteData:
			showDeleteDialog();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registrations in onResume, so the receivers only run while this screen is
		// in front.
		unregisterReceiver(updateUiReceiver);
		unregisterReceiver(downloadUiReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both receivers listen for the same action, so each broadcast both redraws and reloads
		// the list.
		registerReceiver(updateUiReceiver, new IntentFilter("com.renmebex.ekadash_rudra.updateui"));
		registerReceiver(downloadUiReceiver, new IntentFilter("com.renmebex.ekadash_rudra.updateui"));
		
		// Reloads so that downloads or deletions made elsewhere appear. loadChapters clears first,
		// so this load right after onCreate does not duplicate entries.
		loadChapters();
		chapterAdapter.notifyDataSetChanged();
	}
}
