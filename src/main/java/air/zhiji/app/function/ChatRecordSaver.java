/*
 * Each public call opens the app database, creates both outbox tables if needed, does one insert,
 * query or delete, and closes the database again, so nothing stays open between calls. Failures
 * are logged through ErrorReporter and come back as "" or an empty list rather than being thrown.
 * Feed and invitation calls share the private insert, query and delete methods, and a boolean
 * picks the table.
 */
package air.zhiji.app.function;

import air.zhiji.app.model.MyApplication;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Outbox of posts that could not be sent yet: feeds in table IssueFeedFail and invitations in
 * table IssueEnjoyFail (names from MyApplication), kept in the app database until sent or
 * cancelled. The tables are created here when missing (AppDatabaseHelper does not make them). An
 * id of "" means every row of the member. The trailing int of saveIssue and insertIssue (always 0
 * at the callers) is not used.
 */
public final class ChatRecordSaver {

	private final Context context;
	private final ErrorReporter errorLogger = new ErrorReporter();

	/**
	 * These are the columns read back by query; the same names become the map keys, except that Id
	 * becomes "ID".
	 */
	private static final String[] FEED_COLUMNS = new String[]{"Id", "IssueType", "TextContent", "PicList"};
	private static final String[] ENJOY_COLUMNS = new String[]{"Id", "IssueType", "TextContent", "EnjoyType",
		"EnjoyDiamond", "EnjoyObject", "PicList"};

	public ChatRecordSaver(Context context) {
		this.context = context;
	}

	// Returns the new row's ID, or "" when the row could not be written.
	public String saveIssue(String memberNo, String textContent, String picList, String issueType, int state) {
		// The column and value arrays are matched by position, so both must keep the same order.
		return insert(true, new String[]{"MemberNo", "TextContent", "PicList", "IssueType"},
				new String[]{memberNo, textContent, picList, issueType});
	}

	public String insertIssue(String memberNo, String enjoyType, String textContent, String enjoyDiamond,
			String enjoyObject, String picList, String issueType, int state) {
		return insert(false, new String[]{"MemberNo", "EnjoyType", "TextContent", "EnjoyDiamond", "EnjoyObject",
			"PicList", "IssueType"},
				new String[]{memberNo, enjoyType, textContent, enjoyDiamond, enjoyObject, picList, issueType});
	}

	/**
	 * Returns one map per saved feed; with an id there is at most one row, since Id is the primary
	 * key.
	 */
	public ArrayList<HashMap<String, Object>> loadFeeds(String memberNo, String id) {
		return query(true, FEED_COLUMNS, memberNo, id);
	}

	public ArrayList<HashMap<String, Object>> queryIssues(String memberNo, String id) {
		return query(false, ENJOY_COLUMNS, memberNo, id);
	}

	public ArrayList<HashMap<String, Object>> queryEnjoys(String memberNo, String id) {
		// Returns the invitation outbox rows with the enjoy columns, exactly as queryIssues does.
		return queryIssues(memberNo, id);
	}

	public void deleteFeed(String memberNo, String id) {
		delete(true, memberNo, id);
	}

	public void deleteIssue(String memberNo, String id) {
		delete(false, memberNo, id);
	}

	// The cached feed row (DynamicCache) of feedId takes the values of item.
	public void updateFeed(HashMap<String, Object> item, String feedId) {
		// Works on a copy, so the caller's map does not gain the extra FeedID key.
		HashMap<String, Object> row = new HashMap<String, Object>(item);
		row.put("FeedID", feedId);
		new SocialDataStore(context).updateFeed(row);
	}

	private String insert(boolean feed, String[] columns, String[] values) {
		String id = "";
		try {
			MyApplication app = (MyApplication) context.getApplicationContext();
			AppDatabaseHelper helper = new AppDatabaseHelper(context, app.GetDataBaseName());
			SQLiteDatabase db = open(helper, app);
			long row = new DatabaseUtil(context).insert(db, feed ? app.GetIssueFeedFail() : app.GetIssueEnjoyFail(),
					columns, values);
			// A row ID of 0 or less counts as a failure and leaves the result as "".
			if (row > 0) {
				id = String.valueOf(row);
			}
			db.close();
			helper.close();
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), context);
		}
		return id;
	}

	private ArrayList<HashMap<String, Object>> query(boolean feed, String[] columns, String memberNo, String id) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try {
			MyApplication app = (MyApplication) context.getApplicationContext();
			AppDatabaseHelper helper = new AppDatabaseHelper(context, app.GetDataBaseName());
			SQLiteDatabase db = open(helper, app);
			// Rows come back ordered by Id, which is the order they were saved in.
			Cursor cursor = new DatabaseUtil(context).query(db, feed ? app.GetIssueFeedFail() : app.GetIssueEnjoyFail(),
					columns, where(id), args(memberNo, id), null, null, "Id", null);
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				for (String column : columns) {
					String value = cursor.getString(cursor.getColumnIndex(column));
					// A NULL column becomes "", so callers can compare strings without null
					// checks.
					map.put(column.equals("Id") ? "ID" : column, value == null ? "" : value);
				}
				list.add(map);
			}
			cursor.close();
			db.close();
			helper.close();
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), context);
		}
		return list;
	}

	private void delete(boolean feed, String memberNo, String id) {
		try {
			MyApplication app = (MyApplication) context.getApplicationContext();
			AppDatabaseHelper helper = new AppDatabaseHelper(context, app.GetDataBaseName());
			SQLiteDatabase db = open(helper, app);
			new DatabaseUtil(context).delete(db, feed ? app.GetIssueFeedFail() : app.GetIssueEnjoyFail(),
					where(id), args(memberNo, id));
			db.close();
			helper.close();
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), context);
		}
	}

	private static String where(String id) {
		// An empty id widens the match to all rows of the member; e.g. deleteFeed("123", "")
		// clears that member's whole feed outbox.
		return id.equals("") ? "MemberNo = ?" : "MemberNo = ? And Id = ?";
	}

	private static String[] args(String memberNo, String id) {
		// The arguments follow the placeholders of where(id) in order: the member first, then the
		// id.
		return id.equals("") ? new String[]{"" + memberNo} : new String[]{"" + memberNo, id};
	}

	private static SQLiteDatabase open(AppDatabaseHelper helper, MyApplication app) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Runs on every open; If Not Exists makes the repeats harmless, so both tables exist
		// before any insert, query or delete.
		db.execSQL("Create Table If Not Exists " + app.GetIssueFeedFail() + "(Id Integer Primary Key AutoIncrement Not Null, "
				+ "MemberNo Nvarchar[10],IssueType Nvarchar[2],TextContent Nvarchar[4000],PicList Nvarchar[2000])");
		db.execSQL("Create Table If Not Exists " + app.GetIssueEnjoyFail() + "(Id Integer Primary Key AutoIncrement Not Null, "
				+ "MemberNo Nvarchar[10],EnjoyType Nvarchar[10],TextContent Nvarchar[4000],EnjoyDiamond Nvarchar[10],"
				+ "EnjoyObject Nvarchar[10],PicList Nvarchar[2000],IssueType Nvarchar[2])");
		return db;
	}
}
