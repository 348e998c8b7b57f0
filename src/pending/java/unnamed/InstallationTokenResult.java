/*
 * Immutable token value with expiration and creation timestamps, compared by value against any
 * TokenResultBase.
 */
package unnamed;

public final class InstallationTokenResult extends TokenResultBase {
    public final String token;
    public final long tokenExpirationTimestamp;
    public final long tokenCreationTimestamp;

    public InstallationTokenResult(String token, long tokenExpirationTimestamp, long tokenCreationTimestamp) {
        this.token = token;
        this.tokenExpirationTimestamp = tokenExpirationTimestamp;
        this.tokenCreationTimestamp = tokenCreationTimestamp;
    }

    @Override
    public final String getToken() {
        return this.token;
    }

    @Override
    public final long getTokenCreationTimestamp() {
        return this.tokenCreationTimestamp;
    }

    @Override
    public final long getTokenExpirationTimestamp() {
        return this.tokenExpirationTimestamp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Comparison goes through the base-type getters, so an instance of another TokenResultBase
        // type with the same three values is equal; the token must be non-null because equals and
        // hashCode call methods on it.
        if (obj instanceof TokenResultBase) {
            TokenResultBase that = (TokenResultBase) obj;
            return this.token.equals(that.getToken()) && this.tokenExpirationTimestamp == that.getTokenExpirationTimestamp() && this.tokenCreationTimestamp == that.getTokenCreationTimestamp();
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long expiration = this.tokenExpirationTimestamp;
        long creation = this.tokenCreationTimestamp;
        // Each long is folded to 32 bits as high XOR low, e.g. 0x100000002 becomes 1 ^ 2 = 3, and
        // the parts are mixed with multiplier 1000003; equal fields give equal hashes.
        return ((((this.token.hashCode() ^ 1000003) * 1000003) ^ ((int) (expiration ^ (expiration >>> 32)))) * 1000003) ^ ((int) (creation ^ (creation >>> 32)));
    }

    @Override
    public final String toString() {
        // Timestamps are printed as raw longs.
        long j = this.tokenExpirationTimestamp;
        long j2 = this.tokenCreationTimestamp;

        StringBuilder sb = new StringBuilder();
        sb.append("InstallationTokenResult{token=");
        sb.append(this.token);
        sb.append(", tokenExpirationTimestamp=");
        sb.append(j);
        sb.append(", tokenCreationTimestamp=");
        sb.append(j2);
        sb.append("}");
        return sb.toString();
    }
}
