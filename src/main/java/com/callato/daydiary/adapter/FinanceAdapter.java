/*
 * Shows finance records grouped under String headers in a list view, with records and headers held
 * in one flat list in display order. addSeparatorItem notes each header's position in
 * mSeparatorsSet, and getItemViewType uses it so getView binds either a header or a record row. A
 * record row shows its quantity, price and content. Tapping a row opens FinanceModify with the
 * record's id.
 */
package com.callato.daydiary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callato.daydiary.FinanceModify;
import com.callato.daydiary.R;
import com.callato.daydiary.bean.FinanceInfo;

import java.text.DecimalFormat;
import java.util.List;
import java.util.TreeSet;

public class FinanceAdapter extends UIAdapter<Object> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
    /**
     * Header indexes, each recorded as data.size() - 1 on append. For example, header, record,
     * header gives {0, 2}. They stay valid only while entries are appended in order and cleared
     * through clearData.
     */
    private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();

    @Override
    public void clearData() {
        // Cleared with the data, so old header indexes cannot turn new records into headers.
        mSeparatorsSet.clear();
        super.clearData();
    }

	public FinanceAdapter(List<Object> data, Context context) {
		super(data, context);
	}

    public void addItem(final FinanceInfo item) {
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
        // Two types keep header and record views in separate recycle pools, so each reused view
        // has the holder fields its layout needs.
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
                    convertView = inflater.inflate( R.layout.wrj_finance_content, parent, false) ;
                    viewHolder.txtRQ = (TextView)convertView.findViewById(R.id.txtRQ);
                    viewHolder.txtSL = (TextView)convertView.findViewById(R.id.txtSL);
                    viewHolder.txtDJ = (TextView)convertView.findViewById(R.id.txtDJ);
                    viewHolder.txtNR = (TextView)convertView.findViewById(R.id.txtNR);
                    break;
                case TYPE_SEPARATOR:
                    convertView = inflater.inflate(R.layout.wrj_finance_group, parent, false) ;
                    viewHolder.groupName =  (TextView) convertView.findViewById(R.id.groupName);
                    break;
            }
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        
        switch (type) {
        case TYPE_ITEM:
	    	
			FinanceInfo info = (FinanceInfo)getItem(position);
	        // Unlike a position lookup, the listener stores the record's id at bind time and opens
	        // exactly that record when tapped.
	        convertView.setOnClickListener(new ConvertViewClick(info.getId()));
	    	// Quantity and price are shown through String.valueOf, so no fixed number of decimals
	    	// is applied.
	    	viewHolder.txtSL.setText(String.valueOf(info.getNum()));
	    	viewHolder.txtDJ.setText(String.valueOf(info.getPrice()));
	    	viewHolder.txtNR.setText(info.getContent());
	    	break;
        case TYPE_SEPARATOR:
        	viewHolder.groupName.setText(getItem(position).toString());
        	break;
        }

        return convertView;
    }
	
	/**
	 * Formats a price with exactly two decimals: 3.5f gives "3.50" and 2f gives "2.00".
	 */
	private String formatString(Float price){
		DecimalFormat df=   new   DecimalFormat( "0.00");   
		return df.format(price);
	}

	class ViewHolder {
		TextView groupName;
		TextView txtRQ;
		TextView txtSL;
		TextView txtDJ;
		TextView txtNR;
	}

	/**
	 * Holds the record id captured at bind time and passes it to FinanceModify under the extra
	 * "id".
	 */
	class ConvertViewClick implements View.OnClickListener {
		long id;
		public ConvertViewClick(long id) {
			this.id=id;
		}
		public void onClick(View v) {
			Intent intent = new Intent(context, FinanceModify.class );
			intent.putExtra("id", id);
			context.startActivity(intent);
		}
	}
}
