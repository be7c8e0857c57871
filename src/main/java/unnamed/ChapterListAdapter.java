/*
 * Binds each BookInfo in a list to a freshly inflated row: the title, the narrator plus cover URL
 * as subtitle, the author as footer, and the genre with its label.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renmebex.ekadash_rudra.R;

import java.util.ArrayList;

/**
 * Shows one row per BookInfo. items is the same list handed to the superclass, so both see the same
 * entries.
 */
public class ChapterListAdapter extends ArrayAdapter<BookInfo> {

    Context context;
    int layoutResId;
    ArrayList<BookInfo> items;

    public ChapterListAdapter(Context context, int layoutResourceId, ArrayList<BookInfo> chapters)   {

        super(context, layoutResourceId,chapters);

        this.context = context;
        this.layoutResId = layoutResourceId;
        items = chapters;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder = null;
        // The context must be an Activity, since its inflater is taken by casting; every call
        // inflates a new row.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        row = inflater.inflate(layoutResId,parent,false);

        holder = (ViewHolder)row.getTag();

        if(holder==null){
            holder = new ViewHolder();
            holder.titleView = (TextView)row.findViewById(R.id.chapter_title);
            holder.subtitleView = (TextView)row.findViewById(R.id.chapter_subtitle);
            holder.footerView = (TextView)row.findViewById(R.id.chapter_lyricist);
            holder.detailView = (TextView)row.findViewById(R.id.chapter_raga);
            holder.detailLabelView = (TextView)row.findViewById(R.id.raga_label);
        }

        // The row's tag holds the BookInfo, not the ViewHolder.
        row.setTag(items.get(position));

        holder.titleView.setText(items.get(position).getTitle());
        // getNarrator must be non-null. An empty narrator leaves the subtitle at the visibility
        // the layout gives it, but its text is still set, to " " followed by the cover URL.
        if(!items.get(position).getNarrator().equals("")) {
            holder.subtitleView.setVisibility(View.VISIBLE);
        }
        holder.subtitleView.setText(items.get(position).getNarrator()+" "+items.get(position).getCoverUrl());
        holder.footerView.setText(items.get(position).getAuthor());
        // The label and the value become visible together when a genre is present; with an empty
        // genre, both keep their layout visibility.
        if(!items.get(position).getGenre().equals("")) {
            holder.detailLabelView.setVisibility(View.VISIBLE);
            holder.detailView.setVisibility(View.VISIBLE);
        }
        holder.detailView.setText(items.get(position).getGenre());

        return row;
    }

    /**
     * Holds the five row views found by id, so getView can fill them after one lookup each.
     */
    static class ViewHolder{

        TextView titleView;
        TextView subtitleView;
        TextView footerView;
        TextView detailView;
        TextView detailLabelView;

    }

}
