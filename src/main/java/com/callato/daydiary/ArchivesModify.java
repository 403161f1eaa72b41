/*
 * Edits or deletes one stored archive record. onCreate sets up the title-bar actions and views,
 * then initData loads the record named by the intent's id and fills the title, the content and an
 * image list decoded from the record's JSON. The shared imgData list backs the horizontal image
 * strip. Photos arrive through onActivityResult: some are compressed into a new JPEG by MyTask off
 * the main thread, and others arrive as an already cropped path. Each is appended and the adapter
 * refreshed. actDone checks the fields, writes them and the re-serialized image list back with
 * update, and finishes with RESULT_OK; subActDone deletes after a confirmation dialog.
 */
package com.callato.daydiary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.callato.daydiary.adapter.ImgListAdapter;
import com.callato.daydiary.bean.ArchivesInfo;
import com.callato.daydiary.bean.ImageFile;
import com.callato.daydiary.comm.BitmapCompressUtil;
import com.callato.daydiary.comm.Constant;
import com.callato.daydiary.db.DBHelper;
import com.callato.daydiary.pop.PhotoPick;
import com.callato.daydiary.pop.PhotoView;
import com.callato.daydiary.view.HorizontalListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 档案修改页面
 */
public class ArchivesModify extends UIActivity {

	private HorizontalListView horizontalListView;  
	private EditText edTitle;
	private EditText edContent;
	
	/**
	 * Label text indexed by the record's type code, which initData uses as the index, so type 19
	 * shows the last label; every index here from 0 to 5 and from 14 to 18 holds an empty string.
	 */
	private String[] cfArray = {"","","","","","","工作底稿","财产档案","证件档案","说明书档案","健康档案","交友档案","旅游档案","收藏档案","","","","","","私密档案"};

	ImgListAdapter listAdapter;	
	PhotoView photoView;
	PhotoPick popupWindow;

	/**
	 * Shared by reference with listAdapter, so each add here must be followed by
	 * notifyDataSetChanged; actDone serializes the whole list back into the record.
	 */
	List<ImageFile> imgData = new LinkedList<ImageFile>();
	
	/**
	 * The loaded record; actDone's update and subActDone's delete both act on this same object, so
	 * they target the row initData found.
	 */
	ArchivesInfo info = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_archives_create);
		
		// Initial label only; initData replaces it with the label for the loaded record's type.
		setLableValue("工作底稿");
		setActDraw(R.drawable.ic_ok);
		setSubActDraw(R.drawable.act_delete);
		setThirdActDraw(R.drawable.ic_share);
		setThirdActListener(shareListener);

		photoView = new PhotoView(this);
		
		// findView creates listAdapter, which initData notifies after adding stored images, so
		// findView must run first.
		findView();
		
		initData();
	}
	
	private void findView(){
		horizontalListView = (HorizontalListView)findViewById(R.id.img_list); 
		edTitle = (EditText)findViewById(R.id.edHL);
		edContent = (EditText)findViewById(R.id.edContent);
		
		listAdapter = new ImgListAdapter(imgData,this);
		horizontalListView.setAdapter(listAdapter);   
		horizontalListView.setOnItemClickListener(listener);
	}
	
	/**
	 * Loads the record whose ID is the "id" extra. A missing extra queries ID 0. On a database
	 * error or no match, the screen closes.
	 */
	private void initData(){
		try {
			info = DBHelper.getInstance().getDbUtils().findFirst(Selector.from(ArchivesInfo.class).where("ID", "=", getIntent().getLongExtra("id", 0)));
		} catch (DbException e) {
			showToast(e.getMessage());
			finish();
			return ;
		}
		
		if(info == null){
			showToast("系统发生异常");
			finish();
		}else{
			setLableValue(cfArray[info.getType()]);
			edTitle.setText(info.getTitle());
			edContent.setText(info.getContent());
			Gson gson = new Gson();
			// Gson returns null for a null images string, so a record without stored images leaves
			// imgData empty.
			List<ImageFile> hisImgs= gson.fromJson(info.getImgs(), new TypeToken<List<ImageFile>>() {}.getType());
			if(hisImgs != null){
				imgData.addAll(hisImgs);
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void actDone(View view) {
		// Both fields must be non-blank after trimming, but the untrimmed text is what gets saved.
		if (TextUtils.isEmpty(edTitle.getText().toString().trim())) {
			showToast("请输入标题");
		} else if (TextUtils.isEmpty(edContent.getText().toString().trim())) {
			showToast("请输入内容");
		} else {
			long currentTime = System.currentTimeMillis();
			info.setTitle(edTitle.getText().toString());
			info.setContent(edContent.getText().toString());
			info.setModifyDate(new Date(currentTime));
			Gson gson = new Gson();
			// The stored JSON is replaced by the full current list, including images added on this
			// screen.
			info.setImgs(gson.toJson(imgData));
			// Status is reset to 0 on every save.
			info.setStatus(0);

			try {
				DBHelper.getInstance().getDbUtils().update(info);
				showToast("修改成功！");
			} catch (DbException e) {
				showToast("修改失败！");
				// On failure the screen stays open with the edits still in the fields.
				return;
			}
			// RESULT_OK tells the launching screen that the record changed.
			setResult(RESULT_OK);
			AppManager.getAppManager().finishActivity(this);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int reponseCode, Intent data) {
		
		// Request code 2 reads the fixed temporary camera file, and MyTask compresses it into a
		// new file.
		if (requestCode == 2 && reponseCode == RESULT_OK) {
			File f = new File(UIApplication.cameraDir, Constant.TEMP_NAME);
			MyTask m = new MyTask();
			m.execute(new String[]{f.getAbsolutePath()});
		} else if (requestCode == 3 && reponseCode == RESULT_OK) {
			// Request code 3 returns a content URI whose file path is looked up through the media
			// DATA column; a URI without an authority is ignored.
			Uri uri = data.getData();

			if (!TextUtils.isEmpty(uri.getAuthority())) {
				Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (null == cursor) {
					Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
					return;
				}
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// Path stays null when the cursor has no rows or lacks the column, and that case
				// gets the same message as a null cursor.
				String path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
				cursor.close();
				if (null == path) {
					Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
					return;
				}
				MyTask m = new MyTask();
				m.execute(new String[]{path});
			}
		}else if(requestCode == 4 && reponseCode == RESULT_OK){
			// Request code 4 delivers a finished path in the cropPath extra, so it is added
			// directly without compression.
			String cropPath = data.getStringExtra("cropPath");
			ImageFile imageFile = new ImageFile();
			imageFile.setCropUrl(cropPath);
			imgData.add(imageFile);
			listAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Creates the picker on first use and reuses it on later taps.
	 */
	private void showPopup(){
		if(popupWindow == null){
			popupWindow = new PhotoPick(this);
		}
		popupWindow.showAtLocation(horizontalListView.getRootView(), Gravity.BOTTOM, 0, 0);
	}

	private OnItemClickListener listener = new OnItemClickListener(){  
		  
        @Override  
        public void onItemClick(AdapterView<?> adapterView, View view,  
                int position, long id){  
      	    // the slot after the last image opens the photo picker
      	    if(position == imgData.size()){
      		    showPopup();
      		    return ;
      	    }
      	    
      	    ImageFile item = imgData.get(position);
      	    // An image with no stored URL is shown from its local cropped file; otherwise its
      	    // relative URL is appended to a fixed host prefix.
      	    if(TextUtils.isEmpty(item.getImgUrl())){
      	    	photoView.showWindow(view, item.getCropUrl());
      	    }else{
      	    	photoView.showWindow(view, "http://203.0.113.10:80" + item.getImgUrl());
      	    }
        } //end of onItemClick  
    };
    
    private OnClickListener shareListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			String content = edContent.getText().toString();
			// The content is checked without trimming, so whitespace-only content is still shared;
			// the title is not shared.
			if(TextUtils.isEmpty(content)){
				showToast("没有可以分享的类容哟");
			}else{
				share(content);
			}
		} 
    };
    
	/**
	 * Compresses a picked image on a background thread into a JPEG named by the current
	 * millisecond time in the crop directory. It returns that path, or an empty string when
	 * opening or writing the file fails; onPostExecute runs on the main thread and appends only
	 * non-empty paths.
	 */
	class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			Bitmap bm = BitmapCompressUtil.getInstance().getimage(params[0]);
			File f = new File(UIApplication.cropDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
			String path = f.getAbsolutePath();
			try (FileOutputStream fos = new FileOutputStream(path)) {
				// Quality 90 on the 0 to 100 JPEG scale.
				bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				path = "";
			} catch (IOException e) {
				e.printStackTrace();
				path = "";
			}
			return path;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A failed write adds nothing and shows no message.
			if (TextUtils.isEmpty(result))
				return;
			ImageFile imageFile = new ImageFile();
			imageFile.setCropUrl(result);
			imgData.add(imageFile);
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void subActDone(View view) {
		// The record is deleted only from the positive button; the negative button just closes the
		// dialog.
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("您是否确认要删除本条记录")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					DBHelper.getInstance().getDbUtils().delete(info);
				} catch (DbException e1) {
					showToast("删除记录失败");
				}
				dialog.dismiss();
				setResult(RESULT_OK);
				AppManager.getAppManager().finishActivity();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create().show();
	}
}
