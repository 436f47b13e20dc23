/*
 * A LogEntry whose category is the title and whose content is the remaining arguments passed to
 * StringUtil.join with a comma separator; both are fixed at construction.
 */
package filelog;

import app.log.LogEntry;

import com.renletro.foundation.utils.StringUtil;

public final class TextLogEntry implements LogEntry {

    private String name, content;

    public TextLogEntry(String title, String... array) {
        name = title;
        content = StringUtil.join(array, ",");
    }

    @Override
    public final String getContent() {
        return content;
    }

    @Override
    public final String getCategory() {
        return name;
    }
}
