package app.chat.data.db.convert;

import com.norsalor.altmessenger.enums.FileType;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * MESSAGE_FILE.FILE_TYPE stores FileType.getVal; FileType.getEnum maps it back.
 */
public class FileTypeConverter implements PropertyConverter<FileType, Integer> {

    @Override
    public FileType convertToEntityProperty(Integer databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return FileType.getEnum(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(FileType entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return entityProperty.getVal();
    }
}
