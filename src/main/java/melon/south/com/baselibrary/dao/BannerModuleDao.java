package melon.south.com.baselibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import melon.south.com.baselibrary.local.module.BannerModule;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BANNER_MODULE".
*/
public class BannerModuleDao extends AbstractDao<BannerModule, Long> {

    public static final String TABLENAME = "BANNER_MODULE";

    /**
     * Properties of entity BannerModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Local_path = new Property(4, String.class, "local_path", false, "LOCAL_PATH");
        public final static Property Add_time = new Property(5, String.class, "add_time", false, "ADD_TIME");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property Sort = new Property(7, int.class, "sort", false, "SORT");
        public final static Property Type_id = new Property(8, int.class, "type_id", false, "TYPE_ID");
        public final static Property Type_code = new Property(9, String.class, "type_code", false, "TYPE_CODE");
        public final static Property Type_name = new Property(10, String.class, "type_name", false, "TYPE_NAME");
    }

    public BannerModuleDao(DaoConfig config) {
        super(config);
    }
    
    public BannerModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BANNER_MODULE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PATH\" TEXT," + // 2: path
                "\"URL\" TEXT," + // 3: url
                "\"LOCAL_PATH\" TEXT," + // 4: local_path
                "\"ADD_TIME\" TEXT," + // 5: add_time
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"SORT\" INTEGER NOT NULL ," + // 7: sort
                "\"TYPE_ID\" INTEGER NOT NULL ," + // 8: type_id
                "\"TYPE_CODE\" TEXT," + // 9: type_code
                "\"TYPE_NAME\" TEXT );"); // 10: type_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BANNER_MODULE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BannerModule entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String local_path = entity.getLocal_path();
        if (local_path != null) {
            stmt.bindString(5, local_path);
        }
 
        String add_time = entity.getAdd_time();
        if (add_time != null) {
            stmt.bindString(6, add_time);
        }
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getSort());
        stmt.bindLong(9, entity.getType_id());
 
        String type_code = entity.getType_code();
        if (type_code != null) {
            stmt.bindString(10, type_code);
        }
 
        String type_name = entity.getType_name();
        if (type_name != null) {
            stmt.bindString(11, type_name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BannerModule entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String local_path = entity.getLocal_path();
        if (local_path != null) {
            stmt.bindString(5, local_path);
        }
 
        String add_time = entity.getAdd_time();
        if (add_time != null) {
            stmt.bindString(6, add_time);
        }
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getSort());
        stmt.bindLong(9, entity.getType_id());
 
        String type_code = entity.getType_code();
        if (type_code != null) {
            stmt.bindString(10, type_code);
        }
 
        String type_name = entity.getType_name();
        if (type_name != null) {
            stmt.bindString(11, type_name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BannerModule readEntity(Cursor cursor, int offset) {
        BannerModule entity = new BannerModule( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // local_path
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // add_time
            cursor.getInt(offset + 6), // status
            cursor.getInt(offset + 7), // sort
            cursor.getInt(offset + 8), // type_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // type_code
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // type_name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BannerModule entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocal_path(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAdd_time(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setSort(cursor.getInt(offset + 7));
        entity.setType_id(cursor.getInt(offset + 8));
        entity.setType_code(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setType_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BannerModule entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BannerModule entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BannerModule entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
