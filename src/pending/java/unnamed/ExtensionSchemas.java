/*
 * Holds a lite extension schema and, when the class can be found and constructed reflectively, a
 * full one; fullSchema stays null on any failure.
 */
package unnamed;

public final class ExtensionSchemas {
    public static final LiteExtensionSchema liteSchema = new LiteExtensionSchema();
    public static final ExtensionSchemaBase fullSchema;

    static {
        ExtensionSchemaBase schema = null;
        try {
            schema = (ExtensionSchemaBase) Class.forName("com.google.protobuf.ExtensionSchemaFull").getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (Exception ignored) {
        }
        fullSchema = schema;
    }
}
