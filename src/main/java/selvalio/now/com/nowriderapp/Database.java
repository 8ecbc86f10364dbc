/*
 * Keeps the driver's own profile and the rides currently assigned to them in a local SQLite
 * database, through an Android SQLiteOpenHelper. The driverdata table holds profile rows that
 * adddriverdetail inserts, that getALLCompJobs and getchecklogin read back, that updateReportData4
 * edits one column at a time and that deleteCurrTable empties. The currentjobdetails table holds
 * ride rows that addbookingdetail inserts, getjobdeatils maps into Currentjobdetail objects and
 * deleteCurrTablejob clears. Apart from the integer keys, every column is declared text or varchar
 * and is filled from Java strings. Each public method gets the writable database itself, so
 * callers need no setup before calling them.
 */
package selvalio.now.com.nowriderapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The helper runs onCreate for a missing file and onUpgrade for a file with an older version
 * number, both on the first getWritableDatabase call made through an instance.
 */
public class Database extends SQLiteOpenHelper {

	/////////////////////////////////////////////////////// Data Base Variables
	///////////////////////////////////////////////////// ....................................
	private static final String TABLE_CURR_JOBS = "currentjobdetails";
	/**
	 * Table name of the driver profile table; TABLE_CURR_JOBS above names the ride table.
	 */
	private static final String key_driverdata = "driverdata";
	
    // Database Info
	private static final String DATABASE_NAME = "Nowdriver.db";
	
	// Database Version
	private static final int DATABASE_VERSION = 11;

	///////////////////////////////////////////////////// currentjobdetails request table
	///////////////////////////////////////////////////// .................................
	private static final String KEY_CURRID = "_currid";
	/**
	 * The booking id is stored in a column literally named contact_no. The driver table's
	 * KEY_contact_no uses the same text for its own column, so changing either string changes both
	 * tables' schemas and needs a migration for existing files.
	 */
	private static final String KEY_bookingid = "contact_no";
	private static final String KEY_passenger_id = "passenger_id";
	private static final String KEY_statusbooking = "statusbooking";
	private static final String KEY_pickup_point = "pickup_point";
	private static final String KEY_drop_point = "drop_point";
	
	/**
	 * All fare and amount columns are strings, so any arithmetic on them must parse the stored
	 * text first.
	 */
	private static final String KEY_base_fare = "base_fare";
	private static final String KEY_booking_fee = "booking_fee";
	private static final String KEY_tax_fee = "tax_fee";
	private static final String KEY_duration_amount = "duration_amount";
	private static final String KEY_distance_amount = "distance_amount";
	private static final String KEY_sub_total = "sub_total";
	private static final String KEY_agent_comission_amount = "agent_comission_amount";
	private static final String KEY_discount = "discount";
	private static final String KEY_promo_amount = "promo_amount";
	private static final String KEY_trip_total = "trip_total";
	private static final String KEY_passenger_previous_amount = "passenger_previous_amount";
	private static final String KEY_total = "total";
	private static final String KEY_payment_method = "payment_method";
	private static final String KEY_paid_amount = "paid_amount";
	private static final String KEY_total_distance = "total_distance";
	private static final String KEY_total_time = "total_time";
	private static final String KEY_cancel_ride_reason = "cancel_ride_reason";
	private static final String KEY_cancel_ride_from = "cancel_ride_from";
	private static final String KEY_vehicle_type_id = "vehicle_type_id";
	private static final String KEY_start_trip_time = "start_trip_time";
	private static final String KEY_end_trip_time = "end_trip_time";
	private static final String KEY_added_date = "added_date";
	private static final String KEY_modify_date = "modify_date";
	private static final String KEY_first_name = "first_name";

	/**
	 * These column names are the constant names themselves, so the SQL column is KEY_user_name and
	 * not user_name.
	 */
	private static final String KEY_user_name = "KEY_user_name";
	private static final String KEY_user_address = "KEY_user_address";
	private static final String KEY_user_contact_no = "KEY_user_contact_no";
	private static final String KEY_user_email = "KEY_user_email";
	private static final String KEY_user_picture_path = "KEY_user_picture_path";
	private static final String KEY_user_user_type = "KEY_user_user_type";
	private static final String KEY_user_status = "KEY_user_status";
	private static final String KEY_user_type_name = "KEY_user_type_name";

	private static final String KEY_user_gender = "KEY_user_gender";
	
	private static final String KEY_pickup_lat = "pickup_lat";
	private static final String KEY_pickup_long = "pickup_long";
	private static final String KEY_dropup_lat = "dropup_lat";
	private static final String KEY_dropup_long = "dropup_long";

	/**
	 * These two columns appear in the create statement and are also added by onUpgrade for files
	 * below version 11, so both paths end with the same columns.
	 */
	private static final String KEY_bookitimestamp = "bookitimestamp";
	private static final String KEY_cancelrideschargses = "cancelrideschargses";

	/**
	 * The _currid key uses AUTOINCREMENT, so SQLite tracks the largest id in sqlite_sequence and
	 * never reuses ids, even after the table is emptied. VARCHAR and the TEXT used by the ALTER
	 * statements both give the column TEXT affinity in SQLite.
	 */
	String CREATE_CURRENTJOBS_TABLE = "CREATE TABLE  " +TABLE_CURR_JOBS +"("+ KEY_CURRID+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,"
	+ KEY_bookingid + " VARCHAR,"+ KEY_passenger_id + " VARCHAR,"+ KEY_statusbooking + " VARCHAR,"+ KEY_pickup_point + " VARCHAR,"+ KEY_drop_point + " VARCHAR,"
	+ KEY_base_fare + " VARCHAR,"+ KEY_booking_fee + " VARCHAR,"+ KEY_tax_fee + " VARCHAR,"+ KEY_duration_amount + " VARCHAR,"+ KEY_distance_amount + " VARCHAR,"
	+ KEY_sub_total + " VARCHAR,"+ KEY_agent_comission_amount + " VARCHAR,"+ KEY_discount + " VARCHAR,"+ KEY_promo_amount + " VARCHAR,"	
	+ KEY_trip_total + " VARCHAR,"+ KEY_passenger_previous_amount + " VARCHAR,"+ KEY_total + " VARCHAR,"	+ KEY_payment_method + " VARCHAR,"+ KEY_paid_amount + " VARCHAR,"
	+ KEY_total_distance + " VARCHAR,"	+ KEY_total_time + " VARCHAR,"	+ KEY_cancel_ride_reason + " VARCHAR,"+ KEY_cancel_ride_from + " VARCHAR,"+ KEY_vehicle_type_id + " VARCHAR,"
	+ KEY_start_trip_time + " VARCHAR,"+ KEY_end_trip_time + " VARCHAR,"+ KEY_added_date + " VARCHAR,"+ KEY_modify_date + " VARCHAR,"+ KEY_user_name + " VARCHAR,"
	+ KEY_user_address + " VARCHAR,"	+ KEY_user_contact_no + " VARCHAR,"	+ KEY_user_email + " VARCHAR,"	+ KEY_user_picture_path + " VARCHAR,"
	+ KEY_user_user_type + " VARCHAR,"	+ KEY_user_status + " VARCHAR,"+ KEY_user_type_name + " VARCHAR,"+ KEY_pickup_lat + " VARCHAR,"+ KEY_pickup_long + " VARCHAR,"
	+ KEY_dropup_lat + " VARCHAR,"+ KEY_dropup_long + " VARCHAR,"+ KEY_cancelrideschargses + " VARCHAR,"+ KEY_bookitimestamp + " VARCHAR,"+ KEY_user_gender + " VARCHAR "+")";
	
	///////////////////////////////////////////////////// Driver table
	///////////////////////////////////////////////////// ......................................
	private static final String KEY_address = "address";
	private static final String KEY_picture_path = "picture_path";
	private static final String KEY_api_key = "api_key";
	private static final String KEY_last_name = "last_name";
	private static final String KEY_email = "email";
	private static final String KEY_gender = "gender";
	private static final String KEY_status = "status";
	private static final String KEY_device_id = "device_id";
	private static final String KEY_contact_no = "contact_no";
	private static final String KEY_active = "active";
	private static final String KEY_vehicle_type = "vehicle_type";

	/**
	 * _currid here is a plain INTEGER PRIMARY KEY, so SQLite assigns it as the rowid when
	 * adddriverdetail leaves it out. No column is unique, so repeated inserts with the same email
	 * or api key give duplicate rows, and getchecklogin and updateReportData4 match all of them.
	 */
	String CREATE_Driver_TABLE2 = "CREATE TABLE "+key_driverdata +"(" + KEY_CURRID + " INTEGER PRIMARY KEY,"
			+ KEY_address + " TEXT,"+ KEY_picture_path + " TEXT," + KEY_api_key + " TEXT,"
			+ KEY_first_name + " TEXT," + KEY_last_name + " TEXT," + KEY_email + " TEXT,"
			+ KEY_gender
			+ " TEXT," + KEY_status + " TEXT," + KEY_device_id + " TEXT,"+ KEY_contact_no + " TEXT," + KEY_vehicle_type + " TEXT," + KEY_active
			+" TEXT " + ")";

	//// Constructor
	////////////////////////////////////////////////////// .....................
	public Database(Context context) {
		// A null cursor factory uses the default cursors. Raising DATABASE_VERSION above 11 makes
		// the helper call onUpgrade with the file's stored version on the next open.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The two tables have no foreign keys between them, so the order of these statements does
		// not matter.
		db.execSQL(CREATE_Driver_TABLE2);
		db.execSQL(CREATE_CURRENTJOBS_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Databases that onCreate made at version 11 already have these columns.
		if (oldVersion < 11) {
			// ADD COLUMN fills rows already in the table with NULL for the new column, so reads of
			// those rows get null back from getString.
			db.execSQL(DATABASE_ALTER_TEAM_keyrides1);
			db.execSQL(DATABASE_ALTER_TEAM_keyrides2);
			db.execSQL(DATABASE_ALTER_TEAM_1);
		}

	}

	/**
	 * These constants are static, so they are set when the class loads, before onUpgrade can run,
	 * even though they appear below it.
	 */
	private static final String DATABASE_ALTER_TEAM_keyrides1 = "ALTER TABLE "
			+ TABLE_CURR_JOBS +" ADD COLUMN "+ KEY_bookitimestamp + " " + "TEXT;";

	private static final String DATABASE_ALTER_TEAM_keyrides2 = "ALTER TABLE "
			+ TABLE_CURR_JOBS +" ADD COLUMN "+ KEY_cancelrideschargses + " " + "TEXT;";

	private static final String DATABASE_ALTER_TEAM_1 = "ALTER TABLE "
			+ key_driverdata +" ADD COLUMN "+ KEY_vehicle_type + " " + "TEXT;";

	/**
	 * Inserts one ride row. Values are keyed by column name, so the 45 string parameters can be
	 * passed in any mix and still compile, which makes their order the caller's responsibility.
	 * Nothing checks for an existing booking id, so a second call with the same id adds a second
	 * row that getjobdeatils also returns.
	 */
	public void addbookingdetail(String booking_id,String contact_no,String passenger_id,String first_name,String statusbooking,String pickup_point
	,String drop_point,String base_fare,String booking_fee,String tax_fee
	,String duration_amount,String distance_amount,String sub_total,String agent_comission_amount,String discount
	,String promo_amount,String trip_total,String pickup_lat,String pickup_long,String dropup_lat,String dropup_long
	,String passenger_previous_amount,String total,String payment_method,String paid_amount,String total_distance,String total_time,String cancel_ride_reason
	,String cancel_ride_from,String vehicle_type_id,String start_trip_time,String end_trip_time,String added_date
	,String modify_date,String user_name,String user_address,String user_contact_no,String user_email,String user_picture_path
	,String user_user_type,String user_gender,String addressFrom,String addressTo,String timestampstr,String addmintimewarning)
	{
		// A failure to open the database is caught and only printed. A rejected insert makes
		// db.insert return -1 rather than throw, and the caller is not told in either case.
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			// put with a null String stores SQL NULL, so every argument may be null.
			values.put(KEY_bookingid, booking_id);
			values.put(KEY_passenger_id, passenger_id);
			values.put(KEY_statusbooking, statusbooking);
			values.put(KEY_pickup_point, pickup_point);
			values.put(KEY_drop_point, drop_point);
			values.put(KEY_base_fare, base_fare);
			values.put(KEY_booking_fee, booking_fee);
			values.put(KEY_tax_fee, tax_fee);
			values.put(KEY_duration_amount, duration_amount);
			values.put(KEY_distance_amount, distance_amount);
			values.put(KEY_sub_total, sub_total);
			values.put(KEY_agent_comission_amount, agent_comission_amount);
			values.put(KEY_discount, discount);
			values.put(KEY_promo_amount, promo_amount);	
			values.put(KEY_trip_total, trip_total);
			values.put(KEY_passenger_previous_amount, passenger_previous_amount);
			values.put(KEY_total, total);
			values.put(KEY_payment_method, payment_method);
			values.put(KEY_paid_amount, paid_amount);
			values.put(KEY_total_distance, total_distance);
			values.put(KEY_total_time, total_time);
			values.put(KEY_cancel_ride_reason, cancel_ride_reason);
			values.put(KEY_cancel_ride_from, cancel_ride_from);
			values.put(KEY_vehicle_type_id, vehicle_type_id);
			values.put(KEY_start_trip_time, start_trip_time);
			values.put(KEY_end_trip_time, end_trip_time);
			values.put(KEY_added_date, added_date);
			values.put(KEY_modify_date, modify_date);
			values.put(KEY_user_name, user_name);
			values.put(KEY_user_address, user_address);
			values.put(KEY_user_contact_no, user_contact_no);
			values.put(KEY_user_email, user_email);
			values.put(KEY_user_picture_path, user_picture_path);
			values.put(KEY_user_user_type, user_user_type);
			// The user status column gets the same booking status value as statusbooking, not a
			// separate argument.
			values.put(KEY_user_status, statusbooking);
			// The type-name column gets the same user_user_type value as the type column.
			values.put(KEY_user_type_name, user_user_type);
			values.put(KEY_user_gender, user_gender);
			values.put(KEY_pickup_lat, pickup_lat);
			values.put(KEY_pickup_long, pickup_long);
			values.put(KEY_dropup_lat, dropup_lat);
			values.put(KEY_dropup_long, dropup_long);
			// timestampstr goes to bookitimestamp and addmintimewarning goes to
			// cancelrideschargses. getjobdeatils reads these back as the timestamp and the booking
			// cancel charges.
			values.put(KEY_bookitimestamp, timestampstr);
			values.put(KEY_cancelrideschargses, addmintimewarning);


			db.insert(TABLE_CURR_JOBS, null, values);
			// After this close, the next method call reopens the file through the helper.
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts one driver row with every profile field as text. vehicletype is stored in
	 * vehicle_type, which getALLCompJobs returns as the type id.
	 */
	public void adddriverdetail(String first_name,String last_name,String address,String contact_no,String email
	,String picture_path,String device_id,String api_key,String status,String gender,String active, String vehicletype)
	{
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put(KEY_first_name, first_name);
			values.put(KEY_last_name, last_name);
			values.put(KEY_address, address);
			values.put(KEY_contact_no, contact_no);
			values.put(KEY_email, email);
			values.put(KEY_picture_path, picture_path);	
			values.put(KEY_device_id, device_id);
			values.put(KEY_api_key, api_key);
			values.put(KEY_status, status);
			values.put(KEY_gender, gender);
			values.put(KEY_active, active);
			values.put(KEY_vehicle_type, vehicletype);


			db.insert(key_driverdata, null, values);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//// Getting all driver rows
	/////////////////////////////////////////////////////// ..............................
	public List<ResponcesDriverdata> getALLCompJobs() {
		// Reads every row of the driver table, in the table's natural order, into a
		// ResponcesDriverdata. On an empty table moveToFirst is false and the list comes back
		// empty. If an exception is thrown partway through, the rows already added are still
		// returned.
		List<ResponcesDriverdata> itemsList = new ArrayList<ResponcesDriverdata>();
		ResponcesDriverdata item = null;

		// Select All Query
		String selectQuery = "SELECT  * FROM " + key_driverdata;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		try {
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					item = new ResponcesDriverdata();
					// Columns are looked up by name, so the column order in the CREATE statement
					// does not affect these reads.
					item.setAddress(cursor.getString(cursor.getColumnIndex(KEY_address)));
					item.setApi_key(cursor.getString(cursor.getColumnIndex(KEY_api_key)));
					item.setContact_no(cursor.getString(cursor.getColumnIndex(KEY_contact_no)));
					item.setActive(cursor.getString(cursor.getColumnIndex(KEY_active)));
					item.setDevice_id(cursor.getString(cursor.getColumnIndex(KEY_device_id)));
					item.setEmail(cursor.getString(cursor.getColumnIndex(KEY_email)));
					item.setFirst_name(cursor.getString(cursor.getColumnIndex(KEY_first_name)));
					item.setLast_name(cursor.getString(cursor.getColumnIndex(KEY_last_name)));
					item.setPicture_path(cursor.getString(cursor.getColumnIndex(KEY_picture_path)));
					item.setGender(cursor.getString(cursor.getColumnIndex(KEY_gender)));
					item.setStatus(cursor.getString(cursor.getColumnIndex(KEY_status)));
					// For files upgraded from before version 11, rows written before the upgrade
					// hold NULL here, so the type id comes back null.
					item.setTypeid(cursor.getString(cursor.getColumnIndex(KEY_vehicle_type)));

					// Adding driver row to list
					itemsList.add(item);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// return List
		return itemsList;
	}

	//// checking whether a driver with the given email is stored
	/////////////////////////////////////////////////////// .....................................
	public String getchecklogin(String contact_no) {
		ResponcesDriverdata item = null;
		String responce = "no";

		// Select by email
		String selectQuery = "SELECT  * FROM " + key_driverdata + " WHERE " + KEY_email + " " + " = ?";

		
		SQLiteDatabase db = this.getWritableDatabase();

		// String.valueOf on a null argument yields the text "null". A null lookup therefore
		// searches for that literal text instead of failing on a null bind argument.
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(contact_no)});
		try {
			// looping through all matching rows
			if (cursor.moveToFirst()) {
				do {
					item = new ResponcesDriverdata();
					item.setAddress(cursor.getString(cursor.getColumnIndex(KEY_address)));
					item.setApi_key(cursor.getString(cursor.getColumnIndex(KEY_api_key)));
					item.setContact_no(cursor.getString(cursor.getColumnIndex(KEY_contact_no)));
					item.setActive(cursor.getString(cursor.getColumnIndex(KEY_active)));

					item.setDevice_id(cursor.getString(cursor.getColumnIndex(KEY_device_id)));
					item.setEmail(cursor.getString(cursor.getColumnIndex(KEY_email)));
					item.setFirst_name(cursor.getString(cursor.getColumnIndex(KEY_first_name)));
					item.setLast_name(cursor.getString(cursor.getColumnIndex(KEY_last_name)));
					item.setPicture_path(cursor.getString(cursor.getColumnIndex(KEY_picture_path)));

					item.setGender(cursor.getString(cursor.getColumnIndex(KEY_gender)));
					item.setStatus(cursor.getString(cursor.getColumnIndex(KEY_status)));
					// This is set only after the row's fields have been read, so an exception
					// while reading the first match leaves the answer "no".
					responce = "yes";
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Closed outside the try, so the cursor and connection are released even when reading a row
		// fails.
		cursor.close();
		db.close();

		return responce;
	}

	//// Deleting driver table data
	/////////////////////////////////////////////////////// ............................
	public void deleteCurrTable() {
		
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause deletes every row, and this method clears the driver profile table,
		// not the ride table.
		db.delete(key_driverdata, null, null);
		db.close();
		
	}
	public void deleteCurrTablejob() {

		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes every ride row. Because of AUTOINCREMENT, the next inserted _currid still
		// continues past the largest id used before.
		db.delete(TABLE_CURR_JOBS, null, null);
		db.close();

	}

	//// Getting all current jobs
	/////////////////////////////////////////////////////// ..............................
	public List<Currentjobdetail> getjobdeatils() {
		// Returns every ride row, mapped to only some of its columns, in the table's natural
		// order. On an empty table the list is empty, and if an exception is thrown partway
		// through, the rows read so far are returned.
		List<Currentjobdetail> itemsList = new ArrayList<Currentjobdetail>();
		Currentjobdetail item = null;

		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_CURR_JOBS;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		try {
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					item = new Currentjobdetail();
					// The item's id comes from the column that addbookingdetail filled with
					// booking_id (named contact_no). The item's contact number comes from the user
					// contact column instead.
					item.setId(cursor.getString(cursor.getColumnIndex(KEY_bookingid)));
					item.setPickup_point(cursor.getString(cursor.getColumnIndex(KEY_pickup_point)));
					item.setDrop_point(cursor.getString(cursor.getColumnIndex(KEY_drop_point)));
					item.setPicklat(cursor.getString(cursor.getColumnIndex(KEY_pickup_lat)));
					item.setPicklon(cursor.getString(cursor.getColumnIndex(KEY_pickup_long)));
					item.setDroplat(cursor.getString(cursor.getColumnIndex(KEY_dropup_lat)));
					item.setDroplan(cursor.getString(cursor.getColumnIndex(KEY_dropup_long)));
					item.setContact_no(cursor.getString(cursor.getColumnIndex(KEY_user_contact_no)));
					item.setEmail(cursor.getString(cursor.getColumnIndex(KEY_user_email)));
					item.setName(cursor.getString(cursor.getColumnIndex(KEY_user_name)));
					item.setPicture_path(cursor.getString(cursor.getColumnIndex(KEY_user_picture_path)));
					// This holds whatever addbookingdetail was given as addmintimewarning.
					item.setBookingcancelcharges(cursor.getString(cursor.getColumnIndex(KEY_cancelrideschargses)));
					item.setTimestamp(cursor.getString(cursor.getColumnIndex(KEY_bookitimestamp)));
					
					// Adding current job to list
					itemsList.add(item);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// return List
		return itemsList;
	}

	// Sets one column of the driver row matching the given api key
	public void updateReportData4(String field,String value,String apikey) {
		// field is used as a column name, so it must be a driver table column such as status or
		// active. An unknown name makes update throw, and the catch only prints it. Every row
		// whose api_key equals apikey is changed, and none if the key is not stored.
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			// The ContentValues key becomes the column name in the generated UPDATE, while the
			// value is bound as a parameter.
			values.put(field, value);

			db.update(key_driverdata, values, KEY_api_key + "=?", new String[]{apikey});
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
