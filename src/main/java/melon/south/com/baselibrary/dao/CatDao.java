/*
 * Maps Cat objects to rows of the CAT table and back, for greenDAO's AbstractDao base class, which
 * runs the insert, load and query calls. createTable and dropTable manage the schema. The two
 * bindValues overloads write an entity's fields into statement parameters 1 to 5 in column order,
 * and the two readEntity overloads read the same five columns from a cursor. The hardware series
 * list passes through a shared converter on the way in and out, and every key method returns null
 * or false because the table has no primary key.
 */
package melon.south.com.baselibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import melon.south.com.baselibrary.local.module.Cat;
import melon.south.com.baselibrary.local.util.ListStringConvert;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CAT".
 * It has no key column, so the same category may be stored under several classifications.
*/
public class CatDao extends AbstractDao<Cat, Void> {

    public static final String TABLENAME = "CAT";

    /**
     * Properties of entity Cat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 follow the column order in createTable and the cursor offsets in
         * readEntity, so changing one means changing all three; the fourth argument false on every
         * property means none is a primary key.
         */
        public final static Property Id = new Property(0, int.class, "id", false, "ID");
        public final static Property Cid = new Property(1, Long.class, "cid", false, "CID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Sort_id = new Property(3, int.class, "sort_id", false, "SORT_ID");
        public final static Property Hardware_series_id = new Property(4, String.class, "hardware_series_id", false, "HARDWARE_SERIES_ID");
    }

    /**
     * One converter instance serves every read and write of this DAO, and it is only called for
     * non-null values, so it never receives a null list or a NULL column.
     */
    private final ListStringConvert hardware_series_idConverter = new ListStringConvert();

    public CatDao(DaoConfig config) {
        super(config);
    }
    
    public CatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "CAT", so running
        // it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CAT\" (" + //
                "\"ID\" INTEGER NOT NULL ," + // 0: id
                "\"CID\" INTEGER," + // 1: cid
                "\"NAME\" TEXT," + // 2: name
                "\"SORT_ID\" INTEGER NOT NULL ," + // 3: sort_id
                "\"HARDWARE_SERIES_ID\" TEXT );"); // 4: hardware_series_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CAT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Cat entity) {
        // The statement is reused for many entities and an unbound parameter is NULL, so clearing
        // first makes a null field write NULL rather than the previous entity's value.
        stmt.clearBindings();
        // ID and SORT_ID are NOT NULL columns backed by int getters, so they are always bound;
        // bind indexes start at 1, one above the Properties ordinals.
        stmt.bindLong(1, entity.getId());
 
        Long cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(2, cid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getSort_id());
 
        List<String> hardware_series_id = entity.getHardware_series_id();
        if (hardware_series_id != null) {
            // A null list skips binding and is stored as NULL, while any non-null list, even an
            // empty one, is stored as the converter's string.
            stmt.bindString(5, hardware_series_idConverter.convertToDatabaseValue(hardware_series_id));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Cat entity) {
        stmt.clearBindings();
        // Same binding as the DatabaseStatement overload; the two must stay in step so both
        // statement kinds write identical rows.
        stmt.bindLong(1, entity.getId());
 
        Long cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(2, cid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getSort_id());
 
        List<String> hardware_series_id = entity.getHardware_series_id();
        if (hardware_series_id != null) {
            stmt.bindString(5, hardware_series_idConverter.convertToDatabaseValue(hardware_series_id));
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No column holds a key, so nothing is read and the result is null for every row.
        return null;
    }    

    @Override
    public Cat readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row; CID, NAME and
        // HARDWARE_SERIES_ID are checked for NULL and come back as null, while ID and SORT_ID are
        // read directly as ints.
        Cat entity = new Cat( //
            cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // cid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // sort_id
            cursor.isNull(offset + 4) ? null : hardware_series_idConverter.convertToEntityProperty(cursor.getString(offset + 4)) // hardware_series_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Cat entity, int offset) {
        // Refills an existing entity from the same columns and offsets as the constructor form,
        // overwriting every field.
        entity.setId(cursor.getInt(offset + 0));
        entity.setCid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSort_id(cursor.getInt(offset + 3));
        entity.setHardware_series_id(cursor.isNull(offset + 4) ? null : hardware_series_idConverter.convertToEntityProperty(cursor.getString(offset + 4)));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(Cat entity, long rowId) {
        // No key column: the row id is not kept.
        return null;
    }
    
    @Override
    public Void getKey(Cat entity) {
        // Without a key column the entity cannot be identified by key, so the result is null even
        // after it has been inserted.
        return null;
    }

    @Override
    public boolean hasKey(Cat entity) {
        // Rows of this table have no key, so an entity never counts as stored.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
