/*
 * Maps JCFolder objects to the JCFOLDER table through greenDAO's AbstractDao. The local primary
 * key is folderId, stored in the autoincrement _id column, while the entity's id field is a
 * separate nullable ID column with no key role here. Binding writes folderId, id, user_id, name
 * and status to parameters 1 to 5, and reading takes the same columns from a cursor offset. An
 * insert copies SQLite's new row id into folderId, which getKey and hasKey then use.
 */
package melon.south.com.baselibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import melon.south.com.baselibrary.local.module.JCFolder;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "JCFOLDER".
*/
public class JCFolderDao extends AbstractDao<JCFolder, Long> {

    public static final String TABLENAME = "JCFOLDER";

    /**
     * Properties of entity JCFolder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * FolderId is the primary key mapped to _id, while Id is an ordinary column named ID, so
         * key lookups use folderId, not id.
         */
        public final static Property FolderId = new Property(0, Long.class, "folderId", true, "_id");
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property User_id = new Property(2, Long.class, "user_id", false, "USER_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
    }

    public JCFolderDao(DaoConfig config) {
        super(config);
    }
    
    public JCFolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only STATUS is NOT NULL, matching its int field; every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"JCFOLDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: folderId
                "\"ID\" INTEGER," + // 1: id
                "\"USER_ID\" INTEGER," + // 2: user_id
                "\"NAME\" TEXT," + // 3: name
                "\"STATUS\" INTEGER NOT NULL );"); // 4: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JCFOLDER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JCFolder entity) {
        // Clearing makes each skipped null field write NULL instead of a value left from the
        // previous entity.
        stmt.clearBindings();
 
        // A null folderId leaves _id unbound, so SQLite assigns a new row id on insert.
        Long folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindLong(1, folderId);
        }
 
        // id and user_id are nullable Longs, bound only when set and independent of folderId.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(3, user_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        // status is a primitive int, so it is always bound and an unset field is stored as 0.
        stmt.bindLong(5, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JCFolder entity) {
        // Binds exactly as the DatabaseStatement overload does; both must keep the same parameter
        // order.
        stmt.clearBindings();
 
        Long folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindLong(1, folderId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(3, user_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL, otherwise the folderId as a Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public JCFolder readEntity(Cursor cursor, int offset) {
        // status is read with getInt and no NULL check, which the NOT NULL column allows; the Long
        // and String columns come back as null when NULL.
        JCFolder entity = new JCFolder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // folderId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // user_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, JCFolder entity, int offset) {
        // Refreshes every field of an existing entity from the same offsets as the constructor
        // form.
        entity.setFolderId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUser_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(JCFolder entity, long rowId) {
        // Writes the new row id to folderId, not to id; a row inserted with rowId 12 gets folderId
        // 12 and keeps its id unchanged.
        entity.setFolderId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(JCFolder entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getFolderId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JCFolder entity) {
        // The entity must not be null; it counts as stored once folderId is set, whatever id
        // holds.
        return entity.getFolderId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
