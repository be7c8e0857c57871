/*
 * Binds each ChapterInfo in a list to a row showing its title, its duration and a play-state
 * button. Text colours follow the chapter's status. The button icon comes from asking the shared
 * music player service which chapter it has loaded and whether it is playing. Rows are recycled
 * through a ViewHolder stored as the row's tag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renmebex.ekadash_rudra.MainActivity;
import com.renmebex.ekadash_rudra.R;

import java.util.ArrayList;

public class ChapterAdapter extends ArrayAdapter<ChapterInfo> {
	
	Context context;
	int layoutResId;
	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder{
		ChapterInfo chapter;
		TextView titleView;
		TextView durationView;
		ImageButton playButton;
	}
	ArrayList<ChapterInfo> chapterList;
	/**
	 * Read once when the adapter is built, so a later change to MainActivity.musicService is not
	 * seen by this adapter.
	 */
	private MusicPlayerService player = MainActivity.musicService;
	
	public ChapterAdapter(Context context, int layoutResourceId,
			ArrayList<ChapterInfo> chapterList) {
			super(context, layoutResourceId, chapterList);
			this.context = context;
			layoutResId = layoutResourceId;
			this.chapterList = chapterList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder viewHolder = null;
		if(row == null)
		{
			// The context must be an Activity, since the inflater is taken from it by cast.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.playButton = (ImageButton) row.findViewById(R.id.btnPlayStatus);
			viewHolder.playButton.setTag(viewHolder.chapter);
			viewHolder.titleView = (TextView) row.findViewById(R.id.txtPrincipalDetails);
			viewHolder.durationView = (TextView) row.findViewById(R.id.txtDuration);
			row.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)row.getTag();
		}
		
		ChapterInfo item = chapterList.get(position);
		viewHolder.titleView.setText(item.getTitle());
		viewHolder.durationView.setText("Total Duration : "+item.getDuration());
		// getStatus returns an Integer that is unboxed here, so a chapter with a null status
		// throws out of getView.
		int status=item.getStatus();
		if(status==0)
		{
		    viewHolder.titleView.setTextColor(Color.DKGRAY);
			viewHolder.durationView.setTextColor(Color.GRAY);
		}
		else
		{
			viewHolder.titleView.setTextColor(Color.rgb(68,68,68));
			viewHolder.durationView.setTextColor(Color.rgb(46, 109, 200));
		}
		try{
			// marks the chapter that is currently loaded in the player
			Integer currentlyLoadedId=player.getLoadedChapterId();
			// Only the row whose chapter id equals the loaded id shows pause while playing and
			// play while paused. A null or -1 id means nothing is loaded, and every other row
			// clears its button background with resource 0.
			if(currentlyLoadedId!=null && currentlyLoadedId!=-1 && currentlyLoadedId.equals(item.getChapterId()))
			{
				if(player.isPlaying())
					viewHolder.playButton.setBackgroundResource(R.drawable.ic_pause_circle_outline_black_24dp);
				else
				{
					viewHolder.playButton.setBackgroundResource(R.drawable.play_outline_1_white);
				}
				Log.d("ChapterAdapter", "Currently loaded id = "+currentlyLoadedId);
			}
			else
				viewHolder.playButton.setBackgroundResource(0);
		}
		catch(Exception ex)
		{
			// Any failure while querying the player is only logged, and the row is still returned;
			// its button then keeps the background from its previous use.
			ex.printStackTrace();
			Log.d("ChapterAdapter","Exception "+ex.getMessage());
		}
		
		return row;
	}

	
}
