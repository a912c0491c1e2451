/*
 * Maps DevicesModule objects to and from rows of the DEVICES_MODULE SQLite table through
 * greenDAO's AbstractDao, keyed by a Long id. The static Properties give each of the 38 fields an
 * ordinal. That ordinal is also its column position in createTable and its cursor offset in
 * readEntity, and one more than its bind index in bindValues, so these lists must change together.
 * Writes go through bindValues: a null object field leaves its parameter unbound, and each of the
 * two string lists is turned into text by its own ListStringConvert. The readers reverse this.
 * After an insert, the base class hands the new row id to updateKeyAfterInsert, which stores it on
 * the entity.
 */
package melon.south.com.baselibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import melon.south.com.baselibrary.local.module.DevicesModule;
import melon.south.com.baselibrary.local.util.ListStringConvert;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEVICES_MODULE".
 */
public class DevicesModuleDao extends AbstractDao<DevicesModule, Long> {

    /**
     * The table name appears here unquoted, and createTable and dropTable spell it again in double
     * quotes, so a rename has to touch all three places.
     */
    public static final String TABLENAME = "DEVICES_MODULE";

    /**
     * Properties of entity DevicesModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, entity property name, a primary-key flag and
         * a column name. Id is the only key, maps to the _id column and is therefore found at
         * offset + 0 by readKey and both readers.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * Ordinals run from 0 to 37 without gaps. For example, width_set_start has ordinal 3, is
         * bound as parameter 4 and is read at offset + 3.
         */
        public final static Property Width_set_start = new Property(3, int.class, "width_set_start", false, "WIDTH_SET_START");
        public final static Property Width_set_end = new Property(4, int.class, "width_set_end", false, "WIDTH_SET_END");
        public final static Property Solubility_set_default = new Property(5, int.class, "solubility_set_default", false, "SOLUBILITY_SET_DEFAULT");
        public final static Property Solubility_set_start = new Property(6, int.class, "solubility_set_start", false, "SOLUBILITY_SET_START");
        public final static Property Solubility_set_end = new Property(7, int.class, "solubility_set_end", false, "SOLUBILITY_SET_END");
        public final static Property Add_time = new Property(8, String.class, "add_time", false, "ADD_TIME");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
        public final static Property Print_method_id = new Property(10, String.class, "print_method_id", false, "PRINT_METHOD_ID");
        public final static Property Print_method_name = new Property(11, String.class, "print_method_name", false, "PRINT_METHOD_NAME");
        public final static Property Hardware_series_id = new Property(12, String.class, "hardware_series_id", false, "HARDWARE_SERIES_ID");
        public final static Property Thumb = new Property(13, String.class, "thumb", false, "THUMB");
        public final static Property Speed_min = new Property(14, int.class, "speed_min", false, "SPEED_MIN");
        public final static Property Speed_max = new Property(15, int.class, "speed_max", false, "SPEED_MAX");
        public final static Property Speed_default = new Property(16, int.class, "speed_default", false, "SPEED_DEFAULT");
        public final static Property Sort2 = new Property(17, int.class, "sort2", false, "SORT2");
        public final static Property Sort = new Property(18, int.class, "sort", false, "SORT");
        /**
         * The float type matches a REAL column: bindValues widens the value through bindDouble,
         * and both readers narrow it back with getFloat.
         */
        public final static Property Print_vertical_offset = new Property(19, float.class, "print_vertical_offset", false, "PRINT_VERTICAL_OFFSET");
        public final static Property Print_horizontal_offset = new Property(20, float.class, "print_horizontal_offset", false, "PRINT_HORIZONTAL_OFFSET");
        public final static Property Paper_type = new Property(21, String.class, "paper_type", false, "PAPER_TYPE");
        public final static Property Paper_str = new Property(22, String.class, "paper_str", false, "PAPER_STR");
        public final static Property Interface_type = new Property(23, int.class, "interface_type", false, "INTERFACE_TYPE");
        /**
         * The property name uses a different style from its column INTERFACE_NAME. Only the column
         * string has to match the schema built in createTable.
         */
        public final static Property InterfaceName = new Property(24, String.class, "interfaceName", false, "INTERFACE_NAME");
        public final static Property Display_boot_page = new Property(25, int.class, "display_boot_page", false, "DISPLAY_BOOT_PAGE");
        public final static Property Blind_zone = new Property(26, String.class, "blind_zone", false, "BLIND_ZONE");
        public final static Property Is_wifi = new Property(27, int.class, "is_wifi", false, "IS_WIFI");
        public final static Property Print_align = new Property(28, int.class, "print_align", false, "PRINT_ALIGN");
        public final static Property Fake = new Property(29, int.class, "fake", false, "FAKE");
        public final static Property SecurityAction = new Property(30, int.class, "securityAction", false, "SECURITY_ACTION");
        public final static Property Paccuracy = new Property(31, int.class, "paccuracy", false, "PACCURACY");
        public final static Property PaccuracyName = new Property(32, String.class, "paccuracyName", false, "PACCURACY_NAME");
        /**
         * Typed as String although the entity holds a List<String>, because the column stores the
         * text produced by rfid_support_versionsConverter rather than the list itself.
         */
        public final static Property Rfid_support_versions = new Property(33, String.class, "rfid_support_versions", false, "RFID_SUPPORT_VERSIONS");
        public final static Property WifiNotSupportVersions = new Property(34, String.class, "wifiNotSupportVersions", false, "WIFI_NOT_SUPPORT_VERSIONS");
        public final static Property PDirection = new Property(35, int.class, "pDirection", false, "P_DIRECTION");
        /**
         * The two defaults are doubles on REAL columns and round-trip through bindDouble and
         * getDouble. The spelling Heigth is part of the property, the getter and setter, and the
         * column name, so all of them must be kept as they are.
         */
        public final static Property DefaultWidth = new Property(36, double.class, "defaultWidth", false, "DEFAULT_WIDTH");
        public final static Property DefaultHeigth = new Property(37, double.class, "defaultHeigth", false, "DEFAULT_HEIGTH");
    }

    /**
     * There is one converter per list property, built with the DAO. bindValues and both readers
     * call the matching one for ordinals 33 and 34, which are bind indices 34 and 35.
     */
    private final ListStringConvert rfid_support_versionsConverter = new ListStringConvert();
    private final ListStringConvert wifiNotSupportVersionsConverter = new ListStringConvert();

    /**
     * Builds the DAO from its DaoConfig alone, with no DaoSession attached.
     */
    public DevicesModuleDao(DaoConfig config) {
        super(config);
    }

    /**
     * This variant is used when the DAO belongs to a DaoSession, which is passed on to the base
     * class.
     */
    public DevicesModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the prefix "IF NOT EXISTS " is added with its trailing space,
        // so calling this on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals. Primitive fields get NOT NULL, while
        // String and list fields get nullable TEXT, which is why the readers test isNull only for
        // the latter. An unbound _id lets SQLite assign the next AUTOINCREMENT value.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICES_MODULE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"NAME\" TEXT," + // 2: name
                "\"WIDTH_SET_START\" INTEGER NOT NULL ," + // 3: width_set_start
                "\"WIDTH_SET_END\" INTEGER NOT NULL ," + // 4: width_set_end
                "\"SOLUBILITY_SET_DEFAULT\" INTEGER NOT NULL ," + // 5: solubility_set_default
                "\"SOLUBILITY_SET_START\" INTEGER NOT NULL ," + // 6: solubility_set_start
                "\"SOLUBILITY_SET_END\" INTEGER NOT NULL ," + // 7: solubility_set_end
                "\"ADD_TIME\" TEXT," + // 8: add_time
                "\"STATUS\" INTEGER NOT NULL ," + // 9: status
                "\"PRINT_METHOD_ID\" TEXT," + // 10: print_method_id
                "\"PRINT_METHOD_NAME\" TEXT," + // 11: print_method_name
                "\"HARDWARE_SERIES_ID\" TEXT," + // 12: hardware_series_id
                "\"THUMB\" TEXT," + // 13: thumb
                "\"SPEED_MIN\" INTEGER NOT NULL ," + // 14: speed_min
                "\"SPEED_MAX\" INTEGER NOT NULL ," + // 15: speed_max
                "\"SPEED_DEFAULT\" INTEGER NOT NULL ," + // 16: speed_default
                "\"SORT2\" INTEGER NOT NULL ," + // 17: sort2
                "\"SORT\" INTEGER NOT NULL ," + // 18: sort
                "\"PRINT_VERTICAL_OFFSET\" REAL NOT NULL ," + // 19: print_vertical_offset
                "\"PRINT_HORIZONTAL_OFFSET\" REAL NOT NULL ," + // 20: print_horizontal_offset
                "\"PAPER_TYPE\" TEXT," + // 21: paper_type
                "\"PAPER_STR\" TEXT," + // 22: paper_str
                "\"INTERFACE_TYPE\" INTEGER NOT NULL ," + // 23: interface_type
                "\"INTERFACE_NAME\" TEXT," + // 24: interfaceName
                "\"DISPLAY_BOOT_PAGE\" INTEGER NOT NULL ," + // 25: display_boot_page
                "\"BLIND_ZONE\" TEXT," + // 26: blind_zone
                "\"IS_WIFI\" INTEGER NOT NULL ," + // 27: is_wifi
                "\"PRINT_ALIGN\" INTEGER NOT NULL ," + // 28: print_align
                "\"FAKE\" INTEGER NOT NULL ," + // 29: fake
                "\"SECURITY_ACTION\" INTEGER NOT NULL ," + // 30: securityAction
                "\"PACCURACY\" INTEGER NOT NULL ," + // 31: paccuracy
                "\"PACCURACY_NAME\" TEXT," + // 32: paccuracyName
                "\"RFID_SUPPORT_VERSIONS\" TEXT," + // 33: rfid_support_versions
                "\"WIFI_NOT_SUPPORT_VERSIONS\" TEXT," + // 34: wifiNotSupportVersions
                "\"P_DIRECTION\" INTEGER NOT NULL ," + // 35: pDirection
                "\"DEFAULT_WIDTH\" REAL NOT NULL ," + // 36: defaultWidth
                "\"DEFAULT_HEIGTH\" REAL NOT NULL );"); // 37: defaultHeigth
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false and no such table, execSQL fails with an SQLite error; with true,
        // the drop becomes a no-op in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICES_MODULE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DevicesModule entity) {
        // Clearing first resets every parameter to NULL. A nullable field skipped below is then
        // written as NULL instead of keeping the value bound for the previous entity when the
        // statement is reused.
        stmt.clearBindings();
 
        // A null id is left unbound, so the insert sends NULL for _id and SQLite chooses the key;
        // updateKeyAfterInsert then copies it back onto the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indices are 1-based and one above the Property ordinal: type has ordinal 1 and goes
        // to parameter 2.
        stmt.bindLong(2, entity.getType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        // int fields pass through bindLong, which widens them without loss into INTEGER columns
        // declared NOT NULL, so they are bound every time with no null check.
        stmt.bindLong(4, entity.getWidth_set_start());
        stmt.bindLong(5, entity.getWidth_set_end());
        stmt.bindLong(6, entity.getSolubility_set_default());
        stmt.bindLong(7, entity.getSolubility_set_start());
        stmt.bindLong(8, entity.getSolubility_set_end());
 
        String add_time = entity.getAdd_time();
        if (add_time != null) {
            stmt.bindString(9, add_time);
        }
        stmt.bindLong(10, entity.getStatus());
 
        String print_method_id = entity.getPrint_method_id();
        if (print_method_id != null) {
            stmt.bindString(11, print_method_id);
        }
 
        String print_method_name = entity.getPrint_method_name();
        if (print_method_name != null) {
            stmt.bindString(12, print_method_name);
        }
 
        String hardware_series_id = entity.getHardware_series_id();
        if (hardware_series_id != null) {
            stmt.bindString(13, hardware_series_id);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(14, thumb);
        }
        stmt.bindLong(15, entity.getSpeed_min());
        stmt.bindLong(16, entity.getSpeed_max());
        stmt.bindLong(17, entity.getSpeed_default());
        stmt.bindLong(18, entity.getSort2());
        stmt.bindLong(19, entity.getSort());
        stmt.bindDouble(20, entity.getPrint_vertical_offset());
        stmt.bindDouble(21, entity.getPrint_horizontal_offset());
 
        String paper_type = entity.getPaper_type();
        if (paper_type != null) {
            stmt.bindString(22, paper_type);
        }
 
        String paper_str = entity.getPaper_str();
        if (paper_str != null) {
            stmt.bindString(23, paper_str);
        }
        stmt.bindLong(24, entity.getInterface_type());
 
        String interfaceName = entity.getInterfaceName();
        if (interfaceName != null) {
            stmt.bindString(25, interfaceName);
        }
        stmt.bindLong(26, entity.getDisplay_boot_page());
 
        String blind_zone = entity.getBlind_zone();
        if (blind_zone != null) {
            stmt.bindString(27, blind_zone);
        }
        stmt.bindLong(28, entity.getIs_wifi());
        stmt.bindLong(29, entity.getPrint_align());
        stmt.bindLong(30, entity.getFake());
        stmt.bindLong(31, entity.getSecurityAction());
        stmt.bindLong(32, entity.getPaccuracy());
 
        String paccuracyName = entity.getPaccuracyName();
        if (paccuracyName != null) {
            stmt.bindString(33, paccuracyName);
        }
 
        // The list is turned into a single string by its own converter before binding. A null list
        // leaves parameter 34 NULL, and the readers turn that NULL back into null without calling
        // the converter.
        List<String> rfid_support_versions = entity.getRfid_support_versions();
        if (rfid_support_versions != null) {
            stmt.bindString(34, rfid_support_versionsConverter.convertToDatabaseValue(rfid_support_versions));
        }
 
        List<String> wifiNotSupportVersions = entity.getWifiNotSupportVersions();
        if (wifiNotSupportVersions != null) {
            stmt.bindString(35, wifiNotSupportVersionsConverter.convertToDatabaseValue(wifiNotSupportVersions));
        }
        // The last three bindings fill parameters 36 to 38, which match ordinals 35 to 37. Adding
        // a column means appending a Property, a createTable line and a binding at the next index,
        // both here and in the SQLiteStatement overload.
        stmt.bindLong(36, entity.getPDirection());
        stmt.bindDouble(37, entity.getDefaultWidth());
        stmt.bindDouble(38, entity.getDefaultHeigth());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DevicesModule entity) {
        // This overload makes the same bindings as the DatabaseStatement one, but on Android's
        // SQLiteStatement directly. Both must use the same indices in the same order, or one write
        // path will store values in the wrong columns.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getWidth_set_start());
        stmt.bindLong(5, entity.getWidth_set_end());
        stmt.bindLong(6, entity.getSolubility_set_default());
        stmt.bindLong(7, entity.getSolubility_set_start());
        stmt.bindLong(8, entity.getSolubility_set_end());
 
        String add_time = entity.getAdd_time();
        if (add_time != null) {
            stmt.bindString(9, add_time);
        }
        stmt.bindLong(10, entity.getStatus());
 
        String print_method_id = entity.getPrint_method_id();
        if (print_method_id != null) {
            stmt.bindString(11, print_method_id);
        }
 
        String print_method_name = entity.getPrint_method_name();
        if (print_method_name != null) {
            stmt.bindString(12, print_method_name);
        }
 
        String hardware_series_id = entity.getHardware_series_id();
        if (hardware_series_id != null) {
            stmt.bindString(13, hardware_series_id);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(14, thumb);
        }
        stmt.bindLong(15, entity.getSpeed_min());
        stmt.bindLong(16, entity.getSpeed_max());
        stmt.bindLong(17, entity.getSpeed_default());
        stmt.bindLong(18, entity.getSort2());
        stmt.bindLong(19, entity.getSort());
        stmt.bindDouble(20, entity.getPrint_vertical_offset());
        stmt.bindDouble(21, entity.getPrint_horizontal_offset());
 
        String paper_type = entity.getPaper_type();
        if (paper_type != null) {
            stmt.bindString(22, paper_type);
        }
 
        String paper_str = entity.getPaper_str();
        if (paper_str != null) {
            stmt.bindString(23, paper_str);
        }
        stmt.bindLong(24, entity.getInterface_type());
 
        String interfaceName = entity.getInterfaceName();
        if (interfaceName != null) {
            stmt.bindString(25, interfaceName);
        }
        stmt.bindLong(26, entity.getDisplay_boot_page());
 
        String blind_zone = entity.getBlind_zone();
        if (blind_zone != null) {
            stmt.bindString(27, blind_zone);
        }
        stmt.bindLong(28, entity.getIs_wifi());
        stmt.bindLong(29, entity.getPrint_align());
        stmt.bindLong(30, entity.getFake());
        stmt.bindLong(31, entity.getSecurityAction());
        stmt.bindLong(32, entity.getPaccuracy());
 
        String paccuracyName = entity.getPaccuracyName();
        if (paccuracyName != null) {
            stmt.bindString(33, paccuracyName);
        }
 
        List<String> rfid_support_versions = entity.getRfid_support_versions();
        if (rfid_support_versions != null) {
            stmt.bindString(34, rfid_support_versionsConverter.convertToDatabaseValue(rfid_support_versions));
        }
 
        List<String> wifiNotSupportVersions = entity.getWifiNotSupportVersions();
        if (wifiNotSupportVersions != null) {
            stmt.bindString(35, wifiNotSupportVersionsConverter.convertToDatabaseValue(wifiNotSupportVersions));
        }
        stmt.bindLong(36, entity.getPDirection());
        stmt.bindDouble(37, entity.getDefaultWidth());
        stmt.bindDouble(38, entity.getDefaultHeigth());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, zero for a plain query on
        // this table. The key sits at offset + 0, and a NULL there yields null instead of a number
        // from getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DevicesModule readEntity(Cursor cursor, int offset) {
        // Arguments follow the entity constructor's parameter order, which must match ordinals 0
        // to 37. Nullable columns are tested with isNull first so that NULL becomes a Java null,
        // while NOT NULL columns are read directly into primitives. For example, with offset 5,
        // paper_type (ordinal 21) is read from cursor column 26.
        DevicesModule entity = new DevicesModule(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // width_set_start
            cursor.getInt(offset + 4), // width_set_end
            cursor.getInt(offset + 5), // solubility_set_default
            cursor.getInt(offset + 6), // solubility_set_start
            cursor.getInt(offset + 7), // solubility_set_end
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // add_time
            cursor.getInt(offset + 9), // status
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // print_method_id
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // print_method_name
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // hardware_series_id
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // thumb
            cursor.getInt(offset + 14), // speed_min
            cursor.getInt(offset + 15), // speed_max
            cursor.getInt(offset + 16), // speed_default
            cursor.getInt(offset + 17), // sort2
            cursor.getInt(offset + 18), // sort
            cursor.getFloat(offset + 19), // print_vertical_offset
            cursor.getFloat(offset + 20), // print_horizontal_offset
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // paper_type
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // paper_str
            cursor.getInt(offset + 23), // interface_type
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // interfaceName
            cursor.getInt(offset + 25), // display_boot_page
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // blind_zone
            cursor.getInt(offset + 27), // is_wifi
            cursor.getInt(offset + 28), // print_align
            cursor.getInt(offset + 29), // fake
            cursor.getInt(offset + 30), // securityAction
            cursor.getInt(offset + 31), // paccuracy
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // paccuracyName
            cursor.isNull(offset + 33) ? null : rfid_support_versionsConverter.convertToEntityProperty(cursor.getString(offset + 33)), // rfid_support_versions
            cursor.isNull(offset + 34) ? null : wifiNotSupportVersionsConverter.convertToEntityProperty(cursor.getString(offset + 34)), // wifiNotSupportVersions
            cursor.getInt(offset + 35), // pDirection
            cursor.getDouble(offset + 36), // defaultWidth
            cursor.getDouble(offset + 37) // defaultHeigth
        );
        // A new object is returned on each call; to refresh an instance callers already hold, the
        // three-argument readEntity below writes into it instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DevicesModule entity, int offset) {
        // Overwrites every field of the given entity in place from the same columns the
        // constructor form reads, so an object already referenced elsewhere is updated rather than
        // replaced. Both readers must stay in step with each other and with the ordinals.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWidth_set_start(cursor.getInt(offset + 3));
        entity.setWidth_set_end(cursor.getInt(offset + 4));
        entity.setSolubility_set_default(cursor.getInt(offset + 5));
        entity.setSolubility_set_start(cursor.getInt(offset + 6));
        entity.setSolubility_set_end(cursor.getInt(offset + 7));
        entity.setAdd_time(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setPrint_method_id(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPrint_method_name(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHardware_series_id(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setThumb(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSpeed_min(cursor.getInt(offset + 14));
        entity.setSpeed_max(cursor.getInt(offset + 15));
        entity.setSpeed_default(cursor.getInt(offset + 16));
        entity.setSort2(cursor.getInt(offset + 17));
        entity.setSort(cursor.getInt(offset + 18));
        // Same float narrowing as in the constructor form: the REAL column is read with getFloat
        // to fit the entity's float setter.
        entity.setPrint_vertical_offset(cursor.getFloat(offset + 19));
        entity.setPrint_horizontal_offset(cursor.getFloat(offset + 20));
        entity.setPaper_type(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setPaper_str(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setInterface_type(cursor.getInt(offset + 23));
        entity.setInterfaceName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setDisplay_boot_page(cursor.getInt(offset + 25));
        entity.setBlind_zone(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setIs_wifi(cursor.getInt(offset + 27));
        entity.setPrint_align(cursor.getInt(offset + 28));
        entity.setFake(cursor.getInt(offset + 29));
        entity.setSecurityAction(cursor.getInt(offset + 30));
        entity.setPaccuracy(cursor.getInt(offset + 31));
        entity.setPaccuracyName(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        // A NULL column sets the list to null rather than asking the converter for a value; any
        // stored text is passed to the converter to rebuild the list.
        entity.setRfid_support_versions(cursor.isNull(offset + 33) ? null : rfid_support_versionsConverter.convertToEntityProperty(cursor.getString(offset + 33)));
        entity.setWifiNotSupportVersions(cursor.isNull(offset + 34) ? null : wifiNotSupportVersionsConverter.convertToEntityProperty(cursor.getString(offset + 34)));
        entity.setPDirection(cursor.getInt(offset + 35));
        entity.setDefaultWidth(cursor.getDouble(offset + 36));
        // The last column this entity uses is offset + 37, so in a cursor that carries further
        // columns after this entity, those start at offset + 38.
        entity.setDefaultHeigth(cursor.getDouble(offset + 37));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DevicesModule entity, long rowId) {
        // The base class calls this after an insert with SQLite's new row id. The id is written
        // onto the entity so later getKey calls find the row, and it is also returned as the key;
        // for example, rowId 7 makes getId() return 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DevicesModule entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DevicesModule entity) {
        // Unlike getKey, this calls entity.getId() without a null check, so the entity must not be
        // null. An entity whose id is still null, for example one not yet inserted, reports false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to run UPDATE statements for this entity, which
        // bind their values through bindValues.
        return true;
    }

}
