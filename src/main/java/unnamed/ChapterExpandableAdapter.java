/*
 * Feeds an expandable list whose groups are the strings in groupNames and whose children are the
 * TrackEntry lists that childMap holds under those strings. Each child row shows the entry's name
 * with its subtitle beneath, and tags both the row and its options button with the TrackEntry
 * itself. Each group row shows its name and an up or down arrow. Every name in groupNames must be
 * a key of childMap, because the lookups use the fetched list directly.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmebex.ekadash_rudra.R;

import java.util.HashMap;
import java.util.List;

public class ChapterExpandableAdapter extends BaseExpandableListAdapter{
	private Context context;
	private List<String> groupNames;
	private HashMap<String, List<TrackEntry>> childMap;
	
	public ChapterExpandableAdapter(Context context, List<String> groupNames, HashMap<String, List<TrackEntry>> childMap) {
		this.context = context;
		this.groupNames = groupNames;
		this.childMap = childMap;
	} 

	/**
	 * Returns the entry's name, not the entry; getChildView fetches the TrackEntry again for
	 * tagging. Example: groupNames ["A","B"] and childMap "B" → [t0, t1] make getChild(1, 1)
	 * return t1's name.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return childMap.get(groupNames.get(groupPosition)).get(childPosition).getName();
	}

	/**
	 * Ids restart at 0 in every group, so they are unique only within a group; hasStableIds
	 * reports false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
		boolean isLastChild, View convertView, ViewGroup parent)
	{
		final String childText = (String) getChild(groupPosition, childPosition);
		
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent drops the layout root's own layout parameters.
			convertView = inflater.inflate(R.layout.list_item_audiobook, null);
		}
		TextView titleView = (TextView) convertView.findViewById(R.id.txtPrincipalDetails);
		ImageButton quickOptionsButton=(ImageButton) convertView.findViewById(R.id.btnOptions);
		TextView durationView=(TextView) convertView.findViewById(R.id.txtSubordinateDetails);
		TrackEntry selectedChapter=childMap.get(groupNames.get(groupPosition)).get(childPosition);
		// Click handlers can read the TrackEntry from the button's or the row's tag without going
		// back to the adapter's lists.
		quickOptionsButton.setTag(selectedChapter);
		
		titleView.setText(childText);
		durationView.setText(childMap.get(groupNames.get(groupPosition)).get(childPosition).getSubtitle());
		convertView.setTag(selectedChapter);
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return childMap.get(groupNames.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return groupNames.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return groupNames.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
		View convertView, ViewGroup parent)
	{
		final String groupTitle = (String) getGroup(groupPosition);
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_group_audiobook, null);
		}
		
		convertView.setPadding(0,10,0,10);
		TextView titleView = (TextView) convertView.findViewById(R.id.lblListHeader);
		ImageView imageView=(ImageView) convertView.findViewById(R.id.imageExpandCollapse);
		if(isExpanded)
		{
			imageView.setImageResource(R.drawable.up_arrow_white);
		}
		else
		{
			imageView.setImageResource(R.drawable.down_arrow_white);
		}
			
		titleView.setText(groupTitle);
		
		
		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
