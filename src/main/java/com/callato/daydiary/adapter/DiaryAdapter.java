/*
 * Shows diary entries under String group headers in a list view, with all entries kept in one flat
 * list in display order. addSeparatorItem records each header's position in mSeparatorsSet, and
 * getItemViewType uses those positions to choose between the header layout and the entry layout.
 * An entry row shows its title, content, tag date and a grid of images parsed from JSON. The row
 * can also show an overlay when the entry is locked and a lock value is stored. Tapping the
 * content area opens DiaryModify with the entry's id.
 */
package com.callato.daydiary.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callato.daydiary.DiaryModify;
import com.callato.daydiary.R;
import com.callato.daydiary.bean.DiaryInfo;
import com.callato.daydiary.bean.ImageFile;
import com.callato.daydiary.comm.SPUtils;
import com.callato.daydiary.utils.StringUtils;

import java.util.List;
import java.util.TreeSet;

public class DiaryAdapter extends UIAdapter<Object> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
    /**
     * Indexes of header entries, each taken as data.size() - 1 right after the header is appended.
     * For example, header, entry, entry, header gives {0, 3}. The indexes hold only while entries
     * are appended in order and removed only by clearData.
     */
    private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();

    @Override
    public void clearData() {
        // Cleared with the data, so header positions from a previous load do not carry over.
        mSeparatorsSet.clear();
        super.clearData();
    }

    public DiaryAdapter(List<Object> data, Context context) {
		super(data, context);
	}

    public void addItem(final DiaryInfo item) {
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
        // Two types give header and entry views separate recycle pools, which keeps getTag
        // returning a holder whose fields match the current layout.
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
                    convertView = inflater.inflate( R.layout.wrj_diary_content, parent, false) ;
		    		viewHolder.diaryContent = (TextView)convertView.findViewById(R.id.diary_content);
		    		viewHolder.diaryTitle = (TextView)convertView.findViewById(R.id.diary_title);
		    		viewHolder.foundTime = (TextView)convertView.findViewById(R.id.found_time);
		    		viewHolder.imgView = (GridView) convertView.findViewById(R.id.diary_img);
		    		viewHolder.contentClick = convertView.findViewById(R.id.contentClick);
		    		viewHolder.contentzz = convertView.findViewById(R.id.contentzz);
                    break;
                case TYPE_SEPARATOR:
                    convertView = inflater.inflate( R.layout.wrj_diary_group, parent, false) ;
                    viewHolder.groupName =  (TextView) convertView.findViewById(R.id.group_title);
                    break;
            }
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        switch (type) {
        case TYPE_ITEM:
	    	
	    	DiaryInfo diaryInfo = (DiaryInfo)getItem(position);
	    	viewHolder.diaryContent.setText(diaryInfo.getContent());
	    	viewHolder.diaryTitle.setText(diaryInfo.getTitle());
	    	// The entry's tag date is shown, formatted as year-month-day.
	    	viewHolder.foundTime.setText(StringUtils.sqlDate2ymdString(diaryInfo.getTagDate()));
	    	
	    	// imgs is parsed as a JSON list of ImageFile, and only when it is neither null nor "".
	    	// Otherwise the grid is emptied, as rows are recycled.
	    	if(diaryInfo.getImgs() != null && !"".equals(diaryInfo.getImgs())) {
	    		// A new Gson and a new ImgGridAdapter are made on every bind, replacing whatever
	    		// the recycled grid showed before.
	    		List<ImageFile> images = new Gson().fromJson(diaryInfo.getImgs(), new TypeToken<List<ImageFile>>() {}.getType());
	    		ImgGridAdapter imgGridAdapter = new ImgGridAdapter(images, context);
	    		viewHolder.imgView.setAdapter(imgGridAdapter);
	    	} else {
	    		viewHolder.imgView.setAdapter(null);
	    	}

			// The overlay is shown only when the entry is locked and the preference "FIELD_RJLOCK"
			// holds a non-empty string. With "" as the default, a missing key counts as no lock.
			// The cast expects the stored value to be a String.
			if(diaryInfo.isLocked() &&
					!TextUtils.isEmpty((String)SPUtils.get(context, "FIELD_RJLOCK", ""))){
				viewHolder.contentzz.setVisibility(View.VISIBLE);
			}
			else{
				viewHolder.contentzz.setVisibility(View.GONE);
			}
	    	// The listener goes on the contentClick view, not the whole row. It reads the item at
	    	// this position when tapped.
	    	viewHolder.contentClick.setOnClickListener(new ConvertViewClick(position));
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
		TextView diaryTitle;
		TextView foundTime;
		TextView diaryContent;
		GridView imgView;
		View contentClick;
		View contentzz;
	}

	class ConvertViewClick implements View.OnClickListener {
		int pos;
		public ConvertViewClick(int pos) {
			this.pos=pos;
		}
		public void onClick(View v) {
			DiaryInfo diaryInfo = (DiaryInfo)getItem(pos);
			Intent intent = new Intent(context, DiaryModify.class );
			intent.putExtra("id", diaryInfo.getId());
			context.startActivity(intent);
		}
	}

}
