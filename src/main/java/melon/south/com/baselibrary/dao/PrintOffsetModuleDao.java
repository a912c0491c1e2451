/*
 * Maps PrintOffsetModule objects to the PRINT_OFFSET_MODULE table through greenDAO. Each row holds
 * a nullable text column for bluetoothNumber and two nullable float offsets under an auto-assigned
 * id. The flow matches PrintDataBeanDao: bindValues fills insert and update statements,
 * updateKeyAfterInsert stores the new row id, and readEntity and readKey turn cursor rows back
 * into objects, all tied to the column order of ordinals 0 to 3.
 */
package melon.south.com.baselibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import melon.south.com.baselibrary.local.module.PrintOffsetModule;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PRINT_OFFSET_MODULE".
*/
public class PrintOffsetModuleDao extends AbstractDao<PrintOffsetModule, Long> {

    /**
     * Must equal the table name quoted in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "PRINT_OFFSET_MODULE";

    /**
     * Properties of entity PrintOffsetModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BluetoothNumber = new Property(1, String.class, "bluetoothNumber", false, "BLUETOOTH_NUMBER");
        /**
         * vOffset and hOffset are boxed Floats, so unlike primitive fields they may be null and
         * map to nullable REAL columns.
         */
        public final static Property VOffset = new Property(2, Float.class, "vOffset", false, "V_OFFSET");
        public final static Property HOffset = new Property(3, Float.class, "hOffset", false, "H_OFFSET");
    }

    public PrintOffsetModuleDao(DaoConfig config) {
        super(config);
    }
    
    public PrintOffsetModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id accepts NULL. IF NOT EXISTS is added only when ifNotExists is
        // true.
        db.execSQL("CREATE TABLE " + constraint + "\"PRINT_OFFSET_MODULE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BLUETOOTH_NUMBER\" TEXT," + // 1: bluetoothNumber
                "\"V_OFFSET\" REAL," + // 2: vOffset
                "\"H_OFFSET\" REAL );"); // 3: hOffset
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRINT_OFFSET_MODULE\"";
        db.execSQL(sql);
    }

    /**
     * Parameters are reset first, so a null field writes NULL rather than a value left from an
     * earlier bind. Each non-null value then goes to parameter ordinal plus one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PrintOffsetModule entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bluetoothNumber = entity.getBluetoothNumber();
        if (bluetoothNumber != null) {
            stmt.bindString(2, bluetoothNumber);
        }
 
        // The Float is widened to double for bindDouble, and readEntity narrows it back with
        // getFloat. A value such as 1.5f therefore round-trips unchanged.
        Float vOffset = entity.getVOffset();
        if (vOffset != null) {
            stmt.bindDouble(3, vOffset);
        }
 
        Float hOffset = entity.getHOffset();
        if (hOffset != null) {
            stmt.bindDouble(4, hOffset);
        }
    }

    /**
     * Raw SQLiteStatement counterpart of the overload above; both must bind the same indices.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PrintOffsetModule entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bluetoothNumber = entity.getBluetoothNumber();
        if (bluetoothNumber != null) {
            stmt.bindString(2, bluetoothNumber);
        }
 
        Float vOffset = entity.getVOffset();
        if (vOffset != null) {
            stmt.bindDouble(3, vOffset);
        }
 
        Float hOffset = entity.getHOffset();
        if (hOffset != null) {
            stmt.bindDouble(4, hOffset);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PrintOffsetModule readEntity(Cursor cursor, int offset) {
        // The Float columns go through isNull, so a stored NULL comes back as null instead of a
        // number. Each column is read at offset plus its ordinal.
        PrintOffsetModule entity = new PrintOffsetModule( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bluetoothNumber
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // vOffset
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3) // hOffset
        );
        return entity;
    }
     
    /**
     * Refreshes an existing object in place using the same column mapping.
     */
    @Override
    public void readEntity(Cursor cursor, PrintOffsetModule entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBluetoothNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVOffset(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setHOffset(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
     }
    
    /**
     * Writes the SQLite row id into the entity after an insert, so hasKey becomes true.
     */
    @Override
    protected final Long updateKeyAfterInsert(PrintOffsetModule entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PrintOffsetModule entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity, and returns true only once an id is set.
     */
    @Override
    public boolean hasKey(PrintOffsetModule entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
