/*
 * Feeds a list view with one flat list that mixes ArchivesInfo rows and String group headers, each
 * drawn with its own layout. Callers build the list in display order through addSeparatorItem and
 * addItem. mSeparatorsSet records which positions hold headers, and getItemViewType reads it, so
 * getView inflates and binds the matching layout. Tapping a row opens ArchivesModify with that
 * row's id.
 */
package com.callato.daydiary.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callato.daydiary.ArchivesModify;
import com.callato.daydiary.R;
import com.callato.daydiary.bean.ArchivesInfo;
import com.callato.daydiary.utils.StringUtils;

import java.util.List;
import java.util.TreeSet;

public class ArchivesAdapter extends UIAdapter<Object> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
    /**
     * Positions of header entries in data, each taken as data.size() - 1 when appended. They stay
     * correct only while entries are appended or cleared through this class: for example, header
     * "A", then an item, then header "B" gives {0, 2}.
     */
    private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();

    @Override
    public void clearData() {
        // Cleared together with the data; otherwise old header positions would mark new rows as
        // headers.
        mSeparatorsSet.clear();
        super.clearData();
    }

    public ArchivesAdapter(List<Object> data, Context context) {
		super(data, context);
	}

    public void addItem(final ArchivesInfo item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void addSeparatorItem(final String item) {
        data.add(item);
        mSeparatorsSet.add(data.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make the list keep one recycle pool per layout. A convertView handed to
        // getView therefore always has the layout and holder fields of its own type.
        return TYPE_MAX_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder = null;
        
    	int type = getItemViewType(position);
        if (convertView == null) {
        	viewHolder = new ViewHolder();
            switch (type) {
                case TYPE_ITEM:
                    convertView = inflater.inflate( R.layout.wrj_archives_content, parent, false) ;
		    		viewHolder.archivesTitle = (TextView)convertView.findViewById(R.id.diary_title);
		    		viewHolder.createTime = (TextView)convertView.findViewById(R.id.found_time); 
		    		viewHolder.contentClick = convertView.findViewById(R.id.contentClick);
                    break;
                case TYPE_SEPARATOR:
                    convertView = inflater.inflate( R.layout.wrj_archives_group, parent, false) ;
                    viewHolder.groupName =  (TextView) convertView.findViewById(R.id.group_title);
                    break;
            }
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        switch (type) {
        case TYPE_ITEM:
	    	
	    	ArchivesInfo archivesInfo = (ArchivesInfo)getItem(position);
	    	viewHolder.archivesTitle.setText(archivesInfo.getTitle());
	    	viewHolder.createTime.setText(StringUtils.sqlDate2hmString(archivesInfo.getCreateDate()));
	    	
	    	// The title gets an icon only when the imgs string is longer than two characters; a
	    	// two-character value such as "[]" shows none.
	    	if (archivesInfo.getImgs().length() > 2){
	    		viewHolder.archivesTitle.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_archives_left), null, null,null);
	    	}
	    	else{ 
	    		// Clears the icon explicitly, because a recycled row may still carry it from an
	    		// earlier item.
	    		viewHolder.archivesTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null,null);
	    	}
	    	
	    	// A fresh listener is made on each bind; it reads the item at that position when
	    	// tapped.
	    	convertView.setOnClickListener(new ConvertViewClick(position));
	    	break;
        case TYPE_SEPARATOR:
        	viewHolder.groupName.setText(getItem(position).toString());
        	break;
        }

        return convertView;
    }

    private String getUrl(String filePath) {
    	if(!TextUtils.isEmpty(filePath)) {
    		if(!filePath.contains("http://")) {
    			filePath = "file://" + filePath;
    		}
    	}
    	else {
    		filePath = "";
    	}
    	return filePath;
    }


	class ViewHolder {
		TextView groupName;
		TextView archivesTitle;
		TextView createTime;
		View contentClick;
	}

	class ConvertViewClick implements View.OnClickListener {
		int pos;
		public ConvertViewClick(int pos) {
			this.pos=pos;
		}
		public void onClick(View v) {
			ArchivesInfo archivesInfo = (ArchivesInfo)getItem(pos);
			Intent intent = new Intent(context, ArchivesModify.class );
			intent.putExtra("id", archivesInfo.getId());

			context.startActivity(intent);
		}
	}

}
