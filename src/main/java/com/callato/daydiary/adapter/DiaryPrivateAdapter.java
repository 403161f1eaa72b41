/*
 * Lists diary entries under String group headers for a list view, with everything held in one flat
 * list in display order. Callers append through addSeparatorItem and addItem; the first also
 * records the header's position in mSeparatorsSet. getItemViewType consults that set, and getView
 * binds either a header title or an entry with its title, content, tag date, image grid and lock
 * overlay. Tapping an entry opens DiaryModify for a result, so the hosting Activity is told when
 * editing ends.
 */
package com.callato.daydiary.adapter;

import android.app.Activity;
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

public class DiaryPrivateAdapter extends UIAdapter<Object> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
    /**
     * Positions of header entries, each taken as data.size() - 1 when appended. For example,
     * entries added as header, entry, header, entry give {0, 2}. These positions match the rows
     * only while data is appended in order and emptied only through clearData.
     */
    private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();

    @Override
    public void clearData() {
        // Both are cleared together; stale header positions would otherwise make new entries
        // render as headers.
        mSeparatorsSet.clear();
        super.clearData();
    }

    public DiaryPrivateAdapter(List<Object> data, Context context) {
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
        // Separate recycle pools for the two layouts ensure that a convertView always carries a
        // holder with the fields of its own type.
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
                // The tag date, not a creation time, is shown here as year-month-day.
                viewHolder.foundTime.setText(StringUtils.sqlDate2ymdString(diaryInfo.getTagDate()));

                // Parses imgs as a JSON list of ImageFile, only when it is non-null and not "".
                // Otherwise the grid is emptied, as the view may be recycled.
                if(diaryInfo.getImgs() != null && !"".equals(diaryInfo.getImgs())) {
                    // Each bind builds a new Gson and a new ImgGridAdapter, so the grid never
                    // shows the images of the entry it last held.
                    List<ImageFile> images = new Gson().fromJson(diaryInfo.getImgs(), new TypeToken<List<ImageFile>>() {}.getType());
                    ImgGridAdapter imgGridAdapter = new ImgGridAdapter(images, context);
                    viewHolder.imgView.setAdapter(imgGridAdapter);
                } else {
                    viewHolder.imgView.setAdapter(null);
                }

                // The overlay appears only if the entry is locked and the "FIELD_RJLOCK"
                // preference is non-empty. A missing key yields the "" default and hides the
                // overlay. The stored value must be a String for the cast to succeed.
                if(diaryInfo.isLocked() &&
                        !TextUtils.isEmpty((String)SPUtils.get(context, "FIELD_RJLOCK", ""))){
                    viewHolder.contentzz.setVisibility(View.VISIBLE);
                }
                else{
                    viewHolder.contentzz.setVisibility(View.GONE);
                }
                // Only the contentClick view reacts to taps. The listener reads the item at this
                // position when clicked.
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
        /**
         * Opens DiaryModify with the entry's id via startActivityForResult with request code 0, so
         * the result comes back to the hosting Activity's onActivityResult. The context given to
         * the constructor must be an Activity, or the cast throws ClassCastException.
         */
        public void onClick(View v) {
            DiaryInfo diaryInfo = (DiaryInfo)getItem(pos);
            Intent intent = new Intent(context, DiaryModify.class );
            intent.putExtra("id", diaryInfo.getId());
            ((Activity) context).startActivityForResult(intent, 0);
        }
    }

}
