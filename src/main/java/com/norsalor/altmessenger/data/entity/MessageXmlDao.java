/*
 * Maps MessageXml objects to and from the MESSAGE_XML table for greenDAO. createTable and
 * dropTable manage the schema. bindValues writes an entity into statement parameters 1 and 2, and
 * readKey and readEntity read it back from a cursor. The column order in createTable, the bind
 * positions and the cursor offsets must all match the Property ordinals. After an insert,
 * updateKeyAfterInsert copies the new row id into xmlId, so the same object can later be updated
 * by key.
 */
package com.norsalor.altmessenger.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "MESSAGE_XML".
*/
public class MessageXmlDao extends AbstractDao<MessageXml, Long> {

    public static final String TABLENAME = "MESSAGE_XML";

    /**
     * Properties of entity MessageXml.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals follow the column order in createTable. CHAT_MESSAGE.XML_ID points at _id here.
         */
        public final static Property XmlId = new Property(0, Long.class, "xmlId", true, "_id");
        public final static Property Xml = new Property(1, String.class, "xml", false, "XML");
    }


    public MessageXmlDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public MessageXmlDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists does nothing instead of failing
        // with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_XML\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: xmlId
                "\"XML\" TEXT);"); // 1: xml
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_XML\"";
        db.execSQL(sql);
    }

    /**
     * This must bind exactly as the SQLiteStatement overload below does. Each bind index is the
     * Property ordinal plus one, because SQLite parameters count from 1.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, MessageXml entity) {
        // Clearing first matters because a statement can be reused, and a skipped null field would
        // otherwise keep the previous entity's value.
        stmt.clearBindings();
 
        Long xmlId = entity.getXmlId();
        if (xmlId != null) {
            stmt.bindLong(1, xmlId);
        }
 
        String xml = entity.getXml();
        if (xml != null) {
            stmt.bindString(2, xml);
        }
    }

    /**
     * Null fields are skipped, so after clearBindings they go in as NULL. A null xmlId lets
     * AUTOINCREMENT assign the row id.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, MessageXml entity) {
        stmt.clearBindings();
 
        Long xmlId = entity.getXmlId();
        if (xmlId != null) {
            stmt.bindLong(1, xmlId);
        }
 
        String xml = entity.getXml();
        if (xml != null) {
            stmt.bindString(2, xml);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. A NULL _id gives a null
        // key rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MessageXml readEntity(Cursor cursor, int offset) {
        MessageXml entity = new MessageXml( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // xmlId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // xml
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageXml entity, int offset) {
        // Refills an existing object in place instead of allocating a new one.
        entity.setXmlId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXml(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    public final Long updateKeyAfterInsert(MessageXml entity, long rowId) {
        // For example, inserting new MessageXml(xml) with a null xmlId that becomes row 12 leaves
        // xmlId set to 12 on that object.
        entity.setXmlId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MessageXml entity) {
        if(entity != null) {
            return entity.getXmlId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageXml entity) {
        // Unlike getKey, this throws on a null entity. Returning false tells greenDAO's save to
        // insert rather than update.
        return entity.getXmlId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true allows update() to rewrite an existing row matched by _id.
        return true;
    }
    
}
