package history;

import types.ResultType;

/**
 * Maps a parsed result's type to the ContentType stored with a scan. ResultType is
 * matched by constant name, since ContentType repeats those names.
 */
public final class ContentTypeMapper {

    private ContentTypeMapper() {
    }

    /** Null and names ContentType lacks (BarCode) give TEXT, so a saved scan always has a type. */
    public static ContentType toContentType(ResultType resultType) {
        if (resultType != null) {
            for (ContentType type : ContentType.values()) {
                if (type.name().equals(resultType.name())) {
                    return type;
                }
            }
        }
        return ContentType.TEXT;
    }
}
