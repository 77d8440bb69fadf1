/*
 * Exercises posting a feed from start to end. A Gallery content provider registered under the
 * "media" authority lists the photos that tests write to external storage. write logs in and opens
 * Issue through the MySelf tab and a topic, pick drives the image picker and hands its result back
 * to Issue, and send posts and waits for the screen to close. The tests then read the server's
 * feeds table through feedsOf and pictures, download the uploaded images with fetch, and check
 * what My posts and another member's feed list show. Gallery.pictures is static and shared, so
 * gallery() clears it before every test.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.album.PickOrTakeImageActivity;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.model.FeedItemInfo;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Writing and posting a feed (Issue, IssueImgListAdapter; publishword and publish at Issue's own addresses). */
@RunWith(RobolectricTestRunner.class)
public class IssueTest {

	/** The phone's gallery: the pictures a test puts on it, as the media store lists them. */
	public static class Gallery extends ContentProvider {
		/**
		 * The list is static, so photo adds to it and query reads it whatever the instance; it is
		 * cleared before each test and again by a test that wants an empty gallery.
		 */
		static final List<String> pictures = new ArrayList<String>();

		public boolean onCreate() {
			return true;
		}

		/**
		 * The uri, projection, selection and order are ignored: every query gets one _data column
		 * with one row per listed path, in the order the paths were added.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			for (String p : pictures) {
				c.addRow(new Object[] { p });
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void gallery() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage is reported as mounted and Gallery is registered under the "media" authority, so
		// queries against that authority are answered by query above.
		Robolectric.setupContentProvider(Gallery.class, "media");
		Gallery.pictures.clear();
	}

	/** Takes a photo of one colour into the gallery. */
	static String photo(String path, int colour) throws Exception {
		// Writes a 40 by 30 JPEG filled with one colour under external storage, creating the
		// parent folders first, then lists its path in the gallery; the returned path is what
		// Issue.mPicList is later compared with.
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Gallery.pictures.add(f.getPath());
		return f.getPath();
	}

	private Activity column;

	/**
	 * Logs in, and on the MySelf tab taps "write a mood" (typeValue "0") or "upload photos" ("1"): the first tap
	 * fetches the topics, the second shows them; picks the first topic of that kind (心情 or 晒照片).
	 */
	Issue write(Phone p, String typeValue) {
		// The Column is kept in a field so that, after sending, tests can go on to My posts from
		// the same screen.
		column = Harness.login(p.mobile, p.password);
		column.findViewById(R.id.tab_bt_4).performClick();
		// typeValue "1" selects the upload-photos entry and any other value selects write-a-mood;
		// the same test picks the topic name below.
		View kind = ColumnTest.page((Column) column).getView().findViewById(typeValue.equals("1") ? R.id.TvUploadPhoto : R.id.TvWriteFeeling);
		kind.performClick();
		// Polls the local store until queryDtbtList("") returns at least one topic, so the second
		// tap has a list to show.
		assertTrue(Harness.until(() -> new SocialDataStore(column).queryDtbtList("").size() > 0));
		kind.performClick();
		return Harness.open(MoodTest.pickTopic(column, typeValue.equals("1") ? "晒照片" : "写心情"));
	}

	/** In the picker Issue opened, ticks the first n pictures and taps done; Issue gets the result. */
	static void pick(Issue issue, int n) {
		PickOrTakeImageActivity picker = Harness.next(issue);
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		// Ticking starts at child 1 and the adapter must hold more than n entries, so with two
		// photos and n of 2 the test waits for a count of 3, and cell 0 is never ticked.
		assertTrue(Harness.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > n));
		// Lets pending main-looper work run so the grid has child views before getChildAt is
		// called.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 1; i <= n; i++) {
			grid.getChildAt(i).findViewById(R.id.DelImg).performClick();
		}
		picker.findViewById(R.id.BtIssue).performClick();
		// The picker's result code and intent are handed to Issue by hand through receiveResult,
		// as if the picker had returned.
		shadowOf(issue).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Waits for Issue's image grid to get an adapter and ignores the result; the idle after it
		// gives the grid time to draw.
		Harness.until(() -> ((GridView) issue.findViewById(R.id.GvImageList)).getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Types the text, taps send and waits for the screen to close. */
	static void send(Issue issue, String text) {
		((EditText) issue.findViewById(R.id.EtText)).setText(text);
		issue.findViewById(R.id.TvSend).performClick();
		assertTrue(Harness.until(issue::isFinishing));
	}

	static List<Map<String, Object>> feedsOf(Phone p) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		// Keeps every feeds row whose member_no matches, in table order, so get(0) in the tests is
		// that member's first post.
		for (Map<String, Object> f : Harness.server().table("feeds")) {
			if (f.get("member_no").equals(p.memberNo)) {
				out.add(f);
			}
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	static List<String> pictures(Map<String, Object> feed) {
		List<String> out = new ArrayList<String>();
		// Reads piclist as a list of maps and returns each pic_path as a string, in the stored
		// order.
		for (Map<String, Object> pic : (List<Map<String, Object>>) feed.get("piclist")) {
			out.add(pic.get("pic_path").toString());
		}
		return out;
	}

	static byte[] fetch(String url) throws Exception {
		// Reads the whole body at the URL into memory; the tests only check that it is not empty
		// or compare two downloads.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void aTextPostShowsInMyPosts() {
		Phone a = Phone.register("13915000101", "Ann", "2");
		Issue issue = write(a, "0");
		send(issue, "hello all");
		assertEquals(issue.getString(R.string.SendSuccessful), ShadowToast.getTextOfLatestToast());
		// MySelf.TvDynamicCount is static, so the post count can be read without finding the
		// MySelf page.
		assertEquals("1", MySelf.TvDynamicCount.getText().toString());
		Map<String, Object> f = feedsOf(a).get(0);
		// The stored mood carries the topic name between # marks in front of the typed text.
		assertEquals("#心情#hello all", f.get("mood"));
		assertEquals("1", f.get("t_id"));

		column.findViewById(R.id.MyDynamicLayout).performClick();
		Dynamic d = Harness.next(column);
		assertEquals(List.of("#心情#hello all"), DynamicTest.moods(d));

		// Another member's phone gets it in the recommended feed.
		Phone b = Phone.register("13915000102", "Bob", "1");
		// Calls the FeedList endpoint directly as the second member, signed with that member's
		// number, and takes the first row of data.
		org.json.JSONObject row = Phone.post("FeedList", "member_no", b.memberNo, "str", zhiji.server.StandInServer.sign(b.memberNo))
				.optJSONArray("data").optJSONObject(0);
		assertEquals(a.memberNo, row.optString("member_no"));
		assertEquals("#心情#hello all", row.optJSONArray("t_content").optJSONObject(0).optString("mood"));
	}

	@Test
	public void aPostWithPicturesUploadsThemAndShowsThemInMyPosts() throws Exception {
		Phone a = Phone.register("13915000111", "Ann", "2");
		photo("DCIM/red.jpg", Color.RED);
		photo("DCIM/blue.jpg", Color.BLUE);
		Issue issue = write(a, "1");
		pick(issue, 2);
		// Two pictures picked give three grid cells, so Issue's grid holds one cell more than the
		// pictures.
		assertEquals(3, ((GridView) issue.findViewById(R.id.GvImageList)).getAdapter().getCount());
		send(issue, "two colours");
		List<String> pics = pictures(feedsOf(a).get(0));
		assertEquals(2, pics.size());
		assertTrue(fetch(pics.get(0)).length > 0);
		// The stored path is the small picture; replacing _small_100 with _big reaches the large
		// copy, and both must download.
		assertTrue(fetch(pics.get(1).replace("_small_100", "_big")).length > 0);

		column.findViewById(R.id.MyDynamicLayout).performClick();
		Dynamic d = Harness.next(column);
		assertEquals("#晒照片#two colours", DynamicTest.moods(d).get(0));
		assertEquals(View.VISIBLE, DynamicTest.row(d, 0).findViewById(R.id.HlvImg).getVisibility());
	}

	@Test
	public void thePickerRefusesAFifthPictureNamingIssuesLimit() throws Exception {
		for (int i = 0; i < 5; i++) {
			photo("DCIM/p" + i + ".jpg", Color.RED);
		}
		// Ticking five cells makes the fifth tick the refused one, so its toast is the latest.
		pick(write(Phone.register("13915000141", "Ann", "2"), "1"), 5);
		assertEquals("你最多只能选择4张照片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPictureTickedInTheFolderPreviewIsTheOneTapped() throws Exception {
		photo("DCIM/red.jpg", Color.RED);
		// Blue and green sit in a second folder named two, while red sits in DCIM itself.
		photo("DCIM/two/blue.jpg", Color.BLUE);
		String green = photo("DCIM/two/green.jpg", Color.GREEN);
		Issue issue = write(Phone.register("13915000151", "Ann", "2"), "1");
		PickOrTakeImageActivity picker = Harness.next(issue);
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		assertTrue(Harness.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 3));
		AdapterView<?> folders = (AdapterView<?>) picker.findViewById(R.id.group_listview);
		int row = 0;
		// Walks the folder list until it reaches the row whose value is "two".
		while (!"two".equals(((FeedItemInfo) folders.getAdapter().getItem(row)).getValue())) {
			row++;
		}
		// Selecting the folder fills the grid from it; the cell at index 1 tapped below is
		// expected to be the green picture.
		folders.performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.Img).performClick();
		CheckImage preview = Harness.next(picker);
		preview.findViewById(R.id.TvSelect).performClick();
		preview.findViewById(R.id.BtIssue).performClick();
		// Pictures.back returns from the preview to the picker before done is tapped there.
		Pictures.back(picker, preview);
		picker.findViewById(R.id.BtIssue).performClick();
		shadowOf(issue).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Issue.mPicList is static; the test waits until it holds a path and expects only the
		// green file.
		Harness.until(() -> !Issue.mPicList.isEmpty());
		assertEquals(List.of(green), Issue.mPicList);
	}

	@Test
	public void anEmptyPostSendsNothingAndLeavingWithTextAsksFirst() {
		Phone a = Phone.register("13915000121", "Ann", "2");
		Issue issue = write(a, "0");
		// The loading overlay is looked up before sending so the test can wait for it to hide
		// again.
		View overlay = issue.findViewById(R.id.RlLoading);
		issue.findViewById(R.id.TvSend).performClick();
		TextView tip = (TextView) issue.findViewById(R.id.TvText);
		// Sending with nothing typed shows the SendInfoMation tip in TvText instead of posting.
		assertTrue(Harness.until(() -> tip.getText().toString().equals(issue.getString(R.string.SendInfoMation))));
		assertTrue(Harness.until(() -> {
			// Each poll moves the main looper on by 100 ms so that timed work which hides the
			// overlay can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return overlay.getVisibility() == View.GONE;
		}));
		assertTrue(feedsOf(a).isEmpty());

		((EditText) issue.findViewById(R.id.EtText)).setText("draft");
		// With text in the editor, back does not finish the screen; the dialog's positive button
		// does.
		issue.findViewById(R.id.IbBack).performClick();
		assertFalse(issue.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.idle();
		assertTrue(issue.isFinishing());
	}

	@Test
	public void onlyThePicturesKeptAreUploadedAndEachPostSendsItsOwn() throws Exception {
		Phone a = Phone.register("13915000131", "Ann", "2");
		photo("DCIM/one/p.jpg", Color.RED);
		photo("DCIM/c.jpg", Color.GREEN);
		Issue issue = write(a, "1");
		pick(issue, 2);
		((GridView) issue.findViewById(R.id.GvImageList)).getChildAt(1).findViewById(R.id.DelImg).performClick();
		send(issue, "one kept");
		List<String> kept = pictures(feedsOf(a).get(0));
		assertEquals(1, kept.size());

		// The gallery is emptied so the second post can only pick the new photo, which shares the
		// file name p.jpg with the first one but sits in another folder.
		Gallery.pictures.clear();
		photo("DCIM/two/p.jpg", Color.BLUE);
		// The second Issue is opened with the first one's intent, so it posts under the same
		// topic.
		Issue second = Harness.open(issue.getIntent());
		pick(second, 1);
		send(second, "same name");
		byte[] red = fetch(kept.get(0)), blue = fetch(pictures(feedsOf(a).get(1)).get(0));
		// The two uploads differ in bytes, which shows the second post sent its own picture even
		// though both files are named p.jpg.
		assertFalse(Arrays.equals(red, blue));
	}
}
