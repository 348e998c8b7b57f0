/*
 * Singleton filter that accepts a name only when the whole name matches FilePatterns.pattern; the
 * directory is ignored.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class RegexFileFilter implements FilenameFilter {
    public static final RegexFileFilter INSTANCE = new RegexFileFilter();

    @Override
    public final boolean accept(File file, String name) {
        return FilePatterns.pattern.matcher(name).matches();
    }
}
