/*
 * Maps RfidLabelModule objects to and from SQLite rows through greenDAO's AbstractDao, keyed by a
 * nullable Long id. Four things share one column sequence and must change together: the Properties
 * ordinals, the column order in createTable, the 1-based bind positions in both bindValues
 * overloads, and the cursor offsets in readKey and readEntity. Writes bind fields into a cleared
 * statement. Reads build or refill an entity from a cursor row. After an insert, the generated row
 * id is copied back into the entity.
 */
package melon.south.com.baselibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import melon.south.com.baselibrary.local.module.RfidLabelModule;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "RFID_LABEL_MODULE".
*/
public class RfidLabelModuleDao extends AbstractDao<RfidLabelModule, Long> {

    /**
     * Must match the quoted table name that createTable and dropTable write out.
     */
    public static final String TABLENAME = "RFID_LABEL_MODULE";

    /**
     * Properties of entity RfidLabelModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's zero-based position. For example, Allow_number has ordinal
         * 2, so it is bound at statement position 3 and read at cursor offset + 2. Only Id is the
         * primary key, and it maps to the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Serial_number = new Property(1, String.class, "serial_number", false, "SERIAL_NUMBER");
        public final static Property Allow_number = new Property(2, float.class, "allow_number", false, "ALLOW_NUMBER");
        public final static Property Allow_number_edit = new Property(3, float.class, "allow_number_edit", false, "ALLOW_NUMBER_EDIT");
        public final static Property Use_status = new Property(4, int.class, "use_status", false, "USE_STATUS");
        public final static Property Print_number = new Property(5, float.class, "print_number", false, "PRINT_NUMBER");
        public final static Property Offline_print_num = new Property(6, float.class, "offline_print_num", false, "OFFLINE_PRINT_NUM");
        public final static Property One_code = new Property(7, String.class, "one_code", false, "ONE_CODE");
        public final static Property PaperType = new Property(8, int.class, "paperType", false, "PAPER_TYPE");
    }

    /**
     * Both constructors only hand their arguments to AbstractDao.
     */
    public RfidLabelModuleDao(DaoConfig config) {
        super(config);
    }
    
    public RfidLabelModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement starts "CREATE TABLE IF NOT EXISTS". Running it
        // against a database that already has the table is then a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id, SERIAL_NUMBER and ONE_CODE may be NULL. The float and int fields are
        // primitives, so their columns are NOT NULL and are read back without null checks.
        // AUTOINCREMENT lets SQLite choose the id when the insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RFID_LABEL_MODULE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERIAL_NUMBER\" TEXT," + // 1: serial_number
                "\"ALLOW_NUMBER\" REAL NOT NULL ," + // 2: allow_number
                "\"ALLOW_NUMBER_EDIT\" REAL NOT NULL ," + // 3: allow_number_edit
                "\"USE_STATUS\" INTEGER NOT NULL ," + // 4: use_status
                "\"PRINT_NUMBER\" REAL NOT NULL ," + // 5: print_number
                "\"OFFLINE_PRINT_NUM\" REAL NOT NULL ," + // 6: offline_print_num
                "\"ONE_CODE\" TEXT," + // 7: one_code
                "\"PAPER_TYPE\" INTEGER NOT NULL );"); // 8: paperType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RFID_LABEL_MODULE\"";
        db.execSQL(sql);
    }

    /**
     * The bindings are cleared first, so a field skipped for being null stays unbound, which
     * SQLite stores as NULL. Without the clear, the previous entity's value would remain in that
     * slot. A null id therefore lets the database assign one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RfidLabelModule entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String serial_number = entity.getSerial_number();
        if (serial_number != null) {
            stmt.bindString(2, serial_number);
        }
        stmt.bindDouble(3, entity.getAllow_number());
        stmt.bindDouble(4, entity.getAllow_number_edit());
        stmt.bindLong(5, entity.getUse_status());
        stmt.bindDouble(6, entity.getPrint_number());
        stmt.bindDouble(7, entity.getOffline_print_num());
 
        String one_code = entity.getOne_code();
        if (one_code != null) {
            stmt.bindString(8, one_code);
        }
        stmt.bindLong(9, entity.getPaperType());
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but for the platform SQLiteStatement.
     * The two must stay identical or rows would differ by statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RfidLabelModule entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String serial_number = entity.getSerial_number();
        if (serial_number != null) {
            stmt.bindString(2, serial_number);
        }
        stmt.bindDouble(3, entity.getAllow_number());
        stmt.bindDouble(4, entity.getAllow_number_edit());
        stmt.bindLong(5, entity.getUse_status());
        stmt.bindDouble(6, entity.getPrint_number());
        stmt.bindDouble(7, entity.getOffline_print_num());
 
        String one_code = entity.getOne_code();
        if (one_code != null) {
            stmt.bindString(8, one_code);
        }
        stmt.bindLong(9, entity.getPaperType());
    }

    /**
     * Reads only the key column at the given offset, giving null for a NULL id.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from columns offset through offset + 8, so the row may start partway
     * through a wider cursor. REAL values come back through getFloat, narrowed to float.
     */
    @Override
    public RfidLabelModule readEntity(Cursor cursor, int offset) {
        RfidLabelModule entity = new RfidLabelModule( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // serial_number
            cursor.getFloat(offset + 2), // allow_number
            cursor.getFloat(offset + 3), // allow_number_edit
            cursor.getInt(offset + 4), // use_status
            cursor.getFloat(offset + 5), // print_number
            cursor.getFloat(offset + 6), // offline_print_num
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // one_code
            cursor.getInt(offset + 8) // paperType
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity, id included, from the same column layout.
     */
    @Override
    public void readEntity(Cursor cursor, RfidLabelModule entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSerial_number(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAllow_number(cursor.getFloat(offset + 2));
        entity.setAllow_number_edit(cursor.getFloat(offset + 3));
        entity.setUse_status(cursor.getInt(offset + 4));
        entity.setPrint_number(cursor.getFloat(offset + 5));
        entity.setOffline_print_num(cursor.getFloat(offset + 6));
        entity.setOne_code(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPaperType(cursor.getInt(offset + 8));
     }
    
    /**
     * Stores the row id that SQLite assigned into the entity and returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(RfidLabelModule entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RfidLabelModule entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Goes true once an id is set, for instance by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(RfidLabelModule entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
