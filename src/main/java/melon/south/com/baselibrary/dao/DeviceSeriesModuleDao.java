/*
 * A greenDAO data-access object that maps DeviceSeriesModule entities to rows of the SQLite table
 * DEVICE_SERIES_MODULE. The Properties ordinals 0 to 20 fix the column order, and every other
 * method depends on that order. createTable lists the columns in that order, and bindValues fills
 * statement parameter ordinal+1 for each field. readKey and both readEntity variants read cursor
 * column offset+ordinal. On insert, the base class binds values, runs the statement, and then
 * passes the new row id to updateKeyAfterInsert so the entity carries its key.
 */
package melon.south.com.baselibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import melon.south.com.baselibrary.local.module.DeviceSeriesModule;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Entities are keyed by a boxed Long, so a null id means the entity has no database row yet.
 */
public class DeviceSeriesModuleDao extends AbstractDao<DeviceSeriesModule, Long> {

    /**
     * Must stay identical to the quoted table name used in createTable and dropTable, or queries
     * built from it will hit a different table.
     */
    public static final String TABLENAME = "DEVICE_SERIES_MODULE";

    /**
     * Properties of entity DeviceSeriesModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key, stored in column _id; ordinal 0 is why readKey
         * reads column offset+0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Guide_image = new Property(1, String.class, "guide_image", false, "GUIDE_IMAGE");
        /**
         * Primitive int properties become INTEGER NOT NULL columns and are always bound, unlike
         * the String columns, which may hold NULL.
         */
        public final static Property Sort = new Property(2, int.class, "sort", false, "SORT");
        public final static Property Update_time = new Property(3, String.class, "update_time", false, "UPDATE_TIME");
        public final static Property Hardware_series_id = new Property(4, String.class, "hardware_series_id", false, "HARDWARE_SERIES_ID");
        public final static Property Series_name = new Property(5, String.class, "series_name", false, "SERIES_NAME");
        public final static Property Print_width_min = new Property(6, String.class, "print_width_min", false, "PRINT_WIDTH_MIN");
        public final static Property Print_width_max = new Property(7, String.class, "print_width_max", false, "PRINT_WIDTH_MAX");
        public final static Property Print_density_min = new Property(8, int.class, "print_density_min", false, "PRINT_DENSITY_MIN");
        public final static Property Print_density_default = new Property(9, int.class, "print_density_default", false, "PRINT_DENSITY_DEFAULT");
        public final static Property Print_density_max = new Property(10, int.class, "print_density_max", false, "PRINT_DENSITY_MAX");
        public final static Property Company_id = new Property(11, int.class, "company_id", false, "COMPANY_ID");
        public final static Property Company_name = new Property(12, String.class, "company_name", false, "COMPANY_NAME");
        public final static Property Precision_id = new Property(13, int.class, "precision_id", false, "PRECISION_ID");
        public final static Property Precision_name = new Property(14, String.class, "precision_name", false, "PRECISION_NAME");
        public final static Property Type_id = new Property(15, int.class, "type_id", false, "TYPE_ID");
        public final static Property Type_name = new Property(16, String.class, "type_name", false, "TYPE_NAME");
        public final static Property Machine_name = new Property(17, String.class, "machine_name", false, "MACHINE_NAME");
        public final static Property Guide_name = new Property(18, String.class, "guide_name", false, "GUIDE_NAME");
        public final static Property Is_wifi = new Property(19, int.class, "is_wifi", false, "IS_WIFI");
        public final static Property Is_rfid = new Property(20, int.class, "is_rfid", false, "IS_RFID");
    }


    /**
     * Builds the DAO from a config alone, with no owning session.
     */
    public DeviceSeriesModuleDao(DaoConfig config) {
        super(config);
    }

    /**
     * Ties the DAO to a DaoSession as well as its table config.
     */
    public DeviceSeriesModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS
        // "DEVICE_SERIES_MODULE" (", so a second call on an existing schema succeeds instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals and the bind and read indexes
        // below. The _id column uses INTEGER PRIMARY KEY AUTOINCREMENT, so inserting with a NULL
        // id lets SQLite assign the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_SERIES_MODULE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GUIDE_IMAGE\" TEXT," + // 1: guide_image
                "\"SORT\" INTEGER NOT NULL ," + // 2: sort
                "\"UPDATE_TIME\" TEXT," + // 3: update_time
                "\"HARDWARE_SERIES_ID\" TEXT," + // 4: hardware_series_id
                "\"SERIES_NAME\" TEXT," + // 5: series_name
                "\"PRINT_WIDTH_MIN\" TEXT," + // 6: print_width_min
                "\"PRINT_WIDTH_MAX\" TEXT," + // 7: print_width_max
                "\"PRINT_DENSITY_MIN\" INTEGER NOT NULL ," + // 8: print_density_min
                "\"PRINT_DENSITY_DEFAULT\" INTEGER NOT NULL ," + // 9: print_density_default
                "\"PRINT_DENSITY_MAX\" INTEGER NOT NULL ," + // 10: print_density_max
                "\"COMPANY_ID\" INTEGER NOT NULL ," + // 11: company_id
                "\"COMPANY_NAME\" TEXT," + // 12: company_name
                "\"PRECISION_ID\" INTEGER NOT NULL ," + // 13: precision_id
                "\"PRECISION_NAME\" TEXT," + // 14: precision_name
                "\"TYPE_ID\" INTEGER NOT NULL ," + // 15: type_id
                "\"TYPE_NAME\" TEXT," + // 16: type_name
                "\"MACHINE_NAME\" TEXT," + // 17: machine_name
                "\"GUIDE_NAME\" TEXT," + // 18: guide_name
                "\"IS_WIFI\" INTEGER NOT NULL ," + // 19: is_wifi
                "\"IS_RFID\" INTEGER NOT NULL );"); // 20: is_rfid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "DEVICE_SERIES_MODULE", which does
        // not fail when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_SERIES_MODULE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceSeriesModule entity) {
        // Clearing first matters because null fields are skipped below. Without it, a reused
        // statement would keep the previous entity's value at that parameter; after clearing, an
        // unbound parameter goes in as NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound (NULL), so an insert gets an id generated by SQLite
        // rather than an explicit one.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String guide_image = entity.getGuide_image();
        if (guide_image != null) {
            stmt.bindString(2, guide_image);
        }
        // Parameter index is the property ordinal plus one, because SQL parameters count from 1:
        // Sort has ordinal 2 and binds to parameter 3.
        stmt.bindLong(3, entity.getSort());

        String update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindString(4, update_time);
        }

        String hardware_series_id = entity.getHardware_series_id();
        if (hardware_series_id != null) {
            stmt.bindString(5, hardware_series_id);
        }

        String series_name = entity.getSeries_name();
        if (series_name != null) {
            stmt.bindString(6, series_name);
        }

        String print_width_min = entity.getPrint_width_min();
        if (print_width_min != null) {
            stmt.bindString(7, print_width_min);
        }

        String print_width_max = entity.getPrint_width_max();
        if (print_width_max != null) {
            stmt.bindString(8, print_width_max);
        }
        // The int density values are widened to long for bindLong, and all three are bound even
        // when zero.
        stmt.bindLong(9, entity.getPrint_density_min());
        stmt.bindLong(10, entity.getPrint_density_default());
        stmt.bindLong(11, entity.getPrint_density_max());
        // Company id follows the same ordinal+1 rule: ordinal 11 goes to parameter 12.
        stmt.bindLong(12, entity.getCompany_id());

        String company_name = entity.getCompany_name();
        if (company_name != null) {
            stmt.bindString(13, company_name);
        }
        // Precision id, ordinal 13, binds to parameter 14; the nullable precision name around it
        // may be left unbound.
        stmt.bindLong(14, entity.getPrecision_id());

        String precision_name = entity.getPrecision_name();
        if (precision_name != null) {
            stmt.bindString(15, precision_name);
        }
        stmt.bindLong(16, entity.getType_id());

        String type_name = entity.getType_name();
        if (type_name != null) {
            stmt.bindString(17, type_name);
        }

        String machine_name = entity.getMachine_name();
        if (machine_name != null) {
            stmt.bindString(18, machine_name);
        }

        String guide_name = entity.getGuide_name();
        if (guide_name != null) {
            stmt.bindString(19, guide_name);
        }
        // The two flags are stored as ints, so the stored value is whatever int the entity holds,
        // not a coerced boolean.
        stmt.bindLong(20, entity.getIs_wifi());
        // Parameter 21 is the last one, matching the 21 columns in createTable; adding a column
        // means extending both binders and both readers.
        stmt.bindLong(21, entity.getIs_rfid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceSeriesModule entity) {
        // Mirrors the DatabaseStatement variant for Android's native SQLiteStatement. Both
        // variants must bind the same fields to the same indexes, or inserts would differ
        // depending on which statement type the base class uses.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String guide_image = entity.getGuide_image();
        if (guide_image != null) {
            stmt.bindString(2, guide_image);
        }
        stmt.bindLong(3, entity.getSort());

        String update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindString(4, update_time);
        }

        String hardware_series_id = entity.getHardware_series_id();
        if (hardware_series_id != null) {
            stmt.bindString(5, hardware_series_id);
        }

        String series_name = entity.getSeries_name();
        if (series_name != null) {
            stmt.bindString(6, series_name);
        }

        String print_width_min = entity.getPrint_width_min();
        if (print_width_min != null) {
            stmt.bindString(7, print_width_min);
        }

        String print_width_max = entity.getPrint_width_max();
        if (print_width_max != null) {
            stmt.bindString(8, print_width_max);
        }
        stmt.bindLong(9, entity.getPrint_density_min());
        stmt.bindLong(10, entity.getPrint_density_default());
        stmt.bindLong(11, entity.getPrint_density_max());
        stmt.bindLong(12, entity.getCompany_id());

        String company_name = entity.getCompany_name();
        if (company_name != null) {
            stmt.bindString(13, company_name);
        }
        stmt.bindLong(14, entity.getPrecision_id());

        String precision_name = entity.getPrecision_name();
        if (precision_name != null) {
            stmt.bindString(15, precision_name);
        }
        stmt.bindLong(16, entity.getType_id());

        String type_name = entity.getType_name();
        if (type_name != null) {
            stmt.bindString(17, type_name);
        }

        String machine_name = entity.getMachine_name();
        if (machine_name != null) {
            stmt.bindString(18, machine_name);
        }

        String guide_name = entity.getGuide_name();
        if (guide_name != null) {
            stmt.bindString(19, guide_name);
        }
        stmt.bindLong(20, entity.getIs_wifi());
        stmt.bindLong(21, entity.getIs_rfid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the column where this entity starts in the cursor, for example 0 for a
        // plain query. A NULL _id yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(DeviceSeriesModule entity, long rowId) {
        // Stores the row id returned by the insert into the entity, so later update, delete or
        // refresh calls find the row. The same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceSeriesModule entity) {
        // A null entity yields a null key instead of failing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceSeriesModule entity) {
        // True only once the id is set, either by updateKeyAfterInsert or when the entity was read
        // from the database.
        return (entity.getId() != null) ? true : false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows entities to be updated in place, and to be refreshed through the
        // three-argument readEntity.
        return true;
    }

    @Override
    public DeviceSeriesModule readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow the entity constructor's parameter order, which
        // matches the column order. The String and Long columns are checked with isNull so that
        // SQL NULL becomes Java null, while the NOT NULL int columns are read directly with
        // getInt. Example: with offset 3, guide_image comes from cursor column 4 and is_rfid from
        // column 23.
        DeviceSeriesModule entity = new DeviceSeriesModule(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // guide_image
                cursor.getInt(offset + 2), // sort
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // update_time
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // hardware_series_id
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // series_name
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // print_width_min
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // print_width_max
                cursor.getInt(offset + 8), // print_density_min
                cursor.getInt(offset + 9), // print_density_default
                cursor.getInt(offset + 10), // print_density_max
                cursor.getInt(offset + 11), // company_id
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // company_name
                cursor.getInt(offset + 13), // precision_id
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // precision_name
                cursor.getInt(offset + 15), // type_id
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // type_name
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // machine_name
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // guide_name
                cursor.getInt(offset + 19), // is_wifi
                cursor.getInt(offset + 20) // is_rfid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceSeriesModule entity, int offset) {
        // Overwrites every field of an existing instance from the cursor, including the id. Reads
        // use the same offset+ordinal positions as the constructor-based readEntity, so the two
        // readers must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuide_image(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSort(cursor.getInt(offset + 2));
        entity.setUpdate_time(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHardware_series_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSeries_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPrint_width_min(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPrint_width_max(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPrint_density_min(cursor.getInt(offset + 8));
        entity.setPrint_density_default(cursor.getInt(offset + 9));
        entity.setPrint_density_max(cursor.getInt(offset + 10));
        entity.setCompany_id(cursor.getInt(offset + 11));
        entity.setCompany_name(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPrecision_id(cursor.getInt(offset + 13));
        entity.setPrecision_name(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setType_id(cursor.getInt(offset + 15));
        entity.setType_name(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMachine_name(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setGuide_name(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIs_wifi(cursor.getInt(offset + 19));
        entity.setIs_rfid(cursor.getInt(offset + 20));
    }

}
