/*
 * Feeds a list view with ArchivesInfo rows grouped under String headers, all kept in one flat list
 * in display order. addSeparatorItem and addItem append entries, and mSeparatorsSet keeps the
 * header positions that getItemViewType reads. getView uses that type to inflate and bind either a
 * header or an archive row. Tapping a row opens ArchivesModify for a result, so the hosting
 * Activity hears back when editing ends.
 */
package com.callato.daydiary.adapter;

import android.app.Activity;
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

public class ArchivesPrivateAdapter extends UIAdapter<Object> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
    /**
     * Header positions, each recorded as data.size() - 1 at the moment of appending. For example,
     * appending header, item, item, header gives {0, 3}. Inserting or removing entries any other
     * way would shift rows away from these indexes.
     */
    private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();

    @Override
    public void clearData() {
        // Reset along with the data, so stale header indexes cannot mark the next load's rows as
        // headers.
        mSeparatorsSet.clear();
        super.clearData();
    }

    public ArchivesPrivateAdapter(List<Object> data, Context context) {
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
        // With two types the list recycles header views and archive views separately, so a holder
        // taken from getTag always has the fields its type needs.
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

                // An icon is shown only when imgs is longer than two characters, so an empty or
                // two-character value such as "[]" leaves the title plain.
                if (archivesInfo.getImgs().length() > 2){
                    viewHolder.archivesTitle.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_archives_left), null, null,null);
                }
                else{
                    // Removing the drawable is needed because the row may be reused from an item
                    // that had the icon.
                    viewHolder.archivesTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null,null);
                }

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
        /**
         * Starts ArchivesModify with the tapped item's id through startActivityForResult with
         * request code 0, so the result reaches the hosting Activity's onActivityResult. The
         * constructor's context must therefore be an Activity, or the cast throws
         * ClassCastException.
         */
        public void onClick(View v) {
            ArchivesInfo archivesInfo = (ArchivesInfo)getItem(pos);
            Intent intent = new Intent(context, ArchivesModify.class );
            intent.putExtra("id", archivesInfo.getId());
            ((Activity) context).startActivityForResult(intent, 0);
        }
    }

}
