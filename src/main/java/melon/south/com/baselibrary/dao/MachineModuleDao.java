/*
 * Maps MachineModule objects to rows of the fifteen-column MACHINE_MODULE table for greenDAO's
 * AbstractDao. bindValues writes each field at its Properties ordinal plus one, and readEntity
 * reads it from cursor column offset plus ordinal. The id field is the "_id" AUTOINCREMENT key: a
 * null id lets SQLite assign one, and updateKeyAfterInsert copies that value into the entity. The
 * eleven int fields map to NOT NULL INTEGER columns and the three String fields to nullable TEXT.
 * Adding or moving a column means changing the Properties ordinals, createTable, both bindValues
 * overloads and both readEntity methods together.
 */
package melon.south.com.baselibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import melon.south.com.baselibrary.local.module.MachineModule;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MACHINE_MODULE".
*/
public class MachineModuleDao extends AbstractDao<MachineModule, Long> {

    /**
     * createTable and dropTable repeat this name as a literal instead of using the constant.
     */
    public static final String TABLENAME = "MACHINE_MODULE";

    /**
     * Properties of entity MachineModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * id is the only key property, stored in "_id"; every other Property is an ordinary column
         * with ordinals 1 to 14.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * type and status are plain ints here; this class attaches no meaning to their values and
         * stores them unchanged.
         */
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * The width, solubility and speed values are separate int columns. Nothing in this DAO
         * relates a start to its end or a min to its max, so each value is stored exactly as the
         * entity holds it.
         */
        public final static Property Width_set_start = new Property(3, int.class, "width_set_start", false, "WIDTH_SET_START");
        public final static Property Width_set_end = new Property(4, int.class, "width_set_end", false, "WIDTH_SET_END");
        public final static Property Solubility_set_default = new Property(5, int.class, "solubility_set_default", false, "SOLUBILITY_SET_DEFAULT");
        public final static Property Solubility_set_start = new Property(6, int.class, "solubility_set_start", false, "SOLUBILITY_SET_START");
        public final static Property Solubility_set_end = new Property(7, int.class, "solubility_set_end", false, "SOLUBILITY_SET_END");
        public final static Property Add_time = new Property(8, String.class, "add_time", false, "ADD_TIME");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
        public final static Property Speed_default = new Property(10, int.class, "speed_default", false, "SPEED_DEFAULT");
        public final static Property Speed_min = new Property(11, int.class, "speed_min", false, "SPEED_MIN");
        public final static Property Speed_max = new Property(12, int.class, "speed_max", false, "SPEED_MAX");
        public final static Property Paper_type = new Property(13, String.class, "paper_type", false, "PAPER_TYPE");
        public final static Property Paper_str = new Property(14, String.class, "paper_str", false, "PAPER_STR");
    }

    public MachineModuleDao(DaoConfig config) {
        super(config);
    }
    
    public MachineModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only on request; without it, creating a table that is already
        // there makes SQLite report an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The trailing notes give each column's ordinal, which must match the Properties list and
        // the cursor reads below.
        db.execSQL("CREATE TABLE " + constraint + "\"MACHINE_MODULE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"NAME\" TEXT," + // 2: name
                "\"WIDTH_SET_START\" INTEGER NOT NULL ," + // 3: width_set_start
                "\"WIDTH_SET_END\" INTEGER NOT NULL ," + // 4: width_set_end
                "\"SOLUBILITY_SET_DEFAULT\" INTEGER NOT NULL ," + // 5: solubility_set_default
                "\"SOLUBILITY_SET_START\" INTEGER NOT NULL ," + // 6: solubility_set_start
                "\"SOLUBILITY_SET_END\" INTEGER NOT NULL ," + // 7: solubility_set_end
                "\"ADD_TIME\" TEXT," + // 8: add_time
                "\"STATUS\" INTEGER NOT NULL ," + // 9: status
                "\"SPEED_DEFAULT\" INTEGER NOT NULL ," + // 10: speed_default
                "\"SPEED_MIN\" INTEGER NOT NULL ," + // 11: speed_min
                "\"SPEED_MAX\" INTEGER NOT NULL ," + // 12: speed_max
                "\"PAPER_TYPE\" TEXT," + // 13: paper_type
                "\"PAPER_STR\" TEXT );"); // 14: paper_str
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MACHINE_MODULE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MachineModule entity) {
        // A statement may be reused for several entities, so clearing first turns each null field
        // skipped below into NULL instead of a leftover value.
        stmt.clearBindings();
 
        // A null id stays unbound, so NULL reaches the AUTOINCREMENT key and SQLite assigns the
        // next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind index is ordinal plus one; type has ordinal 1 and binds at index 2.
        stmt.bindLong(2, entity.getType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        // The five int columns at ordinals 3 to 7 bind at indexes 4 to 8, widened to long, and are
        // always written because the columns are NOT NULL.
        stmt.bindLong(4, entity.getWidth_set_start());
        stmt.bindLong(5, entity.getWidth_set_end());
        stmt.bindLong(6, entity.getSolubility_set_default());
        stmt.bindLong(7, entity.getSolubility_set_start());
        stmt.bindLong(8, entity.getSolubility_set_end());
 
        String add_time = entity.getAdd_time();
        if (add_time != null) {
            stmt.bindString(9, add_time);
        }
        // status and the three speed values bind at indexes 10 to 13. The nullable add_time at
        // index 9 comes between these and the earlier ints.
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getSpeed_default());
        stmt.bindLong(12, entity.getSpeed_min());
        stmt.bindLong(13, entity.getSpeed_max());
 
        // paper_type and paper_str have ordinals 13 and 14 and bind at indexes 14 and 15; either
        // one left null is stored as NULL.
        String paper_type = entity.getPaper_type();
        if (paper_type != null) {
            stmt.bindString(14, paper_type);
        }
 
        String paper_str = entity.getPaper_str();
        if (paper_str != null) {
            stmt.bindString(15, paper_str);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MachineModule entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; the
        // indexes and null checks of both must match.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getWidth_set_start());
        stmt.bindLong(5, entity.getWidth_set_end());
        stmt.bindLong(6, entity.getSolubility_set_default());
        stmt.bindLong(7, entity.getSolubility_set_start());
        stmt.bindLong(8, entity.getSolubility_set_end());
 
        String add_time = entity.getAdd_time();
        if (add_time != null) {
            stmt.bindString(9, add_time);
        }
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getSpeed_default());
        stmt.bindLong(12, entity.getSpeed_min());
        stmt.bindLong(13, entity.getSpeed_max());
 
        String paper_type = entity.getPaper_type();
        if (paper_type != null) {
            stmt.bindString(14, paper_type);
        }
 
        String paper_str = entity.getPaper_str();
        if (paper_str != null) {
            stmt.bindString(15, paper_str);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset + 0; NULL yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MachineModule readEntity(Cursor cursor, int offset) {
        // Column offset + N fills the field with ordinal N. For example, with offset 0, speed_max
        // comes from column 12 and paper_str from column 14. Int columns go through getInt, and
        // NULL text columns become null.
        MachineModule entity = new MachineModule( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // width_set_start
            cursor.getInt(offset + 4), // width_set_end
            cursor.getInt(offset + 5), // solubility_set_default
            cursor.getInt(offset + 6), // solubility_set_start
            cursor.getInt(offset + 7), // solubility_set_end
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // add_time
            cursor.getInt(offset + 9), // status
            cursor.getInt(offset + 10), // speed_default
            cursor.getInt(offset + 11), // speed_min
            cursor.getInt(offset + 12), // speed_max
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // paper_type
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // paper_str
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MachineModule entity, int offset) {
        // Overwrites each field of an existing instance using the same columns and NULL rules as
        // the constructor form, so the caller keeps the same object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWidth_set_start(cursor.getInt(offset + 3));
        entity.setWidth_set_end(cursor.getInt(offset + 4));
        entity.setSolubility_set_default(cursor.getInt(offset + 5));
        entity.setSolubility_set_start(cursor.getInt(offset + 6));
        entity.setSolubility_set_end(cursor.getInt(offset + 7));
        entity.setAdd_time(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setSpeed_default(cursor.getInt(offset + 10));
        entity.setSpeed_min(cursor.getInt(offset + 11));
        entity.setSpeed_max(cursor.getInt(offset + 12));
        entity.setPaper_type(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPaper_str(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MachineModule entity, long rowId) {
        // rowId is the "_id" that SQLite assigned to the new row; after this call, hasKey returns
        // true for the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MachineModule entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MachineModule entity) {
        // Dereferences entity directly, so the argument must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that entities of this type may be updated.
        return true;
    }
    
}
