/*
 * Tests the head-image picker against pictures placed on the device by the Pictures helper before
 * the screen opens. list() starts HeadImageList from the app's start activity and waits for the
 * grid. folder() picks a folder from the side panel by name and waits for that folder's grid.
 * Answers from the preview and the camera are fed back with receiveResult, since Robolectric only
 * records the intents that started them.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Choosing a head image (HeadImageList): folders, the preview, the camera and the crop. */
@RunWith(RobolectricTestRunner.class)
public class HeadImageListTest {

	static HeadImageList list() {
		Activity index = Harness.start();
		HeadImageList list = Harness.open(new Intent(index, HeadImageList.class));
		// Waits for at least one grid child, so the picture grid has been laid out.
		Harness.until(() -> ((GridView) list.findViewById(R.id.gridview)).getChildCount() > 0);
		return list;
	}

	/** Opens a folder of the list's folder panel (row 0 is all pictures). */
	static GridView folder(HeadImageList list, String name) {
		AdapterView<?> folders = (AdapterView<?>) list.findViewById(R.id.group_listview);
		int row = 0;
		// Walks the folder rows until one's value equals the name, then clicks that row, with
		// position and id both set to it.
		while (!name.equals(((air.zhiji.app.model.FeedItemInfo) folders.getAdapter().getItem(row)).getValue())) {
			row++;
		}
		folders.performItemClick(null, row, row);
		GridView grid = (GridView) list.findViewById(R.id.gridview);
		Harness.until(() -> {
			// Pictures.later() runs on every poll before the adapter's count is checked.
			Pictures.later();
			return grid.getAdapter().getCount() > 0;
		});
		return grid;
	}

	@Test
	public void aFolderShowsAndPreviewsItsOwnPictures() {
		Pictures.photo("a.jpg", Color.RED);
		Pictures.photo("b.jpg", Color.BLUE);
		String other = Pictures.photo("Download/c.jpg", Color.GREEN);
		HeadImageList list = list();
		GridView grid = folder(list, "Download");
		assertEquals(1, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.Img).performClick();
		Intent preview = shadowOf(list).getNextStartedActivity();
		// The preview's image list, at the given Position, holds the tapped picture, the only one
		// in that folder.
		assertEquals(other, preview.getStringArrayListExtra("ImageList").get(preview.getIntExtra("Position", -1)));
		// Back to all pictures: the camera and each picture once.
		assertEquals(4, folder(list, "所有图片").getAdapter().getCount());
	}

	@Test
	public void aFolderStaysOnShowAfterItsPreview() {
		Pictures.photo("a.jpg", Color.RED);
		String other = Pictures.photo("Download/c.jpg", Color.GREEN);
		HeadImageList list = list();
		GridView grid = folder(list, "Download");
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.Img).performClick();
		Intent preview = shadowOf(list).getNextStartedActivity();
		// The preview answers with the picture chosen in it.
		shadowOf(list).receiveResult(preview, Activity.RESULT_OK,
				new Intent().putExtra("PostImageList", new java.util.ArrayList<String>(java.util.Arrays.asList(other))));
		// After the result is handled, the grid is looked up again and must show only the picture
		// the preview returned.
		Harness.idle();
		GridView shown = (GridView) list.findViewById(R.id.gridview);
		assertEquals(1, shown.getAdapter().getCount());
		assertEquals(other, shown.getAdapter().getItem(0));
	}

	@Test
	public void aPhotoFromTheCameraIsCroppedIntoTheHeadImage() {
		Pictures.photo("a.jpg", Color.RED);
		HeadImageList list = list();
		GridView grid = (GridView) list.findViewById(R.id.gridview);
		// Position 0 of the grid starts the camera with ACTION_IMAGE_CAPTURE and an output Uri.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent camera = shadowOf(list).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera writes its photo where it was asked to, and answers OK.
		Pictures.photo(out.getPath().substring(out.getPath().indexOf("ZhiJi/")), Color.GRAY);
		shadowOf(list).receiveResult(camera, Activity.RESULT_OK, null);
		// The OK answer opens CropImage on the camera's Uri. Cancelling the crop returns to the
		// list, which stays open with the upload flag unset.
		CropImage crop = Harness.next(list);
		assertEquals(out, crop.getIntent().getData());
		crop.findViewById(R.id.BtCancel).performClick();
		Pictures.back(list, crop);
		assertFalse(list.isFinishing());
		assertFalse(Mission.IsUploadHeadImg);
	}
}
