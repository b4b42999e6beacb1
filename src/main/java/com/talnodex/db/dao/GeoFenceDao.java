/*
 * Maps GeoFence entities to the GEO_FENCE SQLite table through greenDAO, keyed by the text
 * FENCE_ID column. createTable and dropTable manage the schema. bindValues writes an entity's
 * fields into an insert or update statement. The readEntity methods rebuild an entity from a
 * cursor row, starting at a given column offset. Four things must agree: the column order in
 * createTable, the Property ordinals, the bind indexes (ordinal plus one) and the cursor offsets,
 * so adding or reordering a field means changing all four together.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.GeoFence;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GEO_FENCE".
*/
public class GeoFenceDao extends AbstractDao<GeoFence, String> {

    /**
     * createTable and dropTable spell the table name out in their own SQL strings, so renaming the
     * table means changing those strings as well.
     */
    public static final String TABLENAME = "GEO_FENCE";

    /**
     * Properties of entity GeoFence.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes fenceId the primary key, and the ordinal is also the
         * column position, so FENCE_ID is read at offset + 0.
         */
        public final static Property FenceId = new Property(0, String.class, "fenceId", true, "FENCE_ID");
        public final static Property EmpCode = new Property(1, String.class, "empCode", false, "EMP_CODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        /**
         * Radius, latitude and longitude are String properties and TEXT columns, so any numeric
         * use has to parse them outside this class.
         */
        public final static Property Radius = new Property(4, String.class, "radius", false, "RADIUS");
        public final static Property Lat = new Property(5, String.class, "lat", false, "LAT");
        public final static Property Lon = new Property(6, String.class, "lon", false, "LON");
        public final static Property AreaPointsJson = new Property(7, String.class, "areaPointsJson", false, "AREA_POINTS_JSON");
    };

    public GeoFenceDao(DaoConfig config) {
        super(config);
    }

    public GeoFenceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GEO_FENCE\" (" + //
                "\"FENCE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: fenceId
                "\"EMP_CODE\" TEXT ," + // 1: empCode
                "\"NAME\" TEXT ," + // 2: name
                "\"TYPE\" TEXT ," + // 3: type
                "\"RADIUS\" TEXT ," + // 4: radius
                "\"LAT\" TEXT ," + // 5: lat
                "\"LON\" TEXT ," + // 6: lon
                "\"AREA_POINTS_JSON\" TEXT);"); // 7: areaPointsJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GEO_FENCE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GeoFence entity) {
        // The statement can be reused from one entity to the next. Each null field below is
        // skipped, and without this clear it would keep the value bound for the previous entity
        // instead of going in as NULL.
        stmt.clearBindings();
 
        // Bind indexes are one-based, so fenceId (ordinal 0) goes to parameter 1; a null key
        // leaves NULL bound, which the NOT NULL primary key refuses.
        String fenceId = entity.getFenceId();
        if (fenceId != null) {
            stmt.bindString(1, fenceId);
        }
 
        String empCode = entity.getEmpCode();
        if (empCode != null) {
            stmt.bindString(2, empCode);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String radius = entity.getRadius();
        if (radius != null) {
            stmt.bindString(5, radius);
        }
 
        String lat = entity.getLat();
        if (lat != null) {
            stmt.bindString(6, lat);
        }
 
        String lon = entity.getLon();
        if (lon != null) {
            stmt.bindString(7, lon);
        }
 
        String areaPointsJson = entity.getAreaPointsJson();
        if (areaPointsJson != null) {
            stmt.bindString(8, areaPointsJson);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, so it is read at offset itself; the
        // offset lets the same reader work when these columns follow others in a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GeoFence readEntity(Cursor cursor, int offset) {
        GeoFence entity = new GeoFence();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GeoFence entity, int offset) {
        // isNull is checked before each getString so a NULL cell gives a null field, and every
        // field is overwritten, so a reused entity keeps nothing from its previous row.
        entity.setFenceId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEmpCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRadius(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLat(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAreaPointsJson(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(GeoFence entity, long rowId) {
        // The key is the fenceId set by the caller, not the SQLite row id, so rowId is ignored and
        // the entity's own key is returned.
        return entity.getFenceId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(GeoFence entity) {
        if(entity != null) {
            return entity.getFenceId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
}
