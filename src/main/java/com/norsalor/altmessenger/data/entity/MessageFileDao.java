/*
 * Maps MessageFile objects to rows of the MESSAGE_FILE SQLite table for greenDAO. The nested
 * Properties give each column's ordinal, Java type and column name, createTable and dropTable
 * manage the schema, and the bindValues, readEntity and key methods convert between entity fields
 * and statement parameters or cursor columns. A column's ordinal fixes its position everywhere:
 * its place in CREATE TABLE, its bind index (ordinal plus one) and its cursor position (offset
 * plus ordinal). Adding or reordering a column therefore means changing all of these together.
 * Null object fields are left unbound while primitive fields are always bound, the file type is
 * stored as its integer value, and after an insert the generated row id is written back into
 * fileId.
 */
package com.norsalor.altmessenger.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.chat.data.db.convert.FileTypeConverter;

import com.norsalor.altmessenger.enums.FileType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Objects;

/**
 * DAO for table "MESSAGE_FILE".
 */
public class MessageFileDao extends AbstractDao<MessageFile, Long> {

    /**
     * Must stay equal to the quoted table name that createTable and dropTable use.
     */
    public static final String TABLENAME = "MESSAGE_FILE";

    /**
     * Properties of entity MessageFile.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key and lives in the _id column;
         * ordinals 0 to 17 are the positions that bindValues (ordinal plus one) and readEntity
         * (offset plus ordinal) depend on.
         */
        public final static Property FileId = new Property(0, Long.class, "fileId", true, "_id");
        public final static Property FileThumbnailUrl = new Property(1, String.class, "fileThumbnailUrl", false, "FILE_THUMBNAIL_URL");
        public final static Property FileUrl = new Property(2, String.class, "fileUrl", false, "FILE_URL");
        /**
         * Declared as Integer although the entity holds a FileType: the column keeps the enum's
         * getVal() number, and readEntity maps it back with FileType.getEnum.
         */
        public final static Property FileType = new Property(3, Integer.class, "fileType", false, "FILE_TYPE");
        public final static Property FileExtension = new Property(4, String.class, "fileExtension", false, "FILE_EXTENSION");
        /**
         * Primitive-typed properties such as this one map to NOT NULL columns, which is why
         * readEntity reads them without an isNull check.
         */
        public final static Property FileDownloaded = new Property(5, int.class, "fileDownloaded", false, "FILE_DOWNLOADED");
        public final static Property FileDownloadTimeStamp = new Property(6, long.class, "fileDownloadTimeStamp", false, "FILE_DOWNLOAD_TIME_STAMP");
        public final static Property FileLocalPath = new Property(7, String.class, "fileLocalPath", false, "FILE_LOCAL_PATH");
        public final static Property FileName = new Property(8, String.class, "fileName", false, "FILE_NAME");
        public final static Property OriginalFileName = new Property(9, String.class, "originalFileName", false, "ORIGINAL_FILE_NAME");
        public final static Property SizeInBytes = new Property(10, long.class, "sizeInBytes", false, "SIZE_IN_BYTES");
        public final static Property SizeDownloadedInBytes = new Property(11, long.class, "sizeDownloadedInBytes", false, "SIZE_DOWNLOADED_IN_BYTES");
        public final static Property Uploaded = new Property(12, int.class, "uploaded", false, "UPLOADED");
        /**
         * Booleans are stored as INTEGER 1 or 0.
         */
        public final static Property Compressed = new Property(13, boolean.class, "compressed", false, "COMPRESSED");
        public final static Property ClickedByInAppCamera = new Property(14, boolean.class, "clickedByInAppCamera", false, "CLICKED_BY_IN_APP_CAMERA");
        public final static Property ExternalSharingFileId = new Property(15, long.class, "externalSharingFileId", false, "EXTERNAL_SHARING_FILE_ID");
        public final static Property Caption = new Property(16, int.class, "caption", false, "CAPTION");
        public final static Property AudioDurationFormattedText = new Property(17, String.class, "audioDurationFormattedText", false, "AUDIO_DURATION_FORMATTED_TEXT");
    }

    private final FileTypeConverter fileTypeConverter = new FileTypeConverter();


    public MessageFileDao(DaoConfig config) {
        super(config);
    }

    public MessageFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "MESSAGE_FILE"
        // (...), so calling it when the table already exists does nothing instead of raising an
        // SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must follow the Properties ordinals; AUTOINCREMENT on _id means a row
        // inserted without an id gets a fresh one that SQLite does not reuse from deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_FILE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: fileId
                "\"FILE_THUMBNAIL_URL\" TEXT," + // 1: fileThumbnailUrl
                "\"FILE_URL\" TEXT," + // 2: fileUrl
                "\"FILE_TYPE\" INTEGER," + // 3: fileType
                "\"FILE_EXTENSION\" TEXT," + // 4: fileExtension
                "\"FILE_DOWNLOADED\" INTEGER NOT NULL ," + // 5: fileDownloaded
                "\"FILE_DOWNLOAD_TIME_STAMP\" INTEGER NOT NULL ," + // 6: fileDownloadTimeStamp
                "\"FILE_LOCAL_PATH\" TEXT," + // 7: fileLocalPath
                "\"FILE_NAME\" TEXT," + // 8: fileName
                "\"ORIGINAL_FILE_NAME\" TEXT," + // 9: originalFileName
                "\"SIZE_IN_BYTES\" INTEGER NOT NULL ," + // 10: sizeInBytes
                "\"SIZE_DOWNLOADED_IN_BYTES\" INTEGER NOT NULL ," + // 11: sizeDownloadedInBytes
                "\"UPLOADED\" INTEGER NOT NULL ," + // 12: uploaded
                "\"COMPRESSED\" INTEGER NOT NULL ," + // 13: compressed
                "\"CLICKED_BY_IN_APP_CAMERA\" INTEGER NOT NULL ," + // 14: clickedByInAppCamera
                "\"EXTERNAL_SHARING_FILE_ID\" INTEGER NOT NULL ," + // 15: externalSharingFileId
                "\"CAPTION\" INTEGER NOT NULL ," + // 16: caption
                "\"AUDIO_DURATION_FORMATTED_TEXT\" TEXT);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_FILE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MessageFile entity) {
        // Clearing comes first because a null field skips its bind; without the clear, a value
        // left from an earlier binding would stay in that slot instead of becoming NULL.
        stmt.clearBindings();

        Long fileId = entity.getFileId();
        // A null id leaves parameter 1 unbound, that is NULL, so SQLite assigns the next _id and
        // updateKeyAfterInsert copies it into the entity.
        if (fileId != null) {
            stmt.bindLong(1, fileId);
        }

        String fileThumbnailUrl = entity.getFileThumbnailUrl();
        if (fileThumbnailUrl != null) {
            stmt.bindString(2, fileThumbnailUrl);
        }

        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(3, fileUrl);
        }

        FileType fileType = entity.getFileType();
        if (fileType != null) {
            Objects.requireNonNull(fileTypeConverter);
            // Stores the enum's numeric value; reading it back relies on FileType.getEnum
            // returning the same constant for that number.
            stmt.bindLong(4, Integer.valueOf(fileType.getVal()).intValue());
        }

        String fileExtension = entity.getFileExtension();
        if (fileExtension != null) {
            stmt.bindString(5, fileExtension);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(6, entity.getFileDownloaded());
        stmt.bindLong(7, entity.getFileDownloadTimeStamp());

        String fileLocalPath = entity.getFileLocalPath();
        if (fileLocalPath != null) {
            stmt.bindString(8, fileLocalPath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(9, fileName);
        }

        String originalFileName = entity.getOriginalFileName();
        if (originalFileName != null) {
            stmt.bindString(10, originalFileName);
        }
        stmt.bindLong(11, entity.getSizeInBytes());
        stmt.bindLong(12, entity.getSizeDownloadedInBytes());
        stmt.bindLong(13, entity.getUploaded());
        // Booleans become 1 or 0, and readEntity treats any non-zero value as true.
        stmt.bindLong(14, entity.getCompressed() ? 1L : 0L);
        stmt.bindLong(15, entity.getClickedByInAppCamera() ? 1L: 0L);
        stmt.bindLong(16, entity.getExternalSharingFileId());
        // The parameter index is the ordinal plus one: caption has ordinal 16, so it binds as
        // parameter 17.
        stmt.bindLong(17, entity.getCaption());

        String audioDurationFormattedText = entity.getAudioDurationFormattedText();
        if (audioDurationFormattedText != null) {
            stmt.bindString(18, audioDurationFormattedText);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MessageFile entity) {
        // Same binding as the DatabaseStatement overload but against the platform SQLiteStatement;
        // the two must change together so both paths write identical rows.
        stmt.clearBindings();

        Long fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindLong(1, fileId);
        }

        String fileThumbnailUrl = entity.getFileThumbnailUrl();
        if (fileThumbnailUrl != null) {
            stmt.bindString(2, fileThumbnailUrl);
        }

        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(3, fileUrl);
        }

        FileType fileType = entity.getFileType();
        if (fileType != null) {
            Objects.requireNonNull(fileTypeConverter);
            stmt.bindLong(4, Integer.valueOf(fileType.getVal()).intValue());
        }

        String fileExtension = entity.getFileExtension();
        if (fileExtension != null) {
            stmt.bindString(5, fileExtension);
        }
        stmt.bindLong(6, entity.getFileDownloaded());
        stmt.bindLong(7, entity.getFileDownloadTimeStamp());

        String fileLocalPath = entity.getFileLocalPath();
        if (fileLocalPath != null) {
            stmt.bindString(8, fileLocalPath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(9, fileName);
        }

        String originalFileName = entity.getOriginalFileName();
        if (originalFileName != null) {
            stmt.bindString(10, originalFileName);
        }
        stmt.bindLong(11, entity.getSizeInBytes());
        stmt.bindLong(12, entity.getSizeDownloadedInBytes());
        stmt.bindLong(13, entity.getUploaded());
        stmt.bindLong(14, entity.getCompressed() ? 1L : 0L);
        stmt.bindLong(15, entity.getClickedByInAppCamera() ? 1L: 0L);
        stmt.bindLong(16, entity.getExternalSharingFileId());
        stmt.bindLong(17, entity.getCaption());

        String audioDurationFormattedText = entity.getAudioDurationFormattedText();
        if (audioDurationFormattedText != null) {
            stmt.bindString(18, audioDurationFormattedText);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key column. The offset lets this entity's columns start anywhere
        // in a wider cursor, for example after the columns of another table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    @Override
    public MessageFile readEntity(Cursor cursor, int offset) {
        // Arguments must follow the MessageFile constructor's parameter order, which is the column
        // order. Swapping two columns of the same type would still compile and would silently mix
        // up their values.
        MessageFile entity = new MessageFile(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // fileId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileThumbnailUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileUrl
            cursor.isNull(offset + 3) ? null : FileType.getEnum(cursor.getInt(offset + 3)), // fileType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileExtension
            cursor.getInt(offset + 5), // fileDownloaded
            cursor.getLong(offset + 6), // fileDownloadTimeStamp
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fileLocalPath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fileName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // originalFileName
            cursor.getLong(offset + 10), // sizeInBytes
            cursor.getLong(offset + 11), // sizeDownloadedInBytes
            cursor.getInt(offset + 12), // uploaded
            cursor.getShort(offset + 13) != 0, // compressed
            cursor.getShort(offset + 14) != 0, // clickedByInAppCamera
            cursor.getLong(offset + 15), // externalSharingFileId
            cursor.getInt(offset + 16), // caption
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // audioDurationFormattedText
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageFile entity, int offset) {
        // Refreshes an existing instance in place instead of creating a new one, with the same
        // per-column null handling as the constructing overload.
        entity.setFileId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileThumbnailUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileType(cursor.isNull(offset + 3) ? null : FileType.getEnum(cursor.getInt(offset + 3)));
        entity.setFileExtension(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileDownloaded(cursor.getInt(offset + 5));
        entity.setFileDownloadTimeStamp(cursor.getLong(offset + 6));
        entity.setFileLocalPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOriginalFileName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSizeInBytes(cursor.getLong(offset + 10));
        entity.setSizeDownloadedInBytes(cursor.getLong(offset + 11));
        entity.setUploaded(cursor.getInt(offset + 12));
        entity.setCompressed(cursor.getShort(offset + 13) != 0);
        entity.setClickedByInAppCamera(cursor.getShort(offset + 14) != 0);
        entity.setExternalSharingFileId(cursor.getLong(offset + 15));
        entity.setCaption(cursor.getInt(offset + 16));
        entity.setAudioDurationFormattedText(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
     
    @Override
    public final Long updateKeyAfterInsert(MessageFile entity, long rowId) {
        // Example: inserting an entity whose fileId is null gets row id 42 from SQLite; this sets
        // fileId to 42, so later updates and deletes can find the row.
        entity.setFileId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MessageFile entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getFileId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageFile entity) {
        // Unlike getKey, this dereferences entity directly, so it needs a non-null argument; the
        // result is false exactly when fileId is null.
        return entity.getFileId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Tells the base class that MessageFile has setters, so values may be written into
        // existing instances, as the in-place readEntity does.
        return true;
    }
    
}
