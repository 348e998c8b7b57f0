/*
 * Message type built on dt6 with a repeated pl6 item list, a label, two long timestamps and an int
 * code. Which optional fields are present is tracked as bits in zze. The item list is copied
 * before it is first changed. q(int) answers the base class's requests for the default instance, a
 * new instance, a builder or a field layout.
 */
package unnamed;

public final class ProtoListMessage extends dt6 implements iv6 {
    private static final ProtoListMessage DEFAULT_INSTANCE;
    /**
     * Presence bits are 1 for the label, 2 for the first timestamp and 4 for the second timestamp,
     * and hasMarker reads bit 8.
     */
    private int zze;
    private int zzj;
    private long zzh;
    /**
     * Starts as the shared qv6.d list, which must not be changed in place; see ensureItemsMutable.
     */
    private pt6 zzf = qv6.d;
    private String zzg = "";
    private long zzi;

    public final boolean hasMarker() {
        return (this.zze & 8) != 0;
    }

    public final void ensureItemsMutable() {
        // This is copy-on-write: when f() reports the list as not modifiable, dt6.k supplies a
        // modifiable copy. That is why each list mutator below calls this method first.
        if (!this.zzf.f()) {
            this.zzf = dt6.k(this.zzf);
        }
    }

    static {
        ProtoListMessage protoListMessage = new ProtoListMessage();
        DEFAULT_INSTANCE = protoListMessage;
        // The default instance is registered with dt6 when the class loads, which happens before
        // newBuilder or getDefaultInstance can run.
        dt6.m(ProtoListMessage.class, protoListMessage);
    }

    public static void setItemAt(ProtoListMessage protoListMessage, int i, pl6 item) {
        protoListMessage.ensureItemsMutable();
        protoListMessage.zzf.set(i, item);
    }

    public static void addItem(ProtoListMessage protoListMessage, pl6 item) {
        protoListMessage.ensureItemsMutable();
        protoListMessage.zzf.add(item);
    }

    public static void addAllItems(ProtoListMessage protoListMessage, Iterable iterable) {
        protoListMessage.ensureItemsMutable();
        hq6.g(iterable, protoListMessage.zzf);
    }

    public static void clearItems(ProtoListMessage protoListMessage) {
        // Clearing swaps the shared qv6.d list back in instead of removing elements, so the next
        // mutation copies again.
        protoListMessage.zzf = qv6.d;
    }

    public static void removeItemAt(ProtoListMessage protoListMessage, int i) {
        protoListMessage.ensureItemsMutable();
        protoListMessage.zzf.remove(i);
    }

    public static void setLabel(ProtoListMessage protoListMessage, String str) {
        // getClass() throws NullPointerException for a null label before bit 1 or the field is
        // touched, so a failed call leaves the message unchanged.
        str.getClass();
        protoListMessage.zze |= 1;
        protoListMessage.zzg = str;
    }

    public static gl6 newBuilder() {
        return (gl6) DEFAULT_INSTANCE.n();
    }

    @Override
    public final Object q(int i) {
        Object result = null;
        // The request number is shifted down by one. For example, q(4) lands in case 3 and returns
        // a fresh ProtoListMessage, q(5) returns a new gl6 builder and q(6) returns the default
        // instance. q(2) and any number outside 1 to 6 return null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return result;
            case 2:
                ProtoListMessage protoListMessage = DEFAULT_INSTANCE;
                Object[] fields = new Object[7];
                fields[0] = "";
                fields[1] = "";
                fields[2] = pl6.class;
                fields[3] = "";
                fields[4] = "";
                fields[5] = "";
                fields[6] = "";
                return new rv6(protoListMessage, "", fields);
            case 3:
                return new ProtoListMessage();
            case 4:
                return new gl6(0);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return result;
        }
    }

    public final int itemCount() {
        return this.zzf.size();
    }

    public final pl6 getItem(int i) {
        return (pl6) this.zzf.get(i);
    }

    public static void setFirstTimestamp(long j, ProtoListMessage protoListMessage) {
        protoListMessage.zze |= 2;
        protoListMessage.zzh = j;
    }

    public static void setSecondTimestamp(long j, ProtoListMessage protoListMessage) {
        protoListMessage.zze |= 4;
        protoListMessage.zzi = j;
    }

    public static ProtoListMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final boolean hasSecondTimestamp() {
        return (this.zze & 4) != 0;
    }

    public final boolean hasFirstTimestamp() {
        return (this.zze & 2) != 0;
    }

    public final int getCode() {
        return this.zzj;
    }

    public final long getSecondTimestamp() {
        return this.zzi;
    }

    public final long getFirstTimestamp() {
        return this.zzh;
    }

    public final String getLabel() {
        return this.zzg;
    }

    public final pt6 getItemsList() {
        return this.zzf;
    }
}
