/*
 * Turns a packet into its text form and defines holders for grouping packets. encode writes
 * packet.a, then each optional part in a fixed order when it is present, and logs the result at
 * FINE level. PacketGroup pairs a packet with an empty list, and Holder starts with no group.
 */
package unnamed;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Encoding {
    public static final Logger LOGGER = Logger.getLogger(Encoding.class.getName());

    public static final class Encoder {
        public static String encode(an3 packet) {
            // Example: a=2, c="/x", b=7, d="[1]" encodes as 2/x,7[1]. With c set to "/" and b set
            // to -1, it is just 2[1].
            StringBuilder sb = new StringBuilder(StringBuilders.create("").append(packet.a).toString());
            int i = packet.a;
            // Types 5 and 6 carry packet.e followed by a dash, right after the type number.
            if (5 == i || 6 == i) {
                sb.append(packet.e);
                sb.append("-");
            }
            String str = packet.c;
            // A null, empty or "/" value of c is omitted together with its comma.
            if (str != null && str.length() != 0 && !"/".equals(packet.c)) {
                sb.append(packet.c);
                sb.append(",");
            }
            int i2 = packet.b;
            // Negative values of b are left out.
            if (i2 >= 0) {
                sb.append(i2);
            }
            Object obj = packet.d;
            if (obj != null) {
                sb.append(obj);
            }
            Logger logger = Encoding.LOGGER;
            // The level check skips formatting the message when FINE is disabled.
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(String.format("encoded %s as %s", packet, sb));
            }
            return sb.toString();
        }
    }

    public static final class PacketGroup {
        public an3 address;
        public ArrayList items;

        public PacketGroup(an3 address) {
            this.address = address;
            this.items = new ArrayList();
        }
    }

    public static final class Holder {
        public hq3 handle;
        public PacketGroup head = null;
    }
}
