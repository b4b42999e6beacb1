/*
 * Maps ProductItem objects to rows of the SQLite table PRODUCT_TB through greenDAO's AbstractDao,
 * keyed by the text column ID. createTable defines 12 text columns. bindValues writes an entity's
 * fields into a prepared statement, and readKey and readEntity read a cursor row back in the same
 * column order. That order is fixed by the Properties ordinals. createTable must have run before
 * the base class's insert or query methods touch the table.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.ProductItem;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PRODUCT_TB".
*/
public class ProductTbDao extends AbstractDao<ProductItem, String> {

    /**
     * Table name used in createTable's SQL and available for raw queries.
     */
    public static final String TABLENAME = "PRODUCT_TB";

    /**
     * Properties of entity ProductItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must match the column positions in createTable. Id is the only property flagged
         * as primary key, and every property here is a String stored as TEXT.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * The property names given here are the strings as written, with underscores (name_py,
         * customer_code), while the accessors used below are camel-case methods such as getNamePy.
         */
        public final static Property NamePy = new Property(3, String.class, "name_py", false, "NAME_PY");
        public final static Property CustomerCode = new Property(4, String.class, "customer_code", false, "CUSTOMER_CODE");
        public final static Property IsProduct = new Property(5, String.class, "is_product", false, "IS_PRODUCT");
        public final static Property Levels = new Property(6, String.class, "levels", false, "LEVELS");
        public final static Property SupplyPrice = new Property(7, String.class, "supply_price", false, "SUPPLY_PRICE");
        public final static Property ParentCode = new Property(8, String.class, "parent_code", false, "PARENT_CODE");
        public final static Property IsSale = new Property(9, String.class, "is_sale", false, "IS_SALE");
        public final static Property ActionType = new Property(10, String.class, "actionType", false, "ACTION_TYPE");
        public final static Property ConfigJson = new Property(11, String.class, "config_json", false, "CONFIG_JSON");
    }


    public ProductTbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true prefixes "IF NOT EXISTS " so a repeated call does nothing. false makes SQLite
        // report an error if PRODUCT_TB already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Changing a column here requires the same change to the Properties ordinals, the bind
        // indexes and the readEntity offsets.
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCT_TB\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"CODE\" TEXT," + // 1: code
                "\"NAME\" TEXT," + // 2: name
                "\"NAME_PY\" TEXT," + // 3: name_py
                "\"CUSTOMER_CODE\" TEXT," + // 4: customer_code
                "\"IS_PRODUCT\" TEXT," + // 5: is_product
                "\"LEVELS\" TEXT," + // 6: levels
                "\"SUPPLY_PRICE\" TEXT," + // 7: supply_price
                "\"PARENT_CODE\" TEXT," + // 8: parent_code
                "\"IS_SALE\" TEXT," + // 9: is_sale
                "\"ACTION_TYPE\" TEXT," + // 10: actionType
                "\"CONFIG_JSON\" TEXT);"); // 11: config_json
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ProductItem entity) {
        // Clears values left by an earlier use of the statement, so a null field below ends up as
        // NULL instead of a stale value.
        stmt.clearBindings();
 
        // ID is TEXT PRIMARY KEY NOT NULL, so an entity with a null id is left unbound and SQLite
        // rejects the insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        // Bind index is the Property ordinal plus one. name_py, ordinal 3, binds at 4.
        String name_py = entity.getNamePy();
        if (name_py != null) {
            stmt.bindString(4, name_py);
        }
 
        String customer_code = entity.getCustomerCode();
        if (customer_code != null) {
            stmt.bindString(5, customer_code);
        }
 
        String is_product = entity.getIsProduct();
        if (is_product != null) {
            stmt.bindString(6, is_product);
        }
 
        String levels = entity.getLevels();
        if (levels != null) {
            stmt.bindString(7, levels);
        }
 
        String supply_price = entity.getSupplyPrice();
        if (supply_price != null) {
            stmt.bindString(8, supply_price);
        }
 
        String parent_code = entity.getParentCode();
        if (parent_code != null) {
            stmt.bindString(9, parent_code);
        }
 
        String is_sale = entity.getIsSale();
        if (is_sale != null) {
            stmt.bindString(10, is_sale);
        }
 
        String actionType = entity.getActionType();
        if (actionType != null) {
            stmt.bindString(11, actionType);
        }
 
        String config_json = entity.getConfigJson();
        if (config_json != null) {
            // config_json is the last of 12 parameters.
            stmt.bindString(12, config_json);
        }
    }

    /** @inheritdoc */
    @Override
    public String getKey(ProductItem entity) {
        // A null entity, or one without an id, yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }    

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows the base class's update and refresh operations on this table.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ProductItem readEntity(Cursor cursor, int offset) {
        ProductItem entity = new ProductItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProductItem entity, int offset) {
        // offset shifts every index. With offset 3, CODE, ordinal 1, is read from cursor index 4.
        // A NULL column sets the field to null.
        entity.setId((cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0)));
        entity.setCode((cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)));
        entity.setName((cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)));
        entity.setNamePy((cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)));
        entity.setCustomerCode((cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)));
        entity.setIsProduct((cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)));
        entity.setLevels((cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6)));
        entity.setSupplyPrice((cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7)));
        entity.setParentCode((cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8)));
        entity.setIsSale((cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9)));
        entity.setActionType((cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10)));
        entity.setConfigJson((cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11)));
     }
    
    /** @inheritdoc */
    @Override
    protected java.lang.String updateKeyAfterInsert(ProductItem entity, long rowId) {
        // The id comes from the entity and not from SQLite's rowid, so rowId is not used.
        return entity.getId();
    }
    
}
