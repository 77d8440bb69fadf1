/*
 * Stores and reads the app's local social data in one SQLite database whose file name and table
 * names all come from the MyApplication instance: feed rows, meet settings, Qq/Wx records, diamond
 * letters, first-contact rows, member basic chat rows and T_-prefixed list rows. Each method that
 * touches the database opens its own AppDatabaseHelper and database, makes one or two DatabaseUtil
 * calls, closes what it opened and returns, so no handle outlives a call and the methods need no
 * set calling order. Writers take a HashMap or plain strings and turn every value into text before
 * storing it; readers copy each cursor row into a HashMap keyed by column name. Exceptions go to
 * ErrorReporter and are swallowed, so a caller sees an empty or partial list, a fallback number or
 * a silent no-op rather than an error.
 */
package air.zhiji.app.function;

import air.zhiji.app.model.MyApplication;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Final and stateless apart from its two fields, so one instance can serve many calls; each method
 * builds its database objects fresh and nothing is cached between calls.
 */
public final class SocialDataStore
{
    /**
     * Used to reach the MyApplication instance for the database and table names, to build each
     * AppDatabaseHelper and DatabaseUtil, and to hand to the error reporter;
     * getApplicationContext() on it must return a MyApplication or every method fails into its
     * catch block.
     */
    private final Context context;
    /**
     * Receives the trimmed toString() of every caught exception together with the context; it is
     * the only way failures leave this class, since no method rethrows.
     */
    private final ErrorReporter errorLogger = new ErrorReporter();

    /**
     * Stores the context without opening anything; the database is opened only inside each method
     * call.
     */
    public SocialDataStore(Context context)
    {
        this.context = context;
    }

    /**
     * Inserts one feed row keyed by FeedID unless a row with that FeedID is already present, in
     * which case the stored row is left as it was; updateFeed is the path that overwrites an
     * existing row.
     */
    public final void saveFeed(HashMap<String, Object> item)
    {
        try
        {
            // String.valueOf on a missing key or a null value yields the four-letter text "null",
            // so an absent FeedID is stored and looked up as the string "null" rather than
            // failing.
            String feedId = String.valueOf(item.get("FeedID"));
            String pxFeedId = String.valueOf(item.get("PxFeedID"));
            String memberNo = String.valueOf(item.get("MemberNo"));
            String vipLevel = String.valueOf(item.get("VipLevel"));
            String diamondLetter = String.valueOf(item.get("DiamondLetter"));
            String isDiamondLetter = String.valueOf(item.get("IsDiamondLetter"));
            String sex = String.valueOf(item.get("Sex"));
            String nickName = String.valueOf(item.get("NickName"));
            String defaultPhoto = String.valueOf(item.get("DefaultPhoto"));
            String birthYear = String.valueOf(item.get("BirthYear"));
            String height = String.valueOf(item.get("Height"));
            String province = String.valueOf(item.get("Province"));
            String earning = String.valueOf(item.get("Earning"));
            String ttype = String.valueOf(item.get("Ttype"));
            String mood = String.valueOf(item.get("Mood"));
            String type = String.valueOf(item.get("Type"));
            String annex = String.valueOf(item.get("Annex"));
            String praises = String.valueOf(item.get("Praises"));
            String isPraises = String.valueOf(item.get("IsPraises"));
            String picList = String.valueOf(item.get("PicList"));
            String tagName = String.valueOf(item.get("TagName"));
            String tagZs = String.valueOf(item.get("TagZs"));
            String isReadCertification = String.valueOf(item.get("IsReadCertification"));
            String highLight = String.valueOf(item.get("HighLight"));
            String wxSeeType = String.valueOf(item.get("WxSeeType"));
            String seeType = String.valueOf(item.get("SeeType"));
            String qstatus = String.valueOf(item.get("Qstatus"));
            String qq = String.valueOf(item.get("Qq"));
            String wx = String.valueOf(item.get("Wx"));
            String maxHotTime = String.valueOf(item.get("MaxHotTime"));
            String maxHotTimeUp = String.valueOf(item.get("MaxHotTime_up"));
            // The cast throws ClassCastException if the application object is not a MyApplication;
            // the catch below then reports it and nothing is written.
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // Counts rows whose FeedID equals this one in the dynamic-cache table; only a result
            // of 0 leads to an insert, which keeps saveFeed from adding a second row for a FeedID
            // it has already stored.
            int hasRow = dbUtil.count(passbook, appContext.GetDynamicCache(), new String[]{"FeedID"}, "FeedID = ?", new String[]{"" + feedId});
            // Wall-clock milliseconds since the epoch as decimal text; it fills the TimeStamp
            // column, so a stored row records when this app wrote it, not any time carried in the
            // item.
            String indertTime = String.valueOf(System.currentTimeMillis());

            // Columns and values are parallel arrays of 32 entries each, paired by position, so
            // TimeStamp at position 30 takes indertTime and MaxHotTime_up comes before MaxHotTime
            // in both; adding a field means inserting it at the same index in both arrays.
            String[] columns = new String[]{"FeedID", "PxFeedID", "MemberNo", "VipLevel", "DiamondLetter", "IsDiamondLetter",
                "Sex", "NickName", "DefaultPhoto", "BirthYear", "Height", "Province", "Earning", "Ttype", "Mood", "Type", "Annex",
                "Praises", "IsPraises", "PicList", "TagName", "TagZs", "IsReadCertification", "HighLight", "WxSeeType",
                "SeeType", "Qstatus", "Qq", "Wx", "TimeStamp", "MaxHotTime_up", "MaxHotTime"};
            String[] values = new String[]{"" + feedId, "" + pxFeedId, "" + memberNo, "" + vipLevel, "" + diamondLetter, "" + isDiamondLetter,
                "" + sex, "" + nickName, "" + defaultPhoto, "" + birthYear, "" + height, "" + province, "" + earning, "" + ttype,
                "" + mood, "" + type, "" + annex, "" + praises, "" + isPraises, "" + picList, "" + tagName, "" + tagZs,
                "" + isReadCertification, "" + highLight, "" + wxSeeType, "" + seeType, "" + qstatus, "" + qq, "" + wx,
                "" + indertTime, "" + maxHotTimeUp, "" + maxHotTime};
            // When hasRow is 1 or more the method does nothing beyond closing, so fresh values for
            // a known FeedID are dropped here.
            if(hasRow == 0) {
                dbUtil.insert(passbook, appContext.GetDynamicCache(), columns, values);
            }
            // The database is closed before its helper; both closes are skipped if any earlier
            // step throws.
            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
    }

    /**
     * Returns feed rows as maps: with an empty feedId, a page of the whole table; otherwise the
     * rows for that FeedID. Each map holds 32 keys named as the columns, TimeStamp included, with
     * values as cursor strings.
     */
    public final ArrayList<HashMap<String, Object>> queryFeeds(String feedId, String start, String orderby, String maxHotTime)
    {
        ArrayList<HashMap<String, Object>> hashmapList = new ArrayList<HashMap<String, Object>>();
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            Cursor cursor = null;
            String[] column = new String[]{"FeedID", "PxFeedID", "MemberNo", "VipLevel", "DiamondLetter", "IsDiamondLetter", "Sex",
                "NickName", "DefaultPhoto", "BirthYear", "Height", "Province", "Earning", "Photo", "Ttype", "Mood", "Type",
                "Annex", "Praises", "IsPraises", "PicList", "TagName", "TagZs", "IsReadCertification", "HighLight", "WxSeeType",
                "SeeType", "Qstatus", "Qq", "Wx", "TimeStamp", "MaxHotTime_up", "MaxHotTime"};
            // An empty feedId selects every row with ID above 0 and passes orderby and a limit
            // text built as start, a comma and maxHotTime; for example start "0" and maxHotTime
            // "20" give the limit text "0 , 20". A null feedId throws here and the method returns
            // an empty list.
            if(feedId.equals("")) {
                cursor = dbUtil.query(passbook, appContext.GetDynamicCache(), column,
                    "ID > ?", new String[]{"0"},
                    "", "", orderby, "" + start + " , " + maxHotTime);
            }
            else {cursor = dbUtil.query(passbook, appContext.GetDynamicCache(), column, "FeedID = ?", new String[]{"" + feedId}, "", "", "", null);}
            // The while loop starts from the cursor's position before the first row, so moveToNext
            // visits every row once; the count check only skips the loop for an empty result.
            if(cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    HashMap<String, Object> hashmap = new HashMap<String, Object>();
                    // Each key is read by column name through getColumnIndex, so the projection
                    // order above does not matter, but each name read here must also be in the
                    // projection.
                    hashmap.put("FeedID", cursor.getString(cursor.getColumnIndex("FeedID")));
                    hashmap.put("PxFeedID", cursor.getString(cursor.getColumnIndex("PxFeedID")));
                    hashmap.put("MemberNo", cursor.getString(cursor.getColumnIndex("MemberNo")));
                    hashmap.put("VipLevel", cursor.getString(cursor.getColumnIndex("VipLevel")));
                    hashmap.put("DiamondLetter", cursor.getString(cursor.getColumnIndex("DiamondLetter")));
                    hashmap.put("IsDiamondLetter", cursor.getString(cursor.getColumnIndex("IsDiamondLetter")));
                    hashmap.put("Sex", cursor.getString(cursor.getColumnIndex("Sex")));
                    hashmap.put("NickName", cursor.getString(cursor.getColumnIndex("NickName")));
                    hashmap.put("DefaultPhoto", cursor.getString(cursor.getColumnIndex("DefaultPhoto")));
                    hashmap.put("BirthYear", cursor.getString(cursor.getColumnIndex("BirthYear")));
                    hashmap.put("Height", cursor.getString(cursor.getColumnIndex("Height")));
                    hashmap.put("Province", cursor.getString(cursor.getColumnIndex("Province")));
                    hashmap.put("Earning", cursor.getString(cursor.getColumnIndex("Earning")));
                    hashmap.put("Ttype", cursor.getString(cursor.getColumnIndex("Ttype")));
                    hashmap.put("Mood", cursor.getString(cursor.getColumnIndex("Mood")));
                    hashmap.put("Type", cursor.getString(cursor.getColumnIndex("Type")));
                    hashmap.put("Annex", cursor.getString(cursor.getColumnIndex("Annex")));
                    hashmap.put("Praises", cursor.getString(cursor.getColumnIndex("Praises")));
                    hashmap.put("IsPraises", cursor.getString(cursor.getColumnIndex("IsPraises")));
                    hashmap.put("PicList", cursor.getString(cursor.getColumnIndex("PicList")));
                    hashmap.put("TagName", cursor.getString(cursor.getColumnIndex("TagName")));
                    hashmap.put("TagZs", cursor.getString(cursor.getColumnIndex("TagZs")));
                    hashmap.put("IsReadCertification", cursor.getString(cursor.getColumnIndex("IsReadCertification")));
                    hashmap.put("HighLight", cursor.getString(cursor.getColumnIndex("HighLight")));
                    hashmap.put("WxSeeType", cursor.getString(cursor.getColumnIndex("WxSeeType")));
                    hashmap.put("SeeType", cursor.getString(cursor.getColumnIndex("SeeType")));
                    hashmap.put("Qstatus", cursor.getString(cursor.getColumnIndex("Qstatus")));
                    hashmap.put("Qq", cursor.getString(cursor.getColumnIndex("Qq")));
                    hashmap.put("Wx", cursor.getString(cursor.getColumnIndex("Wx")));
                    hashmap.put("TimeStamp", cursor.getString(cursor.getColumnIndex("TimeStamp")));
                    hashmap.put("MaxHotTime_up", cursor.getString(cursor.getColumnIndex("MaxHotTime_up")));
                    hashmap.put("MaxHotTime", cursor.getString(cursor.getColumnIndex("MaxHotTime")));

                    // Rows are appended in cursor order; if reading any row throws, the rows
                    // already added are still returned.
                    hashmapList.add(hashmap);
                }
            }
            passbook.close();
            passbookHelper.close();
            cursor.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }

        // Never null: an empty list means no match or a failure, and the two cannot be told apart
        // here.
        return hashmapList;
    }

    /**
     * Despite the count-style return, this deletes feed rows: all rows with ID above 0 when feedId
     * is empty, otherwise those with this FeedID; it returns the value DatabaseUtil.delete gives
     * back.
     */
    public final int countFeeds(String feedId)
    {
        int affectrow = 0;
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // SQL Parameter : SQLiteDatabase,TableName,WhereString,WhereValue
            if(feedId.equals("")) {
                // An empty string clears the dynamic-cache table through the condition ID > 0,
                // with 0 bound as a parameter; a null feedId throws at the equals call and leaves
                // 0 as the result.
                affectrow = dbUtil.delete(passbook, appContext.GetDynamicCache(), "ID > ?", new String[]{"0"});
            }
            else {
                affectrow = dbUtil.delete(passbook, appContext.GetDynamicCache(), "FeedID = ?", new String[]{"" + feedId});
            }

            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }

        // Stays 0 when an exception is thrown before delete returns.
        return affectrow;
    }

    /**
     * Overwrites all 32 stored columns of the feed row for the item's FeedID, reading the item the
     * same way saveFeed does, but only when exactly one row with that FeedID exists.
     */
    public final void updateFeed(HashMap<String, Object> item)
    {
        try
        {
            String feedId = String.valueOf(item.get("FeedID"));
            String pxFeedId = String.valueOf(item.get("PxFeedID"));
            String memberNo = String.valueOf(item.get("MemberNo"));
            String vipLevel = String.valueOf(item.get("VipLevel"));
            String diamondLetter = String.valueOf(item.get("DiamondLetter"));
            String isDiamondLetter = String.valueOf(item.get("IsDiamondLetter"));
            String sex = String.valueOf(item.get("Sex"));
            String nickName = String.valueOf(item.get("NickName"));
            String defaultPhoto = String.valueOf(item.get("DefaultPhoto"));
            String birthYear = String.valueOf(item.get("BirthYear"));
            String height = String.valueOf(item.get("Height"));
            String province = String.valueOf(item.get("Province"));
            String earning = String.valueOf(item.get("Earning"));
            String ttype = String.valueOf(item.get("Ttype"));
            String mood = String.valueOf(item.get("Mood"));
            String type = String.valueOf(item.get("Type"));
            String annex = String.valueOf(item.get("Annex"));
            String praises = String.valueOf(item.get("Praises"));
            String isPraises = String.valueOf(item.get("IsPraises"));
            String picList = String.valueOf(item.get("PicList"));
            String tagName = String.valueOf(item.get("TagName"));
            String tagZs = String.valueOf(item.get("TagZs"));
            String isReadCertification = String.valueOf(item.get("IsReadCertification"));
            String highLight = String.valueOf(item.get("HighLight"));
            String wxSeeType = String.valueOf(item.get("WxSeeType"));
            String seeType = String.valueOf(item.get("SeeType"));
            String qstatus = String.valueOf(item.get("Qstatus"));
            String qq = String.valueOf(item.get("Qq"));
            String wx = String.valueOf(item.get("Wx"));
            String maxHotTime = String.valueOf(item.get("MaxHotTime"));
            String maxHotTimeUp = String.valueOf(item.get("MaxHotTime_up"));
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            int hasRow = dbUtil.count(passbook, appContext.GetDynamicCache(), new String[]{"FeedID"}, "FeedID = ?", new String[]{"" + feedId});
            // TimeStamp is reset to the current time on every update, so it reflects the last
            // write rather than the first insert.
            String indertTime = String.valueOf(System.currentTimeMillis());

            // Same column order and count as in saveFeed; column and value must stay aligned by
            // index.
            String[] column = new String[]{"FeedID", "PxFeedID", "MemberNo", "VipLevel", "DiamondLetter", "IsDiamondLetter",
                "Sex", "NickName", "DefaultPhoto", "BirthYear", "Height", "Province", "Earning", "Ttype", "Mood", "Type", "Annex",
                "Praises", "IsPraises", "PicList", "TagName", "TagZs", "IsReadCertification", "HighLight", "WxSeeType",
                "SeeType", "Qstatus", "Qq", "Wx", "TimeStamp", "MaxHotTime_up", "MaxHotTime"};
            String[] value = new String[]{"" + feedId, "" + pxFeedId, "" + memberNo, "" + vipLevel, "" + diamondLetter, "" + isDiamondLetter,
                "" + sex, "" + nickName, "" + defaultPhoto, "" + birthYear, "" + height, "" + province, "" + earning, "" + ttype,
                "" + mood, "" + type, "" + annex, "" + praises, "" + isPraises, "" + picList, "" + tagName, "" + tagZs,
                "" + isReadCertification, "" + highLight, "" + wxSeeType, "" + seeType, "" + qstatus, "" + qq, "" + wx,
                "" + indertTime, "" + maxHotTimeUp, "" + maxHotTime};

            // A count of 0 adds nothing and a count of 2 or more changes nothing, so an update
            // never creates a row and never touches duplicated FeedIDs.
            if(hasRow == 1) {
                dbUtil.update(passbook, appContext.GetDynamicCache(), column, value, "FeedID = ?", new String[]{"" + feedId});
            }
            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
    }

    /**
     * Sets only the Wx column on every row with this FeedID, leaving TimeStamp and the other
     * columns as they were.
     */
    public final void updateFeedWx(String wx, String feedId)
    {
        updateFeedColumn("Wx", wx, feedId);
    }

    /**
     * Sets only the Qq column on every row with this FeedID, as updateFeedWx does for Wx.
     */
    public final void updateFeedQq(String qq, String feedId)
    {
        updateFeedColumn("Qq", qq, feedId);
    }

    /**
     * Shared body for the single-column feed updates: the column name is supplied by the two
     * callers as a fixed literal, and the update runs without a prior count, so it affects every
     * row with the FeedID or none.
     */
    private void updateFeedColumn(String columnName, String columnValue, String feedId)
    {
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // SQL Parameter : SQLiteDatabase,TableName,ColumnName,ColumnValue,WhereString,WhereValue
            String[] column = new String[]{columnName};
            // Concatenating with an empty string turns a null columnValue into the text "null", so
            // a null argument still writes a value instead of clearing the column.
            String[] value = new String[]{"" + columnValue};

            dbUtil.update(passbook, appContext.GetDynamicCache(), column, value, "FeedID = ?", new String[]{"" + feedId});
            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
    }

    /**
     * Keeps one meet-setting row per MemberNo: inserts when none exists, otherwise rewrites
     * LastMemberNo and TimeStamp on the existing row or rows.
     */
    public final void saveMeetSetting(String memberNo, String lastMemberNo)
    {
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            int hasRow = dbUtil.count(passbook, appContext.GetMeetSetting(), new String[]{"MemberNo"}, "MemberNo = ?", new String[]{"" + memberNo});
            // Current time in milliseconds as text, stored as TimeStamp on both insert and update.
            String indertTime = String.valueOf(System.currentTimeMillis());
            // SQL Parameter : SQLiteDatabase,TableName,ColumnName,ColumnValue
            String[] column = new String[]{"MemberNo", "LastMemberNo", "TimeStamp"};
            String[] value = new String[]{"" + memberNo, "" + lastMemberNo, "" + indertTime};
            // The update branch passes all three columns, so MemberNo is rewritten with its own
            // value; since this method only inserts when the count is 0, rows it writes stay
            // unique per member.
            if(hasRow == 0) {
                dbUtil.insert(passbook, appContext.GetMeetSetting(), column, value);
            }
            else {
                dbUtil.update(passbook, appContext.GetMeetSetting(), column, value, "MemberNo = ?", new String[]{"" + memberNo});
            }
            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
    }

    /**
     * Returns the meet-setting rows for one MemberNo, each as a map with MemberNo, LastMemberNo
     * and TimeStamp; an empty list means no row or a failure.
     */
    public final ArrayList<HashMap<String, Object>> queryMeetSetting(String memberNo)
    {
        ArrayList<HashMap<String, Object>> hashmapList = new ArrayList<HashMap<String, Object>>();
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // SQL Parameter : SQLiteDatabase,TableName,ColumnName,WhereString,WhereValue
            String[] column = new String[]{"MemberNo", "LastMemberNo", "TimeStamp"};

            // No ordering or limit is given, so if more than one row matched, the caller gets them
            // in whatever order SQLite returns them.
            Cursor cursor = dbUtil.query(passbook, appContext.GetMeetSetting(), column,
                    "MemberNo = ?", new String[]{"" + memberNo},
                    "", "", "", null);
            if(cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    HashMap<String, Object> hashmap = new HashMap<String, Object>();
                    hashmap.put("MemberNo", cursor.getString(cursor.getColumnIndex("MemberNo")));
                    hashmap.put("LastMemberNo", cursor.getString(cursor.getColumnIndex("LastMemberNo")));
                    hashmap.put("TimeStamp", cursor.getString(cursor.getColumnIndex("TimeStamp")));

                    hashmapList.add(hashmap);
                }
            }
            passbook.close();
            passbookHelper.close();
            cursor.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }

        return hashmapList;
    }

    /**
     * Upserts one Qq/Wx record keyed by the pair MemberNoTo and MemberNoFrom; on update every
     * column, NoID included, is replaced with the new arguments and TimeStamp is refreshed.
     */
    public final void saveQqWxRecord(String QqWxRecordId, String memberNoTo, String memberNoFrom, String nickName, String qq, String wx)
    {
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // Both key columns must match for a row to count; swapping memberNoTo and memberNoFrom
            // addresses a different record.
            int hasRow = dbUtil.count(passbook, appContext.GetQQWxRecord(), new String[]{"MemberNoTo", "MemberNoFrom"},
                    "MemberNoTo = ? And MemberNoFrom = ?",
                    new String[]{"" + memberNoTo, "" + memberNoFrom});
            String indertTime = String.valueOf(System.currentTimeMillis());
            // SQL Parameter : SQLiteDatabase,TableName,ColumnName,ColumnValue
            String[] column = new String[]{"NoID", "MemberNoTo", "MemberNoFrom", "NickName", "QQ", "Wx", "TimeStamp"};
            // Seven values match the seven columns by position; QqWxRecordId fills NoID.
            String[] value = new String[]{"" + QqWxRecordId, "" + memberNoTo, "" + memberNoFrom, "" + nickName, "" + qq, "" + wx, "" + indertTime};

            if(hasRow == 0) {
                dbUtil.insert(passbook, appContext.GetQQWxRecord(), column, value);
            }
            else {
                // The where arguments repeat the two key values in the same order as the
                // placeholders, MemberNoTo first.
                dbUtil.update(passbook, appContext.GetQQWxRecord(), column, value, "MemberNoTo = ? And MemberNoFrom = ?",
                        new String[]{"" + memberNoTo , "" + memberNoFrom});
            }
            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
    }

    /**
     * Appends a diamond-letter row on every call without checking for an existing one, so one
     * MemberNo can collect many rows; keys absent from the map are stored as the text "null".
     */
    public final void saveDiamondLetter(HashMap<String, Object> lettersItem)
    {
        try
        {
            String memberNo = String.valueOf(lettersItem.get("MemberNo"));
            String sendTime = String.valueOf(lettersItem.get("SendTime"));
            String replyTime = String.valueOf(lettersItem.get("ReplyTime"));
            String isRead = String.valueOf(lettersItem.get("IsRead"));
            String letterJson = String.valueOf(lettersItem.get("Json"));
            String diamond = String.valueOf(lettersItem.get("Diamond"));
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // SQL Parameter : SQLiteDatabase,TableName,ColumnName,ColumnValue
            String[] column = new String[]{"MemberNo", "SendTime", "ReplyTime", "IsRead", "Json", "Diamond"};
            String[] value = new String[]{"" + memberNo, "" + sendTime, "" + replyTime, "" + isRead, "" + letterJson, "" + diamond};

            // A plain insert into the diamond-letter table; there is no count check here as there
            // is in saveFeed.
            dbUtil.insert(passbook, appContext.GetDiamondLetter(), column, value);
            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
    }

    /**
     * Sets IsRead, Json and ReplyTime on every diamond-letter row for this MemberNo, whatever
     * their current IsRead value, so members with several letters get all of them overwritten
     * alike.
     */
    public final void updateDiamondLetter(String memberNo, String isRead, String letterJson, String replyTime)
    {
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // SQL Parameter : SQLiteDatabase,TableName,ColumnName,ColumnValue,WhereString,WhereValue
            String[] column = new String[]{"IsRead", "Json", "ReplyTime"};
            String[] value = new String[]{"" + isRead, "" + letterJson, "" + replyTime};

            dbUtil.update(passbook, appContext.GetDiamondLetter(), column, value, "MemberNo = ?", new String[]{"" + memberNo});
            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
    }

    /**
     * Deletes only the rows whose MemberNo and IsRead both match; rows of the same member with
     * another IsRead value survive.
     */
    public final void deleteDiamondLetter(String memberNo, String isRead)
    {
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // IsRead is compared as bound text, so the caller must pass exactly the text form that
            // was stored, as saveDiamondLetter wrote it.
            dbUtil.delete(passbook, appContext.GetDiamondLetter(), "MemberNo = ? And IsRead = ?", new String[]{"" + memberNo, "" + isRead});

            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
    }

    /**
     * Returns the diamond letters of one member having the given IsRead value, each as a map of
     * its six stored columns; no order is requested.
     */
    public final ArrayList<HashMap<String, Object>> queryDiamondLetters(String memberNo, String isRead)
    {
        ArrayList<HashMap<String, Object>> hashmapList = new ArrayList<HashMap<String, Object>>();
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            String[] column = new String[]{"MemberNo", "SendTime", "ReplyTime", "IsRead", "Json", "Diamond"};
            Cursor cursor = dbUtil.query(passbook, appContext.GetDiamondLetter(), column,
                    "MemberNo = ? And IsRead = ?",
                    new String[]{"" + memberNo, "" + isRead},
                    "", "", "", null);
            if(cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    HashMap<String, Object> hashmap = new HashMap<String, Object>();
                    hashmap.put("MemberNo", cursor.getString(cursor.getColumnIndex("MemberNo")));
                    hashmap.put("SendTime", cursor.getString(cursor.getColumnIndex("SendTime")));
                    hashmap.put("ReplyTime", cursor.getString(cursor.getColumnIndex("ReplyTime")));
                    hashmap.put("IsRead", cursor.getString(cursor.getColumnIndex("IsRead")));
                    hashmap.put("Json", cursor.getString(cursor.getColumnIndex("Json")));
                    hashmap.put("Diamond", cursor.getString(cursor.getColumnIndex("Diamond")));

                    hashmapList.add(hashmap);
                }
            }
            passbook.close();
            passbookHelper.close();
            cursor.close();
        } catch (Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
        return hashmapList;
    }

    // Returns 0 when no row exists, 1 when one does, 2 on error.
    public final int hasFirstContact(String memberNo, String memberNoTo)
    {
        // Starts at 0, so the catch block's assignment of 2 is the only way to tell a failure from
        // "no row".
        int affectrow = 0;
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // The row counts only when both MemberNo and MemberNoTo match, so the pair is
            // directional: (a, b) and (b, a) are separate entries.
            int hasRow = dbUtil.count(passbook, appContext.GetFirstContact(), new String[]{"MemberNo", "MemberNoTo"},
                    "MemberNo = ? And MemberNoTo = ?",
                    new String[]{"" + memberNo, "" + memberNoTo});
            // Any positive count, including duplicates left by saveFirstContact, maps to 1.
            if(hasRow == 0) { affectrow = 0; }
            else { affectrow = 1; }
            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); affectrow = 2; }

        return affectrow;
    }

    /**
     * Returns only the IsContact value of every first-contact row for the pair, newest RecordTime
     * first, so the first map holds the latest status when duplicates exist.
     */
    public final ArrayList<HashMap<String, Object>> queryContactStatus(String memberNo, String memberNoTo)
    {
        ArrayList<HashMap<String, Object>> hashmapList = new ArrayList<HashMap<String, Object>>();
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // SQL Parameter : SQLiteDatabase,TableName,ColumnName,WhereString,WhereValue
            String[] column = new String[]{"IsContact"};
            Cursor cursor = dbUtil.query(passbook, appContext.GetFirstContact(), column,
                    "MemberNo = ? And MemberNoTo = ?",
                    new String[]{"" + memberNo, "" + memberNoTo},
                    "", "", "RecordTime Desc", null);
            if(cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    HashMap<String, Object> hashmap = new HashMap<String, Object>();
                    hashmap.put("IsContact", cursor.getString(cursor.getColumnIndex("IsContact")));
                    hashmapList.add(hashmap);
                }
            }
            passbook.close();
            passbookHelper.close();
            cursor.close();
        } catch (Exception e) { this.errorLogger.report(e.toString().trim(), this.context);}

        return hashmapList;
    }

    /**
     * Counts memberNo's first-contact rows with the given Active value whose RecordTime has the
     * same calendar date as now, as strftime('%Y-%m-%d') yields it. Returns 0 when anything
     * throws.
     */
    public final int countTodayContacts(String memberNo, String active)
    {
        int affectrow = 0;
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // Milliseconds since the epoch, converted on the next line into yyyy-MM-dd HH:mm:ss
            // text, a form SQLite's strftime can read.
            String indertTime = String.valueOf(System.currentTimeMillis());
            String nowTime = new PublicFun(this.context).TimestampToStr(indertTime, "yyyy-MM-dd HH:mm:ss");
            // SQL Parameter : SQLiteDatabase,TableName,ColumnName,WhereString,WhereValue
            affectrow = dbUtil.count(passbook, appContext.GetFirstContact(), new String[]{"MemberNo"},
                    "strftime('%Y-%m-%d', RecordTime) = strftime('%Y-%m-%d', ?) And MemberNo = ? And Active = ?",
                    new String[]{"" + nowTime, "" + memberNo, "" + active});
            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }

        return affectrow;
    }

    /**
     * Lists one member's first-contact rows with the given IsContact value, newest RecordTime
     * first, each as a map of the ten stored columns.
     */
    public final ArrayList<HashMap<String, Object>> queryFirstContacts(String memberNo, String isContact)
    {
        ArrayList<HashMap<String, Object>> hashmapList = new ArrayList<HashMap<String, Object>>();
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // SQL Parameter : SQLiteDatabase,TableName,ColumnName,WhereString,WhereValue
            String[] column = new String[]{"MemberNo", "MemberNoTo", "NickName", "HeadImg", "Expand", "IsContact",
                    "Content", "UnReadCount", "Active", "RecordTime"};
            // The filter fixes MemberNo and IsContact but not MemberNoTo, so one entry per
            // counterpart is returned, and more if the pair was inserted several times.
            Cursor cursor = dbUtil.query(passbook, appContext.GetFirstContact(), column,
                    "MemberNo = ? And IsContact = ?",
                    new String[]{"" + memberNo, "" + isContact},
                    "", "", "RecordTime Desc",null);
            if(cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    HashMap<String, Object> hashmap = new HashMap<String, Object>();
                    hashmap.put("MemberNo", cursor.getString(cursor.getColumnIndex("MemberNo")));
                    hashmap.put("MemberNoTo", cursor.getString(cursor.getColumnIndex("MemberNoTo")));
                    hashmap.put("NickName", cursor.getString(cursor.getColumnIndex("NickName")));
                    hashmap.put("HeadImg", cursor.getString(cursor.getColumnIndex("HeadImg")));
                    hashmap.put("Expand", cursor.getString(cursor.getColumnIndex("Expand")));
                    hashmap.put("IsContact", cursor.getString(cursor.getColumnIndex("IsContact")));
                    hashmap.put("Content", cursor.getString(cursor.getColumnIndex("Content")));
                    hashmap.put("UnReadCount", cursor.getString(cursor.getColumnIndex("UnReadCount")));
                    hashmap.put("Active", cursor.getString(cursor.getColumnIndex("Active")));
                    hashmap.put("RecordTime", cursor.getString(cursor.getColumnIndex("RecordTime")));

                    hashmapList.add(hashmap);
                }
            }
            passbook.close();
            passbookHelper.close();
            cursor.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }

        return hashmapList;
    }

    /**
     * Adds up the UnReadCount values of one member's first-contact rows that have the given
     * IsContact value; returns 0 for no rows.
     */
    public final int sumUnreadCount(String memberNo, String isContact)
    {
        int affectrow = 0;
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // SQL Parameter : SQLiteDatabase,TableName,ColumnName,WhereString,WhereValue
            String[] column = new String[]{"MemberNo", "IsContact", "UnReadCount"};
            Cursor cursor = dbUtil.query(passbook, appContext.GetFirstContact(), column,
                    "MemberNo = ? And IsContact = ?",
                    new String[]{"" + memberNo, "" + isContact},
                    "", "", "RecordTime Desc",null);
            // The inner try and finally close the database, helper and cursor even when a value
            // fails to parse; the exception then reaches the outer catch and is reported.
            try {
            if(cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Each UnReadCount is read as text and parsed, so rows "3", "0" and "5" give
                    // 8; a null or non-numeric value throws, and the sum of the rows read before
                    // it is what the method returns.
                    affectrow = affectrow + Integer.valueOf(cursor.getString(cursor.getColumnIndex("UnReadCount"))).intValue();
                }
            }
            else { affectrow = 0; }
            }
            finally {
            passbook.close();
            passbookHelper.close();
            cursor.close();
            }
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }

        return affectrow;
    }

    /**
     * Returns every first-contact row for the directional pair, newest RecordTime first, each with
     * all ten columns; more than one map means the pair was inserted more than once.
     */
    public final ArrayList<HashMap<String, Object>> queryFirstContactPair(String memberNo, String memberNoTo)
    {
        ArrayList<HashMap<String, Object>> hashmapList = new ArrayList<HashMap<String, Object>>();
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // SQL Parameter : SQLiteDatabase,TableName,ColumnName,WhereString,WhereValue
            String[] column = new String[]{"MemberNo", "MemberNoTo", "NickName", "HeadImg", "Expand", "IsContact",
                    "Content", "UnReadCount", "Active", "RecordTime"};
            Cursor cursor = dbUtil.query(passbook, appContext.GetFirstContact(), column,
                    "MemberNo = ? And MemberNoTo = ?",
                    new String[]{"" + memberNo, "" + memberNoTo},
                    "", "", "RecordTime Desc",null);
            if(cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    HashMap<String, Object> hashmap = new HashMap<String, Object>();
                    hashmap.put("MemberNo", cursor.getString(cursor.getColumnIndex("MemberNo")));
                    hashmap.put("MemberNoTo", cursor.getString(cursor.getColumnIndex("MemberNoTo")));
                    hashmap.put("NickName", cursor.getString(cursor.getColumnIndex("NickName")));
                    hashmap.put("HeadImg", cursor.getString(cursor.getColumnIndex("HeadImg")));
                    hashmap.put("Expand", cursor.getString(cursor.getColumnIndex("Expand")));
                    hashmap.put("IsContact", cursor.getString(cursor.getColumnIndex("IsContact")));
                    hashmap.put("Content", cursor.getString(cursor.getColumnIndex("Content")));
                    hashmap.put("UnReadCount", cursor.getString(cursor.getColumnIndex("UnReadCount")));
                    hashmap.put("Active", cursor.getString(cursor.getColumnIndex("Active")));
                    hashmap.put("RecordTime", cursor.getString(cursor.getColumnIndex("RecordTime")));

                    hashmapList.add(hashmap);
                }
            }
            passbook.close();
            passbookHelper.close();
            cursor.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }

        return hashmapList;
    }

    /**
     * Always inserts a new first-contact row with no existence check, so callers that want one row
     * per pair must check hasFirstContact first or clear the pair with deleteFirstContact.
     */
    public final void saveFirstContact(HashMap<String, Object> item)
    {
        try
        {
            String memberNo = String.valueOf(item.get("MemberNo"));
            String memberNoTo = String.valueOf(item.get("MemberNoTo"));
            String nickName = String.valueOf(item.get("NickName"));
            String headImg = String.valueOf(item.get("HeadImg"));
            String expand = String.valueOf(item.get("Expand"));
            String isContact = String.valueOf(item.get("IsContact"));
            String content = String.valueOf(item.get("Content"));
            String unReadCount = String.valueOf(item.get("UnReadCount"));
            String active = String.valueOf(item.get("Active"));
            // RecordTime is taken from the map as given, not generated here, and
            // countTodayContacts and every newest-first query depend on its format.
            String recordTime = String.valueOf(item.get("RecordTime"));
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            String[] column = new String[]{"MemberNo", "MemberNoTo", "NickName", "HeadImg", "Expand", "IsContact", "Content", "UnReadCount", "Active", "RecordTime"};
            String[] value = new String[]{"" + memberNo, "" + memberNoTo, "" + nickName, "" + headImg, "" + expand,
                    "" + isContact, "" + content, "" + unReadCount, "" + active, "" + recordTime};
            // Ten values match the ten columns by position; UnReadCount is stored as the text form
            // of whatever the map held.
            dbUtil.insert(passbook, appContext.GetFirstContact(), column, value);

            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
    }

    /**
     * Sums UnReadCount over all first-contact rows of one member, whatever their IsContact value
     * and counterpart, unlike sumUnreadCount which filters on IsContact.
     */
    public final int sumUnreadByMember(String memberNo)
    {
        int affectrow = 0;
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // SQL Parameter : SQLiteDatabase,TableName,ColumnName,WhereString,WhereValue
            String[] column = new String[]{"UnReadCount"};
            Cursor cursor = dbUtil.query(passbook, appContext.GetFirstContact(), column,
                    "MemberNo = ?",
                    new String[]{"" + memberNo},
                    "", "", "", null);
            if(cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Reads each value with getInt instead of parsing text, so rows holding 2 and
                    // 4 give 6.
                    affectrow += cursor.getInt(cursor.getColumnIndex("UnReadCount"));
                }
            }
            else {
                affectrow = 0;
            }
            passbook.close();
            passbookHelper.close();
            cursor.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
        return affectrow;
    }

    /**
     * Sums UnReadCount over the rows of one directional pair; with a single row it is just that
     * row's count, and duplicates are added together.
     */
    public final int sumUnreadByPair(String memberNo, String memberNoTo)
    {
        int affectrow = 0;
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // SQL Parameter : SQLiteDatabase,TableName,ColumnName,WhereString,WhereValue
            String[] column = new String[]{"UnReadCount"};
            Cursor cursor = dbUtil.query(passbook, appContext.GetFirstContact(), column,
                    "MemberNo = ? And MemberNoTo = ?",
                    new String[]{"" + memberNo, "" + memberNoTo},
                    "", "", "", null);
            if(cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    affectrow += cursor.getInt(cursor.getColumnIndex("UnReadCount"));
                }
            }
            else {
                affectrow = 0;
            }
            // On the success path the connections close here; if the query or a read throws, these
            // closes are skipped and the method returns whatever it had summed.
            passbook.close();
            passbookHelper.close();
            cursor.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
        return affectrow;
    }

    /**
     * Deletes every first-contact row for the directional pair, duplicates included; rows stored
     * for the reverse pair stay.
     */
    public final void deleteFirstContact(String memberNo, String memberNoTo)
    {
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase PASSBOOK = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // SQL Parameter : SQLiteDatabase,TableName,WhereString,WhereValue
            dbUtil.delete(PASSBOOK, appContext.GetFirstContact(), "MemberNo = ? And MemberNoTo = ?",
                    new String[]{"" + memberNo, "" + memberNoTo});
            PASSBOOK.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
    }

    /**
     * Sets IsContact on every row of the pair, which moves them between the lists that
     * queryFirstContacts and sumUnreadCount return for each IsContact value.
     */
    public final void updateFirstContactIsContact(String memberNo, String memberNoTo, String isContact)
    {
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            String[] column = new String[]{"IsContact"};
            String[] value = new String[]{"" + isContact};

            dbUtil.update(passbook, appContext.GetFirstContact(), column, value, "MemberNo = ? And MemberNoTo = ?",
                    new String[]{"" + memberNo, "" + memberNoTo});
            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
    }

    /**
     * Replaces Content on every row of the pair, leaving RecordTime alone, so the row does not
     * move in newest-first lists.
     */
    public final void updateFirstContactContent(String memberNo, String memberNoTo, String content)
    {
        try {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            String[] column = new String[]{"Content"};
            String[] value = new String[]{"" + content};

            dbUtil.update(passbook, appContext.GetFirstContact(), column, value, "MemberNo = ? And MemberNoTo = ?",
                    new String[]{"" + memberNo, "" + memberNoTo});
            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
    }

    /**
     * Replaces RecordTime on every row of the pair, which changes their place in the RecordTime
     * Desc queries and whether countTodayContacts treats them as today's.
     */
    public final void updateFirstContactRecordTime(String memberNo, String memberNoTo, String recordTime)
    {
        try {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            String[] column = new String[]{"RecordTime"};
            String[] value = new String[]{"" + recordTime};

            dbUtil.update(passbook, appContext.GetFirstContact(), column, value, "MemberNo = ? And MemberNoTo = ?",
                    new String[]{"" + memberNo, "" + memberNoTo});
            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
    }

    /**
     * Writes the count as text; sumUnreadCount later parses it with Integer.valueOf, so anything
     * other than integer text makes that sum stop at this row.
     */
    public final void updateFirstContactUnread(String memberNo, String memberNoTo, String unReadCount)
    {
        try {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            String[] column = new String[]{"UnReadCount"};
            String[] value = new String[]{"" + unReadCount};

            dbUtil.update(passbook, appContext.GetFirstContact(), column, value, "MemberNo = ? And MemberNoTo = ?",
                    new String[]{"" + memberNo, "" + memberNoTo});
            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
    }

    /**
     * Replaces NickName on every row of the directional pair; the reverse pair's rows keep the old
     * name.
     */
    public final void updateFirstContactNickName(String memberNo, String memberNoTo, String nickName)
    {
        try {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            String[] column = new String[]{"NickName"};
            String[] value = new String[]{"" + nickName};

            dbUtil.update(passbook, appContext.GetFirstContact(), column, value, "MemberNo = ? And MemberNoTo = ?",
                    new String[]{"" + memberNo, "" + memberNoTo});
            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
    }

    /**
     * Replaces HeadImg on every row of the directional pair; no row is created if the pair has
     * none.
     */
    public final void updateFirstContactHeadImg(String memberNo, String memberNoTo, String headImg)
    {
        try {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            String[] column = new String[]{"HeadImg"};
            String[] value = new String[]{"" + headImg};

            dbUtil.update(passbook, appContext.GetFirstContact(), column, value, "MemberNo = ? And MemberNoTo = ?",
                    new String[]{"" + memberNo, "" + memberNoTo});
            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
    }

    /**
     * Appends one basic-chat row per call with the map's MemberNo, Content and RecordTime; no
     * existence check, so a member can hold many rows.
     */
    public final void saveMemberBasicChat(HashMap<String, Object> chatItem)
    {
        try
        {
            String memberNo = String.valueOf(chatItem.get("MemberNo"));
            String content = String.valueOf(chatItem.get("Content"));
            String recordTime = String.valueOf(chatItem.get("RecordTime"));
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // SQL Parameter : SQLiteDatabase,TableName,ColumnName,ColumnValue
            String[] column = new String[]{"MemberNo", "Content", "RecordTime"};
            String[] value = new String[]{"" + memberNo, "" + content, "" + recordTime};

            dbUtil.insert(passbook, appContext.GetMemberBasicChat(), column, value);
            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
    }

    /**
     * Returns 0 when the member has no basic-chat row, 1 when it has one or more, and 2 when any
     * step throws.
     */
    public final int hasMemberBasicChat(String memberNo)
    {
        int affectrow = 0;
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            int hasRow = dbUtil.count(passbook, appContext.GetMemberBasicChat(), new String[]{"MemberNo"},
                    "MemberNo = ?",
                    new String[]{"" + memberNo});
            if(hasRow == 0) {
                affectrow = 0; // No Data
            }
            else {
                affectrow = 1; // HasData
            }
            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); affectrow = 2; }
        return affectrow;
    }

    /**
     * Returns a member's basic-chat rows newest RecordTime first, each as a map of MemberNo,
     * Content and RecordTime.
     */
    public final ArrayList<HashMap<String, Object>> queryMemberBasicChat(String memberNo)
    {
        ArrayList<HashMap<String, Object>> hashmapList = new ArrayList<HashMap<String, Object>>();
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // SQL Parameter : SQLiteDatabase,TableName,ColumnName,WhereString,WhereValue,GroupBy,Having,OrderBy,Limit
            String[] column = new String[]{"MemberNo", "Content", "RecordTime"};
            Cursor cursor = dbUtil.query(passbook, appContext.GetMemberBasicChat(), column,
                    "MemberNo = ?",
                    new String[]{"" + memberNo},
                    "", "", "RecordTime Desc", null);
            if(cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    HashMap<String, Object> hashmap = new HashMap<String, Object>();
                    hashmap.put("MemberNo", cursor.getString(cursor.getColumnIndex("MemberNo")));
                    hashmap.put("Content", cursor.getString(cursor.getColumnIndex("Content")));
                    hashmap.put("RecordTime", cursor.getString(cursor.getColumnIndex("RecordTime")));

                    hashmapList.add(hashmap);
                }
            }
            passbook.close();
            passbookHelper.close();
            cursor.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }

        return hashmapList;
    }

    /**
     * Removes every basic-chat row for the member in one delete; the count of rows removed is not
     * returned.
     */
    public final void deleteMemberBasicChat(String memberNo)
    {
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase PASSBOOK = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // SQL Parameter : SQLiteDatabase,TableName,WhereString,WhereValue
            dbUtil.delete(PASSBOOK, appContext.GetMemberBasicChat(), "MemberNo = ?", new String[]{"" + memberNo});
            PASSBOOK.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
    }

    /**
     * Inserts a row into the T_-column list table only when no row with the same T_id exists; an
     * existing T_id keeps its stored values and nothing updates them.
     */
    public final void saveDtbtItem(HashMap<String, Object> item)
    {
        try
        {
            String tId = String.valueOf(item.get("T_id"));
            String tName = String.valueOf(item.get("T_name"));
            String tAd = String.valueOf(item.get("T_ad"));
            String tDescribe = String.valueOf(item.get("T_describe"));
            String tPhoto = String.valueOf(item.get("T_photo"));
            String tStatus = String.valueOf(item.get("T_status"));
            String tSex = String.valueOf(item.get("T_sex"));
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // The duplicate check uses T_id alone, so items differing only in the other six fields
            // are treated as the same row.
            int hasRow = dbUtil.count(passbook, appContext.GetDtbtList(), new String[]{"T_id"}, "T_id = ?", new String[]{"" + tId});

            String[] column = new String[]{"T_id", "T_name", "T_ad", "T_describe", "T_photo", "T_status", "T_sex"};
            String[] value = new String[]{"" + tId, "" + tName, "" + tAd, "" + tDescribe, "" + tPhoto, "" + tStatus, "" + tSex};
            if(hasRow == 0) {
                dbUtil.insert(passbook, appContext.GetDtbtList(), column, value);
            }
            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
    }

    /**
     * Like countFeeds, this deletes rather than counts: an empty tId removes every row with ID
     * above 0, otherwise the rows with that T_id; it returns the value delete gives back, or 0 if
     * it threw first.
     */
    public final int countDtbtList(String tId)
    {
        int affectrow = 0;
        try
        {
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);
            // SQL Parameter : SQLiteDatabase,TableName,WhereString,WhereValue
            if(tId.equals("")) {
                affectrow = dbUtil.delete(passbook, appContext.GetDtbtList(), "ID > ?", new String[]{"0"});
            }
            else {
                affectrow = dbUtil.delete(passbook, appContext.GetDtbtList(), "T_id = ?", new String[]{"" + tId});
            }

            passbook.close();
            passbookHelper.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }

        return affectrow;
    }

    /**
     * Returns the list rows as maps of the seven T_ columns: every row with ID above 0 when tId is
     * empty, otherwise the rows with that T_id; no order is requested.
     */
    public final ArrayList<HashMap<String, Object>> queryDtbtList(String tId)
    {
        ArrayList<HashMap<String, Object>> hashmapList = new ArrayList<HashMap<String, Object>>();
        try
        {
            Boolean isAllData = false;
            MyApplication appContext = (MyApplication) this.context.getApplicationContext();
            AppDatabaseHelper passbookHelper = new AppDatabaseHelper(this.context, appContext.GetDataBaseName());
            SQLiteDatabase passbook = passbookHelper.getReadableDatabase();
            DatabaseUtil dbUtil = new DatabaseUtil(this.context);

            Cursor cursor = null;
            String[] columns = new String[]{"T_id", "T_name", "T_ad", "T_describe", "T_photo", "T_status", "T_sex"};
            if(tId.equals("")){
                // An empty limit text is passed here where the other readers pass null; a null tId
                // throws at the equals check and the method returns an empty list.
                cursor = dbUtil.query(passbook, appContext.GetDtbtList(), columns, "ID > ?", new String[]{"0"},
                        "", "", "", "");
            }
            else{
                cursor = dbUtil.query(passbook, appContext.GetDtbtList(), columns, "T_id = ?", new String[]{"" + tId},
                        "", "", "", "");
            }
            if(cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    HashMap<String, Object> hashmap = new HashMap<String, Object>();
                    hashmap.put("T_id", cursor.getString(cursor.getColumnIndex("T_id")));
                    hashmap.put("T_name", cursor.getString(cursor.getColumnIndex("T_name")));
                    hashmap.put("T_ad", cursor.getString(cursor.getColumnIndex("T_ad")));
                    hashmap.put("T_describe", cursor.getString(cursor.getColumnIndex("T_describe")));
                    hashmap.put("T_photo", cursor.getString(cursor.getColumnIndex("T_photo")));
                    hashmap.put("T_status", cursor.getString(cursor.getColumnIndex("T_status")));
                    hashmap.put("T_sex", cursor.getString(cursor.getColumnIndex("T_sex")));
                    hashmapList.add(hashmap);
                }
            }
            passbook.close();
            passbookHelper.close();
            cursor.close();
        }
        catch(Exception e) { this.errorLogger.report(e.toString().trim(), this.context); }
        // An empty list covers no rows, an empty table and a failure alike.
        return hashmapList;
    }
}
