/*
 * Persists LabelCategoryModule objects in the LABEL_CATEGORY_MODULE table through greenDAO's
 * AbstractDao. sqlId is the autoincrement _id key, filled in after insert. The id field is a
 * separate NOT NULL column, alongside page, hasMore, machineId and userId. The bind methods turn
 * each field into a SQLite type in column order, floats as REAL and booleans as 1 or 0, and
 * readEntity turns them back from a cursor offset. Only sqlId, name and adaptMachines may be null;
 * the other eight columns are NOT NULL and always bound.
 */
package melon.south.com.baselibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import melon.south.com.baselibrary.local.module.LabelCategoryModule;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "LABEL_CATEGORY_MODULE".
*/
public class LabelCategoryModuleDao extends AbstractDao<LabelCategoryModule, Long> {

    public static final String TABLENAME = "LABEL_CATEGORY_MODULE";

    /**
     * Properties of entity LabelCategoryModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * SqlId alone is the primary key; ordinals 0 to 10 match the cursor offsets, and bind
         * indexes are each one higher.
         */
        public final static Property SqlId = new Property(0, Long.class, "sqlId", true, "_id");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * Width and height are floats stored in REAL columns, while status and hasMore are
         * booleans stored in INTEGER columns.
         */
        public final static Property Width = new Property(3, float.class, "width", false, "WIDTH");
        public final static Property Height = new Property(4, float.class, "height", false, "HEIGHT");
        public final static Property Status = new Property(5, boolean.class, "status", false, "STATUS");
        public final static Property AdaptMachines = new Property(6, String.class, "adaptMachines", false, "ADAPT_MACHINES");
        public final static Property Page = new Property(7, int.class, "page", false, "PAGE");
        public final static Property HasMore = new Property(8, boolean.class, "hasMore", false, "HAS_MORE");
        public final static Property MachineId = new Property(9, long.class, "machineId", false, "MACHINE_ID");
        public final static Property UserId = new Property(10, long.class, "userId", false, "USER_ID");
    }

    public LabelCategoryModuleDao(DaoConfig config) {
        super(config);
    }
    
    public LabelCategoryModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id, NAME and ADAPT_MACHINES is NOT NULL, matching the primitive
        // fields that are bound without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"LABEL_CATEGORY_MODULE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: sqlId
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"WIDTH\" REAL NOT NULL ," + // 3: width
                "\"HEIGHT\" REAL NOT NULL ," + // 4: height
                "\"STATUS\" INTEGER NOT NULL ," + // 5: status
                "\"ADAPT_MACHINES\" TEXT," + // 6: adaptMachines
                "\"PAGE\" INTEGER NOT NULL ," + // 7: page
                "\"HAS_MORE\" INTEGER NOT NULL ," + // 8: hasMore
                "\"MACHINE_ID\" INTEGER NOT NULL ," + // 9: machineId
                "\"USER_ID\" INTEGER NOT NULL );"); // 10: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LABEL_CATEGORY_MODULE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LabelCategoryModule entity) {
        // Clearing resets every parameter to NULL, so an unset sqlId, name or adaptMachines cannot
        // carry over the previous entity's value.
        stmt.clearBindings();
 
        // A null sqlId leaves _id unbound, so SQLite assigns a new row id; the separate id field
        // is bound regardless.
        Long sqlId = entity.getSqlId();
        if (sqlId != null) {
            stmt.bindLong(1, sqlId);
        }
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        // bindDouble widens the float exactly, so 40.5f is stored as 40.5 and getFloat reads it
        // back as 40.5f.
        stmt.bindDouble(4, entity.getWidth());
        stmt.bindDouble(5, entity.getHeight());
        // Booleans are stored as 1 for true and 0 for false, and readEntity turns any non-zero
        // value back into true.
        stmt.bindLong(6, entity.getStatus() ? 1L: 0L);
 
        String adaptMachines = entity.getAdaptMachines();
        if (adaptMachines != null) {
            stmt.bindString(7, adaptMachines);
        }
        // page, machineId and userId are primitives in NOT NULL columns, so an unset field is
        // stored as 0.
        stmt.bindLong(8, entity.getPage());
        stmt.bindLong(9, entity.getHasMore() ? 1L: 0L);
        stmt.bindLong(10, entity.getMachineId());
        stmt.bindLong(11, entity.getUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LabelCategoryModule entity) {
        // Same parameters and conversions as the DatabaseStatement overload; both must change
        // together.
        stmt.clearBindings();
 
        Long sqlId = entity.getSqlId();
        if (sqlId != null) {
            stmt.bindLong(1, sqlId);
        }
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindDouble(4, entity.getWidth());
        stmt.bindDouble(5, entity.getHeight());
        stmt.bindLong(6, entity.getStatus() ? 1L: 0L);
 
        String adaptMachines = entity.getAdaptMachines();
        if (adaptMachines != null) {
            stmt.bindString(7, adaptMachines);
        }
        stmt.bindLong(8, entity.getPage());
        stmt.bindLong(9, entity.getHasMore() ? 1L: 0L);
        stmt.bindLong(10, entity.getMachineId());
        stmt.bindLong(11, entity.getUserId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL, otherwise the sqlId as a Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LabelCategoryModule readEntity(Cursor cursor, int offset) {
        // getShort(...) != 0 rebuilds the booleans, so a stored 1 gives true and 0 gives false;
        // the primitive columns are read without NULL checks, which their NOT NULL constraints
        // allow.
        LabelCategoryModule entity = new LabelCategoryModule( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // sqlId
            cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getFloat(offset + 3), // width
            cursor.getFloat(offset + 4), // height
            cursor.getShort(offset + 5) != 0, // status
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // adaptMachines
            cursor.getInt(offset + 7), // page
            cursor.getShort(offset + 8) != 0, // hasMore
            cursor.getLong(offset + 9), // machineId
            cursor.getLong(offset + 10) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LabelCategoryModule entity, int offset) {
        // Overwrites all eleven fields of an existing entity, using the same offsets and
        // conversions as the constructor form.
        entity.setSqlId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWidth(cursor.getFloat(offset + 3));
        entity.setHeight(cursor.getFloat(offset + 4));
        entity.setStatus(cursor.getShort(offset + 5) != 0);
        entity.setAdaptMachines(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPage(cursor.getInt(offset + 7));
        entity.setHasMore(cursor.getShort(offset + 8) != 0);
        entity.setMachineId(cursor.getLong(offset + 9));
        entity.setUserId(cursor.getLong(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LabelCategoryModule entity, long rowId) {
        // The new row id goes to sqlId and leaves id, the separate ID column, as it was; for
        // example a rowId of 3 sets sqlId to 3.
        entity.setSqlId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LabelCategoryModule entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getSqlId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LabelCategoryModule entity) {
        // The entity must not be null; it counts as stored once sqlId is set, whatever id holds.
        return entity.getSqlId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
