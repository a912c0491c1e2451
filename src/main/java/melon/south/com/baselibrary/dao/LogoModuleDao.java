/*
 * Maps LogoModule objects to rows of the eight-column LOGO_MODULE table for greenDAO's
 * AbstractDao. Writes go through bindValues, which puts each field at its Properties ordinal plus
 * one. Reads go through readEntity, which reads each field from cursor column offset plus ordinal.
 * The id field is the "_id" AUTOINCREMENT key: a null id lets SQLite assign one, and
 * updateKeyAfterInsert stores that value back into the entity. The int fields map to NOT NULL
 * columns and the String fields to nullable TEXT, so ordinals, table layout, bind indexes and
 * cursor columns must change together.
 */
package melon.south.com.baselibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import melon.south.com.baselibrary.local.module.LogoModule;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "LOGO_MODULE".
*/
public class LogoModuleDao extends AbstractDao<LogoModule, Long> {

    /**
     * createTable and dropTable spell this name out as a literal, so a rename must update them
     * too.
     */
    public static final String TABLENAME = "LOGO_MODULE";

    /**
     * Properties of entity LogoModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * id is the only key property; the other seven are plain columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Industry_id = new Property(1, int.class, "industry_id", false, "INDUSTRY_ID");
        public final static Property Cat_id = new Property(2, int.class, "cat_id", false, "CAT_ID");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property Local_path = new Property(4, String.class, "local_path", false, "LOCAL_PATH");
        /**
         * An int, not a boolean: bindValues stores it unchanged and readEntity reads it back with
         * getInt, so any integer value survives a round trip.
         */
        public final static Property Is_del = new Property(5, int.class, "is_del", false, "IS_DEL");
        public final static Property Industry_name = new Property(6, String.class, "industry_name", false, "INDUSTRY_NAME");
        public final static Property Cat_name = new Property(7, String.class, "cat_name", false, "CAT_NAME");
    }

    public LogoModuleDao(DaoConfig config) {
        super(config);
    }
    
    public LogoModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS on request so that calling this on a database that already has the
        // table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOGO_MODULE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INDUSTRY_ID\" INTEGER NOT NULL ," + // 1: industry_id
                "\"CAT_ID\" INTEGER NOT NULL ," + // 2: cat_id
                "\"PATH\" TEXT," + // 3: path
                "\"LOCAL_PATH\" TEXT," + // 4: local_path
                "\"IS_DEL\" INTEGER NOT NULL ," + // 5: is_del
                "\"INDUSTRY_NAME\" TEXT," + // 6: industry_name
                "\"CAT_NAME\" TEXT );"); // 7: cat_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGO_MODULE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LogoModule entity) {
        // A statement may serve several entities, so clearing it turns every skipped null field
        // below into NULL instead of a stale value.
        stmt.clearBindings();
 
        // Leaving a null id unbound inserts NULL into the AUTOINCREMENT key, so SQLite chooses the
        // row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The int columns are NOT NULL, so they are always bound. industry_id has ordinal 1 and
        // binds at index 2, and cat_id has ordinal 2 and binds at index 3.
        stmt.bindLong(2, entity.getIndustry_id());
        stmt.bindLong(3, entity.getCat_id());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
 
        String local_path = entity.getLocal_path();
        if (local_path != null) {
            stmt.bindString(5, local_path);
        }
        // is_del has ordinal 5 and binds at index 6, between the two nullable text pairs.
        stmt.bindLong(6, entity.getIs_del());
 
        String industry_name = entity.getIndustry_name();
        if (industry_name != null) {
            stmt.bindString(7, industry_name);
        }
 
        String cat_name = entity.getCat_name();
        if (cat_name != null) {
            stmt.bindString(8, cat_name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LogoModule entity) {
        // Same bindings as the DatabaseStatement version, for Android's SQLiteStatement; keep the
        // indexes identical in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIndustry_id());
        stmt.bindLong(3, entity.getCat_id());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
 
        String local_path = entity.getLocal_path();
        if (local_path != null) {
            stmt.bindString(5, local_path);
        }
        stmt.bindLong(6, entity.getIs_del());
 
        String industry_name = entity.getIndustry_name();
        if (industry_name != null) {
            stmt.bindString(7, industry_name);
        }
 
        String cat_name = entity.getCat_name();
        if (cat_name != null) {
            stmt.bindString(8, cat_name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // "_id" is at offset + 0; a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LogoModule readEntity(Cursor cursor, int offset) {
        // Column offset + N fills the field with ordinal N. For example, local_path comes from
        // offset + 4 and cat_name from offset + 7, and a NULL text column becomes null.
        LogoModule entity = new LogoModule( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // industry_id
            cursor.getInt(offset + 2), // cat_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // local_path
            cursor.getInt(offset + 5), // is_del
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // industry_name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // cat_name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LogoModule entity, int offset) {
        // Updates an existing instance in place from the row, using the same columns and NULL
        // rules as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIndustry_id(cursor.getInt(offset + 1));
        entity.setCat_id(cursor.getInt(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocal_path(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIs_del(cursor.getInt(offset + 5));
        entity.setIndustry_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCat_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LogoModule entity, long rowId) {
        // rowId is the key that SQLite just assigned; storing it in id lets later updates and
        // deletes find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LogoModule entity) {
        // A null entity gives a null key, not an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LogoModule entity) {
        // Reads entity without checking it, so it must not be called with null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
