/*
 * Maps ListBean objects to rows of the six-column LIST_BEAN table for greenDAO's AbstractDao.
 * bindValues writes each field at its Properties ordinal plus one, and readEntity reads it back
 * from cursor column offset plus ordinal. The id field is the "_id" AUTOINCREMENT key: a null id
 * lets SQLite choose one, and updateKeyAfterInsert copies it back. Table layout, ordinals, bind
 * indexes and cursor columns must be kept in step.
 */
package melon.south.com.baselibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import melon.south.com.baselibrary.local.module.ListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "LIST_BEAN".
*/
public class ListBeanDao extends AbstractDao<ListBean, Long> {

    /**
     * createTable and dropTable repeat this name as a literal rather than using this constant.
     */
    public static final String TABLENAME = "LIST_BEAN";

    /**
     * Properties of entity ListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * id is the only key property, so queries on it go against "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * An int field stored in a NOT NULL INTEGER column; bindValues widens it to long and
         * readEntity reads it with getInt.
         */
        public final static Property User_id = new Property(2, int.class, "user_id", false, "USER_ID");
        public final static Property Add_time = new Property(3, String.class, "add_time", false, "ADD_TIME");
        /**
         * A boolean kept as INTEGER 1 or 0.
         */
        public final static Property IsLocalDel = new Property(4, boolean.class, "isLocalDel", false, "IS_LOCAL_DEL");
        public final static Property ExcelPath = new Property(5, String.class, "excelPath", false, "EXCEL_PATH");
    }

    public ListBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated creation harmless; without it an existing table causes an
        // SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LIST_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: user_id
                "\"ADD_TIME\" TEXT," + // 3: add_time
                "\"IS_LOCAL_DEL\" INTEGER NOT NULL ," + // 4: isLocalDel
                "\"EXCEL_PATH\" TEXT );"); // 5: excelPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ListBean entity) {
        // Clearing first means every null field below reaches SQLite as NULL, not as whatever a
        // reused statement held before.
        stmt.clearBindings();
 
        // A null id stays unbound, so the AUTOINCREMENT column receives NULL and SQLite picks the
        // row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // user_id has ordinal 2 and binds at index 3. It is always written, because the column is
        // NOT NULL.
        stmt.bindLong(3, entity.getUser_id());
 
        String add_time = entity.getAdd_time();
        if (add_time != null) {
            stmt.bindString(4, add_time);
        }
        // Stored as 1L or 0L; readEntity reads any non-zero value as true.
        stmt.bindLong(5, entity.getIsLocalDel() ? 1L: 0L);
 
        String excelPath = entity.getExcelPath();
        if (excelPath != null) {
            stmt.bindString(6, excelPath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ListBean entity) {
        // Mirror of the DatabaseStatement overload for Android's SQLiteStatement; both need the
        // same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getUser_id());
 
        String add_time = entity.getAdd_time();
        if (add_time != null) {
            stmt.bindString(4, add_time);
        }
        stmt.bindLong(5, entity.getIsLocalDel() ? 1L: 0L);
 
        String excelPath = entity.getExcelPath();
        if (excelPath != null) {
            stmt.bindString(6, excelPath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 holds "_id"; NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ListBean readEntity(Cursor cursor, int offset) {
        // Column offset + N feeds the field with ordinal N. For example, excelPath comes from
        // offset + 5, NULL text becomes null, and isLocalDel is true for any non-zero value.
        ListBean entity = new ListBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // user_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // add_time
            cursor.getShort(offset + 4) != 0, // isLocalDel
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // excelPath
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ListBean entity, int offset) {
        // Refreshes an existing instance field by field, with the same columns and NULL rules as
        // the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_id(cursor.getInt(offset + 2));
        entity.setAdd_time(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsLocalDel(cursor.getShort(offset + 4) != 0);
        entity.setExcelPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ListBean entity, long rowId) {
        // rowId is the "_id" that SQLite assigned; once copied into id, hasKey returns true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ListBean entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ListBean entity) {
        // Reads entity without a null check, so callers must pass a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
