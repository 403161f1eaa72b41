/*
 * Collects a title, body text and a horizontal strip of images, then stores them as one
 * ArchivesInfo row whose type comes from the launching intent. Image results arrive in
 * onActivityResult under request code 2 (a fixed camera temp file), 3 (a content URI resolved to a
 * file path) or 4 (a ready crop path). Codes 2 and 3 go through MyTask, which compresses the
 * picture off the UI thread, writes a JPEG into cropDir and appends it to imgData. actDone
 * validates the text, builds the record from one timestamp, serializes imgData to JSON and saves
 * it through DBHelper.
 */
package com.callato.daydiary;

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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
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

public class ArchivesCreate extends UIActivity {
	private HorizontalListView horizontalListView;
	ImgListAdapter listAdapter;
	List<ImageFile> imgData = new LinkedList<ImageFile>();
	PhotoPick popupWindow;
	private EditText edTitle,edContent;
	PhotoView photoView;
	/**
	 * The value 1 is used when the intent carries no "type" extra.
	 */
	private int type=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_archives_create);
		setLableValue("工作底稿");
		setActDraw(R.drawable.ic_ok);
		photoView=new PhotoView(this);
		findView();
		initData();
	}

	private void findView() {
		horizontalListView = (HorizontalListView) findViewById(R.id.img_list);
		edTitle=(EditText)findViewById(R.id.edHL);
		edContent=(EditText)findViewById(R.id.edContent);
	}

	private void initData() {
		// This label replaces the one set in onCreate; getStringExtra gives null if "typeName" is
		// absent.
		type=getIntent().getIntExtra("type", 1);
		setLableValue(getIntent().getStringExtra("typeName"));
		listAdapter = new ImgListAdapter(imgData, this);
		horizontalListView.setAdapter(listAdapter);
		horizontalListView.setOnItemClickListener(listener);
	}
	@Override
	protected void actDone(View view) {
		ArchivesInfo info=new ArchivesInfo();
		// Emptiness is checked on trimmed text, but the untrimmed text is what gets stored.
		if(TextUtils.isEmpty(edTitle.getText().toString().trim())){
			showToast("请输入标题");
		}else if(TextUtils.isEmpty(edContent.getText().toString().trim())){
			showToast("请输入内容");
		}else{
			// One timestamp serves as id, creation date and modification date, so two saves in the
			// same millisecond would produce the same id.
			long currentTime=System.currentTimeMillis();
			info.setId(currentTime);
			info.setTitle(edTitle.getText().toString());
			info.setContent(edContent.getText().toString());
			info.setCreateDate(new java.sql.Date(currentTime));
			info.setModifyDate(new java.sql.Date(currentTime));
			// The whole image list, with crop paths and any remote urls, is stored as one JSON
			// string.
			info.setImgs(new Gson().toJson(imgData));
			info.setStatus(0);
			info.setType(type);
			try {
				DBHelper.getInstance().getDbUtils().save(info);
				showToast("保存成功！");
			} catch (DbException e) {
				showToast("保存失败！");
				// Returning here sets no result and keeps the form open with its input intact.
				return;
			}
			setResult(RESULT_OK);
			AppManager.getAppManager().finishActivity(this);
		}
	}
	
	private AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The strip holds one cell past the last image: with 2 images, position 2 opens the
			// picker, and positions 0 and 1 open a preview.
			if(position==imgData.size()){
				showPopup();
			}else{
				ImageFile item=imgData.get(position);
				// Images without a remote url are previewed from the local crop file; the others
				// use the server path prefixed with a fixed host.
				if(TextUtils.isEmpty(item.getImgUrl())){
					photoView.showWindow(view,item.getCropUrl());
				}else{
					photoView.showWindow(view,"http://203.0.113.10:80"+item.getImgUrl());
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int reponseCode, Intent data) {
		// Code 2 reads the fixed temp file in cameraDir and does not use the returned intent.
		if (requestCode == 2 && reponseCode == RESULT_OK) {
			File out = new File(UIApplication.cameraDir, Constant.TEMP_NAME);
			new MyTask().execute(out.getAbsolutePath());
		} else if (requestCode == 3 && reponseCode == RESULT_OK) {
			Uri uri = data.getData();
			// Only URIs with an authority are queried; others are ignored without a message.
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				Cursor cursor = getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				if (null == cursor) {
					Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
					return;
				}
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// path is null both when the cursor has no row and when the DATA column is
				// missing, and both cases show the same toast.
				String path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
				cursor.close();
				if (null == path) {
					Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
					return;
				}
				new MyTask().execute(path);
			}
		}else if(requestCode==4&&reponseCode==RESULT_OK){
			// Code 4 adds the crop path as it is, without compressing it again.
			String cropPath=data.getStringExtra("cropPath");
			ImageFile imageFile=new ImageFile();
			imageFile.setCropUrl(cropPath);
			imgData.add(imageFile);
			listAdapter.notifyDataSetChanged();
		}
	}
	
	private void showPopup() {
		// The picker popup is created on first use and reused afterwards.
		if (popupWindow == null) {
			popupWindow = new PhotoPick(this);
		}
		popupWindow.showAtLocation(horizontalListView.getRootView(), Gravity.BOTTOM, 0, 0);
	}

	class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			Bitmap bitmap=BitmapCompressUtil.getInstance().getimage(params[0]);
			// Each output file is named by the current time in milliseconds, and the JPEG is
			// written at quality 90.
			File f = new File(UIApplication.cropDir, System.currentTimeMillis() + ".jpg");
			String path=f.getAbsolutePath();
			try (FileOutputStream fos = new FileOutputStream(path)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// An empty path marks failure; onPostExecute then adds nothing.
				path="";
			} catch (IOException e) {
				e.printStackTrace();
				path="";
			}
			return path;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread, so imgData and the adapter are changed only on
			// the main thread.
			super.onPostExecute(result);
			if (TextUtils.isEmpty(result))
				return;
			ImageFile imageFile=new ImageFile();
			imageFile.setCropUrl(result);
			imgData.add(imageFile);
			listAdapter.notifyDataSetChanged();
		}
	}

}
