/*
 * Immutable value holding a token, its expiration timestamp and a response code, exposed through
 * hc5's a(), b() and c() accessors. It has value-based equality, hashing and a text form.
 */
package unnamed;

public final class TokenResult extends hc5 {
    public final a responseCode;
    public final long tokenExpirationTimestamp;
    public final String token;

    @Override
    public final a a() {
        return this.responseCode;
    }

    @Override
    public final String b() {
        return this.token;
    }

    @Override
    public final long c() {
        return this.tokenExpirationTimestamp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Equality compares against any hc5 through its accessors, not only against TokenResult.
        // Two null tokens, or two null response codes, count as equal.
        if (obj instanceof hc5) {
            hc5 other = (hc5) obj;
            String str = this.token;
            if (str == null ? other.b() == null : str.equals(other.b())) {
                if (this.tokenExpirationTimestamp == other.c()) {
                    a responseCode = this.responseCode;
                    if (responseCode == null ? other.a() == null : responseCode.equals(other.a())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        String str = this.token;
        int hashCode = str == null ? 0 : str.hashCode();
        long j = this.tokenExpirationTimestamp;
        // The parts are combined by XOR and multiplication by 1000003. The long timestamp is
        // folded into an int by XORing its high and low 32 bits, so a timestamp of 5 contributes
        // 5, and a null part contributes 0.
        int i = (((hashCode ^ 1000003) * 1000003) ^ ((int) (j ^ (j >>> 32)))) * 1000003;
        a responseCode = this.responseCode;
        return i ^ (responseCode != null ? responseCode.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return StringBuilderUtils.create("TokenResult{token=").append(this.token).append(", tokenExpirationTimestamp=").append(this.tokenExpirationTimestamp)
                .append(", responseCode=").append(this.responseCode).append("}").toString();
    }

    public TokenResult(String str, long j, a responseCode) {
        this.token = str;
        this.tokenExpirationTimestamp = j;
        this.responseCode = responseCode;
    }
}
