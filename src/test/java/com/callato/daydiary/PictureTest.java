/*
 * Runs a diary entry's pictures end to end under Robolectric. A new entry gets a camera shot and
 * is saved; it is reopened from DiaryList for modification, refuses a gallery picture it cannot
 * locate, accepts one it can, and is reopened again to check that both crop paths were kept in
 * order. Camera and gallery answers are fed back with receiveResult: the image files are written
 * by hand as PNGs, and the content resolver gets RoboCursors that map a content URI to a file
 * path. Each accepted picture must end up as a JPEG in UIApplication.cropDir. The thumbnail strip
 * keeps pictures first and the add cell last, growing by one cell per picture.
 */
package com.callato.daydiary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.callato.daydiary.comm.Constant;
import com.callato.daydiary.view.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Pictures of a diary entry: camera on DiaryCreate, gallery on DiaryModify (a picture it can't find is refused), PhotoView, saved and reopened. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {

	@Before
	public void setUp() throws Exception {
		// Drops the DBHelper singleton so the app opens this test's own database and no earlier
		// entries show up in the list.
		TestUtil.resetDatabase();
	}

	@Test
	public void cameraAndGalleryPicturesAreSavedWithTheEntry() throws Exception {
		Intent start = new Intent().putExtra("type", 3).putExtra("typeName", "随手记");
		DiaryCreate create = Robolectric.buildActivity(DiaryCreate.class, start).setup().get();
		HorizontalListView strip = create.findViewById(R.id.img_list);
		// The strip fills on the main looper; a single child is the add cell alone, before any
		// picture exists.
		TestUtil.idleUntil(() -> strip.getChildCount() == 1);

		// the add cell -> PhotoPick -> camera (request 2); the shot is written where the camera was told to
		tap(strip, 0);
		// Tapping the add cell opens the source popup, not the viewer.
		assertTrue(create.popupWindow.isShowing());
		create.popupWindow.getContentView().findViewById(R.id.popup_camera).performClick();
		Intent camera = TestUtil.nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The activity reads the shot from the file it named in EXTRA_OUTPUT, so the image is
		// written exactly there before the result is delivered.
		File shot = new File(UIApplication.cameraDir, Constant.TEMP_NAME);
		assertEquals(Uri.fromFile(shot), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		writeImage(shot);
		// The result carries no data Intent, so the picture can only come from the file written
		// above.
		shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
		TestUtil.idleUntil(() -> strip.getChildCount() == 2);
		// The new picture takes position 0, ahead of the add cell that is now at position 1.
		String cameraCrop = create.imgData.get(0).getCropUrl();
		assertJpegInCropDir(cameraCrop);

		// a picture cell opens PhotoView with that picture
		tap(strip, 0);
		// Position 0 is now a picture, so the same tap opens the viewer instead of the popup.
		assertTrue(create.photoView.isShowing());
		assertNotNull(((ImageView) create.photoView.getContentView().findViewById(R.id.imgView)).getDrawable());
		// A click on the viewer's content closes it.
		create.photoView.getContentView().performClick();
		assertFalse(create.photoView.isShowing());

		((EditText) create.findViewById(R.id.edHL)).setText("With pictures");
		((EditText) create.findViewById(R.id.edContent)).setText("two shots");
		create.findViewById(R.id.titleAct).performClick();
		assertTrue(create.isFinishing());

		// opened from the list, the entry shows its picture; add one from the gallery (request 3)
		DiaryList list = Robolectric.buildActivity(DiaryList.class).setup().get();
		// A condition that is already true idles the looper once, letting the list load its rows
		// before one is opened.
		TestUtil.idleUntil(() -> true);
		DiaryModify modify = DiaryTest.openRow(DiaryTest.tab(list, 0), "With pictures", DiaryModify.class);
		HorizontalListView modifyStrip = modify.findViewById(R.id.img_list);
		// Two cells: the saved camera picture and the add cell.
		TestUtil.idleUntil(() -> modifyStrip.getChildCount() == 2);
		assertEquals(cameraCrop, modify.imgData.get(0).getCropUrl());
		// Index 1 is the add cell here, since one picture precedes it.
		tap(modifyStrip, 1);
		modify.popupWindow.getContentView().findViewById(R.id.popup_photo).performClick();
		Intent pick = TestUtil.nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// This URI gets a cursor with the DATA column but no rows, so no file path can be found:
		// the activity must toast and add no cell.
		Uri missing = Uri.parse("content://gallery.test/images/8");
		RoboCursor none = new RoboCursor();
		none.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
		shadowOf(modify.getContentResolver()).setCursor(missing, none);
		shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(missing));
		assertEquals("图片没找到", TestUtil.lastToast());
		// The picked file lives in cacheDir, so the crop-directory check below shows the activity
		// copied it into cropDir instead of keeping the picked path.
		File galleryFile = new File(UIApplication.cacheDir, "gallery.png");
		writeImage(galleryFile);
		Uri picked = Uri.parse("content://gallery.test/images/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
		// One row whose DATA column holds the file's absolute path, which is what the activity
		// resolves the picked URI to.
		cursor.setResults(new Object[][] { { galleryFile.getAbsolutePath() } });
		shadowOf(modify.getContentResolver()).setCursor(picked, cursor);
		shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		TestUtil.idleUntil(() -> modifyStrip.getChildCount() == 3);
		// The gallery picture follows the camera one at index 1; the add cell moved to index 2.
		String galleryCrop = modify.imgData.get(1).getCropUrl();
		assertJpegInCropDir(galleryCrop);
		modify.findViewById(R.id.titleAct).performClick();
		assertTrue(modify.isFinishing());

		// Reopened from the same list instance; both pictures must come back from the database in
		// the order they were added.
		DiaryModify reopened = DiaryTest.openRow(DiaryTest.tab(list, 0), "With pictures", DiaryModify.class);
		assertEquals(Arrays.asList(cameraCrop, galleryCrop),
				Arrays.asList(reopened.imgData.get(0).getCropUrl(), reopened.imgData.get(1).getCropUrl()));
	}

	/** What a tap on a cell of the strip reports. */
	private static void tap(HorizontalListView strip, int position) {
		// The strip's child at a position is passed as the clicked view, with the position also
		// used as the id, as the strip's listener receives them.
		strip.performItemClick(strip.getChildAt(position), position, position);
	}

	private static void writeImage(File file) throws Exception {
		file.getParentFile().mkdirs();
		// A 64 by 48 RGB image with one red pixel, written as PNG, so the JPEG header check later
		// shows the activity re-encoded it.
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		image.setRGB(10, 10, 0xFF0000);
		// ImageIO.write returns false when it has no writer for the format, which would leave no
		// file to pick.
		assertTrue(ImageIO.write(image, "png", file));
	}

	private static void assertJpegInCropDir(String path) throws Exception {
		File crop = new File(path);
		assertEquals(UIApplication.cropDir.getAbsolutePath(), crop.getParent());
		assertTrue(path.endsWith(".jpg"));
		byte[] bytes = Files.readAllBytes(crop.toPath());
		// Every JPEG file starts with the start-of-image marker bytes FF D8, which a PNG does not,
		// so these two bytes tell the formats apart.
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, Arrays.copyOf(bytes, 2));
	}
}
