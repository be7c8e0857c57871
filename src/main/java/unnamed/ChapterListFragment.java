/*
 * Lists the chapters of one book and lets the user play a downloaded chapter or download a missing
 * one. The launching intent's appVersion picks the free or the full book. BookLookup supplies the
 * chapters: only status-0 chapters when the list is opened from the download manager, otherwise
 * all of them. Tapping a downloaded chapter asks the shared music player service to start it and
 * then opens or returns to the player screen; tapping an undownloaded one offers a download
 * dialog. Broadcast receivers, registered between onResume and onPause, redraw or reload the list.
 */
package unnamed;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmebex.ekadash_rudra.DownloadManagerActivity;
import com.renmebex.ekadash_rudra.DownloadManagerNewActivity;
import com.renmebex.ekadash_rudra.MainActivity;
import com.renmebex.ekadash_rudra.R;
import com.renmebex.ekadash_rudra.musicplayer.MusicPlayerActivity;

import java.util.ArrayList;

public class ChapterListFragment extends Fragment{
	RelativeLayout rootLayout;
	private ListView chapterList;
	ArrayList<ChapterInfo> chapters;
	/**
	 * Static, so the last fragment to build an adapter replaces it for every instance, and the
	 * receivers and onResume act on that one.
	 */
	public static ChapterAdapter chapterAdapter;
	Intent intent;
	FileUtilities scannerHelper;
	Dialog dialog;
	String callingActivity;
	/**
	 * -1 means the intent handed in no chapter; only then does a tap run the same-chapter check.
	 */
	int highlightedChapterId=-1;
	/**
	 * chapterArray and chapters hold the same chapters in the same order, so one list position
	 * indexes both.
	 */
	ChapterInfo[] chapterArray;
	private MusicPlayerService player = MainActivity.musicService;
	BookLookup chapterDb;
	String bookName;
	String pendingAction;
	/**
	 * Static, so getSelectedChapter on any instance returns the chapter last picked with "Only
	 * This".
	 */
	private static ChapterInfo selectedChapter;
	Boolean playbackEnabled;
	int appVersion;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView=inflater.inflate(
		R.layout.linear_layout, container, false);
		
		rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_relative_layout);
		rootLayout.setVisibility(View.GONE);

		Toolbar toolbar=(Toolbar) rootView.findViewById(R.id.toolbar);
		toolbar.setVisibility(View.GONE);
		
		LinearLayout tabLayout=(LinearLayout) rootView.findViewById(R.id.tab_layout);
		tabLayout.setVisibility(View.GONE);
		
		
		chapters=new ArrayList<ChapterInfo>();
		scannerHelper=new FileUtilities();
		intent=getActivity().getIntent();
		chapterDb=new BookLookup(getActivity());
		highlightedChapterId=intent.getIntExtra("highlightedChapterId", -1);
		// The launching intent must carry a callingActivity string, since it is compared below
		// without a null check; a missing appVersion reads as 0.
		callingActivity = intent.getStringExtra("callingActivity");
		appVersion=intent.getIntExtra("appVersion", 0);
		
		// appVersion 0, which is also the default, selects the free book; any other value selects
		// the full one.
		if(appVersion==0)
			bookName=getResources().getString(R.string.freeBookName);
		else
			bookName=getResources().getString(R.string.premiumBookName);
		
		// From the download manager, only chapters with status 0 are listed, so the list shows
		// what is still to download.
		if(callingActivity.equalsIgnoreCase("DownloadManagerActivity"))
			chapterArray=chapterDb.getChaptersByStatus(bookName, 0);
		else
			chapterArray=chapterDb.getAllChapters(bookName);
		// A null result ends the activity with a toast instead of showing an empty list.
		if(chapterArray!=null)
		{

			for(int i=0;i<chapterArray.length;i++)
			{
				chapters.add(chapterArray[i]);
			}
			 
			
			chapterAdapter=new ChapterAdapter(getActivity(), R.layout.list_item_chapter,
					chapters);
			
			chapterList=(ListView)rootView.findViewById(R.id.chapter_list);
			chapterList.setAdapter(chapterAdapter);
			
			chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			    
			@Override  
			    public void onItemClick(AdapterView<?> parent, final View view,  
			            final int position, long id) {
				
				playbackEnabled=true;
				
		    	if(playbackEnabled)
				{  
		    		// The status is read fresh from BookLookup on every tap rather than from the
		    		// cached ChapterInfo, so a download finished since the list was built is seen.
		    		try {
						// status 0 means the track has not been downloaded yet
						if(chapterDb.getChapterStatus(chapters.get(position).getChapterId())!=0)
				    	{

				    		Log.d("ChapterListFragment", "chapter status"+chapterDb.getChapterStatus(chapters.get(position).getChapterId()));
					    	
							try {
								// When the player reports muted, shuffle is turned off and repeat
								// toggled before the new chapter is requested. A RemoteException
								// here is only logged, and playback still proceeds.
								if(player.isMuted())
								{
									player.setShuffle(false);
									player.toggleRepeat();
								} 
								
							} catch (RemoteException e) {
								e.printStackTrace();
							}

							boolean isSamePlaying=false;
							// songInfo is read at indexes 1 and 2, so the track info must have at
							// least three entries. Index 2 is compared to the book name and index
							// 1 to the chapter title, both ignoring case.
							if(highlightedChapterId==-1)
							{
								// isSamePlaying stays false unless a chapter is loaded and
								// buffering and its track info names this book and this chapter.
								if(player.isChapterLoaded() && player.isBuffering())
								{
									String[] songInfo = player.getCurrentTrackInfo();
									if(songInfo!=null)
									{
										if(bookName.equalsIgnoreCase(songInfo[2]) && chapterArray[position].getTitle().equalsIgnoreCase(songInfo[1]))
										{
											isSamePlaying=true;
										}
									}
								}
							}
							
							
							// playSegment gets the book name and chapter title, with every numeric
							// argument 0; a false result shows a toast and stays on the list.
							if(player.playSegment(bookName, chapterArray[position].getTitle(), 0, 0, 0, 0)==true)
							{
								intent = new Intent(getActivity().getApplicationContext(), MusicPlayerActivity.class);
				    			intent.putExtra("selectedChapterIndex", position);
				    			intent.putExtra("selectedBookName", bookName);
				    			intent.putExtra("callingActivity", "ChapterListFragment");
				    			intent.putExtra("isSameChapterOpened", isSamePlaying);
				    			// When the list was opened from the player's menu, the intent goes
				    			// back as result code 1 and the activity finishes; from anywhere
				    			// else a new player screen is started.
				    			if(callingActivity.equals("MusicPlayerActivity-Menu"))
				    			{	
				    				getActivity().setResult(1, intent);
				    				getActivity().finish();
				    			}
				    			else
				    			{
				    				startActivity(intent);
				    			}
							}
							else
							{
								Toast.makeText(getActivity().getApplicationContext(), "Sorry. Error occured while building playlist", Toast.LENGTH_SHORT).show();
							}
				    	}
				    	else
				    	{
				    		// An undownloaded chapter opens the dialog only when
				    		// DownloadManagerActivity has no download task; otherwise a toast says
				    		// a download is running.
				    		if(DownloadManagerActivity.downloadTask!=null)
				    		{
				    			Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.toast_msgWhenDownloadInProgress), Toast.LENGTH_SHORT).show();
				    		}
				    		else
				    			showDownloadDialog(position);
				    	}
					} catch (RemoteException e) {
						// A RemoteException from the service ends this tap after a stack trace,
						// with no toast.
						e.printStackTrace();
					} 
				}
				else
				{
					Toast.makeText(getActivity().getApplicationContext(), "Sorry. Error occured while reading Audiobook files", Toast.LENGTH_SHORT).show();
				}
			}  
			});  
		}
		else
		{
			if(callingActivity.equalsIgnoreCase("DownloadManagerActivity"))
				Toast.makeText(getActivity().getApplicationContext(), "All Tracks are up-to-date.", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getActivity().getApplicationContext(), "No Tracks found. Please use 'Download' menu to download data.", Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}

		return rootView;
	}

	/**
	 * Redraws every row, which asks the player again for each row's play icon, then reattaches the
	 * static adapter to this list.
	 */
	BroadcastReceiver updateUiReceiver = new BroadcastReceiver()
	{
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        Log.e("ChapterListFragment", "Received a broadcast to update UI");
	        chapterAdapter.notifyDataSetChanged();
	    	chapterList.setAdapter(chapterAdapter);
	    }
	};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Returns the static chapter set by "Only This" in showDownloadDialog, or null before any such
	 * pick.
	 */
	public ChapterInfo getSelectedChapter()
	{
		return  selectedChapter;
	}
	
	/**
	 * Builds and shows a three-button dialog for the chapter at position: "Only This" downloads
	 * just that chapter, "All" downloads the whole book, and "Cancel" closes it. Each download
	 * choice first checks hasMediaVolume; when that is true, a toast asks the user to wait and the
	 * host activity finishes instead.
	 */
	public void showDownloadDialog(final int position)
	{
		final Dialog downloadDialog=new Dialog(getActivity());
		downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	downloadDialog.setContentView(R.layout.download_dialog);
    	downloadDialog.setCancelable(true);
    	TextView dialogTitle=(TextView)downloadDialog.findViewById(R.id.txtHeading);
    	TextView dialogContent=(TextView)downloadDialog.findViewById(R.id.txtContent);
    	dialogTitle.setText("This Track is not downloaded.");
    	dialogContent.setText("Do you want to download it?");
    	Button btnDownloadOne=(Button) downloadDialog.findViewById(R.id.btnDownloadOne);
    	Button btnDownloadAll=(Button) downloadDialog.findViewById(R.id.btnDownloadAll);
    	Button btnClose=(Button) downloadDialog.findViewById(R.id.btnClose);
    	btnDownloadOne.setText("Only This");
    	btnDownloadAll.setText("All");
    	btnClose.setText("Cancel");
    	
    	btnDownloadOne.setOnClickListener(
    		new Button.OnClickListener()
    		{
		        @Override
		        public void onClick(View view)
		        {
		        	if(scannerHelper.hasMediaVolume(getActivity()))
		        	{
		        		Toast.makeText(getActivity().getApplicationContext(), "Please wait, Media Scanner is running. Try again after scanning finishes...", Toast.LENGTH_SHORT).show();
		        		getActivity().finish();
		        	}
		        	else
		        	{
		        		Intent intent=new Intent(getActivity().getApplicationContext(), DownloadManagerNewActivity.class);
						intent.putExtra("DOWNLOAD_ONLY_SELECTED_CHAPTER", true);
						intent.putExtra("appVersion", appVersion);
						intent.putExtra("callingActivity", "ChapterListFragment");
						
						// Stored in the static field before startActivity, so it is already set
						// when the download screen opens.
						selectedChapter=chapters.get(position);
						startActivity(intent);
			            downloadDialog.dismiss();
		        	}
				}
    	});
    	
    	btnDownloadAll.setOnClickListener(
    	new Button.OnClickListener()
    	{
	        @Override
	        public void onClick(View v)
	        {
	           	// Set to "Update" before the media check, so it holds even when the activity is
	           	// finished instead.
	           	pendingAction = "Update";
	        	if(scannerHelper.hasMediaVolume(getActivity()))
	        	{
	        		Toast.makeText(getActivity().getApplicationContext(), "Please wait, Media Scanner is running. Try again after scanning finishes...", Toast.LENGTH_SHORT).show();
	        		getActivity().finish();
	        	}
	        	else
	        	{
	        		// Unlike "Only This", this intent carries the book name and no appVersion or
	        		// callingActivity extra.
	        		Intent intent=new Intent(getActivity().getApplicationContext(), DownloadManagerNewActivity.class);
					intent.putExtra("DOWNLOAD_ONLY_SELECTED_CHAPTER", false);
					intent.putExtra("selectedBookName", bookName);
					startActivity(intent);
		            downloadDialog.dismiss();
	        	}
			   	
			}
		});
     
		btnClose.setOnClickListener(new Button.OnClickListener()
		{
		    @Override
		    public void onClick(View v)
		    {
			    downloadDialog.dismiss();
		    }
		});
	        
		downloadDialog.show();
		// Kept so onDestroy can dismiss the dialog if it is still showing.
		dialog=downloadDialog;
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// Both receivers listen on the same action, so each such broadcast runs both: one redraw
		// and one full reload.
		getActivity().registerReceiver(updateUiReceiver, new IntentFilter("com.renmebex.ekadash_rudra.updateui"));
		getActivity().registerReceiver(updateDownloadReceiver, new IntentFilter("com.renmebex.ekadash_rudra.updateui"));
		// Redraws rows on every resume, asking the player again for the play icons.
		chapterAdapter.notifyDataSetChanged();
    }
	
	/**
	 * Reloads chapters from BookLookup through refreshChapters and reattaches the static adapter,
	 * so status changes stored in BookLookup reach the rows. From the download manager, chapters
	 * no longer at status 0 leave the list.
	 */
	BroadcastReceiver updateDownloadReceiver = new BroadcastReceiver()
	{
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        Log.e("ChapterListFragment", "Received a broadcast to update Download UI");
	        chapterAdapter.notifyDataSetChanged();
	        refreshChapters();
	    	chapterList.setAdapter(chapterAdapter);
	    }
	};

	/**
	 * Empties this fragment's own chapters first; the static adapter may wrap another instance's
	 * list. If the query returns null, the list stays empty and the old adapter stays attached.
	 */
	public void refreshChapters()
	{
		chapters.clear();
		if(callingActivity.equalsIgnoreCase("DownloadManagerActivity"))
			chapterArray=chapterDb.getChaptersByStatus(bookName, 0);
		else
			chapterArray=chapterDb.getAllChapters(bookName);
		if(chapterArray!=null)
		{
			for(int i=0;i<chapterArray.length;i++)
			{
				chapters.add(chapterArray[i]);
			}

			chapterAdapter=new ChapterAdapter(getActivity(), R.layout.list_item_chapter,
			chapters);
			chapterList.setAdapter(chapterAdapter);
		}
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		// Pairs with the registrations in onResume.
		getActivity().unregisterReceiver(updateUiReceiver);
		getActivity().unregisterReceiver(updateDownloadReceiver);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("DESTROYED", "ChapterList Destroyed");
		// Dismisses a download dialog that is still showing, so it does not outlive the fragment.
		if(dialog!=null && dialog.isShowing())
			dialog.dismiss();
	}
}
