/*
 * Creates and migrates the app's local SQLite schema through Android's SQLiteOpenHelper callbacks.
 * onCreate issues one Create Table If Not Exists per table, each in its own try block, so a
 * failing statement is logged and the later tables are still made. onUpgrade first reruns onCreate
 * so that every current table exists. Depending on the old version number, it then drops and
 * rebuilds some tables, which empties them, and drops four tables that onCreate no longer makes.
 * The framework invokes both callbacks when the database is opened; neither is called directly
 * here.
 */
package air.zhiji.app.function;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class AppDatabaseHelper extends SQLiteOpenHelper {
    public AppDatabaseHelper(Context context, String name) {
        // Passes a null CursorFactory, which gives the default cursor, and schema version 26. A
        // new file runs onCreate; an existing file whose stored version is lower runs onUpgrade
        // with that old version.
        super(context, name, null, 26);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        try {
            // Every column is text except the key and Praises and IsPraises, which are integers
            // defaulting to 0.
            db.execSQL("Create Table If Not Exists DynamicCache(Id Integer Primary Key AutoIncrement Not Null, FeedID Nvarchar[20],PxFeedID Nvarchar[20],MaxHotTime Nvarchar[20],MaxHotTime_up Nvarchar[20],MemberNo Nvarchar[10],VipLevel Nvarchar[2],DiamondLetter Nvarchar[1],IsDiamondLetter Nvarchar[1],Sex Nvarchar[1],NickName Nvarchar[20],DefaultPhoto Nvarchar[100],BirthYear Nvarchar[4],Height Nvarchar[2],Province Nvarchar[100],Earning Nvarchar[2],Photo Nvarchar[1],Ttype Nvarchar[2],Mood Nvarchar[2],Type Nvarchar[1],Annex Nvarchar[2],Praises Integer Default 0, PicList Nvarchar[500],IsPraises Integer Default 0, TagName Nvarchar[100],TagZs Nvarchar[100],IsReadCertification Nvarchar[1],HighLight Nvarchar[1000],WxSeeType Nvarchar[2],SeeType Nvarchar[2],Qstatus Nvarchar[2],Qq Nvarchar[20],Wx Nvarchar[20],TimeStamp Nvarchar[15])");
        } catch (Exception e) {
            Log.d("Output", "onCreate(SQLiteDatabase Db)=> DynamicCache => " + e.toString().trim());
        }
        try {
            db.execSQL("Create Table If Not Exists DtbtList(Id Integer Primary Key AutoIncrement Not Null, T_id Nvarchar[20],T_name Nvarchar[50],T_ad Nvarchar[100],T_describe Nvarchar[200],T_photo Nvarchar[1],T_status Nvarchar[1],T_sex Nvarchar[1])");
        } catch (Exception e) {
            Log.d("Output", "onCreate(SQLiteDatabase Db)=> DtbtList => " + e.toString().trim());
        }
        try {
            db.execSQL("Create Table If Not Exists MeetSetting(Id Integer Primary Key AutoIncrement Not Null, MemberNo Nvarchar[10],LastMemberNo Nvarchar[10],TimeStamp Nvarchar[15])");
        } catch (Exception e) {
            Log.d("Output", "onCreate(SQLiteDatabase Db)=> MeetSeting => " + e.toString().trim());
        }
        try {
            db.execSQL("Create Table If Not Exists QQWxRecord(Id Integer Primary Key AutoIncrement Not Null, NoID Nvarchar[10],MemberNoTo Nvarchar[10],MemberNoFrom Nvarchar[10],NickName Nvarchar[50],QQ Nvarchar[20],Wx Nvarchar[50],TimeStamp Nvarchar[15])");
        } catch (Exception e) {
            Log.d("Output", "onCreate(SQLiteDatabase Db)=> QQWxRecord => " + e.toString().trim());
        }
        try {
            // Id defaults to 1 and is neither a key nor unique, so the schema itself does not stop
            // extra rows; only the guarded insert below keeps the table at one row when it is set
            // up here.
            db.execSQL("Create Table If Not Exists AppSetting(Id Integer Default 1, IsDate Integer Default 0,UpgradeDate Nvarchar[50])");
            // Id has no key or unique constraint, so this insert only adds the row with Id 1
            // when the table is still empty.
            db.execSQL("Insert Into AppSetting(Id, IsDate, UpgradeDate) Select 1, 0, '' Where Not Exists (Select 1 From AppSetting)");
        } catch (Exception e) {
            Log.d("Output", "onCreate(SQLiteDatabase Db)=> AppSetting => " + e.toString().trim());
        }
        try {
            db.execSQL("Create Table If Not Exists DiamondLetter(Id Integer Primary Key AutoIncrement Not Null, MemberNo Nvarchar[10],SendTime Nvarchar[10],ReplyTime Nvarchar[10],IsRead Nvarchar[1],Json Nvarchar[1000],Diamond Nvarchar[5])");
        } catch (Exception e) {
            Log.d("Output", "onCreate(SQLiteDatabase Db)=> DiamondLetter => " + e.toString().trim());
        }
        try {
            db.execSQL("Create Table If Not Exists FirstContact(Id Integer Primary Key AutoIncrement Not Null, MemberNo Nvarchar[10],MemberNoTo Nvarchar[10],NickName Nvarchar[20],HeadImg Nvarchar[200],Expand Nvarchar[500],IsContact Nvarchar[1],Content Nvarchar[4000],UnReadCount Nvarchar[20],Active Nvarchar[1],RecordTime Nvarchar[30])");
        } catch (Exception e) {
            Log.d("Output", "onCreate(SQLiteDatabase Db)=> FirstContact => " + e.toString().trim());
        }
        try {
            db.execSQL("Create Table If Not Exists MemberBasicChat(Id Integer Primary Key AutoIncrement Not Null, MemberNo Nvarchar[10],Content Nvarchar[1000],RecordTime Nvarchar[30])");
        } catch (Exception e) {
            Log.d("Output", "onCreate(SQLiteDatabase Db)=> MemberBasicChat => " + e.toString().trim());
        }
    }

    /**
     * Runs when the stored version is below 26. Trace for oldVersion 22: onCreate makes any
     * missing table. DynamicCache is dropped and rebuilt, since 22 is not above 24. DiamondLetter
     * and FirstContact keep their rows, because 22 is above 20 and above 19. The MemberBasicChat
     * step is skipped, since 22 is above 21.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // MeetSetting is created here and again by onCreate on the next line; If Not Exists
            // makes the second attempt change nothing.
            db.execSQL("Create Table If Not Exists MeetSetting(Id Integer Primary Key AutoIncrement Not Null, MemberNo Nvarchar[10],LastMemberNo Nvarchar[10],TimeStamp Nvarchar[15])");
            onCreate(db);
        } catch (Exception e) {
            Log.d("Output", "onCreate(SQLiteDatabase Db)=> MeetSeting => " + e.toString().trim());
        }
        // Older schema versions get their tables dropped and recreated
        try {
            // onCreate has already run, so the create in this branch finds the table present and
            // leaves its rows alone. Only versions 24 and below reach the drop, which discards
            // every cached row before the rebuild.
            if (oldVersion > 24) {
                db.execSQL("Create Table If Not Exists DynamicCache(Id Integer Primary Key AutoIncrement Not Null, PxFeedID Nvarchar[20],FeedID Nvarchar[20],MaxHotTime Nvarchar[20],MaxHotTime_up Nvarchar[20],MemberNo Nvarchar[10],VipLevel Nvarchar[2],DiamondLetter Nvarchar[1],IsDiamondLetter Nvarchar[1],Sex Nvarchar[1],NickName Nvarchar[20],DefaultPhoto Nvarchar[100],BirthYear Nvarchar[4],Height Nvarchar[2],Province Nvarchar[100],Earning Nvarchar[2],Photo Nvarchar[1],Ttype Nvarchar[2],Mood Nvarchar[2],Type Nvarchar[1],Annex Nvarchar[2],Praises Integer Default 0, PicList Nvarchar[500],IsPraises Integer Default 0, TagName Nvarchar[100],TagZs Nvarchar[100],IsReadCertification Nvarchar[1],HighLight Nvarchar[1000],WxSeeType Nvarchar[2],SeeType Nvarchar[2],Qstatus Nvarchar[2],Qq Nvarchar[20],Wx Nvarchar[20],TimeStamp Nvarchar[15])");
            } else {
                // Drop Table has no If Exists, but onCreate has just made the table, so the drop
                // finds it.
                db.execSQL("Drop Table DynamicCache");
                db.execSQL("Create Table If Not Exists DynamicCache(Id Integer Primary Key AutoIncrement Not Null, PxFeedID Nvarchar[20],FeedID Nvarchar[20],MaxHotTime Nvarchar[20],MaxHotTime_up Nvarchar[20],MemberNo Nvarchar[10],VipLevel Nvarchar[2],DiamondLetter Nvarchar[1],IsDiamondLetter Nvarchar[1],Sex Nvarchar[1],NickName Nvarchar[20],DefaultPhoto Nvarchar[100],BirthYear Nvarchar[4],Height Nvarchar[2],Province Nvarchar[100],Earning Nvarchar[2],Photo Nvarchar[1],Ttype Nvarchar[2],Mood Nvarchar[2],Type Nvarchar[1],Annex Nvarchar[2],Praises Integer Default 0, PicList Nvarchar[500],IsPraises Integer Default 0, TagName Nvarchar[100],TagZs Nvarchar[100],IsReadCertification Nvarchar[1],HighLight Nvarchar[1000],WxSeeType Nvarchar[2],SeeType Nvarchar[2],Qstatus Nvarchar[2],Qq Nvarchar[20],Wx Nvarchar[20],TimeStamp Nvarchar[15])");
            }
        } catch (Exception e) {
            Log.d("Output", "onCreate(SQLiteDatabase Db)=> DynamicCache => " + e.toString().trim());
        }
        try {
            // The four drops share one try block and run in order. The first one that throws, for
            // example because its table is already gone, is logged, and the drops after it do not
            // run.
            db.execSQL("Drop Table SessionList");
            db.execSQL("Drop Table MsgHistory");
            db.execSQL("Drop Table IssueFeedFail");
            db.execSQL("Drop Table IssueEnjoyFail");
        } catch (Exception e) {
            Log.d("Output", "onCreate(SQLiteDatabase Db)=> Drop Table SessionList  MsgHistory=> " + e.toString().trim());
        }
        try {
            db.execSQL("Create Table If Not Exists QQWxRecord(Id Integer Primary Key AutoIncrement Not Null, NoID Nvarchar[10],MemberNoTo Nvarchar[10],MemberNoFrom Nvarchar[10],NickName Nvarchar[50],QQ Nvarchar[20],Wx Nvarchar[50],TimeStamp Nvarchar[15])");
        } catch (Exception e) {
            Log.d("Output", "onCreate(SQLiteDatabase Db)=> QQWxRecord => " + e.toString().trim());
        }
        try {
            // Repeats the AppSetting setup from onCreate; the Not Exists guard stops a second
            // settings row from being added.
            db.execSQL("Create Table If Not Exists AppSetting(Id Integer Default 1, IsDate Integer Default 0,UpgradeDate Nvarchar[50])");
            db.execSQL("Insert Into AppSetting(Id, IsDate, UpgradeDate) Select 1, 0, '' Where Not Exists (Select 1 From AppSetting)");
        } catch (Exception e) {
            Log.d("Output", "onCreate(SQLiteDatabase Db)=> AppSetting => " + e.toString().trim());
        }
        try {
            // Versions 20 and below get an empty DiamondLetter; later versions keep their rows,
            // because the create finds the table made by onCreate.
            if (oldVersion > 20) {
                db.execSQL("Create Table If Not Exists DiamondLetter(Id Integer Primary Key AutoIncrement Not Null, MemberNo Nvarchar[10],SendTime Nvarchar[10],ReplyTime Nvarchar[10],IsRead Nvarchar[1],Json Nvarchar[1000],Diamond Nvarchar[5])");
            } else {
                db.execSQL("Drop Table DiamondLetter");
                db.execSQL("Create Table If Not Exists DiamondLetter(Id Integer Primary Key AutoIncrement Not Null, MemberNo Nvarchar[10],SendTime Nvarchar[10],ReplyTime Nvarchar[10],IsRead Nvarchar[1],Json Nvarchar[1000],Diamond Nvarchar[5])");
            }
        } catch (Exception e) {
            Log.d("Output", "onCreate(SQLiteDatabase Db)=> DiamondLetter => " + e.toString().trim());
        }
        try {
            // Same pattern as DiamondLetter with a cutoff one lower: only versions 19 and below
            // lose their FirstContact rows.
            if (oldVersion > 19) {
                db.execSQL("Create Table If Not Exists FirstContact(Id Integer Primary Key AutoIncrement Not Null, MemberNo Nvarchar[10],MemberNoTo Nvarchar[10],NickName Nvarchar[20],HeadImg Nvarchar[200],Expand Nvarchar[500],IsContact Nvarchar[1],Content Nvarchar[4000],UnReadCount Nvarchar[20],Active Nvarchar[1],RecordTime Nvarchar[30])");
            } else {
                db.execSQL("Drop Table FirstContact");
                db.execSQL("Create Table If Not Exists FirstContact(Id Integer Primary Key AutoIncrement Not Null, MemberNo Nvarchar[10],MemberNoTo Nvarchar[10],NickName Nvarchar[20],HeadImg Nvarchar[200],Expand Nvarchar[500],IsContact Nvarchar[1],Content Nvarchar[4000],UnReadCount Nvarchar[20],Active Nvarchar[1],RecordTime Nvarchar[30])");
            }
        } catch (Exception e) {
            Log.d("Output", "onCreate(SQLiteDatabase Db)=> FirstContact => " + e.toString().trim());
        }
        // onCreate above has already made MemberBasicChat, so for versions 21 and below this
        // create finds the table present.
        if (oldVersion <= 21) {
            try {
                db.execSQL("Create Table If Not Exists MemberBasicChat(Id Integer Primary Key AutoIncrement Not Null, MemberNo Nvarchar[10],Content Nvarchar[1000],RecordTime Nvarchar[30])");
            } catch (Exception e) {
                Log.d("Output", "onCreate(SQLiteDatabase Db)=> MemberBasicChat => " + e.toString().trim());
            }
        }
    }
}
