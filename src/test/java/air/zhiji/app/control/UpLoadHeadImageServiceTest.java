/*
 * Checks that a head image left in the app's image folder is uploaded by UpLoadHeadImageService,
 * set on the server as the member's default photo, and served back byte for byte from that
 * address. A second start of the app then logs in again and must download the same bytes into the
 * image folder.
 */
package air.zhiji.app.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.Steps;
import air.zhiji.app.activity.MySelf;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.model.MyApplication;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Head image upload and download services (UpLoadHeadImageService with PhotoService, DownLoadHeadImageService). */
@RunWith(RobolectricTestRunner.class)
public class UpLoadHeadImageServiceTest {

	@Test
	public void anUploadedHeadImageIsServedBackAndDownloadedAtTheNextStart() throws Exception {
		Phone p = Phone.register("13800011001", "小图", "2");
		Activity column = Harness.login(p.mobile, p.password);
		MyApplication app = (MyApplication) column.getApplication();
		// The image folder is built from the application's own root, file and image paths, so the
		// test writes the picture where the services look for it.
		String images = app.GetRootFilePath() + app.GetFilePath() + app.GetImage();
		// the picture the member chose as head image, where the profile screens leave it
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, 0, 13, 10, 'z', 'j', (byte) 0xFF, (byte) 0xD9 };
		// The name is the member number plus "_0001.jpg"; the upload is expected to find the
		// picture under this name.
		Files.write(new File(images + p.memberNo + "_0001.jpg").toPath(), jpeg);
		column.startService(new Intent(column, UpLoadHeadImageService.class));
		// Robolectric only records a started service, so runStartedServices is what runs it.
		Harness.runStartedServices();
		// Both the upload flag and a non-empty default_photo_full are awaited, so the URL is read
		// only after the server row holds it.
		assertTrue(Harness.until(() -> MySelf.IsUpLoaded && !"".equals(Steps.member(p.memberNo).get("default_photo_full"))));
		String url = (String) Steps.member(p.memberNo).get("default_photo_full");
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(jpeg, in.readAllBytes());
		}

		// the next start logs in again and fetches the head image
		Steps.await(Harness.next(Harness.start()), air.zhiji.app.activity.Column.class);
		Harness.runStartedServices();
		// The expected file name comes from HeadImgRename applied to the served URL.
		File downloaded = new File(images + PublicFun.HeadImgRename(url));
		// Comparing lengths waits out a file that is still being written; the bytes are compared
		// after.
		assertTrue(Harness.until(() -> downloaded.length() == jpeg.length));
		assertArrayEquals(jpeg, Files.readAllBytes(downloaded.toPath()));
	}
}
