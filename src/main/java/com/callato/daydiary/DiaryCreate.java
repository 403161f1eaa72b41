/*
 * Composes one diary entry (title, body, tag date and a strip of attached pictures) and saves it
 * as a single DiaryInfo row. Pictures arrive in onActivityResult, either as a file path that
 * MyTask compresses into cropDir off the main thread or as an already cropped path. Each picture
 * is added to imgData, the list given to ImgListAdapter, and the strip is then redrawn with
 * notifyDataSetChanged. actDone checks the text fields, turns imgData into JSON, saves the row and
 * finishes with RESULT_OK.
 */
package com.callato.daydiary;

import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.DbException;
import com.callato.daydiary.adapter.ImgListAdapter;
import com.callato.daydiary.bean.DiaryInfo;
import com.callato.daydiary.bean.ImageFile;
import com.callato.daydiary.comm.BitmapCompressUtil;
import com.callato.daydiary.comm.Constant;
import com.callato.daydiary.db.DBHelper;
import com.callato.daydiary.pop.PhotoPick;
import com.callato.daydiary.pop.PhotoView;
import com.callato.daydiary.utils.StringUtils;
import com.callato.daydiary.utils.TimeUtil;
import com.callato.daydiary.view.HorizontalListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.util.LinkedList;
import java.util.List;

public class DiaryCreate extends UIActivity {
	private HorizontalListView horizontalListView;

	/** 采集的图片内容 */
	ImgListAdapter listAdapter;
	/** 选图片 */
	PhotoPick popupWindow;
	/** 看大图显示 */
	PhotoView photoView;
	/**
	 * ImgListAdapter is built on this list, so each add here is followed by notifyDataSetChanged
	 * to redraw the strip.
	 */
	List<ImageFile> imgData = new LinkedList<ImageFile>();

	private TextView dateTv;
	private EditText edTitle, edContent;
	/**
	 * initData overwrites this starting value with the "type" extra, or with 1 when the extra is
	 * absent.
	 */
	private int type = 3;// 记录类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_diary_create);
		setLableValue("随手记");
		setActDraw(R.drawable.ic_ok);
		photoView = new PhotoView(this);
		findView();
		initData();

	}

	private void findView() {
		horizontalListView = (HorizontalListView) findViewById(R.id.img_list);
		dateTv = (TextView) findViewById(R.id.date_tv);
		dateTv.setOnClickListener(pickDateListener);
		edTitle = (EditText) findViewById(R.id.edHL);
		edContent = (EditText) findViewById(R.id.edContent);
	}

	private void initData() {
		type = getIntent().getIntExtra("type", 1);
		setLableValue(getIntent().getStringExtra("typeName"));
		listAdapter = new ImgListAdapter(imgData, this);
		horizontalListView.setAdapter(listAdapter);
		horizontalListView.setOnItemClickListener(listener);
		// Sets the tag date to today in the same text form that actDone and onCreateDialog later
		// parse with stringymd2Date.
		dateTv.setText(StringUtils.sqlDate2ymdString(StringUtils.getLocalDate()));
	}

	@Override
	protected void actDone(View view) {
		DiaryInfo info = new DiaryInfo();
		// The checks trim the text, so input made only of spaces is rejected, but the saved title
		// and content keep their original spacing.
		if (TextUtils.isEmpty(edTitle.getText().toString().trim())) {
			showToast("请输入标题");
		} else if (TextUtils.isEmpty(edContent.getText().toString().trim())) {
			showToast("请输入内容");
		} else {
			// One timestamp is used as the row id and as both creation and modification dates, so
			// a new entry has equal create and modify times.
			long currentTime = System.currentTimeMillis();
			info.setId(currentTime);
			info.setTitle(edTitle.getText().toString());
			info.setTagDate(StringUtils.stringymd2Date(dateTv.getText().toString()));
			info.setContent(edContent.getText().toString());
			info.setCreateDate(new Date(currentTime));
			info.setModifyDate(new Date(currentTime));
			info.setImgs(new Gson().toJson(imgData));
			info.setStatus(0);
			info.setLocked(false);
			info.setType(type);

			try {
				DBHelper.getInstance().getDbUtils().save(info);
				showToast("保存成功！");
			} catch (DbException e) {
				showToast("保存失败！");
				// Returning here skips setResult and finish, so the screen stays open with the
				// typed text and the user can save again.
				return;
			}
			// RESULT_OK tells the caller to reload its entries; DiaryList starts this screen with
			// request code 1.
			setResult(RESULT_OK);//通知更新数据
			AppManager.getAppManager().finishActivity(this);
		}
	}

	private View.OnClickListener pickDateListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onCreateDialog((TextView) v).show();
		}
	};

	protected Dialog onCreateDialog(final TextView textView) {
		// Seeds the picker from the date now shown, so reopening the dialog starts at the last
		// chosen date rather than today.
		int[] array = StringUtils.sqlDate2Array(StringUtils.stringymd2Date(textView.getText().toString()));
		Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				// DatePicker months are zero-based, so 1 is added before Timezerofill, and the
				// text is rebuilt as year-month-day for stringymd2Date.
				textView.setText(new StringBuilder().append(year).append("-").append(TimeUtil.Timezerofill(month + 1)).append("-")
						.append(TimeUtil.Timezerofill(dayOfMonth)));
			}
		}, array[0], array[1], array[2]);

		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int reponseCode, Intent data) {
		// Request code 2 with result -1 (RESULT_OK) ignores the returned Intent and reads the
		// fixed TEMP_NAME file in cameraDir, so the picture must already be written there.
		if (requestCode == 2 && reponseCode == -1) {
			File f = new File(UIApplication.cameraDir, Constant.TEMP_NAME);
			new MyTask().execute(f.getAbsolutePath());
		} else if (requestCode == 3 && reponseCode == RESULT_OK) {
			Uri uri = data.getData();
			// A Uri with no authority is dropped without a message; otherwise the media DATA
			// column is queried to turn the content Uri into a file path.
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				String[] projection = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
				if (null == cursor) {
					Toast.makeText(this, "图片没找到", 0).show();
					return;
				}
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				String path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
				// path就是所获图片的绝对路径
				cursor.close();
				if (null == path) {
					Toast.makeText(this, "图片没找到", 0).show();
					return;
				}
				new MyTask().execute(path);

			}

		}else if (requestCode == 4 && reponseCode == RESULT_OK) {
			// Code 4 adds the returned path as it is and does not run it through MyTask
			// compression.
			String cropPath=data.getStringExtra("cropPath");
			ImageFile imageFile=new ImageFile();
			imageFile.setCropUrl(cropPath);
			imgData.add(imageFile);
			listAdapter.notifyDataSetChanged();
		}
	}

	private void showPopup() {
		if (popupWindow == null)
			popupWindow = new PhotoPick(this);
		popupWindow.showAtLocation(horizontalListView.getRootView(), Gravity.BOTTOM, 0, 0);
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A position equal to the picture count, one past the last picture, opens the picker;
			// any lower position enlarges that picture.
			if (position == imgData.size()) {
				showPopup();
			} else {
				ImageFile fileBean = imgData.get(position);
				// A picture with no imgUrl is a local file and is shown from its crop path; any
				// other is loaded from the server by adding imgUrl to the server prefix.
				if (TextUtils.isEmpty(fileBean.getImgUrl())) {
					photoView.showWindow(view, fileBean.getCropUrl());
				} else {
					photoView.showWindow(view, "http://203.0.113.10:80" + fileBean.getImgUrl());
				}

			}
		}
	};

	/**
	 * Compresses the image at params[0], writes it as a quality-90 JPEG into cropDir and returns
	 * that path, or "" if writing failed (then no picture is added).
	 */
	class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			Bitmap bm = BitmapCompressUtil.getInstance().getimage(params[0]);
			// Naming each file by the current milliseconds keeps every compressed copy separate,
			// so earlier pictures in cropDir are not overwritten.
			File f = new File(UIApplication.cropDir, System.currentTimeMillis() + ".jpg");
			String path = f.getAbsolutePath();

			try (FileOutputStream fos = new FileOutputStream(path)) {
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
			if (TextUtils.isEmpty(result))
				return;
			ImageFile imageFile = new ImageFile();
			imageFile.setCropUrl(result);
			imgData.add(imageFile);
			listAdapter.notifyDataSetChanged();
		}
	}

}
