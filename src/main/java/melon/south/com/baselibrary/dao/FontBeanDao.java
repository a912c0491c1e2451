/*
 * Stores FontBean records, four nullable text fields plus an autoincrement _id, in the FONT_BEAN
 * table through greenDAO's AbstractDao. The bindValues overloads copy code, name, url and
 * local_path into parameters 2 to 5 and skip any that are null, so those columns read back as
 * null. readEntity reverses this, reading from a cursor offset. After an insert the assigned row
 * id is copied into the entity's id, which getKey and hasKey use to tell new entities from stored
 * ones.
 */
package melon.south.com.baselibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import melon.south.com.baselibrary.local.module.FontBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FONT_BEAN".
*/
public class FontBeanDao extends AbstractDao<FontBean, Long> {

    public static final String TABLENAME = "FONT_BEAN";

    /**
     * Properties of entity FontBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id alone is the primary key, mapped to _id; ordinals 0 to 4 match the cursor offsets,
         * and bind indexes are each one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Local_path = new Property(4, String.class, "local_path", false, "LOCAL_PATH");
    }

    public FontBeanDao(DaoConfig config) {
        super(config);
    }
    
    public FontBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left untouched instead of the statement
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FONT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CODE\" TEXT," + // 1: code
                "\"NAME\" TEXT," + // 2: name
                "\"URL\" TEXT," + // 3: url
                "\"LOCAL_PATH\" TEXT );"); // 4: local_path
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FONT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FontBean entity) {
        // Resets all parameters to NULL first, because the statement is reused and any skipped
        // null field must not keep an earlier value.
        stmt.clearBindings();
 
        // A null id leaves the key unbound, so SQLite picks the next row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        // Every field apart from id is optional text; a null value is left unbound and stored as
        // NULL.
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String local_path = entity.getLocal_path();
        if (local_path != null) {
            stmt.bindString(5, local_path);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FontBean entity) {
        // Mirrors the DatabaseStatement overload parameter for parameter, and the two need to
        // change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String local_path = entity.getLocal_path();
        if (local_path != null) {
            stmt.bindString(5, local_path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL, otherwise the key as a Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FontBean readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first, so a missing value comes back as null; offset
        // shifts all five reads together when the entity's columns do not start at index 0.
        FontBean entity = new FontBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // local_path
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FontBean entity, int offset) {
        // Overwrites all five fields of an existing entity from the same columns the constructor
        // form reads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocal_path(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FontBean entity, long rowId) {
        // Stores the new row id in the entity; for example an insert returning rowId 5 sets id to
        // 5, after which hasKey is true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FontBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FontBean entity) {
        // The entity must not be null here; a set id marks it as already stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
