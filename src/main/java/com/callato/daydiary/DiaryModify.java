/*
 * Loads one saved diary entry by the "id" extra and lets the user edit its title, date, text and
 * attached pictures, then save the changes, delete the entry or share the text. initData fills the
 * form from the database row and from the JSON picture list. Camera, gallery and crop results flow
 * through onActivityResult and MyTask into imgData, which the picture strip's adapter shares.
 * actDone writes everything back into the same DiaryInfo object and updates it, so initData must
 * have found the row before any save or delete. Both save and delete close with RESULT_OK so the
 * calling list can reload.
 */
package com.callato.daydiary;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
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

public class DiaryModify extends UIActivity {

	private HorizontalListView horizontalListView;
	private TextView dateTv;
	private EditText edTitle;// 标题
	private EditText edContent; // 内容

	ImgListAdapter listAdapter;
	/**
	 * Shared with listAdapter, so adding here and calling notifyDataSetChanged refreshes the
	 * strip; actDone serialises the whole list to JSON.
	 */
	List<ImageFile> imgData = new LinkedList<ImageFile>();

	PhotoView photoView;
	PhotoPick popupWindow;
	/**
	 * Indexed directly by the stored type: 3, 4, 5 and 18 have labels, and every other index up to
	 * 18 gives an empty title.
	 */
	private String[] typeValues = { "", "", "", "随手记", "子成记", "工作记", "",
			"", "", "", "", "", "", "", "", "", "", "", "私密日记" };

	/**
	 * Set once in initData; actDone and the delete dialog change and write back this same object.
	 */
	DiaryInfo info = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_diary_create);
		setLableValue("随手记");
		setActDraw(R.drawable.ic_ok);
		setSubActDraw(R.drawable.act_delete);
		setThirdActDraw(R.drawable.ic_share);
		setThirdActListener(shareListener);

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
		try {
			// A missing "id" extra queries for ID 0; a query error or no matching row ends the
			// screen before any view is filled.
			info = DBHelper
					.getInstance()
					.getDbUtils()
					.findFirst(
							Selector.from(DiaryInfo.class).where(
									"ID",
									"=",
									getIntent()
											.getLongExtra("id", 0)));
		} catch (DbException e) {
			showToast(e.getMessage());
			finish();
			return;
		}
		if (info == null) {
			showToast("系统发生异常");
			finish();
		} else {
			setLableValue(typeValues[info.getType()]);
			edTitle.setText(info.getTitle());
			dateTv.setText(StringUtils.sqlDate2ymdString(info.getTagDate()));
			edContent.setText(info.getContent());
			listAdapter = new ImgListAdapter(imgData, this);
			horizontalListView.setAdapter(listAdapter);
			horizontalListView.setOnItemClickListener(listener);

			// Stored pictures are a JSON array of ImageFile; a null result leaves the strip empty.
			List<ImageFile> hisImgs = new Gson().fromJson(info.getImgs(),
					new TypeToken<List<ImageFile>>() {
					}.getType());

			if (hisImgs != null) {
				imgData.addAll(hisImgs);
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void actDone(View view) {
		// The check uses the trimmed text, but the text is stored as typed, so surrounding spaces
		// are kept.
		if (TextUtils.isEmpty(edTitle.getText().toString().trim()))
			showToast("请输入标题");
		else if (TextUtils.isEmpty(edContent.getText().toString().trim()))
			showToast("请输入内容");
		else {
			long currentTime = System.currentTimeMillis();
			info.setTitle(edTitle.getText().toString());
			// Reads the date back from the label, which the date picker keeps in year-month-day
			// form.
			info.setTagDate(StringUtils.stringymd2Date(
					dateTv.getText().toString()));
			info.setContent(edContent.getText().toString());
			info.setModifyDate(new Date(currentTime));
			info.setImgs(new Gson().toJson(imgData));
			// Each save clears the lock flag and sets status 0, whatever they held before.
			info.setLocked(false);
			info.setStatus(0);
			try {
				DBHelper.getInstance().getDbUtils().update(info);
				showToast("修改成功！");
			} catch (DbException e) {
				showToast("修改失败！");
				// On failure the screen stays open with the edits, so the user can retry.
				return;
			}
			setResult(RESULT_OK);
			AppManager.getAppManager().finishActivity(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int reponseCode,
			Intent data) {
		// 2: camera, 3: local picture, 4: cropped picture
		if (requestCode == 2 && reponseCode == RESULT_OK) {
			// The camera writes to a fixed temp file, so its path is rebuilt here rather than
			// taken from the result intent.
			File f = new File(UIApplication.cameraDir, Constant.TEMP_NAME);
			new MyTask().execute(f.getAbsolutePath());
		} else if (requestCode == 3
				&& reponseCode == RESULT_OK) {
			Uri uri = data.getData();
			// A URI without an authority is ignored; otherwise its file path is looked up in the
			// media DATA column.
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				Cursor cursor = getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				if (null == cursor) {
					Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
					return;
				}
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// A missing column or an empty cursor yields null, which is reported as picture
				// not found.
				String path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
				cursor.close();
				if (null == path) {
					Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
					return;
				}
				new MyTask().execute(path);
			}
		} else if (requestCode == 4
				&& reponseCode == RESULT_OK) {
			// Crop results already point to a finished file, so they are added directly without
			// going through MyTask.
			String cropPath = data.getStringExtra("cropPath");
			ImageFile imageFile = new ImageFile();
			imageFile.setCropUrl(cropPath);
			imgData.add(imageFile);
			listAdapter.notifyDataSetChanged();

		}

	}

	/* pop处理开始 */
	private void showPopup() {
		if (popupWindow == null)
			popupWindow = new PhotoPick(this);
		popupWindow.showAtLocation(horizontalListView.getRootView(),
				Gravity.BOTTOM, 0, 0);
	}

	private View.OnClickListener pickDateListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onCreateDialog((TextView) v).show();
		}
	};

	/**
	 * Opens the picker on the date shown in the label and writes the choice back into that label.
	 */
	protected Dialog onCreateDialog(final TextView textView) {
		int[] date = StringUtils.sqlDate2Array(StringUtils
				.stringymd2Date(textView.getText().toString()));
		Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// The picker's month is zero-based, hence the +1: choosing the third month gives
				// monthOfYear 2 and writes month 3.
				textView.setText(new StringBuilder().append(year).append("-")
						.append(TimeUtil.Timezerofill(monthOfYear + 1))
						.append("-")
						.append(TimeUtil.Timezerofill(dayOfMonth)));
			}
		}, date[0], // 传入年份
				date[1], // 传入月份
				date[2] // 传入天数
		);
		return dialog;
	}

	/**
	 * Compresses the image at the given path on a background thread and saves it as a JPEG under
	 * the crop folder, named by the current millisecond time. It returns that path, or an empty
	 * string if writing fails.
	 */
	class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			Bitmap bm = BitmapCompressUtil.getInstance().getimage(params[0]);
			File f = new File(
					UIApplication.cropDir,
					System.currentTimeMillis()
							+ ".jpg");
			String cropPath = f.getAbsolutePath();
			try (FileOutputStream fos = new FileOutputStream(cropPath)) {
				// Quality 90 of 100.
				bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				cropPath = "";
			} catch (IOException e) {
				e.printStackTrace();
				cropPath = "";
			}
			return cropPath;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// An empty result means the file could not be written, so nothing is added.
			if (TextUtils.isEmpty(result))
				return;
			ImageFile imageFile = new ImageFile();
			imageFile.setCropUrl(result);
			imgData.add(imageFile);
			listAdapter.notifyDataSetChanged();

		}
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A position one past the last picture opens the picture source menu; any other
			// position previews that picture.
			if (position == imgData.size())
				showPopup();
			else {
				ImageFile item = imgData.get(position);
				// Pictures without a server URL are shown from their local file; uploaded ones are
				// shown from the server path.
				if (TextUtils.isEmpty(item.getImgUrl()))
					photoView.showWindow(view, item.getCropUrl());
				else
					photoView.showWindow(view, "http://203.0.113.10:80" + item.getImgUrl());
			}

		}
	};

	/* pop处理结束 */

	@Override
	protected void subActDone(View view) {
		// Asks for confirmation before deleting the row that info came from.
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您是否确认要删除本条记录")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									DBHelper.getInstance().getDbUtils()
											.delete(info);
								} catch (DbException e) {
									showToast("删除记录失败");
								}
								dialog.dismiss();
								// Reached after the delete attempt whether or not it threw, so the
								// caller reloads either way.
								setResult(RESULT_OK);
								AppManager.getAppManager().finishActivity(
										DiaryModify.this);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	private View.OnClickListener shareListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			String content = edContent.getText().toString();
			// Shares only the body text, not the title or the pictures.
			if (TextUtils.isEmpty(content))
				showToast("没有可以分享的类容哟");
			else
				share(content);
		}
	};
}
