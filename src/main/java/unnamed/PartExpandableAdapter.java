/*
 * Feeds an expandable list whose groups are the strings in groupNames and whose children are the
 * PartInfo lists stored under those strings in childMap. Each part row shows the title, author and
 * cover URL as text, and tags both the row and its options button with the PartInfo. Group rows
 * reuse the audiobook group layout, with an arrow pointing up when expanded and down when
 * collapsed. Every group name must be a key in childMap, because each lookup uses the fetched list
 * without a null check.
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

public class PartExpandableAdapter extends BaseExpandableListAdapter{
	private Context context;
	private List<String> groupNames;
	private HashMap<String, List<PartInfo>> childMap;
	
	public PartExpandableAdapter(Context context, List<String> groupNames, HashMap<String, List<PartInfo>> childMap) {
		this.context = context;
		this.groupNames = groupNames;
		this.childMap = childMap;
	} 

	/**
	 * Returns the part's title, not the PartInfo; for groupNames ["X"] and childMap "X" → [p0],
	 * getChild(0, 0) gives p0's title.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return childMap.get(groupNames.get(groupPosition)).get(childPosition).getTitle();
	}

	/**
	 * Child ids are positions within their group, so two groups can both have a child with id 0;
	 * hasStableIds reports false.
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
		final String partTitle = (String) getChild(groupPosition, childPosition);
		
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_part, null);
		}
		TextView titleView = (TextView) convertView.findViewById(R.id.txtPrincipalDetails);
		TextView authorView=(TextView) convertView.findViewById(R.id.txtPartAuthor);
		ImageButton quickOptionsButton=(ImageButton) convertView.findViewById(R.id.btnOptions);
		// The cover URL is displayed as plain text; nothing here loads the image.
		TextView coverUrlView=(TextView) convertView.findViewById(R.id.txtPartCoverUrl);
		PartInfo selectedPart=childMap.get(groupNames.get(groupPosition)).get(childPosition);
		quickOptionsButton.setTag(selectedPart);
		
		titleView.setText(partTitle);
		coverUrlView.setText(selectedPart.getCoverUrl());
		authorView.setText(selectedPart.getAuthor());
		convertView.setTag(selectedPart);
		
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
		
		// Padding of 10 pixels top and bottom is set on every bind, so a recycled group row always
		// ends up the same.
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
