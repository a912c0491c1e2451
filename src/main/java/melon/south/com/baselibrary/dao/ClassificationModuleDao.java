/*
 * Persists ClassificationModule objects in the CLASSIFICATION_MODULE table through greenDAO's
 * AbstractDao, which calls the bind and read methods here. The _id column is an autoincrement
 * primary key held in the entity's id field. An entity with a null id gets a new row id on insert,
 * updateKeyAfterInsert writes it back, and getKey and hasKey then report it. The hardware series
 * list is stored as one TEXT column through a shared converter, and both the bind parameter order
 * and the cursor offsets follow the column order in createTable.
 */
package melon.south.com.baselibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import melon.south.com.baselibrary.local.module.ClassificationModule;
import melon.south.com.baselibrary.local.util.ListStringConvert;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CLASSIFICATION_MODULE".
*/
public class ClassificationModuleDao extends AbstractDao<ClassificationModule, Long> {

    public static final String TABLENAME = "CLASSIFICATION_MODULE";

    /**
     * Properties of entity ClassificationModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id passes true, marking it as the primary key mapped to _id; ordinals match cursor
         * offsets and sit one below the bind indexes.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Sort_id = new Property(2, long.class, "sort_id", false, "SORT_ID");
        public final static Property Hardware_series_id = new Property(3, String.class, "hardware_series_id", false, "HARDWARE_SERIES_ID");
    }

    /**
     * Shared by every bind and read in this DAO, and only ever called with non-null values.
     */
    private final ListStringConvert hardware_series_idConverter = new ListStringConvert();

    public ClassificationModuleDao(DaoConfig config) {
        super(config);
    }
    
    public ClassificationModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out row ids that are not reused, even after the highest
        // row is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"CLASSIFICATION_MODULE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"SORT_ID\" INTEGER NOT NULL ," + // 2: sort_id
                "\"HARDWARE_SERIES_ID\" TEXT );"); // 3: hardware_series_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLASSIFICATION_MODULE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassificationModule entity) {
        // Clearing resets every parameter to NULL, so a null field here cannot inherit the value
        // bound for the previous entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next row id; a set id, for
        // example 7, writes the row with _id 7.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // sort_id is a primitive long in a NOT NULL column, so it is always bound, and an unset
        // field is stored as 0.
        stmt.bindLong(3, entity.getSort_id());
 
        List<String> hardware_series_id = entity.getHardware_series_id();
        if (hardware_series_id != null) {
            stmt.bindString(4, hardware_series_idConverter.convertToDatabaseValue(hardware_series_id));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassificationModule entity) {
        // Must bind exactly as the DatabaseStatement overload does, so rows come out the same
        // whichever statement type is used.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getSort_id());
 
        List<String> hardware_series_id = entity.getHardware_series_id();
        if (hardware_series_id != null) {
            stmt.bindString(4, hardware_series_idConverter.convertToDatabaseValue(hardware_series_id));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL in the row, otherwise the row id as a Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ClassificationModule readEntity(Cursor cursor, int offset) {
        // SORT_ID is read as a plain long without a NULL check, which its NOT NULL constraint
        // allows; the other three columns come back as null when NULL.
        ClassificationModule entity = new ClassificationModule( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getLong(offset + 2), // sort_id
            cursor.isNull(offset + 3) ? null : hardware_series_idConverter.convertToEntityProperty(cursor.getString(offset + 3)) // hardware_series_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ClassificationModule entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSort_id(cursor.getLong(offset + 2));
        entity.setHardware_series_id(cursor.isNull(offset + 3) ? null : hardware_series_idConverter.convertToEntityProperty(cursor.getString(offset + 3)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ClassificationModule entity, long rowId) {
        // Copies the id SQLite assigned into the entity, so getKey returns it and hasKey becomes
        // true; a first insert into an empty table gives rowId 1 and id 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ClassificationModule entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClassificationModule entity) {
        // Unlike getKey this dereferences the entity, so it must not be null; an entity counts as
        // stored once its id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
