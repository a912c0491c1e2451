/*
 * Maps PrintDataBean objects to rows of the SQLite table PRINT_DATA_BEAN and back, through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema. On insert or update the
 * base DAO calls bindValues to copy the 37 fields into a statement, and after an insert
 * updateKeyAfterInsert writes the new row id back into the object. Query results come back through
 * readEntity, which turns one cursor row into a PrintDataBean, and readKey, which reads only the
 * id. Every method depends on one shared column order: a field's Property ordinal, its CREATE
 * TABLE position, its cursor offset and its bind index minus one must all agree.
 */
package melon.south.com.baselibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import melon.south.com.baselibrary.module.PrintDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PRINT_DATA_BEAN".
*/
public class PrintDataBeanDao extends AbstractDao<PrintDataBean, Long> {

    /**
     * Must equal the quoted table name written into the createTable and dropTable SQL, which
     * repeat it as a literal rather than using this constant.
     */
    public static final String TABLENAME = "PRINT_DATA_BEAN";

    /**
     * Properties of entity PrintDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position in the table and the amount readEntity adds
         * to the cursor offset. Id is the only property flagged as key, and it is stored in the
         * column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Machine_type = new Property(1, String.class, "machine_type", false, "MACHINE_TYPE");
        public final static Property Phone_brand = new Property(2, String.class, "phone_brand", false, "PHONE_BRAND");
        public final static Property System_version = new Property(3, String.class, "system_version", false, "SYSTEM_VERSION");
        public final static Property Province = new Property(4, String.class, "province", false, "PROVINCE");
        public final static Property Longitude = new Property(5, String.class, "longitude", false, "LONGITUDE");
        public final static Property Templete_id = new Property(6, String.class, "templete_id", false, "TEMPLETE_ID");
        public final static Property User_id = new Property(7, String.class, "user_id", false, "USER_ID");
        public final static Property Street = new Property(8, String.class, "street", false, "STREET");
        public final static Property Latitude = new Property(9, String.class, "latitude", false, "LATITUDE");
        public final static Property Number = new Property(10, String.class, "number", false, "NUMBER");
        public final static Property City = new Property(11, String.class, "city", false, "CITY");
        public final static Property District = new Property(12, String.class, "district", false, "DISTRICT");
        public final static Property System_type = new Property(13, String.class, "system_type", false, "SYSTEM_TYPE");
        public final static Property Country = new Property(14, String.class, "country", false, "COUNTRY");
        public final static Property Add_time = new Property(15, String.class, "add_time", false, "ADD_TIME");
        public final static Property Machine_id = new Property(16, String.class, "machine_id", false, "MACHINE_ID");
        public final static Property Lang = new Property(17, String.class, "lang", false, "LANG");
        public final static Property Rfid_serial_number = new Property(18, String.class, "rfid_serial_number", false, "RFID_SERIAL_NUMBER");
        public final static Property One_code = new Property(19, String.class, "one_code", false, "ONE_CODE");
        public final static Property Unique_value = new Property(20, String.class, "unique_value", false, "UNIQUE_VALUE");
        public final static Property Rfid_print_number = new Property(21, String.class, "rfid_print_number", false, "RFID_PRINT_NUMBER");
        public final static Property Hardware_version = new Property(22, String.class, "hardware_version", false, "HARDWARE_VERSION");
        public final static Property Firmware_version = new Property(23, String.class, "firmware_version", false, "FIRMWARE_VERSION");
        public final static Property Software_version = new Property(24, String.class, "software_version", false, "SOFTWARE_VERSION");
        public final static Property Application_version = new Property(25, String.class, "application_version", false, "APPLICATION_VERSION");
        /**
         * From here on the primitive-typed fields appear. print_style, status, record_type,
         * paperLength, cloudTemplate, ribbonUsed, recordSource and machineStatus map to NOT NULL
         * columns, while the Long id and every String field may be null.
         */
        public final static Property Print_style = new Property(26, int.class, "print_style", false, "PRINT_STYLE");
        public final static Property Status = new Property(27, int.class, "status", false, "STATUS");
        public final static Property Record_type = new Property(28, int.class, "record_type", false, "RECORD_TYPE");
        public final static Property PaperLength = new Property(29, double.class, "paperLength", false, "PAPER_LENGTH");
        public final static Property Success_times = new Property(30, String.class, "success_times", false, "SUCCESS_TIMES");
        public final static Property All_times = new Property(31, String.class, "all_times", false, "ALL_TIMES");
        /**
         * Declared boolean but kept in an INTEGER column holding 1 or 0; bindValues and readEntity
         * do the conversion.
         */
        public final static Property CloudTemplate = new Property(32, boolean.class, "cloudTemplate", false, "CLOUD_TEMPLATE");
        public final static Property MacNo = new Property(33, String.class, "macNo", false, "MAC_NO");
        public final static Property RibbonUsed = new Property(34, double.class, "ribbonUsed", false, "RIBBON_USED");
        public final static Property RecordSource = new Property(35, int.class, "recordSource", false, "RECORD_SOURCE");
        /**
         * Highest ordinal, 36. A field added after it would need ordinal 37, a column appended to
         * the CREATE TABLE, bind index 38 in both bindValues overloads and offset 37 in both
         * readEntity methods.
         */
        public final static Property MachineStatus = new Property(36, boolean.class, "machineStatus", false, "MACHINE_STATUS");
    }

    public PrintDataBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the config-only constructor, but also hands the DaoSession to the base class.
     */
    public PrintDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals shown in each trailing comment. _id
        // is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite fills it when an insert leaves it NULL
        // and does not reuse an id after its row is deleted. Columns backed by Java primitives are
        // NOT NULL; the TEXT columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PRINT_DATA_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MACHINE_TYPE\" TEXT," + // 1: machine_type
                "\"PHONE_BRAND\" TEXT," + // 2: phone_brand
                "\"SYSTEM_VERSION\" TEXT," + // 3: system_version
                "\"PROVINCE\" TEXT," + // 4: province
                "\"LONGITUDE\" TEXT," + // 5: longitude
                "\"TEMPLETE_ID\" TEXT," + // 6: templete_id
                "\"USER_ID\" TEXT," + // 7: user_id
                "\"STREET\" TEXT," + // 8: street
                "\"LATITUDE\" TEXT," + // 9: latitude
                "\"NUMBER\" TEXT," + // 10: number
                "\"CITY\" TEXT," + // 11: city
                "\"DISTRICT\" TEXT," + // 12: district
                "\"SYSTEM_TYPE\" TEXT," + // 13: system_type
                "\"COUNTRY\" TEXT," + // 14: country
                "\"ADD_TIME\" TEXT," + // 15: add_time
                "\"MACHINE_ID\" TEXT," + // 16: machine_id
                "\"LANG\" TEXT," + // 17: lang
                "\"RFID_SERIAL_NUMBER\" TEXT," + // 18: rfid_serial_number
                "\"ONE_CODE\" TEXT," + // 19: one_code
                "\"UNIQUE_VALUE\" TEXT," + // 20: unique_value
                "\"RFID_PRINT_NUMBER\" TEXT," + // 21: rfid_print_number
                "\"HARDWARE_VERSION\" TEXT," + // 22: hardware_version
                "\"FIRMWARE_VERSION\" TEXT," + // 23: firmware_version
                "\"SOFTWARE_VERSION\" TEXT," + // 24: software_version
                "\"APPLICATION_VERSION\" TEXT," + // 25: application_version
                "\"PRINT_STYLE\" INTEGER NOT NULL ," + // 26: print_style
                "\"STATUS\" INTEGER NOT NULL ," + // 27: status
                "\"RECORD_TYPE\" INTEGER NOT NULL ," + // 28: record_type
                "\"PAPER_LENGTH\" REAL NOT NULL ," + // 29: paperLength
                "\"SUCCESS_TIMES\" TEXT," + // 30: success_times
                "\"ALL_TIMES\" TEXT," + // 31: all_times
                "\"CLOUD_TEMPLATE\" INTEGER NOT NULL ," + // 32: cloudTemplate
                "\"MAC_NO\" TEXT," + // 33: macNo
                "\"RIBBON_USED\" REAL NOT NULL ," + // 34: ribbonUsed
                "\"RECORD_SOURCE\" INTEGER NOT NULL ," + // 35: recordSource
                "\"MACHINE_STATUS\" INTEGER NOT NULL );"); // 36: machineStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, SQLite raises an error when the table is absent; with it, the drop
        // does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRINT_DATA_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Copies the entity's fields into a prepared statement through greenDAO's Database wrapper.
     * The bind index is the ordinal plus one because SQL parameters count from 1. For example, id
     * (ordinal 0) goes to parameter 1, print_style (ordinal 26) to parameter 27, and machineStatus
     * (ordinal 36) to parameter 37.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PrintDataBean entity) {
        // The statement may be reused across entities, so every parameter is first reset to NULL.
        // Without this, a null field would keep the value bound for the previous entity instead of
        // writing NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, which lets SQLite assign the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Every String field follows this pattern: it is bound only when non-null, so a null field
        // is stored as SQL NULL after the reset above.
        String machine_type = entity.getMachine_type();
        if (machine_type != null) {
            stmt.bindString(2, machine_type);
        }
 
        String phone_brand = entity.getPhone_brand();
        if (phone_brand != null) {
            stmt.bindString(3, phone_brand);
        }
 
        String system_version = entity.getSystem_version();
        if (system_version != null) {
            stmt.bindString(4, system_version);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(5, province);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(6, longitude);
        }
 
        String templete_id = entity.getTemplete_id();
        if (templete_id != null) {
            stmt.bindString(7, templete_id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(8, user_id);
        }
 
        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(9, street);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(10, latitude);
        }
 
        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(11, number);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(12, city);
        }
 
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(13, district);
        }
 
        String system_type = entity.getSystem_type();
        if (system_type != null) {
            stmt.bindString(14, system_type);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(15, country);
        }
 
        String add_time = entity.getAdd_time();
        if (add_time != null) {
            stmt.bindString(16, add_time);
        }
 
        String machine_id = entity.getMachine_id();
        if (machine_id != null) {
            stmt.bindString(17, machine_id);
        }
 
        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(18, lang);
        }
 
        String rfid_serial_number = entity.getRfid_serial_number();
        if (rfid_serial_number != null) {
            stmt.bindString(19, rfid_serial_number);
        }
 
        String one_code = entity.getOne_code();
        if (one_code != null) {
            stmt.bindString(20, one_code);
        }
 
        String unique_value = entity.getUnique_value();
        if (unique_value != null) {
            stmt.bindString(21, unique_value);
        }
 
        String rfid_print_number = entity.getRfid_print_number();
        if (rfid_print_number != null) {
            stmt.bindString(22, rfid_print_number);
        }
 
        String hardware_version = entity.getHardware_version();
        if (hardware_version != null) {
            stmt.bindString(23, hardware_version);
        }
 
        String firmware_version = entity.getFirmware_version();
        if (firmware_version != null) {
            stmt.bindString(24, firmware_version);
        }
 
        String software_version = entity.getSoftware_version();
        if (software_version != null) {
            stmt.bindString(25, software_version);
        }
 
        String application_version = entity.getApplication_version();
        if (application_version != null) {
            stmt.bindString(26, application_version);
        }
        // Primitive fields are bound with no null check, matching their NOT NULL columns. The int
        // getters widen to long for bindLong.
        stmt.bindLong(27, entity.getPrint_style());
        stmt.bindLong(28, entity.getStatus());
        stmt.bindLong(29, entity.getRecord_type());
        stmt.bindDouble(30, entity.getPaperLength());
 
        String success_times = entity.getSuccess_times();
        if (success_times != null) {
            stmt.bindString(31, success_times);
        }
 
        String all_times = entity.getAll_times();
        if (all_times != null) {
            stmt.bindString(32, all_times);
        }
        // SQLite has no boolean type, so cloudTemplate is written as 1 for true and 0 for false.
        // readEntity turns any nonzero value back into true.
        stmt.bindLong(33, entity.getCloudTemplate() ? 1L: 0L);
 
        String macNo = entity.getMacNo();
        if (macNo != null) {
            stmt.bindString(34, macNo);
        }
        stmt.bindDouble(35, entity.getRibbonUsed());
        stmt.bindLong(36, entity.getRecordSource());
        // Parameter 37 is the last one, one for each of the table's 37 columns.
        stmt.bindLong(37, entity.getMachineStatus() ? 1L: 0L);
    }

    /**
     * Does the same binding as the DatabaseStatement overload, but for a raw Android
     * SQLiteStatement. The two bodies must be changed together, or rows written through the two
     * statement types will differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PrintDataBean entity) {
        // Reset for the same reason as in the other overload: nulls in this entity must not pick
        // up values left in a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String machine_type = entity.getMachine_type();
        if (machine_type != null) {
            stmt.bindString(2, machine_type);
        }
 
        String phone_brand = entity.getPhone_brand();
        if (phone_brand != null) {
            stmt.bindString(3, phone_brand);
        }
 
        String system_version = entity.getSystem_version();
        if (system_version != null) {
            stmt.bindString(4, system_version);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(5, province);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(6, longitude);
        }
 
        String templete_id = entity.getTemplete_id();
        if (templete_id != null) {
            stmt.bindString(7, templete_id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(8, user_id);
        }
 
        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(9, street);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(10, latitude);
        }
 
        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(11, number);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(12, city);
        }
 
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(13, district);
        }
 
        String system_type = entity.getSystem_type();
        if (system_type != null) {
            stmt.bindString(14, system_type);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(15, country);
        }
 
        String add_time = entity.getAdd_time();
        if (add_time != null) {
            stmt.bindString(16, add_time);
        }
 
        String machine_id = entity.getMachine_id();
        if (machine_id != null) {
            stmt.bindString(17, machine_id);
        }
 
        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(18, lang);
        }
 
        String rfid_serial_number = entity.getRfid_serial_number();
        if (rfid_serial_number != null) {
            stmt.bindString(19, rfid_serial_number);
        }
 
        String one_code = entity.getOne_code();
        if (one_code != null) {
            stmt.bindString(20, one_code);
        }
 
        String unique_value = entity.getUnique_value();
        if (unique_value != null) {
            stmt.bindString(21, unique_value);
        }
 
        String rfid_print_number = entity.getRfid_print_number();
        if (rfid_print_number != null) {
            stmt.bindString(22, rfid_print_number);
        }
 
        String hardware_version = entity.getHardware_version();
        if (hardware_version != null) {
            stmt.bindString(23, hardware_version);
        }
 
        String firmware_version = entity.getFirmware_version();
        if (firmware_version != null) {
            stmt.bindString(24, firmware_version);
        }
 
        String software_version = entity.getSoftware_version();
        if (software_version != null) {
            stmt.bindString(25, software_version);
        }
 
        String application_version = entity.getApplication_version();
        if (application_version != null) {
            stmt.bindString(26, application_version);
        }
        stmt.bindLong(27, entity.getPrint_style());
        stmt.bindLong(28, entity.getStatus());
        stmt.bindLong(29, entity.getRecord_type());
        stmt.bindDouble(30, entity.getPaperLength());
 
        String success_times = entity.getSuccess_times();
        if (success_times != null) {
            stmt.bindString(31, success_times);
        }
 
        String all_times = entity.getAll_times();
        if (all_times != null) {
            stmt.bindString(32, all_times);
        }
        stmt.bindLong(33, entity.getCloudTemplate() ? 1L: 0L);
 
        String macNo = entity.getMacNo();
        if (macNo != null) {
            stmt.bindString(34, macNo);
        }
        stmt.bindDouble(35, entity.getRibbonUsed());
        stmt.bindLong(36, entity.getRecordSource());
        // Indices and the 1/0 boolean encoding here must stay identical to the other overload.
        stmt.bindLong(37, entity.getMachineStatus() ? 1L: 0L);
    }

    /**
     * Reads only the primary key from the row whose columns start at offset.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check makes a NULL _id return null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new PrintDataBean from one cursor row. offset is the index of this entity's first
     * column, which is not 0 when the query selects other columns before it. Each field reads
     * offset plus its ordinal, so with offset 5 the city column (ordinal 11) is read at index 16.
     */
    @Override
    public PrintDataBean readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position in column order, so they must follow the parameter
        // order of PrintDataBean's constructor. Nullable columns go through isNull so they yield
        // null. Primitive columns are read directly because the schema forbids NULL there, and the
        // two booleans become true for any nonzero value.
        PrintDataBean entity = new PrintDataBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // machine_type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone_brand
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // system_version
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // province
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // longitude
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // templete_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // user_id
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // street
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // latitude
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // number
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // city
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // district
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // system_type
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // country
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // add_time
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // machine_id
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // lang
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // rfid_serial_number
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // one_code
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // unique_value
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // rfid_print_number
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // hardware_version
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // firmware_version
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // software_version
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // application_version
            cursor.getInt(offset + 26), // print_style
            cursor.getInt(offset + 27), // status
            cursor.getInt(offset + 28), // record_type
            cursor.getDouble(offset + 29), // paperLength
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // success_times
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // all_times
            cursor.getShort(offset + 32) != 0, // cloudTemplate
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // macNo
            cursor.getDouble(offset + 34), // ribbonUsed
            cursor.getInt(offset + 35), // recordSource
            cursor.getShort(offset + 36) != 0 // machineStatus
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing PrintDataBean in place from the row at offset, using
     * the same column mapping as the constructor form. The base DAO uses this to refresh an object
     * it already holds.
     */
    @Override
    public void readEntity(Cursor cursor, PrintDataBean entity, int offset) {
        // Uses the same null check as readKey, so a NULL _id leaves the entity without a key.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMachine_type(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone_brand(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSystem_version(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProvince(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLongitude(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTemplete_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUser_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStreet(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLatitude(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNumber(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCity(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDistrict(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSystem_type(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCountry(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAdd_time(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMachine_id(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLang(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setRfid_serial_number(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setOne_code(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setUnique_value(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setRfid_print_number(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setHardware_version(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setFirmware_version(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSoftware_version(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setApplication_version(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        // These setters get the raw column value with no null check, relying on the NOT NULL
        // constraints.
        entity.setPrint_style(cursor.getInt(offset + 26));
        entity.setStatus(cursor.getInt(offset + 27));
        entity.setRecord_type(cursor.getInt(offset + 28));
        entity.setPaperLength(cursor.getDouble(offset + 29));
        entity.setSuccess_times(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setAll_times(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        // Converts the stored integer back to a boolean: 0 gives false and any other value gives
        // true.
        entity.setCloudTemplate(cursor.getShort(offset + 32) != 0);
        entity.setMacNo(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setRibbonUsed(cursor.getDouble(offset + 34));
        entity.setRecordSource(cursor.getInt(offset + 35));
        entity.setMachineStatus(cursor.getShort(offset + 36) != 0);
     }
    
    /**
     * Called after an insert with the row id SQLite returned. Because _id is an INTEGER PRIMARY
     * KEY, that row id is the _id value. Writing it into the entity makes hasKey true and lets
     * later updates and deletes find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(PrintDataBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both when entity itself is null and when it has not been given an id yet.
     */
    @Override
    public Long getKey(PrintDataBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this reads entity directly, so it requires a non-null argument. A non-null
     * entity counts as keyed only when its id is set.
     */
    @Override
    public boolean hasKey(PrintDataBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returns true to declare PrintDataBean objects mutable, which fits this DAO writing into
     * existing entities through their setters.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
