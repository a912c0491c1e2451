/*
 * Maps RfidPrinterModule objects to rows of an SQLite table through greenDAO's AbstractDao, keyed
 * by a nullable Long id. The Properties ordinals, the createTable columns, the bind positions
 * (ordinal + 1) and the cursor offsets (offset + ordinal) follow one order and must be edited
 * together. The boolean status is stored as an integer and turned back into a boolean on read.
 * Inserted entities receive their generated id through updateKeyAfterInsert.
 */
package melon.south.com.baselibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import melon.south.com.baselibrary.local.module.RfidPrinterModule;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "RFID_PRINTER_MODULE".
*/
public class RfidPrinterModuleDao extends AbstractDao<RfidPrinterModule, Long> {

    /**
     * Must match the quoted name used by createTable and dropTable.
     */
    public static final String TABLENAME = "RFID_PRINTER_MODULE";

    /**
     * Properties of entity RfidPrinterModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 2, EnableStartTime, is bound at position 3 and read at offset + 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Status = new Property(1, boolean.class, "status", false, "STATUS");
        public final static Property EnableStartTime = new Property(2, String.class, "enableStartTime", false, "ENABLE_START_TIME");
        public final static Property EnableDeadlineTime = new Property(3, String.class, "enableDeadlineTime", false, "ENABLE_DEADLINE_TIME");
    }

    /**
     * Both constructors only pass their arguments on to AbstractDao.
     */
    public RfidPrinterModuleDao(DaoConfig config) {
        super(config);
    }
    
    public RfidPrinterModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // "IF NOT EXISTS " turns creation on an existing table into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // STATUS is an INTEGER because SQLite has no boolean type. The two time columns are plain
        // TEXT and may be NULL; nothing here parses them as times.
        db.execSQL("CREATE TABLE " + constraint + "\"RFID_PRINTER_MODULE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STATUS\" INTEGER NOT NULL ," + // 1: status
                "\"ENABLE_START_TIME\" TEXT," + // 2: enableStartTime
                "\"ENABLE_DEADLINE_TIME\" TEXT );"); // 3: enableDeadlineTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without "IF EXISTS ", dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RFID_PRINTER_MODULE\"";
        db.execSQL(sql);
    }

    /**
     * Clearing first makes a null time string end up as NULL instead of the last entity's value.
     * Status is written as 1 for true and 0 for false.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RfidPrinterModule entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStatus() ? 1L: 0L);
 
        String enableStartTime = entity.getEnableStartTime();
        if (enableStartTime != null) {
            stmt.bindString(3, enableStartTime);
        }
 
        String enableDeadlineTime = entity.getEnableDeadlineTime();
        if (enableDeadlineTime != null) {
            stmt.bindString(4, enableDeadlineTime);
        }
    }

    /**
     * Must bind the same positions as the DatabaseStatement overload so both paths write identical
     * rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RfidPrinterModule entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStatus() ? 1L: 0L);
 
        String enableStartTime = entity.getEnableStartTime();
        if (enableStartTime != null) {
            stmt.bindString(3, enableStartTime);
        }
 
        String enableDeadlineTime = entity.getEnableDeadlineTime();
        if (enableDeadlineTime != null) {
            stmt.bindString(4, enableDeadlineTime);
        }
    }

    /**
     * Returns null when the key column at offset is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Any nonzero STATUS reads as true: a stored 1 gives true, and so would 2. The offset lets
     * this row start partway into a wider cursor.
     */
    @Override
    public RfidPrinterModule readEntity(Cursor cursor, int offset) {
        RfidPrinterModule entity = new RfidPrinterModule( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // status
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // enableStartTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // enableDeadlineTime
        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place, overwriting every field including id.
     */
    @Override
    public void readEntity(Cursor cursor, RfidPrinterModule entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStatus(cursor.getShort(offset + 1) != 0);
        entity.setEnableStartTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEnableDeadlineTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /**
     * Puts the id SQLite assigned on insert back into the entity.
     */
    @Override
    protected final Long updateKeyAfterInsert(RfidPrinterModule entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RfidPrinterModule entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True only once the entity has an id.
     */
    @Override
    public boolean hasKey(RfidPrinterModule entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
