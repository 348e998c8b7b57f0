/*
 * Holds a client type and Android client details in final fields, either of which may be null.
 * Equality and hashing compare both values through the ClientInfo getters, so an instance of
 * another ClientInfo subclass with the same values counts as equal.
 */
package unnamed;

public final class ClientInfoImpl extends ClientInfo {
    public final ClientInfo.ClientType clientType;
    public final AndroidClientInfo androidClientInfo;

    public ClientInfoImpl(ClientInfo.ClientType clientType, AndroidClientInfo androidClientInfo) {
        this.clientType = clientType;
        this.androidClientInfo = androidClientInfo;
    }

    @Override // unnamed.ClientInfo
    public final AndroidClientInfo getAndroidClientInfo() {
        return this.androidClientInfo;
    }

    @Override // unnamed.ClientInfo
    public final ClientInfo.ClientType getClientType() {
        return this.clientType;
    }

    /**
     * Matches any ClientInfo, not only this class; each field is compared null-safely, so two null
     * client types are equal.
     */
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ClientInfo) {
            ClientInfo clientInfo = (ClientInfo) obj;
            ClientInfo.ClientType clientType = this.clientType;
            if (clientType != null ? clientType.equals(clientInfo.getClientType()) : clientInfo.getClientType() == null) {
                AndroidClientInfo androidClientInfo = this.androidClientInfo;
                if (androidClientInfo != null ? androidClientInfo.equals(clientInfo.getAndroidClientInfo()) : clientInfo.getAndroidClientInfo() == null) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Mixes the two field hashes with the multiplier 1000003, counting null as 0; with both fields
     * null the result is (0 ^ 1000003) * 1000003.
     */
    public final int hashCode() {
        ClientInfo.ClientType clientType = this.clientType;
        int hashCode = clientType == null ? 0 : clientType.hashCode();
        AndroidClientInfo androidClientInfo = this.androidClientInfo;
        return ((hashCode ^ 1000003) * 1000003) ^ (androidClientInfo != null ? androidClientInfo.hashCode() : 0);
    }

    public final String toString() {
        return StringBuilders.of("ClientInfo{clientType=").append(this.clientType).append(", androidClientInfo=").append(this.androidClientInfo).append("}").toString();
    }
}
