/*
 * Maps DeviceSeriesDetailsModule objects to rows of one five-column table keyed by an int id. The
 * column order in createTable, the ordinals in Properties, the 1-based bind indices and the cursor
 * offsets all follow one sequence: id, type_id, type_name, is_wifi, is_rfid. Any column change has
 * to be made in all of them. The base DAO calls bindValues for writes and readKey or readEntity
 * for reads, and uses the key methods to keep the session's identity scope in step.
 */
package melon.south.com.baselibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import melon.south.com.baselibrary.local.module.DeviceSeriesDetailsModule;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DEVICE_SERIES_DETAILS_MODULE".
*/
public class DeviceSeriesDetailsModuleDao extends AbstractDao<DeviceSeriesDetailsModule, Integer> {

    public static final String TABLENAME = "DEVICE_SERIES_DETAILS_MODULE";

    /**
     * Properties of entity DeviceSeriesDetailsModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position counted from the entity's offset, and true
         * marks the primary key. type_name is the only reference-typed property, so it is the one
         * that may be null.
         */
        public final static Property Id = new Property(0, int.class, "id", true, "ID");
        public final static Property Type_id = new Property(1, int.class, "type_id", false, "TYPE_ID");
        public final static Property Type_name = new Property(2, String.class, "type_name", false, "TYPE_NAME");
        public final static Property Is_wifi = new Property(3, int.class, "is_wifi", false, "IS_WIFI");
        public final static Property Is_rfid = new Property(4, int.class, "is_rfid", false, "IS_RFID");
    }


    public DeviceSeriesDetailsModuleDao(DaoConfig config) {
        super(config);
    }
    
    public DeviceSeriesDetailsModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is empty when ifNotExists is false, and the statement then fails if the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_SERIES_DETAILS_MODULE\" (" +
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TYPE_ID\" INTEGER NOT NULL ," + // 1: type_id
                "\"TYPE_NAME\" TEXT," + // 2: type_name
                "\"IS_WIFI\" INTEGER NOT NULL ," + // 3: is_wifi
                "\"IS_RFID\" INTEGER NOT NULL );"); // 4: is_rfid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_SERIES_DETAILS_MODULE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceSeriesDetailsModule entity) {
        // Bindings are cleared first because statements are reused. Index 3 is bound only for a
        // non-null type_name, so without clearing it would keep the previous entity's text instead
        // of becoming NULL.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getType_id());
 
        String type_name = entity.getType_name();
        if (type_name != null) {
            stmt.bindString(3, type_name);
        }
        // The bind index is the ordinal plus one: is_wifi has ordinal 3 and binds at index 4.
        stmt.bindLong(4, entity.getIs_wifi());
        stmt.bindLong(5, entity.getIs_rfid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceSeriesDetailsModule entity) {
        // Same binding as the Database overload, for a raw Android statement.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getType_id());
 
        String type_name = entity.getType_name();
        if (type_name != null) {
            stmt.bindString(3, type_name);
        }
        stmt.bindLong(4, entity.getIs_wifi());
        stmt.bindLong(5, entity.getIs_rfid());
    }

    @Override
    public Integer readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row. A plain select gives 0, and if
        // three columns of another entity come first it is 3, so id is read from column 3.
        return cursor.getInt(offset + 0);
    }    

    @Override
    public DeviceSeriesDetailsModule readEntity(Cursor cursor, int offset) {
        // Only type_name is checked with isNull. The int columns are declared NOT NULL, so getInt
        // reads stored values.
        DeviceSeriesDetailsModule entity = new DeviceSeriesDetailsModule(
            cursor.getInt(offset + 0), // id
            cursor.getInt(offset + 1), // type_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type_name
            cursor.getInt(offset + 3), // is_wifi
            cursor.getInt(offset + 4) // is_rfid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DeviceSeriesDetailsModule entity, int offset) {
        // Refreshes an existing object in place instead of building a new one, so references
        // already held to it see the new values.
        entity.setId(cursor.getInt(offset + 0));
        entity.setType_id(cursor.getInt(offset + 1));
        entity.setType_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIs_wifi(cursor.getInt(offset + 3));
        entity.setIs_rfid(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Integer updateKeyAfterInsert(DeviceSeriesDetailsModule entity, long rowId) {
        // The key comes from the entity, not from rowId. An INTEGER PRIMARY KEY column is SQLite's
        // row id, so both hold the same number: inserting id 7 gives rowId 7.
        return entity.getId();
    }
    
    @Override
    public Integer getKey(DeviceSeriesDetailsModule entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceSeriesDetailsModule entity) {
        // Every entity carries a primitive int id, so there is no unset-key state to test, and any
        // call here throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base DAO that entities of this table accept updates.
        return true;
    }
    
}
