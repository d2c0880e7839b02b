/*
 * Maps UploadBean objects to the UPLOAD_BEAN table for greenDAO: an optional long id, a path and
 * an integer state. Writing goes through bindValues, which fills statement slots 1 to 3. Reading
 * goes through readKey and readEntity, which read cursor columns offset to offset + 2. On insert,
 * the row id SQLite assigns is written back into the entity. Column order must stay the same in
 * Properties, createTable, the bind slots and the cursor offsets.
 */
package com.solrifen.media.movecartoons.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solrifen.media.movecartoons.bean.UploadBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** greenDAO DAO of {@link UploadBean}, table UPLOAD_BEAN. */
public class UploadBeanDao extends AbstractDao<UploadBean, Long> {
    public static final String TABLENAME = "UPLOAD_BEAN";

    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in the _id column.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Path = new Property(1, String.class, "path", false, "PATH");
        public static final Property State = new Property(2, int.class, "state", false, "STATE");
    }

    public UploadBeanDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // _id is an INTEGER PRIMARY KEY, so an insert that binds no id gets a fresh row id from
        // SQLite. STATE is NOT NULL, and PATH may be null.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"UPLOAD_BEAN\" ("
                + "\"_id\" INTEGER PRIMARY KEY ,\"PATH\" TEXT,\"STATE\" INTEGER NOT NULL );");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, UploadBean entity) {
        // Clears values left from a previous entity, so a null id or path goes in as NULL.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getPath() != null) stmt.bindString(2, entity.getPath());
        stmt.bindLong(3, entity.getState());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UploadBean entity) {
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getPath() != null) stmt.bindString(2, entity.getPath());
        stmt.bindLong(3, entity.getState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public UploadBean readEntity(Cursor cursor, int offset) {
        UploadBean entity = new UploadBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UploadBean entity, int offset) {
        // Example with offset 0: _id is read from column 0 (null stays null), PATH from column 1,
        // and STATE from column 2.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // STATE is read without a null check because the column is NOT NULL.
        entity.setState(cursor.getInt(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(UploadBean entity, long rowId) {
        // Stores the row id of the insert in the entity, so a new bean gets its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UploadBean entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(UploadBean entity) {
        // An entity whose id is null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
